package seq;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**Provides for clicking anywhere inside a sequence
 * track to delimit an area to select.*/
class SelectionClickHandler extends ClickDetector {
	final SequencePanel3 view;
	SelectionClickHandler(SequencePanel3 parent) {
		view = parent;
	}
	@Override
	public void mouseClicked(MouseEvent me) {
		// Popup-trigger clicks leave the selection unchanged.
		if (me.isPopupTrigger()) return;
		Point p = me.getPoint();
		if (view.scale.contains(p, view.getSize())) {
			Context4 range = rangeAt(p.x);
			// Shift-click widens the current selection to also cover the clicked row.
			if (me.isShiftDown()) {
				selectRange(range);
			} else {
				setSelection(range.mode, range.offset);
			}
		}
	}
	private void selectRange(Context4 range) {
		if (view.coordinates != null && view.coordinates.isOpen()) {
			int begin = view.coordinates.getStart();
			int end = view.coordinates.getEnd();
			setSelection(Math.min(begin, range.mode), 
					Math.max(end, range.offset));
		} else setSelection(range.mode, range.offset);	
	}
	private void setSelection(int begin, int end) {
		if (view.coordinates != null) {
			view.coordinates.reset();
			// The caret goes to the range end before the new selection is applied.
			view.coordinates.setFlag(end, false);
			view.coordinates.setRange(begin, end);
		}	
	}
	private Context4 rangeAt(int x) {
		Context4 range = new Context4(view, null);
		range.mode = rowStart(x);
		range.offset = rowEnd(x);
		return range;
	}
	/**@return coordinate one less than the base of the next
	 * row after the x click, indicating the end of the given row, 
	 * or the terminal coordinate of the view if none.*/
	private int rowEnd(int x) {
		LabelledBar nextLabel = null;
		for(Iterator<LabelledBar> it = view.labels.iterator();
			it.hasNext();
			) {
			LabelledBar next = it.next();
			// With labels in decreasing x order, this keeps the nearest label right of x.
			if (next.getXPosition() > x) {
				nextLabel = next;
			} else {
				break;
			}
		}
		if (nextLabel == null) {// at the end of the list
			// With no label right of x, the row runs to the last coordinate.
			return view.coordinates == null ?
					view.fixedLength-1 : view.coordinates.getCount()-1;
		} else {// first greater x position starts one row after
			return nextLabel.getOrder()-1;
		}	
	}
	/**@return row first x position at or before x*/
	private int rowStart(int x) {
		// A click left of every label starts at coordinate 0.
		int start = 0;
		for(Iterator<LabelledBar> it = view.labels.iterator();
			it.hasNext();
			) {
			LabelledBar next = it.next();
			if (x >= next.getXPosition()) {
				start = next.getOrder();
				break;
			}
		}
		return start;
	}

}
