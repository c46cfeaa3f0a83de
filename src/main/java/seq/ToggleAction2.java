/*
 * Action, exposed as one shared instance, that flips the ruler display setting and then calls
 * reset() on the settings. Any Throwable from reading, writing or resetting the settings goes to
 * AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ToggleAction2 extends AppAction
{
    private ToggleAction2()
    {
        super(ActionIds.TOGGLE_MODE);
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            ConfigSettings config = AlignIRApp.getSettings();
            // Each trigger inverts the current value, so two triggers restore the original state.
            config.setShowRuler(!config.isShowRuler());
            config.reset();
        }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    public static ToggleAction2 getInstance()
    {
        return instance;
    }

    /**
     * Created eagerly at class load, and the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static ToggleAction2 instance = new ToggleAction2();

    private static Throwable asThrowable(Throwable e)
    {
        return e;
    }
}
