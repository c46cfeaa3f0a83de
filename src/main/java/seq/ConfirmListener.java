/*
 * Turns the controls of a SequenceOptionsDialog into its result when the user confirms, then
 * disposes of the dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Confirms a SequenceOptionsDialog: its choice (100 to 103) and separator are taken from the controls. */
class ConfirmListener implements ActionListener {
	final SequenceOptionsDialog dialog;

	private ConfirmListener(SequenceOptionsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Only delegates to the private constructor; the marker carries no data.
	 */
	ConfirmListener(SequenceOptionsDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The first selected of the three radios decides. With none selected, modes 130 and 131
		// fall back to 100 and every other mode to 103.
		if (dialog.radioFirst.isSelected())
			dialog.timeout = 100;
		else if (dialog.radioThird.isSelected())
			dialog.timeout = 101;
		else if (dialog.radioFourth.isSelected())
			dialog.timeout = 102;
		else
			dialog.timeout = dialog.mode == 130 || dialog.mode == 131 ? 100 : 103;
		Object c = dialog.charCombo.getSelectedItem();
		// The separator keeps its earlier value unless the combo's item is a Character.
		if (c instanceof Character)
			dialog.separator = (Character) c;
		dialog.cancelled = false;
		dialog.dispose();
	}
}
