/*
 * Keeps the two input fields of a SourceChoiceDlg in step with its radio buttons, enabling only
 * the field that matches the selected button.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class RadioItemListener
implements ItemListener
{
	RadioItemListener(SourceChoiceDlg dialog) {
		owner = dialog;
	}
	@Override
	public void itemStateChanged(ItemEvent event) {
		// When the flag is 0, the matching field is enabled only long enough to take focus and
		// then disabled again.
		int checkFlag = AbstractExportAction.getCheckFlag();
		int stateChange = event.getStateChange();
		// Deselection events are ignored, so only the newly selected button drives the state.
		if (stateChange == ItemEvent.DESELECTED)
			return;
		JRadioButton source = (JRadioButton) event.getItem();

		if (source.equals(owner.intRadio)) {
			owner.intField.setEnabled(true);
			owner.intField.requestFocusInWindow();
			if (checkFlag == 0) {
				owner.intField.setEnabled(false);
			}
		}
		else {
			owner.intField.setEnabled(false);
		}
		if (source.equals(owner.textRadio)) {
			owner.textField.setEnabled(true);
			owner.textField.requestFocusInWindow();
			if (checkFlag != 0) {
				return;
			}
		}
		owner.textField.setEnabled(false);
	}

	final SourceChoiceDlg owner;
}
