/*
 * A singleton action that runs prepare, applies flagMaskC to the application settings with
 * setFlags, and then calls reset on them, in that order.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ResetAction3 extends ActionCommand2 {

    /**
     * Created eagerly when the class loads.
     */
    private static ResetAction3 instance = new ResetAction3();

    private ResetAction3() {
        super(ActionIds.RESET_SETTINGS);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        prepare();
        ConfigSettings config = AlignIRApp.getSettings();
        config.setFlags(ConfigSettings.flagMaskC);
        config.reset();
    }

    public static ResetAction3 getInstance() {
        return instance;
    }
}
