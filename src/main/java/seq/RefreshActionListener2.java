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
        ChartSettingsDialog.access$2700(this.panel, settings);
        if (this.panel.preview != null) {
            this.panel.preview.applySettings(settings);
        }

        if (this.panel.diagram != null) {
            this.panel.diagram.applySettings(settings);
        }

        if (this.panel.table != null) {
            this.panel.table.applySettings(settings);
        }

        this.panel.refreshState();
        this.panel.repackDialog();
    }
}
