package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An alignment as the loader hands it on: the sequence data of the alignment
 * itself (its parent), its members in the order of their offsets and the
 * member it was built against, if any.
 */
public class AlignmentSequence {
    private final String name;
    private final List<AlignedItem> children = new ArrayList<AlignedItem>();
    private SequenceData parent;
    private AlignedItem reference;
    private boolean alignsToItem;
    private int next;

    public AlignmentSequence(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether the alignment was built against one of its members. */
    public void setAlignsToItem(boolean alignsToItem) {
        this.alignsToItem = alignsToItem;
    }

    public void setParent(SequenceData parent) {
        this.parent = parent;
    }

    public SequenceData getParent() {
        return parent;
    }

    public void setReference(AlignedItem reference) {
        this.reference = reference;
    }

    public AlignedItem getReference() {
        return reference;
    }

    public void addChild(AlignedItem child) {
        children.add(child);
    }

    public int getChildCount() {
        return children.size();
    }

    /** Puts the members in the order of their offsets, the reference first among equals. */
    public void finish() {
        Collections.sort(children, new Comparator<AlignedItem>() {
            public int compare(AlignedItem a, AlignedItem b) {
                if (a.getOffset() != b.getOffset())
                    return a.getOffset() - b.getOffset();
                return (a == reference ? 0 : 1) - (b == reference ? 0 : 1);
            }
        });
    }

    /** Readies the members for writing back: in order, and read from the first. */
    public void prepare() {
        finish();
        rewind();
    }

    public void rewind() {
        next = 0;
    }

    /** The next member, null after the last. */
    public AlignedItem nextChild() {
        return next < children.size() ? children.get(next++) : null;
    }

    /** Lets go of the members. */
    public void clear() {
        children.clear();
        reference = null;
        next = 0;
    }
}
