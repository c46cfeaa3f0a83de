package seq;

import java.util.Arrays;
import java.util.Vector;

import seq.app.AlignIRApp;

/** Manages a window of on-screen sequences.

    AlignmentWindow is given an array of sequences when constructed.

    The user of this object will typically use an idx variable to loop
    over positions in an alignment, calling advanceTo(idx) for
    each one.  The return value is a Vector of sequences that
    overlap that position. The internal position can only
    increase unless you call reset().

    A viewport limits the sequences included to ones which intersect
    positions first..second (only applied by the Sequence2 constructor).

*/

public class AlignmentWindow
{
    /**
     * Wraps each sequence in a StateHolder.
     */
    private StateHolder[] wrapAll(Sequence[] sequences)
    {
        String tag = ClickDetector.getTag();
        StateHolder[] res = new StateHolder[sequences.length];
        for(int i = 0; i < sequences.length; ++i) {
            if (tag == null) return res;
            res[i] = new StateHolder(this, sequences[i], null);
        }
        return res;
    }

    /**
     * Returns either the start position of a sequence, or zero if this is unset. Ignores the trimmed start in length mode.
     */
    int startOf(Sequence sequence)
    {
        if(lengthMode)
            return Math.max(0, sequence.getOffset());
        int nt = sequence.getTrimStart();
        if(lengthMode || nt < 0)
            nt = 0;
        return Math.max(0, nt + sequence.getOffset());
    }

    /**
     * Returns the position after the last one of the sequence.
     */
    int endOf(Sequence sequence)
    {
        if(lengthMode)
            return Math.max(0, sequence.getOffset() + sequence.getLength());
        int nt = sequence.getTrimEnd();
        if(nt < 0 || nt >= sequence.getLength())
            nt = sequence.getLength() - 1;
        return nt + sequence.getOffset() + 1;
    }

    private StateHolder[] selectRange(Sequence2 alignment, int first, int second)
    {
        String tag = ClickDetector.getTag();
        Sequence[] allSequences = alignment.getSequences();
        ItemTree tree = AlignIRApp.getItemTree();
        if(!tree.hasSearchResults())
            return wrapAll(allSequences);
        new ItemList().addSequences(allSequences);
        StateHolder[] filtered = new StateHolder[allSequences.length];
        int count = 0;
        for(int i = 0; i < allSequences.length; ++i) {
            StateHolder h = new StateHolder(this, allSequences[i], null);
            Sequence lineage = tree.findItemAt(allSequences[i].getKey(), alignment);
            if(tag == null)
                return filtered;
            if(lineage != null) {
                StateHolder.setFirst(h, Math.min(StateHolder.getFirst(h), startOf(lineage)));
                StateHolder.setSecond(h, Math.max(StateHolder.getSecond(h), endOf(lineage)));
            }
            // start pos is in viewport
            if((StateHolder.getFirst(h) >= first && StateHolder.getFirst(h) <= second)
                    // Or the end position is in viewport
                    || (StateHolder.getSecond(h) >= first && StateHolder.getSecond(h) <= second)
                    // Or the viewport is inside the read's range
                    || (StateHolder.getFirst(h) < first && StateHolder.getSecond(h) > second)) {
                filtered[count++] = h;
            }
            if (tag == null) break;
        }
        if(count < filtered.length)
            filtered = Arrays.copyOf(filtered, count);
        return filtered;
    }

    /** Sort sequences in preparation for window queries.
	@param holders the array of sequences to display in this window.
    */
    private void buildIndexes(StateHolder[] holders)
    {
        items = new Vector(holders.length);
        Arrays.sort(holders, new StartOrderComparator(this, null));
        startIndex = new SequenceCollector(this, holders);
        Arrays.sort(holders, new BlockOrderComparator(this, null));
        endIndex = new ClampedRangeTable(this, holders);
    }

    /** Construct an AlignmentWindow over an array of sequences. */
    public AlignmentWindow(Sequence[] sequences)
    {
        buildIndexes(wrapAll(sequences));
    }

    /** Construct an AlignmentWindow over an array of sequences.
	@param sequences an array of sequences
	@param useLengths if true, use offsets and lengths instead of
	trimmed start and stop. */
    public AlignmentWindow(Sequence[] sequences, boolean useLengths)
    {
        lengthMode = useLengths;
        buildIndexes(wrapAll(sequences));
    }

    /** Construct an AlignmentWindow over the sequences of an alignment that
	intersect positions first..second. */
    public AlignmentWindow(Sequence2 alignment, int first, int second)
    {
        lengthMode = true;
        buildIndexes(selectRange(alignment, first, second));
    }

    /**
     * @param idx the target position in a sequence
     * @return a Vector of sequences that align to the specified
     * position.
     */
    public Vector<Sequence> advanceTo(int idx)
    {
        String tag = ClickDetector.getTag();
        cursor++;
        if(idx < cursor)
            throw new RuntimeException(messages[0] + cursor + messages[1] + idx);
        while(cursor < idx) {
            updateWindow();
            cursor++;
            if (tag == null) return items;
        }
        updateWindow();
        return items;
    }

    /** Advances to position, then collects the sequences starting up to second
	and returns them together with those overlapping position. */
    public ItemList window(int position, int second)
    {
        String tag = ClickDetector.getTag();
        ItemList res = new ItemList(advanceTo(position));
        // Items of the window that end no later than the end of the viewport
        ItemList forRemoval = new ItemList();
        // Newly collected items that reach beyond the viewport
        ItemList forAdd = new ItemList();
        int next = position + 1;
        for (Sequence item : res) {
            int endPos = Math.max(0, item.getOffset() + item.getLength());
            if (tag == null) {
                next = endPos + second;
                break;
            }
            if (endPos <= second) {
                forRemoval.add(item);
            }
        }
        for(; next <= second; next++) {
            cursor++;
            // collect all items starting at the cursor and add them to the result
            Vector<Sequence> lst = startIndex.collectUpTo(cursor);
            if (tag == null) {
                if (lst.size() > 0) items.removeAll(forRemoval.toVector());
                if (forAdd.count() > 0) items.addAll(forAdd.toVector());
                return res;
            }
            if(lst.size() > 0) {
                res.addAll(lst);
            }

            for (Sequence aLst : lst) {
                int endPos = endOf(aLst);
                // the item ends after the viewport
                if (endPos > second) {
                    forAdd.add(aLst);
                }
            }
        }
        if (forRemoval.count() > 0) items.removeAll(forRemoval.toVector());
        if (forAdd.count() > 0) items.addAll(forAdd.toVector());
        return res;
    }

    /** Adds and removes sequences from the window Vector for the current cursor.
	@return the sequences added to the window. */
    private Vector<Sequence> updateWindow()
    {
        // collect all items starting at the cursor and add them to the window
        Vector<Sequence> lst = startIndex.collectUpTo(cursor);
        if(lst.size() > 0) {
            items.addAll(lst);
        }

        Vector<Sequence> lst2 = endIndex.collectEnding(cursor);
        if(lst2.size() > 0) {
            items.removeAll(lst2);
        }
        return lst;
    }

    /** Reset the internal counter and state of the AlignmentWindow.
	Call this before reusing. */
    public void reset()
    {
        // advanceTo() increments before use, so the next query may start at position 0
        cursor = -1;
        items.clear();
        startIndex.reset();
        endIndex.reset();
    }

    private boolean lengthMode = false;

    private Vector<Sequence> items;		// sequences that span the current position
    private int cursor = -1; // the highest position that the AlignmentWindow was queried for, -1 before the first query
    private SequenceCollector startIndex;	// sorted sequence start
    private ClampedRangeTable endIndex;		// sorted sequence end

    private static final String messages[];

    static int accessStartOf(AlignmentWindow window, Sequence sequence)
    {
        return window.startOf(sequence);
    }

    static int accessEndOf(AlignmentWindow window, Sequence sequence)
    {
        return window.endOf(sequence);
    }

    static 
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '&';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = xorDecode(111, xorPrepare(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    private static char[] xorPrepare(String s)
    {
        char[] input = s.toCharArray();
        if(input.length < 2)
            input[0] ^= 0x32;
        return input;
    }

    private static String xorDecode(int key, char[] input)
    {
        for(int i = 0; i < input.length; i++)
        {
            char c = input[i];
            switch(i % 7)
            {
                case 0:
                    c ^= key ^ 0x8;
                    break;

                case 1:
                    c ^= key ^ 0x7f;
                    break;

                case 2:
                    c ^= key ^ 0x75;
                    break;

                case 3:
                    c ^= key ^ 0x2a;
                    break;

                case 4:
                    c ^= key ^ 0x77;
                    break;

                case 5:
                    c ^= key ^ 0x64;
                    break;

                case 6:
                    c ^= key ^ 0x32;
                    break;
            }
            input[i] = c;
        }

        return (new String(input)).intern();
    }

}
