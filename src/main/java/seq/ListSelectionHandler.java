package seq;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the name and the marked site text of the item selected in an AlignOptionsPanel. */
class ListSelectionHandler implements ListSelectionListener {

   final AlignOptionsPanel owner;

   ListSelectionHandler(AlignOptionsPanel owner) {
      this.owner = owner;
   }

   @Override
   public void valueChanged(ListSelectionEvent event) {
      MnemonicItem item = (MnemonicItem) owner.itemList.getSelectedValue();
      owner.firstInfoField.setText(item == null ? "" : item.getLabel());
      owner.secondInfoField.setText(item == null ? "" : item.getMnemonicText());
   }
}
