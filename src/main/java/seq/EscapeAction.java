package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes a SettingsDialog3 without taking its entries (Escape key). */
class EscapeAction implements ActionListener {

	final SettingsDialog3 owner;

	EscapeAction(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.ready = false;
		owner.setVisible(false);
	}
}
