/*
 * Builds a new SequenceSettings from the dialog, hands it to whichever of the preview, diagram and
 * table views exist, then refreshes the dialog's state and repacks it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    final ChartSettingsDialog panel;

    RefreshActionListener2(ChartSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SequenceSettings settings = new SequenceSettings();
        // The object is filled once, and each non-null view then receives that same instance.
        this.panel.populateFields(settings);
        if (this.panel.preview != null) {
            this.panel.preview.loadSettings(settings);
        }

        if (this.panel.diagram != null) {
            this.panel.diagram.loadSettings(settings);
        }

        if (this.panel.table != null) {
            this.panel.table.loadSettings(settings);
        }

        this.panel.refreshState();
        this.panel.repackDialog();
    }
}
