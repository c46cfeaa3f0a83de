/*
 * Turns mouse events on an alignment view into hover tooltips, selection changes and column shifts
 * of a selection. A press on a draggable existing selection sets dragging3 and shows the overlay.
 * Later drags show a shift preview through SelectionOverlay, and the release runs UnitInstance or
 * SecondaryAction with the column distance. Otherwise, presses and drags update or extend the
 * selection. The handlers share the press position and area flags, the dragging2 motion flag and
 * dragging3, so they rely on the order press, drags, release.
 */
package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;
import seq.utilities.FontManager;
import seq.utilities.Platform;
import seq.viewlisteners.ViewMouseAdapter;

//handles mouseMoved, mouseDragged, mouseReleased and presses;
//a press on a draggable selection may start a drag operation
class SelectionMouseListener extends ViewMouseAdapter {

	
	private AlignmentView2 view;  //hold  reference to the user interface

        /**
         * True from a press that started dragging an existing selection until the next release.
         */
        private boolean dragging3 = false;


	private SelectionOverlay popup;

	/**
	 * Holds the column (not the pixel) of the last drag event that gave a non-zero delta, so later
	 * drag deltas are step by step.
	 */
	private int lastX;
	/**
	 * Used only as the title passed to reportException in drawCaret.
	 */
	private static final String errorTitle = decode(16, toChars(""));

	public SelectionMouseListener(AlignmentView2 avw, JPanel pan,
				      SelectionOverlay popup) {
		this.view = avw;
		this.panel = pan;
		this.popup = popup;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
        // Ignores events from components that are not JComponents. The column stays 0 when no
        // sequence is under the pointer.
        Component cc = e.getComponent();
        if ((cc instanceof JComponent) == false) {
            return;
        }
        JComponent comp = (JComponent) cc;
		int x = e.getX();
		int y = e.getY();
		Sequence seq = view.findSequenceAt(y, isDragArea(cc), isSelectArea(cc));
		int pos = 0;
		if(seq != null) {
			pos = view.columnAt(seq, x);
		}
		setTooltip(comp, seq, pos);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// handleRelease runs first. For a selection drag, motion (dragging2) commits the shift,
		// while a release without motion counts as a click that updates the selection and may be a
		// double-click.
		handleRelease(e);
		if (dragging3) {
			if (dragging2) {
				completeDrag(e);
				dragging2 = false;
			} else {
				view.updateSelection(pressX2, pressY2,
						     overDraggable, overSelection);
				/*check for doubleclick*/
				if(e.getClickCount() == 2)
					onDoubleClick(e);
			}
			dragging3 = false;
		} else {
			super.mouseReleased(e);
		}
	}
	
	/**
	 * Shifts by the column distance from press to release on the same sequence. For example, press
	 * at column 5 and release at column 8 gives delta 3, so UnitInstance runs with range 3;
	 * release at column 2 gives SecondaryAction with range 3. actionPerformed gets null, so the
	 * action cannot use the event.
	 */
	private void completeDrag(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		Component comp = e.getComponent();
		Sequence seq = view.findSequenceAt(y, isDragArea(comp), isSelectArea(comp));
		if(isValidTarget(seq, e) == false) {
			clearSelection();
			return;
		}
		
		int pressCol = view.columnAt(seq,pressX2);
		int releaseCol = view.columnAt(seq,x);
		int delta = releaseCol - pressCol;

		if (delta == 0) {
		    clearSelection();
		    return;
		}
		popup.setVisible(false);
		AbstractEditAction action;
		if (delta > 0) {
			action = UnitInstance.getInstance();
		} else {
			action = SecondaryAction.getInstance();
		}
		action.setRange(Math.abs(delta));
		action.actionPerformed(null);
		popup.setSelectionVisible(false);
	}
	
	@Override
	protected void onPressed(MouseEvent e, boolean isDoubleClick) {

		boolean hasSelection =
		view.hasSelection(pressX2, pressY2, overDraggable, overSelection);

		// A double-click or a Mac right-click does not start a drag. It only creates a selection
		// when none exists, so an existing selection stays in place for the menu.
		if(isDoubleClick  ||  (Platform.isMac() && SwingUtilities.isRightMouseButton(e))) {
		    if(hasSelection) {
			return;
		    } else {
			view.updateSelection(pressX2, pressY2, overDraggable, overSelection);
			return;
		    }
		}

		// A drag needs an existing selection, canDrag to allow it, and a sequence under the press
		// point.
		if(hasSelection
		   && view.canDrag(pressX2, pressY2, overDraggable, overSelection)) {
			Sequence seq = view.findSequenceAt(pressY2, overDraggable, overSelection);
			if(seq == null) {
				return; 
			}
			dragging3 = true;

			popup.setSelectionVisible(true);
			drawCaret(seq);
		} else {
			dragging3 = false;
			view.updateSelection(pressX2, pressY2, overDraggable, overSelection);

		};
	}
	
	/**
	 * Computes the geometry of the drag caret for the given sequence
	 * and passes it to the overlay.
	 */
	private void drawCaret(Sequence seq) {
		Font f = FontManager.fontForKind(1);
		int glyphWidth = FontManager.charWidthOf(f, panel);
		int from = seq.getStartColumn();
		int to = seq.getEndColumn();
		// This is an inclusive column count, so a sequence from column 3 to column 7 gives len 5.
		int len = to - from + 1;
		int offset = view.columnAt(seq, pressX2);
		int sz2=    view.rowsOf(seq);
		int start12= view.getFirstRow();
		int leftMargin = (offset-from);
		int indent = FontManager.charWidthOf(f, panel);
		int lineHeight = FontManager.lineHeightOf(f, panel);
		int hl=lineHeight * len;
		int wd;
		// Over a selection or draggable area, the width is the panel height, plus one char width
		// for a wrapped Sequence2. Otherwise it is the char width times the rows from the first
		// row, so 10 rows from row 4 at width 8 gives 48.
		if(overSelection) {
			wd = panel.getHeight();
		} else if(overDraggable) {
			wd= panel.getHeight();
			try {
			if  (((Sequence2) seq).isWrapped()) {
				wd += indent;
			}
			} catch(Exception e) {AlignIRApp.reportException(e, errorTitle, null);}
			} else {
				 wd = ((int)indent) * ( (sz2 - start12));
		}
		popup.setGeometry(lineHeight, leftMargin, wd,  hl, glyphWidth);
	}
	
	/**
	 * Clears the hover before extending the selection from the press point to the shift-click
	 * point.
	 */
	@Override
	protected void onShiftPressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		view.clearHover();
		view.extendSelection(pressX2, pressY2, x, y,
				     overDraggable, overSelection, false);
	}
	


	@Override
	public void mouseDragged(MouseEvent e) {
		// The base handler runs first. Its drag state or an open context menu (isActive) ends
		// handling here.
		handleDrag(e);
		if(isDragging())
			return;
		Component comp = e.getComponent();
		if (isActive()) {
		    return;
		}
		int x = e.getX();
		int y = e.getY();
		
		if (dragging3) {
			Sequence seq = view.findSequenceAt(y, overDraggable, overSelection);
			if(isValidTarget(seq, e) == false) {
			    return;
			}
			int pressCol= view.columnAt(seq,pressX2);
			int dragCol= view.columnAt(seq,x);	
			int delta;
			// The first counted drag is measured from the press column, later ones from lastX.
			// With press at column 5, a drag to column 7 gives 2, then a drag to column 6 gives
			// -1.
			if (dragging2) {
				delta = dragCol - this.lastX;
			} else {
				delta = dragCol - pressCol;
			} 
			if (delta == 0) {
				return;
			}
			AbstractEditAction action = chooseAction(delta);
			// The preview appears only when the chosen action is enabled, but lastX advances
			// either way.
			if (action.isEnabled()) {
				showDragPopup(e, delta);
			}
			this.lastX = dragCol;
		} else {		
			view.extendSelection(pressX2, pressY2, x, y,
					     overDraggable, overSelection, ! dragging2);
		}
		// An early return above leaves dragging2 unchanged, so a drag that never moved a column is
		// still treated as a click on release.
		dragging2 = true;
	}
		
		/**
		 * The point is cloned so the event's own point is not changed, then mapped from the source
		 * component to popup coordinates through the screen. setShifted is true for leftward
		 * moves.
		 */
		private void showDragPopup(MouseEvent e, int delta) {
		    Component comp = e.getComponent();
		    popup.setVisible(true);
		    Point p = (Point) e.getPoint().clone();
		    SwingUtilities.convertPointToScreen(p, comp);
		    SwingUtilities.convertPointFromScreen(p, popup);
		    popup.setOrigin(p);
		    popup.setShifted(delta < 0);
		    popup.repaint();
		}
		
		private void clearSelection() {
			popup.setVisible(false);
			popup.setSelectionVisible(false);
		}
		
		/**
		 * On a drag-handle or scroll-bar component, only the vertical position is checked, against
		 * 0 and the font's char width. Elsewhere the target must be the same sequence that was
		 * under the press.
		 */
		private boolean isValidTarget(Sequence seq, MouseEvent e) {
			Component comp = e.getComponent();
			if ((comp instanceof DragHandlePanel) ||
			    (comp instanceof ScrollBarPainter)) {
				int y = e.getY();
				
				Font f = FontManager.fontForKind(1);
				if (y < 0) {
					return false;
				}
				if (y > FontManager.charWidthOf(f, panel)) {
					return false;
				}
			} else {
				if ((seq == null) || 
				    (seq != view.findSequenceAt(pressY2, overDraggable, overSelection))) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * Positive deltas map to UnitInstance and negative ones to SecondaryAction, the same
		 * mapping completeDrag uses.
		 */
		private AbstractEditAction chooseAction(int delta) {
			AbstractEditAction action;
			if (delta > 0) {
				action = UnitInstance.getInstance();
			} else {
				action = SecondaryAction.getInstance();
			}
			return action;
		}
		
		
			
	@Override
	protected void showPopup(Component comp, Point pt, boolean isDoubleClick) {
		// Marks the menu active, which makes mouseDragged return early. A double-click uses the
		// selected sequence instead of the one at the pointer, and no menu is shown without a
		// sequence.
		setActive(true);
		Sequence seq= null;
		if (isDoubleClick) {
			seq = view.getSelectedSequence();
		} else {
			seq = view.sequenceAtY(pt.y);
		}
		
		if (seq != null) {
			int pos = view.columnOf(seq, pt.x);
			ContextMenu menu = new ContextMenu(seq, comp, pos, view.getSelectedSequence());
			menu.show(comp, pt.x, pt.y);
		}
	}
		
		@Override
		protected boolean isDragArea(Component comp) {
			return ((comp instanceof DragHandlePanel) 
					|| (comp instanceof SequencePanel4));
		}
		
		@Override
		protected boolean isSelectArea(Component comp) {
			return (comp instanceof ScrollBarPainter);
		}

	/**
	 * Only strings of exactly one char get that char XORed with 0x22 before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x22;
		}
		return chars;
	}

	/**
	 * Uses the same in-place XOR with key ^ salt as ReplaceDialog.decode but with different salts.
	 * For example, key 16 at index 0 uses mask 16^62, which is 46.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		int seed = key;
		int index = 0;
		while (true) {
			int remaining = length;
			char[] current = buffer;
			int currentSeed = seed;
			length = remaining;
			if (remaining <= index) {
				return new String(buffer).intern();
			}
			char[] target = buffer;
			int mask = seed;
			int pos = index;
			char c = target[pos];
			int salt;
			switch (index % 7) {
				case 0:
					salt = 62;
					break;
				case 1:
					salt = 95;
					break;
				case 2:
					salt = 20;
					break;
				case 3:
					salt = 118;
					break;
				case 4:
					salt = 29;
					break;
				case 5:
					salt = 75;
					break;
				default:
					salt = 34;
					break;
			}
			target[pos] = (char) (c ^ (mask ^ salt));
			index++;
		}
	}
   
}
