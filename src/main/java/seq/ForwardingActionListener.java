/*
 * Calls enableButtons on the panel given at construction for every action event, ignoring the
 * event's own contents.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
    final PathOptionsPanel target;
    
    ForwardingActionListener(final PathOptionsPanel target) {
        this.target = target;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
        this.target.enableButtons();
    }
}
