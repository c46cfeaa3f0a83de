/*
 * Finds the targets most likely to match a query by seed counting, then aligns the query against
 * them. Each word window of the query, and of its reverse complement, is hashed, and each hash's
 * posting list in the index is read. A shared HitCounter counts hits per target index, and a
 * target is kept once its count on a strand reaches the number of hits the index requires for the
 * query length. The kept targets are scored, aligned in scored order up to a limit, and the best
 * valid alignment is chosen. Because the counter is shared and reset only by the forward-strand
 * lookup, each query must run its forward lookup, then its reverse lookup, then scoring, with no
 * other query's calls in between.
 */
package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.set.hash.TIntHashSet;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import seq.utilities.NucleotideUtils;

/**
 * Seed-based reference matching engine used to find the best target(s)
 * for query sequences.
 */
public class SeedFinder {
    private static final Logger LOG;
    /**
     * Shared by every instance; each log call in this class uses this level.
     */
    public static Level logLevel = Level.FINE;
    /**
     * Static, so it decides for every instance which aligner createAligner builds; the default
     * true selects SequenceAligner.
     */
    private static boolean debugMode = true;

    // Selection policy switch: 0 -> prefer the lowest score; otherwise prefer the highest secondary score.
    private int rankMode = 0;

    private ScoreSettings config;
    private RecordMerger index;
    private HitCounter counter;
    /**
     * Passed to SeqAligner as its threshold, not as the number of candidates aligned; that number
     * is the limit argument.
     */
    private int maxCandidates = 10;

    // Scoring parameters passed to the aligner.
    private int matchScore = 1;
    private int mismatchScore = -3;
    private int gapOpenScore = 0;
    private int gapExtendScore = -3;

    /**
     * One BandOptions per finder, configured here, by setScoring, and again on each non-debug
     * createAligner call.
     */
    private BandOptions aligner;

    private boolean overlapFilter = false;

    /** Debug counters used to observe seed collection behavior. */
    public long bucketCount = 0;
    /**
     * bucketCount counts posting lists visited, bucketEntries the entries read from them, and
     * hitsAdded the targets that reached the required seed count.
     */
    public long bucketEntries = 0;
    public long hitsAdded = 0;

    /**
     * Uses the index's own settings as the search settings.
     */
    SeedFinder(RecordMerger n) {

        this(n, n.settings);
    }

    /**
     * Constructs a finder bound to a target index and search settings.
     */
    public SeedFinder(RecordMerger index, ScoreSettings config) {
        this.config = config;

        this.index = index;
        // Sized to the index's record count, since counts are indexed by target index.
        counter = new HitCounter(this, index.recordCount, null);

        aligner = new BandOptions();
        aligner.setScoring(matchScore, mismatchScore, mismatchScore, gapOpenScore, gapExtendScore);
        aligner.setNearIdentity(config.isNearIdentity());

        if (MenuAction.getActions() == null) {
            ScoreSettings.setLabel(logMessages[6]);
        }
    }

    /**
     * Static: it changes the aligner built by later queries on every instance.
     */
    public static void setDebugMode(boolean debugMode) {
        SeedFinder.debugMode = debugMode;
    }

    /**
     * Collects the hits for a query and selects the best one.
     */
    public SearchResult selectBestHit(Record2 query, List<Record2> candidates, int limit, boolean stopAtFirst) {
        SearchResult result = new SearchResult();
        AlignItemList items = collectHits(query, candidates, limit, stopAtFirst);
        if (items.size() == 0) {
            result.bestScore = -1;
            return result;
        }

        int queryLength = query.getLength();

        for (int i = 0; i < items.size(); i++) {
            Alignment4 hit = items.getItem(i);
            if (!hit.isValid(config)) {
                continue;
            }

            // The comparisons are strict, so ties keep the earlier hit; with rankMode 0 and scores
            // 12, 8, 10, the hit scoring 8 wins.
            if (result.bestHit == null
                    || (rankMode == 0 ? hit.getScore() < result.bestScore
                            : hit.getSecondaryScore() > result.bestHit.getSecondaryScore())) {
                result.bestHit = hit;
                result.bestScore = hit.getScore();
                if (stopAtFirst) {
                    break;
                }
            }
        }

        if (LOG.isLoggable(logLevel))
            LOG.log(logLevel, logMessages[3] + result.bestScore);
        return result;
    }

    /**
     * Collects and sorts all alignment hits for one query and candidate set.
     */
    public AlignItemList collectHits(Record2 query, List<Record2> refs, int limit, boolean stopAtFirst) {
        CompactingMap scores = scoreCandidates(query.getValue());
        AlignItemList items = new AlignItemList(scores.size());

        int scoredCount = scores.size();
        if (LOG.isLoggable(logLevel)) {
            LOG.log(logLevel, logMessages[7] + query.getName() + logMessages[4] + scoredCount + logMessages[10] + limit);
        }

        if (scoredCount > 0) {
            // A new aligner is built for each query, and setData must give it the query before
            // align is called.
            AbstractAligner alignerInstance = createAligner(this.aligner, this.matchScore, this.mismatchScore,
                    this.gapExtendScore, this.gapOpenScore, this.config, this.maxCandidates, limit);
            alignerInstance.setData(query.getValue(), query.getName());
            if (LOG.isLoggable(logLevel)) {
                LOG.log(logLevel, logMessages[1] + query.getName() + "\n" + new String(query.getValue()));
            }

            // Align the query against the top candidates.
            for (int i = 0; i < scoredCount && i < limit; i++) {
                int refIdx = scores.secondAt(i);
                int seedCount = scores.firstAt(i);

                // The target index indexes refs directly, so refs must be in the same order as the
                // index's records.
                Record2 ref = refs.get(refIdx);
                if (LOG.isLoggable(logLevel)) {
                    LOG.log(logLevel, logMessages[1] + ref.getName() + logMessages[11] + seedCount + "\n"
                            + new String(ref.getValue()));
                }

                Alignment4 hit = alignerInstance.align(ref.getValue());
                if (hit != null) {
                    hit.setQueryName(query.getName());
                    hit.setSubjectName(ref.getName());
                    hit.setTargetIndex(refIdx);
                    if (LOG.isLoggable(logLevel)) {
                        LOG.log(logLevel, hit.getSummary());
                    }

                    if (hit.isValid(config)) {

                        items.addItem(hit);
                        if (LOG.isLoggable(logLevel)) {
                            LOG.log(logLevel, logMessages[8]);
                        }

                        if (stopAtFirst) {
                            break;
                        }
                    }
                }
            }
        }

        items.sortByStart();

        return items;
    }

    /**
     * Creates an aligner with the given scoring and band settings.
     */
    public static AbstractAligner createAligner(BandOptions bo, int matchScore, int mismatchScore, int gapExtendScore,
            int gapOpenScore, ScoreSettings p, int maxCandidates, int limit) {
        AbstractAligner alignerInstance;
        if (debugMode) {
            MatchParams params = new MatchParams(matchScore, mismatchScore, gapExtendScore, gapOpenScore);
            alignerInstance = new SequenceAligner(7, null, params, p);
        } else
        {
            bo.setScoring(matchScore, mismatchScore, mismatchScore, gapOpenScore, gapExtendScore);
            bo.setNearIdentity(p.isNearIdentity());

            alignerInstance = new SeqAligner();
            ((SeqAligner) alignerInstance).setScorer(bo);
            ((SeqAligner) alignerInstance).setMaxResults(limit);
            ((SeqAligner) alignerInstance).setThreshold(maxCandidates);
        }
        return alignerInstance;
    }

    /**
     * Finds candidate target positions that share seeds with the query.
     */
    public TIntArrayList findCandidatePositions(byte[] seq) {
        int seedStartOffset = index.requiredHits(seq.length);
        TIntArrayList a = lookupPositions(seq, seedStartOffset, true);

        TIntArrayList b = lookupPositions(seq, seedStartOffset, false);

        if (a == null || a.size() == 0) {
            return b;
        } else if (b == null || b.size() == 0) {
            return a;
        } else {
            TIntHashSet set = new TIntHashSet(a.size() + b.size() * 2);
            set.addAll(a);
            set.addAll(b);
            return new TIntArrayList(set.toArray());
        }
    }

    /**
     * Performs seed lookup on one strand and returns candidate positions.
     */
    private TIntArrayList lookupPositions(byte[] seq, int seedStartOffset, boolean plus) {
        if (plus)
            if (counter == null) {
                counter = new HitCounter(this, 2000, null);
            } else {
                HitCounter.resetCounts(counter);
            }

        int[] hashes = hashAllWindows(plus ? seq : NucleotideUtils.reverseComplement(seq));

        TIntArrayList a = null;
        if (true) {
            a = collectPositions(hashes, seedStartOffset, plus);
        } else {
            PostingList[] lists = lookupBuckets(hashes);
            a = collectBuckets(lists, seedStartOffset, plus);
        }

        return a;
    }

    /**
     * Negative hashes mark windows with no usable word and are skipped.
     */
    private TIntArrayList collectPositions(int[] hashes, int seedCount, boolean plus) {
        TIntArrayList allHits = new TIntArrayList(2000);

        int dupeCount = 0;
        int newHashes = 0;

        int pairHash = -2;
        int mirHash = -2;
        int last = -2;

        for (int hash : hashes) {
            if (hash >= 0) {

                // skip a word repeating one of the last three words
                if (hash == last || hash == pairHash || hash == mirHash) {
                    dupeCount++;
                } else {
                    if (index.buckets[hash] != null) {
                        addBucketHits(seedCount, allHits, index.buckets[hash], plus);
                    }
                }
            }
            // The history shifts for every window, including skipped and negative ones, so each
            // window takes one slot.
            mirHash = pairHash;
            pairHash = last;
            last = hash;
            newHashes++;
        }

        return allHits;
    }

    /**
     * Length minus word size plus one windows: a length of 20 with word size 11 gives 10 hashes. A
     * null sequence gives none, and a sequence shorter than the word size gives a negative count,
     * which makes the allocation throw.
     */
    private int[] hashAllWindows(byte[] seq) {

        int words = (seq == null ? 0 : seq.length - index.getWordSize() + 1);
        int[] result = new int[words];
        for (int i = 0; i < words; i++) {
            result[i] = index.hashAt(seq, i);
        }
        return result;
    }

    /**
     * Builds one slot per window, in the same order: the window's posting list, or null for a
     * negative, repeated or empty hash. It uses the same three-window repeat rule as
     * collectPositions.
     */
    private PostingList[] lookupBuckets(int[] hashes) {

        PostingList[] lists = new PostingList[hashes.length];

        int dupeCount = 0;
        int newHashes = 0;

        int pairHash = -2;
        int mirHash = -2;
        int last = -2;

        for (int hash : hashes) {
            if (hash >= 0) {

                if (hash == last || hash == pairHash || hash == mirHash) {
                    dupeCount++;
                    lists[newHashes] = null;
                } else {
                    lists[newHashes] = index.buckets[hash]; // might be null
                }
            } else {
                lists[newHashes] = null;
            }
            mirHash = pairHash;
            pairHash = last;
            last = hash;
            newHashes++;
        }

        return lists;
    }

    /**
     * Adds the hits from each non-null list in window order.
     */
    private TIntArrayList collectBuckets(PostingList[] lists, int seedCount, boolean plus) {
        TIntArrayList allHits = new TIntArrayList(200);

        for (PostingList list : lists) {
            if (list != null) {
                addBucketHits(seedCount, allHits, list, plus);
            }
        }

        return allHits;
    }

    /**
     * Scores all candidates for a single query sequence.
     *
     * @return candidate hit-count structure
     */
    public CompactingMap scoreCandidates(byte[] seq) {

        int seedStartOffset = index.requiredHits(seq.length);

        TIntArrayList a = lookupPositions(seq, seedStartOffset, true);

        TIntArrayList b = lookupPositions(seq, seedStartOffset, false);

        if (LOG.isLoggable(logLevel))
            LOG.log(logLevel,
                    logMessages[0] + seedStartOffset + " " + a.size() + logMessages[9] + b.size() + logMessages[2]);

        return HitCounter.scoreCandidates(counter, a, b);
    }


    /**
     * Finds the index of the best matching record in a list using the provided threshold.
     * Returns -1 if no record passes the threshold.
     */
    public int findBestMatchIndex(byte[] seq, float threshold, List<Record2>
    refs) {

        int seedStartOffset = index.requiredHits(seq.length);

        TIntArrayList a = lookupPositions(seq, seedStartOffset, true);

        TIntArrayList b = lookupPositions(seq, seedStartOffset, false);

        if (LOG.isLoggable(logLevel))
            LOG.log(logLevel,
                    logMessages[0] + seedStartOffset + " " + a.size() + logMessages[9] + b.size() + logMessages[2]);

        CompactingMap scores = HitCounter.scoreCandidates(counter, a, b);

        if (scores.size() < 1) return -1;

        int score = scores.firstAt(0);

        Record2 rec = refs.get(scores.secondAt(0));

        int minLen = Math.min(seq.length, rec.getLength());

        // The division is done on integers before the threshold is applied: query 100, record 80
        // and word size 11 give 80 / 11 = 7, and a threshold of 0.5 then gives 3.
        int minimum = (int) (threshold * (minLen / index.getWordSize()));

        if (score < minimum) return -1;

        return scores.secondAt(0);
    }

    /**
     * Posting list entries are target indexes. Because the test is for equality, a target is added
     * once per strand, when its count first reaches seedCount, and is not added again as its count
     * keeps rising. A seedCount of zero or less never matches, since every count is at least 1.
     */
    private void addBucketHits(int seedCount, TIntArrayList allHits, PostingList list, boolean plus) {
        int size = list.size();
        bucketCount++;
        bucketEntries += size;

        int[] data = list.getData();

        // a position is added once, when its seed count on this strand reaches seedCount
        for (int j = 0; j < size; j++) {
            int refPos = data[j];

            if (counter.countHit(refPos, plus) == seedCount) {

                allHits.add(refPos);
                hitsAdded++;
            }
        }
    }

    /**
     * Read by later createAligner calls as the SeqAligner threshold.
     */
    public void setMaxCandidates(int n) {
        maxCandidates = n;
    }

    public void setOverlapFilter(boolean overlap) {
        overlapFilter = overlap;
    }

    /**
     * Sets the scoring parameters of the aligner.
     */
    public void setScoring(int matchScore, int mismatchScore, int gapOpenScore, int gapExtendScore) {

        aligner.setScoring(matchScore, mismatchScore, mismatchScore, gapOpenScore, gapExtendScore);
    }

    /**
     * Any nonzero value ranks hits by their secondary score.
     */
    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }

    /**
     * Twelve log text entries, filled by the static initializer and read by index in the log
     * calls.
     */
    private static final String[] logMessages;

    static {
        String[] logMessageResult = new String[12];
        int logMessageIndex = 0;
        String logMessageParts = "";
        int equalsiz = "".length();
        int logMessageChunk = 33;
        int i = -1;
        if (equalsiz > 0) outer:
        while (true) {
            int logMessageKey = 97;
            i++;
            String logMessageS = logMessageParts.substring(i, i + logMessageChunk);
            int logMessageJ = -1;
            while (true) {
                String logMessageP = SeedFinder.keyedString(logMessageKey, SeedFinder.copyChars(logMessageS));
                switch (logMessageJ) {
                    case 0:
                        logMessageResult[logMessageIndex++] = logMessageP;
                        if ((i += logMessageChunk) < equalsiz) {
                            logMessageChunk = logMessageParts.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        logMessageResult[logMessageIndex++] = logMessageP;
                        if ((i += logMessageChunk) < equalsiz) {
                            logMessageChunk = logMessageParts.charAt(i);
                            continue outer;
                        }
                        logMessageParts = "";
                        equalsiz = "".length();
                        logMessageChunk = 12;
                        i = -1;
                        break;
                }
                logMessageKey = 45;
                i++;
                logMessageS = logMessageParts.substring(i, i + logMessageChunk);
                logMessageJ = 0;
            }
        }
        logMessages = logMessageResult;
        // Uses entry 5 as the logger name, or the class name if that entry is null.
        LOG = logMessages[5] == null ? Log.getLogger(SeedFinder.class.getName()) : Log.getLogger(logMessages[5]);
    }

    private static char[] copyChars(String logMessageChar) {
        char[] logMessageArray = logMessageChar.toCharArray();
        if (logMessageArray.length < 2) {
            logMessageArray[0] ^= 0x50;
        }
        return logMessageArray;
    }

    private static String keyedString(int seedChunk, char[] logMessageI) {
        int seedSize = logMessageI.length;
        char[] seedHash = logMessageI;
        int seedPos = seedChunk;
        for (int seedWidth = 0; seedSize > seedWidth; seedWidth++) {
            char[] seedOverlap = seedHash;
            int seedOffset = seedPos;
            int seedWindow = seedWidth;
            char seedStride = seedOverlap[seedWindow];
            int seedWidthMask = 80;
            switch (seedWidth % 7) {
                case 0:
                    seedWidthMask = 14;
                    break;
                case 1:
                    seedWidthMask = 90;
                    break;
                case 2:
                    seedWidthMask = 82;
                    break;
                case 3:
                    seedWidthMask = 112;
                    break;
                case 4:
                    seedWidthMask = 23;
                    break;
                case 5:
                    seedWidthMask = 92;
                    break;
            }
            seedOverlap[seedWindow] = (char) (seedStride ^ (seedOffset ^ seedWidthMask));
        }
        return new String(seedHash).intern();
    }

}
