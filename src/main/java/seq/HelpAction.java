/*
 * A menu action that shows context-sensitive JavaHelp. Class initialisation clears the extra
 * help-id list, fills the string table and creates the single instance. That instance's
 * constructor enables the action according to the boolean returned by HelpManager.loadHelpSet.
 * attachHelp must be called with a menu item before help can appear, because it creates the
 * DisplayHelpFromSource that actionPerformed forwards to; until then a help request is skipped.
 */
package seq;

import seq.utilities.Platform;
import java.awt.event.ActionEvent;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuItem;

import seq.app.AlignIRApp;

/**
* ActionCommand - loads the help set and displays context sensitive help.
*
*/

public class HelpAction extends ActionCommand2 {

    private static final String[] strings;

    private static HelpAction instance;
    
    // default help component
    private static CSH.DisplayHelpFromSource helpAction;
    /**
     * Extra help ids kept for callers; it is set to null during class initialisation, and nothing
     * in this class reads it except getHelpIds.
     */
    private static String[] helpIds;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        setHelpIds((String[]) null);
        char chunk = '\u0014';
        int pos = -1;
        // Each pass decodes chunk chars after pos with key 66 and stores them. It then takes the
        // next length from the char that follows, stopping once pos reaches the end.
        if (length > 0) while (true) {
            pos++;
            String value = xorDecode(66, charsOf(packed.substring(pos, pos + chunk)));
            decoded[count++] = value;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        strings = decoded;
        instance = new HelpAction();
    }

    public HelpAction() {
        super(ActionIds.HELP);
        // strings[1] names the help set to load; the static block fills strings before creating
        // the instance, so the table is ready here.
        setEnabled(HelpManager.loadHelpSet(strings[1]));
    }
    
    /*
     * Display help for the current context panel.
     *
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        checkAccess();

        // Only on Windows is the event source replaced by the active data panel, so
        // DisplayHelpFromSource looks up help from that panel. Elsewhere the original source is
        // kept.
        if (seq.utilities.Platform.isWindows()) {
      		try {
      			// use current panel as the event source
      			AbstractDataPanel panel = AlignIRApp.getActiveView();
      			// A null panel leaves the source unchanged, and any exception from looking up the
      			// view is swallowed, so help is still attempted.
      			if ( panel != null ) actionEvent.setSource(panel);
     		} catch (Exception e) {
    			// no current panel 
    		}
        }
        try {
            // show requested help
            if ( helpAction != null ) helpAction.actionPerformed(actionEvent);
        }
        catch(Throwable t) {
            // Errors from showing help go to the application's handler instead of propagating to
            // Swing.
            AlignIRApp.handleError(t);
        }
    }

    public static HelpAction getInstance(){
        return instance;
    }

    // attach the help components to the menu item
    public static void attachHelp(JMenuItem item) {
        HelpSet hSet;
        HelpBroker hBroker;
        hSet = HelpManager.getHelpSet();
        hBroker = HelpManager.getHelpBroker();
        if (hBroker != null && hSet != null) {
            // Registers strings[0] as the item's help id within the set, so help requests from
            // that item open that topic.
            hBroker.enableHelp(item, strings[0], hSet);
            // Replaces any earlier help component; if the set or the broker is missing, helpAction
            // keeps its previous value.
            helpAction = new CSH.DisplayHelpFromSource(hBroker);
        }
    }

    public static void setHelpIds(String[] moreHelpIds) {
        helpIds = moreHelpIds;
    }

    public static String[] getHelpIds() {
        return helpIds;
    }

    private static char[] charsOf(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            // A one-char value is flipped with 0x53 before the position-based XOR in xorDecode.
            result[0] ^= 0x53;
        }
        return result;
    }

    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
