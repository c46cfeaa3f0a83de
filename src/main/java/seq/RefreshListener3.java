/*
 * On any action, asks the owning ChartSettingsDialog to refresh its state and then to repack
 * itself, with refreshState running first.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener3 implements ActionListener {

    final ChartSettingsDialog owner;

    RefreshListener3(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.refreshState();
        owner.repackDialog();
    }
}
