package seq;

import java.awt.Dialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.Platform;
import seq.utilities.SearchOptions;
import seq.utilities.SizeException;

// Manages a sequence alignment analysis task from start to finish.
public class AlignTask6 extends BaseTask2 {

    private static final String[] strings;

    // Decodes the string table when the class is loaded.
    static {
        String[] decoded = new String[93];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0016';
        int pos = -1;
        if (packedLength > 0) outer: while (true) {
            int key = 102;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '+';
                        pos = -1;
                        break;
                }
                key = 104;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    protected String reportName;
    protected String listName;
    protected String workDir;
    private String listPath;

    private String baseSuffix = strings[83];
    private File rootDir;
    SequenceSettings performing;

    AlignTask6(SequenceSettings config) throws IOException {

        baseName = strings[47];
        this.performing = config;
        rootDir = getRootDir();
        workDir = resolvePath(rootDir);
        initPaths();
    }

    @Override
    public void run() {
        execute();
    }

    @Override
    void writeParamFile() throws IOException, FormatException3, StatusException {

        Sequence source = sequences[0];
        int cols = performing.getColumns();
        PropertiesWriter pw = new PropertiesWriter(workDir, reportName);

        try {
            pw.writeProperty(strings[77], source.getName());
            String ext = String.valueOf(source.getLength());
            pw.writeProperty(strings[49], ext);
            String file = strings[36];
            final int i = source.findPosition(performing.getCaption());
            int j = source.findPosition(performing.getTooltip());
            int v = source.getColumn(i);
            int k = source.getColumn(j);
            int p = k - v + 1;
            String arg = v + "" + p;
            int qw = performing.getIndex();
            String port;

            if (qw == 1) {
                port = strings[72];
                pw.writeProperty(strings[57], arg);
                cols = p / Integer.parseInt(performing.getPattern()) + 10;
            } else if (!performing.getSnapEnabled()) {
                port = strings[25];
                file = p + "" + p;
                pw.writeProperty(strings[2], arg);
            } else {
                port = strings[66];
                pw.writeProperty(strings[57], arg);
                int insetVal = Integer.parseInt(performing.getTitle());
                int startBound = v;
                int endBound = k;
                int maxBound = source.getAlignedLength();
                if (performing.getVisible()) {
                    startBound = v - insetVal;
                    if (startBound < 0) {
                        startBound = 0;
                    }
                }
                if (performing.getEnabled()) {
                    endBound = k + insetVal;
                    if (endBound >= maxBound)
                        endBound = maxBound - 1;
                }
                String rangeStr = startBound + "" + (endBound - startBound + 1);
                pw.writeProperty(strings[2], rangeStr);
                file = p + "" + (p + insetVal * 2);
            }

            pw.writeProperty(strings[56], port);
            writeRangeParams(cols, pw);

            if (qw == 0) {
                pw.writeProperty(strings[78], file);
                pw.writeInt(strings[87], 1);
            } else if (qw == 1) {
                pw.writeProperty(strings[3], performing.getLabel());
                pw.writeProperty(strings[58], performing.getPattern());
                pw.writeProperty(strings[23], performing.getSeparator());
                pw.writeProperty(strings[37], performing.getFormat());
                pw.writeInt(strings[87], 0);
            }
            writeSettings(pw);

            if (performing.getLocked()) {
                writeViewParams(pw);
            }

            pw.writeProperty(strings[44], "");
            pw.writeProperty(strings[59], getAppDir() + strings[30]);
            pw.writeLine("");
        }
        finally {
            pw.close();
        }
    }

    private void writeSettings(PropertiesWriter pw) throws IOException {

        final String prefix = performing.getPrefix();

        if (prefix != strings[4]) {

            String tmpPath = ConfigSettings.getTempRootDir().getAbsolutePath();
            tmpPath = FileUtils.withTrailingSeparator(tmpPath);
            String value = tmpPath + prefix;
            pw.writeProperty(strings[67], value);
        }
        pw.writeInt(strings[10], performing.getRows());
        pw.writeInt(strings[26], performing.getCols());
        pw.writeFloat(strings[20], performing.getScale());
        pw.writeFloat(strings[46], performing.getSpacing());
        pw.writeFloat(strings[62], performing.getRatio());
        pw.writeFloat(strings[60], performing.getGap());
        pw.writeFloat(strings[14], performing.getHeight());
        pw.writeFloat(strings[48], performing.getRowHeight());
        pw.writeFloat(strings[85], performing.getColHeight());
        pw.writeFloat(strings[81], performing.getLabelSize());
        pw.writeFloat(strings[73], performing.getFontSize());
        pw.writeInt(strings[68], performing.getThickness());
        pw.writeInt(strings[32], performing.getMode());
        pw.writeInt(strings[52], performing.getPadding());
        pw.writeInt(strings[84], performing.getOffset());
        pw.writeFloat(strings[51], performing.getMinValue());
        pw.writeFloat(strings[41], performing.getMaxValue());
        pw.writeFloat(strings[50], performing.getLimit());
        pw.writeFloat(strings[90], performing.getDialWidth());
        pw.writeFloat(strings[33], performing.getDialHeight());
        pw.writeFloat(strings[21], performing.getDialRadius());
    }

    private void writeViewParams(PropertiesWriter pw) throws IOException {

        LayoutSettings settings = AlignIRApp.getSettings().getPrintSettings();
        float endVal = settings.getRightMargin();
        float startVal = settings.getBottomMargin();
        float midVal = (endVal + startVal) / 2f;

        pw.writeFloat(strings[63], endVal);
        pw.writeFloat(strings[19], startVal);

        int total = settings.getRowCount();
        int rem = settings.getGap();
        int threshold = (total + rem) / 2;

        pw.writeInt(strings[38], total);
        pw.writeInt(strings[17], rem);
        pw.writeInt(strings[65], threshold);

        float maxVal = settings.getHeight();
        float minVal = settings.getSpacing();
        float avgVal = (maxVal + minVal) / 2.0f;
        pw.writeFloat(strings[70], maxVal);
        pw.writeFloat(strings[0], minVal);
        pw.writeFloat(strings[15], avgVal);

        pw.writeFloat(strings[29], settings.getLeftMargin());
        pw.writeFloat(strings[35], settings.getLeftMargin());
        pw.writeFloat(strings[74], settings.getTopMargin());
        pw.writeInt(strings[8], settings.getColumnCount());
    }

    private void writeRangeParams(int columns, PropertiesWriter pw) throws IOException {

        String rangeEnabled = strings[86];
        final String wrapWeight = performing.getVisible() ?
                "" : "";

        pw.writeProperty(rangeEnabled, wrapWeight);

        String lockRange = strings[64];
        String wrapBuffer = performing.getLocked() ?
                "" : "";

        pw.writeProperty(lockRange, wrapBuffer);

        rangeEnabled = strings[53];
        wrapBuffer = performing.getEnabled() ?
                "" : "";

        pw.writeProperty(rangeEnabled, wrapBuffer);

        pw.writeInt(strings[76], columns);

        int lowerBound = performing.getBottomMargin();
        int upperBound = performing.getTopMargin();
        int midBound = (lowerBound + upperBound) / 2;
        pw.writeInt(strings[71], midBound);
        pw.writeInt(strings[75], lowerBound);
        pw.writeInt(strings[61], upperBound);

        final float minExpand = performing.getMinWidth();
        final float maxExpand = performing.getMaxWidth();
        pw.writeFloat(strings[11], minExpand);
        pw.writeFloat(strings[13], maxExpand);

        float leftOffset = performing.getLeftOffset();
        float rightOffset = performing.getRightOffset();
        pw.writeFloat(strings[22], (leftOffset + rightOffset) / 2f);
        pw.writeFloat(strings[16], leftOffset);
        pw.writeFloat(strings[43], rightOffset);
    }

    @Override
    protected boolean isOutputMissing() {

        File alignFile = new File(targetPath);
        boolean exists = alignFile.exists();
        return !exists;
    }

    @Override
    void prepareProcess() throws IOException {
        String[] args = buildArgs();
        runner = new ProcessRunner(args);
    }

    private String[] buildArgs() {

        String prefix = "";
        File default1 = new File(workDir, reportName);
        final String reportPath = default1.getAbsolutePath().trim();

        String[] args1 = new String[3];
        args1[0] = targetPath.trim();
        args1[1] = reportPath;
        args1[2] = prefix + strings[31] + listPath;

        return args1;
    }

    @Override
    void runLoop() throws StatusException, IOException {

        final int sleepInterval = 10;
        final int defaultDelay = 200;
        final int idleInterval = 250;

        pause(idleInterval);

        while (runner.isFinished()) {

            if (progress.isProcessCanceled()) {
                runner.kill();
                throw new StatusException();
            }
            int count = pendingCount();

            if (count <= 0) {
                pause(defaultDelay);
                continue;
            }
            pause(sleepInterval);
        }
        pendingCount();
    }

    @Override
    int checkInputs() {

        int status = 0;
        final String[] files = rootDir.list();

        if (files == null) {
            errorMessage = strings[92];
            status = 9;
        }
        File list = new File(listPath);
        if (!list.exists()) {
            errorMessage = baseName + strings[6];
            status = 9;
        }

        if (status != 0) {
            errorMessage += strings[12] + logPath + strings[40] +
                    statusPath + "";

            recordFailure();
        }
        return status;
    }

    @Override
    protected int selectEntries() throws FormatException3, FileNotFoundException,
            SizeException, IOException, DialogException, ImportException, StatusException {

        if (listName == null) {
            String msg = strings[39] + baseName + strings[88];
            throw new FormatException(msg);
        }
        Vector<AlignOptions2> entries = readEntries();
        progress.stopProgressIndicator();
        progress.setBusy(false);

        RecordCollection selection = showSelectionDialog(entries);
        int count;

        if (selection != null) {
            count = selection.getRecordCount();
        } else {
            count = 0;
        }

        if (count > 0) {
            progress.setProgressIndicatorMaximum(count);

            String progressMsg = strings[54];
            progress.startProgressIndicator(progressMsg, true);

            applySelection(selection);
        }
        return count;
    }

    private void applySelection(RecordCollection selection)
            throws SizeException {
        AlignmentExporter exporter = new AlignmentExporter();
        exporter.configure(selection, sequences[0]);

        Sequence2 target = resolveTargetName();
        ItemList list = exporter.export(target);

        if (selection.getRecordCount() != list.size()) {
            AlignIRApp.showWarning(strings[24]);
        }
        ensureMarkerEntry();
        document.refreshViews(new Sequence[]{target}, new Sequence2[]{target});
    }

    private void ensureMarkerEntry() {

        SearchOptions options = preferences.getPreset();
        int format = options.getFormat();

        if (format == 0) {
            options.setFormat(2);
            String entryMetadata = strings[79];
            String[] items = {entryMetadata};
            options.setItems(items);

            preferences.applyPreset(options);
        } else if (format == 2) {
            String[] existing = options.getItems();
            boolean found = false;
            for (int idx = 0; idx < existing.length; idx++) {
                String label = existing[idx];

                if (label.equals(strings[79])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                String[] newItems = new String[existing.length + 1];
                for (int i = 0; i < existing.length; i++) {
                    String label = newItems[i];
                    newItems[i] = existing[i];
                }
                newItems[existing.length] = strings[79];
                options.setItems(newItems);

                preferences.applyPreset(options);
            }
        }

        if (preferences.getBottomPadding() == 0) {
            preferences.setBottomPadding(3);
        }
    }

    private Sequence2 resolveTargetName() {

        EntryStore store = document.getNameRegistry();

        final String targetName = strings[34];
        String seqName;

        if (store.isRegistered(targetName)) {

            if (!document.findGroup(targetName).isLoaded()) {
                seqName = makeUniqueName(targetName, store);
            } else {
                seqName = targetName;
            }
        } else {
            seqName = makeUniqueName(targetName, store);
        }
        Sequence2 alignDocument = document.findGroup(seqName);
        return alignDocument;
    }

    private String makeUniqueName(String name, EntryStore store) {

        String uniqueName = store.uniqueName(name, false);

        SaveAsAction action = SaveAsAction.getInstance();
        action.createEntry(uniqueName, document);
        return uniqueName;
    }

    private RecordCollection showSelectionDialog(Vector<AlignOptions2> entries) throws DialogException {

        final Sequence target = sequences[0];
        final String caption = this.performing.getCaption();
        String tooltip = this.performing.getTooltip();
        ReportDialog dialog = new ReportDialog(entries, target, caption, tooltip);

        Dialog.ModalityType modality = Dialog.DEFAULT_MODALITY_TYPE;

        dialog.setModalityType(modality);
        dialog.show();

        if (!dialog.isAccepted()) {
            return null;
        }

        if (!dialog.hasSelection()) {
            return null;
        }
        return dialog.getSelection();
    }

    private Vector<AlignOptions2> readEntries() throws IOException, SizeException {

        File entryFile = new File(listPath);
        AlignmentFileParser parser = new AlignmentFileParser(entryFile);
        return parser.getEntries();
    }

    @Override
    protected void reset() {
        removeDir(rootDir);
        sequences = null;
    }

    protected void setInput(Sequence androidDocument) {
        Sequence2[] sequences = new Sequence2[1];
        sequences[0] = (Sequence2) androidDocument;
        this.sequences = sequences;
    }

    protected void initPaths() {

        primaryName = strings[42];
        secondaryName = strings[82];
        tertiaryName = strings[45];
        stepCount = 19;

        logPath = getBaseDir() + baseName + strings[18];
        statusPath = getBaseDir() + baseName + strings[7];
        reportName = baseName + strings[89];
        listName = baseName + strings[5];
        listPath = new File(workDir, listName).getAbsolutePath().trim();
        resultPath = baseName + strings[9];

        targetPath = getAppDir() + baseSuffix;

        if (Platform.isMac())
            targetPath += strings[28];
    }

    protected static String getAppDir() {

        String skip = ConfigSettings.getCacheRootDir().getAbsolutePath();

        return FileUtils.withTrailingSeparator(skip);
    }

    @Override
    protected void checkInput() throws FormatException, StatusException {
        if (sequences == null) {
            throw new FormatException(baseName + strings[91]);
        }
        if (sequences.length != 1)
            throw new StatusException();
    }

    @Override
    protected String getBaseDir() {

        String logDir = Application.getLogDir();
        logDir = FileUtils.withTrailingSeparator(logDir);
        return logDir;
    }

    @Override
    protected String getLabel() {

        return strings[80] + baseName;
    }

    @Override
    String formatLabel(String text, int num) {

        String form;
        if (num == 1) {
            form = strings[27];
        } else {
            form = strings[69];
        }

        return text + strings[1] + num + " " + form + strings[55];
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
