package seq.viewlisteners;

import java.awt.event.MouseEvent;

/**
 * Base of the mouse listeners that extend a selection by dragging: a drag
 * counts only once the pointer has left the small area around the press.
 */
public abstract class SelectionMouseListener extends ViewMouseAdapter {

	private static final int DRAG_RANGE = 3;

	private boolean dragIgnored = true;

	@Override
	public void mousePressed(MouseEvent e) {
		dragIgnored = true;
		super.mousePressed(e);
	}

	/** Records the drag; from the first move out of the press area on, drags count. */
	protected void trackDrag(MouseEvent e) {
		handleDrag(e);
		if (dragIgnored && !isWithin(e, DRAG_RANGE)) {
			dragIgnored = false;
			dragging2 = true;
		}
	}

	protected boolean isDragIgnored() {
		return dragIgnored;
	}
}
