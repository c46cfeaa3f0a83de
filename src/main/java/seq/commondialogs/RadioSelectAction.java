/*
 * Records the text of the selected radio button as the owning dialog's choice, then closes that
 * dialog.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JRadioButton;

class RadioSelectAction extends AbstractAction {
  final RadioChoiceDialog owner;

  RadioSelectAction(RadioChoiceDialog owner) {
    this.owner=owner;
  }

  @Override
  public void actionPerformed(ActionEvent actionEvent) {
    int[] keys=ShortcutDialog.getSharedState();
    Enumeration en = owner.buttonGroup.getElements();
    JRadioButton rb = null;

    // A button that is not selected jumps to the next one through the labelled continue; a
    // selected button's text is stored in owner.choice.
    nextButton:
    while (en.hasMoreElements()) {
      rb= (JRadioButton) en.nextElement();
      do {
        if (!rb.isSelected()) {
          continue nextButton;
        }
        owner.choice = rb.getText();
      } while (keys==null);
      break;
    }
    // Closing happens after the scan, even when no button is selected, in which case choice keeps
    // its earlier value.
    owner.close();
  }
}
