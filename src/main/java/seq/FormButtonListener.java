package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The button under the fields of a FormPanel puts the values of its group back into the fields. */
class FormButtonListener implements ActionListener {
    final FormPanel owner;

    FormButtonListener(FormPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.loadValues();
    }
}
