/*
 * Action listener that returns a combo box to its last enabled ChoiceItem whenever a disabled item
 * gets selected.
 */
package seq.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SelectionGuard implements ActionListener {
    JComboBox combo;
    Object previous;
    final EnabledItemComboBox owner;

    SelectionGuard(EnabledItemComboBox owner, JComboBox combo){
        this.owner = owner;
        this.combo = combo;
        // EnabledItemComboBox builds this before addActionListener, so no event reaches the guard
        // here. Its setSelectedIndex override moves a disabled index 0 onto an enabled item, so
        // previous starts out enabled.
        combo.setSelectedIndex(0);
        previous = combo.getSelectedItem();
    }

    @Override
    public void actionPerformed(ActionEvent event){
        Object newItem = combo.getSelectedItem();
        if (!((ChoiceItem)newItem).isEnabled())
            combo.setSelectedItem(previous);
        else
            previous = newItem;
    }
}
