/*
 * Runs an external alignment program over a set of sequences and loads its results back into the
 * project model. run() fixes the order of steps. It first records each sequence's name and folder,
 * then exports the sequences to a fresh temporary input directory and builds the process command
 * line and environment. It then polls the process while updating progress, writes the captured
 * stdout and stderr to files derived from the output base name, and checks the output file count
 * against the input count. Finally it renames and re-adds the sequences and shows the output
 * files. The captured buffers, both temp directories, the runner and the nameMap/settingsMap pair
 * are instance state shared by these steps, and cleanUp in run's finally block deletes the temp
 * files whatever the outcome.
 */
package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

/**
 * Asynchronous task to align a set of sequences.
 *
 */
public class AlignmentTask2 extends BaseTask2 {

    /**
     * -1 while run() is working, 0 after success, -10 after a cancel handled by reportError, and
     * -20 after an error or an output check failure.
     */
    private int resultCode;

    // shared services etc.
    private ItemTree aligner;
    private ConfigSettings settings;
    private StatusMessageInterface statusMessage;

    // derived from settings
    private String baseName;
    private String sequenceOutputPath;
    private String alignmentOutputPath;

    // I/O
    private File inputDir;
    private String inputDirPath;
    private File outputDir;
    private String outputDirPath;
    private StringBuffer outputBuffer;
    private StringBuffer alignBuffer;

    // miscellaneous
    private boolean hasOptions;
    /**
     * Set together with reportRequested only in buildArguments, when options are enabled and an
     * extra parameter equals strings[46]; writeResults then also appends stdout and stderr to
     * reportPath.
     */
    private boolean reorderRequested;
    private boolean reportRequested;
    private String reportPath;
    /**
     * Settings key for a boolean that decides whether reportFailure shows its dialog; the dialog's
     * checkbox can switch it off for later runs.
     */
    private final String warningsKey;

    /**
     * Sequence name to folder, filled by prepareSequences and handed to the aligner only while
     * showResults runs its picker.
     */
    private Hashtable nameMap;
    private Hashtable settingsMap;
    private boolean showWarnings;

    /**
     * One static list of four ScanSettings built at class load; run() passes it to the status
     * dialog and getButtons returns this same instance.
     */
    private static Vector buttons;
    private static final String[] strings;

    /**
     * Only has an effect if called before run(), which reads the flag once to open the dialog and
     * again to close it.
     */
    public void setShowWarnings(boolean flag) {
        showWarnings = flag;
    }
    static {
        // Each decode loop walks a packed string of chunks: the first chunk's length is the
        // initial len, and after each chunk one char gives the next chunk's length, which the
        // following off++ skips. A loop runs only when its packed string is non-empty.
        String r[] = new String[66];
        int index = 0;
        // the string table is decoded in two groups with different keys
        String packed = "";
        int packedLength = "".length();
        int len = 7;
        int off = -1;
        if (packedLength > 0) while (true) {
            off++;
            r[index++] = decryptString(19, toXoredChars(packed.substring(off, off + len)));
            off += len;
            if (off >= packedLength) {
                break;
            }
            len = packed.charAt(off);
        }

        packed = "";
        packedLength = "".length();
        len = '4';
        off = -1;
        if (packedLength > 0) while (true) {
            off++;
            r[index++] = decryptString(16, toXoredChars(packed.substring(off, off + len)));
            off += len;
            if (off >= packedLength) {
                break;
            }
            len = packed.charAt(off);
        }
        strings = r;

        buttons = new Vector(4);
        ScanSettings button = new ScanSettings(strings[24],
                strings[21], false, false, 0);
        buttons.add(button);
        button = new ScanSettings(strings[47], strings[41],
                false, false, 0);

        buttons.add(button);
        button = new ScanSettings(strings[28], strings[37],
                false, false, 0);

        buttons.add(button);
        button = new ScanSettings(strings[50], strings[12],
                false, false, 0);

        buttons.add(button);
    }

    /**
     * Reads the shared services and the options flag once, so a later change to the settings does
     * not affect a task already built. Both output paths are the base name plus different
     * suffixes.
     */
    AlignmentTask2(Sequence2[] sequences) {
        aligner = AlignIRApp.getProjectModel();
        settings = AlignIRApp.getSettings();
        statusMessage = AlignIRApp.getStatusMessageInterface();

        baseName = settings.getOutputBaseName();
        sequenceOutputPath = baseName + strings[59];
        alignmentOutputPath = baseName + strings[19];

        hasOptions = settings.isOptionsEnabled();
        reportRequested = false;
        reorderRequested = false;
        reportPath = strings[0];
        warningsKey = strings[51];

        showWarnings = true;

        this.sequences = sequences;
    }

    @Override
    public void run() {
        resultCode = -1;
        String title = strings[5];
        String[] local = StringTable.getStrings();
        // Busy state 2 marks the work in progress; the finally block always resets it to 0.
        Application.setBusyState(2);
        if (showWarnings) {
            statusMessage.openDialog(strings[58], strings[44],
                    buttons);
        }

        try {
            statusMessage.setStatusText(strings[16]);
            statusMessage.startProgressIndicator(strings[62], true);
            // prepareSequences and prepareInputs both read the sequences field, so they must run
            // before it is cleared; seq keeps the array for processSequences.
            Sequence2 seq[] = prepareSequences();
            prepareInputs();
            sequences = null;
            statusMessage.stopProgressIndicator();

            // The buffers must exist before monitorProgress, because flushOutput and readStderr
            // append into them on every poll.
            outputBuffer = new StringBuffer();
            alignBuffer = new StringBuffer();
            prepareOutputs();
            monitorProgress();
            statusMessage.stopProgressIndicator();
            writeResults();
            // An output count check failure (code 9) sets -20 and skips processSequences; the
            // finally block still cleans up and resets the busy state.
            if (checkOutputs() == 9) {
                resultCode = -20;
                if (local != null) {
                    return;
                }
            }
            processSequences(seq);
            resultCode = 0;
        } catch (AbortException ex) {
            // Cancelling in monitorProgress throws AbortException, and reportError turns it into
            // -10 without the exception dialog.
            title = strings[38];
            reportError(title, ex);
        } catch (Exception ex) {
            title = strings[55];
            reportError(title, ex);
        } finally {
            sequences = null;
            cleanUp();
            if (showWarnings) {
                statusMessage.closeDialog();
            }

            // title is still the success text unless one of the catch blocks replaced it.
            statusMessage.setStatusText(title);
            AlignIRApp.taskCompleted();
            Application.setBusyState(0);
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Sets resultCode from the exception type and shows the exception dialog for failures that are
     * not aborts.
     */
    private void reportError(String message, Exception ex) {
        String[] local = StringTable.getStrings();
        if (ex instanceof AbortException) {
            resultCode = -10;
            if (local != null) {
                return;
            }
        }

        resultCode = -20;
        AlignIRApp.showException(ex, message, strings[60]);
    }

    @Override
    protected void prepareInputs()
            throws IOException, AppIOException, AbortException, StatusException, FormatException3 {
        // Wraps each sequence in a DataWriter and exports them all in one call into a new temp
        // directory. A SequenceException from the export is ignored, so the run goes on to the
        // process step with whatever files were written.
        Sequence2[] array = sequences;
        String[] local = StringTable.getStrings();
        inputDir = createTempDir();
        inputDirPath = buildCommand(inputDir);
        int total = array.length;
        statusMessage.setProgressIndicatorMaximum(total);
        Vector sequences = new Vector();
        export: {
            for (int i = 0; i < array.length; i++) {
                DataWriter w = new DataWriter(array[i]);
                sequences.add(w);
                if (local == null) {
                    break export;
                }
            }
            try {
                AlignmentExporter4.getInstance().exportAll(sequences,
                        inputDir);
            } catch (SequenceException ex) {
            }
        }
        // The output directory is created only after the export, and its command-form path goes
        // into the argument list.
        outputDir = createTempDir();
        outputDirPath = buildCommand(outputDir);
    }

    @Override
    protected void prepareOutputs() throws IOException {
        // The ProcessRunner built here is the one that monitorProgress, flushOutput and
        // writeResults read from.
        String[] args = buildArguments();
        String[] env = buildEnvironment();
        runner = new ProcessRunner(args, env);
    }

    /**
     * The layout is executable, flag, input dir, flag, output dir, then optionally the report path
     * and a generated code, then the extra tokens. For example, with options on and extras "-a
     * -b", first is 7, pCount is 2, the array has length 9, and the tokens land at indexes 7 and
     * 8.
     */
    private String[] buildArguments() {
        String[] local = StringTable.getStrings();
        int first = 5;
        int param = 298;

        // param becomes 299, and the seed is advanced with 299 + 17 + 1 = 317; the result is used
        // only for args[6] when options are on.
        ++param;
        param = CodeGenerator.advanceSeed(param + 17 + 1);
        String[] genericParams = splitSettingsTokens();
        int pCount = 0;

        if (genericParams != null) {
            pCount = genericParams.length;
        } else if (local == null) {
            pCount = genericParams.length;
        }

        if (hasOptions) {
            first += 2;
        }

        String[] args = new String[first + pCount];
        args[0] = settings.getExecutablePath();
        args[1] = strings[57];
        args[2] = inputDirPath;
        args[3] = strings[65];
        args[4] = outputDirPath;
        if (hasOptions) {
            args[5] = reportPath;
            args[6] = CodeGenerator.currentCode(param);
            CodeGenerator.advanceSeed(0);
        }
        for (int i = 0; i < pCount; ++i) {
            if (local == null) {
                return args;
            }
            args[first + i] = genericParams[i];
            if (hasOptions) {
                if (genericParams[i].equals(strings[46])) {
                    reorderRequested = true;
                    reportRequested = true;
                }
            }
        }
        return args;
    }

    /**
     * Returns null when the extras are null or empty, otherwise the whitespace-separated tokens
     * from StringTokenizer's default delimiters. For example, "-a  -b" gives ["-a", "-b"].
     */
    private String[] splitSettingsTokens() {
        String[] local = StringTable.getStrings();
        String extras = settings.getExtraParameters();
        String[] tokens = null;

        if (extras != null) {
            if (extras.length() >= 1) {
                StringTokenizer tokenizer = new StringTokenizer(extras);
                tokens = new String[tokenizer.countTokens()];
                for (int i = 0; i < tokens.length; ++i) {
                    if (local == null) {
                        return tokens;
                    }
                    tokens[i] = tokenizer.nextToken();
                }
            }
        }
        return tokens;
    }

    /**
     * Builds a one-entry environment array whose entry is a fixed prefix followed by the
     * configured value.
     */
    private String[] buildEnvironment() {
        String env[] = new String[1];
        env[0] = strings[36]
                + settings.getEnvironmentValue();
        return env;
    }

    @Override
    protected void monitorProgress() throws AbortException {
        String[] local = StringTable.getStrings();
        // The progress maximum is the number of exported input files.
        String[] inputNames = inputDir.list();
        int inputCount = inputNames == null ? 0 : inputNames.length;
        statusMessage.setProgressIndicatorMaximum(inputCount);
        int timerInterval;

        // larger jobs are polled less often
        if (inputNames.length > 500 && local != null) {
            timerInterval = 1000;
        } else if (inputNames.length > 50 && local != null) {
            timerInterval = 750;
        } else if (inputNames.length > 20 && local != null) {
            timerInterval = 500;
        } else {
            timerInterval = 250;
        }

        // Each pass sleeps, checks for a user cancel (which kills the process and throws
        // AbortException), then drains stdout and stderr into the buffers. The progress value is
        // the number of output files plus the error markers found in stdout, so failed inputs
        // still advance the bar; 8 outputs and 2 markers give 10.
        while (runner.isFinished()) {
            try {
                Thread.sleep(timerInterval);
                if (statusMessage.isProcessCanceled()) {
                    runner.kill();
                    throw new AbortException();
                }
            } catch (InterruptedException ex) {
                // An interrupted sleep skips the rest of that pass and polls again.
                if (local != null) {
                    continue;
                }
                break;
            }

            flushOutput();
            try {
                runner.readStderr(alignBuffer);
            } catch (IOException ex) {
            }
            String[] list = outputDir.list();
            int completed = list == null ? 0 : list.length;

            completed += countErrors();
            statusMessage.setProgressValue(completed);
        }
    }

    /**
     * Counts both error markers over all stdout captured so far, so the total never falls between
     * polls.
     */
    private int countErrors() {
        String s = outputBuffer.toString();
        int count = countOccurrences(s, strings[9]);

        count += countOccurrences(s, strings[27]);
        return count;
    }

    /**
     * Counts non-overlapping matches by resuming the search just past each hit. For example,
     * "aaaa" searched for "aa" gives 2. It returns 0 for a null source, a null pattern or an empty
     * pattern.
     */
    private int countOccurrences(String source, String what) {
        String[] local = StringTable.getStrings();
        if (source != null) {
            if (what != null) {
                if (what.length() >= 1) {
                    int len = what.length();
                    int sLen = source.length();
                    int found = 0;
                    int from = 0;
                    while (from < sLen - 1) {
                        int foundAt = source.indexOf(what, from);
                        if (local == null) {
                            return foundAt;
                        }
                        if (foundAt < 0) {
                            break;
                        }
                        ++found;
                        from = foundAt + len;
                    }
                    return found;
                }
            }
        }

        return 0;
    }

    @Override
    protected int checkOutputs() {
        // Any of three checks sets error code 9: the input listing is null, there are no output
        // files, or the output count differs from the input count. For example, 5 inputs and 4
        // outputs put both counts into the message.
        StringBuffer message = new StringBuffer();
        message.append(strings[53]);
        int errorCode = 0;
        String[] local = StringTable.getStrings();
        String[] inputs = inputDir.list();
        String[] outputs = outputDir.list();

        checks: {
            if (inputs == null) {
                message.append(strings[8]);
                errorCode = 9;
                if (local != null) {
                    break checks;
                }
            }
            if (outputs == null || outputs.length == 0) {
                message.append(strings[35]);
                errorCode = 9;
                if (local != null) {
                    break checks;
                }
            }
            if (outputs.length != 1 * inputs.length) {
                message.append(strings[7] + outputs.length
                        + strings[48] + inputs.length
                        + strings[40]);
                errorCode = 9;
            }
        }

        // On failure the message is shown at level 3, then extended with the sequence output path
        // and shown in a dialog keyed by describeFailure's result.
        if (errorCode != 0) {
            String toDisable = describeFailure(message);
            statusMessage.showMessage(message.toString(), 3);
            message.append(strings[64] + sequenceOutputPath
                    + "");
            showResultDialog(errorCode, message.toString(),
                    toDisable);
        }
        return errorCode;
    }

    /**
     * Drains stdout first, then tests known markers in a fixed priority order; the first hit
     * appends its explanation and returns its warning key. It returns null when none matches.
     */
    private String describeFailure(StringBuffer b) {
        String warningKey = null;
        flushOutput();
        String s = outputBuffer.toString();

        if (s.indexOf(strings[42]) > -1) {
            b.append(strings[34]);
            warningKey = strings[52];
        } else if (s.indexOf(strings[49]) > -1) {
            b.append(strings[20]);
            warningKey = strings[22];
        } else if (s.indexOf(strings[29]) > -1) {
            b.append(strings[4]);
            warningKey = strings[31];
        } else if (s.indexOf(strings[56]) > -1) {
            b.append(strings[32]);
            warningKey = strings[2];
        } else if (s.indexOf(strings[15]) > -1) {
            b.append(strings[14]);
            warningKey = strings[63];
        } else if (s.indexOf(strings[26]) > -1) {
            b.append(strings[39]);
            warningKey = strings[11];
        }
        return warningKey;
    }

    /**
     * checkOutputs passes only code 9, so that path always uses the strings[61] title and sets
     * resultCode to -20.
     */
    private void showResultDialog(int err, String message, String key) {
        String[] local = StringTable.getStrings();
        String title;
        if (err == 1) {
            title = strings[43];
            if (local == null) {
                title = strings[61];
                resultCode = -20;
            }
        } else {
            title = strings[61];
            resultCode = -20;
        }
        new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0,
                false, key);
    }

    /**
     * Writes only when the base name is writable. Stdout goes to the sequence path and stderr to
     * the alignment path, each first appended to reportPath when requested. An IOException reports
     * one failure and returns; a base name that is not writable reports a different message.
     */
    private void writeResults() {
        String[] local = StringTable.getStrings();
        boolean success = true;

        if (FileUtils.isWritable(baseName)) {
            try {
                flushOutput();
                if (reportRequested) {
                    appendFile(reportPath, outputBuffer);
                }
                writeFile(sequenceOutputPath, outputBuffer);
                runner.readStderr(alignBuffer);
                if (reorderRequested) {
                    appendFile(reportPath, alignBuffer);
                }
                writeFile(alignmentOutputPath, alignBuffer);
            } catch (IOException ioe) {
                reportFailure(strings[17]
                        + settings.getOutputBaseName() + strings[18]);
                success = false;
                if (local != null) {
                    return;
                }
            }
        } else {
            success = false;
        }

        if (!success) {
            reportFailure(strings[6]
                    + settings.getOutputBaseName() + strings[33]);
        }
    }

    @Override
    void reportFailure(String key) {
        if (settings.getBoolean(warningsKey, true)) {
            String message = strings[25];
            WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(),
                    message, key, 2, false);

            boolean write = true;
            write = !dlg.isCheckBoxSelected();
            settings.setBoolean(warningsKey, write);
        }
    }

    /**
     * Appends whatever stdout is available; read errors are printed rather than thrown so that
     * polling and result writing carry on.
     */
    private void flushOutput() {
        try {
            runner.readStdout(outputBuffer);
        } catch (IOException ex) {
            System.err.println(ex);
        }
    }

    /**
     * Replaces the file's contents with the whole buffer.
     */
    private void writeFile(String path, StringBuffer buffer) throws IOException {
        File f = new File(path);
        BufferedWriter w = new BufferedWriter(new FileWriter(f));
        w.write(buffer.toString());
        w.close();
    }

    /**
     * The aligner stays disabled while sequences are renamed and re-added, and is re-enabled after
     * the result picker finishes.
     */
    private void processSequences(Sequence2[] array) {
        aligner.setAllEnabled(false);
        applyEdits(array);
        updateNames(array);
        statusMessage.setProgressValue(50);
        ItemList itemList = new ItemList();
        itemList.addSequences(array);
        aligner.addItems(array, true);
        statusMessage.stopProgressIndicator();
        showResults();
        aligner.setAllEnabled(true);
    }

    /**
     * Pairs every output file name with the same output directory path. The name and settings maps
     * are installed on the aligner only while picker.run() executes, then both the fields and the
     * aligner's references are set back to null.
     */
    private void showResults() {
        String[] outputNames = outputDir.list();
        String path[] = new String[outputNames.length];
        String[] local = StringTable.getStrings();

        for (int i = 0; i < path.length; ++i) {
            path[i] = outputDirPath;
            if (local == null) {
                break;
            }
        }

        FilePicker picker = new FilePicker(AlignIRApp.getMainFrame(), path,
                outputNames);
        aligner.setFolderMap((Map) nameMap);
        aligner.setNameTable(settingsMap);
        picker.run();
        nameMap = null;
        settingsMap = null;
        aligner.setFolderMap((Map) nameMap);
        aligner.setNameTable(settingsMap);
    }

    /**
     * Refreshes the open frames for the sequences, and closes those matching the sequences'
     * folders only when there are any.
     */
    private void applyEdits(Sequence2[] array) {
        WorkspaceDesktop window = AlignIRApp.getWorkspaceDesktop();
        window.updateFrames(array);
        Sequence2[] sources = aligner.getFoldersOf(array);
        if (sources.length > 0) {
            window.closeMatching(sources);
        }
    }

    /**
     * Renames each sequence to the name the aligner registers for its old name plus a suffix. The
     * indicator flag is true on every modulus-th item, so a modulus of 10 flags items 0, 10, 20
     * and so on.
     */
    private void updateNames(Sequence2[] array) {
        int nameTables = array.length;
        int modulus = statusMessage.toDisplayValue(nameTables);
        String[] local = StringTable.getStrings();

        for (int i = 0; i < nameTables; ++i) {
            Sequence2 s = array[i];
            String where = s.getName();
            String newName = aligner.getRegisteredName(where + strings[30]);

            boolean flag = i % modulus == 0 ? true : false;
            String text = strings[13] + where
                    + strings[3] + newName + strings[54];

            statusMessage.showIndicator(text, flag);
            s.setName(newName);
            s.refresh();
            if (local == null) {
                break;
            }
        }
    }

    @Override
    protected void cleanUp() {
        deleteFiles(inputDir);
        deleteFiles(outputDir);
    }

    /**
     * Deletes only the direct children of the directory and returns early for a null directory, an
     * unreadable listing or an empty listing. The directory itself is left to the deleteOnExit set
     * up by createTempDir.
     */
    private void deleteFiles(File dir) {
        int totalFiles = 0;
        int totalFailures = 0;
        String[] local = StringTable.getStrings();
        if (dir == null) {
            return;
        }

        String[] children = dir.list();
        if (children == null) {
            return;
        }
        if (children.length == 0) {
            return;
        }

        for (int i = 0; i < children.length; ++i) {
            File file = new File(dir, children[i]);
            if (file.delete()) {
                ++totalFiles;
                if (local != null) {
                    continue;
                }
            }

            ++totalFailures;
            if (local == null) {
                break;
            }
        }
    }

    @Override
    protected File createTempDir() throws IOException {
        File temp = File.createTempFile(strings[10],
                strings[1]);
        if (temp == null) {
            throw new IOException(strings[23]);
        }

        String path = temp.getPath();
        temp.delete();
        File dir = new File(path);

        if (dir.mkdir()) {
            dir.deleteOnExit();
            return dir;
        }

        throw new IOException(strings[45] + path);
    }

    /**
     * The map is sized to twice the sequence count. A duplicate name keeps the folder of the last
     * sequence with that name, because Hashtable.put replaces the earlier entry. The same array is
     * returned unchanged.
     */
    private Sequence2[] prepareSequences() {
        String[] local = StringTable.getStrings();

        nameMap = new Hashtable(sequences.length * 2);
        settingsMap = aligner.getNameRegistry().collectSettings(sequences);

        for (int i = 0; i < sequences.length; ++i) {
            Sequence2 seq = sequences[i];
            if (local == null) {
                break;
            }
            nameMap.put(seq.getName(), aligner.getFolderOf(seq));
        }

        return sequences;
    }

    public static Vector getButtons() {
        return buttons;
    }

    @Override
    protected boolean outputMissing() {
        pathToCheck = settings.getExecutablePath();
        boolean missing = true;
        File d = new File(pathToCheck);
        if (d.exists()) {
            missing = false;
        }
        return missing;
    }

    /**
     * Only a one-char input is changed, by XOR with 0x11; longer input is returned as is.
     */
    private static char[] toXoredChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            int key = '\u0011';
            data[0] ^= key;
        }
        return data;
    }

    /**
     * XORs each char with the given key combined with a value chosen by position modulo 7, and
     * returns the interned result.
     */
    private static String decryptString(int key, char data[]) {
        int i = 0;
        int d = data.length;
        int k;
        for (; d > i; i++) {
            switch (i % 7) {
            case 0:
                k = 88;
                break;

            case 1:
                k = 59;
                break;

            case 2:
                k = 109;
                break;

            case 3:
                k = 70;
                break;

            case 4:
                k = 84;
                break;

            case 5:
                k = 107;
                break;

            default:
                k = 17;
                break;
            }
            data[i] = (char) (data[i] ^ (key ^ k));
        }

        return new String(data).intern();
    }
}
