/*
 * Sends the window's close box to onEscape of its NumberEntryDialog, so closing the window counts
 * as a cancel.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NumberEntryWindowListener extends WindowAdapter {

    final NumberEntryDialog owner;

    NumberEntryWindowListener(NumberEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.onEscape();
    }
}
