package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes a sequence dialog when its window is closed. */
class WindowCloseHandler2 extends WindowAdapter {

	final SequenceDialog owner;

	WindowCloseHandler2(SequenceDialog owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.close();
	}
}
