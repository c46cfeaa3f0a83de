/*
 * On window closing it calls actionPerformed on the owner's stateTracker, passing null rather than
 * a real event.
 */
package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a ChoiceDialog2 cancels it. */
class WindowHandler extends WindowAdapter {

    final ChoiceDialog2 owner;

    private WindowHandler(final ChoiceDialog2 owner) {
        this.owner = owner;
    }

    /**
     * The package-visible constructor; its marker argument only selects this overload and is
     * otherwise unused.
     */
    WindowHandler(ChoiceDialog2 owner, ConstructorMarker marker) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent e) {
        owner.stateTracker.actionPerformed(null);
    }
}
