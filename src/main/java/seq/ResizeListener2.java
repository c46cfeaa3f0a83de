package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays a sequence view out again when its host view is resized. */
class ResizeListener2 extends ComponentAdapter {

	final SequenceViewPanel owner;

	ResizeListener2(SequenceViewPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		owner.revalidate();
		owner.repaint();
	}
}
