/*
 * Creates and shows a new AlignmentDialog for the settings dialog on every action, so each click
 * opens a fresh dialog.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener implements ActionListener {
    final ChartSettingsDialog panel;

    ShowDialogListener(ChartSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AlignmentDialog dialog = new AlignmentDialog(this.panel);
        dialog.show();
    }
}
