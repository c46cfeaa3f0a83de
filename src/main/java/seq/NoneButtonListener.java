package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The None button of an OptionsPanel2 sets every option of the shown list to unchecked. */
class NoneButtonListener implements ActionListener {
    final OptionsPanel2 owner;

    NoneButtonListener(OptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OptionsPanel2.access$600(owner, false);
    }
}
