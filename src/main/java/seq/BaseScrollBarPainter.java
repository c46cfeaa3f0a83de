package seq;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

import seq.app.AlignIRApp;
import seq.utilities.ColorScheme;

/**
 * A strip beside a scroll bar that shows a sequence of the view over its whole length, one row of pixels for a
 * stretch of columns, each row in the colour of its residue; the rows of the part now in sight are drawn brighter.
 * The strip is drawn into an image that is made anew only when a subclass says so.
 */
abstract class BaseScrollBarPainter extends JComponent {

    final JScrollBar scrollBar;

    /** The entry of the view model shown. */
    int index;

    Image cache;
    int cachedWidth = -1;
    int cachedHeight = -1;
    private int cachedStart = -1;
    private int cachedEnd = -1;

    BaseScrollBarPainter(JScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                repaint();
            }
        });
    }

    abstract Color getTrackColor();

    abstract boolean needsRebuild();

    /** Paints row i of the strip. */
    abstract void paintTrack(int i, Graphics g, ConfigSettings config, int scrollStart, int scrollEnd, int length,
            FontMetrics fm, int offset);

    /** The columns row i is moved by. */
    abstract int computeOffset(int i, int scrollStart, int scrollEnd);

    /** The height of the strip: that of the scroll bar. */
    int getContentHeight() {
        return scrollBar.getHeight();
    }

    /**
     * Paints row i of the strip from x on in the colour of the residue of the entry at the first column the row
     * stands for (moved by offset); brighter when the column is between scrollStart and scrollEnd.
     */
    void paintEntries(Graphics g, Sequence entry, ConfigSettings config, int x, int scrollStart, int scrollEnd,
            int length, int i, FontMetrics fm, int index, int offset) {
        int height = getSize().height;
        if (entry == null || height <= 0 || length <= 0)
            return;
        int column = (int) ((long) i * length / height) + offset;
        if (column < 0 || column >= length)
            return;
        Color color = ColorScheme.colorForKey(entry.charAt(column), config);
        if (column < scrollStart || column > scrollEnd)
            color = color.darker();
        g.setColor(color);
        g.drawLine(x, i, getSize().width - 1, i);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int width = getSize().width;
        int height = getSize().height;
        if (width <= 0 || height <= 0)
            return;
        int length = scrollBar.getMaximum() - scrollBar.getMinimum();
        int scrollStart = scrollBar.getValue() - scrollBar.getMinimum();
        int scrollEnd = scrollStart + scrollBar.getVisibleAmount() - 1;
        if (needsRebuild() || scrollStart != cachedStart || scrollEnd != cachedEnd) {
            cache = createImage(width, height);
            if (cache == null)
                return;
            Graphics cg = cache.getGraphics();
            cg.setColor(getTrackColor());
            cg.fillRect(0, 0, width, height);
            ConfigSettings config = AlignIRApp.getSettings();
            FontMetrics fm = cg.getFontMetrics();
            for (int i = 0; i < height; i++)
                paintTrack(i, cg, config, scrollStart, scrollEnd, length, fm, computeOffset(i, scrollStart, scrollEnd));
            cg.dispose();
            cachedWidth = width;
            cachedHeight = height;
            cachedStart = scrollStart;
            cachedEnd = scrollEnd;
        }
        g.drawImage(cache, 0, 0, this);
    }
}
