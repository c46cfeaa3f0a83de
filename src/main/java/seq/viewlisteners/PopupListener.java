package seq.viewlisteners;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * While a popup menu of a view is open the view gets no mouse release: the press and drag state of its
 * mouse adapter is cleared when the menu closes.
 */
class PopupListener implements PopupMenuListener {

	final ViewMouseAdapter owner;

	PopupListener(ViewMouseAdapter owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		owner.dragging2 = false;
		owner.pressX2 = -1;
		owner.pressY2 = -1;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		popupMenuWillBecomeInvisible(e);
	}
}
