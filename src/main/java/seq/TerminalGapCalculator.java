/*
 * Compares 20-wide windows mapped from two sequences at given starts, and records how far their
 * alignment ends differ, scaled by step. That difference is stored as a shift on the sequence
 * whose end lies further. Both shifts stay 0 when either window is short or the ends match.
 */
package seq;

class TerminalGapCalculator
{
    int windowSize;
    int firstShift;
    int secondShift;
    final IndexBuilder builder;
    
    TerminalGapCalculator(final IndexBuilder builder, final Sequence sequence, final int firstStart, final Sequence sequence2, final int secondStart, final int step) {
        this.builder = builder;
        this.windowSize = 20;
        this.firstShift = 0;
        this.secondShift = 0;
        final SequenceData first = IndexBuilder.mapWindow(builder, sequence, firstStart, this.windowSize, step, false);
        final SequenceData second = IndexBuilder.mapWindow(builder, sequence2, secondStart, this.windowSize, step, false);
        // both windows must be full before they are compared
        if (first.getLength() < this.windowSize || second.getLength() < this.windowSize) {
            return;
        }
        Alignment4 alignment;
        try {
            alignment = builder.aligner.align(first, second, 0, this.windowSize - 1);
        }
        catch (Exception ex) {
            alignment = null;
        }
        final int firstEnd = alignment.getEnd1();
        final int secondEnd = alignment.getEnd2();
        // With step 3, ends 15 and 12 give firstShift 9 and leave secondShift 0.
        if (firstEnd > secondEnd) {
            this.firstShift = (firstEnd - secondEnd) * step;
        }
        else if (firstEnd < secondEnd) {
            this.secondShift = (secondEnd - firstEnd) * step;
        }
    }
}
