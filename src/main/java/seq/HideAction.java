/*
 * Swing action for a Hide button that clears the ChartSettingsDialog's changed flag and then
 * disposes the dialog.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Call back method for 'Hide' button
 */
class HideAction extends AbstractAction
{ 
    final ChartSettingsDialog dialog; 
    
    @Override
    public void actionPerformed(ActionEvent evt)
    { 
        // Reset before the window is released.
        dialog.changed = false;
        dialog.dispose();
    }

    HideAction(ChartSettingsDialog dlg_tmp)
    { 
        super();
        this.dialog=dlg_tmp;
    }
}
