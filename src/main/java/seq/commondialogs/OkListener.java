/*
 * Confirm handler that copies the InputOptionsDialog's text, radio, checkbox and combo choices
 * into static fields of InputOptionsDialog. It then passes the chosen index to the shared selector
 * and disposes the dialog.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final InputOptionsDialog dialog;

    @Override
    public void actionPerformed(ActionEvent e) {
        int[] sharedState = ShortcutDialog.getSharedState();
        InputOptionsDialog.text = dialog.textField.getText();

        int[] sharedStateCopy = sharedState;
        // The null checks allow for dialogs built without this radio. When ShortcutDialog's shared
        // state is null, the mode ends as 1 even if the first radio is selected.
        if (dialog.firstRadio != null && dialog.firstRadio.isSelected()) {
            InputOptionsDialog.modeValue = 0;
            if (sharedStateCopy == null)
                InputOptionsDialog.modeValue = 1;
        } else {
            InputOptionsDialog.modeValue = 1;
        }


        int indexValue;
        // Radios are tested in the order C, B, D. With shared state, C gives 2, B gives 1, D gives
        // 3 and no selection gives 0. With null shared state, every path ends at 0.
        selection:
        {
            if (dialog.altRadioC != null && dialog.altRadioC.isSelected()) {
                indexValue = 2;
                if (sharedStateCopy != null)
                    break selection;
            }
            if (dialog.altRadioB != null && dialog.altRadioB.isSelected()) {
                indexValue = 1;
                if (sharedStateCopy != null)
                    break selection;
            }
            if (dialog.altRadioD != null && dialog.altRadioD.isSelected()) {
                indexValue = 3;
                if (sharedStateCopy == null)
                    indexValue = 0;
            } else {
                indexValue = 0;
            }
        }


        InputOptionsDialog.selector.select(dialog.settings.getIndex(), indexValue);
        InputOptionsDialog.checkDefault = dialog.checkBox.isSelected();
        InputOptionsDialog.selectedValue = ((Integer) dialog.valueCombo.getSelectedItem());
        dialog.dispose();
    }

    OkListener(final InputOptionsDialog dialog) {
        this.dialog = dialog;
    }
}
