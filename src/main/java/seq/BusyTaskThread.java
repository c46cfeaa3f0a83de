/*
 * Runs the owner's task on this thread with the given index and arguments and stores the return
 * value in owner.taskResult. On success, taskDone is then queued on the event thread, and an
 * exception goes to owner.reportFailure instead. In every case the finally block clears the busy
 * state and status busy flag, resets both cursors and re-enables the settings action.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.WindowUtils;

class BusyTaskThread extends Thread {

	final Exporter owner;
	int taskIndex;
	String[] args;
	BusyTaskThread(Exporter owner, int taskIndex, String[] args) {
		super(threadName);
		this.owner = owner;
		this.taskIndex = taskIndex;
		this.args = args;
	}
	@Override
	public void run() {
		try {
			owner.taskResult = owner.runTask(
					taskIndex,
					args);
			// Queued only after taskResult is assigned, so taskDone reads the new result; an
			// exception skips this call entirely.
			WindowUtils.runOnEventThread(() -> {
				owner.taskDone();
			});
		} catch (Exception exception) {
			owner.reportFailure(exception);
		} finally {
			// clear busy state and restore the cursors
			Application.setBusyState(0);
			Application.getStatusMessageInterface().setBusy(false);
			owner.setCursor(null);
			AlignIRApp.getInstance().getMainFrame().setCursor(null);

			// re-enable the settings action
			ChangeSettingsAction.getInstance().setEnabled(true);
		}
	}

	/**
	 * Flips bits of the first char with 0x5c only when the text is exactly one char long.
	 */
	private static char[] prepareKey(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5c;
		}
		return chars;
	}

	/**
	 * Same position-mod-7 XOR scheme as the other workers, but with this class's own masks.
	 */
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 81;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 51;
					break;
				default:
					mask = 92;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static final String threadName = decodeString(
			19,
			prepareKey(
					""));
}
