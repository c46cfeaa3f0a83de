package seq;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the main frame shuts the program down. */
class WindowCloseListener2 extends WindowAdapter {

	final MainFrame frame;

	WindowCloseListener2(MainFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		MainApplication.initialize();
		System.exit(0);
	}
}
