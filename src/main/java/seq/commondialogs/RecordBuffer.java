/*
 * Records the cancel as mode 2 before disposing, so the code that showed the InputOptionsDialog
 * can tell a cancel apart afterwards.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels an InputOptionsDialog. */
class RecordBuffer implements ActionListener {

    final InputOptionsDialog dialog;

    RecordBuffer(InputOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.mode = 2;
        dialog.dispose();
    }
}
