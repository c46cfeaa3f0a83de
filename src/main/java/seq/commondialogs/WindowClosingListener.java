/*
 * Routes the window-closing event of a ChoiceDialog to its onEscape method, ignoring the event
 * itself.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingListener extends WindowAdapter {

    final ChoiceDialog owner;

    WindowClosingListener(final ChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onEscape();
    }
}
