/*
 * Button listener that passes each action event on as a call to its SettingsDialog's runCheck.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//An ActionListener that runs the owning dialog's check.
class ConfirmListener2 implements ActionListener {

    final SettingsDialog owner;

    private ConfirmListener2(final SettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.runCheck();
    }

    /**
     * Package-visible route to the private constructor; the marker only selects this overload and
     * is unused.
     */
    ConfirmListener2(SettingsDialog owner, ConstructorMarker marker) {
        this(owner);
    }
}
