package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Sets the mode of the settings to ConfigSettings.flagMaskB (an item of the mode submenu). */
public class ModeAction2 extends BaseAction {
    private static ModeAction2 instance = new ModeAction2();

    private ModeAction2() {
        super(ActionIds.MODE_PROTEIN);
    }

    @Override
    protected void perform(ActionEvent e) {
        ConfigSettings config = AlignIRApp.getConfig();
        config.setFlags(ConfigSettings.flagMaskB);
        config.reset();
    }

    public static ModeAction2 getInstance() {
        return instance;
    }
}
