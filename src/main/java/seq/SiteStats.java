/*
 * Accumulates statistics as an alignment's regions are added in order. Each region adds its length
 * to the match count, weighted count, score and length. Gaps add fully to length, a quarter to the
 * weighted count and a reduced amount to the score. On the best path, the first and latest gaps
 * are remembered with their score shares. computeScore divides score by length and, unless
 * includeAll is set, may raise that ratio with estimate. estimate recomputes the ratio with
 * remembered gaps left out when they fit within the allowed share.
 */
package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Accumulates match and gap statistics for the regions of one alignment.
 */
public class SiteStats {
    private static final Logger logger;
    private static Level logLevel;
    private static final String[] messages;
    private int matchCount;
    private int length;
    private int weightedCount;
    private int score;
    private int firstGap;
    private int firstGapScore;
    private int secondGap;
    private int secondGapScore;

    double computeScore(boolean includeAll, double identity) {
        // Math.max(1, length) guards against zero, so empty stats score 0. Score 80 over length
        // 100 gives 0.8.
        double simpleScore = (double) score / Math.max(1, length);
        if (logger.isLoggable(logLevel)) {
            logger.log(logLevel, messages[0] + score + messages[4]+length+ messages[2] + includeAll);
        }
        if (! includeAll) {
            double weightedScore = estimate(identity);
            simpleScore = Math.max(simpleScore, weightedScore);
        }
        return simpleScore;
    }

    /**
     * Best score obtained by leaving out the recorded gaps that fit within the allowed share of the length.
     */
    private double estimate(double identity) {
        double firstGapScore1 = 0d;
        double secondGapScore2 = 0d;
        double siteScore3 = 0d;
        // The allowed share is capped at 0.1. With identity 0.95 it is 0.05, so length 200 allows
        // gaps up to 10.
        double maxGap = Math.min(.1, 1 - identity);
        int weightedMatch = (int) (length * maxGap);
        int length0 = length;
        int score0 = this.score;
        // A gap that was never recorded is 0 and passes whenever weightedMatch is non-negative.
        if (includeFirstGap(weightedMatch)) {
            // Example: score 80, length 100, firstGap 10 with share 6 gives (80 - 6) / 90, about
            // 0.822.
            firstGapScore1 = ((double) score - firstGapScore) / Math.max(1, remaining(length, firstGap));
            length0 -= firstGap;
            score0 -= firstGapScore;
        }
        if (includeSecondGap(weightedMatch)) {
            secondGapScore2 = ((double) score - secondGapScore) / Math.max(1, remaining(length, secondGap));
            length0 -= secondGap;
            score0 -= secondGapScore;
            // Leaving out both gaps is tried only when the second gap fits alone. length0 and
            // score0 have the first gap removed only if it also fit.
            if (includeThirdGap(weightedMatch)) {
                siteScore3 = (double) score0 / Math.max(1, length0);
            }
        }
        if (logger.isLoggable(logLevel)) {
            if (length0 != length)
                logger.log(logLevel, messages[3]+length0+messages[1]+score0);
        }
        // Options not taken stay 0. The last term always allows four positions: score 80 over
        // length 100 gives 80 / 96, about 0.833.
        return Math.max(Math.max(firstGapScore1, secondGapScore2), Math.max(siteScore3, (double) score / Math.max(1, length - 4)));
    }

    private boolean includeThirdGap(int weightedMatch) {
        return firstGap + secondGap <= weightedMatch;
    }

    private boolean includeSecondGap(int weightedMatch) {
        return secondGap <= weightedMatch;
    }

    private boolean includeFirstGap(int weightedMatch) {
        return firstGap <= weightedMatch;
    }

    private int remaining(int length, int gap) {
        return length - gap;
    }


    public void accumulate(AlignedRegion prev, AlignedRegion region, boolean isBest, double identity, int mismatches, int leftScaledMax, int rightScaledMax) {
        int maxMismatches = mismatches* Alignment.gapUnit;
        // prev == null marks the first region, whose leading gap is treated like a best-path gap
        // and so may be remembered. Trailing gaps are added only when isBest.
        int gapLimit = Alignment.gapUnit * mismatches;

        addGap(region.leadingGap(prev), prev == null, gapLimit, identity);
        matchCount += region.getLength();
        weightedCount += region.getLength();
        score += region.getLength();
        length += region.getLength();
        if (isBest) {
            addGap(region.trailingGap(leftScaledMax, rightScaledMax), isBest, gapLimit, identity);
        }
    }

    private int quarter(int i) {
        return i/4;
    }

    private void addGap(int gap, boolean isBest, int maxGap, double identity) {
        if (gap > 0) {
            length += gap;
            // a quarter of the gap counts toward the weighted count
            int num = quarter(gap);
            // Integer division rounds down: a gap of 7 adds 1, and gaps under 4 add nothing.
            weightedCount += num;
            // At least one unit is held back (two for ordinary gaps of 2 or more), or gap/maxGap
            // if that is larger. The rest is added to score. For gap 10 and maxGap 4 on an
            // ordinary gap, max(2, 2) holds back 2, so score grows by 8. A maxGap of 0, for
            // example zero mismatches, makes this division throw ArithmeticException.
            int toFilter = Math.max(isBest? 1 : Math.min(gap, 2), gap/maxGap);
            int gapAdjust = Math.max(0, gap-toFilter);
            score += gapAdjust;
            if (isBest) {
                // The first best-path gap fills firstGap. Every later one overwrites secondGap, so
                // only the first and the latest are kept.
                if (firstGap == 0) {
                    firstGap = gap;
                    firstGapScore = gapAdjust;
                } else  {
                    secondGap = gap;
                    secondGapScore = gapAdjust;
                }
            }
        }
    }

    public int getWeightedCount() {
        return weightedCount;
    }
    /**
     * @return The score.
     */
    public int getScore() { return score; }

        /**
         * Replaces length only. Score and counts stay as they are, so later ratios use the new
         * length.
         */
        public void setLength(int newLength) {
		length = newLength;
	}
    /**
     * A one-character segment has that character XORed with 92 before decoding.
     */
    private static char[] xtoCharArray(final String chars) {
        char[] toChars = chars.toCharArray();
        if (toChars.length < 2) {
            int c = 0;
            toChars[c] ^= 92;
        }
            return toChars;
    }
    static{
        // For a non-empty string, the loop decodes one segment at a time. After the first segment,
        // each segment's length is read from the character that follows the previous one. Once the
        // first string is used up, it switches to a second string with its own key. The logger
        // name is messages[5], or "" when that slot is null.
        String[] s = new String[6];
        int i = 0;
        String a = "";
        int len = a.length();
        int k = 27;
        int j = -1;
        int key = 30;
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
            k = 6;
            j = -1;
            key = 88;
        }
        messages = s;
        logger = Log.getLogger(messages[5] == null ? "" : messages[5]);
        logLevel = Level.FINER;
    }
    /**
     * XORs characters in place, from the last to the first, with d combined with one of seven
     * constants chosen by index mod 7, and returns the interned string.
     */
    private static String decode(int d, char[] ca) {
        int args = ca.length;
        while (args > 0) {
            --args;
            int m = args % 7;
            ca[args] ^= d ^ (m == 0? 37 :
                m == 1? 49 :
                    m == 2? 18 :
                        m == 3? 101 :
                            m == 4? 73 :
                                m == 5? 26 : 92);
        }
        return new String(ca).intern();
    }
}
