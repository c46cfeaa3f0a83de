/*
 * Holds one or two byte sequences with their names and optional extra data, tied to a
 * PositionIndex owner. The three-argument constructor creates single mode, where every secondary
 * getter falls back to the primary data and name, so callers can treat both modes as a pair.
 * release() releases the owner and clears the array references. After that, the length getters
 * throw NullPointerException.
 */
package seq;

class SequenceBlock {
    private PositionIndex owner;
    private byte[] primaryData;
    private byte[] secondaryData;
    private byte[] extraData;
    private String primaryName;
    private String secondaryName;
    /**
     * True only when the block was built from one sequence, and fixed at construction.
     */
    private boolean singleData;

    SequenceBlock(PositionIndex owner, byte[] primaryData, byte[] secondaryData, String primaryName, String secondaryName) {
        this.extraData = null;
        this.owner = owner;
        this.primaryData = primaryData;
        this.secondaryData = secondaryData;
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.singleData = false;
    }

    SequenceBlock(PositionIndex owner, byte[] primaryData, String primaryName) {
        this.extraData = null;
        this.owner = owner;
        this.primaryData = primaryData;
        this.secondaryData = null;
        this.primaryName = primaryName;
        this.secondaryName = null;
        this.singleData = true;
    }

    PositionIndex getOwner() {
        return this.owner;
    }

    byte[] getPrimaryData() {
        return this.primaryData;
    }

    byte[] getSecondaryData() {
        // In single mode this returns the primary array itself, so both getters hand out the same
        // array.
        return this.singleData ? this.primaryData : this.secondaryData;
    }

    byte[] getExtraData() {
        return this.extraData;
    }

    void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    String getPrimaryName() {
        return this.primaryName;
    }

    String getSecondaryName() {
        return this.singleData ? this.primaryName : this.secondaryName;
    }

    int getPrimaryLength() {
        return this.primaryData.length;
    }

    int getSecondaryLength() {
        return this.singleData ? this.primaryData.length : this.secondaryData.length;
    }

    /**
     * Returns the shorter of the two lengths, so lengths 120 and 95 give 95, while single mode
     * gives the primary length.
     */
    int getMinLength() {
        if (this.singleData) {
            return this.primaryData.length;
        } else {
            return Math.min(this.primaryData.length, this.secondaryData.length);
        }
    }

    public boolean isSingleData() {
        return this.singleData;
    }

    /**
     * owner.release() runs before owner is cleared, so a second call throws NullPointerException;
     * the names stay set.
     */
    void release() {
        this.owner.release();
        this.owner = null;
        this.primaryData = null;
        this.secondaryData = null;
        this.extraData = null;
    }
}
