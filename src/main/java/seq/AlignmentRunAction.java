/*
 * Singleton action that turns on line numbers in the shared settings and tells the application
 * that options changed, passing any error to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class AlignmentRunAction extends ActionCommand2 {

    private static AlignmentRunAction instance = new AlignmentRunAction();

    private AlignmentRunAction() {
        super(ActionKeys.ALIGNMENT_RUN);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        beforeAction();

        try {
            AlignIRApp.getSettings().setShowLineNumbers(true);
            AlignIRApp.optionsChanged();
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    public static AlignmentRunAction getInstance() {
        return instance;
    }
}
