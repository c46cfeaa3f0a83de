package seq.commondialogs;

import seq.utilities.WindowUtils;

/**
 * Packs and centres the message dialog when asked, restarts its timer and
 * then lets the dialog finish its set-up.
 */
class DialogInitTask implements Runnable {
	/**
	 * The dialog that runs this task
	 */
	final MessageDialog dialog;
	/**
	 * The dialog to centre and to time
	 */
	MessageDialog source;
	/**
	 * Indicates whether window should be packed and centered
	 */
	boolean fitWindow;
	
	DialogInitTask(MessageDialog dialog, MessageDialog source, boolean fitWindow) {
		this.dialog = dialog;
		this.source = source;
		this.fitWindow = fitWindow;
	}
	
	public void run() {
		int[] tags = ShortcutDialog.getSharedState();
		if (fitWindow) {
			dialog.pack();
			WindowUtils.center(this.source);
			dialog.stopTimer();
			dialog.timer = new DialogHandle(this.source);
			if (tags == null) { dialog.stopTimer();}
		} else {
			dialog.stopTimer();
		}
		dialog.initParent(fitWindow);
	}
}
