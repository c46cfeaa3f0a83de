/*
 * Runs an external tool over the current document's items. It picks one of two layouts depending
 * on whether a marker file exists under the user's home directory, and builds the tool and
 * work-file paths from a base name. It checks that each item's exported name leads back to that
 * same item, then writes the items into a temporary work directory and builds a command line.
 * While the process runs it polls the output and drives a cycling progress bar, then validates the
 * output, reads results and deletes the work directory. The hooks share state through fields:
 * buildManifest sets workDir and cacheDir, which buildArguments, validateInstall and cleanup use,
 * and buildArguments sets listFile, which validateInstall checks.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.Platform;
import seq.utilities.SizeException;

public class InstallTask extends BaseTask2
{
    /**
     * Assigned from table entry 11 in the static initializer and used as the title of every
     * warning dialog this task opens.
     */
    public static String dialogTitle;
    protected String baseName;
    protected String cacheDir;
    protected String fileName;
    protected String tempName;
    protected File workDir;
    /**
     * Set to twice the item count in buildManifest (5 items give 10), then reset to 100 when
     * processQueue starts polling.
     */
    private int progressMax;
    /**
     * True when isLocalInstall returned false at construction. It is fixed for this task's life,
     * while the static methods check the marker file again on each call.
     */
    private boolean useLocal;
    /**
     * Static, so it applies to every instance and every static query. It only changes the outcome
     * while a shutdown is pending.
     */
    private static boolean forceLocal;
    /**
     * Filled once by the static initializer; every use below reads a fixed index, so entry
     * positions must not move.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Each pass takes a chunk whose length is the character just after the previous chunk,
        // passes it to decodeString with key 11 or 117, and stores it at the next index, so the
        // order of chunks fixes the indices.
        final String[] decoded = new String[36];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int pos = -1;
    if (length > 0) outer:
        while (true) {
            int key = 11;
            ++pos;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                final String value = decodeString(key, toCharArrayXor(chunk));
                switch (state) {
                    case 0: {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                    }
                }
                key = 117;
                ++pos;
                chunk = encoded.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
        strings = decoded;
        // Must come after strings is assigned, because it reads from the table.
        dialogTitle = InstallTask.strings[11];
        InstallTask.forceLocal = false;
    }
    
    public static void setForceLocal(final boolean b) {
        InstallTask.forceLocal = b;
    }
    
    /**
     * Base and display names must be chosen before initPaths, because every path it builds starts
     * from baseName.
     */
    InstallTask() {
        final String[] flags = ControlFlags.get();
        // Inverted: useLocal is true when the marker file is absent, which selects entry 33 as the
        // base name.
        this.useLocal = !isLocalInstall();
        if (this.useLocal) {
            this.baseName = InstallTask.strings[33];
            super.displayName = this.baseName;
            if (flags == null) {
                this.baseName = InstallTask.strings[23];
                super.displayName = InstallTask.strings[5];
            }
        }
        else {
            this.baseName = InstallTask.strings[23];
            super.displayName = InstallTask.strings[5];
        }
        this.initPaths();
        this.initialize();
    }
    
    @Override
    protected String getToolDirectory() {
        return FileUtils.toDirectoryPath(ConfigSettings.getInstallDirectory());
    }
    
    /**
     * Builds home dir plus lowercased entry 23, with the Mac suffix entry 15. This equals
     * markerPath when entry 23 was chosen as the base name.
     */
    static boolean isLocalInstall() {
        final String s = getHomeDir();
        final File file = new File(s, InstallTask.strings[23].toLowerCase() + (Platform.isMac() ? InstallTask.strings[15] : ""));
        // forceLocal only overrides the file check while a shutdown is pending; otherwise the
        // answer is just whether the file exists.
        if (InstallTask.forceLocal && Application.isShutdownPending()) {
            return false;
        }
        return file.exists();
    }
    
    public static String getFolderName() {
        return isLocalInstall() ? InstallTask.strings[5] : InstallTask.strings[33];
    }
    
    public static String getLibraryPath() {
        return getFolderName() + InstallTask.strings[22];
    }
    
    /**
     * Export names longer than this are cut in processItem, and the limit is quoted in the
     * conflict message shown by processEntries.
     */
    protected int getMaxNameLength() {
        if (isLocalInstall()) {
            return 127;
        }
        return 30;
    }
    
    /**
     * Callers append names directly onto this string, as in isLocalInstall and initPaths.
     */
    protected static String getHomeDir() {
        return FileUtils.toDirectoryPath(ConfigSettings.getUserDir().getAbsolutePath());
    }
    
    /**
     * sourcePath and targetPath sit under the tool directory, while fileName and listPath are bare
     * names that buildArguments later resolves against cacheDir.
     */
    protected void initPaths() {
        super.secondaryName = InstallTask.strings[0];
        super.primaryName = InstallTask.strings[1];
        super.checkName = InstallTask.strings[29];
        super.retryCount = 3;
        super.sourcePath = this.getToolDirectory() + this.baseName + InstallTask.strings[16];
        super.targetPath = this.getToolDirectory() + this.baseName + InstallTask.strings[9];
        this.fileName = this.baseName + InstallTask.strings[10];
        super.listPath = this.baseName + InstallTask.strings[35];
        this.tempName = this.baseName + InstallTask.strings[31];
        super.outputPath = this.baseName + InstallTask.strings[7];
        super.markerPath = getHomeDir() + this.baseName.toLowerCase();
        if (Platform.isMac()) {
            super.markerPath += InstallTask.strings[15];
        }
    }
    
    /**
     * If any item fails the name check, processEntries throws and execute is never reached.
     */
    @Override
    public void run() {
        try {
            this.processEntries();
            this.execute();
        }
        catch (TaskException ex) {
            // the failure has already been shown to the user
        }
    }
    
    /**
     * Both failure kinds are shown in a dialog and sent to the monitor at level 4.
     * SequenceNameException is rethrown as TaskException so that run's single catch handles it.
     */
    private void processEntries() throws TaskException {
        final String[] flags = ControlFlags.get();
        try {
            for (int i = 0; i < super.items.length; ++i) {
                this.processItem(super.items[i]);
                if (flags == null) {
                    return;
                }
            }
        }
        catch (TaskException ex) {
            final String message = new StringBuilder().append(InstallTask.strings[19]).append(super.displayName).append(InstallTask.strings[30]).append(ex.getMessage()).append(InstallTask.strings[17]).append(this.getMaxNameLength()).append(InstallTask.strings[8]).toString();
            new WarningDlg(AlignIRApp.getMainFrame(), InstallTask.dialogTitle, message, 0, false);
            super.monitor.showMessage(message, 4);
            throw ex;
        }
        catch (SequenceNameException ex) {
            final String message = new StringBuilder().append(InstallTask.strings[13]).append(super.displayName).append(InstallTask.strings[30]).append(ex.getMessage()).append(InstallTask.strings[20]).toString();
            new WarningDlg(AlignIRApp.getMainFrame(), InstallTask.dialogTitle, message, 0, false);
            super.monitor.showMessage(message, 4);
            throw new TaskException(this, message);
        }
    }
    
    /**
     * A null export name means the item is not registered, and it is skipped. If the name is too
     * long it is cut: with a limit of 30, a 40-character name becomes its first 30 characters and
     * the truncation flag is set.
     */
    protected void processItem(final Sequence sequence) throws TaskException, SequenceNameException {
        final String exportName = AlignIRApp.getCurrentDocument().getNameRegistry().nameOf(sequence);
        final String[] flags = ControlFlags.get();
        if (exportName == null) {
            return;
        }
        String g;
        boolean b;
        if (exportName.length() > this.getMaxNameLength()) {
            g = exportName.substring(0, this.getMaxNameLength());
            b = true;
            if (flags == null) {
                g = exportName;
                b = false;
            }
        }
        else {
            g = exportName;
            b = false;
        }
        final Sequence b2 = AlignIRApp.getCurrentDocument().findItemLoose(g, b);
        // No match, or a match with another item, is a conflict. It is raised as TaskException
        // only when the name was cut, so the caller's message can mention the length limit.
        if (b2 == null) {
            throw new SequenceNameException(this, InstallTask.strings[18] + sequence.getName() + "");
        }
        if (b2 == sequence) {
            return;
        }
        if (b) {
            throw new TaskException(this, InstallTask.strings[18] + sequence.getName() + InstallTask.strings[25] + b2.getName() + "");
        }
        throw new SequenceNameException(this, InstallTask.strings[18] + sequence.getName() + InstallTask.strings[25] + b2.getName() + "");
    }
    
    /**
     * The tool counts as installed exactly when the file at markerPath exists.
     */
    @Override
    protected boolean isToolMissing() {
        return !new File(super.markerPath).exists();
    }
    
    /**
     * Only Sequence2 items add a name and key, so those two vectors can be shorter than items,
     * while every item gets a DataWriter.
     */
    @Override
    protected void buildManifest() throws IOException, AppIOException, AbortException, StatusException, FormatException3 {
        this.workDir = this.createWorkDir();
        this.cacheDir = this.getDirectoryPath(this.workDir);
        this.progressMax = 2 * super.items.length;
        super.monitor.setProgressIndicatorMaximum(this.progressMax);
        super.sequenceNames = new Vector<>(super.items.length);
        final String[] flags = ControlFlags.get();
        super.sequenceKeys = new Vector<>(super.items.length);
        final Vector<DataWriter> anotherVector = new Vector<>();
        // Compact preparation runs before any writer is built.
        if (super.settings.isCompact()) {
            this.prepareCompact();
        }
        for (int i = 0; i < super.items.length; ++i) {
            anotherVector.add(new DataWriter(super.items[i]));
            if (super.items[i] instanceof Sequence2) {
                super.sequenceNames.add(super.items[i].getName());
                super.sequenceKeys.add(super.items[i].getKey());
            }
            if (flags == null) {
                break;
            }
        }
        // This input file is what buildArguments later passes to the tool by its absolute path.
        final File file = new File(this.cacheDir, this.fileName);
        AlignmentExporter4.getInstance().saveFile(anotherVector, file);
    }
    
    /**
     * Needs the cacheDir set by buildManifest, so it must run after it.
     */
    @Override
    protected void initQueue() throws IOException {
        final String[] args = this.buildArguments();
        super.runner = new ProcessRunner(args);
    }
    
    /**
     * The first argument is markerPath, used as the executable. Next come mode switches, the input
     * file after option 24, the list file after option 32, then more switches and the options from
     * addOptions.
     */
    protected String[] buildArguments() {
        final String[] flags = ControlFlags.get();
        final int n = 6;
        final String trim = new File(this.cacheDir, this.fileName).getAbsolutePath().trim();
        // Stored on the task as a side effect; validateInstall later treats a missing list file as
        // failure.
        super.listFile = new File(this.cacheDir, super.listPath).getAbsolutePath().trim();
        String s;
        if (Platform.isMac() && this.useLocal) {
            s = "";
            if (flags == null) {
                s = "";
            }
        }
        else {
            s = "";
        }
        // The size given is only the starting capacity; the vector grows as options are added.
        final Vector<String> vector = new Vector<String>(n + 4);
        vector.add(super.markerPath.trim());
        if (this.useLocal) {
            vector.add(s + InstallTask.strings[12]);
            if (flags == null) {
                vector.add(s + InstallTask.strings[4]);
            }
        }
        else {
            vector.add(s + InstallTask.strings[4]);
        }
        vector.add(s + InstallTask.strings[24] + trim);
        vector.add(s + InstallTask.strings[32] + super.listFile);
        if (this.useLocal) {
            vector.add(s + InstallTask.strings[34]);
            vector.add(s + InstallTask.strings[27]);
            if (flags != null) {
                this.addOptions(InstallTask.strings[26], vector);
                final String[] array = new String[vector.size()];
                vector.copyInto(array);
                return array;
            }
        }
        vector.add(s + InstallTask.strings[6]);
        vector.add(s + InstallTask.strings[2]);
        this.addOptions(InstallTask.strings[26], vector);
        final String[] array = new String[vector.size()];
        vector.copyInto(array);
        return array;
    }
    
    /**
     * Progress is not tied to the tool's real state. Every 500 ms it rises by 20 out of 100 and
     * resets to 0 on reaching 90, so it cycles 0, 20, 40, 60, 80, 0.
     */
    @Override
    protected void processQueue() throws AbortException, IOException {
        this.progressMax = 100;
        final String[] flags = ControlFlags.get();
        super.monitor.setProgressIndicatorMaximum(this.progressMax);
        final int n = this.progressMax / 5;
        int n2 = 0;
        super.monitor.setProgress(n2);
        boolean b = false;
        final int n3 = 500;
        final int n4 = 250;
        final int n5 = 10;
        final int n6 = 200;
        long b2 = System.currentTimeMillis();
        this.pause(n4);
        while (true) {
            if (!super.runner.isFinished()) {
                break;
            }
            // Cancelling kills the process before AbortException, so the tool is not left running.
            final boolean canceled = super.monitor.isProcessCanceled();
            if (flags == null) {
                return;
            }
            if (canceled) {
                super.runner.kill();
                throw new AbortException();
            }
            try {
                final int n7 = this.readOutput();
                // Sleeps 200 ms when no output was read and 10 ms when some was, so fast output is
                // drained quickly.
                if (n7 <= 0) {
                    this.pause(n6);
                    if (flags == null) {
                        this.pause(n5);
                    }
                }
                else {
                    this.pause(n5);
                }
                if (System.currentTimeMillis() - b2 > n3) {
                    n2 += n;
                    if (n2 >= this.progressMax * 0.9) {
                        n2 = 0;
                    }
                    super.monitor.setProgress(n2);
                    b2 = System.currentTimeMillis();
                }
                continue;
            }
            catch (IOException ex) {
                // The flag passed here tells reportReadError whether a read error was already
                // reported; it stays true after the first one.
                this.reportReadError(b, ex);
                b = true;
                if (flags != null) {
                    continue;
                }
            }
            break;
        }
        // A last read collects output produced after the final poll.
        try {
            this.readOutput();
        }
        catch (IOException ex) {
            this.reportReadError(b, ex);
        }
    }
    
    /**
     * Returns 0 on success, or 9 if the work directory can't be listed or the list file is
     * missing. When both fail, the second message replaces the first before the source and target
     * paths are appended.
     */
    @Override
    protected int validateInstall() {
        int n = 0;
        if (this.workDir.list() == null) {
            super.statusMessage = InstallTask.strings[21];
            n = 9;
        }
        if (!new File(super.listFile).exists()) {
            super.statusMessage = super.displayName + InstallTask.strings[3];
            n = 9;
        }
        if (n != 0) {
            super.statusMessage += InstallTask.strings[28] + super.sourcePath + InstallTask.strings[14] + super.targetPath + "";
            this.reportFailure();
        }
        return n;
    }
    
    /**
     * The mode fixed at construction decides how results are read.
     */
    @Override
    protected int loadResults() throws AppIOException, SizeException, IOException, DialogException, AbortException {
        return this.readResults(this.isLocalMode());
    }
    
    boolean isLocalMode() {
        return this.useLocal;
    }
    
    /**
     * The input and list files are resolved against cacheDir, which comes from workDir, so results
     * must be loaded before this runs.
     */
    @Override
    protected void cleanup() {
        this.deleteDirectory(this.workDir);
        super.items = null;
    }
    
    /**
     * An empty copy leaves results as it was instead of replacing it with an empty list.
     */
    @Override
    protected void storeResults(final ItemList list) {
        final ItemList d = list.copy();
        if (!d.isEmpty()) {
            super.results = new ResultList();
            super.results.setItems(d);
        }
    }
    
    /**
     * Only single-character strings are changed, XORed with 0x1b; longer strings are returned as
     * they are.
     */
    private static char[] toCharArrayXor(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u001b';
        }
        return charArray;
    }
    
    /**
     * Each character is XORed with the key combined with a value that repeats every 7 positions.
     * For example, position 8 uses 8 % 7 = 1, giving 52, and with key 11 the mask is 11 ^ 52 = 63.
     * Results are interned.
     */
    private static String decodeString(final int key, final char[] array) {
        for (int length = array.length, j = 0; j < length; ++j) {
            int n2;
            switch (j % 7) {
                case 0: {
                    n2 = 11;
                    break;
                }
                case 1: {
                    n2 = 52;
                    break;
                }
                case 2: {
                    n2 = 74;
                    break;
                }
                case 3: {
                    n2 = 27;
                    break;
                }
                case 4: {
                    n2 = 97;
                    break;
                }
                case 5: {
                    n2 = 21;
                    break;
                }
                default: {
                    n2 = 27;
                    break;
                }
            }
            array[j] = (char) (array[j] ^ (key ^ n2));
        }
        return new String(array).intern();
    }
}
