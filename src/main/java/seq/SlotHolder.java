package seq;

/** A sequence taking part in a column of an AlignmentPostProcessor, with the trace profile of its base there. */
class SlotHolder {
    final AlignmentPostProcessor owner;
    final Sequence sequence;
    final NucleotideCounter profile;

    SlotHolder(AlignmentPostProcessor owner, Sequence sequence, NucleotideCounter profile) {
        this.owner = owner;
        this.sequence = sequence;
        this.profile = profile;
    }
}
