/*
 * Runs the shared save-as action and, unless it is cancelled, adds the chosen file name to the
 * owner dialog's combo box and selects it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemSelectionListener implements ActionListener {

    final ChoiceDialog owner;

    ItemSelectionListener(ChoiceDialog c) {
        owner = c;
    }

    public void actionPerformed(ActionEvent e) {
        SaveAsAction action = SaveAsAction.getInstance();
        action.actionPerformed(e);

        if (action.isCancelled()) return;
        
        String itm = action.getFileName();
        ChoiceDialog.getComboBox(owner).addItem(itm);
        ChoiceDialog.getComboBox(owner).setSelectedItem(itm);
    }
}
