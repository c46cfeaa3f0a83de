/*
 * Handles the add action of a MappingDialog by changing the dialog's fields directly. It fills the
 * new row from the owner's unused item and most frequent value, bumps rowCount, refreshes the
 * rows, and then scrolls and repaints.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JScrollBar;

//adds a new mapping row to the dialog and scrolls down to it
class ScrollUpdateListener implements ActionListener {
   final MappingDialog owner;
   ScrollUpdateListener(MappingDialog owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent ae) {
      // With one row left, the first row's delete button is turned on again, since a second row is
      // about to exist.
      if (owner.rowCount == 1) {
         JButton deleteButton = (JButton)owner.buttonColumn.componentAt(0);
         deleteButton.setEnabled(true);
      }
      String fromName = owner.getUnusedItem();
      String toName = owner.getMostFrequent();
      owner.addRow(fromName, toName);
      owner.rowCount++;
      owner.refreshRows();
      JScrollBar vSB = owner.scrollPane.getVerticalScrollBar();
      // Setting the scroll bar to its maximum scrolls to the bottom, so the new row is shown.
      vSB.setValue(vSB.getMaximum());
      owner.repaint();
   }
}
