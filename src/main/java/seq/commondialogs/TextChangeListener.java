/*
 * Has the NumberInputDialog recheck its state whenever text is inserted into or removed from the
 * watched document, while attribute changes reported through changedUpdate do nothing.
 */
package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {

    final NumberInputDialog owner;

    TextChangeListener(NumberInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.updateState();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.updateState();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
