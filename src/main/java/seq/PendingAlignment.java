package seq;

/**
 * A placement of one record (second) against another (first) found by the
 * word scan: the displacement of the second against the first (score), the
 * strand it was read on and how well the words matched there. The queue
 * skips it once its second record has been placed (its key).
 */
class PendingAlignment extends Entry implements Comparable<PendingAlignment> {
    final AlignmentThread owner;
    final int first;
    final int second;
    final int score;
    final boolean strand;
    final String label;
    private final float quality;

    PendingAlignment(AlignmentThread owner, int first, int second, NucleotideScanner scanner, Candidate candidate,
            boolean reversed) {
        super(second, candidate);
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.score = candidate.priority;
        this.strand = reversed;
        this.label = candidate.toString();
        this.quality = scanner.scoreAt(scanner.offsetFrom(candidate.priority));
    }

    /** Best matching placements first. */
    @Override
    public int compareTo(PendingAlignment other) {
        int c = Float.compare(other.quality, quality);
        if (c == 0)
            c = Integer.compare(first, other.first);
        if (c == 0)
            c = Integer.compare(second, other.second);
        return c;
    }
}
