/*
 * A singleton action, reached through getInstance, whose perform step has Application open the
 * program's log file.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/** Opens the log file of the program. */
public class ShowLogAction extends BaseAction {
    private static ShowLogAction instance = new ShowLogAction();

    private ShowLogAction() {
        super(ActionIds.SHOW_LOG);
    }

    @Override
    protected void perform(ActionEvent e) {
        Application.openLogFile();
    }

    public static ShowLogAction getInstance() {
        return instance;
    }
}
