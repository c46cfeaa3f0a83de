package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Updates the fields of a PasswordDialog when the key or password method is chosen. */
class MethodRadioListener implements ActionListener {

	final PasswordDialog owner;

	private MethodRadioListener(PasswordDialog owner) {
		this.owner = owner;
	}

	MethodRadioListener(PasswordDialog owner, AccessMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.updateFields();
	}
}
