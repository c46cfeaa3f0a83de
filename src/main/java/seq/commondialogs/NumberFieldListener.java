package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class NumberFieldListener implements DocumentListener {

    final NumberEntryDialog owner;

    NumberFieldListener(NumberEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.updateOkState();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.updateOkState();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
