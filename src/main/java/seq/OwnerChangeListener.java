package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener that forwards state changes to its ChangeTarget owner.
 */
class OwnerChangeListener implements ChangeListener {

   /** Receiver for state change callback */
   final ChangeTarget owner;

   /**
    * Constructs a OwnerChangeListener with the specifed owner.
    *
    * @param owner object to receive state change signal
    */
   OwnerChangeListener(ChangeTarget owner) {
      super();
      this.owner = owner;
   }

   /**
    * Informs the owner when a change occurs.
    *
    * @param event encapsulates specific occurance of change
    */
   @Override
   public void stateChanged(ChangeEvent event) {
      owner.updateTooltips();
   }
}
