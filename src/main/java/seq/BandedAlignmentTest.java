package seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

public class BandedAlignmentTest extends BaseTestCase {
    private AppDriver reporter;

    // Builds the string table from packed, length-prefixed chunks
    static {
        String[] table = new String[69];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0005';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 106;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u03e8';
                        pos = -1;
                        break;
                }
                key = 38;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = table;
    }
    
    @Override
    protected void setUp() {
        logOncePerClass(strings[60]);
        reporter = (AppDriver) AppDriver.getInstance();
    }

    public void testProblems() {
        byte[] ref = strings[42].getBytes();
        byte[] query = ref;
        SequenceAligner dalign = createAligner(ref);
        Alignment p = dalign.buildPlan(query);
        AlignmentSet path = new AlignmentSet(p, 400);
        reportOverlaps(path);
        
        ref = strings[63].getBytes();
        query = ref;
        dalign = createAligner(ref);
        p = dalign.buildPlan(query);
        path = new AlignmentSet(p, 400);
        dalign.alignInternal(query, false);
    }

    private void reportOverlaps(AlignmentSet path) {
        String overlaps = "";
        for (TrackList c : path) {
            for (int i = 0; i < c.size(); i++) {
                AlignedRegion left = c.get(i);
                for (int j = i+1; j < c.size(); j++) {
                    AlignedRegion right = c.get(j);
                    if (left.overlaps(right))
                        overlaps += strings[52] + left.label() + strings[32] + right.label() + "\n";
                }
            }
        }
        if (overlaps.length() > 0) reporter.log(overlaps);
    }

    public void testBandedAlignConnections() throws StatusException {
        reportError(strings[66]);
        
        int iterations = 2;
        final double minRatio = 1.8;
        int padLength = 50;
        int baseLength = 2000 + (2)* padLength;
        byte[] base = NucleotideUtils.randomSequence(baseLength, 0);
        byte[] varied = Arrays.copyOf(base, baseLength);
        Random rand = new Random(1);
        int spacing = 7;
        for (int i = padLength; i < baseLength - padLength; i += spacing) {
            varied[i] = NucleotideUtils.randomVariant(varied[i], rand);
        }
        
        SeqAligner band = createBandedAligner(base);
        band.setThreshold(10);
        for (int i = 0; i < iterations; i++) band.alignInternal(varied, false);
        Stopwatch timer = new Stopwatch();
        int bigIter = 100;
        for (int i = 0; i < bigIter; i++) band.alignInternal(varied, false);
        timer.start();
        long durationBand = timer.elapsedMillis();
        System.out.println(strings[61] + WindowUtils.formatCount(bigIter) + strings[1] + WindowUtils.formatCount(baseLength) + strings[19] + timer.formatDecimal() + strings[50]);
        
        SequenceAligner dalign = createAligner(base);
        dalign.setScoreThreshold(0.8);
        for (int i = 0; i < iterations; i++) dalign.alignInternal(varied, false);
        timer.reset();
        for (int i = 0; i < bigIter; i++) dalign.alignInternal(varied, false);
        timer.start();
        long durationDalign = timer.elapsedMillis();
        System.out.println(strings[61] + WindowUtils.formatCount(bigIter) + strings[3] + WindowUtils.formatCount(baseLength) + strings[19] + timer.formatDecimal() + strings[50]);
        
        if (durationDalign > durationBand * minRatio)
            reporter.log(strings[55] + WindowUtils.formatMillis(durationBand) + strings[28] + WindowUtils.formatMillis(durationDalign) + strings[39]);
    }

    public void testLengthProblem() {
        reportError(strings[9]);
        byte[] ref = strings[8].getBytes();
        byte[] query = strings[68].getBytes();
        SequenceAligner dalign = createAligner(7, ref, -2, -2);
        dalign.setScoreThreshold(0.9);
        Alignment4 path = dalign.alignInternal(query, false);
        if (path == null)
            reporter.log(strings[35]);

        byte[] alignedRef = NucleotideUtils.removeGaps(path.alignedFirst(ref));
        byte[] alignedQuery = NucleotideUtils.removeGaps(path.alignedSecond(query));

        reporter.logSequences(strings[57], ref, alignedRef);
        reporter.logSequences(strings[27], query, alignedQuery);

        String expectedRef = strings[49];
        String expectedQuery = strings[44];
        reporter.logSequences(strings[15], expectedRef.getBytes(), path.getGappedFirst().getBytes());
        reporter.logSequences(strings[13], expectedQuery.getBytes(), path.getGappedSecond().getBytes());
        
        ref = strings[30].getBytes();
        query = strings[67].getBytes();
        dalign = createAligner(ref);
        dalign.setScoreThreshold(0.92);
        path = dalign.alignInternal(query, false);
        if (path == null)
            reporter.log(strings[35]);
    }

    public void testAlignSpeed() throws StatusException {
        reportError(strings[2]);
        int sequences = 10000;
        int length = 1000;
        List<byte[]> bsequences = NucleotideUtils.randomSequences(sequences, length, 0);
        List<byte[]> qsequences = new ArrayList<byte[]>(sequences);
        Random r = new Random(0);
        int changes = length / 100;
        for (int i = 0; i < sequences; i++)
            qsequences.add(NucleotideUtils.shuffleSequence(bsequences.get(i), r, changes, changes, changes));
        int trials = 0;
        int maxTrials = 20;
        
        BandOptions dp = new BandOptions();
        Stopwatch timer = new Stopwatch();
        SeqAligner dalign = new SeqAligner();
        dalign.setScorer(dp);
        dalign.setThreshold(25);

        for (int i = 0; i < sequences; i++) {
            byte[] ref = bsequences.get(i);
            byte[] query = qsequences.get(i);
            createAligner(ref).alignInternal(query, false);
        }

        timer.start();
        System.out.println(strings[61] + WindowUtils.formatCount(sequences) + strings[56] + WindowUtils.formatCount(length) + strings[19] + timer.formatDecimal() + strings[50]);

        double fasterRate = 1000.0 * timer.elapsedMillis() / sequences;
        System.out.println(strings[26] + WindowUtils.formatRate(fasterRate, 1, true));
    }

    private SequenceAligner createAligner(byte[] ref) {
        return createAligner(7, ref);
    }

    private SequenceAligner createAligner(int length, byte[] ref) {
        return createAligner(length, ref, -4, 0);
    }

    private SequenceAligner createAligner(int length, byte[] ref, int param3, int param4) {
        int match = 1;
        int miss = -2;
        ScoreSettings score = new ScoreSettings(0.95f, 0, 0.0f);
        return new SequenceAligner(length, ref, new MatchParams(match, miss, param3, param4), score);
    }

    private SeqAligner createBandedAligner(byte[] ref) {
        int match = 1;
        int miss = -2;
        int affine = -4;
        double threshold = 0.95;
        SeqAligner aligner = new SeqAligner(ref);
        BandOptions banded = new BandOptions(match, miss, miss, affine);
        banded.setBanded(true);
        aligner.setThreshold(150);
        aligner.setScorer(banded);
        return aligner;
    }

    public void test1PercentIndels() {
        reportError(strings[21]);
        
        int length = 400;
        byte[] first = NucleotideUtils.randomSequence(length, 0);
        SequenceAligner dalign = createAligner(first);
        
        byte[] second = new byte[length];
        int threshold = 1;
        Random rand = new Random(0);
        int change = 2;
        int gap = length * change / 100;
        int indels = gap / 2;
        
        second = NucleotideUtils.shuffleSequence(first, rand, 0, indels, indels);
        Alignment p = dalign.buildPlan(second);
        int maxOffset = length * change / 100;
        AlignmentSet path = new AlignmentSet(p, maxOffset);
        int span = path.size() == 0 ? 0 : path.get(0).computeSpan();
        assertEquals(strings[14], 1, path.size());
    }

    public void testPathsFor1Against199() throws IOException, SizeException, StatusException {
        reportError(strings[31]);
        
        String sourceDir = TestPaths.getDataDirectory();
        String fastaFile = strings[40];
        String firstSample = strings[7];
        int minScore = 600;
        int expSize = 25;
        int gotSize = countMatchingSequences(sourceDir, fastaFile, firstSample, minScore);
        assertEquals(strings[38] + minScore + strings[29], expSize, gotSize);

        expSize = 30;
        sourceDir = TestPaths.getDataDirectory();
        fastaFile = strings[6];
        firstSample = strings[53];
        minScore = 1000;
        gotSize = countMatchingSequences(sourceDir, fastaFile, firstSample, minScore);
        assertEquals(strings[38] + minScore + strings[29], expSize, gotSize);
    }

    private int countMatchingSequences(String sourceDir, String fastaFile, String firstSample, int minScore) throws IOException, SizeException, StatusException {
        List<Record2> chunks = TrackFileFactory.openTrackFile(new File(sourceDir, fastaFile)).getEntries();
        Record2 first = findSequence(chunks, firstSample);
        SequenceAligner dalign = createAligner(first.getValue());
        SeqAligner banded = createBandedAligner(first.getValue());
        int skipped = 0;
        int passed = 0;
        for (Record2 second : chunks) {
            Alignment p = dalign.buildPlan(second.getValue());
            if (p == null || p.score() <= 0) continue;
            AlignmentSet good = new AlignmentSet(p, 50);
            banded.search(second.getValue());
            if (good.maxScore() >= minScore) {
                passed++;
            }
        }
        return passed;
    }

    public void testFindBestMatch() throws IOException, StatusException, SizeException {
        reportError(strings[25]);
        
        String sourceDir = TestPaths.getDataDirectory();
        String fastaFile = strings[40];
        List<Record2> chunks = TrackFileFactory.openTrackFile(new File(sourceDir, fastaFile)).getEntries();

        Record2 first = findSequence(chunks, strings[22]);
        Record2 second = findSequence(chunks, strings[41]);

        byte[] b = second.getValue();
        int pos = 4;
        b[pos] =  (byte) (((int)'A')) ;
        SequenceAligner dalign = createAligner(first.getValue());
        Alignment4 path = dalign.alignInternal(second.getValue(), false);

        String rgapped = path.getGappedFirst();
        String qgapped = path.getGappedSecond();
        assertEquals(strings[12], first.getLength(), rgapped.length());
        assertEquals(strings[65], second.getLength(), qgapped.length());
    }

    public void testIdenticalRegionsBarcodeSamples() throws IOException, StatusException, SizeException {
        reportError(strings[10]);
        
        String sourceDir = TestPaths.getDataDirectory();
        String fastaFile = strings[40];
        List<Record2> chunks = TrackFileFactory.openTrackFile(new File(sourceDir, fastaFile)).getEntries();

        Record2 first = findSequence(chunks, strings[22]);
        Record2 second = findSequence(chunks, strings[41]);

        SequenceAligner dalign = createAligner(first.getValue());
        Alignment p = dalign.buildPlan( second.getValue() );
        Alignment reversed = dalign.buildPlan( NucleotideUtils.reverseComplement( second.getValue() ) );
        p = p.score() >= reversed.score() ? p : reversed;
        int list = 20;
        int la = p.score();
        if (la != list) {
            p.print( System.out );
            reporter.log(strings[36] + list + strings[33] + la);
        }
        for (AlignedRegion r : p)
            if (r.getShift() != 0)
                reporter.log(strings[4] + 0 + strings[54] + r.label());
        AlignmentSet path = new AlignmentSet(p, 50);
        assertEquals(strings[14], 1, path.size());
        assertEquals(strings[34], 586, path.maxScore());
    }

    private Record2 findSequence(List<Record2> chunks, String name) {
        for (Record2 rec : chunks) {
            if (name.equals(rec.getName()))
                return rec;
        }
        reporter.log(strings[58]+name+"");
        return null;
    }

    public void testFindIdenticalRegions() {
        reportError(strings[43]);
        
        int sequences = 3;
        int length = 100;
        int root = length / 2;
        int gap = 20;
        
        List<byte[]> bsequences = NucleotideUtils.randomSequences(sequences, length, 0);
        AlignedRegion fa = new AlignedRegion(0, length, 0);
        List<AlignedRegion> list;

        // Test full length alignments
        list = Collections.singletonList(fa);
        for (int i = 0; i < sequences; i++) {
            byte[] a = bsequences.get(i);
            byte[] b = a;
            compareRegions(a, b, gap, list);
        }

        // Test failed aligns due for dissimilar DNA
        list = Collections.emptyList();
        for (int i = 0; i < sequences; i++) {
            byte[] a = bsequences.get(i);
            byte[] b = bsequences.get((i + 1) % sequences);
            compareRegions(a, b, gap, list);
        }

        // Test longer sequence with prefix of both reference sequences
        byte[] a = (new String(bsequences.get(0)) + new String(bsequences.get(1))).getBytes();
        byte[] b = bsequences.get(0);
        compareRegions(a, b, gap, Collections.singletonList(fa));
        list = Collections.singletonList(new AlignedRegion(length, length, length));
        compareRegions(a, bsequences.get(1), gap, list);

        // Test a sequence repeated twice
        b = bsequences.get(0);
        a = (new String(bsequences.get(0)) + new String(bsequences.get(0))).getBytes();
        fa = new AlignedRegion(0, length, 0);
        AlignedRegion sa = new AlignedRegion(length, length, length);
        list = Arrays.asList(fa, sa);
        compareRegions(a, b, gap, list);

        // Test regions split around the midpoint
        b = bsequences.get(0);
        String sub = new String(b);
        a = (sub.substring(0, root) + "" + sub.substring(root + 1)).getBytes();
        fa = new AlignedRegion(0, root, 0);
        sa = new AlignedRegion(root + 1, root - 1, 0);
        list = Arrays.asList(fa, sa);
        compareRegions(a, b, gap, list);

        // Test regions split at the midpoint
        b = bsequences.get(0);
        sub = new String(b);
        a = (sub.substring(0, root) + "" + sub.substring(root)).getBytes();
        fa = new AlignedRegion(0, root, 0);
        sa = new AlignedRegion(root + 1, root, 1);
        list = Arrays.asList(fa, sa);
        compareRegions(a, b, gap, list);

        // Test regions split by a single deletion
        b = bsequences.get(0);
        sub = new String(b);
        a = (sub.substring(0, root) + sub.substring(root + 1)).getBytes();
        int deletion = root - 1;
        fa = new AlignedRegion(root, deletion, -1);
        sa = new AlignedRegion(0, root, 0);
        list = Arrays.asList(fa, sa);
        compareRegions(a, b, gap, list);

        // Test two copies of a subsequence at offsets
        b = bsequences.get(0);
        sub = new String(b);
        String blanks = new String(new char[length]).replace("", "");
        int off = 30;
        int size = 20;
        a = (blanks.substring(0, off) + sub.substring(off, off+size) + blanks.substring(0, off) + sub.substring(off, off+size)).getBytes();
        fa = new AlignedRegion(off, size, 0);
        sa = new AlignedRegion(off+size+off, size, off+size);
        list = Arrays.asList(fa, sa);
        compareRegionsGlobal( a, b, gap, list, false );
    }

    public void testFindConnections() throws IOException, SizeException, StatusException {
        reportError(strings[48]);
        
        String sourceDir = TestPaths.getDataDirectory();
        String fastaFile = strings[40];

        List<Record2> chunks = TrackFileFactory.openTrackFile(new File(sourceDir, fastaFile)).getEntries();

        Record2 first = findSequence(chunks, strings[22]);
        Record2 second = findSequence(chunks, strings[41]);
        SequenceAligner dalign;
        Alignment p;

        int root = 310;
        for (int i = 3; i < 4; i++) {
            byte[] a = second.getValue();
            byte[] b = new byte[a.length + i];
            System.arraycopy(a, 0, b, 0, a.length);
            System.arraycopy(a, root, b, root + i, b.length - root - i);
            a = first.getValue();
            dalign = createAligner(a);
            p = dalign.buildPlan(b);
            int list = 19;
            int la = p.scoreAt(i);
            if (list != la)
                reporter.log(strings[20] + list + strings[33] + la);
            list--;
            la = p.scoreAt(i-1);
            if (list != la)
                reporter.log(strings[20] + list + strings[33] + la);
            AlignmentSet path = new AlignmentSet(p, 0);
            int lp = 2;
            assertEquals(strings[14], lp, path.size());
        }
    }

    public void testFindIdenticalRegionsPaths() {
        reportError(strings[24]);
        
        int sequences = 3;
        int length = 100;
        int root = length / 2;
        int gap = 20;
        int max = 10;
        
        List<byte[]> bsequences = NucleotideUtils.randomSequences(sequences, length, 0);
        AlignedRegion fa;
        List<AlignedRegion> regions;
        AlignmentSet path;

        // Test full length alignments
        fa = new AlignedRegion(0, length, 0);
        for (int i = 0; i < sequences; i++) {
            byte[] a = bsequences.get(i);
            byte[] b = a;
            path = AlignmentSet.of(new List[]{});
            compareAlignments(a, b, path, max);
        }

        // Test failed aligns due for dissimilar DNA
        for (int i = 0; i < sequences; i++) {
            byte[] a = bsequences.get(i);
            byte[] b = bsequences.get((i + 1) % sequences);
            path = AlignmentSet.of(new List[]{});
            compareAlignments(a, b, path, max);
        }

        // Test a sequence repeated twice
        byte[] a, b;
        a = (new String(bsequences.get(0)) + new String(bsequences.get(0))).getBytes();
        path = AlignmentSet.of(new List[]{});
        regions = Collections.singletonList(new AlignedRegion(length, length, length));
        path.addList(regions);
        compareAlignments(a, bsequences.get(0), path, max);

        int pos = 2;
        a = (new String(bsequences.get(0)) + new String(bsequences.get(0)).substring(pos)).getBytes();
        path = AlignmentSet.of(new List[]{});
        regions = Collections.singletonList(new AlignedRegion(length, length - pos, length - pos));
        path.addList(regions);
        compareAlignments(a, bsequences.get(0), path, max);

        // Test random insertions at the midpoint
        b = bsequences.get(0);
        int inserts = 5;
        a = NucleotideUtils.insertRandomBases(b, inserts, b.length / 2, 0);
        int gap2 = inserts;
        regions = new ArrayList<AlignedRegion>(2);
        regions.add(new AlignedRegion(0, b.length / 2, 0));
        regions.add(new AlignedRegion(b.length / 2, b.length - b.length / 2, -inserts));
        compareAlignments(b, a, AlignmentSet.of(new List[]{}), gap2);

        // Test the same insertions with a smaller limit
        gap2--;
        path = AlignmentSet.of(new List[]{});
        regions = Collections.singletonList(new AlignedRegion(0, b.length / 2, 0));
        path.addList(regions);
        compareAlignments(b, a, path, gap2);
    }

    private void compareAlignments(byte[] a, byte[] b, AlignmentSet expected, int max) {
        SequenceAligner dalign = createAligner(a);
        Alignment p = dalign.buildPlan( b );
        AlignmentSet path = new AlignmentSet(p, max);
        if (path == null  &&  expected != null  &&  expected.size() > 0)
            reporter.log(strings[18] + expected.size()+strings[59]);
        if (path != null  &&  path.size() > 0  &&  expected == null)
            reporter.log(strings[5] + path.size());
        if (path.size() != expected.size())
            reporter.log(strings[18] + expected.size()+strings[16] + path.size());
        for (int i = 0; i < expected.size(); i++)
            comparePaths(i, path.get(i), expected.get(i));
    }

    private void comparePaths(int pathNum, TrackList path, TrackList exp) {
        if (path.size() != exp.size())
            reporter.log(strings[46] + pathNum+strings[51]+exp+strings[17]+path);
        for (int i = 0; i < path.size(); i++) {
            AlignedRegion expected = exp.get(i);
            compareRegion(i, path.get(i), expected);
        }
    }

    private void compareRegions(byte[] a, byte[] b, int window, List<AlignedRegion> list) {
        compareRegionsGlobal( a, b, window,  list, true);
    }

    private void compareRegionsGlobal(byte[] a, byte[] b, int window, List<AlignedRegion> list,
         boolean global) {
        SequenceAligner dalign = createAligner(a);
        dalign.setAdaptiveWindow(global);
        Alignment p = dalign.buildPlan(b);
        if (p == null  &&  list != null  &&  list.size() > 0)
            reporter.log(strings[18] + list.size()+strings[64]);
        if (p != null  &&  p.score() > 0  &&  list == null)
            reporter.log(strings[45] + p.score());
        if (p.score() != list.size()) {
            String str = strings[18] + list.size()+strings[37] + p.score();
            for (AlignedRegion region : p.regions)
                str += " " + region.getStart()+strings[0]+region.getEnd();
            reporter.log(str+"");
        }
        for (int i = 0; i < list.size(); i++) {
            compareRegion(i, p.regions.get(i), list.get(i));
        }
    }

    private void compareRegion(int i, AlignedRegion alignedRegion, AlignedRegion expected) {
        if (alignedRegion.getStart() != expected.getStart())
            reporter.log(strings[62] + i+strings[23]+expected.getStart()+strings[17]+alignedRegion.getStart());
        if (alignedRegion.getEnd() != expected.getEnd())
            reporter.log(strings[47] + i+strings[23]+expected.getEnd()+strings[17]+alignedRegion.getEnd());
        if (alignedRegion.getShift() != expected.getShift())
            reporter.log(strings[11] + i+strings[23]+expected.getShift()+strings[17]+alignedRegion.getShift());
    }

    private static final String[] strings;
    private static Exception wrapException(final Exception wrapped) {return wrapped;}
    private static char[] prepareChars(String s) {
        char[] c = s.toCharArray();
        if ((c.length < 2)) {
            c[0] = (char) (c[0] ^ 68);
        }
        return c;
    }
    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; i < l; i++) {
            int mask;
            switch (i%7) {
                case 0: mask = 86; break;
                case 1: mask = 67; break;
                case 2: mask = 32; break;
                case 3: mask = 79; break;
                case 4: mask = 83; break;
                case 5: mask = 29; break;
                default: mask = 68;
            }
            c[i] = (char) (c[i] ^ (k ^ mask));
        }
        return new String(c).intern();
    }
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T { throw (T)t; }
}
