/*
 * Singleton action that flips the grayscale setting in the application's configuration and then
 * resets that configuration so the change takes effect.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ToggleOptionAction2 extends AppAction {

    private ToggleOptionAction2() {
        super(ActionIds.TOGGLE_OPTION);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // get option, update state and reset program
            ConfigSettings settings = AlignIRApp.getConfigSettings();
            // Toggle first, then reset; any failure goes to the application's exception handler.
            settings.setGrayscale(!settings.isGrayscale());
            settings.reset();
        } catch (Throwable ex) {
            AlignIRApp.handleException(ex);
        }
    }

    public static ToggleOptionAction2 getInstance() {
        return instance;
    }

    // single instance
    private static ToggleOptionAction2 instance = new ToggleOptionAction2();
}
