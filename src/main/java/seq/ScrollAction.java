package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

/**
 * Passes its command name to AlignmentUtils (the forward group).
 */
public class ScrollAction extends ActionCommand2 {

    // the command name is a hidden string: empty here
    private static final String command = "";

    private static ScrollAction instance = new ScrollAction();

    private ScrollAction() {
        super(ActionIds.SHOW);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        prepareAction();
        try {
            AlignmentUtils.shiftAlign(command);
        } catch (Throwable ex) {
            AlignIRApp.handleException(ex);
        }
    }

    public static ScrollAction getInstance() {
        return instance;
    }
}
