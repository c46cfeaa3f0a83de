/*
 * Loads the items supplied by a ResultListener in two passes over the same sorted Vector. The
 * first pass turns every item that isIncluded rejects (non-alignments, or every item in mode 4)
 * into a SequenceData entry. The second pass adds each remaining alignment to a RecordIndex as an
 * AlignmentSequence holding one AlignedItem per child segment. The context's mode number selects
 * extra work: modes 1 and 6 record group offsets, modes 5 and 6 store a name per built entry, and
 * mode 1 builds alignments from their reference. load must run before the getters, writeBatch or
 * release, because it creates results and resultSet.
 */
package seq;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * AlignmentLoader builds the sequence data for the items supplied by
 * the listener and collects them into a record index.
 * Items that are alignments are added to the index together with
 * their child segments.
 */
public class AlignmentLoader {
    /**
     * Supplies the mode through getMode and receives progress percentages.
     */
    private LoadContext context;
    private ResultListener listener;
    private Vector items;
    /**
     * Copied from the listener in load; when true, buildEntry attaches scores to each entry.
     */
    private boolean keepOrder;

    /**
     * Sized to total. Both passes write at position, and each item lands in exactly one slot, so
     * position ends at total.
     */
    private SequenceData[] results;
    /**
     * accepted counts first-pass entries and skipped counts alignments added in the second pass,
     * so the two always sum to total.
     */
    private int total, accepted, skipped;
    private RecordIndex resultSet;
    /**
     * Holds the value of position at each recordGroup call, which is the results slot of that item
     * if the first pass places it.
     */
    private Vector<Integer> offsets = new Vector<Integer>();
    private int position;
    /**
     * Maps item name to label. It is created only when usesNames holds, and a later entry with the
     * same name overwrites an earlier one.
     */
    private Hashtable namedValues;
    /** the namer supplies the names stored for items */
    private NameIndex namer;
    /** item names keyed by group; only built when names are used. */
    private Hashtable groups;
    /**
     * Filled once by the static block with nine entries, which supply warning text, exception
     * text, printDetails prefixes and the addAlignment argument.
     */
    static private final String[] messages;
    // decodes the message table
    static {
        // The packed text is a run of segments, each preceded by a char that gives its length; the
        // very first length is fixed.
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\u0012';
        int pos = -1;
        // After a segment, pos moves onto the next length char and chunk takes its value; continue
        // outer then steps past that char with pos++.
        if (length > 0) outer: while (true) {
            int key = 9;
            pos++;
            String part = packed.substring(pos, pos + chunk);
            int phase = -1;
            while (true) {
                String value = decodeString(key, prepareKey(part));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = packed.charAt(pos);
                            continue outer;
                        }
                        // When the first table runs out, decoding restarts on a second table with
                        // initial length '\f', key 94 and phase 0. The end of that table leaves
                        // both loops.
                        packed = "";
                        length = "".length();
                        chunk = '\f';
                        pos = -1;
                        break;
                }
                key = 94;
                pos++;
                part = packed.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        messages = decoded;
    }
    /**
     * A new loader is built from a load context and a result listener.
     * @param parms the context that supplies the mode and receives progress
     * @param newListener the listener that supplies the items and receives the alignments
     */
    public AlignmentLoader(LoadContext parms, ResultListener newListener) {
        context = parms;
        listener = newListener;
    }
    /**
     * Returns true when the item's name equals one of the item tree's filters; in mode 6 such
     * items get no stored name.
     */
    private boolean matchesFilter(Feature item) {
        String[] filters = AlignIRApp.getItemTree().getFilters();
        return matchesAny(filters,item);
    }
    private boolean matchesAny(String[] filters,Feature item) {
        AlignIRApp.getItemTree();
        String family = item.getName();
        // A null filter array counts as empty, so nothing matches.
        int n = filters == null ? 0 : filters.length;
        for ( int i = 0; i < n; ++i) {
            String filter = filters[i];
            if ( filter.equals(family) )
            return true;
        }
        return false;
    }

    /**
    * The load() method loads the sequence data of all items supplied
    * by the listener and builds the record index.
    * Items that are not alignments are loaded first, alignments are
    * added to the index afterwards.
    * @param reportNames print the details of every loaded item.
    */
    protected void load(boolean reportNames) {
        // Read from configuration anew on every load.
        namer = NameIndex.fromConfig();
        items = listener.getItems();
        if ( usesNames() ) {
            // Capacity is at least 10, otherwise 1.5 times the item count, so 40 items give 60.
            int dim = (int)Math.max(10,1.5*items.size());
            namedValues = new Hashtable(dim);
            groups = new Hashtable(dim);
        }
        keepOrder = listener.isKeepOrder();
        total = items.size();
        accepted = 0;
        skipped = 0;
        results = new SequenceData[total];
        position = 0;
        // The Vector is sorted in place, so results, offsets and the second pass all follow the
        // comparator's order.
        Collections.sort(
                items,new FeatureComparator(this, null));
        String[] filters = AlignIRApp.getItemTree().getFilters();
        boolean isPreview = false;
        for ( Enumeration e = items.elements();; ) {
            if ( !e.hasMoreElements() ) {
                break;
            }
            Feature item = (Feature)e.nextElement();
            isPreview = usesPreview();
            // The group is recorded before the item takes its slot, so the stored offset is that
            // slot's index.
            if ( isPreview &&  matchesAny(filters,item) ) {
                recordGroup(item);
            }
            if ( !isIncluded(item) ) {
                ++accepted;
                results[position++] = buildEntry(item);
                // The float division is truncated, so the 3rd of 8 items reports 37.
                context.setProgress(
                            (int)((float)(position*100)/total));
                if ( reportNames ) {
                    printDetails(item);
                }
            }
        }
        // The index is built over the first-pass entries only; alignment entries are appended
        // afterwards through add.
        resultSet = new RecordIndex(results,accepted,total,offsets);
        for ( Enumeration e = items.elements();; ) {
            if ( !e.hasMoreElements() ) {
                break;
            }
            Feature item = (Feature)e.nextElement();
            if ( !isIncluded(item) ) {
                continue;
            }
            ++skipped;
            addToIndex(item);
        }
    }
    /**
     * groups exists only in modes 5 and 6, but this runs in modes 1 and 6, so the usesNames check
     * keeps mode 1 from touching groups. Items with a null group are not grouped.
     */
    private void recordGroup(Feature item) {
        offsets.add(
                    position);
        if ( usesNames() ) {
            String group = item.getGroup();
            if ( group != null ) {
                if ( !groups.containsKey(group) ) {
                    groups.put(group,new
                                      Vector());
                }
                ((Vector)groups.get(
                                   group)).add(item.getName());
            }
        }
    }

    /**
     * Returns true only for alignment items outside mode 4. The first pass builds whatever this
     * rejects, and the second pass indexes whatever it accepts.
     */
    private boolean isIncluded(Feature item) {
        if ( !item.isAlignment() ) {
            return false;
        }
        if ( context.getMode() == 4) {
            return false;
        }
        return true;
    }

    /**
     * Prefers the alternate bases and scores when the item has them. Segments and reference
     * adapters also pass through here, so they store names in modes 5 and 6 as well.
     */
    private SequenceData buildEntry(Feature item) {
        byte[] transcript,aa;
        if ( item.hasAlternate() ) {
            transcript = item.getAlternateBases();
            aa = item.getAlternateScores();
        }
        else {
            transcript = item.getBases();
            aa = item.getScores();
        }
        SequenceData result = new SequenceData(
                item.getName(),
                transcript);
        result.setSource(item);
        if ( keepOrder ) {
            result.setScores(
                    aa);
        }
        if ( isMode5() ) {
            storeName(item);
        }
        else if ( isMode6() && !matchesFilter(item) ) {
            storeName(item);
        }
        return result;
    }
    /**
     * A missing label raises a warning carrying the item name and stores nothing. namedValues
     * exists here because this runs only in modes 5 and 6.
     */
    private void storeName(Feature item) {
        String family = item.getName();
        String instanceName = namer.getLabel(item);
        if ( instanceName == null ) {
            AlignIRApp.showWarning(messages[3] + family + "");
        }
        else {
            namedValues.put(
                    family,instanceName);
        }
    }

    /**
     * Stays null unless load ran in mode 5 or 6; getGroups follows the same rule.
     */
    public Hashtable getNamedValues() {
        return namedValues;
    }
    public Hashtable getGroups() {
        return groups;
    }

    /**
     * In mode 1 the item tree must hold items, otherwise a DecodeException is thrown. The item
     * must be a ByteSequenceAdapter whose buffer is a Sequence2.
     */
    private SequenceData buildEntryForMode(Feature item) {
        SequenceData result;
        if ( context.getMode() == 1) {
            ItemTree me = AlignIRApp.getItemTree();
            if ( !me.hasItems() ) {
                throw new DecodeException(
                messages[1]);
            }
            //  items with a reference are built from the reference sequence
            Sequence2 ref = (Sequence2)((ByteSequenceAdapter)item).getBuffer();
            Sequence parent = null;
            if ( ref.hasReference() ) {
                parent = ref.getReference();
                // Built from an adapter over the reference, then re-pointed at the original item
                // so that addSegment finds the alignment's own adapter.
                result = buildEntry(
                        new ByteSequenceAdapter(parent,item));
                result.setSource(item);
            }
            else {
                result = buildEntry(item);
            }
        }
        else {
            result = buildEntry(item);
        }
        return result;
    }

    /**
     * setParent must precede addChildren, because addSegment reads the adapter from
     * entry.getParent().getSource().
     */
    private void addToIndex(Feature item) {
        AlignmentSequence entry = new AlignmentSequence(
                item.getName());
        SequenceData data = buildEntryForMode(item);
        Sequence2 ref = (Sequence2)((ByteSequenceAdapter)item).getBuffer();
        if ( ref.hasReference() ) {
            entry.setAlignsToItem(
                    true);
        }
        results[position++] = data;
        entry.setParent(
                data);
        addChildren((ByteSequenceAdapter)item,entry);
        entry.finish();
        resultSet.add(
                entry);
    }

    /**
     * Each child becomes a segment. The child identical (==) to the buffer's reference becomes the
     * entry's reference; with no reference, parent stays null.
     */
    private void addChildren(ByteSequenceAdapter item,AlignmentSequence entry) {
        Sequence2 me = (Sequence2)item.getBuffer();
        Sequence parent = null;
        if ( me.hasReference() ) {
            ItemTree top = AlignIRApp.getItemTree();
            parent = me.getReference();
        }
        Sequence[] children = me.getChildren();
        for ( int i = 0; i < children.length; ++i ) {
            Sequence child = children[i];
            AlignedItem data = addSegment(child,entry);
            if ( child == parent ) {
                entry.setReference(
                        data);
            }
        }
    }

    /**
     * The end is offset plus length and the extent end is offset plus extent, so offset 10, length
     * 5 and extent 8 give 15 and 18.
     */
    private AlignedItem addSegment(Sequence child,AlignmentSequence entry) {
        ByteSequenceAdapter parent = (ByteSequenceAdapter) entry.getParent().getSource();
        ByteSequenceAdapter local = new ByteSequenceAdapter(
                child,parent);
        SequenceData elemental = buildEntry(local);
        AlignedItem data = new AlignedItem(
                elemental);
        int partOffset = local.getOffset();
        int partLength = local.getLength();
        int partTo = partOffset + partLength;
        data.setOffset(
                partOffset);
        data.setLength(
                partLength);
        data.setExtent(
                local.getExtent());
        data.setEnd(
                partTo);
        data.setExtentEnd(
                local.getOffset()+local.getExtent());
        entry.addChild(data);
        return data;
    }

    protected SequenceData[] getResults() {
        return results;
    }
    protected int getAccepted() {
        return accepted;
    }
    protected int getSkipped() {
        return skipped;
    }
    protected int getTotal() {
        return total;
    }
    protected RecordIndex getIndex() {
        return resultSet;
    }
    protected boolean getKeepOrder() {
        return keepOrder;
    }

    /**
     * Writes each segment's geometry back to its source feature, then hands all those features to
     * the listener as one alignment. written starts at the caller's count and is updated only
     * locally.
     */
    protected void writeBatch(int alignNo,AlignmentSequence entry,int written,int max) {
        SequenceData tree_node = entry.getParent();
        int y = entry.getChildCount();
        Feature[] final_items = new Feature[y];
        int filled = 0;
        // Progress is reported every k items, where k is max/100 but at least 1; with max 250, k
        // is 2, and written 120 reports 48.
        int k = Math.max(1,max/100);
        // prepare and rewind must come first so that nextChild walks the children from the start.
        entry.prepare();
        entry.rewind();
        for ( AlignedItem align;(align=entry.nextChild())!=null;) {
            Feature item = (Feature)align.getData().getSource();
            item.beginUpdate();
            item.setUpdating(true);
            // finally guarantees that setUpdating(false) and endUpdate run even if a setter
            // throws.
            try {
                final_items[filled++] = item;
                if ( item.hasAlternate() ) {
                    item.clearAlternate();
                }
                boolean reversed = align.getData().isReversed();
                if ( reversed ) {
                    item.reverse();
                }
                Alignment5 indels = align.getEnds();
                indels.compact();
                int cnt = indels.size();
                // Ends are set only when compacting leaves at least one.
                if ( cnt > 0 ) {
                    item.setEnds(indels);
                }
                item.setOffset(align.getOffset());
                item.setLength(align.getLength());
                item.setExtent(align.getExtent());
            }
            finally {
                item.setUpdating(false);
                item.endUpdate();
            }
            ++written;
            if ( written%k != 0 ) {
                continue;
            }
            context.setProgress(
                        written*100/max);
        }
        // The listener is queried again here rather than reading the cached keepOrder. When false,
        // scores are null and the score is fixed at 0.99.
        boolean asReference = listener.isKeepOrder();
        if ( asReference ) {
          listener.addAlignment(alignNo,tree_node.getName(),tree_node.getScores(),
                  (float)entry.getParent().getScore(),messages[7],final_items);
        }
        else {
          listener.addAlignment(alignNo,tree_node.getName(),null,0.99F,
                  messages[7],final_items);
        }
        // Clearing the entry after the listener call lets the index drop its children.
        entry.clear();
    }
    /**
     * Prints six labelled lines, with prefixes taken from the message table.
     */
    private void printDetails(Feature item) {
        System.out.println(messages[2] + item.getName());
        System.out.println(messages[4] + item.isAlignment());
        System.out.println(messages[8] + item.getKind());
        System.out.println(messages[0] + item.getOffset());
        System.out.println(messages[5] + item.getLength());
        System.out.println(messages[6] + item.getExtent());
    }

    /**
     * Modes 1 and 6 record group offsets during the first pass.
     */
    private boolean usesPreview() {
        return context.getMode() == 1 ||
                context.getMode() == 6;
    }
    private boolean usesNames() {
        return isMode6() || isMode5();
    }
    private boolean isMode5() {
        return context.getMode() == 5;
    }
    private boolean isMode6() {
        return context.getMode() == 6;
    }
  
    //  Release all resources held by this object.
    protected void release() {
        context = null;
        listener = null;
        if ( items != null ) {
            items.clear();
            items = null;
        }
        results = null;
        resultSet.dispose();
        resultSet = null;
        if ( offsets != null ) {
          offsets.clear();
          offsets = null;
        }
    }
    
    /**
     * Does nothing before load, and any error from close is logged through Application.logError
     * instead of thrown.
     */
    public void closeIndex() {
      try {
        if ( resultSet != null ) {
          resultSet.close();
        }
      }
      catch (Exception cause) {
        Application.logError(cause,null,null);
      }
    }

    /**
     * A value shorter than two chars gets an extra XOR with 0x41 on its first char before
     * decoding.
     */
    private static char[] prepareKey(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by index % 7; key
     * 9 at index 0 gives 9 ^ 84 = 93. The result is interned.
     */
    private static String decodeString(int key, char[] letters) {
        for (int index = 0; index < letters.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 65;
                    break;
            }
            letters[index] = (char) (letters[index] ^ (key ^ mask));
        }
        return new String(letters).intern();
    }
}
