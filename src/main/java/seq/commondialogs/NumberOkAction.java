package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the number typed into a NumberEntryDialog; a text that is no number stays selected for correction. */
class NumberOkAction extends AbstractAction {

    final NumberEntryDialog owner;

    NumberOkAction(NumberEntryDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = owner.textField.getText().trim();
        try {
            Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            owner.textField.selectAll();
            owner.textField.requestFocus();
            return;
        }
        owner.value = text;
        owner.dispose();
    }
}
