/*
 * On any action, asks the ActionPanel to prepare its data, then disables its buttons.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        target.prepareData();
        target.disableButtons();
    }

    final ActionPanel target;

    ResetListener(ActionPanel actionpanel)
    {
        target = actionpanel;
    }
}
