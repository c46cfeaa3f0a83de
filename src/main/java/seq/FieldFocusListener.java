package seq;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Selects the text of a field of a SettingsDialog3 when it gains the focus, and deselects it when it loses it. */
class FieldFocusListener implements FocusListener {

	final SettingsDialog3 owner;

	FieldFocusListener(SettingsDialog3 owner) {
		this.owner = owner;
	}

	/** The trace a statement writes to while none is named for it: none. */
	static Object getDefault() {
		return null;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (e.getSource() == owner.pathField)
			owner.selectAllPath(e);
		else if (e.getSource() == owner.nameField)
			owner.selectAllName(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		if (e.getSource() == owner.pathField)
			owner.deselectPath(e);
		else if (e.getSource() == owner.nameField)
			owner.deselectName(e);
	}
}
