/*
 * Holds one TrackList per list of aligned regions. The lists come either from one step of an
 * Alignment or from lists passed to of, where null and empty lists are skipped. filter lays out
 * every track list, then keeps only those that pass a count check and a score check. It replaces
 * the stored list only when at least one was dropped. maxScore reports the widest span among the
 * track lists. The logger, level and messages are set up once by the static block.
 */
package seq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.WindowUtils;

/**
 * A set of alignments. Each alignment is kept as a track list built from a list of aligned regions.
 */
public class AlignmentSet implements Iterable<TrackList> {
    private static final Logger logger;
    public static Level logLevel;
    private static final String[] messages;

    /**
     * Package-visible and replaced as a whole by filter. Iterators taken before filter keep
     * walking the previous list.
     */
    List<TrackList> tracks = new ArrayList<TrackList>();

    /**
     * A null or empty alignment gives an empty set. Otherwise step is passed to alignment.get to
     * pick the regions.
     */
    public AlignmentSet(Alignment alignment, int step) {
        if (alignment != null && alignment.size() > 0)
            addFrom(alignment, step);
    }

    private AlignmentSet() {
    }

    private void addFrom(Alignment alignment, int step) {
        addAll(alignment.get(step).getRegions());
    }

    /**
     * Indexes the ArrayList directly, so numbers outside 0 to size()-1 throw
     * IndexOutOfBoundsException.
     */
    public TrackList get(int alignmentNumber) {
        return tracks.get(alignmentNumber);
    }

    public int size() {
        return tracks.size();
    }

    @SafeVarargs
    static AlignmentSet of(List<AlignedRegion>... alignments) {
        AlignmentSet result = new AlignmentSet();
        for (List<AlignedRegion> alignment : alignments) {
            if (alignment != null && alignment.size() != 0)
                result.addList(alignment);
        }
        return result;
    }

    void addList(List<AlignedRegion> list) {
        tracks.add(new TrackList(list));
    }

    private void addAll(List<List<AlignedRegion>> alignments) {
        for (List<AlignedRegion> list: alignments) {
            addList(list);
        }
    }

    @Override
    public Iterator<TrackList> iterator() {
        return tracks.iterator();
    }

    public int maxScore() {
        // Starts at 0, so an empty set, or spans that are all negative, give 0.
        int maxScore = 0;
        for (TrackList list: this) {
            maxScore = Math.max(maxScore, list.computeSpan());
        }
        return maxScore;
    }

    public int filter(ScoreSettings score, boolean gap, int start, int end, int maxGapToFill) {
        double value = score.getValue();
        double identity = score.getThreshold();

        // Two passes are needed because the count threshold is known only after every layout has
        // been built.
        int maxCount = 0;
        for (TrackList list: tracks) {
            list.buildLayout(value, gap, identity, start, end, maxGapToFill);
            maxCount = Math.max(maxCount, list.getLayout().getWeightedCount());
        }
        if (logger.isLoggable(logLevel)) logger.log(logLevel, messages[0]+maxCount);

        List<TrackList> toInclude = new ArrayList<TrackList>();
        int excludes = 0;
        for (TrackList list: tracks) {
            SiteStats stats = list.getLayout();
            int score1 = stats.getScore();
            // The layout's score is compared with the largest weighted count of any list. For
            // example, weighted counts 5, 8 and 3 give a threshold of 8, so a list scoring 6 is
            // excluded here.
            if (score1 < maxCount) {
                ++excludes;
                if (logger.isLoggable(logLevel)) logger.log(logLevel, messages[3]+WindowUtils.format(score1));
            } else {
                // Only lists that pass the count check get the weighted score. isNearIdentity is
                // passed as includeAll, so near-identity settings skip the gap-removal estimate.
                double weightedScore = stats.computeScore(score.isNearIdentity(), identity);
                if (weightedScore < value) {
                    ++excludes;
                    if (logger.isLoggable(logLevel)) logger.log(logLevel, messages[2]+WindowUtils.format(
                        stats.computeScore(score.isNearIdentity(), identity), 2, true));
                } else {
                    toInclude.add(list);
                }
            }
        }
        // When nothing is excluded, the same list object stays in place. The return value is the
        // number of lists dropped.
        if (excludes > 0)
            this.tracks = toInclude;
        return excludes;
    }
    static {
        // For a non-empty string, the loop decodes one segment at a time. After the first segment,
        // each segment's length is read from the character that follows the previous one. Once the
        // first string is used up, it switches to a second string with its own key and segment
        // length. The logger name is messages[1], or "" when that slot is null.
        String[] s = new String[4];
        int i = 0;
        String a = "";
        int len = a.length();
        int k = 13;
        int j = -1;
        int key = 68;
        boolean last = false;
        if (len > 0) while (true) {
            j++;
            s[i++] = decode(key, xtoCharArray(a.substring(j, j + k)));
            j += k;
            if (j < len) {
                k = a.charAt(j);
                continue;
            }
            if (last)
                break;
            // the second block is decoded with its own key
            last = true;
            a = "";
            len = a.length();
            k = 54;
            j = -1;
            key = 87;
        }
        messages = s;
        logger = Log.getLogger(messages[1] == null ? "" : messages[1]);
        logLevel = Level.FINER;
    }
    /**
     * A segment of a single character has that character XORed with 22 before decoding.
     */
    private static char[] xtoCharArray(final String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            toChars[0] ^= 22;
        }
        return toChars;
    }
    /**
     * XORs characters in place, from the last to the first, with d combined with one of seven
     * constants chosen by index mod 7. The result is interned.
     */
    private static String decode(int d, char[] ca) {
        int args = ca.length;
        while (args > 0) {
            --args;
            int m = args % 7;
            ca[args] ^= d ^ (m == 0? 70 :
                m == 1? 13 :
                    m == 2? 101 :
                        m == 3? 44 :
                            m == 4? 121 :
                                m == 5? 37 : 22);
        }
        return new String(ca).intern();
    }
}
