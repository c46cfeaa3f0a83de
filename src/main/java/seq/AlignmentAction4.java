/*
 * A single shared confirm action for alignment, built once at class load and reached through
 * getInstance. Preparing calls the alignment step's align with 1 and false, executing hands over
 * to that step's execute, and a triggered event starts runAnalysis. The dialog is a notice dialog
 * owned by the main frame, and the listener also comes from the alignment step.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.NoticeDialog;
import seq.commondialogs.SettingsDialog;

public class AlignmentAction4 extends AbstractConfirmAction {
    private static AlignmentAction4 instance = new AlignmentAction4();

    private AlignmentAction4() {
        super(ActionIds.ALIGNMENT_CONFIRM);
    }

    public static AlignmentAction4 getInstance() {
        return instance;
    }

    @Override
    protected int getMode() {
        // The base class reads this value as the action's mode; here it is fixed at 1.
        return 1;
    }

    @Override
    protected SettingsDialog createDialog() {
        return new NoticeDialog(AlignIRApp.getMainFrame());
    }

    @Override
    protected void checkInputs() throws StatusException {
        super.checkInputs();
    }

    @Override
    protected void execute() {
        AlignmentStep.getInstance().execute();
    }

    @Override
    void performAction2(ActionEvent e) {
        runAnalysis();
    }

    @Override
    protected void prepare() {
        AlignmentStep.getInstance().align(1, false);
    }

    @Override
    protected ParameterNameHolder createListener() {
        return AlignmentStep.getInstance().createListener();
    }
}
