/*
 * A menu action that, after the inherited access check, passes a fixed command name to
 * AlignmentUtils.shiftAlignBackward. Any failure is reported through the application's error
 * handler. The single instance is created during class initialisation and returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
* ActionCommand - passes its command name to AlignmentUtils.
*
*/
public class LaunchToolAction extends ActionCommand2 {


    private static LaunchToolAction instance;
    /**
     * Initialised in textual order before the static block below, so the instance is created with
     * the name already set.
     */
    private static final String commandName = xorDecode(115, charsOf(""));

    static {
        instance = new LaunchToolAction();
    }
    
    public LaunchToolAction() {
        super(ActionIds.LAUNCH_TOOL);
    }
    
    /**
     * Execute a LaunchToolAction    
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        checkAccess();

        try {
            seq.utilities.AlignmentUtils.shiftAlignBackward(commandName); 
        } catch(Throwable t) {
            AlignIRApp.handleError(t);
        }
    }
    
    public static LaunchToolAction getInstance() {
        return instance;
    }

    private static char[] charsOf(String number) {
        char[] result = number.toCharArray();
        if (result.length == 1) {
            result[0] ^= 32;
        }
        return result;
    }

    private static String xorDecode(int key, char[] string) {
        int len = string.length;
        char[] op = string;
        for (int i = 0; i < len; i++) {
            int iMod7 = i % 7;
            op[i] ^= (char) (key ^ (iMod7 == 0 ? 106 : (iMod7 == 1 ? 100 : (iMod7 == 2 ? 120 : (iMod7 == 3 ? 42 
                    : (iMod7 == 4 ? 37 : (iMod7 == 5 ? 47 : 32)))))));
        }
        return new String(op).intern();
    }
}
