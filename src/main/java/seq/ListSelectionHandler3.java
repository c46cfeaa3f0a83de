/*
 * Scrolls the owner's option list to its selected row once the selection has settled.
 */
package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Keeps the selected option of an OptionsPanel2 list in view. */
class ListSelectionHandler3 implements ListSelectionListener {
    final OptionsPanel2 owner;

    ListSelectionHandler3(OptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events fired while the selection is still changing are skipped, so the list scrolls only
        // on the final one.
        if (e.getValueIsAdjusting())
            return;
        int index = owner.optionList.getSelectedIndex();
        if (index >= 0)
            owner.optionList.ensureIndexIsVisible(index);
    }
}
