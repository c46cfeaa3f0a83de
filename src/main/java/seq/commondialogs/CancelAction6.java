/*
 * Swing action that sets the owning SettingsDialog's cancelled flag to false and then disposes
 * that dialog.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction6 extends AbstractAction {

    final SettingsDialog dialog;

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancelled = false;
        dialog.dispose();
    }

    CancelAction6(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Marker overload that just delegates to the main constructor and ignores the marker.
     */
    CancelAction6(SettingsDialog dialog, ConstructorMarker marker) {
        this(dialog);
    }
}
