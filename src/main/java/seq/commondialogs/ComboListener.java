/*
 * Each action from the list stores the chosen value as the dialog's selection and passes it to
 * onSelect; unlike ActionHandler, it leaves cancelled alone and keeps the dialog open.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Passes the entry chosen in a ChoiceDialog2's list to the dialog. */
class ComboListener implements ActionListener {

    final ChoiceDialog2 owner;

    private ComboListener(final ChoiceDialog2 owner) {
        this.owner = owner;
    }

    ComboListener(ChoiceDialog2 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String selected = owner.getSelectedValue();
        owner.selection = selected;
        owner.onSelect(selected);
    }
}
