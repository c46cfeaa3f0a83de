package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Cancel button of the preferences: hides the dialog without taking on the page shown. */
class DialogActionHandler implements ActionListener {

    final AlignDialog owner;

    DialogActionHandler(AlignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.currentPage.refresh();
        owner.hideDialog();
    }
}
