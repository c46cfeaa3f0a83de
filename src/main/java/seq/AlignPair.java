/*
 * Pairs a sequence with its match and position. The match can be replaced or cleared, and the
 * aligned copy stays null until setAligned is called.
 */
package seq;

/** A sequence to be aligned at a position to its best match, and the aligned copy that results. */
class AlignPair {
    final AlignTask4 owner;
    private final Sequence sequence;
    private Sequence match;
    private final int position;
    private Sequence aligned;

    AlignPair(AlignTask4 owner, Sequence sequence, Sequence match, int position) {
        this.owner = owner;
        this.sequence = sequence;
        this.match = match;
        this.position = position;
    }

    Sequence getSequence() {
        return sequence;
    }

    Sequence getMatch() {
        return match;
    }

    void setMatch(Sequence match) {
        this.match = match;
    }

    boolean isMatched() {
        return match != null;
    }

    int getPosition() {
        return position;
    }

    Sequence getAligned() {
        return aligned;
    }

    void setAligned(Sequence aligned) {
        this.aligned = aligned;
    }

    String getDescription() {
        return sequence.getName() + " @" + (position + 1) + (match == null ? "" : " / " + match.getName());
    }
}
