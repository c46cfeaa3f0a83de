/*
 * Builds a set of canonical k-mers sampled from a collection of sequences at a fixed stride, then
 * reports where those k-mers occur in any new sequence. Construction walks each record in turn.
 * Positions of k-mers already in the shared table become anchors, and the gaps before, between and
 * after them are filled at step intervals. Every accepted k-mer is added to the table, so k-mers
 * taken from earlier records anchor the sampling of later ones. An optional filter limits which
 * k-mers may be added, while scan only tests table membership.
 */
package seq;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.PrimitiveList;

public class SequenceIndex {
    private static final Logger LOG;
    static Level logLevel;
    int k;
    int step;
    private KmerSet filter;
    KmerSet table;
    private static final String[] messages;

    static {
        // Unpacks length-prefixed segments of the packed string into message slots, decoding each
        // one with decode. The log statements below read these slots by index, and any slot left
        // unfilled stays null.
        String[] decoded = new String[21];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\f';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 114;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunk = '\u0017';
                        pos = -1;
                        break;
                }
                key = 117;
                pos++;
                part = packed.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        messages = decoded;
        // Falls back to the class name as the logger name when slot 10 holds no string.
        LOG = messages[10] == null ? Log.getLogger(SequenceIndex.class.getName()) : Log.getLogger(messages[10]);
        // Every diagnostic below is guarded by isLoggable(logLevel), so message strings are only
        // concatenated when FINE output is enabled for this logger.
        logLevel = Level.FINE;
    }

    /**
     * A stride of 1 goes to UnitStepSequenceIndex, which receives neither the records nor the
     * step. Any other stride goes through the sampling constructor.
     */
    public static SequenceIndex create(int k2, int step2, Collection<Record2> data, KmerSet filter2) throws StatusException {
        if (step2 == 1) {
            return new UnitStepSequenceIndex(k2, filter2, null);
        }
        return new SequenceIndex(k2, step2, data, filter2);
    }

    public static SequenceIndex createSimple(int k2) {
        return new SimpleSequenceIndex(k2, null);
    }

    /**
     * Leaves table null, and in that case accepts treats every code as present.
     */
    SequenceIndex() {
    }

    SequenceIndex(int k2, int step2, Collection<Record2> data, KmerSet filter2) throws StatusException {
        this.filter = filter2;
        if (LOG.isLoggable(logLevel)) {
            Logger logger = LOG;
            Level level = logLevel;
            logger.log(level, messages[1] + step2 + messages[3] + data.size());
        }
        this.k = k2;
        this.step = step2;
        // Sizes the table from the filter when there is one, dividing its size by step minus one
        // but never by less than 1. For example, a filter of 900 k-mers with step 4 gives 300.
        // Without a filter, each record is allotted 100 slots.
        int cap = this.filter == null ? data.size() * 100 : this.filter.size() / Math.max(1, step2 - 1);
        this.table = new KmerSet(k2, cap);
        int expected = 0;
        int preScanned = 0;
        int scanned = 0;
        // Record order matters: each record is scanned against the table built from the records
        // before it, and the k-mers it adds are visible to the next one.
        for (Record2 record : data) {
            byte[] seq = record.getValue();
            if (LOG.isLoggable(logLevel)) {
                Logger logger2 = LOG;
                Level level2 = logLevel;
                logger2.log(level2, messages[17] + step2 + messages[2] + new String(seq));
            }
            // Counts every window of length k, so a 20-byte sequence with k 5 has 16. The total is
            // used only in the summary log.
            expected += (seq.length - k2) + 1;
            PrimitiveList filtered = scanFiltered(seq);
            preScanned += filtered.size();
            // The returned list is used only for its count, because the sampled k-mers are already
            // stored in the table.
            PrimitiveList kmerLocs = fillLocations(filtered, seq);
            scanned += kmerLocs.size();
            Analyzer.checkCancelled();
        }
        if (LOG.isLoggable(logLevel)) {
            Logger logger3 = LOG;
            Level level3 = logLevel;
            logger3.log(level3, messages[19] + step2 + messages[0] + expected + messages[4] + preScanned + messages[14] + scanned);
        }
        if (LOG.isLoggable(logLevel)) {
            LOG.log(logLevel, messages[12] + this.table.size());
        }
    }

    /**
     * Reports the offset of every window whose code is in the table, skipping windows the codec
     * reports as -1. The initial capacity assumes about one hit per step.
     */
    public PrimitiveList scan(byte[] data) {
        if (LOG.isLoggable(logLevel)) {
            Logger logger = LOG;
            Level level = logLevel;
            logger.log(level, messages[7] + new String(data) + " " + data.length);
        }
        PrimitiveList kmerLocs = PrimitiveList.ofShort((data.length / this.step) + 1);
        int cm = (data.length - this.k) + 1;
        NucleotideCodec scanner = new NucleotideCodec(this.k, data);
        while (scanner.hasNext()) {
            long code = scanner.next();
            if (code != -1 && accepts(code)) {
                int i = scanner.getOffset();
                kmerLocs.addInt(i);
                if (LOG.isLoggable(logLevel)) {
                    LOG.log(logLevel, i + " ");
                }
            }
        }
        return kmerLocs;
    }

    boolean accepts(long code) {
        return this.table == null || this.table.contains(code);
    }

    /**
     * The order is fixed. The suffix is filled in place first, so the list ends at the rightmost
     * anchor. If the first anchor sits at least one step from the start, earlier positions are
     * prepended, and then gaps wider than step are filled. Example with step 3, k 5, a 20-byte
     * sequence and one anchor at 7: the suffix adds 10 and 13 (limit 16), the prefix adds 4 and 1,
     * and the result is 1, 4, 7, 10, 13 with no gaps left.
     */
    PrimitiveList fillLocations(PrimitiveList kmerLocs, byte[] s) {
        if (LOG.isLoggable(logLevel)) {
            LOG.log(logLevel, messages[18]);
        }
        fillSuffix(s, kmerLocs);
        // An empty list after the suffix pass means no stride position was accepted, so there is
        // nothing to extend.
        if (kmerLocs.size() != 0) {
            if (kmerLocs.get(0) >= this.step) {
                kmerLocs = fillPrefix(s, kmerLocs);
            }
            if (kmerLocs.size() > 1) {
                kmerLocs = fillGaps(s, kmerLocs);
            }
        }
        return kmerLocs;
    }

    /**
     * Copies the anchors into a new list and inserts stepped positions strictly between neighbours
     * more than step apart. For example, neighbours 2 and 11 with step 3 gain 5 and 8, while
     * neighbours exactly step apart gain nothing.
     */
    private PrimitiveList fillGaps(byte[] s, PrimitiveList kmerLocs) {
        int lastTail = kmerLocs.get(0);
        PrimitiveList kmerLocs2 = PrimitiveList.ofInt(kmerLocs.size());
        kmerLocs2.addInt(lastTail);
        String msg = messages[13];
        for (int i = 1; i < kmerLocs.size(); i++) {
            int tail = kmerLocs.get(i);
            if (tail - lastTail > this.step) {
                fillRange(lastTail, tail, s, this.filter, msg, kmerLocs2);
            }
            kmerLocs2.addInt(tail);
            lastTail = tail;
        }
        return kmerLocs2;
    }

    /**
     * Walks back from the first anchor in steps down to 0, collecting accepted positions in
     * descending order. It then reverses them ahead of the existing anchors, so the prepended
     * positions come out in increasing order. The input list is returned unchanged when nothing
     * was accepted.
     */
    private PrimitiveList fillPrefix(byte[] s, PrimitiveList kmerLocs) {
        PrimitiveList pre = PrimitiveList.ofShort(20);
        int loc2 = kmerLocs.get(0) - this.step;
        while (loc2 >= 0) {
            byte[] code = kmerAt(s, loc2);
            if (this.filter == null || this.filter.accepts(code)) {
                pre.addInt(loc2);
                this.table.add(code);
                if (LOG.isLoggable(logLevel)) {
                    LOG.log(logLevel, messages[8] + loc2);
                }
            }
            loc2 -= this.step;
        }
        if (pre.size() == 0) {
            return kmerLocs;
        }
        PrimitiveList res = PrimitiveList.ofShort(kmerLocs.size() + pre.size());
        for (int i = pre.size() - 1; i >= 0; i--) {
            res.addInt(pre.get(i));
        }
        for (int i2 = 0; i2 < kmerLocs.size(); i2++) {
            res.addInt(kmerLocs.get(i2));
        }
        return res;
    }

    private void fillSuffix(byte[] s, PrimitiveList kmerLocs) {
        // With no anchors the start is -step, so the first position fillRange visits is 0 and the
        // sequence is sampled from its beginning.
        int s2 = kmerLocs.size() == 0 ? -this.step : kmerLocs.get(kmerLocs.size() - 1);
        fillRange(s2, (s.length - this.k) + 1, s, this.filter, messages[15], kmerLocs);
    }

    /**
     * Visits s+step, s+2*step and so on while below e, so both ends are excluded. Each position
     * whose canonical k-mer passes the filter, or every position when filter2 is null, is appended
     * to kmerLocs and its k-mer stored in the table.
     */
    private void fillRange(int s, int e, byte[] seq, KmerSet filter2, String msg, PrimitiveList kmerLocs) {
        for (int i1 = s + this.step; i1 < e; i1 += this.step) {
            byte[] code = kmerAt(seq, i1);
            if (filter2 == null || filter2.accepts(code)) {
                kmerLocs.addInt(i1);
                this.table.add(code);
                if (LOG.isLoggable(logLevel)) {
                    LOG.log(logLevel, msg + messages[16] + i1);
                }
            } else if (LOG.isLoggable(logLevel)) {
                Logger logger = LOG;
                Level level = logLevel;
                logger.log(level, messages[11] + msg + messages[9] + i1 + messages[20] + filter2.accepts(code));
            }
        }
    }

    /**
     * Collects offsets of windows whose code the table already holds. With an empty table, as for
     * the first record, it skips the codec entirely and returns an empty list.
     */
    private PrimitiveList scanFiltered(byte[] s) {
        PrimitiveList kmerLocs = PrimitiveList.ofShort(s.length / this.step);
        if (LOG.isLoggable(logLevel)) {
            LOG.log(logLevel, messages[6]);
        }
        if (this.table.size() > 0) {
            NucleotideCodec scanner = new NucleotideCodec(this.k, s);
            while (scanner.hasNext()) {
                long code = scanner.next();
                if (code != -1 && this.table.contains(code)) {
                    int i = scanner.getOffset();
                    if (LOG.isLoggable(logLevel)) {
                        LOG.log(logLevel, messages[5] + i);
                    }
                    kmerLocs.addInt(i);
                }
            }
        }
        return kmerLocs;
    }

    /**
     * Callers keep loc + k within the sequence: fillRange stops below length - k + 1, and
     * fillPrefix only visits positions below an existing anchor. The copied window is passed
     * through KmerIndex2.canonical before it is used as a table key.
     */
    private byte[] kmerAt(byte[] s, int loc) {
        byte[] kmer = new byte[this.k];
        System.arraycopy(s, loc, kmer, 0, this.k);
        return KmerIndex2.canonical(kmer);
    }

    public KmerSet getFilter() {
        return this.filter;
    }

    public void setFilter(KmerSet filter2) {
        this.filter = filter2;
    }

    /**
     * Single-character strings get one extra XOR before decode.
     */
    private static char[] toChars(String s) {
        char[] cha = s.toCharArray();
        if (cha.length < 2) {
            cha[0] = (char) (cha[0] ^ 'd');
        }
        return cha;
    }

    /**
     * XORs each character in place with key combined with a mask that cycles through seven values
     * by index, then interns the result.
     */
    private static String decode(int key, char[] seq) {
        for (int i2 = 0; i2 < seq.length; i2++) {
            int mask;
            switch (i2 % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 39;
                    break;
                default:
                    mask = 100;
                    break;
            }
            seq[i2] = (char) (seq[i2] ^ (key ^ mask));
        }
        return new String(seq).intern();
    }
}
