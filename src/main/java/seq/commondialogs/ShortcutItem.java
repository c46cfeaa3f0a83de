package seq.commondialogs;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Asks whether the named job is to be run now: yes runs it (active), no goes
 * on without it, cancel (or closing the question) stops (inactive). Without a
 * screen the job is run.
 */
public class ShortcutItem {
	private final int answer;

	public ShortcutItem(String title) {
		if (GraphicsEnvironment.isHeadless())
			answer = JOptionPane.YES_OPTION;
		else
			answer = JOptionPane.showConfirmDialog(null, title, title, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
	}

	public boolean isActive() {
		return answer == JOptionPane.YES_OPTION;
	}

	public boolean isInactive() {
		return answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION;
	}
}
