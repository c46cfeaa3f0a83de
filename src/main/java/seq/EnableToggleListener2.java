/*
 * Action listener on the chart settings dialog: it enables the offset field only while the second
 * mode radio button is selected, then refreshes the dialog's tooltips.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener2 implements ActionListener {
    final ChartSettingsDialog panel;

    EnableToggleListener2(ChartSettingsDialog panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.panel.offsetField.setEnabled(this.panel.modeSecondRadio.isSelected());
        this.panel.updateTooltips();
    }
}
