/*
 * Refreshes the report panel's summary when validateSelection passes, and when it fails, sets the
 * checkbox that fired the event back to selected.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class ToggleResetListener implements ActionListener {
    final ReportOptionsPanel panel;

    ToggleResetListener(ReportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] sharedIds = ReportDialog.getSharedIds();
        // The cast below assumes the event source is a JCheckBox, and any other source throws
        // ClassCastException.
        if (this.panel.validateSelection()) {
            this.panel.updateSummary();
            if (sharedIds == null) {
                return;
            }
        }

        ((JCheckBox) event.getSource()).setSelected(true);
    }
}
