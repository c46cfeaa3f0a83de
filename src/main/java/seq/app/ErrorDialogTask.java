package seq.app;

import java.awt.Component;

import seq.MessageDialogs;

/** Shows an error message in a dialog, on the event thread. */
class ErrorDialogTask implements Runnable {

	private final String title;
	private final String message;
	private final Component parent;

	ErrorDialogTask(String title, String message, Component parent)
	{
		this.title = title;
		this.message = message;
		this.parent = parent;
	}

	public void run()
	{
		MessageDialogs.showMessage(title, message, parent == null ? Application.getMainFrame() : parent);
	}
}
