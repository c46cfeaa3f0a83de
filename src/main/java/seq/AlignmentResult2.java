package seq;

/** An accepted alignment of two records: their indexes, the score and the strand. */
public class AlignmentResult2 {
    final int first;
    final int second;
    final int score;
    final byte strand;

    public AlignmentResult2(int first, int second, int score, byte strand) {
        this.first = first;
        this.second = second;
        this.score = score;
        this.strand = strand;
    }
}
