/*
 * Document listener that asks its ChoiceDialog to refresh its buttons whenever text is inserted or
 * removed.
 */
package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

    final ChoiceDialog owner;

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.updateButtons();
    }

    /**
     * Attribute-only changes leave the text as it was, so the buttons are not refreshed.
     */
    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.updateButtons();
    }

    DocumentChangeListener(final ChoiceDialog owner) {
        this.owner = owner;
    }
}
