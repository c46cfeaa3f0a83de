package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A change of the checked items of a SelectionDialog marks it modified and updates its group check boxes. */
class ListChangeHandler implements ActionListener {
    final SelectionDialog owner;

    ListChangeHandler(SelectionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.modified = true;
        owner.refreshCheckBoxes();
    }
}
