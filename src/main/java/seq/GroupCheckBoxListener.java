package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** Checking the box of a group in a SelectionDialog checks all items of the group; unchecking it unchecks them. */
class GroupCheckBoxListener implements ActionListener {
    final SelectionDialog owner;
    final String group;

    GroupCheckBoxListener(SelectionDialog owner, String group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectItems(group, ((AbstractButton) e.getSource()).isSelected());
        owner.modified = true;
    }
}
