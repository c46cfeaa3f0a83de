package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The Add button of an ActionPanel commits its data. */
class AddButtonListener
    implements ActionListener
{

    public void actionPerformed(ActionEvent actionevent)
    {
        target.commitData();
        target.disableButtons();
    }

    final ActionPanel target;

    AddButtonListener(ActionPanel actionpanel)
    {
        target = actionpanel;
    }
}
