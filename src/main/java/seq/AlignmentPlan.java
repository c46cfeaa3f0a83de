package seq;

/**
 * The pairs of records to be scored: first and second record index of each
 * pair, and the strand to score it on (1 forward, 2 reverse; 3 and 4 try the
 * other strand as well when the first is weak). Scoring sets the strand found.
 */
public class AlignmentPlan {
    final int[] firsts;
    final int[] seconds;
    final byte[] modes;

    public AlignmentPlan(int[] firsts, int[] seconds, byte[] modes) {
        this.firsts = firsts;
        this.seconds = seconds;
        this.modes = modes;
    }

    public int size() {
        return firsts.length;
    }
}
