/*
 * Shows or hides the status panel's progress bar by setting its preferred width to 75 or 0 pixels
 * at a fixed height of 20, revalidating the panel so the layout takes up the new size, and then
 * matching the bar's enabled state.
 */
package seq.utilities;

import java.awt.Dimension;

class SizeUpdater implements Runnable{
    
    final boolean enabled;
    final StatusPanel panel;
    
    SizeUpdater(StatusPanel panel, boolean enable){
        super();
        this.panel = panel;
        enabled = enable;
    }
    
    @Override
    public void run() {
        
        if(enabled){
            panel.progressBar.setPreferredSize(new Dimension(75, 20));
            panel.revalidate();
            
            panel.progressBar.setEnabled(enabled);
        }else{
            panel.progressBar.setPreferredSize(new Dimension(0, 20));
            
            
            panel.revalidate();
            panel.progressBar.setEnabled(enabled);
        }
        
    }
}
