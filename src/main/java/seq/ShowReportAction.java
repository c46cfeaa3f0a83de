/*
 * Action that refreshes the current view and then stores the project's selection text in the
 * shared action state; one instance is created eagerly.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ShowReportAction extends BaseAction {

    private ShowReportAction() {
        super(ActionIds.SHOW_REPORT);
    }

    @Override
    protected void performAction(ActionEvent actionevent) {
        AlignIRApp.getCurrentView().refresh();
        ActionState.set(AlignIRApp.getProject().getSelectionText());
    }

    public static ShowReportAction getInstance() {
        return instance;
    }

    private static ShowReportAction instance = new ShowReportAction();

}
