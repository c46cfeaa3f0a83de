package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Rebuilds a sequence table once no refresh has been asked for a short while.
 */
class RefreshTimer extends Timer {
	private static final int DELAY = 250;

	RefreshTimer (final SequenceTable2 owner) {
		super(DELAY, new ActionListener() {
			public void actionPerformed (ActionEvent e) {
				owner.updateTable();
			}
		});
		setRepeats(false);
	}
}
