/*
 * Runs one print job. It sets the job name and then calls print. A PrinterException is logged and
 * also shown in a warning dialog on the main frame. The finally block clears PrintUtil's printing
 * flag on every exit path. Dialog text comes from the static messages table, which the static
 * initializer decodes once through toXorChars and then decryptString.
 */
package seq.utilities;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

final class PrintUtil$1
implements Runnable {
    final PrinterJob job;
    private static final String[] messages;
    final String jobName;

    PrintUtil$1(PrinterJob job, String jobName) {
        this.job = job;
        this.jobName = jobName;
    }

    @Override
    public void run() {
        try {
            // The name must be set before print is called so that it applies to this job.
            this.job.setJobName(this.jobName);
            this.job.print();
        }
        catch (PrinterException printerException) {
            String title = messages[0];
            // The same text, a prefix plus the exception's own message, is both logged and shown
            // to the user.
            String message = messages[1] + printerException.getMessage();
            Application.logError(printerException, message, null);
            new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
        }
        finally {
            // Clearing the flag in finally resets it on success, after a printer error, and after
            // any unchecked exception, so later print requests are not left waiting on a flag that
            // stays set.
            PrintUtil.setPrinting(false);
        }
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-char input has its first char XORed with the mask; longer inputs are returned
        // unchanged.
        if (chars.length < 2) {
            char mask = 46;
            int first = 0;
            chars[first] = (char)(chars[first] ^ mask);
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            // The extra mask depends only on index % 7, so it repeats every seven chars.
            chars[index] = (char)(chars[index] ^ key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 46 : 88) : 16) : 36) : 15) : 44) : 102));
            ++index;
        }
        return new String(chars).intern();
    }

    // Decodes the packed message table; each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\r';
        int position = -1;
        if (length > 0) while (true) {
            // The increment skips each chunk's leading length char. The first chunk length starts
            // at 13, and later lengths are read from the packed string.
            position++;
            decoded[count++] = PrintUtil$1.decryptString(45, PrintUtil$1.toXorChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }
}
