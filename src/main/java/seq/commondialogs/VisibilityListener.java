/*
 * Toggles a CollapsiblePanel between expanded and collapsed on each action event.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityListener implements ActionListener {

    final CollapsiblePanel dialog;

    VisibilityListener(CollapsiblePanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When ShortcutDialog's shared state is null, a collapse is followed at once by expand, so
        // the panel ends up expanded.
        int[] selection = ShortcutDialog.getSharedState();
        if (dialog.expandedPanel.isVisible()) {
            dialog.collapse();
            if (selection != null) {
                return;
            }
        }
        dialog.expand();
    }
}
