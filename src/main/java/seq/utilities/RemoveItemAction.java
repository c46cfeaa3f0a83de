/*
 * Removes the name selected in a MappingChooser's list from the owner's mappings and then
 * refreshes the owner. A name found among the owner's default names makes the owner warn that the
 * item is built-in.
 */
package seq.utilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button-activated deletion of a mapping
 */

class RemoveItemAction extends AbstractAction {
    final MappingChooser owner;
    
    // CONSTRUCTOR ****************************
    
    RemoveItemAction(MappingChooser owner) {
        this.owner = owner;
    }

    
    // EVENT *********************************
    
    public void actionPerformed(ActionEvent ae) {
        int[] _case = ObservableSubject.getTrap();
        String s = (String) owner.itemList.getSelectedValue();       
        if(isBuiltIn(s)) {
            owner.warnBuiltIn();
            if (_case != null)
                return;
        }
        owner.mappings.remove(s);
        this.owner.refresh(null);
    }
    
    /** Is an item built-in? */
    
    private boolean isBuiltIn(String item) {
        int[] _case = ObservableSubject.getTrap();
        // The default names are matched with equals, so a null selection never counts as built-in.
        String[] names = owner.defaults.getNames();
        int loopcase = 0;
        boolean found;
        while (loopcase < names.length) {
            found = names[loopcase].equals(item);
            if (_case == null)
                return found;
            if (found)
                return true;
            loopcase++;
            if (_case == null)
                break;
        }
        return false;
    }
} // class
