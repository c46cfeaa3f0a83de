package seq;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Forwards list selection changes to the settings object.
 */
public class SelectionHandler2 implements ListSelectionListener {
    final AppSettings owner;

    /**
     * Creates a new selection handler.
     * 
     * @param selectionHandler
     *            the settings object notified of selection changes
     */
    public SelectionHandler2(AppSettings selectionHandler) {
        owner = selectionHandler;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (AppSettings.ignoreSelectionEvents) {
            return;
        }
        ListSelectionModel lsm = (ListSelectionModel) e
                .getSource();
        // Wait for the final event unless changes apply immediately
        if (lsm.getValueIsAdjusting() && !owner.isImmediateMode()) {
            return;
        }
        if (owner.isImmediateMode()) {
            owner.applyImmediately();
            return;
        }
        if (owner.busy) {
            return;
        }
        owner.applySelection();
    }
}
