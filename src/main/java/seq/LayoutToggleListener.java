package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Choosing the direct or reverse layout of a ChartSettingsDialog shows the matching group of fields. */
class LayoutToggleListener implements ActionListener {

    final ChartSettingsDialog owner;

    LayoutToggleListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.refreshState();
        owner.repackDialog();
    }
}
