/*
 * A singleton find-next action. Unless the current view is an AppSettings, it searches forward
 * with wrapping on. It shows a fixed status message, with argument 3, in the AppSettings view or
 * when SearchCommand.getGuard() returns null. hasStatusMessage is true only for non-null,
 * non-empty search text.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ShowStatusAction extends SearchCommand {
    private static ShowStatusAction instance;
    /**
     * Built once at class load, before the static block that creates the instance runs.
     */
    private static final String statusMessage = decodeKey(73, toCharKey(""));

    private ShowStatusAction() {
        super(ActionIds.FIND_NEXT);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // With a null guard, the status message is shown even after a search.
        int[] guard = SearchCommand.getGuard();
        if (!(currentView() instanceof AppSettings)) {
            setWrapSearch(true);
            setDirection(1);
            doSearch();
            if (guard != null) {
                return;
            }
        }
        AlignIRApp.getStatusMessageInterface().showMessage(statusMessage, 3);
    }

    public static ShowStatusAction getInstance() {
        return instance;
    }

    public boolean hasStatusMessage() {
        String text = getSearchText();
        if (text != null) {
            return !text.equals("");
        }
        return false;
    }

    // string decoding
    private static String decodeKey(int seed, char[] data) {
        for (int i = 0, mask = seed; i < data.length; mask = seed) {
            // Same XOR scheme as in the other classes, with this class's own constants.
            data[i] ^= mask ^ (i % 7 == 0 ? 90 :
                    i % 7 == 1 ? 37 :
                            i % 7 == 2 ? 8 :
                                    i % 7 == 3 ? 19 :
                                            i % 7 == 4 ? 117 :
                                                    i % 7 == 5 ? 85 : 57);
            i++;
        }
        return new String(data).intern();
    }

    private static char[] toCharKey(String x) {
        char[] chars = x.toCharArray();
        // Only single-char input gets the extra XOR.
        if (chars.length != 1) return chars;
        chars[0] ^= '9';
        return chars;
    }

    static {
        // Runs after statusMessage is initialised, because static initialisers run in textual
        // order.
        instance = new ShowStatusAction();
    }
}
