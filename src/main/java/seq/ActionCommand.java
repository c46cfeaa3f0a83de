/*
 * Handles the ACTION_COMMAND action through one shared instance built when the class loads. If no
 * document is active, or the item tree is missing or closed, it asks for confirmation. When
 * confirmed, it runs the alignment action. If that fails, it logs the error, shows a warning and
 * runs the controller's fallback action. Otherwise it only shows a warning. Every dialog title,
 * message and button label is read from a string table that the static initializer unpacks, so
 * that table must be filled before any of these methods run.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class ActionCommand extends BaseAction {

    /**
     * Assigned by the static initializer only after private_Strings has been set.
     */
    private static ActionCommand instance;
    /**
     * Holds nine entries, which the dialog methods read by fixed index, so reordering the packed
     * parts changes which text each dialog shows.
     */
    private static final String[] private_Strings;

    private ActionCommand() {
        super(ActionIds.ACTION_COMMAND);
    }

    @Override
    public void handleAction(ActionEvent event) {
        int[] state = Controller.getFlags();
        if (isNoDocumentOpen()) {
            if (showConfirmDialog()) {
            	runAlignment();
            	if(state != null) return;
            }
        }
        else {
        	showWarning();
        }
    }
    
	public static ActionCommand getInstance(){
		return instance;
	}
    
    static {
        // Unpacks two length-prefixed blocks into the string table, the first with key 88, the second with key 120.
        String[] strings = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 16;
        int position = -1;
        int key = 88;
        boolean secondBlock = false;

        // After each part comes a char giving the next part's length. When the first block runs
        // out, the second block's settings replace it, and the loop ends once the second block is
        // also used up.
        if (packedLength > 0) while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            strings[count++] = decryptString(key, toCharBuffer(part));
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            position = -1;
            key = 120;
            secondBlock = true;
        }

        private_Strings = strings;
        instance = new ActionCommand();
    }

    /**
     * Returns true when there is no active document, when the item tree is null, or when the tree
     * is not open.
     */
    private boolean isNoDocumentOpen() {
        if (AlignIRApp.getActiveDocument() == null) {
            return true;
        }

        ItemTree itemTree = AlignIRApp.getItemTree();
        return itemTree == null ? true : !itemTree.isOpen();
    }

    private boolean showConfirmDialog() {
        String[] strings = private_Strings;
        String title = strings[0];
        String message = strings[6];
        String confirmLabel = strings[1];
        String cancelLabel = strings[8];
        WarningDlg warningDlg = new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, true, confirmLabel, cancelLabel);
        return warningDlg.isOk();
    }

    /**
     * Catches Throwable rather than only Exception, so even an Error thrown by the alignment ends
     * in reportError instead of escaping the event handler.
     */
    private void runAlignment() {
        try {
            AlignAction3.getInstance().actionPerformed(null);
        } catch (Throwable e) {
            reportError(e);
        }

    }

    private void reportError(Throwable e) {
        String[] strings = private_Strings;
        Application.logError(e, strings[2], "");
        String title = strings[7];
        String message = strings[3];
        WarningDlg warningDlg = new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
        // Runs after the warning dialog is built, so the fallback action follows the error report.
        Controller.getFallbackAction().actionPerformed(null);
    }

    private void showWarning() {
        String[] strings = private_Strings;
        String title = strings[4];
        String message = strings[5];
        WarningDlg warningDlg = new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
    }
    
    private static char[] toCharBuffer(String s){
	    char[] temp = s.toCharArray();
	    // A one-char part is XORed with 62 here, and longer parts pass through unchanged.
	    if (temp.length < 2) temp[0] ^= 62;
	    return temp;
	}
    
    /**
     * Overwrites c in place. Each char is XORed with a key char picked by its index modulo 7,
     * itself XORed with key, so running the same key over the output restores the input. The
     * result is interned, so equal strings share one instance.
     */
    private static String decryptString(int key, char[] c){
    	final int size = c.length;
    	char[] temp = c;
    	for(int i = 0; i<size;i++){
    		final int shift;
    		final int xorValue;
    		final char keyChar;
    		switch(i%7){
    			case 0: keyChar = '1'; break;
    			case 1: keyChar = ';'; break;
    			case 2: keyChar = '|'; break;
    			case 3: keyChar = 'S'; break;
    			case 4: keyChar = 'o'; break;
    			case 5: keyChar = (char) 16; break; // U+0010 (DLE - Data Link Escape) 
    			default: keyChar = '>'; break;
    		}
    		xorValue = keyChar ^ key;
    		shift = temp[i];
    		temp[i] = (char) (shift ^ xorValue);
    	}
    	final String result = new String(temp);
    	return result.intern();
    }
}
