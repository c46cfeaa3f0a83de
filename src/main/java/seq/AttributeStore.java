package seq;

import seq.utilities.AttenuationUtil;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;

/**
 * Stores sequence state carried independently of the residue characters.
 */
public class AttributeStore {
    /** Marked flag per position. */
    PrimitiveList                text;
    /** Ambiguity flag per position. */
    PrimitiveList                styles;

    /** Level per position. */
    PrimitiveList                levels;

    /**
     * Creates an empty store using the default initial capacity.
     */
    protected AttributeStore() {
        this(200);
    }

    /**
     * Creates an empty store with parallel lists sized for the expected sequence length.
     *
     * @param capacity expected number of positions
     */
    protected AttributeStore(int capacity) {
        text = PrimitiveList.ofBoolean(capacity);
        styles = PrimitiveList.ofBoolean(capacity);
        levels = PrimitiveList.ofByte(capacity);
    }

    /**
     * Copies every attribute list so edits on the clone do not affect the source store.
     *
     * @return independent copy of the store
     */
    @Override
    public Object clone() {
        AttributeStore copy = new AttributeStore();
        copy.text = (PrimitiveList) text.clone();
        copy.styles = (PrimitiveList) styles.clone();
        copy.levels = (PrimitiveList) levels.clone();
        return copy;
    }

    /**
     * Removes all attributes so the lists can be rebuilt from a fresh sequence.
     */
    protected void reset() {
        text.clear();
        styles.clear();
        levels.clear();
    }

    /**
     * Appends default attributes for one added sequence character.
     *
     * @param ch appended character; its ambiguity sets the ambiguity flag
     */
    protected void append(char ch) {
        text.addBoolean(false);
        styles.addBoolean(NucleotideUtils.isAmbiguous(ch));
        levels.addInt(-126);
    }

    /**
     * Inserts default attributes at the insertion location.
     *
     * @param ch inserted character used for its ambiguity marker
     * @param insertAt position that received the sequence character
     */
    protected void insertChar(char ch, int insertAt) {
        text.insertBoolean(false, insertAt);
        styles.insertBoolean(NucleotideUtils.isAmbiguous(ch), insertAt);
        levels.insert(-126, insertAt);
    }

    /**
     * Removes attributes for one deleted sequence position.
     *
     * @param deleteAt position removed from the sequence
     */
    protected void deleteAt(int deleteAt) {
        text.removeAt(deleteAt);
        styles.removeAt(deleteAt);
        levels.removeAt(deleteAt);
    }

    /**
     * Removes attributes for a deleted range of sequence positions.
     *
     * @param fromPos inclusive start position
     * @param last exclusive end position
     */
    protected void applyRange(int fromPos, int last) {
        styles.removeRange(fromPos, last);
        text.removeRange(fromPos, last);
        levels.removeRange(fromPos, last);
    }

    /**
     * Sets all attribute lists to the given size.
     *
     * @param size target number of positions
     */
    protected void compact(int size) {
        styles.setSize(size);
        text.setSize(size);
        levels.setSize(size);
    }

    /**
     * Reverses all attribute lists.
     */
    public void flush() {
        styles.reverse();
        text.reverse();
        levels.reverse();
    }

    /**
     * Marks a position and raises its level to the requested one when that is higher.
     *
     * @param pos sequence position to mark
     * @param leval requested level, resolved before comparison
     */
    public void markAttribute(int pos, int leval) {
        text.setBoolean(true, pos);
        byte level = AttenuationUtil.resolveSpecial((byte) leval);

        if (level > levels.get(pos))
            levels.set(level, pos);
    }

    /**
     * Reports whether a region is marked.
     *
     * @param pos sequence position to test
     * @return {@code true} when the position has been marked
     */
    public boolean isMarked(int pos) {
        return text.getBoolean(pos);
    }

    /**
     * Updates one position for a replaced character: sets its ambiguity flag, clears its mark
     * and resets its level.
     *
     * @param pos sequence position changed by the caller
     * @param ch replacement character
     */
    public void setCharAt(int pos, char ch) {
        styles.setBoolean(NucleotideUtils.isAmbiguous(ch), pos);
        text.setBoolean(false, pos);
        levels.set(-126, pos);
    }

    /**
     * Reports whether a position is marked with a level at least as high as the requested threshold.
     *
     * @param pos sequence position to test
     * @param level level threshold
     * @return {@code true} when the position is marked at the threshold
     */
    public boolean hasLevelAtLeast(int pos, int level) {
        return isMarked(pos) && levels.get(pos) >= level;
    }

    /**
     * Returns the level stored for one position.
     *
     * @param pos sequence position to inspect
     * @return stored level
     */
    public int getLevel(int pos) {
        return levels.get(pos);
    }

    /**
     * Reports whether the ambiguity flag of a position is set.
     *
     * @param pos sequence position to inspect
     * @return {@code true} when the flag is set
     */
    public boolean isEdited(int pos) {
        return styles.getBoolean(pos);
    }
}
