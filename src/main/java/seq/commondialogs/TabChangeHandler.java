/*
 * Relays every change event it receives to the SettingsDialog's onTabSelected, ignoring the
 * event's details.
 */
package seq.commondialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeHandler implements ChangeListener {

    final SettingsDialog dialog;

    TabChangeHandler(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        dialog.onTabSelected();
    }
}
