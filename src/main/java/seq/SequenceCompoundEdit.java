package seq;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.AlignmentUtils;

/**
 * A compound edit on a sequence view.
 * <p>
 * It records the state of the view, of the blocks linked to it and of its
 * child sequences before an edit is applied, so that undo and redo can
 * restore them.
 *
 * @see EditRecord
 * @see Snapshot
 */
public class SequenceCompoundEdit extends CompoundEdit {
    /** Snapshots of the owner's child sequences. */
    private Snapshot[] snapshots;
    /** The edit records */
    private Vector entries;
    /** The anchor position of the target when the state was recorded. */
    private int savedPosition;
    /** The root sequence. */
    private Sequence2 owner;
    /** The sequence on which the edit was performed. */
    private Sequence target;
    /** The range of selected positions. */
    private int[] range;

    private static final String[] s;
    // Decodes the message strings.
    static {
        String[] r = new String[2]; int n = 0;
                 String x = ""; int y = -1;
        if (x.length() > 0) for (int b = 14; ; ) {
            y++;
            r[n++] = encode(106, toChars(x.substring(y, y + b)));
            if ((y += b) >= x.length()) break;
            b = x.charAt(y);
        }
        s = r;
    }

    /**
     * Create undoable edit.
     *
     * The child sequences are recorded as well when the view is aligned.
     */
    public SequenceCompoundEdit(Sequence2 view, Sequence target) {
        this(view, target, view != null && view.isAligned());
    }

    /**
     * Create undoable edit.
     *
     * The master sequence view must be specified. The next argument is the
     * sequence on which the edit is performed, this may be a sub-block.
     */
    public SequenceCompoundEdit(Sequence2 view, Sequence target,
        boolean applyToAlignment) {
        this.owner = view;
        this.target = target;
        initialize(applyToAlignment);
    }

    /**
     * Save the state of every block that has an edit record:
     * its features, attributes, links, start and end positions and,
     * when it has options, a copy of them.
     */
    private void saveState() {
 Enumeration en = entries.elements();
        while (en.hasMoreElements()) {
 EditRecord rec = (EditRecord)en.nextElement();
 Sequence2 block = EditRecord.getOwner(rec);
            captureOptions(block,rec);
            EditRecord.setAttributes(rec,(AttributeStore)block.getAttributes().clone());
            captureState(block,rec);
            EditRecord.setStart(rec, block.getStart());
            EditRecord.setEnd(rec, block.getEnd());
            if (block.hasProperties()) {
                EditRecord.setOptions
                    (rec, (SerialMap) block.getOptions().clone());
            }
        }
    }
    
    private void applyEdits() {
    Enumeration en = entries.elements();
        applySnapshots();
        while (en.hasMoreElements()) {
        EditRecord rec = (EditRecord)en.nextElement();
        Sequence2 block = EditRecord.getOwner(rec);
            if (block.isAligned()) {
                block.unlinkBlock();
                block.clearLinks();
                block.setStartPos(EditRecord.getStart(rec));
                block.setEndPos(EditRecord.getEnd(rec));
                block.setStart(EditRecord.getOffset(rec));
                block.setEnd(EditRecord.getKind(rec));
                block.relinkBlock();
            }
            block.setFeatures(EditRecord.getFeatures(rec));
        }
    }

    /* Restore the options of aligned blocks that had some. */
    private void updateViews() {
    Enumeration en = entries.elements();
        while (en.hasMoreElements()) {
        EditRecord rec = (EditRecord)en.nextElement();
        Sequence2 block = EditRecord.getOwner(rec);
            if (block.isAligned()) {
                if (EditRecord.getOptions(rec) != null) {
                    block.
                        setOptions(EditRecord.getOptions(rec));
                }
            }
        }
    }

    /* Save a copy of the block's links, if any. */
    private void captureState(Sequence2 block, EditRecord rec) {
 GappedSequence links = block.getLinks();
        if (links == null) {
            EditRecord.setLinks(rec,(GappedSequence)null);
        } else {
            EditRecord.setLinks(rec,(GappedSequence)links.clone());
        }
    }

    /* Save a copy of the block's features. */
    private void captureOptions(Sequence2 block, EditRecord rec) {
        EditRecord.setFeatures(rec, (FeatureList)
                               block.getFeatures().clone());
    }
    /**
     * Undo the edit operation.
     *
     * This method re-aligns the block and restores the options
     * for all neighboring blocks, it also restores the position
     * indicators.
     */
    @Override
    public void undo() throws CannotUndoException {
    int oldCaret = target.getCursor();

        owner.setLocked(false);
        super.undo();
        applyEdits();
        AlignmentView2 view = findActiveFrame();
        if (target.equals(owner) && view != null) {
            view.alignRange
                (target, range[0], range[range.length-1], true);
            target.setCursor(savedPosition);
        } else {
            target.clearCache();
            AlignmentUtils.resetBlock(owner);
            target.markRange(range[0], range[range.length-1]);
            target.setCursor(savedPosition+target.getLength());
        }
        owner.setLocked(true);
        owner.postEvent(30);
        target.postEvent(2);
        target.postEvent(1);
        target.postEvent(15);
        updateViews();
    int j = target.getCursor();
        if (oldCaret != j) target.postEvent(55);
    }

    /**
     * Redo the edit operation.
     *
     * This method re-aligns the current view, records the state
     * again and then redoes the child edits.
     */
    @Override
    public void redo() throws CannotRedoException {
    AlignmentView2 view = findActiveFrame();
        if (target.equals(owner) && view != null) {
            view.alignRange
                (target, range[0], range[range.length-1], true);
            target.setCursor(savedPosition);
        } else {
            target.clearCache();
            target.reclaim();
            target.markRange(range[0], range[range.length-1]);
            target.setCursor(savedPosition+target.getLength());
        }
        initialize(snapshots != null);
        super.redo();
    }
    /**
     * Restore the child sequences from their snapshots.
     */
    private void applySnapshots() {
        if (snapshots == null) return;
    int n;
        for (n = 0; n < snapshots.length; n++) {
        Sequence ss = snapshots[n].sequence;
            ss.beginUpdate();
            try {
                ss.setIndex(snapshots[n].index);
                ss.setStart(snapshots[n].start);
                ss.setEnd(snapshots[n].end);
            } finally {
                ss.endUpdate();
            }
        }
    }
    /**
     * Initialize the undo info.
     */
    private void initialize(boolean applyToAlignment) {
        collectEntries();
        if (applyToAlignment) {
    Vector v = new Vector();
            collectChildren(owner, v);
            snapshots = new Snapshot[v.size()];
            v.copyInto(snapshots);
        }
        range = target.getRange();
        if (range == null || range.length == 0) range = new int[]{};
        savedPosition = target.getAnchor();
        saveState();
    }

    /**
     * Create edit records for the owner and, when it is aligned, for the
     * members of its alignment and for its aligned partner.
     */
    private void collectEntries() {
        if (owner == null) {
   Exception x = new Exception(s[0]);
            Application.logError(x,null,null);
            throw new RuntimeException(s[0]);
        }
        entries = new Vector();
        entries.add(new EditRecord(this,owner,null));
        if (!owner.isAligned()) return;
        try {
        SequenceSet v = new SequenceSet(owner.getSubgroups());
        int n = v.size();
            for (int h = 0; h < n; h++) {
                entries.add(new EditRecord
                            (this,(Sequence2)v.get(h),null));
            }
        } catch (Exception e) {
            Application.logError(e,s[1],null);
        }
    Sequence2 x = AlignIRApp.getAligner()
            .findAlignment((Sequence) owner);
        if (x != null && x.isAligned()) {
            entries.add(new EditRecord(this,x,null));
        }
    }
    /**
     * Recursively save information for all child sequences.
     */
    private void collectChildren(Sequence2 view, Vector v) {
    Sequence[] s = view.getChildren();
     int n;
        for (n = 0; n < s.length; n++) {
            Sequence child = s[n];
    int offset = child.getLength();
    int start = child.getStart();
    int end = child.getEnd();
    Snapshot snapshot = new Snapshot
    (this, child, offset, start, end);
            v.add(snapshot);
            if (child instanceof Sequence2) {
                collectChildren((Sequence2)child,v);
            }
        }
    }

    /**
     * Return the alignment view showing the owner sequence, if any.
     */
    private AlignmentView2 findActiveFrame() {
    AbstractDataPanel[] p = AlignIRApp.getDesktop().frameArray();
    int n;
        for (n = 0; n < p.length; n++) {
            if (p[n] instanceof AlignmentView2 &&
                ((AlignmentView2)p[n]).getSequence().equals(owner)) {
                return (AlignmentView2)p[n];
            }
        }
        return null;
    }

    /**
     * Determine if the edit can be redone.
     * This method overrides the default method in {@link CompoundEdit}.  It
     * returns false if any child edit does not allow redo.
     * @see CompoundEdit#canRedo
     */
    @Override
    public boolean canRedo() {
        if (!super.canRedo())
            return false;
    Enumeration en = edits.elements();
        while (en.hasMoreElements()) {
        UndoableEdit edit = (UndoableEdit)en.nextElement();
            if (!edit.canRedo()) return false;
        }
        return true;
    }

    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) r[0] ^= 33;
        return r;
    }
    private static String encode(int key, char[] s) {
        for (int n = 0; n < s.length; n++) {
            switch (n % 7) {
                case 0: s[n] ^= 5 ^ key; break;
                case 1: s[n] ^= 101 ^ key; break;
                case 2: s[n] ^= 126 ^ key; break;
                case 3: s[n] ^= 126 ^ key; break;
                case 4: s[n] ^= 101 ^ key; break;
                case 5: s[n] ^= 5 ^ key; break;
                default: s[n] ^= 33 ^ key;
            }
        }
        return new String(s).intern();
    }
}
