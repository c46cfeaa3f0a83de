/*
 * Swing action that sets the owning save dialog's cancelled flag before disposing it, so the flag
 * is already set when the dialog closes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogCloseAction extends AbstractAction {
    final FileSaveDialog owner;

    DialogCloseAction(FileSaveDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.owner.cancelled = true;
        this.owner.dispose();
    }
}
