package seq;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;

/** The window that shows the status of a file check while it runs. */
public class StatusDialog extends JDialog {
	private static StatusDialog instance;

	private StatusDialog() {
		getContentPane().setLayout(new BorderLayout());
	}

	public static synchronized StatusDialog getInstance() {
		if (instance == null)
			instance = new StatusDialog();
		return instance;
	}

	/** Shows the component that was shown before (if any) and shows or hides the window. */
	public void restorePrevious(Component previous, boolean visible) {
		if (previous != null) {
			getContentPane().removeAll();
			getContentPane().add(previous, BorderLayout.CENTER);
			pack();
		}
		setVisible(visible);
	}
}
