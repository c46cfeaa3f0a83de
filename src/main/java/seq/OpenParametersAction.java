package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class OpenParametersAction extends BaseAction
{
    private static OpenParametersAction instance;
    
    static {
        OpenParametersAction.instance = new OpenParametersAction();
    }
    
    private OpenParametersAction() {
        super(ActionIds.OPEN_PARAMETERS);
    }
    
    @Override
    protected void performAction(final ActionEvent actionEvent) {
        new seq.commondialogs.TextEntryDialog(AlignIRApp.getFrame());
    }
    
    public static OpenParametersAction getInstance() {
        return OpenParametersAction.instance;
    }
}
