package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Accepts the entries of a SettingsDialog3 and closes it. */
class OkAction3 implements ActionListener {

	final SettingsDialog3 owner;

	OkAction3(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.ready = true;
		owner.setVisible(false);
	}
}
