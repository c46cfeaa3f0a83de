/*
 * Adds or removes the owner's table inside lowerPanel when an action fires. It sets lowerArrow's
 * direction to 5 when the table is added and to 3 when it is removed, and repacks the dialog after
 * each change. Whether the table is attached is judged by whether the dialog contains it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TertiaryToggleListener implements ActionListener {

    final ChartSettingsDialog owner;

    TertiaryToggleListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        int[] shared = ReportDialog.getSharedIds();
        // An attached table is removed, and it is added back at once only when getSharedIds
        // returns non-null.
        if (isAttached()) {
            detach();
            if (shared == null) {
                return;
            }
        }

        attach();
    }

    private void attach() {
        owner.lowerPanel.add(owner.table);
        owner.lowerArrow.setDirection(5);
        owner.repackDialog();
    }

    private void detach() {
        owner.lowerPanel.remove(owner.table);
        owner.lowerArrow.setDirection(3);
        owner.repackDialog();
    }

    private boolean isAttached() {
        // A null table counts as not attached, so isAncestorOf is never called with null.
        if (owner.table == null) {
            return false;
        }
        return owner.isAncestorOf(owner.table);
    }

    /**
     * The marker argument is ignored; this only forwards to the one-argument constructor.
     */
    TertiaryToggleListener(ChartSettingsDialog owner, EmptyMarker4 marker) {
        this(owner);
    }
}
