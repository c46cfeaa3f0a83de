/*
 * Builds one NucleotideCounter per base call of a sequence from per-base trace value tables. For
 * base i, a trace window runs from a point scaled back toward the previous covered index to one
 * scaled forward toward the next, both clamped to the trace. buildColumn fills each base's count
 * with computeMonotoneMax over that window, widened for the wildcard base, and its alt count with
 * findBestCost. buildColumns must set scale before any window is computed, then stores the result
 * in the inherited columns field.
 */
package seq;

import seq.app.Application;

public class GlyphPositioner extends ProfileBuilder {
    private float scale;
    private char wildcardBASE;

    public GlyphPositioner(Sequence sequence, char wildcardBase) {
        setSequence(sequence);
        this.wildcardBASE = wildcardBase;
    }

    @Override
    int midpointAt(int i) {
        // Start is b minus scale times the gap to the previous covered index, rounded: b=100,
        // previous=80, scale 0.85 gives 17, so start 83. With scale still 0 the start is b itself.
        int b = sequence.getBasePosition(i);
        int prev = (int) (scale *
                (b - previousCoveredIndex(i)) + 0.5);
        return Math.min(Math.max(b - prev, 0), sequence.getTraceLength() - 1);
    }

    @Override
    int midpointAfter(char ignored, int i) {
        // Same as midpointAt but forward; the base character is not used.
        int b = sequence.getBasePosition(i);
        int next = (int) (scale *
                (nextCoveredIndex(i) - b) + 0.5);
        return Math.min(Math.max(b + next, 0), sequence.getTraceLength() - 1);
    }

    @Override
    void buildColumns() {
        scale = 0.85F;
        // scale starts at 0.85 and is replaced by whatever getValue returns for this key, which
        // also receives 0.85.
        scale = Application.getSequenceDoc().getValue(STRINGS[1], scale);
        int length = sequence.getBaseCount();
        NucleotideCounter[] columns = new NucleotideCounter[length];

        BaseProfile values = getTables();
        for (int i = 0; i < length; i++) {
            char primary = sequence.getBase(i);
            int start = midpointAt(i);
            int end = midpointAfter(primary, i);
            columns[i] = buildColumn(sequence, values, i, primary, start, end);
        }
        this.columns = columns;
    }

    @Override
    BaseProfile getTables() {
        // With a previous trace, tables come from the next trace's block, and a ChartRenderer is
        // built first if no next trace exists yet; otherwise the trace's own block is used and a
        // message naming the sequence goes to stderr.
        if (sequence.getTrace().hasPrevious()) {
            if (!sequence.getTrace().hasNext()) {
                new ChartRenderer(sequence);
            }
            return sequence.getTrace().getNext().getBlock();
        }
        BaseProfile tables;
        tables = sequence.getTrace().getBlock();
        System.err.println(STRINGS[0] + sequence);
        return tables;
    }

    @Override
    public NucleotideCounter buildColumn(Sequence source, BaseProfile tables, int column, char primary, int start, int end) {
        NucleotideCounter metrics = new NucleotideCounter();
        for (char base : BASES) {

            if (base == wildcardBASE) {
                // The wildcard base gets the window widened by half its width on each side: start
                // 83, end 115 gives margin 16, so 67 to 131, capped by the A table's length.
                int margin = (end - start + 1) / 2;
                int adjStart = Math.max(0, start - margin);
                int adjEnd = Math.min(end + margin, (tables.getValuesA()).length - 1);
                metrics.setCount(base, computeMonotoneMax(tables.valuesFor(base), primary, adjStart, adjEnd));
            } else {
                metrics.setCount(base, computeMonotoneMax(tables.valuesFor(base), primary, start, end));
            }
            metrics.setAltCount(base, findBestCost(tables.valuesFor(base), start, end, metrics));
        }
        metrics.markCalled(primary);
        return metrics;
    }

    private int findBestCost(short[] matrix, int start, int end, NucleotideCounter metrics) {
        int delta = 100;

        // Searches up to 100 positions either side of the window centre for the lowest value on
        // each side, keeping the first position found on ties.
        int center = Math.round(start + end) / 2;
        int adjStart = Math.max(0, center - delta);
        int adjEnd = Math.min(center + delta + 1, matrix.length);

        int leftBest = Integer.MAX_VALUE;
        int leftCenter = center;
        for (int i = adjStart; i <= center; i++) {
            if (matrix[i] < leftBest) {
                leftBest = matrix[i];
                leftCenter = i;
            }
        }

        int rightBest = Integer.MAX_VALUE;
        int rightCenter = center;
        for (int i = center; i < adjEnd; i++) {
            if (matrix[i] < rightBest) {
                rightBest = matrix[i];
                rightCenter = i;
            }
        }

        // Each side's minimum is capped at twice the other's, so one side cannot dominate the
        // blend.
        if (rightBest > 2.0F * leftBest)
            rightBest = (int) (2.0F * leftBest);
        if (leftBest > 2.0F * rightBest)
            leftBest = (int) (2.0F * rightBest);

        int uncertainty = delta / 10;

        // The two minima are blended by inverse distance, with 10 added to each distance: centre
        // 100, left minimum at 90, right at 130 give distances 20 and 40, weights 40/60 and 20/60.
        double leftDist = (center -
                leftCenter) + uncertainty;
        double rightDist = (rightCenter -
                center) + uncertainty;
        double total = leftDist + rightDist;

        return (total == 0.0D) ? leftBest : (int) (leftBest * ((total - leftDist) / total) + rightBest * ((total - rightDist) / total));
    }

    private static final String[] STRINGS;

    // Unpacks the encoded string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '/';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(52, toChars(packed.substring(pos, pos + chunkLength)));
            // After each chunk, the character that follows gives the next chunk's length; the loop
            // stops once the position reaches the end.
            if ((pos += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(pos);
        }
        STRINGS = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Single-character chunks get an extra XOR before decoding.
        if (chars.length < 2)
            chars[0] ^= 0x27;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 39;
                    break;
            }
            // Each character is XORed with the key combined with a mask that repeats every seven
            // positions; the result is interned.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
