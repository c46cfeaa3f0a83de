/*
 * Runs the sequence export action as one shared instance, created in the static initialiser after
 * the strings51 message table is filled. prepare uses a SettingsSelector to check that at least
 * one alignable item exists. validateData then asks the user to confirm the collected names.
 * exportFiles writes the first sequence of each remaining DataWriter through a FileSession while
 * showing busy and progress state. Failures raise StatusException to stop the flow, or are logged,
 * or are passed to Application.handleException.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

public class SequenceExportTask extends AbstractExportAction {

   
    private static SequenceExportTask instance;
    private static final String[] strings51;


    private SequenceExportTask() {
        super(ActionIds.EXPORT);
    }


    @Override
    void exportFiles(Vector vector, String path, File file) throws StatusException {
        // The failure text is set first and replaced by the success text only when writeSequences
        // returns normally. The finally block clears the busy state on every path, including the
        // early return.
        statusMessages.setStatusText(strings51[12]);
        statusMessages.setBusy(true);
        Application.setBusyState(5);

        String statusMsg = strings51[15];
        try {
            writeSequences(vector, file);
            statusMsg = strings51[13];
            return;
        } catch (Exception e) {
            // Any exception, StatusException included, goes to the application handler here and is
            // not rethrown.
            Application.handleException(e);
        } finally {
            statusMessages.setStatusText(statusMsg);
            statusMessages.setBusy(false);
            Application.setBusyState(0);
        }
    }


    /**
     * Applies a disabled ExportSettings through a freshly activated selector. If no usable item
     * comes back, it shows a warning and throws StatusException, and the finally block still
     * deactivates the selector.
     */
    @Override
    void prepare() throws StatusException {
        SettingsSelector selector = new SettingsSelector();
        try {
            selector.setActive(true);
            ExportSettings settings = new ExportSettings();
            settings.setEnabled(false);
            ItemList items = selector.apply(settings);
            if (!hasSelected(items)) {
                String title = strings51[2];
                String message = strings51[5];
                new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
                throw new StatusException(strings51[14]);
            }
        } finally {
            selector.setActive(false);
        }
    }


    /**
     * Returns the list unchanged; its only effect is a confirmation dialog, plus a StatusException
     * if the user declines. If no names are collected, no dialog appears.
     */
    @Override
    public ItemList validateData(ItemList items, String title) throws StatusException {
        int checkMode = getMode();
        Vector selected = collectSelected(items);
        int mode = checkMode;
        int count = selected.size();
        if (count <= 0) {
            return items;
        }

        String suffix = count > 1 ? "" : "";
        StringBuilder sb = new StringBuilder();
        sb.append(strings51[8]).append(suffix);
        String docTitle = sb.toString();

        String prompt = null;
        if (count == 1) {
            Object name = selected.elementAt(0);
            sb = new StringBuilder();
            sb.append(strings51[9]).append(name).append(strings51[16]);
            prompt = sb.toString();
        }
        // the count prompt replaces the single-name prompt unless the mode flag is clear
        if (count != 1 || mode != 0) {
            sb = new StringBuilder();
            sb.append(count).append(strings51[17]);
            prompt = sb.toString();
        }

        JFrame parent = AlignIRApp.getMainFrame();
        WarningDlg dlg = new WarningDlg(parent, docTitle, prompt, 0, true, strings51[10], strings51[6]);
        if (!dlg.isOk()) {
            sb = new StringBuilder();
            sb.append(strings51[11]).append(suffix);
            String msg = sb.toString();
            throw new StatusException(msg);
        }

        return items;
    }


    /**
     * Returns false for a null or empty list, and when a cast or check throws, which is logged.
     * When getCheckFlag() is 0 only the first item's isAlignable decides; otherwise any alignable
     * item makes it true.
     */
    private boolean hasSelected(ItemList items) {
        int state = getCheckFlag();
        if (items == null) {
            return false;
        }

        try {
            for (int i = 0; i < items.size(); ++i) {
                Sequence2 seq = (Sequence2) items.get(i);
                boolean ok = seq.isAlignable();
                int mode = state;
                if (mode == 0) {
                    return ok;
                }
                if (ok) {
                    return true;
                }
            }
        } catch (Exception e) {
            Application.logError(e, strings51[4], null);
        }

        return false;
    }


    /**
     * Collects the names of alignable sequences whose options are non-empty. When getCheckFlag()
     * is 0 the loop breaks at the first item, so the result is empty and validateData skips its
     * dialog. Inner failures are rethrown unchanged to the outer catch, which logs them and
     * returns the names gathered so far.
     */
    private Vector collectSelected(ItemList items) {
        int state = getCheckFlag();
        Vector result = new Vector();

        int mode = state;
        try {
            for (int i = 0; i < items.size(); ++i) {
                Sequence2 seq = (Sequence2) items.get(i);
                try {
                    int flag = mode;
                    if (flag == 0) {
                        break;
                    }
                    if (seq.isAlignable()) {
                        try {
                            if (!seq.getOptions().isEmpty()) {
                                result.add(seq.getName());
                            }
                        } catch (Exception e) {
                            throw passThrough(e);
                        }
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
        } catch (Exception e) {
            Application.logError(e, strings51[3], null);
        }

        return result;
    }


    /**
     * Drops writers that are not alignable and stops with a message when none remain. A single
     * writer is written straight to file. In mode 0 that ends the export; otherwise it continues
     * to the confirmation and the per-entry writes. A refused confirmation stops before any entry
     * is written.
     */
    private void writeSequences(Vector writers, File file) throws IOException, StatusException {
        int exp = getMode();

        removeUnselected(writers);
        int total = writers.size();
        if (total == 0) {
            statusMessages.showMessage(strings51[7], 1);
            return;
        }

        String base = FileUtils.getBaseName(file.getPath());
        int existing = countMatchesInVector(writers, base, 140);

        boolean singleSeq = total == 1;
        if (singleSeq) {
            writeSequence(file, (DataWriter) writers.elementAt(0));
            if (exp == 0) {
                return;
            }
        }

        if (!confirmCount(existing)) {
            return;
        }
        writeEntries(writers, file);
    }


    /**
     * Writes each writer to a child of parent, named after its first sequence plus the suffix from
     * FileNames.appendTypeSuffix. Progress advances once per file, out of count. A non-zero mode
     * stops after the first file; otherwise a cancel request throws StatusException after the
     * current file. The finally block stops the indicator on every exit.
     */
    private void writeEntries(Vector writers, File parent) throws IOException, StatusException {
        int mode = getMode();

        StatusMessageInterface smi = AlignIRApp.getStatusMessageInterface();
        int count = writers.size();
        smi.setProgressText(strings51[1]);
        smi.setProgressIndicatorMaximum(count);

        try {
            for (int i = 0; i < count; ++i) {
                DataWriter writer = (DataWriter) writers.elementAt(i);
                String seqName = writer.get(0).getSequence().getName();
                String baseSeqName = FileNames.appendTypeSuffix(seqName, 140);

                File childFile = new File(parent, baseSeqName);
                try {
                    writeSequence(childFile, writer);
                    smi.showDefaultIndicator();
                    if (mode != 0) {
                        break;
                    }
                    if (smi.isProcessCanceled()) {
                        throw new StatusException();
                    }
                } catch (IOException e) {
                    throw (IOException) passThrough(e);
                }
            }
        } finally {
            smi.stopProgressIndicator();
        }
    }


    /**
     * Only the first entry's sequence is written. A sequence that is not a Sequence2 fails the
     * cast before the session is used.
     */
    private void writeSequence(File file, DataWriter writer) throws IOException {
        FileSession session = new FileSession(file, true);
        Sequence2 seq = (Sequence2) writer.get(0).getSequence();
        session.process(seq);
    }


    @Override
    String getDialogTitle() {
        return strings51[0];
    }


    /**
     * Returns a new selector on each call.
     */
    @Override
    ItemSelector getConverter() {
        return new SettingsSelector();
    }


    public static SequenceExportTask getInstance() {
        return instance;
    }


    /**
     * Removes writers whose sequence is not alignable, and also those whose cast or check throws.
     * In a non-zero mode the first such failure ends the scan, leaving the later writers
     * unchecked.
     */
    private void removeUnselected(Vector writers) {
        int state = getMode();

        for (Iterator it = writers.iterator(); it.hasNext(); ) {
            DataWriter writer = (DataWriter) it.next();
            Object obj = writer.get(0).getSequence();
            try {
                Sequence2 seq = (Sequence2) obj;
                try {
                    if (!seq.isAlignable()) {
                        it.remove();
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
            } catch (Exception e) {
                it.remove();
                if (state != 0) {
                    break;
                }
            }
        }
    }

    // Decodes the string table, then creates the singleton.
    static {
        String[] strings = new String[18];
        int i = 0;

        String chars = "";
        int length = chars.length();
        int lastIndex = 12;
        int firstIndex = -1;

        // Reads chunks from chars in order. Each chunk is lastIndex characters long and starts
        // just after the current position; the next length is taken from the code of the character
        // that follows the chunk. The first source uses offset 103 and a starting length of 12.
        // When it runs out, the code switches to a second source with length 116 and offset 55.
        // Setting sp to 0 marks that phase, so when the second source runs out the outer loop
        // ends.
        if (length > 0) outer:
        while (true) {
            int chainOffset = 103;
            ++firstIndex;
            String subString = chars.substring(firstIndex, firstIndex + lastIndex);
            int sp = -1;
            while (true) {
                String decrypted = decrypt(chainOffset, toChars(subString));
                switch (sp) {
                    case 0:
                        strings[i++] = decrypted;
                        firstIndex += lastIndex;
                        if (firstIndex < length) {
                            lastIndex = chars.charAt(firstIndex);
                            break;
                        }
                        break outer;
                    default:
                        strings[i++] = decrypted;
                        firstIndex += lastIndex;
                        if (firstIndex < length) {
                            lastIndex = chars.charAt(firstIndex);
                            continue outer;
                        }
                        chars = "";
                        length = chars.length();
                        lastIndex = 116;
                        firstIndex = -1;
                        break;
                }

                chainOffset = 55;
                ++firstIndex;
                subString = chars.substring(firstIndex, firstIndex + lastIndex);
                sp = 0;
            }
        }
        strings51 = strings;
        // Created only after strings51 has been assigned.
        instance = new SequenceExportTask();
    }

    /**
     * Returns the exception as is, so a catch block can write throw passThrough(e).
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * A one-character string also has that character XORed with 18; longer strings are returned
     * unchanged.
     */
    private static char[] toChars(String str) {
        char[] work = str.toCharArray();

        if (work.length < 2) {
            work[0] = (char) (work[0] ^ 18);
        }
        return work;
    }


    /**
     * XORs each character in place with off and with a key chosen by its position modulo 7, then
     * returns the interned result.
     */
    private static String decrypt(int off, char[] cArr) {
        int len = cArr.length;
        for (int pos = 0; len > pos; ++pos) {
            char decoded = cArr[pos];
            int rem = pos % 7;
            int xork = 18;
            switch (rem) {
                case 0:
                    xork = 90;
                    break;
                case 1:
                    xork = 83;
                    break;
                case 2:
                    xork = 34;
                    break;
                case 3:
                    xork = 50;
                    break;
                case 4:
                    xork = 35;
                    break;
                case 5:
                    xork = 32;
                    break;
            }
            decoded = (char) (decoded ^ off ^ xork);
            cArr[pos] = decoded;
        }
        return new String(cArr).intern();
    }
}
