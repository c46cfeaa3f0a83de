package seq;

import java.awt.Window;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.swing.AbstractButton;

import seq.app.AppDriver;
import seq.commondialogs.TextEntryDialog;
import seq.utilities.NucleotideUtils;
import seq.utilities.WindowUtils;

@SuppressWarnings({"UnusedAssignment", "ResultOfMethodCallIgnored", "SpellCheckingInspection"})
public class GapAlignmentTest extends BaseTestCase {
    private AppDriver driver;
    private static String savedSetting;
    private static final String[] strings;

    // Decodes the packed string table: each chunk is prefixed by its length.
    static {
        String[] decoded = new String[144];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000e';
        int pos = -1;
        if (packedLength > 0) outer: while (true) {
            int key = 65;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, xorFirstChar(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 1;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    @Override
    protected void setUp() {
        super.logOncePerClass(strings[130]);
        driver = (AppDriver) AppDriver.getInstance();
        savedSetting = driver.getSettings().getFooterText();
    }

    /** Imports the default pair of test files. */
    private void loadDefaultSequences() {
        importSequences(new String[] { strings[79], strings[101] });
    }

    private void importSequences(final String[] fileNames) {
        driver.reset();
        final String baseDirectory = TestPaths.getDataDirectory();
        driver.loadSequences(fileNames, baseDirectory);
        driver.setFlag(strings[106], true);
        driver.selectSequence(strings[60]);
    }

    @Override
    protected  void tearDown() {
        driver.shutdown();
        driver.getSettings().setFooterText(savedSetting);
    }

    public void testGapsOverhangAtStart() throws StatusException {
        reportError(strings[94]);
        final String sampleName = strings[115];
        final String refName = strings[113];
        final int position = 187;

        driver.openDocument(strings[29]);
        driver.clearSelection();
        driver.refresh();
        driver.focusSequence(sampleName);
        driver.startEditing();
        driver.selectSequence(sampleName);
        driver.setFlag(strings[106], true);
        driver.focusSequence(refName);
        driver.flushEdits();

        final Sequence sample = driver.getSequence(sampleName +strings[67]);
        if (!sample.hasBaseAt(position)) driver.reportProblem(strings[58] +position +strings[81] +sample.getName() +strings[0]);

        final Sequence ref = driver.getSequence(refName);
        final int position2 = 270;
        if (ref.hasBaseAt(position2))
        driver.reportProblem(strings[58]+position2+strings[81]+ref.getName()+strings[18]);
    }

    public void testGapsInAlignment() throws StatusException {
        reportError(strings[23]);
        driver.openDocument(strings[27]);

        final String aName = strings[64];
        final String hName = strings[39];
        final String phmName = strings[131];
        final Sequence aSample = driver.getSequence(aName);
        aSample.setBase(209, 't');
        final Sequence hSample = driver.getSequence(hName);
        hSample.setBase(22, 'c');
        hSample.setBase(22, 'c');

        driver.setFlag(strings[106], true);
        driver.setSelection(new String[] {});
        driver.flushEdits();

        final int gapRuns = aSample.getGapRuns();
        if (gapRuns != 2) driver.reportProblem(strings[121] +aName +strings[138]+gapRuns);

        final Sequence phm = driver.getSequence(phmName);
        if (!phm.hasBaseAt(110)) {
            phm.setComment(strings[104]);
            driver.reportProblem(strings[57]);
        }

        assertStartOffset(strings[64],266);
        assertStartOffset(strings[39], 237);
        driver.clearSelection();
        driver.refresh();

        driver.collapseGaps();
        driver.applyChanges();
        driver.flushEdits();

        final int leftOffset = driver.getSequence(strings[111]).getPosition();
        if (leftOffset != 33) driver.reportProblem(strings[91] +leftOffset);

        assertStartOffset(strings[44], 241);
        assertStartOffset(strings[92], 245);
        assertStartOffset(strings[48], 245);
        assertStartOffset(strings[75], 274);
        assertStartOffset(strings[55], 270);
    }

    public void testGapRunsInAlignment() throws StatusException {
        reportError(strings[70]);
        driver.openDocument(strings[27]);

        final Sequence hSample = driver.getSequence(strings[39]);
        hSample.setBase(75, 'c');
        hSample.setBase(75, 'c');
        hSample.setBase(42, 'c');
        hSample.setBase(42, 'c');

        final Sequence gSample = driver.getSequence(strings[127]);
        gSample.setBase(75, 'c');
        gSample.setBase(42, 'c');

        driver.setFlag(strings[106], true);
        driver.setSelection(new String[] {});
        driver.flushEdits();

        driver.applyGaps(strings[127], new int[] {}, true);
    }

    private void assertStartOffset(String name, int expectedStartOffset) {
        final int actual = driver.getSequence(name).getOffset();
        if (actual != expectedStartOffset)
            driver.reportProblem(strings[133] +name +strings[71] +expectedStartOffset +strings[105] +actual);
    }

    public void testMakeContigsFromAlignmentResultsNoGaps() throws StatusException {
        reportError(strings[14]);
        driver.reset();

        final String refName = strings[86];
        final String longestHead = strings[47];
        final String midName = strings[45];
        final String shortestHead = strings[135];

        final SequenceData refItem = new SequenceData(strings[107], refName);
        final SequenceData smallItem = new SequenceData(strings[21], longestHead);
        final SequenceData medItem = new SequenceData(strings[143], midName);
        final SequenceData bigItem = new SequenceData(strings[98], shortestHead);

        final SequenceData[] mappedItems = { refItem, smallItem, medItem, bigItem };
        final int size = 4;

        final Vector chunkStartPoints = new Vector();
        chunkStartPoints.add(0);
        final RecordIndex index = new RecordIndex(mappedItems, size, size, chunkStartPoints);

        final AlignmentResult2 a1 = index.alignPair(0, 1, 0, false);
        final AlignmentResult2 a2 = index.alignPair(0, 2, 0, false);
        final AlignmentResult2 a3 = index.alignPair(0, 3, 0, false);

        final AlignmentResultList alignmentResults = new AlignmentResultList(3);
        alignmentResults.add(a1);
        alignmentResults.add(a2);
        alignmentResults.add(a3);
        index.setResults(alignmentResults);

        final Track[] contigs = index.getContigs();

        if (contigs.length != 1) driver.reportProblem(strings[117] +contigs.length);

        final Track contig1 = contigs[0];

        assertContigLength(strings[21], contig1, 1);
        assertContigLength(strings[143], contig1, 2);
        assertContigLength(strings[98], contig1, 3);
    }

    public void testOverhangBasesAtStart() {
        reportError(strings[134]);
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();

        try {
            settings.setSubtitle(strings[141]);
            settings.setFooterText(strings[123]);

            final String refName = strings[72];
            final String subName = strings[139];
            final String sampleName = strings[68];

            driver.openDocument(strings[29]);

            driver.selectOnly(refName);
            driver.refresh();

            driver.selectSequence(subName);
            driver.focusSequence(sampleName);
            driver.flushEdits();

            driver.trimSequence(refName, 482);

            final int position = 223;
            driver.padSequence(sampleName, position);
            driver.shiftSequence(sampleName, -position);
        } finally {
            settings.setSubtitle(oldText);
        }
    }

    private void assertContigLength(String certificateNumber, Track contig, int expectedLength) {
        final int actualLength = contig.getEntry(certificateNumber).getLength();
        if (expectedLength != actualLength)
            driver.reportProblem(strings[43] +certificateNumber +strings[71] +expectedLength +strings[105] +actualLength);
    }

    public void testMakeContigsFromAlignmentResultsWithGaps() {
        reportError(strings[73]);
        driver.reset();

        final String refName = strings[51];
        final String a = strings[9];
        final String b = strings[93];
        final String c = strings[87];

        final int aExpectedLeft = 10;
        final int bExpectedLeft = 55;
        final int cExpectedLeft = 57;

        final String refIdentifier = strings[125];
        final String aIdentifier = b;
        final String bIdentifier = strings[59];
        final String cIdentifier = strings[19];

        final SequenceData refItem = new SequenceData(strings[107], refName);
        final SequenceData aItem = new SequenceData(strings[21], a);
        final SequenceData bItem = new SequenceData(strings[143], b);
        final SequenceData cItem = new SequenceData(strings[98], c);

        final SequenceData[] mappedItems = { refItem, aItem, bItem, cItem };
        final int size = 4;

        final Vector chunkStartPoints = new Vector();
        chunkStartPoints.add(0);
        final RecordIndex index = new RecordIndex(mappedItems, size, size, chunkStartPoints);

        final AlignmentResult2 a1 = index.alignPair(0, 1, -aExpectedLeft, false);
        final AlignmentResult2 a2 = index.alignPair(0, 2, -bExpectedLeft, false);
        final AlignmentResult2 a3 = index.alignPair(0, 3, -cExpectedLeft, false);

        final AlignmentResultList alignmentResults2 = new AlignmentResultList(3);
        alignmentResults2.add(a1);
        alignmentResults2.add(a2);
        alignmentResults2.add(a3);
        index.setResults(alignmentResults2);

        if (index.getContigCount() != 1) driver.reportProblem(strings[117] +index.getContigCount());
        final Track contig1 = index.getContigs()[0];

        assertContigLength(strings[21], contig1, aExpectedLeft);
        assertContigLength(strings[143], contig1, bExpectedLeft +1);
        assertContigLength(strings[98], contig1, cExpectedLeft +1);

        assertContigId(strings[21], contig1, aIdentifier);
        assertContigId(strings[143], contig1, bIdentifier);
        assertContigId(strings[98], contig1, cIdentifier);
        assertContigId(strings[107], contig1, refIdentifier);
    }

    public void testBaseViewAlignment() {
        reportError(strings[65]);

        loadDefaultSequences();

        driver.selectReference(strings[60]);

        driver.focusSequence(strings[30]);
        driver.flushEdits();

        assertSequenceCount(2);
    }

    public void testClippedRefMuscleAlignment() {
        reportError(strings[61]);
        driver.openDocument(strings[122]);

        final ConfigSettings settings = driver.getSettings();
        final int proteinMode = settings.getSavedMode();
        final boolean previousUnderlined = settings.isUnderlined();
        settings.setSavedMode(2);
        settings.setUnderlined(true);

        try {
            settings.setSavedMode(2);
            settings.setUnderlined(true);

            driver.clearSelection();
            settings.setUnderlined(true);
            driver.commit();
            driver.setMode(strings[124]);
            settings.setUnderlined(false);
            driver.clearSelection();
            driver.commit();

            final Sequence2 sequence = (Sequence2) driver.getSequence(strings[74]);

            final int baseCount = sequence.getLength();
            final int expected = 2005;
            if (expected != baseCount)
                driver.reportProblem(strings[78] +expected +strings[119] +baseCount);

            final String gaplessConsensus = NucleotideUtils.removeGaps(sequence.getBases().substring(0, 100));

            if (gaplessConsensus.length() != 50)
                driver.reportProblem(strings[132] +gaplessConsensus.length());
        } finally {
            settings.setSavedMode(proteinMode);
            settings.setUnderlined(previousUnderlined);
        }

    }

    public void testLargeGapBug1596() {
        reportError(strings[13]);
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();
        settings.setSubtitle(strings[12]);

        try {
            driver.openDocument(strings[83]);
            driver.applyChanges();

            final String[] names = null;
            final Vector errors = new Vector();
            driver.runAlignment(names, errors);
            driver.flushEdits();
            driver.reportErrors(errors);
        } finally {
            settings.setSubtitle(oldText);
        }
    }

    public void testLargeGapAlignArtificialDeletions() {
        reportError(strings[120]);
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();
        final int oldTabSize = settings.getTabWidth2();
        final int oldTabThreshold = settings.getBorderStyle();
        final int oldCastShadow = settings.getShadowSize();
        final int deletionLength = 50;

        try {
            settings.setSubtitle(strings[12]);
            settings.setTabWidth(0x10);
            settings.setBorderStyle(-1);
            settings.setShadowSize(-2);
            TextEntryDialog.debugMode = true;

            importSequences(new String[]{ strings[79] });
            final String hsConsensus = driver.getSequence(strings[60]).getBases();

            buildGappedSequence(hsConsensus, deletionLength, true);

            driver.applyChanges();
            driver.flushEdits();

            final Sequence2 aligned = (Sequence2)driver.getSequence(strings[72]);
            final int artifactCount = countArtifacts(aligned);
            if (artifactCount > 0)
                driver.reportProblem(artifactCount +strings[90]);
        } finally {
            settings.setSubtitle(oldText);
            settings.setTabWidth(oldTabSize);
            settings.setBorderStyle(oldTabThreshold);
            settings.setShadowSize(oldCastShadow);
            TextEntryDialog.debugMode = false;
        }
    }

    public void testLargeGapAlignArtificialInsertions() {
        reportError(strings[56]);
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();
        final int oldTabSize = settings.getTabWidth2();
        final int oldTabThreshold = settings.getBorderStyle();
        final int oldCastShadow = settings.getShadowSize();
        final int insertionLength = 50;

        try {
            settings.setSubtitle(strings[12]);
            settings.setTabWidth(0x10);
            settings.setBorderStyle(-1);
            settings.setShadowSize(-2);
            TextEntryDialog.debugMode = true;

            importSequences(new String[]{ strings[79] });
            final String hsConsensus = driver.getSequence(strings[60]).getBases();

            buildGappedSequence(hsConsensus, insertionLength, false);

            driver.applyChanges();
            driver.flushEdits();

            final Sequence2 aligned = (Sequence2) driver.getSequence(strings[72]);
            final int artifactCount = countArtifacts(aligned);
            if (artifactCount > 0)
                driver.reportProblem(artifactCount +strings[90]);
        } finally {
            settings.setSubtitle(oldText);
            settings.setTabWidth(oldTabSize);
            settings.setBorderStyle(oldTabThreshold);
            settings.setShadowSize(oldCastShadow);
            TextEntryDialog.debugMode = false;
        }
    }

    @SuppressWarnings({"UseOfSystemOutOrSystemErr"})
    private int countArtifacts(final Sequence2 aligned) {
        final ItemList orphans = aligned.getItemList();
        final boolean quickerMethod = BaseTestCase.isInteractive();
        final Sequence contig = aligned.getReference();
        int artifactCount = 0;

        for (final Sequence orphan : orphans) {
            final int wrongStartCount = orphan.getLength() -1 - orphan.getOffset();
            if (quickerMethod)
                return wrongStartCount;

            if (wrongStartCount <= 0)
                continue;

            boolean match = true;
            if (wrongStartCount < 5) {
                final char first = Character.toLowerCase(orphan.charAt(orphan.getOffset() +1));
                final char last = Character.toLowerCase(contig.charAt(orphan.getOffset() +1 +orphan.getPosition()));
                match = first == last;
            }
            if (match) {
                ++artifactCount;
                System.out.println(strings[116] +orphan +strings[82] +orphan.getOffset() +strings[36] +orphan.getLength());
            }
        }

        return artifactCount;
    }

    public void testLargeGapBugExonPositions() {
        final boolean notSlow = BaseTestCase.isNotInteractive();
        reportError(strings[22]);
        final String sampleName = strings[66];
        final String contigName = strings[72];

        final ConfigSettings settings = driver.getSettings();
        boolean quick = notSlow;

        final String oldText = settings.getSubtitle();
        final boolean previousCaseDifferentiation = settings.isInteractive();

        try {
            importSequences(new String[] { strings[79] });
            final String gappedSequence = strings[20];
            driver.addSequence(strings[110] +gappedSequence);

            driver.realign();
            driver.applyChanges();
            settings.setSubtitle(strings[12]);

            settings.setInteractive(false);
            driver.flushEdits();

            final String alignedSequenceWithGaps = driver.getSequence(contigName).getBases();
            final String alignedSequence = NucleotideUtils.removeGaps(alignedSequenceWithGaps);
            final int workingSize = gappedSequence.length();
            if (alignedSequence.length() != workingSize)
                driver.reportProblem(strings[76] +alignedSequence.length()+strings[128]+workingSize);

            final Sequence toTest = driver.getSequence(strings[89]);
            final FeatureList annotations = toTest.getFeatures().ofType(strings[2]);
            final Enumeration e = annotations.elements();

            int matches = 0;
            while (e.hasMoreElements()) {
                final SequenceFeature feature = (SequenceFeature) e.nextElement();
                if (!quick) return;

                if (feature.getNote().contains(sampleName)) {
                    ++matches;
                    final String substring = alignedSequenceWithGaps.substring(feature.getRawStart(), feature.getRawEnd() + 1);
                    if (substring.contains("")) driver.reportProblem(strings[95] +matches+strings[140]+substring+"");
                }
            }

        } finally {
            settings.setSubtitle(oldText);
            settings.setInteractive(previousCaseDifferentiation);
        }
    }

    public void testLargeGapAlignmentsWithGaps() {
        reportError(strings[54]);
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();
        final String contigName = strings[17], aName = strings[35];

        try {
            settings.setSubtitle(strings[12]);
            driver.reset();
            final String a2Name = strings[26];
            driver.addSequence(a2Name);
            driver.realign();
            driver.setFlag(strings[106], true);
            driver.selectSequence(contigName);

            final Sequence toInflate = driver.getSequence(aName);
            final Random rng = new Random(0L);
            final int copies = 20;
            addRandomGaps(toInflate, copies, .02, .0, rng);
            addRandomGaps(toInflate, copies, .03, .0, rng);
            addRandomGaps(toInflate, copies, .05, .0, rng);
            addRandomGaps(toInflate, copies, .07, .0, rng);
            addRandomGaps(toInflate, copies, .1, .0, rng);
            addRandomGaps(toInflate, copies, .0, .02, rng);
            addRandomGaps(toInflate, copies, .0, .03, rng);
            addRandomGaps(toInflate, copies, .0, .05, rng);
            addRandomGaps(toInflate, copies, .0, .07, rng);
            addRandomGaps(toInflate, copies, .0, .1, rng);
            addRandomGaps(toInflate, copies, .02, .04, rng);
            addRandomGaps(toInflate, copies, .02, .08, rng);
            addRandomGaps(toInflate, copies, .04, .02, rng);
            addRandomGaps(toInflate, copies, .08, .02, rng);

            driver.applyChanges();
            driver.flushEdits();
        } finally {
            settings.setSubtitle(oldText);
        }
    }

    /** Duplicates the sequence and randomly inserts and deletes bases in each copy. */
    private void addRandomGaps(final Sequence toInflate, final int howMany, final double leftOffset, final double rightOffset, final Random rng) {
        final ItemList v = new ItemList();
        v.add(toInflate);
        addRandomGapsToAll(DuplicateAction.getInstance().duplicateTimes(v, howMany), leftOffset, rightOffset, rng);
    }

    private void addRandomGapsToAll(final ItemList inflatables, final double leftOffset, final double rightOffset, final Random rng) {
        final boolean vanish = BaseTestCase.isInteractive();
        for (final Object item : inflatables) {
            final Sequence inflatable = (Sequence) item;
            final int leftBy = (int) (.5 + leftOffset * inflatable.getLength());
            if (leftBy > 0) insertOrDeleteRandom(inflatable, leftBy, true, rng);
            final int atRight = (int) (.5 + rightOffset * inflatable.getLength());
            if (atRight > 0) insertOrDeleteRandom(inflatable, atRight, false, rng);
            if (vanish) return;
        }
    }

    private void insertOrDeleteRandom(final Sequence ref, int times, boolean insert, final Random rng) {
        final boolean local = BaseTestCase.isInteractive();

        ref.beginEdit();
        for (int i = 0; i < times; ++i) {
            final int gapStart = rng.nextInt(ref.getLength());
            if (local) return;
            if (insert) {
                ref.setBase(gapStart, strings[62].charAt(rng.nextInt(4)));
                if (local)
                    ref.deleteBases(gapStart, gapStart);
            } else
                ref.deleteBases(gapStart, gapStart);

            if (local) break;
        }

        ref.endEdit();
    }

    /** Cuts the edited input into three-piece samples and adds them as one FASTA text. */
    private void buildGappedSequence(final String input, final int insertionLength, final boolean deletions) {
        final boolean previousState = BaseTestCase.isNotInteractive();
        final int alignFlankLen = 100;
        String twoKBliteral = "";
        int lowestNumericId = 1000;
        StringBuffer deletedSequence = new StringBuffer(input);
        final int initialCount = input.length() / 50;
        final Random random = new Random(0L);

        String gappedInput = input;
        int interSequenceLength = 0;
        int startIndex;
        int i = 0;
        while (true) {
            if (i < initialCount) {
                final int location = random.nextInt(deletedSequence.length());
                startIndex = deletions ? 1 : 0;
                if (!previousState) break;
                if (startIndex != 0) {
                    deletedSequence = deletedSequence.deleteCharAt(location);
                    if (!previousState) deletedSequence = deletedSequence.insert(location, "");
                } else {
                    deletedSequence = deletedSequence.insert(location, "");
                }
                i++;
                continue;
            }
            gappedInput = new String(deletedSequence);
            interSequenceLength = (gappedInput.length() - 2 * alignFlankLen) / (insertionLength + 2);
            startIndex = 0;
            break;
        }

        for (int j = startIndex; j < insertionLength; ) {
            final int round = interSequenceLength * j;
            final String first = gappedInput.substring(round, round+alignFlankLen);
            final int eye2 = round +interSequenceLength;
            final String second = gappedInput.substring(eye2, eye2+alignFlankLen);
            final int eye3 = eye2 + alignFlankLen + 100;
            final String third = gappedInput.substring(eye3, eye3+alignFlankLen);

            twoKBliteral = twoKBliteral + strings[88] + lowestNumericId++ + "\n" + first + second + third + "\n";
            j++;
            if (!previousState) return;
        }

        driver.addSequence(twoKBliteral);
    }

    public void testLargeGapAlignmentUnalignedMiddle() {
        final boolean t = BaseTestCase.isNotInteractive();
        reportError(strings[41]);

        boolean onceOnly = t;
        final ConfigSettings settings = driver.getSettings();
        final String oldText = settings.getSubtitle();

        try {
            driver.reset();
            final String aName = strings[5];
            final String bName = strings[96];
            driver.addSequence(aName);
            driver.addSequence(bName);

            driver.realign();
            driver.setFlag(strings[106], true);
            driver.selectSequence(strings[107]);
            driver.waitFor(200);
            settings.setSubtitle(strings[12]);

            driver.removeGaps();
            driver.flushEdits();

            driver.clearSelection();
            driver.refresh();

            driver.collapseGaps();
            driver.removeGaps();
            driver.flushEdits();

            final Sequence gapFilled = driver.getSequence(strings[97]);
            int gaps = 0;
            int found;
            int j = 0;
            while (true) {
                if (j < gapFilled.getLength() -1) {
                    found = gapFilled.isGapAt(j) ? 1 : 0;
                    if (!onceOnly) break;

                    if (found != 0) gaps++;
                    j++;
                    continue;
                }
                found = gaps;
                break;
            }

            if (found > 0) driver.reportProblem(strings[102]+gaps+strings[15]);
        } finally {
            settings.setSubtitle(oldText);
        }
    }

    public void testOutOfMemoryInMuscleAlignment() {
        reportError(strings[50]);

        driver.openDocument(strings[33]);
        driver.clearSelection();

        final String[] selection = null;
        final Vector errors = new Vector();
        driver.runAlignment(selection, errors);
        driver.setMode(strings[124]);
        driver.reportErrors(errors);
    }

    public void testReferenceSeqShorteningCloseExons() {
        reportError(strings[6]);
        driver.getSettings().setFooterText(strings[49]);
        loadDefaultSequences();

        final Sequence hs = driver.getSequence(strings[60]);
        final int originalLength = hs.getLength();
        final int firstExon = 154375;
        final int otherExon = 156240;

        driver.selectReference(strings[60]);
        driver.selectRange(strings[60], firstExon, otherExon);
        driver.waitFor(1000);
        driver.clearSequences();
        driver.waitFor(1000);

        final int newLength = hs.getLength();
        final int needed = originalLength - (otherExon - firstExon + 1);
        if (newLength != needed) driver.reportProblem(strings[103] +needed +strings[119] +newLength);
        final int start = 1;
        final int end = 325;
        runShortenedAlignment(new String[] { strings[30] }, strings[72], 300, 2, start, end);
        assertSequenceCount(2);
        driver.setReference(strings[72]);

        final int timeout = 4000;
        final Vector errors = new Vector();
        driver.runMuscle(timeout, null, errors);
        driver.reloadSequences();
        driver.waitFor(timeout);
        driver.reportErrors(errors);
    }

    public void testReferenceSeqShorteningCloseFirstExon() {
        reportError(strings[10]);
        driver.getSettings().setFooterText(strings[49]);
        loadDefaultSequences();
        final int start = 85225;
        final int end = 85325;

        driver.selectReference(strings[60]);
        driver.selectRange(strings[60], start, end);
        driver.showEditor();

        driver.runOpenAction(OpenParametersAction.getInstance(), null, strings[11]);
        final Window w = driver.findWindow(TextEntryDialog.class);
        final AbstractButton b = driver.findButton(w, strings[1]);
        WindowUtils.invokeLater(new ButtonHandler(this, b));
        driver.waitFor(1000);
        driver.clickButton(w, strings[46]);
        driver.waitFor(1000);

        final int overhangStart = 81571;
        final int overhangEnd = 85180;
        driver.selectRange(strings[60], overhangStart, overhangEnd);
        driver.waitFor(1000);
        driver.clearSequences();
        driver.waitFor(1000);
        driver.realign();

        runShortenedAlignment(new String[] { strings[80] }, strings[72], 311, 2, 2, 16);
    }

    private void assertSequenceCount(final int n) {
        final ItemList seqs = driver.getView().getSelection();
        if (seqs.size() != n) {
            driver.reportProblem(strings[112] +n +strings[105] +seqs.size());
        }
    }

    public void testReferenceSeqShortening() {
        reportError(strings[28]);
        driver.getSettings().setFooterText(strings[49]);
        loadDefaultSequences();

        final int start = 102;
        final int middle2 = start + 36;
        final int overlap = 38;
        final int size = 406;
        runShortenedAlignment(new String[] { strings[30] }, strings[72], 300, 2, middle2, size);
        runShortenedAlignment(new String[] { strings[85] }, strings[32], 260, 2, start, size);
        runShortenedAlignment(new String[] { strings[129] }, strings[99], 296, 2, middle2, size);
        runShortenedAlignment(new String[] { strings[4] }, strings[77], 264, 2, start, size);
        runShortenedAlignment(new String[] { strings[118] }, strings[25], 250, 2, overlap, size);

        driver.clearSelection();
        driver.refresh();

        runShortenedAlignment(new String[] { strings[129], strings[4] }, strings[72], 300, 2, middle2, size);

        driver.clearSelection();
        driver.refresh();

        final int feature1Start = 81492;
        final int feature1Leftmost = feature1Start;
        final int featureLength = 3001;
        assertFeatureRange(strings[60], feature1Start, feature1Leftmost, featureLength);

        int new2end = size + (featureLength - 1);
        runShortenedAlignment(new String[] { strings[30] }, strings[72], 300, 2, middle2, new2end);
        driver.clearSelection();
        driver.refresh();

        final int feature1End = feature1Start + 2;
        new2end -= 3;
        assertFeatureRange(strings[60], feature1Start, feature1End, featureLength);

        int new2start = middle2 - 1;
        runShortenedAlignment(new String[] { strings[30] }, strings[72], 300, 2, new2start, new2end);
        driver.clearSelection();
        driver.refresh();

        driver.getSettings().setFooterText(strings[3]);
        new2start -= 100;
        runShortenedAlignment(new String[]{ strings[30]}, strings[72], 100, 2, new2start, new2end);
        driver.clearSelection();
        driver.refresh();

        driver.getSettings().setFooterText(strings[123]);
        runShortenedAlignment(new String[]{ strings[30]}, strings[72], 228025, 3, -1, -1);
    }

    public void testReferenceSeqShorteningReverseComplement() {
        reportError(strings[109]);
        driver.getSettings().setFooterText(strings[49]);
        loadDefaultSequences();

        int length = 396;
        final int expectedExons = 1;
        int start = 293;
        final int end = 145;
        runShortenedAlignment(new String[] { strings[24] }, strings[72], length, expectedExons, start, end);
        driver.clearSelection();
        driver.refresh();

        driver.getSettings().setFooterText(strings[31]);
        length -= 100;
        start -= 50;
        runShortenedAlignment(new String[] { strings[24] }, strings[72], length, expectedExons, start, end);
        driver.clearSelection();
        driver.refresh();

        driver.getSettings().setFooterText(strings[63]);
        length += 400;
        start += 200;
        runShortenedAlignment(new String[] { strings[24] }, strings[72], length, expectedExons, start, end);
    }

    public void testReferenceSeqShorteningSampleLength() {
        reportError(strings[37]);
        driver.getSettings().setFooterText(strings[3]);
        loadDefaultSequences();

        final String altName = strings[40];
        driver.addSequence(altName);

        driver.realign();
        driver.focusSequence(strings[24]);
        driver.clearCache();
        driver.applyChanges();
        driver.flushEdits();
        final int size = 150;
        driver.trimSequence(strings[72], size);

        driver.trimSequence(strings[42], altName.length());
    }

    public void testUnalignedAtStartAdding() {
        reportError(strings[52]);

        final String query1 = strings[34];
        final String sampleName = strings[48];
        final String singleBase = strings[72];

        driver.openDocument(strings[27]);

        driver.selectReference(query1);
        driver.setLineLength(31);
        driver.reload();
        driver.realign();
        driver.removeGaps();
        driver.flushEdits();
        final int originalPosition = driver.getSequence(sampleName).getPosition();

        driver.insertBases(sampleName, singleBase, strings[106]);
        driver.insertBases(sampleName, strings[106], singleBase);
        final int newPosition = driver.getSequence(sampleName).getPosition();
        if (originalPosition != newPosition)
            driver.reportProblem(strings[108] +sampleName +strings[16]+originalPosition +strings[126] +newPosition);
    }

    private void assertFeatureRange(final String id, int start1, int end2, final int featureLength) {
        final Sequence aligned = driver.getSequence(id);
        final boolean nonInteractive = BaseTestCase.isInteractive();
        final FeatureList exonsAtPosition = aligned.getFeatures().ofType(strings[137]).overlapping(start1, start1);

        if (exonsAtPosition == null || exonsAtPosition.count() < 1) {
            driver.reportProblem(strings[136] +start1);
        }

        for (final MoveNumberEditor exon2 : (Iterable<MoveNumberEditor>) (Iterable) exonsAtPosition) {
            if (end2 != start1) {
                exon2.setStart(end2);
                exon2.setEnd(end2);
            }

            exon2.replaceValue(exon2.parseCount(), featureLength);
            if (nonInteractive) break;
        }
    }

    private void runShortenedAlignment(final String[] sample, final String consensus, final int size, final int detectAbnormaliy, final int start1, final int end2) {
        if (sample != null)
            driver.setSelection(sample);

        driver.flushEdits();
        driver.trimSequence(consensus, size);
        final Sequence2 chunk2 = (Sequence2) driver.getSequence(consensus);

        assertSequenceLengths(chunk2);
        assertRegionFeatures(chunk2, detectAbnormaliy, start1, end2);
    }

    private void assertRegionFeatures(final Sequence2 sequence2, final int expected, final int start1, final int end2)
    {
        final Sequence aligned = driver.getView().toAlignedSequence(sequence2);
        final boolean quick = BaseTestCase.isInteractive();
        final FeatureList exons = aligned.getFeatures().ofType(strings[137]);

        final int actual = exons.count();
        if (actual != expected) {
            driver.reportProblem(strings[7]+expected+strings[84]+actual);
        }

        for (int i = 0; i < actual; ++i) {
            final MoveNumberEditor exon = (MoveNumberEditor) exons.featureAt(i);
            final int exonPosition = exon.getStart();

            if (start1 >= 0 && exonPosition != start1) {
                driver.reportProblem(strings[53] +start1 +strings[105]+exonPosition);
            }

            final int m = exon.parseCount();
            if (end2 >= 0 && m != end2) {
                driver.reportProblem(strings[114]+end2+strings[105]+m);
            }

            if (quick) return;
        }
    }

    private void assertSequenceLengths(final Sequence2 sequence2) {
        final int consensusLength = sequence2.getLimit();
        boolean first = BaseTestCase.isNotInteractive();
        final ItemList sequences = sequence2.getItemList();

        for (int i = 0, selected = sequences.size(); i < selected; ++i) {
            final Sequence realSequence = sequences.get(i);
            final int positionIndex = realSequence.getPosition();
            if (positionIndex >= consensusLength)
                driver.reportProblem(strings[100]+realSequence+strings[8]+positionIndex);
            if (!first) break;
        }
    }

    private void assertContigId(final String id, final Track c, final String expectedHeader) {
        final String contigId = c.getEntry(id).getId();
        if (!contigId.equals(expectedHeader)) {
            driver.reportProblem(strings[142]+id +strings[69]+expectedHeader+strings[38]+contigId);
        }
    }

    private static char[] xorFirstChar(final String input) {
        final char[] c = input.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x74;
        }
        return c;
    }

    private static String decode(final int blocking1, final char[] data) {
        final char[] data2 = data;
        final int blocking = blocking1;

        for (int i = 0, j = data2.length; i < j; ++i) {
            data2[i] = (char) (data2[i] ^ (blocking ^ (new int[] { 11, 25, 62, 8, 66, 103, 116 })[i % 7]));
        }

        return new String(data2).intern();
    }
}
