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
}
