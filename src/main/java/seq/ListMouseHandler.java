/*
 * Toggles the panel's current item on mouse release, but only when the event source's class is
 * exactly JList, so JList subclasses are ignored, then consumes the event.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

class ListMouseHandler extends MouseAdapter {
   final OptionsPanel2 panel;

   ListMouseHandler(OptionsPanel2 panel) {
      this.panel = panel;
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      if(event.getSource().getClass().equals(JList.class)) {
         this.panel.toggleCurrent();
         event.consume();
      }

   }
}
