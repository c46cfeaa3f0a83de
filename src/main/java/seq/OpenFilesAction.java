/*
 * A menu action that lets the user pick several files and hands them to a background AlignThread.
 * performAction opens a multi-file chooser at the default path and remembers the folder of the
 * last chosen file for the next dialog. It then passes the whole array to a new thread and starts
 * it, so the work runs off the Swing event thread. Any failure other than saving the folder goes
 * to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;

/**
* ActionCommand - chooses file(s) and hands them to an AlignThread.
* 
*/
public class OpenFilesAction extends FileSelectAction {

    private static OpenFilesAction instance;
    /**
     * Dialog title decoded once at class load, before the instance below is built.
     */
    private static final String dialogTitle = xorDecode(44, charsOf(""));

    static {
        instance = new OpenFilesAction();
    }

    private OpenFilesAction() {
        super(ActionIds.OPEN_FILES);        
    }
    
    /**
     * Package-private constructor for creating this action under a different action name.
     */
    OpenFilesAction( String actionName ) {
        super(actionName);
    }

    @Override
    protected void performAction(ActionEvent event) {
        try {
            File[] forwardFiles = seq.commondialogs.FileChooser.openMultipleFiles(AlignIRApp.getMainFrame(),
                    dialogTitle, 9, this.getDefaultPath());
            // A null or empty result returns without starting any thread.
            if (forwardFiles == null || forwardFiles.length < 1)  return;
            
            // A failure to save the directory is ignored, so it cannot stop the chosen files from
            // being processed.
            try {
                // save the current working directory for next time the file
                // dialog is open
                this.setDirectory(forwardFiles[forwardFiles.length - 1].getParent());
            }
            catch (Throwable error) {
                // ignore 
            }
            AlignThread runner = new AlignThread(this);
            runner.setFiles(forwardFiles);
           
            // Files are set before start, so the thread runs with the chosen array.
            runner.start();
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
        return;
    }
    
    public static OpenFilesAction getInstance() {
        return instance;
    }

    private static char[] charsOf(String value) {
        char[] result = value.toCharArray();
        if (result.length == 1) {
            result[0] ^= 1;
        }
        return result;
    }

    /**
     * Each char is XORed with key ^ mask, the mask chosen by index % 7. For example, index 7 gives
     * 7 % 7 = 0 and mask 43, so with key 44 the char is XORed with 7.
     */
    private static String xorDecode(int key, char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
