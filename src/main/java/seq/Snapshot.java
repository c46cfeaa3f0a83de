package seq;

/**
 * The place of one child sequence saved by a compound edit, put back on undo.
 */
class Snapshot {
    final SequenceCompoundEdit edit;
    final Sequence sequence;
    final int index;
    final int start;
    final int end;

    Snapshot(SequenceCompoundEdit edit, Sequence sequence, int index, int start, int end) {
        this.edit = edit;
        this.sequence = sequence;
        this.index = index;
        this.start = start;
        this.end = end;
    }
}
