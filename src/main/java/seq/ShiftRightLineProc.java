/*
 * A Trove procedure that draws diagonal segments for one map key onto a Graphics2D, keeping only
 * those inside a visible rectangle. The key's list holds start and end positions read in pairs.
 * Each position times the grid owner's owner's scale gives x, and start minus key, scaled, gives
 * the first y. y then grows by exactly as much as x grows, the mirror of the left-shift case.
 * Segments shorter than minLength, or wholly outside the rectangle, are skipped. Exceptions are
 * logged with a prefix. Returning true lets forEachEntry move on to the next key.
 */
package seq;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.procedure.TIntObjectProcedure;

import java.awt.Graphics2D;

import seq.app.AlignIRApp;

class ShiftRightLineProc implements TIntObjectProcedure<TIntArrayList> {
    final int minLength;
    final int left;
    final int width;
    final int top;
    final int height;
    final Graphics2D graphics;
    final GridPanel2 owner;
    /**
     * The prefix is built once, at class load, by the XOR helpers below.
     */
    private static final String logPrefix = xorDecode(122, toChars(""));

    ShiftRightLineProc(GridPanel2 owner, int minLength, int left, int width, int top, int height, Graphics2D graphics) {
        this.owner = owner;
        this.minLength = minLength;
        this.left = left;
        this.width = width;
        this.top = top;
        this.height = height;
        this.graphics = graphics;
    }

    @Override
    public boolean execute(int key, TIntArrayList positions) {
        int[] sentinel = AlignmentPanel.getSentinelArray();
        TIntIterator iterator = positions.iterator();
        while (iterator.hasNext()) {
            try {
                // Example with scale 2, key 10 and the pair (30, 50): offset 20, x1 60, y1 40, x2
                // 100, y2 80, length 20.
                int start = iterator.next();
                int offset = start - key;
                int x1 = (int) ((double) start * this.owner.owner.scale);
                int y1 = (int) ((double) offset * this.owner.owner.scale);
                // Positions are consumed two at a time, so the list is expected to hold an even
                // count.
                int end = iterator.next();
                int x2 = (int) ((double) end * this.owner.owner.scale);
                int y2 = y1 + (x2 - x1);
                int length = end - start;
                if (sentinel == null) {
                    return (length & 1) != 0;
                }

                // draw only segments long enough and inside the visible area
                if (length >= this.minLength && x2 > this.left && x1 < this.left + this.width && y2 > this.top && y1 < this.top + this.height) {
                    this.graphics.drawLine(x1, y1, x2, y2);
                }
            } catch (Exception e) {
                // Only the exception message is logged, after the fixed prefix.
                AlignIRApp.log(logPrefix + e.getMessage());
                if (sentinel == null) {
                    break;
                }
            }
        }

        return true;
    }

    /**
     * A one-char input gets an extra XOR on that char before decoding.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x21;
        }

        return chars;
    }

    /**
     * Each char is XORed with the seed XOR a key chosen by its index modulo 7, and the result is
     * interned.
     */
    private static String xorDecode(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 101;
                    break;
                case 4:
                    key = 56;
                    break;
                case 5:
                    key = 108;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }
}
