/*
 * The close box of a RadioChoiceDialog goes through its close, the same call CloseAction makes.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosingListener extends WindowAdapter {

    final RadioChoiceDialog owner;

    ClosingListener(RadioChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.close();
    }
}
