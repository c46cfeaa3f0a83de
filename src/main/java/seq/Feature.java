package seq;

/** A read as the alignment jobs see it: its bases, qualities, trims and the group it belongs to. */
public interface Feature {
    void markTrimmed(int n, boolean trimmed);

    String getName();

    void setName(String name);

    byte[] getSequenceBytes();

    void setSequenceBytes(byte[] bases);

    int getLength();

    double getAverageQuality();

    int getStartPos();

    void setStartPos(int start);

    int getLeftTrim();

    void setLeftTrim(int trim);

    int getRightTrim();

    void setRightTrim(int trim);

    byte[] getQualities();

    byte[] getBaseQualities();

    void setBaseQualities(byte[] qualities);

    String getSequenceString();

    byte[] getForwardBytes();

    byte[] getReverseBytes();

    void applyAlignment(Alignment5 alignment);

    byte getSequenceType();

    boolean isModified();

    void clearModified();

    boolean isSequence2();

    Feature getParent();

    void beginUpdate();

    void endUpdate();

    void setLocked(boolean locked);

    String getNote();

    void setReadOnly(boolean readOnly);

    boolean isReadOnly();

    void update();

    /** The sequence the read stands for. */
    Sequence getSequence();

    default Sequence getBuffer() {
        return getSequence();
    }

    default String getText() {
        return getName();
    }

    default boolean isComplement() {
        return getSequence().isReversed();
    }

    /** The column of the read's first base. */
    default int getPosition() {
        return getSequence().getOffset();
    }

    default int getOffset() {
        return getSequence().getOffset();
    }

    default void setOffset(int offset) {
        getSequence().setOffset(offset);
    }

    /** Sets the number of bases: the row is cut, or filled, behind its gaps. */
    default void setLength(int length) {
        if (getLength() != length)
            getSequence().setLength(length + getSequence().getGapCount());
    }

    /** The columns the read spans, its gaps included. */
    default int getExtent() {
        return getSequence().length();
    }

    /** Sets the number of columns: the row is cut or filled up with gaps. */
    default void setExtent(int extent) {
        getSequence().setLength(extent);
    }

    /** The name of the group the read is in, null outside a group. */
    default String getGroup() {
        Sequence2 group = getSequence().getGroup();
        return group == null ? null : group.getName();
    }

    default boolean isAlignment() {
        return getSequence() instanceof Sequence2 && ((Sequence2) getSequence()).isAlignment();
    }

    default int getKind() {
        return getSequence() instanceof Sequence2 ? ((Sequence2) getSequence()).getKind() : 0;
    }

    /** Whether the read is derived from another sequence, whose bases it then takes. */
    default boolean hasAlternate() {
        return getSequence() instanceof Sequence2 && ((Sequence2) getSequence()).hasAlternateSource();
    }

    default byte[] getAlternateBases() {
        return ((Sequence2) getSequence()).getReference().getBytes();
    }

    default byte[] getAlternateScores() {
        return ((Sequence2) getSequence()).getReference().getQualities();
    }

    default byte[] getBases() {
        return getSequenceBytes();
    }

    default byte[] getScores() {
        return getQualities();
    }

    /** The read keeps its own bases from now on. */
    default void clearAlternate() {
        if (getSequence() instanceof Sequence2)
            ((Sequence2) getSequence()).reference = null;
    }

    default void reverse() {
        getSequence().reverse();
    }

    /** Puts the gaps of its place in an alignment into the read. */
    default void setEnds(Alignment5 ends) {
        applyAlignment(ends);
    }

    default void setUpdating(boolean updating) {
        getSequence().setUpdating(updating);
    }
}
