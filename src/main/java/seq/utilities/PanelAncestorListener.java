/*
 * Removes a ToggleMenuPanel from the sequence document's observers when the panel's ancestor is
 * taken off the component hierarchy. The added and moved events are ignored.
 */
package seq.utilities;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import seq.app.Application;

class PanelAncestorListener implements AncestorListener {
    final ToggleMenuPanel owner;

    private PanelAncestorListener(ToggleMenuPanel toggleMenuPanel) {
        this.owner = toggleMenuPanel;
    }

    public void ancestorAdded(AncestorEvent ancestorEvent) {
    }

    public void ancestorRemoved(AncestorEvent ancestorEvent) {
        // Unregistering here means the document stops sending updates to a panel that is no longer
        // displayed.
        Application.getSequenceDoc().removeObserver(this.owner);
    }

    public void ancestorMoved(AncestorEvent ancestorEvent) {
    }

    /**
     * The AccessMarker argument is ignored; this constructor only gives package code a way to
     * reach the private one.
     */
    PanelAncestorListener(ToggleMenuPanel toggleMenuPanel, AccessMarker access) {
        this(toggleMenuPanel);
    }
}
