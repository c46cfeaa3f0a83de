package seq;

import java.io.File;
import java.util.Vector;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;

/**
 * Test cases for editing and aligning consensus sequences.
 */
public class ConsensusEditTest
        extends BaseTestCase {
    private AppDriver editor;

    private final String refCtg;
    private final String childCtg;
    private final String otherCtg;
    private final String parentCtg;
    private final String altCtg;

    private static final String[] strings;

    static {
        String[] decoded = new String[125];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int pos = -1;

        if (encodedLength > 0) outer:
        while (true)
          {
            int mask = 88;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);

            int pass = -1;

            while (true)
              {
                String plain = xorDecode(mask, charsOf(chunk));

                switch (pass)
                  {
                  case 0:
                    decoded[count++] = plain;

                    if ((pos += chunkLength) < encodedLength)
                      {
                        chunkLength = encoded.charAt(pos);

                        break;
                      }


                    break outer;
                  default:
                    decoded[count++] = plain;

                    if ((pos += chunkLength) < encodedLength)
                      {
                        chunkLength = encoded.charAt(pos);

                        continue outer;
                      }

                    // Switch to the second table
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\u000f';
                    pos = -1;

                    break;
                  }

                mask = 43;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);

                pass = 0;
              }
          }
        strings = decoded;
    }

    /**
     * Constructor
     */
    public ConsensusEditTest() {
        refCtg = strings[30];
        childCtg = strings[94];
        otherCtg = strings[109];
        parentCtg = strings[107];
        altCtg = strings[43];
    } // end constructor

    @Override
    protected void setUp() {
        String logMessage = strings[33];
        logOncePerClass(logMessage);

        editor = (AppDriver) AppDriver.getInstance();
        editor.openProject(strings[96]);
    } // end setUp

    @Override
    protected void tearDown()
            throws Exception {
        // Silently close without prompting
        editor.closeAll();
    } // end tearDown

    /**
     * Apply an edit to a contig of contigs, then do an undo
     */
    public void testGapEditUndoContigOfContigs() {
        String bugDescr = strings[102];
        reportError(bugDescr);

        String parentName = strings[107];
        editor.showContig(parentName);
        editor.scrollToEnd(parentName);
        int offCtgLft = 1291;
        editor.clickAt(offCtgLft);
        int waitTimeMsec = 1000;
        editor.waitMsec(waitTimeMsec);
        editor.pressKey(65); // 'A'
        editor.waitMsec(waitTimeMsec);
        editor.undo();
        editor.waitMsec(waitTimeMsec);
        String outPrefix = strings[67];
        String trDir = TestPaths.createTempDir(outPrefix);
        String trPathName = outPrefix + FileNames.getDefaultExtension();
        try {
            int msecPerPass = 3000;
            Vector errorSeqV = new Vector();
            editor.watchDialogs(msecPerPass, null, errorSeqV);

            editor.saveTranscript(trDir, trPathName);
            editor.waitMsec(msecPerPass);
            int nErrorSeqs = errorSeqV.size();
            if (nErrorSeqs > 0) {
                String msg = strings[111] + errorSeqV;
                editor.reportFailure(msg);
            } else { // OK
                String passMsg = strings[26];
                editor.reportSuccess(passMsg);
            } // ...else OK
        } finally { // delete temp dir and files
            editor.closeAll();
            editor.deleteDirectory(trDir);
        } // end finally delete temp dir
    } // end testGapEditUndoContigOfContigs

    /**
     * Verify the position of a sequence in the contig view after zooming,
     * stepping and re-sorting
     */
    public void testContigViewSorting() {
        String bugDescr = strings[51];
        reportError(bugDescr);

        int logDelay = 2000;
        ItemList contigsList = ((Sequence2) editor.getSequence(strings[30])).getChildList();
        Sequence firstCtg = editor.getSequence(strings[56]);
        boolean isLeft = true;
        String childName = strings[107];
        editor.showEnd(childName, isLeft);
        editor.showContig(strings[30]);
        ZoomInAction.getInstance().actionPerformed(null);
        editor.waitMsec(logDelay);

        int firstIdx = contigsList.indexOf(firstCtg);
        ApplyStepAction.getInstance().actionPerformed(null);
        editor.waitMsec(logDelay);
        int secondIdx = contigsList.indexOf(firstCtg);
        if (firstIdx == secondIdx) {
            editor.reportFailure(strings[21] + firstIdx + "");
        } else {
            editor.reportSuccess(strings[83] + firstIdx + strings[45] + secondIdx);
        } // OK

        contigsList.sort();
        int thirdIdx = contigsList.indexOf(firstCtg);
        if (thirdIdx != secondIdx) {
            editor.reportFailure(strings[124] + thirdIdx + strings[98] + secondIdx + "");
        } else {
            editor.reportSuccess(strings[123]);
        }
    } // end testContigViewSorting

    /**
     *  Run a MUSCLE alignment after clicking a base, undo it and
     *  verify that no error dialogs appeared.
     */
    public void testUndoBaseInsertWithMuscle() {
        String bugDescr = strings[68];
        reportError(bugDescr);


        String molecule = strings[35];
        editor.openProject(molecule);
        String objPrompt = strings[54];
        editor.showContig(objPrompt);
        // Display the contig

        String seqName = strings[61];

        // Simulate a mouse click on a base near right end of contig
        editor.scrollToEnd(seqName);
        int xCR = 140;
        editor.clickAt(xCR);

        int logDelay = 3000;

        Vector errorSeqV = new Vector();
        editor.watchDialogs(logDelay, null, errorSeqV);

        int postUndoLogDelay = 1000;
        editor.alignWithMuscle();
        editor.waitMsec(postUndoLogDelay);

        editor.undo();
        editor.waitMsec(logDelay);

        int nErrorSeqs = errorSeqV.size();
        if (nErrorSeqs == 0) { // OK
            String passMsg = strings[48];
            editor.reportSuccess(passMsg);
        } else { // 1 or more errors
            editor.reportFailure(strings[59] + errorSeqV);
        } // ...else one or more errors
    } // end testUndoBaseInsertWithMuscle

    /**
     *  Change the consensus method, edit a base, undo the edit and
     *  compare with the reference.
     */
    public void testUndoEditConsensusMethodChanged() {
        String bugDescr = strings[34];
        reportError(bugDescr);

        editor.closeAll();
        ConfigSettings cs = editor.getSettings();
        int savedMode = cs.getSavedMode();
        cs.setSavedMode(2);
        String dirPathName = strings[96];
        editor.openProject(dirPathName);
        try {
            String seqName = strings[107];
            editor.showContig(seqName);

            editor.scrollToEnd(seqName);
            int xCR = 1132;
            editor.clickAt(xCR);

            int waitTimeMsec = 1000;
            editor.waitMsec(waitTimeMsec);

            editor.pressKey(67); // 'C'
            editor.waitMsec(waitTimeMsec);

            editor.undo();
            editor.waitMsec(waitTimeMsec);
            String outPrefix = strings[13];
            String trDir = TestPaths.createTempDir(outPrefix);
            String trPathName = outPrefix + FileNames.getDefaultExtension();
            try {
                editor.saveTranscript(trDir, trPathName);
                editor.compareWithReference(dirPathName);
            } finally { // delete temp dir and files
                editor.closeAll();
                editor.deleteDirectory(trDir);
            } // end finally delete temp dir
        } finally { // restore consensus calculation method
            cs.setSavedMode(savedMode);
        }
    } // end testUndoEditConsensusMethodChanged()

    /**
     * Edit a read base with a fill character set, undo the edit and
     * verify the parent consensus holds no fill characters.
     */
    public void testUndoSampleEditConsensusMethodChanged() {
        String bugDescr = strings[95];
        reportError(bugDescr);

        editor.closeAll();
        ConfigSettings cs = editor.getSettings();
        boolean origLandscape = cs.isLandscape();
        char origFillChar = cs.getFillChar();
        int origQuality = cs.getQuality();
        try {
            cs.setFillChar('X');
            cs.setLandscape(true);
            cs.setQuality(4);

            String dirPathName = strings[96];
            editor.openProject(dirPathName);

            String seqName = strings[94];
            editor.showContig(seqName);
            String readID = strings[24];
            int editOffset = 420;
            editor.selectRange(readID, editOffset, editOffset);

            int waitTimeMsec = 1000;
            editor.waitMsec(waitTimeMsec);
            editor.pressKey(65); // 'A'
            editor.waitMsec(waitTimeMsec);

            editor.undo();
            int nXsParentCns =
                    NucleotideUtils.countChar(
                    editor.getSequence(parentCtg).getBases(), 'X');
            if (nXsParentCns > 0) {
                editor.reportFailure(strings[0] +
                        nXsParentCns + strings[50]);
            } // ...else no X's detected
            String outPrefix = strings[13];
            String trDir = TestPaths.createTempDir(outPrefix);
            String trPathName = outPrefix + FileNames.getDefaultExtension();
            try {
                editor.saveTranscript(trDir, trPathName);
                editor.compareWithReference(dirPathName);
            } finally { // delete temp dir and files
                editor.closeAll();
                editor.deleteDirectory(trDir);
            } // end finally delete temp dir
        } finally { // reset sequence view properties
            cs.setFillChar(origFillChar);
            cs.setLandscape(origLandscape);
            cs.setQuality(origQuality);
        }
    } // end testUndoSampleEditConsensusMethodChanged

    /**
     * Verify that at most one fill character appears in the consensus
     * after a consensus base edit
     */
    public void testConsensusChangeAfterBaseEdit() {
        String bugDescr = strings[44];
        reportError(bugDescr);

        editor.closeAll();
        ConfigSettings cs = editor.getSettings();
        boolean origLandscape = cs.isLandscape();
        char origFillChar = cs.getFillChar();
        int origQuality = cs.getQuality();
        try {
            cs.setFillChar('X');
            cs.setLandscape(true);
            cs.setQuality(4);

            String dirPathName = strings[96];
            editor.openProject(dirPathName);

            String seqName = strings[43];
            editor.showContig(seqName);
            String readID = strings[43];
            int editOffset = 27;
            editor.selectRange(readID, editOffset, editOffset);

            int waitTimeMsec = 1000;
            editor.pressKey(71); // 'G'
            editor.waitMsec(waitTimeMsec);
            int nXsParentCns =
                    NucleotideUtils.countChar(
                    editor.getSequence(seqName).getBases(), 'X');
            if (nXsParentCns > 1) {
                editor.reportFailure(strings[73] + nXsParentCns);
            } // ...else at most one X detected
        } finally { // reset sequence view properties
            cs.setFillChar(origFillChar);
            cs.setLandscape(origLandscape);
            cs.setQuality(origQuality);
        }
    } // end testConsensusChangeAfterBaseEdit

    /**
     * Ensure that child contig edits update the consensus base in parent
     * contig
     */
    public void testChildContigEditParentCtgUpdate() {
        String bugDescr = strings[10];
        reportError(bugDescr);

        editor.closeAll();
        ConfigSettings cs = editor.getSettings();
        boolean origMode = cs.isLandscape();
        char origFillChar = cs.getFillChar();
        int origQuality = cs.getQuality();
        try {
            cs.setFillChar('X');
            cs.setLandscape(true);
            cs.setQuality(4);

            String dirPathName = strings[96];
            editor.openProject(dirPathName);

            String seqName = strings[94];
            editor.showContig(seqName);
            String readID = strings[24];
            int editOffset = 420;
            editor.selectRange(readID, editOffset, editOffset);

            int waitTimeMsec = 1000;
            editor.waitMsec(waitTimeMsec);
            editor.pressKey(65); // 'A'
            editor.waitMsec(waitTimeMsec);
            int nXsParentCns =
                    NucleotideUtils.countChar(
                    editor.getSequence(parentCtg).getBases(), 'X');
            if (nXsParentCns < 1) {
                editor.reportFailure(strings[84]);
            } // ...else X's detected
        } finally { // reset sequence view properties
            cs.setFillChar(origFillChar);
            cs.setLandscape(origMode);
            cs.setQuality(origQuality);
        }
    } // end testChildContigEditParentCtgUpdate()

    /**
     *  Insert a gap, undo it and compare with the reference
     */
    public void testUndoInsertGap() {
        String bugDescr = strings[32];
        reportError(bugDescr);

        String dirPathName = strings[96];
        String seqName = strings[107];
        editor.showContig(seqName);
        editor.scrollToEnd(seqName);
        int xCR = 309;
        editor.clickAt(xCR);

        int waitTimeMsec = 1000;
        editor.waitMsec(waitTimeMsec);
        editor.pressKey(32); // ' '
        editor.waitMsec(waitTimeMsec);

        editor.undo();
        editor.waitMsec(waitTimeMsec);
        String outPrefix = strings[120];
        String trDir = TestPaths.createTempDir(outPrefix);
        String trPathName = outPrefix + FileNames.getDefaultExtension();
        try {
            editor.saveTranscript(trDir, trPathName);
            editor.compareWithReference(dirPathName);
        } finally { // delete temp dir and files
            editor.closeAll();
            editor.deleteDirectory(trDir);
        } // end finally delete temp dir
    } // end testUndoInsertGap

    public void testChildContigDeleteSelectionInclEnd() {
        String bugDescr = strings[100];
        reportError(bugDescr);

        int beginOffset = 195;
        int endOffset = 704; // Inclusive
        int parentOffset = beginOffset;
        String readID = strings[94];
        editor.showContig(strings[94]);
        deleteSelection(readID, beginOffset, endOffset,
                parentOffset);
        editor.closeAll();
        String molecule = strings[96];
        editor.openProject(molecule);
        editor.showContig(strings[107]);
        deleteSelection(readID, beginOffset, endOffset,
                parentOffset);
    } // end testChildContigDeleteSelectionInclEnd

    /**
     *
     * @param seqName
     * @param beginOffset
     * @param endOffset Inclusive
     * @param parentOffset
     */
    private void deleteSelection(String seqName, int beginOffset,
            int endOffset, int parentOffset) {
        editor.selectRange(seqName, beginOffset, endOffset);
        int waitTimeMsec = 2000;
        editor.waitMsec(waitTimeMsec);
        editor.pressKey(8); // Backspace
        editor.waitMsec(waitTimeMsec + 500);
        editor.checkParentOffset(seqName, parentOffset);
    } // end deleteSelection

    public void testChildContigDeleteSelectionInclStart() {
        String bugDescr = strings[18];
        reportError(bugDescr);

        int beginOffset = 0; // Inclusive
        int endOffsetExcl = 195;
        int parentOffset = 704 - endOffsetExcl - 1;
        editor.showContig(strings[94]);
        deleteSelection(strings[94], beginOffset, endOffsetExcl, parentOffset);
        editor.closeAll();
        String molecule = strings[96];
        editor.openProject(molecule);
        editor.showContig(strings[107]);
        deleteSelection(strings[94], 0, endOffsetExcl, parentOffset);
    } // end testChildContigDeleteSelectionInclStart

    public void testMultipleChildContigEdits() {
        String bugDescr = strings[36];
        reportError(bugDescr);

        char charToggleTo = 'A';
        int keyCode = 65;
        int toggleCount = 4;
        int editOffset = 10;
        int editLen = 1;
        BaseEdit edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        String logPrefix = strings[42];
        applyBaseEdit(strings[107],
                strings[30], edit, logPrefix);
    } // end testMultipleChildContigEdits

    public void testSingeChildContigEdit() {
        String bugDescr = strings[116];
        reportError(bugDescr);

        char charToggleTo = 'A';
        int keyCode = 65;
        int editOffset = 10;
        int editLen = 1;
        int toggleCount = 1;
        BaseEdit edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        String logPrefix = strings[37];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[30], edit, logPrefix);

        editOffset = 957;
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        logPrefix = strings[82];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[30], edit, logPrefix);

        charToggleTo = 'T';
        keyCode = 84;
        editOffset = 958;
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        logPrefix = strings[82];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[30], edit, logPrefix);

        editOffset = 970;
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        logPrefix = strings[80];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[30], edit, logPrefix);

        charToggleTo = 'A';
        keyCode = 65;
        editOffset = 856;
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        logPrefix = strings[79];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[109], edit, logPrefix);

        editOffset = 857;
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        logPrefix = strings[8];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[109], edit, logPrefix);
    } // end testSingeChildContigEdit

    /**
     * Verify that editing a consensus base leaves the quality value at the
     * edited position unchanged, first in a contig, then in a contig of
     * contigs.
     */
    public void testQualityChangeConsensusBaseEdit() {
        String bugDescr = strings[69];
        reportError(bugDescr);

        String consensusName = strings[93];
        int selectionX = 27;

        Sequence contigSeq = editor.getSequence(consensusName);
        byte origContigQV = contigSeq.getQuality(selectionX);
        String refReadID = strings[43];
        editor.showContig(refReadID);
        editor.selectRange(refReadID, selectionX, selectionX);
        editor.pressKey(65); // 'A'
        int waitTimeMsec = 1000;
        editor.waitMsec(waitTimeMsec);
        byte finalContigQV = contigSeq.getQuality(selectionX);
        if (finalContigQV != origContigQV) {
            editor.reportFailure(strings[104] + origContigQV
                    + strings[85] + finalContigQV);
        } // end if consensus
        editor.revertChanges();

        refReadID = strings[107];
        editor.showContig(refReadID);
        String contigName = strings[56];
        Sequence readSeq = editor.getSequence(contigName);
        byte origReadQV = readSeq.getQuality(selectionX);
        editor.selectRange(refReadID, selectionX, selectionX);
        editor.pressKey(84); // 'T'
        editor.waitMsec(waitTimeMsec);
        byte finalReadQV = readSeq.getQuality(selectionX);
        if (finalReadQV != origReadQV) {
            editor.reportFailure(strings[53] + origReadQV
                    + strings[85] + finalReadQV);
        } // end if read QV changed
    } // end testQualityChangeConsensusBaseEdit

    public void testCtgOfCtgSingleConsensusBaseEdit() {
        String bugDescr = strings[17];
        reportError(bugDescr);

        char charToggleTo = 'A';
        int keyCode = 65;
        int editOffset = 10;
        int editLen = 1;
        int toggleCount = 1;
        BaseEdit edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        String logPrefix = strings[92];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 957;
        logPrefix = strings[62];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 958;
        logPrefix = strings[29];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 661;
        logPrefix = strings[65];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 849;
        logPrefix = strings[38];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 970;
        logPrefix = strings[74];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);

        editOffset = 857;
        logPrefix = strings[57];
        logInfo(logPrefix);
        edit = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        applyBaseEdit(strings[107],
                strings[107], edit, logPrefix);
    } // end testCtgOfCtgSingleConsensusBaseEdit

    /** Make repeated consensus base edits in Contig Of Contigs */
    public void testCtgOfCtgMultConsensusBaseEdits() {
        String bugDescr = strings[1];
        reportError(bugDescr);

        char charToggleTo = 'A';
        int keyCode = 65;
        int toggleCount = 5;
        int editOffset = 10;
        int editLen = 1;
        BaseEdit alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, editOffset, editLen);
        String logPrefix = strings[86];
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);
    } // end testCtgOfCtgMultConsensusBaseEdits

    /** Make consensus base edit in Contig Of Contigs with selection */
    public void testCtgOfCtgConsensusBaseEditWithMultSelection() {
        String bugDescr = strings[89];
        reportError(bugDescr);

        char charToggleTo = 'A';
        int keyCode = 65;
        int toggleCount = 1;

        int refAlignStart = 50;
        int selectionSize = 5;
        String logPrefix = strings[11];
        logInfo(logPrefix);
        BaseEdit alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, 10, 5);
        logPrefix = strings[88];
        logInfo(logPrefix);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 655;
        selectionSize = 5;
        logPrefix = strings[103];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 840;
        selectionSize = 20;
        logPrefix = strings[58];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 800;
        selectionSize = 10;
        logPrefix = strings[110];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 880;
        selectionSize = 5;
        logPrefix = strings[7];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 955;
        selectionSize = 5;
        logPrefix = strings[91];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 955;
        selectionSize = 20;
        logPrefix = strings[9];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 965;
        selectionSize = 10;
        logPrefix = strings[49];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 960;
        selectionSize = 5;
        logPrefix = strings[20];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);

        refAlignStart = 1000;
        selectionSize = 10;
        logPrefix = strings[121];
        logInfo(logPrefix);
        alignmentA = new BaseEdit(this, charToggleTo, keyCode,
                toggleCount, refAlignStart, selectionSize);
        applyBaseEdit(strings[107],
                strings[107], alignmentA, logPrefix);
    } // end testCtgOfCtgConsensusBaseEditWithMultSelection

    /**
     * Apply consensus base edits over selections of various sizes in a
     * regular contig
     */
    public void testMultConsensusBaseEditInRegCtg() {
        String bugDescr = strings[77];
        reportError(bugDescr);

        // Don't slow down test with antialiasing
        ConfigSettings cs = editor.getSettings();
        boolean origWhetherAntialias = cs.isAntialias();
        cs.setAntialias(false);

        try {
            char edit = 'A';
            int keyCode = 65;
            int endOffset = 10;
            int endLen = 5;
            int toggleCount = 1;
            BaseEdit alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            String contigName = strings[43];
            String logPrefix = strings[6] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 150;
            endLen = 10;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[23] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 150;
            endLen = 60;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[47] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 159;
            endLen = 10;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[12] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 160;
            endLen = 60;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[63] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 240;
            endLen = 10;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[113] + endOffset
                    + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 580;
            endLen = 15;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[3] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 580;
            endLen = 50;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[64] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 590;
            endLen = 10;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[25] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 590;
            endLen = 50;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[66] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);

            endOffset = 650;
            endLen = 10;
            alignment_A = new BaseEdit(this, edit, keyCode,
                    toggleCount, endOffset, endLen);
            logPrefix = strings[15] + endOffset + strings[122] + endLen;
            logInfo(logPrefix);
            applyBaseEdit(contigName, contigName, alignment_A, logPrefix);
        } finally { // reset antialias
            cs.setAntialias(origWhetherAntialias);
        } // end finally reset antialias
    } // end testMultConsensusBaseEditInRegCtg

    /**
     *  Apply a base edit to the given read, verify the predicted state of
     *  all reads in the contig, then undo the edit and verify that the
     *  original state is restored.
     *
     * @param contigName
     * @param readID
     * @param alignment_A
     * @param scriptPrefix
     */
    private void applyBaseEdit(String contigName, String readID,
            BaseEdit alignment_A, String scriptPrefix) {
        int consensusOffset = BaseEdit.getOffset(alignment_A);
        int selectionSize = BaseEdit.getLength(alignment_A);
        int toggleCount = BaseEdit.getCount(alignment_A);

        logInfo(strings[27] + contigName);
        editor.showContig(contigName);
        String edit = strings[41];
        String readNum = readID;
        String readNum2 = readID;

        int startReadOff = consensusOffset + 1;
        int endReadOff = consensusOffset + selectionSize + 1;
        logInfo(edit + startReadOff + strings[45]
                + endReadOff + strings[5] + readNum2);
        editor.scrollToSequence(readNum);
        Sequence mixedChild = editor.getSequence(readNum2);
        // read in contig coordinates
        int editReadOff = consensusOffset - mixedChild.getStart();
        int selectionEndReadOff = editReadOff + selectionSize - 1;
        editor.clickAt(editReadOff);
        editor.selectRange(readNum2, editReadOff, selectionEndReadOff);

        Vector allReadsBeforeAlignmentV = new Vector();
        Vector allPlainReadsBeforeAlignmentV = new Vector();

        Sequence2 contig = (Sequence2) editor.getSequence(contigName);
        Sequence[] seqByContigPArrayBeforeAlignment = contig.getChildren();
        ReadSnapshot refReadCharsBeforeAlignment = snapshotEditedRead(
                mixedChild, contigName, alignment_A, readNum2, null);
        for (int i = 0; i < seqByContigPArrayBeforeAlignment.length; i++) {
            Sequence currSeqBeforeAlignment
                    = seqByContigPArrayBeforeAlignment[i];
            if (currSeqBeforeAlignment != mixedChild) {
                allReadsBeforeAlignmentV.add(snapshotEditedRead(
                        currSeqBeforeAlignment, contigName, alignment_A, readNum2,
                        refReadCharsBeforeAlignment));
            } // end if readID
            allPlainReadsBeforeAlignmentV.add(snapshotPlainRead(
                    currSeqBeforeAlignment));
        } // end iterate contigs
        if (contig != mixedChild) {
            allReadsBeforeAlignmentV.add(snapshotEditedRead(
                    contig, contigName, alignment_A, readNum2,
                    refReadCharsBeforeAlignment));
        } // end if contig is mixed child
        allPlainReadsBeforeAlignmentV.add(snapshotPlainRead(
                contig));


        // Apply the edit the requested number of times
        int nToggleClicks = toggleCount;
        int waitTimeMsec = 1500;
        for (int editIdx = 0; editIdx < nToggleClicks; editIdx++) {
            logInfo(strings[40] + BaseEdit.getChar(alignment_A) + strings[101]);
            editor.pressKey(BaseEdit.getKeyCode(alignment_A));

            editor.waitMsec(waitTimeMsec);
        } // end for edit
        assertReads(allReadsBeforeAlignmentV, scriptPrefix + strings[114]);

        // Undo each edit
        for (int editIdx = 0; editIdx < nToggleClicks; editIdx++) {
            editor.undo();
            editor.waitMsec(500);
        }

        String cnsSeqDERName = TestPaths.getOutputDir() + strings[96];
        String cnsSeqDERPathName = TestPaths.getReferencePath(strings[96]);
        editor.compareTranscript(cnsSeqDERName, cnsSeqDERPathName);

        // All reads must be back in their original state
        assertReads(allPlainReadsBeforeAlignmentV, scriptPrefix + strings[39]);
    } // end applyBaseEdit()

    /**
     * Verify that the sequences named by the snapshots match them.
     *
     * @param allReadsBeforeAlignmentV
     * @param prefix
     */
    private void assertReads(Vector allReadsBeforeAlignmentV, String prefix) {
        for (int readIdx = 0; readIdx < allReadsBeforeAlignmentV.size(); readIdx++) {
            ReadSnapshot refReadCharsBeforeAlignment
                    = (ReadSnapshot) allReadsBeforeAlignmentV.elementAt(readIdx);
            String currSeqReadID = refReadCharsBeforeAlignment.getName();
            Sequence currSeqInstance = editor.getSequence(currSeqReadID);
            Assert.assertEquals(
                    prefix + strings[70] + currSeqReadID,
                    refReadCharsBeforeAlignment.getBases(),
                    currSeqInstance.getBases());
            Assert.assertEquals(
                    prefix + strings[99] + currSeqReadID,
                    refReadCharsBeforeAlignment.getStart(),
                    currSeqInstance.getStart());
            Assert.assertEquals(prefix + strings[19] + currSeqReadID,
                    refReadCharsBeforeAlignment.getClipStart(),
                    currSeqInstance.getClipStart());
            Assert.assertEquals(prefix + strings[22] + currSeqReadID,
                    refReadCharsBeforeAlignment.getClipEnd(),
                    currSeqInstance.getClipEnd());
            int expectedClippedEnd = refReadCharsBeforeAlignment.getCaretPosition();
            // -999222333 marks a value that is not predicted
            if (expectedClippedEnd != -999222333) {
                Assert.assertEquals(prefix + strings[81] + currSeqReadID,
                        expectedClippedEnd,
                        currSeqInstance.getCaretPosition());
            }
            if (refReadCharsBeforeAlignment.getSelectedPositions() != null) {
                editor.verifySelection(prefix + "", currSeqInstance,
                        refReadCharsBeforeAlignment.getSelectedPositions());
            }
        } // end iterate contigs
    } // end assertReads

    /**
     * Predict clipped end of read *after* edit
     * @param s
     * @param edit
     * @return
     */
    private int clampEndAfterEdit(Sequence s, BaseEdit edit) {
        int refReadLen = s.getClipEnd();
        int expectedEnd = refReadLen;
        int toggleCount = BaseEdit.getLength(edit);
        int editOffset = BaseEdit.getOffset(edit);
        // Only selections of more than one base change the clipping
        if (toggleCount > 1) {
            int refReadEditOff = editOffset - s.getStart();
            int refReadEditFinalIdx = refReadEditOff + toggleCount - 1;
            if ((refReadEditFinalIdx >= 0)
                    && (refReadEditOff <= refReadLen)) {
                if ((refReadEditOff < 0) && (refReadEditFinalIdx <= refReadLen)) {
                    expectedEnd -= refReadEditFinalIdx;
                } else if (refReadEditOff >= 0
                        && (refReadEditFinalIdx <= refReadLen)) {
                    expectedEnd -= refReadEditFinalIdx - refReadEditOff;
                } else if (refReadEditOff < 0
                        && (refReadEditFinalIdx > refReadLen)) {
                    expectedEnd = 0;
                } else if (refReadEditOff >= 0
                        && (refReadEditFinalIdx > refReadLen)) {
                    expectedEnd = refReadEditOff;
                } else {
                    System.err.println(strings[112]);
                    System.err.println(strings[117] + editOffset);
                    System.err.println(strings[52] + toggleCount);
                    System.err.println(strings[72] + refReadEditOff);
                    System.err.println(strings[71] + refReadEditFinalIdx);
                    System.err.println(strings[60] + refReadLen);
                } // end compile expectedEnd
            } // ...else after or before read in ctg coords
        } // ...else toggle count == 1
        return expectedEnd;
    } // end clampEndAfterEdit()

    /**
     * Predict clipped start of read *after* edit
     * @param s
     * @param edit
     * @return
     */
    private int clampStartAfterEdit(Sequence s, BaseEdit edit) {
        int readLen = s.getClipStart();
        int expectedStart = readLen;
        int toggleCount = BaseEdit.getLength(edit);
        int editOffset = BaseEdit.getOffset(edit);
        // Only selections of more than one base change the clipping
        if (toggleCount > 1) {
            int readEditOff = editOffset - s.getStart();
            int readEditFinalIdx = readEditOff + toggleCount - 1;
            if ((readEditFinalIdx >= 0)
                    && (readEditOff < readLen)) {
                if ((readEditOff <= 0) && (readEditFinalIdx >= readLen)) {
                    expectedStart = 0;
                } else if ((readEditOff <= 0) && (readEditFinalIdx < readLen)) {
                    expectedStart -= readEditFinalIdx;
                } else if ((readEditOff >= 0) && (readEditFinalIdx < readLen)) {
                    expectedStart -= toggleCount - 1;
                } else if ((readEditOff >= 0)
                        && (readEditOff < readLen)
                        && (readEditFinalIdx >= readLen)) {
                    expectedStart -= readLen - readEditOff;
                } else {
                    System.err.println(strings[55]);
                    System.err.println(strings[117] + editOffset);
                    System.err.println(strings[52] + toggleCount);
                    System.err.println(strings[72] + readEditOff);
                    System.err.println(strings[71] + readEditFinalIdx);
                    System.err.println(strings[31] + readLen);
                } // end compile expectedStart
            } // ...else read in ctg coords can toggle
        } // ...else toggle count == 1
        return expectedStart;
    } // end clampStartAfterEdit()

    /**
     * Predict the state of a read after the edit.
     *
     * @param refReadsDE
     * @param contigName
     * @param edit
     * @param refReadContigID
     * @param refReadPredCharsForCtgOfCtgs
     * @return predicted state of refReadsDE
     */
    private ReadSnapshot snapshotEditedRead(
            Sequence refReadsDE,
            String contigName, BaseEdit edit, String refReadContigID,
            ReadSnapshot refReadPredCharsForCtgOfCtgs) {
        final boolean editedSeqIsRootParent
                = contigName.equals(refReadContigID);
        int expectedAlignStart = adjustedStart(refReadsDE, edit, editedSeqIsRootParent);
        Sequence2 contig = (Sequence2) editor.getSequence(contigName);
        String expectedDERChars;
        if (!editedSeqIsRootParent
                && !refReadContigID.equals(refReadsDE.getName())
                && (contig.getCoverage(BaseEdit.getOffset(edit)) != 1)) {
            expectedDERChars = refReadsDE.getBases();
        } else {
            expectedDERChars = editedSequence(refReadsDE, edit);
        } // end if unchanged...else
        int expectedStartOffClipping
                = clampStartAfterEdit(refReadsDE, edit);
        int expectedEndOffClipping
                = clampEndAfterEdit(refReadsDE, edit);


        int seqLength = expectedDERChars.length();
        int expectedLastDERSelLoc = clampPosition(
                expectedAlignStart, seqLength, edit,
                refReadPredCharsForCtgOfCtgs);
        int[] expectedAlignedSeqOffsets = positionsAfterEdit(refReadsDE,
                expectedAlignStart, seqLength, edit,
                editedSeqIsRootParent);

        ReadSnapshot expectedFloats = new ReadSnapshot(
                this,
                new String(expectedDERChars),
                expectedAlignStart, expectedStartOffClipping,
                expectedEndOffClipping, expectedLastDERSelLoc,
                expectedAlignedSeqOffsets,
                refReadsDE.getName());
        return expectedFloats;
    } // end snapshotEditedRead

    /**
     * Record the current state of a sequence
     */
    private ReadSnapshot snapshotPlainRead(
            Sequence sequence) {
        ReadSnapshot refReadActualChars
                = new ReadSnapshot(
                this,
                sequence.getBases(),
                sequence.getStart(),
                sequence.getClipStart(),
                sequence.getClipEnd(),
                sequence.getCaretPosition(),
                sequence.getSelectedPositions(),
                sequence.getName());
        return refReadActualChars;
    } // end snapshotPlainRead

    /** Predict selection location after edit */
    private int clampPosition(int expectedStartOfAlignment,
            int seqLength, BaseEdit edit,
            ReadSnapshot refReadIntermediateExpectedChars) {
        int relStart;
        if (refReadIntermediateExpectedChars == null) {
            relStart = BaseEdit.getOffset(edit)
                    + BaseEdit.getCount(edit)
                    - expectedStartOfAlignment;
        } else {
            relStart = refReadIntermediateExpectedChars.getCaretPosition()
                    + refReadIntermediateExpectedChars.getStart()
                    - expectedStartOfAlignment;
        } // end if ctgofctg...else
        if (relStart < 0) {
            relStart = 0;
        } // end if before beginning
        int maxSeqOffset = seqLength - 1;
        if (relStart > maxSeqOffset) {
            relStart = maxSeqOffset;
        } // end if after end
        return relStart;
    } // end clampPosition()

    /** Predict the selected positions after the edit */
    private int[] positionsAfterEdit(Sequence seqInTCE,
            int expectedStartOfVisibleSeq, int seqLength, BaseEdit alignment_F,
            boolean contigIsRootParent) {
        int expectedDERLastPos = BaseEdit.getOffset(alignment_F)
                + BaseEdit.getCount(alignment_F)
                - expectedStartOfVisibleSeq;
        int maxIdx = seqLength - 1;
        final boolean seqIsBehindPads = seqInTCE.getSelectedPositions().length > 0;
        if (contigIsRootParent || seqIsBehindPads) {
            if ((expectedDERLastPos >= 0)
                    && (expectedDERLastPos <= maxIdx)) {
                return new int[]{expectedDERLastPos};
            }
            if (seqIsBehindPads
                    && !contigIsRootParent
                    && (expectedDERLastPos == maxIdx + 1)) { // At right edge
                return new int[]{maxIdx};
            }
        }
        return new int[0];
    } // end positionsAfterEdit()

    /** Predict the bases of a sequence after the edit */
    private String editedSequence(Sequence seqInTCE,
            BaseEdit edit) {
        int seqDERStart = seqInTCE.getStart();

        int alignmentDERStart = BaseEdit.getOffset(edit);
        int alignmentLen = BaseEdit.getLength(edit);
        int endLen = BaseEdit.getCount(edit);
        char endChar = BaseEdit.getChar(edit);

        int alignmentActiveDataSpaceStart
                = alignmentDERStart - seqDERStart;
        int alignmentActiveDataSpaceEnd
                = alignmentActiveDataSpaceStart
                + alignmentLen - 1;
        String editedSeqStr = seqInTCE.getBases();
        int maxIdx = seqInTCE.getLength() - 1;

        StringBuffer anticipatedSeq = new StringBuffer();
        int endOffset = alignmentLen + endLen - 1;
        if ((alignmentActiveDataSpaceStart < 0)
                && (alignmentActiveDataSpaceEnd < 0)) { // entirely before the sequence
            anticipatedSeq.append(editedSeqStr);
        } else if ((alignmentActiveDataSpaceStart < 0)
                && (alignmentActiveDataSpaceEnd >= 0)) { // overlaps the start
            for (int insertGapIdx = 0; insertGapIdx < endLen; insertGapIdx++) {
                anticipatedSeq.append(endChar);
            }
            anticipatedSeq.append(editedSeqStr.substring(endOffset
                    + alignmentActiveDataSpaceStart));
        } else if ((alignmentActiveDataSpaceStart >= 0)
                && (alignmentActiveDataSpaceEnd <= maxIdx)) { // inside the sequence
            anticipatedSeq.append(editedSeqStr.substring(0, alignmentActiveDataSpaceStart));
            for (int insertGapIdx = 0; insertGapIdx < endLen; insertGapIdx++) {
                anticipatedSeq.append(endChar);
            }
            anticipatedSeq.append(editedSeqStr.substring(alignmentActiveDataSpaceEnd + endLen));
        } else if ((alignmentActiveDataSpaceStart >= 0)
                && (alignmentActiveDataSpaceEnd > maxIdx)
                && (alignmentActiveDataSpaceStart <= maxIdx)) { // overlaps the end
            anticipatedSeq.append(editedSeqStr.substring(0, alignmentActiveDataSpaceStart));
            for (int insertGapIdx = 0; insertGapIdx < endLen; insertGapIdx++) {
                anticipatedSeq.append(endChar);
            }
        } else { // beyond the end, so no change
            anticipatedSeq.append(editedSeqStr);
        } // end compile anticipatedSeq
        String watchTogglingV = new String(anticipatedSeq);
        return watchTogglingV;
    } // end editedSequence

    /**
     * Predict the start offset of a sequence after the edit.
     */
    private int adjustedStart(Sequence seqInTCE,
            BaseEdit alignment_F, boolean contigIsRootParent) {
        int refReadDEUnpaddedStart = seqInTCE.getStart();

        int alignmentDERStart = BaseEdit.getOffset(alignment_F);
        int alignmentActiveDataSpaceStart
                = alignmentDERStart - refReadDEUnpaddedStart;
        int alignmentLen = BaseEdit.getLength(alignment_F);
        int alignmentActiveDataSpaceEnd
                = alignmentActiveDataSpaceStart + alignmentLen - 1;

        int expectedAlignStart = refReadDEUnpaddedStart;
        if (contigIsRootParent) {
            if ((alignmentActiveDataSpaceStart < 0)
                    && (alignmentActiveDataSpaceEnd < 0)) {
                expectedAlignStart = refReadDEUnpaddedStart - (BaseEdit.getLength(alignment_F) - 1);
            } else if ((alignmentActiveDataSpaceStart < 0)
                    && (alignmentActiveDataSpaceEnd >= 0)) {
                expectedAlignStart = refReadDEUnpaddedStart + alignmentActiveDataSpaceStart;
            }
        }
        return expectedAlignStart;
    } // end adjustedStart

    /**
     *  Mark-end-align processing for a child contig, done once before and
     *  once after saving and reopening the file.
     */
    public void testMarkEndAlignForChildCtg() {
        String bugDescr = strings[97];
        reportError(bugDescr);

        String tmpParent = TestPaths.createTempFile(strings[108]);
        try {
            String parentCtgName = strings[107];
            String childCtgName = strings[94];
            int scrollPos = 220;

            editor.showContig(parentCtgName);

            Sequence2 refConsensusSeq
                    = (Sequence2) editor.getSequence(childCtgName);
            int endAlign = refConsensusSeq.getClipEnd();

            Vector selReadsBeforeAlignmentV = readsOfChildren(childCtgName);
            ReadSnapshot expectedLeftReadCharsAfterAlignment
                    = prepareChars(childCtgName);
            editor.markEndAlign(childCtgName, scrollPos);
            editor.verifyEndAlign(childCtgName, scrollPos);
            assertReads(selReadsBeforeAlignmentV, strings[119]);
            editor.saveAs(tmpParent);
            editor.closeFile();

            String contigFileDir = tmpParent;
            editor.openFile(contigFileDir);
            editor.showContig(parentCtgName);
            editor.markEndAlign(childCtgName, endAlign);
            editor.verifyEndAlign(childCtgName, endAlign);
            assertReads(selReadsBeforeAlignmentV, strings[119]);
            Vector expectedLeftReadCharsAfterAlignmentV = new Vector();
            expectedLeftReadCharsAfterAlignmentV.add(
                    expectedLeftReadCharsAfterAlignment);
            assertReads(expectedLeftReadCharsAfterAlignmentV,
                    strings[16]);
            editor.compareWithReference(strings[96]);
            editor.save();
            editor.closeFile();
            editor.openFile(contigFileDir);
            editor.compareWithReference(strings[96]);
        } finally {
            editor.closeAll();
            File tmpParentF = new File(tmpParent);
            editor.deleteDirectory(tmpParentF.getParent());
        }
    } // end testMarkEndAlignForChildCtg

    /**
     *  Mark-start-align processing for a child contig, done once before and
     *  once after saving and reopening the file.
     */
    public void testMarkStartAlignForChildCtg() {
        String bugDescr = strings[90];
        reportError(bugDescr);

        String tmpParent
                = TestPaths.createTempFile(strings[4]);
        try {
            String parentCtgName = strings[107];
            String childCtgName = strings[94];

            editor.showContig(parentCtgName);

            Sequence2 refConsensusSeq
                    = (Sequence2) editor.getSequence(childCtgName);
            int startAlign = refConsensusSeq.getClipStart();

            Vector selReadsBeforeAlignmentV = readsOfChildren(childCtgName);
            ReadSnapshot expectedLeftReadCharsAfterAlignment
                    = prepareChars(childCtgName);
            int scrollPos = 220;
            editor.markStartAlign(childCtgName, scrollPos);
            editor.verifyStartAlign(childCtgName, scrollPos);
            assertReads(selReadsBeforeAlignmentV, strings[106]);
            editor.saveAs(tmpParent);
            editor.closeFile();

            String contigFileDir = tmpParent;
            editor.openFile(contigFileDir);
            editor.showContig(parentCtgName);
            editor.markStartAlign(childCtgName, startAlign);
            editor.verifyStartAlign(childCtgName, startAlign);
            assertReads(selReadsBeforeAlignmentV, strings[106]);
            Vector expectedLeftReadCharsAfterAlignmentV = new Vector();
            expectedLeftReadCharsAfterAlignmentV.add(
                    expectedLeftReadCharsAfterAlignment);
            assertReads(expectedLeftReadCharsAfterAlignmentV,
                    strings[115]);
            editor.compareWithReference(strings[96]);
            editor.save();
            editor.closeFile();
            editor.openFile(contigFileDir);
            editor.compareWithReference(strings[96]);
        } finally {
            editor.closeAll();
            File tmpParentF = new File(tmpParent);
            editor.deleteDirectory(tmpParentF.getParent());
        }
    } // end testMarkStartAlignForChildCtg

    /**
     *  Mark-start-align on a reference sequence and report any error
     *  dialogs other than the expected warning.
     */
    public void testMarkStartAlignOnRefSeq() {
        String bugDescr = strings[14];
        reportError(bugDescr);

        editor.openProject(strings[46]);
        editor.refreshView();
        editor.switchLayout();
        editor.showContig(strings[30]);

        Vector errorSeqV = new Vector();
        int msecPerPass = 3000;
        editor.watchDialogs(msecPerPass, new String[]{}, errorSeqV);

        String childName = strings[75];
        int selectionSize = 50;
        editor.markStartAlign(childName, selectionSize);

        errorSeqV.remove(SequenceEditAction.warningTitle);
        editor.reportErrors(errorSeqV);
        editor.verifyStartAlign(childName, 0);
    } // end testMarkStartAlignOnRefSeq

    /**
     * Move a child contig right, verify the chars, save and reopen, then
     * move it back and verify the chars again.
     */
    public void testMoveChildCtgRL() {
        String bugDescr = strings[78];
        reportError(bugDescr);

        String tmpParent = TestPaths.createTempFile(strings[105]);
        try {
            String parentCtgName = strings[107];

            editor.showContig(parentCtgName);

            boolean moveRight = true;
            String childCtgName = strings[94];
            Vector selReadsBeforeAlignmentV = readsOfChildren(childCtgName);
            ReadSnapshot expectedLeftReadCharsAfterAlignment
                    = prepareChars(childCtgName);
            for (int moveRightIdx = 0; moveRightIdx < 5; moveRightIdx++) {
                editor.moveRight(strings[94], moveRight);
            }
            assertReads(selReadsBeforeAlignmentV, strings[118]);
            editor.saveAs(tmpParent);
            editor.closeFile();

            String contigFileDir = tmpParent;
            editor.openFile(contigFileDir);
            editor.showContig(parentCtgName);
            for (int moveLeftIdx = 0; moveLeftIdx < 5; moveLeftIdx++) {
                editor.moveLeft(strings[94], moveRight);
            }
            assertReads(selReadsBeforeAlignmentV, strings[76]);
            Vector expectedLeftReadCharsAfterAlignmentV = new Vector();
            expectedLeftReadCharsAfterAlignmentV.add(
                    expectedLeftReadCharsAfterAlignment);
            assertReads(expectedLeftReadCharsAfterAlignmentV,
                    strings[2]);
            editor.compareWithReference(strings[96]);
            editor.save();
            editor.closeFile();
            editor.openFile(contigFileDir);
            editor.compareWithReference(strings[96]);
        } finally {
            editor.closeAll();
            File tmpParentF = new File(tmpParent);
            editor.deleteDirectory(tmpParentF.getParent());
        }
    } // end testMoveChildCtgRL

    /**
     * Fill selections of a contig of contigs with gaps and remove them,
     * checking the gap count after each step, undo and redo.
     */
    public void testDeleteCtgsOfCtgs() {
        String bugDescr = strings[28];
        reportError(bugDescr);

        String contigOfContigSetName = strings[61];
        String contigOfContigSelName = strings[87];
        String contigOfContigsDirOnly
                = TestPaths.getTempRoot()
                + contigOfContigSelName + File.separator;
        String contigOfContigsFileOnly
                = contigOfContigSelName + FileNames.getDefaultExtension();
        editor.openProject(strings[35]);
        editor.showContig(strings[54]);

        editor.selectRange(contigOfContigSetName, 0, 4);
        editor.fillSelectionWithGaps();
        editor.verifyGapCount(contigOfContigSetName, 5);
        editor.undo();
        editor.verifyGapCount(contigOfContigSetName, 0);
        editor.selectRange(contigOfContigSetName, 1, 4);
        editor.fillSelectionWithGaps();
        editor.verifyGapCount(contigOfContigSetName, 4);
        try {
            editor.saveTranscript(contigOfContigsDirOnly,
                    contigOfContigsFileOnly);
            editor.undo();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.redo();
            editor.verifyGapCount(contigOfContigSetName, 4);
            editor.compareTranscript(contigOfContigsDirOnly,
                    contigOfContigsFileOnly);
            editor.undo();
            editor.selectRange(contigOfContigSetName, 179, 182);
            editor.fillSelectionWithGaps();
            editor.verifyGapCount(contigOfContigSetName, 4);
            editor.undo();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.selectRange(contigOfContigSetName, 0, 4);
            editor.removeSelection();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.save();
            editor.undo();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.redo();
            editor.compareTranscript(contigOfContigsDirOnly,
                    contigOfContigsFileOnly);
            editor.undo();
            editor.selectRange(contigOfContigSetName, 1, 4);
            editor.removeSelection();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.undo();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.selectRange(contigOfContigSetName, 179, 182);
            editor.removeSelection();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.undo();
            editor.verifyGapCount(contigOfContigSetName, 0);
            editor.compareWithReference(strings[35]);
        } finally { // delete temp dir and files
            editor.closeAll();
            editor.deleteDirectory(contigOfContigsDirOnly);
        }
    } // end testDeleteCtgsOfCtgs

    /** Snapshot every child sequence of the given contig */
    private Vector readsOfChildren(String parentName) {
        Sequence2 parentSeq
                = (Sequence2) editor.getSequence(parentName);

        int[] sortedContigNo = new int[parentSeq.getChildCount()];
        ItemList mixedChildrenView
                = parentSeq.getChildList();
        Vector allChildrenV = new Vector();
        for (int childIdx = 0; childIdx < sortedContigNo.length;
                childIdx++) {
            allChildrenV.add(prepareChars(mixedChildrenView.get(childIdx).getName()));
        }
        return allChildrenV;
    } // end readsOfChildren

    private ReadSnapshot prepareChars(String refDERReadName) {
        Sequence refReadsDE
                = editor.getSequence(refDERReadName);
        int refReadLeftClipPointOffset = refReadsDE.getStart();
        int refReadLeftClipPointOffsetWeKillBases
                = refReadsDE.getClipStart();
        int refReadRightClipPointOffset = refReadsDE.getClipEnd();
        String refReadActualChars = refReadsDE.getBases();


        // -999222333: caret position not predicted
        ReadSnapshot refReadCharsBeforeAlignment
                = new ReadSnapshot(this, refReadActualChars,
                refReadLeftClipPointOffset,
                refReadLeftClipPointOffsetWeKillBases,
                refReadRightClipPointOffset,
                -999222333, null,
                refDERReadName);
        return refReadCharsBeforeAlignment;
    } // end prepareChars

    private static char[] charsOf(String s) {
        char[] c = s.toCharArray();

        if (c.length >= 2)
            return c;

        c[0]      ^= 1;
        return c;
    }

    private static String xorDecode(int mask, char[] data) {
        int i = 0;

        int j = data.length;


        while(j > i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 9;
                    break;
                case 4:
                    key = 99;
                    break;
                case 5:
                    key = 45;
                    break;
                default:
                    key = 1;
                    break;
            }
            data[i] ^= mask ^ key;
            i++;
        }

        return new String(data).intern();
    }
} // end class
