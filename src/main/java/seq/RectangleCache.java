/*
 * Computes horizontal label positions for ranges from a cell width and height, and keeps one
 * shared instance for the first size requested. layoutRow sets the range's x position from its
 * order, then lets the range draw its own label.
 */
package seq;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class RectangleCache {

    private static RectangleCache instance = null;

    private int cellWidth;

    private int cellHeight;


    private RectangleCache(int w, int h) {
        cellWidth = w;
        cellHeight = h;
    }


    /**
     * The shared instance is created on the first call and returned only while both sizes match; a
     * different size gets a fresh instance that is not stored, so the shared one stays unchanged.
     */
    public static RectangleCache of(int cellWidth, int cellHeight) {
        int[] m = SequenceViewPanel2.getMarker();
        if (instance == null) {
            instance = new RectangleCache(cellWidth, cellHeight);
            if (m == null) {
                return instance;
            }
        }
        if (instance.cellWidth != cellWidth) {
            return new RectangleCache(cellWidth, cellHeight);
        }
        if (instance.cellHeight != cellHeight) {
            return new RectangleCache(cellWidth, cellHeight);
        }
        return instance;
    }

    public Rectangle layoutRow(Graphics2D g, FontMetrics fm, RangeKey rk, int col, int row, int height,
                                     boolean canStart, boolean canEnd, int index, int offsetMultiplier) {
        // Each step of index, scaled by offsetMultiplier, moves the order back before the offset
        // is computed.
        int x = offsetFor(rk.getOrder() - index * offsetMultiplier, col);
        rk.setXPosition(x);
        return rk.drawLabel(g, fm, height, row, canStart, canEnd);
    }

    private int offsetFor(int columnOffset, int baseCol) {
        int q = columnOffset / cellWidth;
        // Example: cellWidth 10, cellHeight 4, columnOffset 25 and baseCol 3 give q = 2 and 3 +
        // 100 + 8 = 111. A cellWidth of zero throws ArithmeticException.
        return (baseCol + columnOffset * cellHeight) + q * cellHeight;
    }
}
