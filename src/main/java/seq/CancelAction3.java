package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The close button of the preferences: takes on the page shown and hides the dialog when it may close. */
class CancelAction3 extends AbstractAction {

    final AlignDialog owner;

    CancelAction3(AlignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            owner.currentPage.apply();
        } catch (ReportedException ex) {
            return;
        }
        if (owner.canClose())
            owner.hideDialog();
    }
}
