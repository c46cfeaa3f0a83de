package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks from the histogram of a scan the displacements at which the scanned
 * sequence may lie against the indexed one: those whose hits stand above the
 * background by the weight, whose overlap is long enough, best first, at most
 * the given number, and none closer than the window to a better one.
 */
class CandidateGenerator {
    private final NucleotideScanner scanner;
    private float weight;
    private int window = 1;
    private int minLength;
    private int maxCount = Integer.MAX_VALUE;

    CandidateGenerator(NucleotideScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * @param weight how many times the mean hits of all displacements a candidate must reach
     * @param window displacements at most this far from a better candidate are left out
     */
    void setWeight(float weight, int window) {
        this.weight = weight;
        this.window = Math.max(0, window);
    }

    /**
     * @param minLength the shortest overlap, in bases
     * @param maxCount the most candidates kept
     */
    void setThreshold(int minLength, int maxCount) {
        this.minLength = minLength;
        this.maxCount = maxCount;
    }

    List<Candidate> getCandidates() {
        List<Candidate> result = new ArrayList<Candidate>();
        PositionBuffer histogram = scanner.getHistogram();
        int[] positions = histogram.getValues();
        int[] hits = histogram.getExtra();
        if (positions == null || hits == null || positions.length == 0) {
            return result;
        }
        long total = 0;
        for (int i = 0; i < positions.length; i++) {
            total += hits[i];
        }
        double least = weight * (double) total / positions.length;
        List<Candidate> found = new ArrayList<Candidate>();
        for (int i = 0; i < positions.length; i++) {
            if (hits[i] <= 0 || hits[i] < least) {
                continue;
            }
            ScanResult scan = scanner.resultAt(positions[i]);
            if (scan.length() < minLength) {
                continue;
            }
            Sequence placed = new Sequence(scanner.sourceLength);
            placed.setRange(0, scanner.sourceLength - 1);
            found.add(new Candidate(placed, scanner.offsetFrom(positions[i]), positions[i], true, hits[i]));
        }
        Collections.sort(found, new Comparator<Candidate>() {
            public int compare(Candidate a, Candidate b) {
                return a.size != b.size ? b.size - a.size : a.priority - b.priority;
            }
        });
        for (Candidate candidate : found) {
            if (result.size() >= maxCount) {
                break;
            }
            boolean near = false;
            for (Candidate kept : result) {
                if (Math.abs(kept.priority - candidate.priority) <= window) {
                    near = true;
                    break;
                }
            }
            if (!near) {
                result.add(candidate);
            }
        }
        return result;
    }
}
