package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes on the entries of a SettingsDialog3 and closes it. */
class OkAction4 extends AbstractAction {

	final SettingsDialog3 owner;

	OkAction4(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.saveSettings();
		owner.dispose();
	}
}
