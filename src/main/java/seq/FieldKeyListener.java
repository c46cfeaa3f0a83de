package seq;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Moves the focus on from a field of a SettingsDialog3 when Enter is pressed. */
class FieldKeyListener extends KeyAdapter {

	final SettingsDialog3 owner;

	FieldKeyListener(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getSource() == owner.pathField)
			owner.onEnterPathField(e);
		else if (e.getSource() == owner.nameField)
			owner.onEnterNameField(e);
	}
}
