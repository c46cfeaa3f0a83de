/*
 * Exercises read trimming and assembly on test FASTA data and flags results outside fixed limits
 * through the application driver. testErrorCorrectionAndAssembly loads reads and configures and
 * runs a ReadTrimmer. It writes and prints the kept reads, then assembles them with two Analyzer
 * configurations and checks each largest contig size against a ceiling. testPolyXfinding counts
 * candidate reads and checks the count against a floor. Every message, file name and logger name
 * comes from the strings table built in the static initializer. setUp must run first, because both
 * tests report failures through the app field it assigns.
 */
package seq;

import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import seq.app.AppDriver;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

public class ErrorCorrectionTest extends BaseTestCase {

    private static final Logger LOG;
    private AppDriver app;
    static final private String[] strings;

    // Decodes the string table in two passes, then creates the logger
    static {
        // Capacity 32 bounds how many entries the loop may store; indexes used below reach 31.
        String[] decoded = new String[32];
        int count = 0;
        String input = "";
        int inputLen = "".length();
        char chunkSize = '7';
        int position = -1;
        // The length guard skips the loop entirely for empty input. Each segment after the first
        // is preceded by one character holding its length, which position++ steps over before the
        // substring is taken.
        if (inputLen > 0) outer:
        while (true) {
            int key = 6;
            position++;
            String chunk = input.substring(position, position + chunkSize);
            // Stage -1 marks the first pass with key 6. When input runs out, the default branch
            // resets the cursor and the code switches to key 112 and stage 0, which ends at break
            // outer once its input is used up.
            int stage = -1;
            while (true) {
                String value = decodeString69(key, toKeyChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkSize) < inputLen) {
                            chunkSize = input.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkSize) < inputLen) {
                            chunkSize = input.charAt(position);
                            continue outer;
                        }
                        input = "";
                        inputLen = "".length();
                        chunkSize = '\u0011';
                        position = -1;
                        break;
                }
                key = 112;
                position++;
                chunk = input.substring(position, position + chunkSize);
                stage = 0;
            }
        }
        strings = decoded;
        // Falls back to an empty logger name when entry 4 was never filled.
        LOG = Log.getLogger(strings[4] == null ? "" : strings[4]);
    }
    @Override
    protected void setUp() {
        logOncePerClass(strings[30]);
        // Both tests call reportFailure on this field, so it must be set before any test body
        // runs.
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
    protected void tearDown() {}

    public void testErrorCorrectionAndAssembly() throws IOException, SizeException, StatusException {
        reportError(strings[14]);
        // These constructor values are replaced by describeConfig below before any filtering
        // happens.
        int seedLength = 19, threshold = 10;
        Collection<Record2> recordsA = null;
        SeqAligner aligner = null;
        ReadTrimmer sa = new ReadTrimmer(seedLength, threshold);
        boolean aligned = false;
        String reference = strings[29];
        String dataDir = TestPaths.getTestDataDir();
        // The reference-alignment steps here and at the two later checks run only when aligned is
        // true. When they are skipped, recordsA and aligner stay null.
        if(aligned) {
            FastaReader readerA = new FastaReader(dataDir, reference);
            recordsA = readerA.readRecords();
            Record2 rec = recordsA.iterator().next();
            aligner = new SeqAligner(rec.getValue());
            BandOptions so = new BandOptions();
            so.setBanded(true);
            aligner.setScorer(so);
        }
        String testRecordsFile = strings[11];
        FastaReader reader = new FastaReader(dataDir, testRecordsFile);
        List<Record2> records = reader.readRecords();
        if(aligned) {
            printStats(aligner, records);
            sa.setProfile(AssemblyUtils.buildProfile(seedLength, recordsA));
        }
        // Called before filterUnmatched, so the threshold, seed length and flags it applies are in
        // place when filtering runs. The returned text labels the dump file and the console
        // output.
        String profile = describeConfig(sa, seedLength);
        Stopwatch sw = new Stopwatch();
        Set<Record2> rIds = new THashSet<Record2>(200);
        List<Record2> res = sa.filterUnmatched(records, rIds);

        String oName = strings[16];
        {
            sa.dumpToFile(res, oName, profile);
        }
        System.out.println(strings[1] + profile);
        sa.printStats();
        if(aligned) {
            printStats(aligner, res);
        }

        int kmer = 25;
        // First assembly uses k-mer size 25, minimum overlap 19, common ratio 0.5 and a 500
        // minimum distance between begins. That distance is also the histogram's second argument.
        Analyzer a = new Analyzer(kmer, res);
        int minOverlap = 19;int minDistanceBetweeBegins=500;float minCommonRatio=0.5F;
        a.setMinOverlap(minOverlap);
        a.setMinCommonRatio(minCommonRatio);
        int graphSize = a.getGraphSize();
        a.setMinDistanceBetweenBegins(minDistanceBetweeBegins);
       int contigMaxSize = a.getMaxContigSize();
        List<Record2> assembledSequences = a.getAssembledSequences();
        SequenceAssemblyTest.printSequenceList(assembledSequences, null, null);
        System.out.println(strings[22]
                + graphSize + strings[13] + contigMaxSize);
        SizeHistogram sh = new SizeHistogram(assembledSequences, minDistanceBetweeBegins);
        System.out.println(sh.describe());
        a.dispose();

        int maxContig = 22;
        {
            // A largest contig of 23 is reported as a failure, while 22 or less passes.
            if (contigMaxSize > maxContig) {
                app.reportFailure(strings[6] + contigMaxSize + strings[17] + maxContig);
            }
        }

        int kmer1 = 5;
        System.out.println(strings[0] + kmer1);
        // Second assembly passes both the 25 and 5 sizes with the same overlap and ratio, but no
        // begin-distance setting.
        Analyzer a1 = new Analyzer(kmer, kmer1, res);
        a1.setMinOverlap(minOverlap);
        a1.setMinCommonRatio(minCommonRatio);
        assembledSequences = a1.getAssembledSequences();
        SequenceAssemblyTest.printSequenceList(a1.getAssembledSequences(), null, null);
        System.out.println(strings[22]
                + graphSize + strings[13] + contigMaxSize);
        sh = new SizeHistogram(assembledSequences, minDistanceBetweeBegins);
        System.out.println(sh.describe());
        a1.dispose();

        int maxContig1 = 23;
        int contigMaxSize1 = a1.getMaxContigSize();
        {
            // The ceiling here is one higher than the first check's: 24 fails and 23 passes.
            if (contigMaxSize1 > maxContig1) {
                app.reportFailure(strings[6] + contigMaxSize1 + strings[17] + maxContig1);
            }
        }
    }

    public void testPolyXfinding() throws IOException, SizeException, StatusException {
        reportError(strings[19]);
        String testRecordsFile = strings[31];
        FastaReader reader = new FastaReader(TestPaths.getTestDataDir(), testRecordsFile);
        List<Record2> records = reader.readRecords();
        ReadTrimmer rt = new ReadTrimmer(19, 10);
        Set<Record2> rIds = new THashSet<Record2>(200);
        boolean verbose = false;
        int count = rt.countCandidates(records, rIds);

        int min = 715;
        {
            // Fewer than 715 candidates, for example 714, is reported as a failure.
            if (count < min) {
                app.reportFailure(strings[2] + min + strings[26] + count);
            }
        }
    }

    /**
     * Each boolean picks one of two table entries for the description. keepStart adds text only
     * when trimming is on, and searchBack's choice depends on scan. The seed length argument is
     * only printed; the trimmer receives seedLen 4 and threshold 1.
     */
    private String describeConfig(ReadTrimmer sa, int seedLength) {
        int thres = 1, seedLen = 4;
        sa.setThreshold(thres);
        sa.setSeedLength(seedLen);
        boolean perfectMatch = true, trimming = true, keepStart = true;
        boolean scan = true, searchBack = true;
        sa.setTrimEnabled(trimming);
        sa.setKeepStart(keepStart);
        sa.setScanEnabled(scan);
        sa.setSearchBack(searchBack);
        sa.setKeepFailed(perfectMatch);
        StringBuilder paramsSb =
                new StringBuilder();
        paramsSb.append(strings[10]).append(seedLength)
                .append("")
                .append(thres).append("")
                .append(seedLen).append("")
                .append(perfectMatch ? strings[8] : strings[5])
                .append(trimming ? strings[12] : strings[27])
                .append(trimming && keepStart ? strings[15] : "")
                .append(trimming && scan ? strings[18] : strings[25])
                .append(scan && searchBack ? strings[23] : strings[7])
                .append(strings[9]);
        String profileRes = paramsSb.toString();
        return profileRes;
    }

    /**
     * A read with no alignment in either orientation counts as very short and adds nothing to the
     * sums. For example, three reads where one has no alignment and the others align 100 and 50
     * bases give 3 reads, 1 very short and 150 bases.
     */
    private void printStats(SeqAligner aligner, Collection<Record2> records) {
        int nAlignedBases = 0;
        int nAlignedBlocks = 0;
        int nVeryShortAlignments = 0;
        int nReads = 0;
        System.out.println(strings[3]);
        for (Record2 r : records) {
            Alignment4 ai = pickBetterStats(aligner, r);
            if (ai == null) {
                nVeryShortAlignments++;
            } else {
                nAlignedBases += ai.getAlignedBases();
                nAlignedBlocks += ai.getAlignedBlocks();
            }
            ++nReads;
        }
        System.out.println(nReads + strings[24] + nVeryShortAlignments
                + strings[20] + nAlignedBlocks + strings[21]
                + nAlignedBases + strings[28]);
    }

    // Aligns the read and its reverse complement and keeps the higher scoring result
    private Alignment4 pickBetterStats(SeqAligner aligner, Record2 rec) {
        // Both orientations are searched because a read may come from either strand of the
        // reference.
        Alignment4 ai = aligner.search(rec.getValue());
        Alignment4 ai1 = aligner.search(NucleotideUtils.reverseComplement(
                rec.getValue()));
        if (ai == null) {
            return ai1;
        } else if (ai1 == null) {
            return ai;
        }
        // On equal scores the reverse-complement result wins. The method returns null only when
        // both searches return null.
        return ai.getScore() > ai1.getScore() ? ai : ai1;
    }

    private static IOException passThrough(IOException th) {
        // Returns its argument unchanged.
        return th;
    }

    private static char[] toKeyChars(String s){
        char[] chars = s.toCharArray();
        // Only strings of length one are altered; longer ones pass through as they are.
        if(chars.length < 2){
            chars[0] ^= 36;
        }
        return chars;
    }

    private static String decodeString69(int key, char[] chars){
        int length = chars.length;
        for(int i = 0; i < length; i++){
            int k;
            // The mask repeats every seven characters, so index 7 uses the same constant as index
            // 0. Each constant is combined with the caller's key.
            switch(i % 7){
                case 0: k = 16; break;
                case 1: k = 73; break;
                case 2: k = 86; break;
                case 3: k = 121; break;
                case 4: k = 98; break;
                case 5: k = 76; break;
                default: k = 36; break;
            }
            chars[i] = (char)(chars[i] ^ (k ^ key));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
