/*
 * Adapts a Sequence to the Feature and Record2 interfaces, forwarding names, bytes, positions,
 * trims, locking and update brackets to the wrapped buffer. Trim setters and quality accessors
 * walk the buffer position by position and skip gap positions where base-level data is meant. Trim
 * changes are mirrored onto each position through markTrimmed. Several loops read
 * TaskProgressDialog.getHandles() once at the start and stop after their first pass when it
 * returns a non-null array. The read-only flag lives only in the adapter.
 */
package seq;

import seq.utilities.AttenuationUtil;

public class ByteSequenceAdapter
        implements Feature, Record2 {

    private Sequence buffer;
    private Feature parent;
    /**
     * Note key looked up by getNote, computed once at class load through toXorChars and
     * decodeString.
     */
    private static final String lookupKey = decodeString(68, toXorChars(""));
    private boolean readOnly;

    public ByteSequenceAdapter(Sequence buff, Feature aParent) {
        buffer = buff;
        setParent(aParent);
    }

    /**
     * A Sequence2 wrapper is its own parent, unlike the other constructor, which takes the parent
     * from the caller.
     */
    public ByteSequenceAdapter(Sequence2 buff) {
        buffer = buff;
        setParent(this);
    }

    /**
     * Gap positions are skipped, so marks set through this method fall on bases only.
     */
    @Override
    public void markTrimmed(int n, boolean valueIsNull) {
        if (!buffer.isGap(n))
            buffer.setTrimmed(n, valueIsNull);
    }

    @Override
    public String getName() {
        return buffer.getName();
    }

    @Override
    public void setName(String newName) {
        buffer.setName(newName);
    }


    @Override
    public byte[] getSequenceBytes() {
        return getForwardBytes();
    }

    /**
     * Overwrites bases from the start of the buffer, then removes surplus bases from the end
     * backwards so that lower indexes stay valid. For example, length 5 and 3 new bytes write
     * positions 0 to 2, then remove 4 and then 3. The work is bracketed by beginUpdate and
     * endUpdate.
     */
    @Override
    public void setSequenceBytes(byte[] calledPts) {
        buffer.beginUpdate();
        MenuAction[] handles = TaskProgressDialog.getHandles();
        for (int i = 0; i < calledPts.length; i++) {
            buffer.setBase(i, (char) calledPts[i]);
            if (handles != null) {
                return;
            }
        }
        if (buffer.getLength() > calledPts.length) {
            for (int i = buffer.getLength() - 1; i >= calledPts.length; i--) {
                buffer.removeBase(i);
                if (handles != null) {
                    return;
                }
            }
        }
        buffer.endUpdate();
    }

    @Override
    public int getLength() {
        return buffer.getLength();
    }

    public Sequence getSequence() {
        return buffer;
    }

    public String getLabel() {
        return buffer.getLabel();
    }

    /**
     * The Record2 value and extra accessors map onto the forward bytes and the gap-free base
     * qualities, and both value setters rewrite the bases through setSequenceBytes.
     */
    @Override
    public byte[] getValue() {
        return getForwardBytes();
    }

    @Override
    public void setValue(byte[] bases) {
        setSequenceBytes(bases);
    }

    @Override
    public void assignValue(byte[] bases) {
        setSequenceBytes(bases);
    }

    @Override
    public byte[] getExtra() {
        return getBaseQualities();
    }

    @Override
    public void setExtra(byte[] qualities) {
        setBaseQualities(qualities);
    }

    private void setParent(Feature aFeature) {
        parent = aFeature;
    }

    @Override
    public double getAverageQuality() {
        return buffer.getAverageQuality();
    }



    @Override
    public int getStartPos() {
        return buffer.getStartPos();
    }

    @Override
    public void setStartPos(int aStartPos) {
        buffer.setStartPos(aStartPos);
    }


    @Override
    public int getLeftTrim() {
        return buffer.getLeftTrim();
    }

    /**
     * A negative stored left trim counts as 0. Growing the trim marks the newly covered positions
     * as trimmed, and shrinking it unmarks the released ones. For example, going from 2 to 5 marks
     * 2, 3 and 4, and going from 5 to 2 unmarks the same three.
     */
    @Override
    public void setLeftTrim(int aStopPos) {
        MenuAction[] handles = TaskProgressDialog.getHandles();
        int current = buffer.getLeftTrim();
        if (current < 0) current = 0;
        buffer.setLeftTrim(aStopPos);
        if (aStopPos > current) {
            for (int i = current; i < aStopPos; i++) {
                markTrimmed(i, true);
                if (handles != null) {
                    return;
                }
            }
            return;
        }
        if (aStopPos < current) {
            for (int i = aStopPos; i < current; i++) {
                markTrimmed(i, false);
                if (handles != null) {
                    return;
                }
            }
        }
    }


    @Override
    public int getRightTrim() {
        return buffer.getRightTrim();
    }

    /**
     * Every position after the new right trim is marked trimmed. The bound is then clamped to the
     * last index before the positions between the old and new bound are unmarked. For example,
     * length 10, old 5 and new 7 marks 8 and 9 and unmarks 6 and 7.
     */
    @Override
    public void setRightTrim(int aRightTrim) {
        int oldRight = buffer.getRightTrim();
        MenuAction[] handles = TaskProgressDialog.getHandles();
        buffer.setRightTrim(aRightTrim);
        int sLen = buffer.getLength();
        if (aRightTrim < sLen - 1) {
            for (int i = aRightTrim + 1; i < sLen; i++) {
                markTrimmed(i, true);
                if (handles != null) {
                    break;
                }
            }
        }
        if (aRightTrim >= sLen) {
            aRightTrim = sLen - 1;
        }
        if (aRightTrim > oldRight) {
            for (int i = oldRight + 1; i < aRightTrim + 1; i++) {
                markTrimmed(i, false);
                if (handles != null) {
                    return;
                }
            }
        }
    }

    @Override
    public byte[] getQualities() {
        // Returns one quality per position, gaps included, each passed through
        // AttenuationUtil.resolveSpecial.
        int length = buffer.getLength();
        MenuAction[] handles = TaskProgressDialog.getHandles();
        byte[] ret = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = AttenuationUtil.resolveSpecial(buffer.getQuality(i));
            if (handles != null) {
                return ret;
            }
            ret[i] = value;
        }
        return ret;
    }

    @Override
    public byte[] getBaseQualities() {
        int length = buffer.getLength();
        MenuAction[] handles = TaskProgressDialog.getHandles();
        byte[] ret = new byte[length - buffer.getGapCount()];
        int j = 0;
        for (int i = 0; i < length; i++) {
            if (!buffer.isGap(i))
                ret[j++] = AttenuationUtil.resolveSpecial(buffer.getQuality(i));
            if (handles != null) {
                break;
            }
        }
        return ret;
    }

    @Override
    public void setBaseQualities(byte[] probs) {
        int size = buffer.getLength();
        int j = 0;
        MenuAction[] handles = TaskProgressDialog.getHandles();
        for (int i = 0; i < size; i++) {
            if (!buffer.isGap(i)) buffer.setQuality(i, (short) probs[j++]);
            if (handles != null) {
                break;
            }
        }
    }

    @Override
    public String getSequenceString() {
        return buffer.getSequenceString();
    }

    @Override
    public byte[] getForwardBytes() {
        return buffer.getBytes();
    }

    @Override
    public byte[] getReverseBytes() {
        return buffer.getAltBytes();
    }

    @Override
    public void applyAlignment(Alignment5 alignment) {
        // For a Sequence2, each alignment index i leads to a gap at i + 1. The gap is inserted
        // only if that position is below getAlignedLength and is not already a gap, so index 3
        // inserts at 4.
        MenuAction[] handles = TaskProgressDialog.getHandles();
        if (buffer instanceof Sequence2) {
            Sequence2 aSeq = (Sequence2) buffer;
            int size = alignment.size();
            for (int i = 0; i < size; i++) {
                int tmp = alignment.get(i) + 1;
                if (handles != null) {
                    return;
                }
                if (tmp < aSeq.getAlignedLength() && !aSeq.isGap(tmp)) {
                    aSeq.insertGap(tmp);
                }
            }
            // A Sequence2 takes the positions directly instead of the whole alignment
            if (handles == null) {
                return;
            }
        }
        buffer.applyAlignment(alignment);
    }

    @Override
    public byte getSequenceType() {
        return buffer.getSequenceType();
    }


    @Override
    public boolean isModified() {
        return buffer.isModified();
    }

    @Override
    public void clearModified() {
        buffer.setModified(false);
    }

    @Override
    public boolean isSequence2() {
        return (buffer instanceof Sequence2);
    }

    @Override
    public Feature getParent() {
        return parent;
    }

    @Override
    public void beginUpdate() {
        buffer.beginUpdate();
    }

    @Override
    public void endUpdate() {
        buffer.endUpdate();
    }

    /**
     * Locking is passed to the buffer, whereas setReadOnly only sets this adapter's own flag.
     */
    @Override
    public void setLocked(boolean domatingTries) {
        buffer.setLocked(domatingTries);
    }

    @Override
    public String getNote() {
        FeatureList noteList;

        noteList = buffer.getNotes().find(lookupKey);

        if (noteList.size() == 1) {
            return ((NoteEditor) noteList.first()).getText();
        }
        return null;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public void update() {
        buffer.update();
    }



    /**
     * Only a one-character input gets the extra XOR with 18; longer arrays are returned as
     * converted.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 18;
        }
        return chars;
    }

    /**
     * XORs each char in place with key combined with a mask that cycles every 7 positions, the
     * seventh position using 18, and returns the interned result.
     */
    private static String decodeString(int key, char[] dec) {
        int len = dec.length;
        for (int i = 0; i < len; i++) {
            int xi = i % 7;
            int xk = 18;
            switch (xi) {
                case 0:
                    xk = 106;
                    break;
                case 1:
                    xk = 114;
                    break;
                case 2:
                    xk = 89;
                    break;
                case 3:
                    xk = 9;
                    break;
                case 4:
                    xk = 45;
                    break;
                case 5:
                    xk = 119;
                    break;
            }
            dec[i] = (char) (dec[i] ^ (key ^ xk));
        }
        return new String(dec).intern();
    }


}
