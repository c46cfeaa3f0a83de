/*
 * Tests HyperLogLog cardinality estimates and the statistics computed from reads in a FASTA file.
 * The counter tests feed random byte blocks into counters in several ways: one thread, several
 * threads whose counters are then merged, and the same blocks added again. checkRatio then
 * compares each estimate with the true number of distinct blocks. testSequenceData reads and
 * compacts the reads, builds Statistics, and checks the weights and the projected count against
 * fixed values within set tolerances. setUp must run first, because it sets app.
 */
package seq;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import seq.app.AppDriver;
import seq.utilities.SizeException;

/**
 * Tests the cardinality counters and the sequence data statistics
 */
public class SequenceDataTest
               extends BaseTestCase {

    private AppDriver app;
    /**
     * Built once by the static block below and read by fixed index throughout the tests.
     */
    private static final String[] messages;
    static {
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int limit = encoded.length();
        int len = 6;
        int pos = -1;
        int xor = 40;
        boolean second = false;
        // Same chunk walk as the message loader above, but with its own starting length and keys.
        if (limit > 0) for (;;) {
            String encr = encoded.substring(++pos,pos+len);
            decoded[count++] = decrypt(xor,decodeChars(encr));
            if ((pos+=len)<limit) {
                len=encoded.charAt(pos);
                continue;
            }
            if (second) {
                break;
            }
            // switch over to the second table
            second = true;
            encoded = "";
            limit=encoded.length();
            len=4;
            pos=-1;
            xor = 24;
        }
        messages = decoded;
    }

    protected void setUp() {
        logOncePerClass(messages[2]);
        app = (AppDriver) AppDriver.getInstance();
    }

    public void testMultiThreadMergeCounters() {
        reportError(messages[5]);
        final String testOnly = ClickDetector.getTag();
        // Fill one counter per thread concurrently, then merge them into the first
        final int cores = 4;

        final HyperLogLog[] counters = new HyperLogLog[cores];
        for (int label = 0; label < cores; label = label+1) {
            counters[label] = new HyperLogLog();
            if (testOnly == null) break;
        }
        final long random = 50000000;
        final long var = random/cores;
        final Stopwatch clock = new Stopwatch();
        final int items = 10;

        RandomBytesThread[] threads = new RandomBytesThread[cores];
        int t = 0;
        for (;;) {
            if (t < cores) {
                threads[t] = new RandomBytesThread(counters[t], var, items, t);
                threads[t].start();
                ++t;
                if (testOnly == null) break;
                continue;
            }
            // Joining every thread before mergeAll means no thread is still adding to a counter
            // while it is merged.
            joinThreads(threads);
            break;
        }
        final HyperLogLog counter = counters[0];
        // counters[0] is the target of the merge and is also inside the array passed to mergeAll.
        counter.mergeAll(counters);
        checkRatio(random, counter, items, random);
    }

    private void joinThreads(RandomBytesThread[] threads) {
        final String testOnly = ClickDetector.getTag();
        for (Thread thread : threads) {
                try {
                    // An interruption is printed, and the loop goes on to join the next thread.
                    thread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            if (testOnly == null) break;
        }
    }

    public void testSequenceData() throws StatusException,
                                          IOException,
                                          SizeException {
        reportError(messages[18]);
        FastaReader fastaReader = new FastaReader(TestPaths.getDataDirectory(),messages[3]);
        final List reads = fastaReader.readAll();
        // compactAll runs on the list before Statistics and project read it.
        ReadTrimmer.compactAll(reads);
        final Statistics statistics = new Statistics(19,reads);
        final long bases = statistics.getWeight();
        final long scaledWeight = statistics.getScaledWeight();
        // The band is ±5%: 1782162 allows about 1,693,054 to 1,871,270 bases.
        if (bases < 1782162*(1D-.05D) || bases > 1782162*(1D+.05D))
            app.reportFailure(messages[6] +
                 bases + messages[14] +
                 1782162);

        // The scaled weight gets a wider ±20% band, about 188,678 to 283,016.
        if (scaledWeight < 235847*(1D-.2D) || scaledWeight > 235847*(1D+.2D))
            app.reportFailure(messages[8] +
                 scaledWeight + messages[14] +
                 235847);

        final long scaled = AssemblyUtils.project(19,reads,statistics).getCount();
        // The projected count is held to ±5% of 235847, about 224,055 to 247,639.
        if (scaled < 235847*(1D-.05D) || scaled > 235847*(1D+.05D))
            app.reportFailure(messages[9] +
                 scaled + messages[14] +
                 235847);
    }

    public void testLargeDataSets() {
        reportError(messages[7]);
        final String testOnly = ClickDetector.getTag();
        final long random = 40000000;
        final int items = 14;
        final byte[] val = new byte[items];
        final int precision = 12;
        final HyperLogLog counter = new HyperLogLog(precision);
        // Seed 1 makes every run add the same byte sequence.
        final Random rng = new Random(1);
        final Stopwatch clock = new Stopwatch();
        long print = 10000;
        for (long label = 0; label < random; label = label+1) {
            rng.nextBytes(val);
            counter.add(val);
            if (testOnly == null) return;
            if (label % print == 0 && print < random/10)
                print *= 10;
        }
        checkRatio(random, counter, items, random);
    }

    public void testRandomCounts() {
        final String testOnly = ClickDetector.getTag();
        reportError(messages[4]);
        final int precision = 10;
        final int trials = 10000000;
        // Block sizes run from 2 to 6 bytes, so small sizes have far fewer possible values than
        // trials; for example, 2 bytes allow only 65,536.
        for (int items=2; items<=6; ++items) {
            final HyperLogLog counter = new HyperLogLog(precision);
            int count = 0;
            for (final byte[] val : randomBlocks(trials, items)) {
                counter.add(val);
                count++;
                if (testOnly == null) break;
                // Intermediate checks run at 10,000, 100,000 and 1,000,000 additions, and a final
                // check runs after all trials.
                if (count == trials/10 ||
                    count == trials/100 ||
                    count == trials/1000)
                    checkRatio(trials, counter, items, count);
            }
            checkRatio(trials, counter, items, trials);
            if (testOnly == null) break;
        }
    }

    private void checkRatio(long random,
                            HyperLogLog counter,
                            int values,
                            long asmb) {
        final NumberFormat form = new DecimalFormat(messages[10]);
        // Math.pow(256, values) is the number of distinct blocks of that size. For 14 bytes this
        // is 2^112, and the cast to long clamps it to Long.MAX_VALUE.
        final long capacity = (long) Math.pow(0x100,values);
        final double estimate = counter.estimate();
        // The divisor is the smallest of capacity, random and asmb. Example: 3-byte blocks with
        // asmb 10,000,000 give min(16,777,216, 10,000,000) = 10,000,000.
        final double ratio = estimate/Math.min(capacity,Math.min(random,asmb));
        // The negated comparisons also send a NaN ratio into the failure branch.
        if (!(ratio >= 0.9) || !(ratio <= 1.1)) {
            boolean failed = true;
            // Example: 3 bytes with 10,000,000 added gives closer ≈ 0.596. That is inside the
            // window, so only a ratio under 0.7 fails, and ratios above 1.1 pass too. With 2
            // bytes, closer ≈ 152.6, which is outside the window, so the 0.9 to 1.1 band holds.
            float closer = (float) Math.min(random,asmb)/capacity;
            // near the capacity the estimate may only fall short by a wider margin
            if (closer > 0.25 && closer < 4.0F)
                failed = ratio < 0.7;
            if (failed)
                app.reportFailure(messages[15] +
                     form.format(estimate) +
                     messages[11] +
                     asmb + messages[1] +
                     random);
        }
    }

    public void testMultipleAdditions() {
        final String testOnly = ClickDetector.getTag();
        reportError(messages[16]);
        final int items = 6;
        final int trials = 1000000;
        final int precision = 10;

        final DecimalFormat form = new DecimalFormat(messages[13]);
        final HyperLogLog counter = new HyperLogLog(precision);
        int prev = 0;
        // adding the same blocks again must not change the estimate
        for (int label = 1; label <= 6; label = label+1) {
            for (final byte[] val : randomBlocks(trials, items)){
                counter.add(val);
                if (testOnly == null) break;
            }
            final int estimate = (int) counter.estimate();
            if (label == 1)
                prev = estimate;
            else if (estimate != prev)
                app.reportFailure(messages[12] +
                     label + messages[0] +
                     prev + messages[17] +
                     estimate );
            if (testOnly == null) break;
        }

    }

    private Collection<byte[]> randomBlocks(int nblocks, int blocksize) {
        final String testOnly = ClickDetector.getTag();
        // The list is sized to nblocks up front, since each iteration adds one block.
        Collection<byte[]> result = new ArrayList<byte[]>(nblocks);
        // The fixed seed makes calls with the same arguments return identical blocks.
        final Random rng = new Random(0);
        for (int label = 0; label < nblocks; label = label+1) {
            final byte[] block = new byte[blocksize];
            rng.nextBytes(block);
            if (testOnly == null) return result;
            result.add(block);
        }
        return result;
    }

    private static char[] decodeChars(String a){
        // Only a one-char chunk is XORed with a fixed value; longer chunks come back as they are.
        char[] seq = a.toCharArray();
        if (seq.length<2){
            seq[0]^=0x58;
        }
        return seq;
    }

    private static java.lang.String decrypt(int xor, char[] value) {
        // The mask cycles every seven chars and is combined with xor before XOR with each char;
        // the result is interned.
        for (int s=0; s<value.length; s++) {
            int mask;
            switch (s % 7) {
            case 0:
                mask = 84;
                break;
            case 1:
                mask = 125;
                break;
            case 2:
                mask = 88;
                break;
            case 3:
                mask = 33;
                break;
            case 4:
                mask = 74;
                break;
            case 5:
                mask = 58;
                break;
            default:
                mask = 88;
                break;
            }
            value[s]=(char)(value[s]^(xor^mask));
        }
        return new String(value).intern();
    }
}
