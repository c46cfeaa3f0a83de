package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import seq.app.AppDriver;
import seq.app.Application;
import seq.commondialogs.ControlDialog;
import seq.utilities.FileUtils;

public class AlignmentWorkflowTest extends BaseTestCase {
    private AppDriver app;

    private final String baseName;
    private final String tempDirName;
    private final String refName;

    protected void setUp() {
        logOncePerClass(stringTable[20]);
        app = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() {
        app.closeAllProjects();

        //clean up stored session data
        ExecuteTaskAction.instance.session.setBackupFile((File) null);
    }

    public void testAlignToSelected() {
        reportError(stringTable[47]);
        String baseName = stringTable[19];
        String[] readSequences = AnalysisAction.getStrings();
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        app.createNewProject();

        File queryFile = new File(TestPaths.getTempDirectory(), stringTable[37]);
        File finalFile = new File(TestPaths.getTempDirectory(), stringTable[10]);

        app.pasteText(stringTable[8] + baseName);
        app.selectAll();
        app.moveToTop();

        try {
            app.writeFile(queryFile, stringTable[52] + refFilename);
            app.writeFile(finalFile, stringTable[52] + outputFilename);
        
            app.performAction(ExecuteTaskAction.instance, new ActionEvent("", 0, null), stringTable[49]);

            ControlDialog dialog = (ControlDialog) app.waitForDialog(ControlDialog.class);

            JTextField textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[35]);
            textField.setText(queryFile.getAbsolutePath());
            textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[41]);
            textField.setText(finalFile.getAbsolutePath());
            
            app.pause(1000);

            //set when the fallback button handling below is not needed
            boolean aborted = false;

            AbstractButton button = app.findButton(dialog, stringTable[70]);
            if (button.isEnabled()) {
                button.doClick();

                app.pressButton(dialog, stringTable[55]);
                
                if (readSequences != null) {
                    aborted = true;
                }
            }

            if (!aborted) {
                app.pressButton(dialog, stringTable[50]);
                app.fail(stringTable[15]);
            }

            app.waitForTasks();
            app.assertSequenceCount(3);
            app.assertReadCount(stringTable[6], 4);

            app.assertSequenceCount(3);
        } finally {
            app.deleteFile(queryFile);
            app.deleteFile(finalFile);
        }
    }

    public void testBowtie2Align() {
        reportError(stringTable[58]);
        runDefaultAlignment();
        app.assertSequenceCount(3);
        app.assertReadCount(stringTable[43], 3);

        if (app.getAssemblyView().hasPending()) {
            app.fail(stringTable[26]);
        }
    }

    public void testNoReimportDialog() {
        reportError(stringTable[30]);
        String baseName = stringTable[28];
        String[] readSequences = AnalysisAction.getStrings();
        String refFilename = stringTable[66];
        String outputName = stringTable[45];

        File refFile = new File(TestPaths.getTempDirectory(), refFilename);

        app.applyPreset(stringTable[64]);
        app.openEditor();

        try {
            app.createFile(refFile, baseName, true);

            app.setOutputName(outputName);

            int MIN_RUNTIME = 4000;

            boolean aborted = false;

            String warningsToCheck[] = { stringTable[21] };

            Vector warningsFound = new Vector();
        
            app.watchForWarnings(MIN_RUNTIME, warningsToCheck, warningsFound);

            app.performAction(ExecuteTaskAction.instance, new ActionEvent("", 0, null), stringTable[49]);

            ControlDialog dialog = (ControlDialog) app.waitForDialog(ControlDialog.class);

            JTextField textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[35]);
            textField.setText(refFile.getAbsolutePath());
            textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[41]);
            textField.setText("");
        
            app.pause(1000);

            AbstractButton button = app.findButton(dialog, stringTable[70]);
            if (button.isEnabled()) {
                button.doClick();

                app.pressButton(dialog, stringTable[55]);
            
                if (readSequences != null) {
                    aborted = true;
                }
            }

            if (!aborted) {
                app.pressButton(dialog, stringTable[50]);
                app.fail(stringTable[15]);
            }

            app.pause(MIN_RUNTIME);
            app.waitForTasks();

            app.checkWarnings(warningsFound);

            app.assertSequenceCount(4);
            app.assertReadCount(stringTable[43], 15);
        } finally {
            app.deleteFile(refFile);
        }
    }

    public void testGapsAddedToReference() {
        reportError(stringTable[3]);
        String baseName = stringTable[63];
        String refName = stringTable[25];
        String derivedName = stringTable[59];

        app.createNewProject();

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(0);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);
        options.setDryRun(false);

        runAlignment(baseName, refName, derivedName, options);

        app.assertSequenceLength(stringTable[5], baseName.length() + 1);
    }

    public void testBowtie2Dialog() {
        reportError(stringTable[4]);
        String baseName = stringTable[19];
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        app.createNewProject();

        File bugFile = new File(TestPaths.getTempDirectory(), stringTable[11]);
        File queryFile = new File(TestPaths.getTempDirectory(), stringTable[37]);
        File finalFile = new File(TestPaths.getTempDirectory(), stringTable[10]);

        try {
            app.writeFile(bugFile, stringTable[8] + baseName);
            app.writeFile(queryFile, stringTable[52] + refFilename);
            app.writeFile(finalFile, stringTable[52] + outputFilename);
        
            app.performAction(ExecuteTaskAction.instance, new ActionEvent("", 0, null), stringTable[49]);

            ControlDialog dialog = (ControlDialog) app.waitForDialog(ControlDialog.class);
            
            JTextField textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[7]);
            textField.setText(bugFile.getAbsolutePath());
            textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[35]);
            textField.setText(queryFile.getAbsolutePath());
            textField = (JTextField) app.findComponent(dialog, JTextField.class, stringTable[41]);
            textField.setText(finalFile.getAbsolutePath());
            
            app.pause(2000);
            
            app.pressButton(dialog, stringTable[55]);

            app.waitForTasks();
            app.assertSequenceCount(3);
            app.assertReadCount(stringTable[6], 3);
        } finally {
            app.deleteFile(bugFile);
            app.deleteFile(queryFile);
            app.deleteFile(finalFile);
        }
    }

    public void testMultipleAlign() {
        reportError(stringTable[67]);
        app.createNewProject();

        String baseName = stringTable[9];
        String name1 = stringTable[46];
        String name2 = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setExcludes(new String[] { });
        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);

        runAlignment(baseName, name1, name2, options);

        app.assertSequenceCount(3);
        app.assertReadCount(stringTable[6], 3);

        if (app.getAssemblyView().hasPending()) {
            app.fail(stringTable[26]);
        }
    }

    public void testMatePairs() {
        reportError(stringTable[22]);
        app.applyPreset(stringTable[64]);

        String baseName = stringTable[19];
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);

        runAlignment(baseName, refFilename, outputFilename, options);

        app.assertSequenceCount(4);
        app.assertReadCount(stringTable[43], 10);

        String mateName = stringTable[69];

        checkPairState(stringTable[39], mateName, true);
        checkPairState(mateName, stringTable[39], true);

        checkPairState(stringTable[0], null, false);
        checkPairState(stringTable[62], null, false);

        //run the same alignment a second time
        runAlignment(baseName, refFilename, outputFilename, options);

        checkPairState(stringTable[39], mateName, true);

        checkPairState(stringTable[31], stringTable[23], true);

        String baseFilename = TestPaths.getTempDirectory() + stringTable[53];
        String importFilename = stringTable[29] + FileNames.getDefaultExtension();

        try {
            app.saveProject(baseFilename, importFilename);

            checkPairState(stringTable[39], mateName, true);
        } finally {
            app.closeAllProjects();
            app.removeDirectory(baseFilename);
        }
    }

    public void testMatePairSoftClips() {
        reportError(stringTable[61]);
        app.createNewProject();

        String baseName = stringTable[19];
        String refFilename = stringTable[16];
        String outputFilename = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);

        options.setEnabled(false);

        runAlignment(baseName, refFilename, outputFilename, options);

        String mateName = stringTable[69];

        checkAlignedCount(2);

        checkPairState(stringTable[39], mateName, true);
        checkPairState(mateName, stringTable[39], true);
    }

    public void testMatePairUpdates() {
        reportError(stringTable[33]);
        runDefaultAlignment();
        String mateName = stringTable[69];

        checkAlignedCount(2);

        checkPairState(stringTable[39], mateName, true);
        checkPairState(mateName, stringTable[39], true);

        app.selectFirstBase();
        app.deleteSelection();
        app.moveToTop();
        app.moveDown();
        app.selectFirstBase();
        app.deleteSelection();

        checkAlignedCount(2);

        String newName = stringTable[56];

        app.renameSelected(newName);
        app.moveToTop();
        app.moveUp();

        checkAlignedCount(2);

        app.selectSequence(stringTable[39]);

        app.cutSelection();

        checkAlignedCount(2);

        Sequence firstSequence = app.findSequence(stringTable[39]);
        Sequence secondSequence = app.findSequence(mateName);
        int firstIndex = firstSequence.getIndex();
        int secondIndex = secondSequence.getIndex();

        checkPairStateById(firstIndex, secondIndex, true);
        checkPairStateById(secondIndex, firstIndex, true);

        app.clearAlignments();

        checkAlignedCount(0);

        checkPairStateById(firstIndex, secondIndex, false);
        checkPairStateById(secondIndex, firstIndex, false);
    }

    public void testMatePairImport() {
        reportError(stringTable[1]);
        String mateName = stringTable[69];
        String secondFirstName = stringTable[71];
        String secondSecondName = stringTable[17];

        runDefaultAlignment();
        app.assertSequenceCount(3);
        app.assertReadCount(stringTable[43], 3);

        checkAlignedCount(2);

        checkPairState(stringTable[39], mateName, true);
        checkPairState(mateName, stringTable[39], true);

        String baseFilename = TestPaths.getTempDirectory() + stringTable[53];
        String importFilename = stringTable[29] + FileNames.getDefaultExtension();

        try {
            app.saveProject(baseFilename, importFilename);

            checkPairState(stringTable[39], mateName, true);

            app.duplicateSequence(stringTable[39], secondFirstName);
            app.duplicateSequence(mateName, secondSecondName);

            checkPairState(secondFirstName, secondSecondName, true);

            checkAlignedCount(2);

            importFilename = FileUtils.withTrailingSeparator(baseFilename) + importFilename;

            app.importFile(importFilename);

            checkAlignedCount(4);

            checkPairState(stringTable[39], mateName, true);
            checkPairState(mateName, stringTable[39], true);
            checkPairState(secondFirstName, secondSecondName, true);
            checkPairState(secondSecondName, secondFirstName, true);

            checkPairState(stringTable[39], secondSecondName, false);
        } finally {
            app.closeAllProjects();
            app.removeDirectory(baseFilename);
        }
    }

    public void testResultFileDeletion() {
        reportError(stringTable[60]);
        int oldCount = countResultFiles();

        File outputFile = new File(Application.getWorkDir(), stringTable[5]);

        if (outputFile.exists()) {
            System.out.println(stringTable[57] + outputFile.getAbsolutePath());
            app.deleteDirectory(outputFile);
        }

        app.createNewProject();

        String baseName = stringTable[19];
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);

        runAlignment(baseName, refFilename, outputFilename, options);

        app.assertSequenceCount(3);

        if (outputFile.exists()) {
            app.fail(stringTable[24] + outputFile.getAbsolutePath());
        }

        int newCount = countResultFiles();

        if (newCount > oldCount) {
            app.fail(stringTable[34] + oldCount + stringTable[2] + newCount);
        }
    }

    /*
     * counts the matching files in the project's results directory
     */
    private int countResultFiles() {
        return FileUtils.countFiles(new File(app.getSettings().getOutputDirectory(), stringTable[13]), stringTable[44]);
    }

    public void testRefImportExistingIndex() {
        reportError(stringTable[68]);
        File refDir = new File(Application.getWorkDir(), stringTable[5]);

        app.createNewProject();

        String baseName = stringTable[19];
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);
        options.setChecksum(false);

        try {
            runAlignment(baseName, refFilename, outputFilename, options);
            app.assertSequenceCount(3);
            app.closeAllProjects();

            app.createNewProject();

            options.setTextMode(false);
            options.setCache(true);
            options.setNamePattern(stringTable[5]);
            options.setEncoding(stringTable[5]);

            runAlignment(baseName, refFilename, outputFilename, options);

            app.assertSequenceCount(3);

            app.assertReadCount(stringTable[38], 3);
        } finally {
            app.deleteDirectory(refDir);
        }
    }

    private void runDefaultAlignment() {
        app.createNewProject();

        String baseName = stringTable[19];
        String refFilename = stringTable[46];
        String outputFilename = stringTable[32];

        ArchiveOptions options = new ArchiveOptions();

        options.setDepth(50);
        options.setBufferSize(200);
        options.setTemplate(stringTable[27]);

        runAlignment(baseName, refFilename, outputFilename, options);
    }

    /*
     * convenience method to check alignment count
     */
    private void checkAlignedCount(int expectedCount) {
        AlignmentStats stats = app.getAssemblyView().getAlignmentStats();

        int realCount = ((stats == null) ? 0 : stats.getAlignmentCount());

        if (realCount != expectedCount) {
            app.fail(stringTable[36] + expectedCount + stringTable[12] + realCount);
        }
    }

    /*
     * check that sequences are correctly paired
     */
    private void checkPairState(String firstName, String secondName, boolean shouldPair) {
        Sequence firstSequence = app.findSequence(firstName);
        Sequence secondSequence = ((secondName == null) ? null : app.findSequence(secondName));
        AlignmentStats stats = app.getAssemblyView().getAlignmentStats();

        if (shouldPair && ((stats == null) || (stats.getAlignmentCount() == 0))) {
            app.fail(stringTable[54]);
        }

        boolean realState = stats.arePaired(firstSequence, secondSequence);

        if (shouldPair != realState) {
            String failureInfo = (shouldPair ? stringTable[51] : stringTable[65]);

            app.fail(stringTable[48] + firstName + "" + secondName + stringTable[14] + failureInfo);
        }
    }

    /*
     * check that sequences are correctly paired
     */
    private void checkPairStateById(int firstIndex, int secondIndex, boolean shouldPair) {
        String[] readSequences = AnalysisAction.getStrings();

        AlignmentStats stats = app.getAssemblyView().getAlignmentStats();

        if ((stats == null) || (stats.getAlignmentCount() == 0)) {
            if (!shouldPair) {
                return;
            }

            app.fail(stringTable[54]);

            if (readSequences == null) {
                return;
            }
        }

        boolean realState = stats.getPartner(firstIndex) == secondIndex;

        if (shouldPair != realState) {
            String failureInfo = (shouldPair ? stringTable[51] : stringTable[65]);

            app.fail(stringTable[48] + firstIndex + "" + secondIndex + stringTable[14] + failureInfo);
        }
    }

    /*
     * run alignment with the given options, restoring the previous session
     * options afterwards
     */
    private void runAlignment(String baseName, String refFilename, String outputFilename, ArchiveOptions options) {
        ArchiveOptions oldOptions = ExecuteTaskAction.instance.session;

        boolean textMode = options.isText();

        try {
            ExecuteTaskAction.instance.session = options;

            if (textMode) {
                ExecuteTaskAction.instance.session.setBackupFile(new File(TestPaths.getTempDirectory(), stringTable[11]));
                app.writeFile(
                	ExecuteTaskAction.instance.session.getBackupFile(),
                	stringTable[18] + baseName
                );
            }

            //src
            ExecuteTaskAction.instance.session.setInputFile(new File(TestPaths.getTempDirectory(), stringTable[37]));
            app.writeFile(ExecuteTaskAction.instance.session.getInputFile(), stringTable[52] + refFilename);

            //dest
            ExecuteTaskAction.instance.session.setOutputFile(new File(TestPaths.getTempDirectory(), stringTable[10]));
            app.writeFile(ExecuteTaskAction.instance.session.getOutputFile(), stringTable[52] + outputFilename);

            int MIN_RUNTIME = 2500;
            
            String[] warningToCheck = null;
            Vector warningsFound = new Vector();
            
            app.watchForWarnings(MIN_RUNTIME, warningToCheck, warningsFound);

            long startMillis = System.currentTimeMillis();
            
            ExecuteTaskAction.instance.actionPerformed(null);
            
            Application.waitWhileBusy();
            
            int elapsed = (int) (System.currentTimeMillis() - startMillis);
            
            if (elapsed < MIN_RUNTIME) {
                //pad the run up to the minimum runtime
                app.pause(MIN_RUNTIME - elapsed);
            }

            app.checkWarnings(warningsFound);
        } finally {
            if (textMode) {
                app.deleteFile(ExecuteTaskAction.instance.session.getBackupFile());
            }

            app.deleteFile(ExecuteTaskAction.instance.session.getInputFile());
            app.deleteFile(ExecuteTaskAction.instance.session.getOutputFile());
            ExecuteTaskAction.instance.session = oldOptions;
        }
    }

    private static final String[] stringTable;

    //decodes the string table from its encoded chunks
    static {
        String[] table = new String[72];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int index = -1;
        if (length > 0) outer: while (true) {
            int key = 31;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int mode = -1;
            while (true) {
                String decoded = xorDecrypt(key, toCharArrayPadded(chunk));
                switch (mode) {
                    case 0:
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0011';
                        index = -1;
                        break;
                }
                key = 122;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                mode = 0;
            }
        }
        stringTable = table;
    }

    public AlignmentWorkflowTest() {
        this.baseName = stringTable[39];
        this.tempDirName = stringTable[5];
        this.refName = stringTable[42];
    }

    private static char[] toCharArrayPadded(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    //xors each char with the key combined with a 7-entry rotating mask
    private static String xorDecrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
