package seq;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks from a scanner's histogram the displacements worth aligning at: those
 * scoring at least the threshold, best first, leaving out the ones within the
 * gap extension of a better one (an alignment there takes them in).
 */
public class HitFinder {
    private final NucleotideScanner scanner;
    private float gapCost;
    private int gapExtend;
    private int threshold;
    private List<float[]> candidates;

    public HitFinder(NucleotideScanner scanner) {
        this.scanner = scanner;
    }

    /** Collects the scored displacements of the scan. */
    public void init() {
        candidates = new ArrayList<float[]>();
        int positions = scanner.getDataLength() + scanner.sourceLength;
        for (int p = 0; p <= positions; p++) {
            if (scanner.countAt(p) > 0) {
                candidates.add(new float[] { scanner.offsetFrom(p), scanner.scoreAt(p) });
            }
        }
        candidates.sort((a, b) -> Float.compare(b[1], a[1]));
    }

    public void setGapCosts(float gapCost, int gapExtend) {
        this.gapCost = gapCost;
        this.gapExtend = gapExtend;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /** The displacements, best first; null when none reaches the threshold. Hits after the first lose the gap cost. */
    public int[] findHits() {
        List<Integer> hits = new ArrayList<Integer>();
        for (float[] c : candidates) {
            float score = hits.isEmpty() ? c[1] : c[1] - gapCost;
            if (score < threshold) {
                continue;
            }
            boolean covered = false;
            for (int h : hits) {
                covered |= Math.abs(h - (int) c[0]) <= gapExtend;
            }
            if (!covered) {
                hits.add((int) c[0]);
            }
        }
        if (hits.isEmpty()) {
            return null;
        }
        int[] result = new int[hits.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = hits.get(i);
        }
        return result;
    }
}
