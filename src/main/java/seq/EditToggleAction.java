/*
 * A single shared instance, bound to the PLAY_BACKWARD id, calls PlayAction.step with false to
 * move the block backward; any error goes to the application's exception handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/** Moves the selected block backward: the counterpart of PlayAction. */
public class EditToggleAction extends BaseAction {
    private static EditToggleAction instance = new EditToggleAction();

    private EditToggleAction() {
        super(ActionIds.PLAY_BACKWARD);
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            PlayAction.step(false);
        } catch (Throwable ex) {
            Application.handleException(ex);
        }
    }

    public static EditToggleAction getInstance() {
        return instance;
    }
}
