/*
 * A single shared instance, bound to the SELECT_ALL id, acts on the project's selected sequence;
 * it returns early when nothing is selected and sends errors to the application's handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

/** Makes the whole selected sequence its block: beside PlayAction's selections to its start and to its end. */
public class EditToggleAction2 extends BaseAction {
    private static EditToggleAction2 instance = new EditToggleAction2();

    private EditToggleAction2() {
        super(ActionIds.SELECT_ALL);
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            Project2 project = AlignIRApp.getProject();
            if (!project.hasSelection())
                return;
            // A selection that is not a Sequence2 throws ClassCastException here, which the catch
            // passes on.
            Sequence2 target = (Sequence2) project.getSelectedSequence();
            AlignmentUtils.resetBlock(target);
            // The end is the last index, length minus one: a length of 10 gives 0 to 9.
            AlignmentUtils.setBlockRange(target, 0, target.getLength() - 1);
        } catch (Throwable ex) {
            AlignIRApp.handleException(ex);
        }
    }

    public static EditToggleAction2 getInstance() {
        return instance;
    }
}
