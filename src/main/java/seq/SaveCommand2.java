/*
 * Export action that saves sequences in a chosen format and exists as one shared instance created
 * in the static initializer. exportFiles first runs a format-specific check that may show a
 * warning dialog: confirming it replaces the selection with every sequence from the data manager,
 * and declining it throws StatusException. It then maps the format name to a numeric type code and
 * splits the chosen path into a directory and a file name. For multi-item saves it confirms the
 * proposed file names, then hands the sequences to a SaveThread that writes them in the
 * background.
 */
package seq;

import java.io.File;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;

public class SaveCommand2 extends AbstractExportAction
{
    /**
     * Table of the format names and dialog texts this action compares against and shows; every use
     * looks an entry up by index.
     */
    private static final String[] strings;
    private static SaveCommand2 instance;

    private SaveCommand2() {
        super(ActionIds.SAVE_SEQUENCES);
    }

    public static SaveCommand2 getInstance() {
        return instance;
    }

    static {
        // Decodes the string table chunk by chunk from two encoded sources
        final String[] decoded = new String[21];
        int count = 0;
        String s = "";
        int length = "".length();
        int chunk = 22;
        int pos = -1;
    if (length > 0) outer:
        while (true) {
            // Each chunk starts one past the current position, and its length comes from the char
            // at that position. Key 30 applies to the first source and key 43 to the second.
            int key = 30;
            ++pos;
            String part = s.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                final String decodedPart = decode(key, toChars(part));
                if (stage == 0) {
                    decoded[count++] = decodedPart;
                    if ((pos += chunk) >= length) {
                        break outer;
                    }
                    chunk = s.charAt(pos);
                }
                else {
                    decoded[count++] = decodedPart;
                    if ((pos += chunk) < length) {
                        chunk = s.charAt(pos);
                        continue outer;
                    }
                    s = "";
                    length = "".length();
                    chunk = 6;
                    pos = -1;
                }
                key = 43;
                ++pos;
                part = s.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        strings = decoded;
        // The instance is created only after the table is assigned, because its methods index into
        // the table.
        instance = new SaveCommand2();
    }

    @Override
    public ItemSelector getConverter() {
        // Each call returns a new SelectionMode.
        return new SelectionMode();
    }

    @Override
    void exportFiles(final Vector vector, final String s, final File file) throws StatusException {
        // The check and any dialog run before the background save, so an exception thrown there
        // stops the export before any thread starts.
        this.dispatchSave(vector, s);
        this.saveInBackground(vector, s, file);
    }

    private void dispatchSave(final Vector vector, final String anObject) throws StatusException {
        final boolean b = AbstractExportAction.getCheckFlag() != 0;
        if (anObject.equals(SaveCommand2.strings[5])) {
            this.saveSelected(vector);
            if (b) {
                return;
            }
        }
        if (anObject.equals(SaveCommand2.strings[15]) || anObject.equals(SaveCommand2.strings[8])) {
            // Format names 15 and 8 share one label, and 2 and 14 share another, matching the
            // paired codes 120/121 and 130/131 in codeFor.
            this.saveTo(SaveCommand2.strings[18], vector);
            if (b) {
                return;
            }
        }
        if (anObject.equals(SaveCommand2.strings[2]) || anObject.equals(SaveCommand2.strings[14])) {
            this.saveTo(SaveCommand2.strings[19], vector);
            if (b) {
                return;
            }
        }
        throw new FormatException(SaveCommand2.strings[17] + anObject);
    }

    private void saveSelected(final Vector vector) throws StatusException {
        // The warning appears only when no item holds a saveable Sequence2.
        if (!this.hasSaveableItems(vector)) {
            this.promptSave(vector);
        }
    }

    private void saveTo(final String s, final Vector vector) throws StatusException {
        if (!this.hasSaveableItems(vector)) {
            this.saveNamed(s, vector);
        }
    }

    /**
     * Looks at the first sequence of each wrapped item and reports whether any is a Sequence2
     * whose isSaveable() returns true.
     */
    private boolean hasSaveableItems(final Vector vector) {
        final boolean b = AbstractExportAction.getStateFlag() != 0;
        boolean b2 = false;
        for (int i = 0; i < vector.size(); ++i) {
            final Sequence b3 = ((DataWriter)vector.elementAt(i)).getItem(0).getSequence();
            final boolean b4 = b3 instanceof Sequence2;
            if (b) {
                return b4;
            }
            if (b4 && ((Sequence2)b3).isSaveable()) {
                b2 = true;
                if (!b) {
                    break;
                }
            }
            if (b) {
                break;
            }
        }
        return b2;
    }

    private void promptSave(final Vector vector) throws StatusException {
        this.showWarning(SaveCommand2.strings[3], SaveCommand2.strings[11], SaveCommand2.strings[6], vector);
    }

    private void saveNamed(final String s, final Vector vector) throws StatusException {
        // The format label s is spliced into the dialog title and twice into the message body.
        this.showWarning(new StringBuilder().append(SaveCommand2.strings[0]).append(s).append(SaveCommand2.strings[9]).toString(), SaveCommand2.strings[16] + s + SaveCommand2.strings[4] + s + SaveCommand2.strings[20], SaveCommand2.strings[10], vector);
    }

    private void showWarning(final String s, final String s2, final String s3, final Vector vector) throws StatusException {
        final boolean b = AbstractExportAction.getStateFlag() != 0;
        // Declining throws StatusException, which ends exportFiles before saveInBackground runs.
        if (new WarningDlg(AlignIRApp.getMainFrame(), s, s2, 0, true, s3, SaveCommand2.strings[7]).isOk()) {
            this.reloadItems(vector);
            if (!b) {
                return;
            }
        }
        throw new StatusException();
    }

    private void saveInBackground(final Vector vector, final String s, final File file) throws StatusException {
        // The type code is computed first, so an unknown format throws before any path work.
        final int codeFor = this.codeFor(s);
        final boolean b = AbstractExportAction.getStateFlag() != 0;
        // Only multi-item saves check proposed file names, against the target itself when it is a
        // directory and otherwise against its parent.
        if (vector.size() > 1) {
            String s2;
            if (file.isDirectory()) {
                s2 = file.getPath();
                if (b) {
                    s2 = file.getParent();
                }
            }
            else {
                s2 = file.getParent();
            }
            this.collectFileNames(vector, codeFor, s2);
        }
        final Sequence[] extractItems = this.extractItems(vector);
        String s3;
        String s4;
        // A directory target saves into it with an empty base name. Otherwise the parent becomes
        // the directory and the chosen name is passed on, so a/b.txt yields directory a and name
        // b.txt.
        if (file.isDirectory()) {
            s3 = file.getPath();
            s4 = "";
            if (b) {
                s3 = file.getParent();
                s4 = file.getName();
            }
        }
        else {
            s3 = file.getParent();
            s4 = file.getName();
        }
        final String directory = FileUtils.normalizePath(s3);
        new SaveThread(extractItems, codeFor, directory, s4).start();
    }

    /**
     * Collects the first sequence of each wrapped item, keeping the item order.
     */
    private Sequence[] extractItems(final Vector vector) {
        final boolean b = AbstractExportAction.getStateFlag() != 0;
        final int size = vector.size();
        final Sequence[] array = new Sequence[size];
        for (int i = 0; i < size; ++i) {
            final DataWriter dataWriter = (DataWriter)vector.elementAt(i);
            if (b) {
                break;
            }
            array[i] = dataWriter.getItem(0).getSequence();
        }
        return array;
    }

    private void collectFileNames(final Vector vector, final int n, final String s) throws StatusException {
        final int size = vector.size();
        final String[] array = new String[size];
        final boolean b = AbstractExportAction.getStateFlag() != 0;
        int n2 = 0;
        while (true) {
            if (n2 < size) {
                // Builds each proposed file name from the sequence's name plus the suffix for type
                // code n; each item's sequence is cast to Sequence2.
                array[n2] = FileNames.appendTypeSuffix(((Sequence2)((DataWriter)vector.elementAt(n2)).getItem(0).getSequence()).getName(), n);
                ++n2;
                if (b) {
                    break;
                }
                continue;
            }
            // countMatches derives a number from the proposed names and directory s. If
            // confirmCount rejects it, the export aborts with StatusException.
            n2 = countMatches(array, s);
            break;
        }
        if (!confirmCount(n2)) {
            throw new StatusException(SaveCommand2.strings[13]);
        }
    }

    private void reloadItems(final Vector vector) {
        // Discards the current selection and refills it with wrapped entries for every sequence
        // the data manager holds.
        final Sequence2[] sequences = AlignIRApp.getDataManager().getSequences();
        vector.clear();
        vector.addAll(wrapEntries(sequences));
    }

    @Override
    String getDialogTitle() {
        return SaveCommand2.strings[1];
    }

    /**
     * Maps format names to type codes: 5→110, 15→120, 8→121, 2→130, 14→131. Any other name throws
     * FormatException with the name appended.
     */
    private int codeFor(final String anObject) throws FormatException {
        try {
            if (anObject.equals(SaveCommand2.strings[5])) {
                return 110;
            }
        }
        catch (FormatException ex) {
            throw ex;
        }
        try {
            if (anObject.equals(SaveCommand2.strings[15])) {
                return 120;
            }
        }
        catch (FormatException ex2) {
            throw ex2;
        }
        try {
            if (anObject.equals(SaveCommand2.strings[2])) {
                return 130;
            }
        }
        catch (FormatException ex3) {
            throw ex3;
        }
        try {
            if (anObject.equals(SaveCommand2.strings[8])) {
                return 121;
            }
        }
        catch (FormatException ex4) {
            throw ex4;
        }
        try {
            if (anObject.equals(SaveCommand2.strings[14])) {
                return 131;
            }
        }
        catch (FormatException ex5) {
            throw ex5;
        }
        throw new FormatException(SaveCommand2.strings[12] + anObject);
    }

    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        // A single-char chunk gets an extra XOR before the main pass.
        if (charArray.length < 2) {
            charArray[0] ^= '>';
        }
        return charArray;
    }

    /**
     * XORs each char with the key combined with a mask that cycles every seven positions, then
     * interns the result so that equal entries share one String.
     */
    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 83;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 62;
                    break;
            }
            array[i] ^= (char)(key ^ mask);
        }
        return new String(array).intern();
    }
}
