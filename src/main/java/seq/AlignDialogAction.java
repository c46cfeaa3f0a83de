/*
 * Opens a TaskProgressDialog over the application's parent frame and starts its task once the
 * prerequisite and input checks pass. The dialog is kept in a field so isTaskStarted can query it
 * later, and one shared instance is created at class load.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class AlignDialogAction extends BaseAction {
    private static AlignDialogAction instance = new AlignDialogAction();
    TaskProgressDialog dialog;

    public AlignDialogAction() {
        super(ActionIds.ALIGN_DIALOG);
    }


    @Override
    protected int getActionType() {
        return 1;
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            // A StatusException from these checks ends the action with no error report. Any other
            // Throwable goes to AlignIRApp.handleError, and the busy state is reset to 0 in every
            // case.
            checkPrerequisites();
            checkInput();
            showDialog(true);
        } catch (StatusException se) {
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        } finally {
            Application.setBusyState(0);
        }
    }


    public void showDialog(boolean isExecutableTask) {
        String[] ips = AnalysisAction.getStrings();
        dialog = new TaskProgressDialog(AlignIRApp.getParentFrame(), null,
                AlignIRApp.getStatusMessageInterface());
        String[] ipsCopy = ips;

        if (dialog.configure(3, isExecutableTask))
        {
        	dialog.show();
        	dialog.startTask();
        	if (ipsCopy != null) return;
        }
        
        dialog.setVisible(false);
        dialog.dispose();
       
    }

    /**
     * Relies on showDialog having created the dialog first.
     */
    public boolean isTaskStarted() {
        return dialog.isStarted();
    }


    public static AlignDialogAction getInstance() {
        return instance;
    }
}
