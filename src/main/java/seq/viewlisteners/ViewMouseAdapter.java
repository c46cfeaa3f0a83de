package seq.viewlisteners;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.ViewAction;
import seq.FeatureList;
import seq.AlignmentSelector;
import seq.Sequence;
import seq.Sequence2;
import seq.ClickDetector;
import seq.utilities.AnnotationFilter;
import seq.utilities.PanelUtils;

/**
 * Base mouse adapter for the views.
 */
public abstract class ViewMouseAdapter extends ClickDetector {
	private boolean active = false;
	
	protected boolean dragging2 = false;
	protected boolean overSelection;
	protected boolean overDraggable;
	protected int pressY2 = -1;
	protected int pressX2 = -1;
	protected JPanel panel;
	private static String[] strings;

	static {
		if (getStrings() == null)
			setStrings(new String[3]);
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Returns the active flag; mousePressed resets it to false.
	 * 
	 * @return whether this adapter is flagged active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Passes the event on and refreshes the panel when a JPanel was clicked.
	 * 
	 * @param e
	 *            The mouse event passed to the mouseClicked method.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if (e.getComponent() instanceof JPanel && panel != null)
			PanelUtils.refresh(panel);
	}

	/**
	 * Records the press position and area flags and dispatches to the press
	 * hooks.
	 * 
	 * @param e
	 *            the MouseEvent that instantiated the mouse press
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		Application.markStartTime();
		super.mousePressed(e);
		AlignIRApp.getDesktop().focusWindowOf(e.getComponent());
		setActive(false);
		boolean trigger = e.isPopupTrigger();
		boolean shiftPressed = e.isShiftDown();
		Component source = e.getComponent();
		overDraggable = isDragArea(source);
		overSelection = isSelectArea(source);
		final String[] strings = ViewMouseAdapter.getStrings();
		pressX2 = e.getX();
		pressY2 = e.getY();

		if (shiftPressed) {
			onShiftPressed(e);
			if (strings == null) {
				ViewAction.setActions(new ViewAction[3]);
				onPressed(e, trigger);
			}
		} else
			onPressed(e, trigger);
		if (trigger)
			showPopup(source, e.getPoint(), overDraggable);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Application.markStartTime();
		super.mouseReleased(e);
		Component source = e.getComponent();
		boolean trigger = e.isPopupTrigger();
		boolean isReplaying = isReplaying();
		if (isReplaying)
			dragging2 = false;
		if (dragging2)
			onReleased(e, source);
		if (trigger)
			showPopup(source, e.getPoint(), isDragArea(source));
		if (source instanceof JPanel && panel != null)
			PanelUtils.refresh(panel);
		onDoubleClick(e);
		pressX2 = -1;
		pressY2 = -1;
		dragging2 = false;
	}

	protected void onPressed(MouseEvent e, boolean trigger) {
	}

	public void onDoubleClick(MouseEvent e) {
		final boolean leftButton = (e.getModifiers() == 16);
		if ((e.getClickCount() == 2) && leftButton)
			AlignmentSelector.getInstance()
					.actionPerformed(null);
	}

	protected void onReleased(MouseEvent e, Component src) {
	}

	protected void onShiftPressed(final MouseEvent e) {
	}

	protected void showPopup(final Component src, final Point where, boolean dragDropAllowed) {
	}

	/**
	 * Returns true if the given component is a drag area. The default
	 * returns false; subclasses override it.
	 */
	protected boolean isDragArea(Component src) {
		return false;
	}

	/**
	 * Returns true if the given component is a select area. The default
	 * returns false; subclasses override it.
	 */
	protected boolean isSelectArea(Component src) {
		return false;
	}

	protected void setTooltip(JComponent comp, final Sequence view, int idx) {
		String tt = tooltipText(view, idx);
		comp.setToolTipText(tt);
	}

	public static String tooltipText(final Sequence view, int index) {
		final String defaultList = "";
		if (!AlignIRApp.getSettings().getTheme()
				.isShowTooltips())
			return defaultList;
		FeatureList list = (view == null) ? null : (view.getFeatures().atPosition(index));
		if ((list == null) || (list.isEmpty()))
			return defaultList;
		AnnotationFilter filt = new AnnotationFilter();
		list = filt.filter(list);
		if (list.isEmpty())
			return defaultList;
		return list.first().getDescription();
	}

	// Registers a listener for the menu's popup events.
	protected void addPopupListener(JPopupMenu menu) {
		menu.addPopupMenuListener(new PopupListener(this, null));
	}

	public static void setStrings(String[] strings2) {
		ViewMouseAdapter.strings = strings2;
	}

	public static String[] getStrings() {
		return strings;
	}
}
