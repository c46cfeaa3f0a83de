/*
 * Singleton action for ActionIds.RESET_SESSION. It sets flagMaskA on the application's
 * configuration and resets it, then installs a new five-slot MenuAction array unless HelpAction3
 * reports inactive.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ResetSessionAction extends BaseAction
{
    private static ResetSessionAction instance = new ResetSessionAction();

    private ResetSessionAction() {
        super(ActionIds.RESET_SESSION);
    }

    /*
     * resets the configuration
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        beginAction();
        ConfigSettings config = AlignIRApp.getConfig();
        // Read before the configuration is changed, so the value reflects the state from before
        // the reset.
        boolean disabled = HelpAction3.isInactive();
        config.setFlags(ConfigSettings.flagMaskA);
        config.reset();
        if (!disabled) {
            MenuAction.setActions(new MenuAction[5]);
        }
    }

    public static ResetSessionAction getInstance() {
        return instance;
    }

}
