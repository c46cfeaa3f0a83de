package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The Cancel button of an AlignDialog2: closes it without taking the edits. */
class CancelAction extends AbstractAction {

    final AlignDialog2 owner;

    CancelAction(AlignDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
