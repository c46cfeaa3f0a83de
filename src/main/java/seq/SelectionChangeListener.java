/*
 * Refreshes the report panel's summary on each action only while the flag checkbox is selected,
 * and otherwise ignores the event.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionChangeListener implements ActionListener {
    final ReportOptionsPanel panel;

    SelectionChangeListener(ReportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (this.panel.flagCheckBox.isSelected()) {
            this.panel.choiceCombo.getSelectedIndex();
            this.panel.updateSummary();
        }

    }
}
