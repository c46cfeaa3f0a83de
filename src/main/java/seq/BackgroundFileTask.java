package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

/**
 * Runs a file operation on a separate thread, showing progress and
 * reporting errors through the status message interface.
 */
public class BackgroundFileTask extends Thread {
    private String inputPath;
    private String fileName;
    private AppAction callback;
    private StatusMessageInterface statusMessages;
    private boolean resultFlag;

    private static final String[] strings;

    BackgroundFileTask(String inputPath, String fileName, AppAction callback) {
        super(strings[0x0a]);
        this.statusMessages = AlignIRApp.getStatusMessageInterface();
        this.resultFlag = false;
        this.inputPath = inputPath;
        this.fileName = fileName;
        this.callback = callback;
    }

    @Override
    public void run() {
        String status = strings[0x0d];
        try {
            this.statusMessages.showMessage(strings[0x11] + this.fileName + strings[0x0b]);
            this.statusMessages.startProgressIndicator(strings[0x0c], true);
            this.statusMessages.setBusy(true);
            Application.setBusyState(6);

            this.resultFlag = AlignIRApp.getActiveDocument().isActive();
            this.process();
        }
        catch(final FormatException3 e) {
            status = strings[0x03];
            this.restoreState();
            this.showError(e, strings[0x07] + this.fileName + strings[0x06] + e.getMessage());
        }
        catch(final FileNotFoundException fnfe) {
            status = strings[0x03];
            this.restoreState();
            this.showError(fnfe, strings[0x07] + this.fileName + strings[0x06] + fnfe.getMessage());
        }
        catch(final OutOfMemoryError oome) {
            status = strings[0x0b] + (strings[0x09] + this.fileName + "");
            Application.reportErrorWithContext(oome, (strings[0x09] + this.fileName + ""));
            this.restoreState();
        }
        catch(final SizeException e) {
            status = strings[0x0b] + (strings[0x10] + this.fileName + "");
            Application.reportErrorWithContext(e, (strings[0x10] + this.fileName + ""));
            this.restoreState();
        }
        catch(final FormatException5 e) {
            status = strings[0x03];
            this.restoreState();
            this.showError(e, e.getMessage() + strings[0x01]);
        }
        catch(final IOException ioe) {
            status = strings[0x03];
            this.restoreState();
            this.showError(ioe, strings[0x12] + this.fileName + strings[0x06] + ioe.getMessage());
        }
        catch(final RuntimeException re) {
            status = strings[0x03];
            this.restoreState();
            AlignIRApp.reportException(re);
        }
        catch(final StatusException e) {
            this.restoreState();
            status = strings[0x05];
        }
        finally {
            this.statusMessages.showMessage(status);
            this.statusMessages.stopProgressIndicator();
            this.statusMessages.setBusy(false);
            AlignIRApp.refreshState();
            Application.setBusyState(0);
        }
    }

    private void restoreState() {
        int mode = AbstractExportAction.getMode();
        if(this.resultFlag) {
            AlignIRApp.getActiveDocument().activate();
            if(mode == 0) {
                return;
            }
        }

        AlignIRApp.getActiveDocument().deactivate();
    }

    private void showError(final Exception e, final String errorMsg) {
        AlignIRApp.showError(e, errorMsg, strings[4]);
    }

    private void process() throws IOException, FormatException3, FileNotFoundException, SizeException, FormatException5, StatusException {
        AlignmentExporter exporter = new AlignmentExporter();
        int mode = AbstractExportAction.getMode();
        exporter.setTarget(this.inputPath, this.fileName);

        if(exporter.targetExists()) {
            if(this.confirmOverwrite()) {
                return;
            }
            exporter.prepareOverwrite();
            if(mode != 0) {
                return;
            }
        }

        exporter.write();
        exporter.finish(strings[0x08]);
        ActionState.fire(this.callback);
    }

    /**
     * Shows the overwrite warning.
     *
     * @return true if the dialog was not accepted
     */
    private boolean confirmOverwrite() {
        final String title = strings[0x00];
        final String questionText = strings[0x0f];
        final String saveText = strings[0x0e];
        String noText = strings[0x02];

        WarningDlg alertDlg = new WarningDlg(AlignIRApp.getMainFrame(), title, questionText, 0, true, saveText, noText);
        return !alertDlg.isOk();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
            case 0:
                mask = 21;
                break;
            case 1:
                mask = 123;
                break;
            case 2:
                mask = 23;
                break;
            case 3:
                mask = 53;
                break;
            case 4:
                mask = 28;
                break;
            case 5:
                mask = 24;
                break;
            default:
                mask = 70;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the string table from two sources with different keys;
    // each part is prefixed by its length.
    static {
        String[] ss = new String[19];
        int count = 0;
        String s = "";
        int length = ""
                .length();
        char partLength = '\u000f';
        int pos = -1;
        if (length > 0) while(true) {
            pos++;
            ss[count++] = decode(9, toChars(s.substring(pos, pos + partLength)));
            if((pos += partLength) >= length) {
                break;
            }
            partLength = s.charAt(pos);
        }

        s = "";
        length = ""
                .length();
        partLength = '\u0013';
        pos = -1;
        if (length > 0) while(true) {
            pos++;
            ss[count++] = decode(43, toChars(s.substring(pos, pos + partLength)));
            if((pos += partLength) >= length) {
                break;
            }
            partLength = s.charAt(pos);
        }
        strings = ss;
    }
}
