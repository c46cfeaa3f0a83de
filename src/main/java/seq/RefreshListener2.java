/*
 * Forwards every Swing change event to its target's updateFormatEnabled, ignoring the event
 * itself.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener2 implements ChangeListener {
    final ChangeTarget target;

    RefreshListener2(ChangeTarget ct) {
        target = ct;
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        target.updateFormatEnabled();
    }
}
