/*
 * On an action event, runs the shared AlignAction6 instance with a null event, then disables the
 * owner's secondary and tertiary buttons.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OwnerResetListener implements ActionListener {
	final DialogWindow owner;
	OwnerResetListener(final DialogWindow owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent e) {
		AlignAction6.getInstance().performAction((ActionEvent) null);
		owner.buttonPanel.setSecondaryEnabled(false);
		owner.buttonPanel.setTertiaryEnabled(false);
	}
}
