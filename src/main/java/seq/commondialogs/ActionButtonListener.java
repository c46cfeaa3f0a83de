package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button beside the list of a SettingsDialog builds the list anew. */
class ActionButtonListener implements ActionListener {

    final SettingsDialog dialog;

    ActionButtonListener(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.confirmChange();
    }
}
