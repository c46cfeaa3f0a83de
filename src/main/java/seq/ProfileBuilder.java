package seq;

/**
 * Builds, for each called base of a trace sequence, the heights of the four
 * trace curves around its peak: each column spans the trace from halfway to
 * the previous peak to halfway to the next one.
 */
public class ProfileBuilder {
    static final char[] BASES = { 'A', 'C', 'G', 'T' };

    Sequence sequence;
    NucleotideCounter[] columns;

    ProfileBuilder() {
    }

    public ProfileBuilder(Sequence sequence) {
        setSequence(sequence);
    }

    void setSequence(Sequence sequence) {
        this.sequence = sequence;
        columns = null;
    }

    /** The column of the base at the given place of the row (gaps counted), or null. */
    public NucleotideCounter getColumn(int place) {
        if (columns == null)
            buildColumns();
        int index = sequence.hasBaseAt(place) ? sequence.mapPosition(place) : -1;
        return index < 0 || index >= columns.length ? null : columns[index];
    }

    void buildColumns() {
        int length = sequence.getBaseCount();
        NucleotideCounter[] built = new NucleotideCounter[length];
        BaseProfile values = getTables();
        byte[] bases = sequence.getBaseText();
        for (int i = 0; i < length; i++) {
            char primary = (char) bases[i];
            built[i] = values == null ? null
                    : buildColumn(sequence, values, i, primary, midpointAt(i), midpointAfter(primary, i));
        }
        columns = built;
    }

    BaseProfile getTables() {
        return sequence.getTrace() == null ? null : sequence.getTrace().getBlock();
    }

    /** First trace place of the column: halfway back to the previous peak. */
    int midpointAt(int i) {
        int b = sequence.getBasePosition(i);
        return Math.max(0, b - (b - previousCoveredIndex(i)) / 2);
    }

    /** Last trace place of the column: halfway on to the next peak. */
    int midpointAfter(char primary, int i) {
        int b = sequence.getBasePosition(i);
        return Math.min(b + (nextCoveredIndex(i) - b) / 2, Math.max(0, sequence.getTraceLength() - 1));
    }

    /** Trace place of the previous peak (of this one at the start). */
    int previousCoveredIndex(int i) {
        int b = sequence.getBasePosition(i - 1);
        return b < 0 ? sequence.getBasePosition(i) : b;
    }

    /** Trace place of the next peak (of this one at the end). */
    int nextCoveredIndex(int i) {
        int b = sequence.getBasePosition(i + 1);
        return b < 0 ? sequence.getBasePosition(i) : b;
    }

    public NucleotideCounter buildColumn(Sequence source, BaseProfile tables, int column, char primary, int start, int end) {
        NucleotideCounter metrics = new NucleotideCounter();
        for (char base : BASES)
            metrics.setCount(base, computeMonotoneMax(tables.valuesFor(base), primary, start, end));
        metrics.markCalled(primary);
        return metrics;
    }

    /**
     * Height of the peak reached by climbing the curve from the middle of the
     * span, within the span.
     */
    int computeMonotoneMax(short[] values, char primary, int start, int end) {
        if (values == null || values.length == 0)
            return 0;
        start = Math.max(0, start);
        end = Math.min(values.length - 1, end);
        if (start > end)
            return 0;
        int at = (start + end) / 2;
        while (true) {
            if (at > start && values[at - 1] > values[at])
                at--;
            else if (at < end && values[at + 1] > values[at])
                at++;
            else
                return values[at];
        }
    }
}
