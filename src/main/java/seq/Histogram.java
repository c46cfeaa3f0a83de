package seq;

/**
 * Bin counting of integer positions, and an iterative search for the lower
 * bound at which the accumulated count of positions reaches a given level.
 * <p/>
 * The search counts the positions of the current range in bins, moves the
 * lower bound past the bins while the accumulated count stays below the
 * level, and then repeats within the next bin until the count is close
 * enough or the bins cannot get any narrower.
 */
public class Histogram {
    public static int[] countInBins(final int[] positions, int positionCount, final int binCount, final int lowerLimit,
                                    final int upperLimit) {
        final int[] binCounts = new int[binCount];
        final long binWidth = binWidth(binCount, lowerLimit, upperLimit);

        // If the range is empty or inverted there are no bins to fill;
        // all counts stay zero.
        if(binWidth <= 0) {
            return binCounts;
        }

        // Convert each position to a bin index, if it falls in the designated range.
        int value = 0;

        for(int idx = 0; idx < positionCount; idx++) {
            value = positions[idx];
            if((value >= lowerLimit) && (value < upperLimit)) {
                binCounts[(int)((value - lowerLimit) / binWidth)]++;
            }
        }

        return binCounts;
    }

    public static int findBound(final int[] positions, int positionCount, final int countLevel, int lowerLimit,
                                int upperLimit, final int rangeLength) {
        // Number of bins per pass.
        final int binCount = 256;

        int correctBin = 0;
        int upperEnd = upperLimit;

        do {
            long binWidth = binWidth(binCount, lowerLimit, upperEnd);

            // Get the number of positions in each bin
            int[] counts = countInBins(positions, positionCount, binCount, lowerLimit, upperEnd);

            // Accumulate bins
            for(int idx = 0; (idx < counts.length) && ((correctBin + counts[idx]) < countLevel); idx++) {
                correctBin += counts[idx];
                lowerLimit += binWidth;
            }

            if((correctBin + rangeLength) >= countLevel) {
                // The accumulated count is close enough to the level.
                break;
            }
            else if(binWidth <= 1) {
                // The bins cannot get any narrower.
                break;
            }
            else {
                // Search again within the next bin
                upperEnd = (lowerLimit + binWidth < upperLimit) ? (int)(lowerLimit + binWidth) : upperLimit;
            }
        }
        while(true);

        return lowerLimit;
    }

    static long binWidth(int nRangeSize, int nStart, int nEnd) {
        long binWidth = nEnd - nStart;
        if(binWidth < 0) {
            return 0;
        }

        long v = (binWidth % nRangeSize == 0) ? 0 : 1;
        binWidth /= nRangeSize;
        binWidth = binWidth + v;

        return binWidth;
    }
}
