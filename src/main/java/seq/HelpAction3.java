/*
 * A single eagerly built instance, reached through getInstance, calls AlignDialog.showDialog with
 * a null argument and passes any Throwable to AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Opens the preferences dialog. Also holds two flags, false on the normal path. */
public class HelpAction3 extends BaseAction {
    private static HelpAction3 instance = new HelpAction3();

    private HelpAction3() {
        super(ActionIds.PREFERENCES);
    }

    public static HelpAction3 getInstance() {
        return instance;
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            AlignDialog.showDialog(null);
        } catch (Throwable t) {
            AlignIRApp.handleException(t);
        }
    }

    /**
     * Both flag queries ignore all state and always return false.
     */
    public static boolean isInactive() {
        return false;
    }

    public static boolean isActive2() {
        return false;
    }
}
