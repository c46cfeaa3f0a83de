package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Gives the keyboard focus to the track that was clicked, so that its keys work. */
class MouseClickHandler extends MouseAdapter {

	@Override
	public void mousePressed(MouseEvent e) {
		e.getComponent().requestFocusInWindow();
	}
}
