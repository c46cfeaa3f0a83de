package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
* ActionCommand - acts on the selected item, after confirming.
*
*/

public class ConfirmRemoveAction extends BaseAction {

    private static final String[] strings;

    private static ConfirmRemoveAction instance;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '.';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 18;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int pass = -1;
            while (true) {
                String value = xorDecode(key, charsOf(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunk = '\u000f';
                        pos = -1;
                        break;
                }
                key = 119;
                pos++;
                part = packed.substring(pos, pos + chunk);
                pass = 0;
            }
        }
        strings = decoded;
        instance = new ConfirmRemoveAction();
    }

    private ConfirmRemoveAction() {
        super(ActionIds.CONFIRM_REMOVE);
    }

    @Override
    protected void performAction(ActionEvent actionEvent) {
        
        try {
             
            ItemTree tree = AlignIRApp.getItemTree();
            if (tree.isRootEmpty()) return;
            Sequence2 tempItem = tree.getClipboard();
            String warnHead = strings[4];
            warnHead = tempItem.formatName(warnHead, true);
            String warnTitle = strings[2];
            
            WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), warnTitle,
                    strings[0] + warnHead + strings[3],
                    0,
                    true,
                    strings[7],
                    strings[5]);
            
            if (dialog.isOk()) {
                tree.copySelection();
                Application.getStatusMessageInterface().showMessage(
                        strings[6] + warnHead + strings[1]);
            }
        }
        catch(Throwable t) {
            AlignIRApp.handleError(t);
        }
        finally {
            AlignIRApp.refreshActions();
        }
        return;
    }
    
    public static ConfirmRemoveAction getInstance() {
        return instance;
    }

    private static char[] charsOf(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x3e;
        }
        return result;
    }

    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
