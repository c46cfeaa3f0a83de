package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Updates the buttons of a TextInputDialog when its name field changes. */
class NameDocumentListener implements DocumentListener {

	final TextInputDialog owner;

	NameDocumentListener(TextInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		owner.updateButtons();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		owner.updateButtons();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		owner.updateButtons();
	}
}
