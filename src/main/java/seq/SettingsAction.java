/*
 * Singleton confirm action that shows the second settings dialog and then applies settings through
 * the application's controller. Overridden base-class hooks supply the mode, the dialog, the input
 * checks and the execute step. performAction2 hands control to runAction.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.SettingsDialog;
import seq.commondialogs.SettingsDialog2;

public class SettingsAction
    extends AbstractConfirmAction
{
    private static SettingsAction instance = new SettingsAction();

    
    private SettingsAction()
    {
        super(ActionKeys.SETTINGS_ACTION);
    }

    
    public static SettingsAction getInstance()
    {
        return instance;
    }

    
    @Override
    protected int getMode()
    {
        return 5;
    }

    
    @Override
    protected SettingsDialog createDialog()
    {
        return new SettingsDialog2(AlignIRApp.getFrame());
    }

    
    @Override
    protected void checkInputs()
        throws StatusException
    {
        super.checkInputs();
        // Base checks run first, then validateInput(false); a StatusException from either passes
        // to the caller.
        validateInput(false);
    }


    @Override
    protected void execute()
    {
        AlignIRApp.getController().applySettings();
    }

    @Override
    void performAction2(ActionEvent event)
    {
        runAction();
    }
}
