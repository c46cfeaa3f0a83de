package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

/**
 * Passes its command name to AlignmentUtils (the backward group).
 */
public class ShowHelpAction extends ActionCommand2 {

    // the command name is a hidden string: empty here
    private static final String command = "";

    private static ShowHelpAction instance = new ShowHelpAction();

    private ShowHelpAction() {
        super(ActionIds.REFRESH);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        checkAccess();
        try {
            AlignmentUtils.shiftAlignBackward(command);
        } catch (Throwable ex) {
            AlignIRApp.handleError(ex);
        }
    }

    public static ShowHelpAction getInstance() {
        return instance;
    }
}
