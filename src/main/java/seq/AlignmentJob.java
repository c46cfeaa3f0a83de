/*
 * Aligns a sequence to a reference and returns the outcome's line as the line and a quality score
 * as the column. align builds a NucleotideAligner on the reference, takes its frame outcome, runs
 * block alignment on that line, then scores the outcome's covered count against length.
 */
package seq;

public class AlignmentJob
{
    String name;
    String label;
    private String reference;
    private AlignmentOutcome outcome;
    
    public LineColumn align(final String reference, final String sequence, final int length) {
        final LineColumn lineColumn = new LineColumn();
        this.reference = reference;
        final NucleotideAligner nucleotideAligner = new NucleotideAligner(this, reference);
        this.outcome = NucleotideAligner.frameOf(nucleotideAligner, sequence, length);
        runAlignment(nucleotideAligner, this.outcome.line);
        final int quality = quality(this.outcome.match.covered, length);
        lineColumn.setLine(this.outcome.line);
        lineColumn.setColumn(quality);
        return lineColumn;
    }
    
    private void runAlignment(final NucleotideAligner nucleotideAligner, final int line) {
        nucleotideAligner.alignBlock(line);
    }
    
    // 20 and up above 80% of the length, below 15 under it
    private int quality(final int score, final int length) {
        final double ratio = 0.8;
        final int threshold = (int)(length * ratio);
        final int excess = score - threshold;
        if (excess > 0) {
            // Length 100 and covered 90 give threshold 80 and excess 10, so 20 + 10/20*10 + 0.5
            // truncates to 25.
            return (int)(20.0 + excess / (length * (1.0 - ratio)) * 10.0 + 0.5);
        }
        // Covered 60 of 100 gives 15 * (1 - 20/80), which truncates to 11, and covered exactly 80
        // gives 15.
        return (int)(15.0 * (1.0 - (double)(threshold - score) / threshold));
    }
    
    public String getName() {
        return this.name;
    }
}
