package seq;

/**
 * Builds and holds one score profile per called base of a sequence.
 */
public class CandidateSlot {

    final boolean flagged = false;
    private final int windowSize = 3;
    /* Sequence the profiles are built for. */
    Sequence2 sequence;
    /* One score profile per called base. */
    ScoreProfile[] columns;
    /* Fallback distance used when no usable neighbouring position exists. */
    private int gapSize = 8;
    /* Half-width of the window used for local base weights. */
    private int maxWindow = 100;
    /* Message fragments used in the error report of computeMonotoneMax. */
    private static final String[] decodedStrings;

    static {
        String[] result = new String[4];
        int resultIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        if (encodedLength > 0) decoding:
        while (true) {
            int seed = 108;
            offset++;
            String slice = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = xorDecode(seed, prepareChars(slice));
                switch (stage) {
                    case 0:
                        result[resultIndex++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break decoding;
                    default:
                        result[resultIndex++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue decoding;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0017';
                        offset = -1;
                        break;
                }
                seed = 120;
                offset++;
                slice = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        decodedStrings = result;
    }

    public CandidateSlot(Sequence2 sequence2) {
        setSequence(sequence2);
        buildColumns();
        fillColumnWeights();
    }

    CandidateSlot() { }

    public ScoreProfile getColumn(int i) {
        return columns[i];
    }

    public void setSequence(Sequence2 sequence2) {
        sequence = sequence2;
    }

    /** Fill the per-column weights based on how often each base appears globally and within local windows. */
    private void fillColumnWeights() {
        int numCols = sequence.getBaseCount();
        double[] sums = new double[4];
        float[] weights = new float[4];
        int[] counts = new int[4];
        accumulateCounts(0, numCols, sums, counts);

        // Compute global base weights (inverse of global average)
        for (int base = 0; base < 4; base++) {
            if (counts[base] > 0) {
                weights[base] = (float) (counts[base] / sums[base]);
            } else {
                // If we never saw the base, give it a small nonzero weight
                weights[base] = 0.001F;
            }
        }

        double[] windowSums = new double[4];
        int pos = maxWindow;
        boolean atEnd = false;
        int step = Math.max(1, maxWindow / 8);

        // Slide a window across the sequence to compute local weights
        while (!atEnd) {
            int windowStart = pos - maxWindow;
            int windowEnd = Math.min(numCols, pos + maxWindow);
            accumulateCounts(windowStart, windowEnd, windowSums, counts);

            for (int base = 0; base < 4; base++) {
                float weight = (counts[base] >= 3)
                        ? (float) (counts[base] / windowSums[base])
                        : weights[base];

                int assignStart = pos == maxWindow ? windowStart : pos;
                int assignStop = pos + step;
                if (assignStop >= numCols) {
                    assignStop = numCols;
                    atEnd = true;
                }

                for (int i = assignStart; i < assignStop; i++) {
                    columns[i].computeWeight(base, weight);
                }
            }

            pos += step;
        }
    }

    /** Accumulate per-base sums and counts for columns in [colStart, colEnd). */
    private void accumulateCounts(int colStart, int colEnd, double[] sums, int[] counts) {
        for (int i = 0; i < 4; i++) {
            sums[i] = 0.0;
            counts[i] = 0;
        }
        for (int col = colStart; col < colEnd; col++) {
            ScoreProfile profile = columns[col];
            if (!profile.isCallable()) {
                continue;
            }
            int baseIndex = profile.getFlagMask();
            sums[baseIndex] += profile.getCountByIndex(baseIndex);
            counts[baseIndex]++;
        }
    }

    BaseProfile getTables() {
        return sequence.getTrace().getBlock();
    }

    /** Midpoint between the position's peak and the previous usable peak, clamped to the trace. */
    int midpointAt(int i) {
        int fraction = (sequence.getPeakPosition(i) + previousCoveredIndex(i)) / 2;
        int maxIdx = sequence.getTraceLength() - 1;
        return Math.min(Math.max(fraction, 0), maxIdx);
    }

    /** Midpoint between the position's peak and the next usable peak, plus one, clamped to the trace. */
    int midpointAfter(char base, int i) {
        int between = (this.sequence.getPeakPosition(i) + nextCoveredIndex(i)) / 2 + 1;
        int bounds = this.sequence.getTraceLength() - 1;
        return Math.min(Math.max(between, 0), bounds);
    }

    /** Construct the ScoreProfile for each column based on nearby bases and profile tables. */
    void buildColumns() {
        int totalCols = sequence.getBaseCount();
        ScoreProfile[] builtColumns = new ScoreProfile[totalCols];
        BaseProfile pt = getTables();
        for (int col = 0; col < totalCols; col++) {
            ScoreProfile profile;
            if (sequence.isSkipped(col)) {
                profile = new ScoreProfile();
                profile.setLocked();
            } else {
                char base = sequence.getBase(col);
                profile = buildColumn(sequence, pt, col, base, midpointAt(col), midpointAfter(base, col));
            }
            builtColumns[col] = profile;
        }
        columns = builtColumns;
    }

    /** Peak position of the next position that is not skipped, or the own peak plus gapSize if none. */
    int nextCoveredIndex(int i) {
        int j = i + 1;
        int maxIdx = sequence.getBaseCount() - 1;
        while (j <= maxIdx && sequence.isSkipped(j)) {
            j++;
        }
        if (j <= maxIdx) {
            return sequence.getPeakPosition(j);
        }
        j = Math.min(sequence.getPeakPosition(i) + gapSize, sequence.getTraceLength() - 2);
        return j;
    }

    /** Peak position of the previous position that is not skipped, or the own peak minus gapSize if none. */
    int previousCoveredIndex(int i) {
        int j = i - 1;
        while (j >= 0 && sequence.isSkipped(j)) {
            j--;
        }
        if (j >= 0) {
            return sequence.getPeakPosition(j);
        }
        j = Math.max(sequence.getPeakPosition(i) - gapSize, 0);
        return j;
    }

    /** Build a ScoreProfile for a particular column using the specified tables and clipping thresholds. */
    public ScoreProfile buildColumn(Sequence2 sequence2, BaseProfile pt, int token, char base, int low, int high) {
        ScoreProfile column = new ScoreProfile();
        int token2 = Math.min(Math.max(sequence2.getPeakPosition(token), 0), sequence2.getTraceLength() - 1);

        // Depending on the column base, set the counts into the ScoreProfile.
        if (base == 'a' || base == 'A') {
            column.setCount('A', pt.getValuesA()[token2]);
        } else {
            column.setCount('A', computeMonotoneMax(pt.getValuesA(), base, low, high));
        }

        if (base == 'g' || base == 'G') {
            column.setCount('G', pt.getValuesT()[token2]);
        } else {
            column.setCount('G', computeMonotoneMax(pt.getValuesT(), base, low, high));
        }

        if (base == 'c' || base == 'C') {
            column.setCount('C', pt.getValuesC()[token2]);
        } else {
            column.setCount('C', computeMonotoneMax(pt.getValuesC(), base, low, high));
        }

        if (base == 't' || base == 'T') {
            column.setCount('T', pt.getValuesG()[token2]);
        } else {
            column.setCount('T', computeMonotoneMax(pt.getValuesG(), base, low, high));
        }

        column.markCalled(base);
        return column;
    }

    /** Static variant of buildColumn that falls back to a fraction of the midpoint value. */
    public static ScoreProfile buildColumnStatic(Sequence2 sequence2, BaseProfile pt, int token, char base, int low, int high) {
        ScoreProfile column = new ScoreProfile();
        int token2 = Math.min(Math.max(sequence2.getPeakPosition(token), 0), sequence2.getTraceLength() - 1);

        if (base == 'a' || base == 'A') {
            column.setCount('A', pt.getValuesA()[token2]);
        } else {
            column.setCount('A', smoothedValue(pt.getValuesA(), base, low, high));
        }

        if (base == 'g' || base == 'G') {
            column.setCount('G', pt.getValuesT()[token2]);
        } else {
            column.setCount('G', smoothedValue(pt.getValuesT(), base, low, high));
        }

        if (base == 'c' || base == 'C') {
            column.setCount('C', pt.getValuesC()[token2]);
        } else {
            column.setCount('C', smoothedValue(pt.getValuesC(), base, low, high));
        }

        if (base == 't' || base == 'T') {
            column.setCount('T', pt.getValuesG()[token2]);
        } else {
            column.setCount('T', smoothedValue(pt.getValuesG(), base, low, high));
        }

        column.markCalled(base);
        return column;
    }

    /** Compute a smoothed integer value using a local monotone maximum and a small fallback. */
    private static short smoothedValue(short[] arr, char base, int ii, int j) {
        final double alpha = 0.3;
        short local = computeMonotoneMax(arr, base, ii, j);
        short fallback = 0;
        if (local <= 0) {
            fallback = (short)(alpha * arr[(ii + j) / 2]);
        }
        return (short) Math.max(local, fallback);
    }

    /**
     * Find a representative local monotone-maximum within an array segment.
     * This routine scans the array between ii and j and returns the largest "peak" value
     * observed during monotone up/down runs. On failure the indices are reported to stderr.
     *
     * @param arr    the values array (e.g., a base count table)
     * @param base   unused
     * @param ii     start index
     * @param j      end index
     * @return       short   the computed maximum (0 if none)
     */
    static short computeMonotoneMax(short[] arr, char base, int ii, int j) {
        short max = 0;
        boolean rising = false;
        int i2 = 0;
        try {
            for (i2 = ii + 1; i2 <= j; i2++) {
                if (arr[i2] > arr[i2 - 1]) {
                    // array is rising
                    rising = true;
                } else if (arr[i2] < arr[i2 - 1]) {
                    // array is falling; if we were rising then the previous value is a peak
                    if (rising) {
                        max = (short)Math.max(max, arr[i2 - 1]);
                    }
                    rising = false;
                }
            }
        } catch (RuntimeException e) {
            System.err.println(new StringBuilder()
                    .append(decodedStrings[2])
                    .append(i2)
                    .append(decodedStrings[1])
                    .append(ii)
                    .append(decodedStrings[3])
                    .append(j)
                    .append(decodedStrings[0])
                    .append(arr.length)
                    .toString()
            );
            throw e;
        }
        return max;
    }

    private static RuntimeException unwrap(RuntimeException e) { return e; }

    private static char[] prepareChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x27);
        }
        return chars;
    }

    private static String xorDecode(int seed, char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char)(chars[i] ^ seed ^ 106); break;
                case 1: chars[i] = (char)(chars[i] ^ seed ^ 1); break;
                case 2: chars[i] = (char)(chars[i] ^ seed ^ 38); break;
                case 3: chars[i] = (char)(chars[i] ^ seed ^ 72); break;
                case 4: chars[i] = (char)(chars[i] ^ seed ^ 107); break;
                case 5: chars[i] = (char)(chars[i] ^ seed ^ 54); break;
                default: chars[i] = (char)(chars[i] ^ seed ^ 39); break;
            }
        }
        return new String(chars).intern();
    }
}
