/*
 * Swing action for a Cancel button that marks the SequenceSelectionDialog as not confirmed and
 * then disposes it.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Perform action requested by 'Cancel' button
 */
class CancelAction4 extends AbstractAction
{ 
    final SequenceSelectionDialog dialog; 
    
    @Override
    public void actionPerformed(ActionEvent evt)
    { 
        // Cleared first, so confirmed already reads false once the dialog closes.
        dialog.confirmed = false;
        dialog.dispose();
    }
    CancelAction4(SequenceSelectionDialog dlg_tmp)
    { 
        super();
        this.dialog=dlg_tmp;
    }

}
