package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The second button of a ReplaceDialog: closes it without doing anything. */
class SecondaryButtonAction extends AbstractAction {

    final ReplaceDialog owner;

    SecondaryButtonAction(ReplaceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
