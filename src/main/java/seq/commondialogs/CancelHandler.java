package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of a ColorChooserDialog: the dialog closes with no colour chosen. */
class CancelHandler implements ActionListener {

	final ColorChooserDialog owner;

	private CancelHandler(ColorChooserDialog owner) {
		this.owner = owner;
	}

	CancelHandler(ColorChooserDialog owner, ConstructorMarker marker) {
		this(owner);
	}

	public void actionPerformed(ActionEvent e) {
		owner.selectedColor = null;
		owner.dispose();
	}
}
