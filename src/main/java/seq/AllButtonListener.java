package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The All button of an OptionsPanel2 sets every option of the shown list to checked. */
class AllButtonListener implements ActionListener {
    final OptionsPanel2 owner;

    AllButtonListener(OptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OptionsPanel2.access$600(owner, true);
    }
}
