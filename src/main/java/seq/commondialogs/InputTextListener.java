package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class InputTextListener implements DocumentListener {

    final InputOptionsDialog owner;

    InputTextListener(InputOptionsDialog owner) {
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
