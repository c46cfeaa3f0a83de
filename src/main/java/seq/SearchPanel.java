package seq;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The pairs of records that share words, with how many shared words lie on
 * the same strand in both (x) and on opposite strands (y). It gives the pairs
 * out as a plan to be scored, then hands them on best score first.
 */
class SearchPanel {
    private final PointIndex[] points;
    private int[] firsts = new int[0];
    private int[] seconds = new int[0];
    private int[] scores;
    private Integer[] order;
    private int next;

    SearchPanel(int count) {
        points = new PointIndex[count];
    }

    /** Adds the counts of a pair (in either order). */
    void add(int a, int b, Tally tally) {
        int first = Math.min(a, b);
        if (points[first] == null)
            points[first] = new PointIndex(this, null);
        points[first].add(Math.max(a, b), tally);
    }

    int getPairCount() {
        int count = 0;
        for (int i = 0; i < points.length; i++)
            if (points[i] != null)
                count += points[i].size();
        return count;
    }

    /**
     * The pairs to score: strand 1 when most shared words lie on the same
     * strand, 2 when most lie on opposite ones; 3 and 4 when the other strand
     * has at least half as many and is to be tried as well.
     */
    AlignmentPlan getPlan() {
        int n = getPairCount();
        firsts = new int[n];
        seconds = new int[n];
        byte[] modes = new byte[n];
        int k = 0;
        for (int i = 0; i < points.length; i++) {
            PointIndex p = points[i];
            for (int j = 0; p != null && j < p.size(); j++) {
                int same = p.xs.get(j);
                int opposite = p.ys.get(j);
                boolean forward = same >= opposite;
                boolean close = 2 * Math.min(same, opposite) >= Math.max(same, opposite);
                firsts[k] = i;
                seconds[k] = p.keys.get(j);
                modes[k] = (byte) (forward ? (close ? 3 : 1) : (close ? 4 : 2));
                k++;
            }
            if (p != null)
                p.clear();
        }
        return new AlignmentPlan(firsts, seconds, modes);
    }

    /** Sets the scores of the plan's pairs; the pairs are then handed out best first. */
    void setScores(final int[] scores) {
        this.scores = scores;
        order = new Integer[scores.length];
        for (int i = 0; i < order.length; i++)
            order[i] = Integer.valueOf(i);
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(scores[b.intValue()], scores[a.intValue()]);
            }
        });
        next = 0;
    }

    /** Lets go of the pairs. */
    void dispose() {
        for (int i = 0; i < points.length; i++)
            points[i] = null;
        firsts = new int[0];
        seconds = new int[0];
        scores = null;
        order = null;
    }

    /** The next pair, best score first; null when all have been handed out. */
    PairCandidate nextPair() {
        if (order == null || next >= order.length)
            return null;
        int i = order[next++].intValue();
        return new PairCandidate(firsts[i], seconds[i], scores[i]);
    }
}
