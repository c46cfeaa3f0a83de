package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Translates a <code>ChangeEvent</code> to a call on the target object's <code>onChanged</code> method.
 * 
 * @see javax.swing.event.ChangeListener
 */
class ChangeForwarder implements ChangeListener {

    /* The object to which to forward events. */
    final ChangeTarget target;
    
    /**
     * Constructs an instance bound to the specified object.
     * 
     * @param target the object to which to forward change events
     */
    ChangeForwarder(ChangeTarget target) {
        this.target = target;
    }

    /**
     * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
     */
    @Override
    public void stateChanged(ChangeEvent event) {
        target.updateLimitEnabled();
    }
}
