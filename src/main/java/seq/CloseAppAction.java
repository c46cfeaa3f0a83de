/*
 * A singleton action that shuts down the application. It disables the main window so no further
 * input is accepted, then asks the app to exit; any Throwable raised along the way goes to the
 * app's exception handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class CloseAppAction extends ActionCommand2 {
    private static CloseAppAction instance = new CloseAppAction();

    private CloseAppAction() {
        super(ActionIds.CLOSE_APP);
    }

    @Override
public void actionPerformed(ActionEvent evt) {
        prepare();
        try {
            AlignIRApp.getMainWindow().setEnabled(false);
            AlignIRApp.exit();
        }
        catch (Throwable e) {
            AlignIRApp.handleException(e);
        }
    }

    public static CloseAppAction getInstance() {
        return instance;
    }
}
