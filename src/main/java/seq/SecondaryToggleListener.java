/*
 * Adds or removes the owner's preview inside upperPanel when an action fires. It sets upperArrow's
 * direction to 5 when the preview is added and to 3 when it is removed, and repacks the dialog
 * after each change. Whether the preview is attached is judged by whether the dialog contains it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryToggleListener implements ActionListener {

    final ChartSettingsDialog owner;

    SecondaryToggleListener(ChartSettingsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        int[] shared = ReportDialog.getSharedIds();
        // An attached preview is removed, and it is added back at once only when getSharedIds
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
        owner.upperPanel.add(owner.preview);
        owner.upperArrow.setDirection(5);
        owner.repackDialog();
    }

    private void detach() {
        owner.upperPanel.remove(owner.preview);
        owner.upperArrow.setDirection(3);
        owner.repackDialog();
    }

    private boolean isAttached() {
        // A null preview counts as not attached, so isAncestorOf is never called with null.
        if (owner.preview == null) {
            return false;
        }
        return owner.isAncestorOf(owner.preview);
    }

    /**
     * The marker argument is ignored; this only forwards to the one-argument constructor.
     */
    SecondaryToggleListener(ChartSettingsDialog owner, EmptyMarker4 marker) {
        this(owner);
    }
}
