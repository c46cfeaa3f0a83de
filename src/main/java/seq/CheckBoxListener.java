package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The option check boxes of an AlignOptionsPanel: the list is built again for the changed options. */
class CheckBoxListener implements ActionListener {

   final AlignOptionsPanel owner;

   CheckBoxListener(AlignOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      owner.resetFields();
   }
}
