package seq.viewlisteners;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import seq.TrackCanvasPanel;

/** Highlights the region of a track canvas that is clicked, and drops the highlight when the mouse leaves. */
public class ViewMouseListener extends MouseAdapter {

	private final TrackCanvasPanel view;

	public ViewMouseListener(TrackCanvasPanel view) {
		this.view = view;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (view.hitTest(e.getX(), e.getY()) == null)
			view.disableHighlight();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		view.disableHighlight();
	}
}
