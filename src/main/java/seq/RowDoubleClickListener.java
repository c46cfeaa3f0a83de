/*
 * Handles a double-click on a sequence table row. It reads the row's sequence, its 1-based start
 * and end columns and the partner sequence named in column 3, then asks AlignmentUtils to align
 * that block range between the target and the clicked sequence. Clicks with any other count are
 * ignored.
 */
package seq;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import seq.utilities.AlignmentUtils;

class RowDoubleClickListener extends MouseAdapter {
    final SequenceTable2 owner;
    /**
     * This key is decoded once at class load and compared with the row's column-0 label in
     * matchesRow.
     */
    private static final String key = decode(25, decodeChars(""));

    private RowDoubleClickListener(SequenceTable2 owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        String tag = SequenceTable2.getTag();
        if (e.getClickCount() == 2) {
            Point point = e.getPoint();
            int row = this.owner.table.rowAtPoint(point);
            Sequence sequence = this.owner.getSequenceAt(row);
            // Columns 4 and 5 hold 1-based positions and subtracting 1 makes them 0-based, so a
            // cell value of 5 becomes 4. A start cell that parses to 0 or less ends the handling
            // here.
            int start = this.owner.parseCellInt(row, 4) - 1;
            if (start < 0) {
                return;
            }

            int end = this.owner.parseCellInt(row, 5) - 1;
            // An end cell that parses to 0 or less collapses the range to the single start
            // position.
            if (end < 0) {
                end = start;
            }

            String name = (String)this.owner.table.getValueAt(row, 3);
            Sequence2 match = (Sequence2)this.owner.findSequence(name);
            int targetStart;
            int targetEnd;
            Sequence2 target;
            // When the clicked sequence is a Sequence2 that the owner accepts, it becomes the
            // target with an unchanged range unless the tag is set. Otherwise the target is the
            // sequence named in column 3, and the range is shifted by the clicked sequence's
            // offset while keeping its width. Example: start 10, end 14 and offset 3 give
            // targetStart 7 and targetEnd 11.
            if (sequence instanceof Sequence2 && this.owner.accepts((Sequence2) sequence)) {
                targetStart = start;
                targetEnd = end;
                target = (Sequence2)sequence;
                if (tag != null) {
                    targetStart = start - sequence.getOffset();
                    targetEnd = targetStart + end - start;
                    target = match;
                }
            } else {
                targetStart = start - sequence.getOffset();
                targetEnd = targetStart + end - start;
                target = match;
            }

            // The selection and the alignment call are each made twice, in this order, with the
            // same arguments.
            AlignmentSelector.getInstance().actionPerformed(null);
            this.owner.selectSequence(sequence, true);
            String label = (String)this.owner.table.getValueAt(row, 0);
            boolean enabled = this.matchesRow(label, sequence);
            AlignmentUtils.alignBlockRange(target, sequence, start, end, targetStart, targetEnd, enabled);
            this.owner.selectSequence(sequence, true);
            AlignmentUtils.alignBlockRange(target, sequence, start, end, targetStart, targetEnd, enabled);
        }

    }

    private boolean matchesRow(String value, Sequence sequence) {
        // The result is AlignmentUtils.isEnabled when the label equals the key and the sequence is
        // not a gap, and its negation in every other case.
        return value.equals(key) && !sequence.isGap() ? AlignmentUtils.isEnabled : !AlignmentUtils.isEnabled;
    }

    /**
     * The marker argument is ignored; it only selects this package-visible overload over the
     * private constructor.
     */
    RowDoubleClickListener(SequenceTable2 owner, ListenerAccessMarker marker) {
        this(owner);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x4b);
        }

        return chars;
    }

    // XOR-decodes an embedded string with the seed and a position-dependent mask
    private static String decode(int seed, char[] chars) {
        // Each char is XORed with the seed combined with one of seven masks chosen by i % 7, so
        // the mask pattern repeats every seven characters.
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }
}
