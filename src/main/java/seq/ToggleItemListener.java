/*
 * Passes item selection changes to the owning ChoiceOption through ChoiceOption.access$100, with
 * true on SELECTED and false on DESELECTED.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {
    
    final ChoiceOption owner;

    private ToggleItemListener(ChoiceOption o) { owner = o; }

    @Override
    public void itemStateChanged(ItemEvent e) {

	    int flag = ChoiceOption.getStage();
	    if (e.getStateChange() == ItemEvent.SELECTED) {
	        ChoiceOption.access$100(owner, true);
	        if (flag == 0) return;
	    } // endif

        // On deselection, pass false to the owner
        
	    if (e.getStateChange() == ItemEvent.DESELECTED) {
          ChoiceOption.access$100(owner, false);
        } // endif  
    } // endMethod

    /**
     * The tag argument is ignored.
     */
    ToggleItemListener(ChoiceOption o, SyntheticAccessTag tag) {
        this(o);
    }

}
