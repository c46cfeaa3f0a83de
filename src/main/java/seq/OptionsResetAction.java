package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Builds the preferences dialog anew from the settings, dropping what was left in its pages. */
public class OptionsResetAction extends BaseAction {
    private static OptionsResetAction instance = new OptionsResetAction();

    private OptionsResetAction() {
        super(ActionIds.OPTIONS_RESET);
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            AlignDialog.reset();
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    public static OptionsResetAction getInstance() {
        return instance;
    }
}
