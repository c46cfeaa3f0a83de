package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes on the settings of a SettingsDialog and closes it. */
class ConfirmAction extends AbstractAction {

    final SettingsDialog dialog;

    ConfirmAction(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.saveSettings();
        dialog.cancelled = true;
        dialog.dispose();
    }
}
