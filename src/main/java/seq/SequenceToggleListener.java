/*
 * Adds or removes the owner's diagram inside middlePanel when an action fires. It sets
 * middleArrow's direction to 5 when the diagram is added and to 3 when it is removed, and repacks
 * the dialog after each change. toggle gives another way in that only ever adds the diagram.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SequenceToggleListener implements ActionListener {

    final ChartSettingsDialog owner;

    SequenceToggleListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        int[] shared = ReportDialog.getSharedIds();
        // An attached diagram is removed, and it is added back at once only when getSharedIds
        // returns non-null.
        if (isAttached()) {
            detach();
            if (shared == null) {
                return;
            }
        }

        attach();
    }

    /**
     * Adds the diagram if it is missing and does nothing if it is already shown, so repeated calls
     * never remove it.
     */
    void toggle() {
        if (!isAttached()) {
            attach();
        }
    }

    private void attach() {
        owner.middlePanel.add(owner.diagram);
        owner.middleArrow.setDirection(5);
        owner.repackDialog();
    }

    private void detach() {
        owner.middlePanel.remove(owner.diagram);
        owner.middleArrow.setDirection(3);
        owner.repackDialog();
    }

    private boolean isAttached() {
        // A null diagram counts as not attached, so isAncestorOf is never called with null.
        if (owner.diagram == null) {
            return false;
        }
        return owner.isAncestorOf(owner.diagram);
    }
}
