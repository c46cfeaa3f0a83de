/*
 * Singleton Swing action under the EXIT id. Performing it calls
 * StepSelectionAction.stepSelection(false), refreshes the application views, and passes any
 * Throwable to AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class ExitAction2 extends BaseAction {
    private static ExitAction2 instance = new ExitAction2();

    private ExitAction2() {
        super(ActionIds.EXIT);
    }

    @Override
    protected void perform(ActionEvent actionEvent) {
        try {
            StepSelectionAction.stepSelection(false);
            AlignIRApp.refreshViews();
        } catch (Throwable x) {
            AlignIRApp.handleException(x);
        }
    }

    public static ExitAction2 getInstance() {
        return instance;
    }
}
