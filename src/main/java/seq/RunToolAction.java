package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

/**
 * Passes its tool name to AlignmentUtils.
 */
public class RunToolAction extends ActionCommand2 {

    // the tool name is a hidden string: empty here
    private static final String toolName = "";

    private static RunToolAction instance = new RunToolAction();

    private RunToolAction() {
        super(ActionIds.RUN_ACTION2_NAME);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        startAction();
        try {
            AlignmentUtils.shiftAlign(toolName);
        } catch (Throwable ex) {
            AlignIRApp.handleException(ex);
        }
    }

    public static RunToolAction getInstance() {
        return instance;
    }
}
