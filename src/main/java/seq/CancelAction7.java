package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels a SettingsDialog3: it is hidden without its entries being accepted. */
class CancelAction7 implements ActionListener {

	final SettingsDialog3 owner;

	CancelAction7(SettingsDialog3 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.ready = false;
		owner.setVisible(false);
	}
}
