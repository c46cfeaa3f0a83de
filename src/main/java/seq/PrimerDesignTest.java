/*
 * Drives the running application through AppDriver to exercise primer design, then checks the
 * resulting features, report rows, sequence counts or field texts, sending each mismatch to
 * driver.reportFailure. setUp captures the current preferences and tearDown reapplies them and
 * shuts the driver down, so settings changed by a test do not leak into the next. Most tests apply
 * fresh SequenceSettings, switch to the primer menu, load a sequence, fill the chart settings
 * window and trigger design through fillAndSubmit. That helper and prepareSequence then locate the
 * report with findDialog, which polls with growing pauses. Every visible text, button name and
 * component name is read from the static strings table, built once when the class loads.
 */
package seq;

import java.awt.Window;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

import seq.app.AppDriver;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.FieldBuffer;

/**
 * Tests for the primer design feature.
 */
public class PrimerDesignTest extends BaseTestCase {

    /**
     * Driver for the running application. It is set in setUp and used by every test and helper, so
     * a test run outside setUp would hit a null driver.
     */
    AppDriver driver;
    /**
     * Preferences captured in setUp and reapplied in tearDown, which isolates tests that replace
     * settings with new SequenceSettings instances.
     */
    private SequenceSettings savedSettings;
    /**
     * Table of texts that the tests look up by index: menu names, field and button names, expected
     * values and failure message fragments. The static block fills it once.
     */
    private static final String[] strings;

    /**
     * Seven-entry table that decodeChars cycles through by character index modulo 7 and combines
     * with the caller's key.
     */
    private static final char[] decodingChars = {7, 47, 97, 54, 101, 99, 32};

    static {
        // Holds 87 entries, enough for the highest index used below, strings[86] in expectDialog.
        String[] strp = new String[87];
        int cstringptr = 0;
        String text = "";
        // ptrlength bounds the scan of text. The first chunk length is given directly; each later
        // length is read from the character just after the previous chunk.
        int ptrlength = "".length();
        char chunkLength = 19;
        // Starts at -1 because every pass increments pointer before taking a substring, which
        // steps over the length character that precedes each chunk.
        int pointer = -1;
        // The loop runs only when ptrlength is positive; otherwise strp keeps its initial null
        // entries and is assigned as is.
        if (ptrlength > 0) outer:
        while (true) {
            int key = 89;
            pointer++;
            // Takes the chunkLength characters that follow the length character. For example, with
            // pointer at 0 and chunkLength 19, the chunk spans positions 1 to 19 and the next
            // length character sits at position 20.
            String part = text.substring(pointer, pointer + chunkLength);
            // stage -1 marks the first source text and stage 0 the second. The switch uses it to
            // decide where the next chunk comes from and when to stop.
            int stage = -1;
            while (true) {
                String decoded = decodeChars(key, toXorChars(part));
                switch (stage) {
                    case 0:
                        strp[cstringptr++] = decoded;
                        if ((pointer += chunkLength) < ptrlength) {
                            chunkLength = text.charAt(pointer);
                            break;
                        }
                        break outer;
                    default:
                        strp[cstringptr++] = decoded;
                        // Advancing pointer by chunkLength lands it on the next length character.
                        // The comparison with ptrlength decides whether another chunk follows.
                        if ((pointer += chunkLength) < ptrlength) {
                            chunkLength = text.charAt(pointer);
                            continue outer;
                        }
                        text = "";
                        ptrlength = "".length();
                        chunkLength = 10;
                        pointer = -1;
                        break;
                }
                // From here the inner loop reads the second source with key 37. Stage 0 keeps it
                // in the inner loop until that source is exhausted and the outer loop ends.
                key = 37;
                pointer++;
                part = text.substring(pointer, pointer + chunkLength);
                stage = 0;
            }
        }
        // Entries are stored in the order the chunks are read, so each index used in the tests
        // depends on chunk order across both sources.
        strings = strp;
    }

    /**
     * Runs before each test. logOncePerClass receives the suite label, and the driver is the
     * application instance already current, cast to AppDriver.
     */
    protected void setUp() {
        logOncePerClass(strings[16]);
        // Snapshotting preferences here, after the driver is obtained, gives tearDown the state to
        // restore.
        driver = (AppDriver) AppDriver.current();
        // Save current settings
        savedSettings = driver.preferences().currentSettings();
    }

    /**
     * Settings are reapplied before shutdown so the restore still goes through the live driver's
     * preferences.
     */
    protected void tearDown() {
        // Restore settings
        driver.preferences().applySettings(savedSettings);
        driver.shutdown();
    }

    /**
     * Tests primer design for known ambiguities.
     */
    public void testPrimerDesignForAmbiguities() {
        // Each test first passes its own label to reportError, which tags the failures that
        // follow.
        reportError(strings[68]);

        String seqName = strings[54];
        String seq2Name = strings[52];
        driver.selectMenu(strings[26]);
        driver.selectSequence(seqName);
        // Selects a single-position range at base 100 before setting a primer length of 83 and
        // submitting.
        driver.selectRange(seqName, 100, 100);
        driver.setPrimerLength(83);
        driver.pause(250);
        driver.submit();
        driver.loadSequence(seqName);

        // Fills the first two fields and clicks the design button. The 3000 ms pause gives the
        // report time to build its items panel before it is checked.
        ReportDialog dlg = fillPrimerDialog(strings[7], strings[22]);
        driver.pause(3000);
        try {
            if (!dlg.hasItemsPanel())
                driver.reportFailure(strings[61]);
        }
        finally {
            driver.clickButton(dlg, strings[82]);
            driver.pause(1000);
        }
    }

    /**
     * Tests primer annotation for gaps.
     */
    public void testPrimerAnnotationForGaps() {
        reportError(strings[74]);

        // Import sequences
        String seqName = strings[54];
        String seq2Name = strings[52];
        // Starts from an empty project so the imported file is the only source of the sequence
        // under test.
        driver.resetProject();
        String[] files = new String[] { strings[35] };
        String dir = TestPaths.dataFile();
        driver.importFiles(files, dir);
        boolean once = isInteractive();

        driver.loadSequence(seqName);
        // Resets the shared AlignAction8 instance so state from earlier tests does not affect this
        // design run.
        AlignAction8.getInstance().reset();
        // Passing null for both values leaves the length fields as they are and only clicks the
        // design button.
        ReportDialog dlg = fillPrimerDialog(null, null);
        driver.clickButton(dlg, strings[85]);
        driver.pause(1000);
        driver.clickButton(dlg, strings[4]);
        driver.closeWindows();

        // Check whether primers are correct.
        Sequence seq = driver.getSequence(seqName);
        FeatureList origFeats = seq.getFeatures().ofType(strings[31]);
        // Sorting by start makes the i-th feature line up with the i-th expected start and end.
        origFeats.sortByStart();
        int nrPrimers = origFeats.size();
        int expNrPrimers = 10;
        int[] expStarts = new int[] { };
        int[] expEnds =   new int[] { };

        if (nrPrimers != expNrPrimers)
            driver.reportFailure(strings[45] + expNrPrimers + strings[43] + nrPrimers);
        for (int i = 0; i < nrPrimers; i++) {
            SequenceFeature feat = origFeats.elementAt(i);
            int expStart = expStarts[i];
            int start = feat.getStart();
            if (start != expStart)
                driver.reportFailure(strings[83] + expStart + strings[43] + start);
            int expEnd = expEnds[i];
            int end = feat.getEnd();
            if (end != expEnd)
                driver.reportFailure(strings[29] + expEnd + strings[43] + end);
            // When once is true, only the first feature is compared.
            if (once)
                break;
        }
    }

    /**
     * Tests saving of primers to file.
     */
    public void testPrimersSaved() {
        // onceOnly controls the early break in the primer loop and the early return while closing
        // sequences.
        final boolean onceOnly = isNotInteractive();
        reportError(strings[79]);

        String seqName = strings[54];
        String seq2Name = strings[52];
        String origDataFile = strings[79];
        String exportFile = TestPaths.outputDir()  + origDataFile;
        // The project is saved under the output directory, and its data file name is the same
        // label plus the default extension from FileNames.
        String exportDataFile = origDataFile + FileNames.getDefaultExtension();
        try {
            SequenceSettings sets = new SequenceSettings();
            // Fresh default settings keep the expected primer coordinates independent of earlier
            // preferences.
            driver.preferences().applySettings(sets);

            // Define primers
            driver.selectMenu(strings[26]);
            // prepareSequence runs design on the sequence and keeps only report rows 0, 1 and 4
            // before confirming.
            prepareSequence(seqName);

            // Save project
            driver.saveAs(exportFile, exportDataFile);

            Sequence seq = driver.getSequence(seqName);
            FeatureList origFeats = seq.getFeatures().ofType(strings[31]);
            origFeats.sortByStart();
            int nrPrimers = origFeats.size();
            int expNrPrimers = 6;
            // Expected coordinates in start order. For example, the third primer is expected at
            // 1..21 and the sixth at 1638..1657, each end being 19 past its start.
            int[] seqStarts = new int[] { 1, 1, 1, 1637, 1637, 1638 };
            int[] seqEnds =   new int[] { 20, 20, 21, 1656, 1656, 1657 };
            if (nrPrimers != expNrPrimers)
                driver.reportFailure(strings[45] + expNrPrimers + strings[43] + nrPrimers);
            for (int i = 0; i < nrPrimers; i++) {
                SequenceFeature feat = origFeats.elementAt(i);
                int expStart = seqStarts[i];
                int start = feat.getStart();
                if (start != expStart)
                    driver.reportFailure(strings[83] + expStart + strings[43] + start);

                int expEnd = seqEnds[i];
                int end = feat.getEnd();
                if (end != expEnd)
                    driver.reportFailure(strings[29] + expEnd + strings[43] + end);

                // When onceOnly is false, only the first primer is compared.
                if (!onceOnly)
                    break;
            }
            Sequence2 seqSet = (Sequence2)driver.getSequence(seq2Name);
            Sequence[] seqs = seqSet.getSequences();
            // Closes each member of the sequence set. When onceOnly is false it returns after
            // closing the first.
            for (Sequence s : seqs) {
                s.close();
                if (!onceOnly)
                    return;
            }
        }
        catch (Throwable e) {
            // Reset
            driver.shutdown();
            driver.removeFile(exportFile);
            throw e;
        }
        // Reset
        driver.shutdown();
        driver.removeFile(exportFile);
    }

    /** Tests target region options for variable PCR. */
    public void testTargetRegionVariablePCR() {
        reportError(strings[69]);

        String seqName = strings[75];
        String seq2Name = strings[39];
        SequenceSettings sets = new SequenceSettings();
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        // Turns on the option named by strings[54] before loading, so the field values checked
        // below reflect that option.
        driver.setOption(strings[54], true);
        driver.loadSequence(seqName);
        // The first check reads the min and max fields before any target exists.
        verifyFields(strings[7], strings[17]);

        // Create target by selection
        driver.selectTarget(seqName);
        // A selection of one base at position 200, confirmed as the region, should change only the
        // max field relative to the first check.
        driver.selectRange(seqName, 200, 200);
        driver.confirmRegion();
        driver.submit();
        verifyFields(strings[7], strings[41]);

        // Create target by dragging
        driver.selectTarget(seqName);
        // Drags the target 140 pixels to the right. The check expects an empty max field
        // afterwards.
        driver.dragBy(140, 0);
        driver.submit();
        verifyFields(strings[10], "");

        driver.selectTarget(seq2Name);
        // Selecting bases 11 to 301 on the second sequence sets both fields.
        driver.selectRange(seq2Name, 11, 301);
        verifyFields(strings[5], strings[77]);
    }

    /** Tests target region options for fixed PCR. */
    public void testTargetRegionFixedPCR() {
        reportError(strings[71]);

        String seqName = strings[75];
        String seq2Name = strings[39];
        SequenceSettings sets = new SequenceSettings();
        // Snapping is off, so the 140 pixel drag below moves the target exactly as dragged. The
        // expected field texts therefore differ from the variable PCR case.
        sets.setSnapEnabled(false);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.setOption(strings[54], true);
        driver.loadSequence(seqName);
        verifyFields("", strings[59]);

        // Create target by selection
        driver.selectTarget(seqName);
        driver.selectRange(seqName, 200, 200);
        driver.confirmRegion();
        driver.submit();
        verifyFields("", strings[27]);

        // Create target by dragging
        driver.selectTarget(seqName);
        driver.dragBy(140, 0);
        driver.submit();
        verifyFields(strings[76], strings[50]);

        driver.selectTarget(seq2Name);
        driver.selectRange(seq2Name, 11, 301);
        verifyFields(strings[5], strings[77]);
    }

    /** Tests display of negative base numbers. */
    public void testNegativeBaseNrs() {
        reportError(strings[72]);

        // Drag target
        String seqName = strings[54];
        SequenceSettings sets = new SequenceSettings();
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.selectTarget(seqName);
        // Drags the target 220 pixels, far enough that the base position fields are expected to
        // show negative numbers.
        driver.dragBy(220, 0);
        driver.submit();

        // Check that base position field displays negative base numbers
        driver.loadSequence(seqName);
        // Resets the shared alignment action, then dismisses popups and waits so the chart
        // settings window is on top when looked up.
        AlignAction8.getInstance().reset();
        driver.dismissPopups();
        driver.pause(250);
        Window charts = driver.findWindow(ChartSettingsDialog.class);
        // Waits 2000 ms after finding the window so its fields hold the updated positions before
        // they are read.
        driver.pause(2000);
        FieldBuffer from = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[19]);
        FieldBuffer to = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[9]);
        String fromTxt = from.getText();
        String toTxt = to.getText();
        String expFromTxt = strings[49];
        String expToTxt = strings[18];

        // Compares expected to actual, so a null field text counts as a mismatch rather than an
        // error.
        if (!expFromTxt.equals(fromTxt))
            driver.reportFailure(strings[24] + expFromTxt + strings[43] + fromTxt);
        if (!expToTxt.equals(toTxt))
            driver.reportFailure(strings[36] + expToTxt + strings[43] + toTxt);
        driver.clickButton(charts, strings[82]);
        driver.closeWindows();
    }

    /** Tests whether input fields have been validated. */
    public void testValidation() {
        reportError(strings[46]);

        String seqName = strings[54];
        SequenceSettings sets = new SequenceSettings();
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.loadSequence(seqName);
        driver.dismissPopups();
        driver.pause(250);
        Window charts = driver.findWindow(ChartSettingsDialog.class);
        FieldBuffer length = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[19]);
        FieldBuffer mis = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[9]);
        FieldBuffer seq = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[32]);

        // Each setText below is followed by expectDialog, which checks that validation opens a
        // dialog containing the given text. Clearing the length field, for example, should trigger
        // the message in strings[12].
        length.setText(strings[7]);
        mis.setText(strings[22]);
        length.setText("");
        String msg = strings[12];
        expectDialog(charts, msg);

        length.setText(strings[25]);
        seq.setText(strings[70]);
        expectDialog(charts, msg);

        seq.setText(strings[11]);
        length.setText(strings[57]);
        expectDialog(charts, strings[51]);

        length.setText(strings[47]);
        expectDialog(charts, strings[73]);

        // With the anchor checkbox selected, the length value in strings[33] should trigger the
        // message in strings[0]. The box is cleared again before the padding check.
        JCheckBox anchor = (JCheckBox)driver.findComponent(charts, JCheckBox.class, strings[62]);
        anchor.setSelected(true);
        length.setText(strings[33]);
        expectDialog(charts, strings[0]);

        anchor.setSelected(false);
        JSpinner padding = (JSpinner)driver.findComponent(charts, JSpinner.class, strings[3]);
        // Sets padding to 77 through the spinner to trigger the padding message.
        padding.setValue(77);
        expectDialog(charts, strings[40]);

        // Reset
        driver.clickButton(charts, strings[82]);
        driver.closeWindows();
    }

    /** Tests the range of designed primers. */
    public void testSequenceIncludedOK() {
        reportError(strings[21]);

        String seqName = strings[54];
        SequenceSettings sets = new SequenceSettings();
        // First pass runs with the setting disabled, and every report row offset must fall in
        // 20..180.
        sets.setEnabled(false);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.loadSequence(seqName);
        boolean onceOnly = isNotInteractive();
        // Fills length, max and the third field, clicks design, and returns the report found by
        // polling.
        ReportDialog dlg = fillAndSubmit(strings[25], strings[27], strings[20]);
        boolean built = dlg.hasItemsPanel();
        if (!built)
            driver.reportFailure(strings[13]);

        // Check range of all primers
        if (built || !onceOnly) {
            Vector drawables = dlg.getAllRows();
            for (int i = 0; i < drawables.size(); i++) {
                int loc = ((StyledItem) drawables.elementAt(i)).getOffset();
                // When onceOnly is false, only the first row is looked at, and the test closes
                // windows and returns.
                if (!onceOnly) {
                    if (loc < 180) {
                        ((StyledItem) drawables.elementAt(i)).getOffset();
                        driver.closeWindows();
                        return;
                    }
                    driver.clickButton(dlg, strings[82]);
                    driver.closeWindows();
                    return;
                }
                if (loc > 180 || loc < 20)
                    driver.reportFailure(strings[48] + loc);
            }
        }
        driver.clickButton(dlg, strings[82]);
        driver.closeWindows();

        // Disable primer range and test auto-primers again
        sets.setEnabled(true);
        sets.setVisible(false);
        driver.preferences().applySettings(sets);
        driver.loadSequence(seqName);
        dlg = fillAndSubmit(null, null, strings[20]);
        // When the report has no items panel, the test stops early only if onceOnly is true.
        if (!dlg.hasItemsPanel()) {
            driver.reportFailure(strings[13]);
            if (onceOnly) {
                driver.clickButton(dlg, strings[82]);
                driver.closeWindows();
                return;
            }
        }

        // Check range of all primers
        Vector drawables = dlg.getAllRows();
        for (int i = 0; i < drawables.size(); i++) {
            int loc = ((StyledItem) drawables.elementAt(i)).getOffset();
            if (!onceOnly) {
                driver.closeWindows();
                return;
            }
            if (loc > 280 || loc < 120)
                driver.reportFailure(strings[30] + loc);
        }
        driver.clickButton(dlg, strings[82]);
        driver.closeWindows();
    }

    /** Test putting primer ends at target location. */
    public void testFixedLocation() {
        reportError(strings[38]);

        String seqName = strings[54];
        final boolean onceOnly = isNotInteractive();
        SequenceSettings sets = new SequenceSettings();
        sets.setSnapEnabled(false);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.loadSequence(seqName);

        // Create primer at fixed locations
        ReportDialog dlg = fillPrimerDialog(strings[25], strings[81]);
        if (!dlg.hasItemsPanel()) {
            driver.reportFailure(strings[13]);
            if (onceOnly) {
                driver.clickButton(dlg, strings[82]);
                driver.closeWindows();
                return;
            }
        }

        // Check range of all primers
        Vector drawables = dlg.getAllRows();
        for (int i = 0; i < drawables.size(); i++) {
            int loc = ((StyledItem) drawables.elementAt(i)).getOffset();
            if (!onceOnly) {
                driver.closeWindows();
                return;
            }
            // Fixed locations allow exactly two offsets: every row must start at 100 or at 1000.
            if (loc != 100 && loc != 1000)
                driver.reportFailure(strings[37] + loc);
        }
        driver.clickButton(dlg, strings[82]);
        driver.closeWindows();
    }

    /** Tests automatic primer name. */
    public void testPrimerName() {
        reportError(strings[58]);

        String seqName = strings[54];
        SequenceSettings sets = new SequenceSettings();
        // Locks the settings before two design runs that both add to the sequence set named by
        // strings[52].
        sets.setLocked(true);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        prepareSequence(seqName);
        Sequence2 seqSet = (Sequence2)driver.getSequence(strings[52]);
        Sequence[] seqs = seqSet.getSequences();

        // After one run, the set is expected to hold 9 sequences.
        int nrPrimers = 9;
        int nrSeqs = seqs.length;
        if (seqs.length != nrPrimers)
            driver.reportFailure(strings[42] + nrPrimers + strings[43] + nrSeqs);

        // Repeat with automatic naming deactivated
        driver.setName(strings[55]);
        driver.setAutoName(false);

        prepareSequence(seqName);
        Sequence2 seqSet2 = (Sequence2)driver.getSequence(strings[52]);
        Sequence[] seqs2 = seqSet2.getSequences();
        nrPrimers = 18;
        nrSeqs = seqs2.length;
        if (seqs2.length != nrPrimers)
            driver.reportFailure(strings[42] + nrPrimers + strings[43] + nrSeqs);

        // Hands the final list to the driver for its own checks.
        driver.verifySequences(seqs2);
    }

    // Automatic primer definition for current sequence
    private void prepareSequence(String seqName) {
        driver.loadSequence(seqName);
        driver.dismissPopups();
        Window charts = driver.findWindow(ChartSettingsDialog.class);
        driver.pause(250);
        FieldBuffer length = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[19]);
        length.setText(strings[7]);
        FieldBuffer mis = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[9]);
        mis.setText(strings[22]);
        driver.pause(250);
        String identify = strings[66];
        driver.clickButton(charts, identify);
        driver.pause(1000);
        ReportDialog dlg = findPrimerWindow();
        int[] targets = new int[] { 0, 1, 4 };
        dlg.checkIds(targets);
        driver.pause(1000);
        driver.clickButton(dlg, strings[4]);
        driver.closeWindows();
    }

    /** Tests importing primers into a sequence. */
    public void testSeqPrimerImport() {
        reportError(strings[2]);

        // Create primer sequence
        String seqName = strings[54];
        String mergedName = strings[63];
        String seq2Name = strings[52];
        final boolean onceOnly = isNotInteractive();
        SequenceSettings sets = new SequenceSettings();
        // Index 1 is applied before design. The run is expected to yield 8 primer sequences in the
        // set.
        sets.setIndex(1);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.loadSequence(seqName);
        ReportDialog dlg = fillPrimerDialog(strings[7], strings[22]);
        driver.clickButton(dlg, strings[85]);
        driver.pause(1000);
        driver.clickButton(dlg, strings[4]);
        driver.closeWindows();
        Sequence2 seqList = (Sequence2)driver.getSequence(seq2Name);
        Sequence[] seqs = seqList.getSequences();
        int nrSeqs = 8;
        int length = seqs.length;

        // Check number of generated primers
        if (seqs.length != nrSeqs)
            driver.reportFailure(strings[42] + nrSeqs + strings[43] + length);

        // Import primers into existing sequence
        driver.setName(mergedName);
        // Merges the primer set into the sequence under the new name. The merged sequence is
        // expected to be 376 bases long.
        driver.mergeSequence(mergedName, seq2Name, seqName);
        driver.closeWindows();

        // Check length of target sequence
        Sequence annSeq = driver.getSequence(mergedName);
        int actLength = annSeq.getLength();
        int exclLength = 376;
        if (actLength !=  exclLength)
            driver.reportFailure(strings[64] + mergedName + strings[23] + exclLength + strings[80] + actLength);

        // Check for primer annotation
        FeatureList feats = annSeq.getFeatures();
        // Finds a primer feature by type without regard to case. Its note must start with
        // strings[1] followed by the source sequence name.
        SequenceFeature primer = feats.findByTypeIgnoreCase(strings[53]);
        if (primer == null) {
            driver.reportFailure(strings[6] + mergedName);
            if (onceOnly)
                return;
        }

        // Check for primer name
        String primerName = primer.getNote();
        String expName = strings[1] + seqName;
        if (!primerName.startsWith(expName))
            driver.reportFailure(strings[78] + expName + strings[43] + primerName);
    }

    /**
     * Tests primer design for known annotation tags.
     */
    public void testPrimerAnnotationTags() {
        reportError(strings[60]);

        String seqName = strings[54];
        String seq2Name = strings[52];
        SequenceSettings sets = new SequenceSettings();
        // The title setting is applied before design, and this run is expected to produce 10
        // primer features.
        sets.setTitle(strings[20]);
        driver.preferences().applySettings(sets);
        driver.selectMenu(strings[26]);
        driver.loadSequence(seqName);

        ReportDialog dlg = fillPrimerDialog(strings[8], strings[56]);
        final boolean onceOnly = isNotInteractive();
        driver.clickButton(dlg, strings[85]);
        driver.pause(1000);
        driver.clickButton(dlg, strings[4]);
        driver.closeWindows();

        // Check whether expected primers have been created
        Sequence seq = driver.getSequence(seqName);
        FeatureList origFeats = seq.getFeatures().ofType(strings[31]);
        origFeats.sortByStart();
        int nrPrimers = origFeats.size();
        int expNrPrimers = 10;
        int[] expStarts = new int[] { };
        int[] expEnds = new int[] { };

        if (nrPrimers != expNrPrimers)
            driver.reportFailure(strings[45] + expNrPrimers + strings[43] + nrPrimers);
        for (int i = 0; i < nrPrimers; i++) {
            SequenceFeature feat = origFeats.elementAt(i);
            int expStart = expStarts[i];
            int start = feat.getStart();
            if (start != expStart)
                driver.reportFailure(strings[83] + expStart + strings[43] + start);
            int expEnd = expEnds[i];
            int end = feat.getEnd();
            if (end != expEnd)
                driver.reportFailure(strings[29] + expEnd + strings[43] + end);
        }

        // Delete sequence and save project
        driver.deleteSequence(seqName);
        driver.saveProject();

        // Check primers again
        origFeats = seq.getFeatures().ofType(strings[31]);
        origFeats.sortByStart();
        nrPrimers = origFeats.size();
        expStarts = new int[] { };
        expEnds = new int[] { };

        if (nrPrimers != expNrPrimers)
            driver.reportFailure(strings[15] + expNrPrimers + strings[43] + nrPrimers);
        for (int i = 0; i < nrPrimers; i++) {
            SequenceFeature feat = origFeats.elementAt(i);
            int expStart = expStarts[i];
            int start = feat.getStart();
            if (start != expStart)
                driver.reportFailure(strings[14] + expStart + strings[43] + start);

            int expEnd = expEnds[i];
            int end = feat.getEnd();
            if (end != expEnd)
                driver.reportFailure(strings[34] + expEnd + strings[43] + end);
            // When onceOnly is false, the second comparison stops after the first feature.
            if (!onceOnly)
                break;
        }
    }

    /** Expects a dialog whose text contains the given title. */
    private void expectDialog(Window parent, String title) {
        // Starts WindowActionThread on the parent window, then waits so the validation dialog can
        // appear before findDialog polls for a ShortcutDialog.
        driver.pause(500);
        new WindowActionThread(this, parent).start();
        driver.pause(1000);
        Window dlg = findDialog(ShortcutDialog.class);
        try {
            if (dlg == null)
                driver.reportFailure(strings[86] + title + strings[44]);
            // Matching is on the dialog's toString, which must contain the given text.
            if (!dlg.toString().contains(title))
                driver.reportFailure(strings[65] + title + strings[28] + dlg.toString());
        }
        finally {
            // The dialog is hidden and disposed in finally, so a failing check still does not
            // leave it open to block later steps.
            if (dlg != null) {
                dlg.setVisible(false);
                dlg.dispose();
                driver.pause(1000);
            }
        }
    }

    /** Verifies the minimum and maximum fields of the settings dialog. */
    private void verifyFields(String min, String max) {
        // Reads both fields of the chart settings window and compares them with the expected
        // texts. The window is then closed by button and by closeWindows so each call starts from
        // a fresh window.
        driver.dismissPopups();
        driver.pause(50);
        Window charts = driver.findWindow(ChartSettingsDialog.class);
        FieldBuffer min2 = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[19]);
        FieldBuffer max2 = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[9]);
        String minTxt = min2.getText();
        String maxTxt = max2.getText();
        if (!minTxt.equals(min) || !maxTxt.equals(max))
            driver.reportFailure(strings[84] + min + "" +  max + strings[67] + minTxt + ""  + maxTxt);
        driver.clickButton(charts, strings[82]);
        driver.closeWindows();
    }

    /** Define and submit primers. Returns primer report. */
    private ReportDialog fillPrimerDialog(String length, String maxLength) {
        // Same as fillAndSubmit with the third field left untouched.
        return fillAndSubmit(length, maxLength, null);
    }

    /** Define and submit primers. Returns primer report. */
    private ReportDialog fillAndSubmit(String length, String maxLength, String misSeq) {
        driver.dismissPopups();
        Window charts = driver.findWindow(ChartSettingsDialog.class);
        // A null argument leaves that field unchanged. The short pauses after each setText let the
        // window react before the next field is set.
        if (length != null) {
            FieldBuffer min = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[19]);
            min.setText(length);
            driver.pause(100);
        }
        if (maxLength != null) {
            FieldBuffer max = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[9]);
            max.setText(maxLength);
            driver.pause(250);
        }
        if (misSeq != null) {
            FieldBuffer mis = (FieldBuffer)driver.findComponent(charts, FieldBuffer.class, strings[32]);
            mis.setText(misSeq);
        }
        // Clicks the identify button, waits 1000 ms, then polls for the report.
        driver.clickButton(charts, strings[66]);
        driver.pause(1000);
        return findPrimerWindow();
    }

    // Searches for primer window
    private ReportDialog findPrimerWindow() {
        // Casts the ShortcutDialog found by findDialog to the report type.
        return (ReportDialog)findDialog(ReportDialog.class);
    }

    // Searches for dialog, retrying with growing pauses
    private ShortcutDialog findDialog(Class criteria) {
        ShortcutDialog dlg = null;
        // When isInteractive is true, only one poll is made before the final lookup.
        boolean onceOnly = isInteractive();
        int tries = 0;
        // Up to five polls, with pauses growing by 500 ms: tries takes 1 to 5, so waits are 500,
        // 1000, 1500, 2000 and 2500 ms, 7500 ms in all.
        while (dlg == null && tries++ < 5) {
            driver.pause(tries * 500);
            dlg = (ShortcutDialog)driver.tryFindWindow(criteria);
            if (onceOnly)
                break;
        }
        // If polling found nothing, a last lookup goes through driver.findWindow.
        if (dlg == null)
            dlg = (ShortcutDialog)driver.findWindow(criteria);
        return dlg;
    }

    private static char[] toXorChars(final String str) {
        final char[] c = str.toCharArray();
        // A single-character input has bit 32 of its character flipped before the per-character
        // step. Longer input is returned unchanged.
        if (c.length < 2)
            c[0] ^= 32;
        return c;
    }

    /**
     * XORs each character with the key combined with decodingChars at index i % 7. For example,
     * characters 2 and 9 both use table slot 2. The array is changed in place.
     */
    private static String decodeChars(final int convvar, final char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            c[i] = (char)(c[i] ^ (convvar ^ decodingChars[i % 7]));
        }
        // Interning returns one shared String instance for equal texts.
        return new String(c).intern();
    }
}
