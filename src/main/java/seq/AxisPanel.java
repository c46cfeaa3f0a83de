/*
 * Draws a 24-pixel horizontal coordinate ruler for the owning alignment view. paintComponent
 * clears the strip and takes the visible range from the owner's zoom state. drawAxis draws the
 * baseline and picks a tick spacing that fits the width. drawTicks places a tick at each multiple
 * of that spacing and labels every other one through the owner's formatter.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import seq.utilities.FontManager;

public class AxisPanel extends JPanel {

    final AlignmentView owner;

    AxisPanel(AlignmentView owner) {
        super(new GridBagLayout());
        this.owner = owner;
        // Only the height is pinned to 24 pixels; the width keeps the panel's own preferred size
        // so the ruler can stretch.
        Dimension size = getPreferredSize();
        size.height = 24;
        setPreferredSize(size);
        setMinimumSize(size);
    }

    @Override
    public void paintComponent(Graphics gx) {
        Graphics2D g = (Graphics2D) gx;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth();
        int h = getHeight();
        g.setPaint(Color.white);
        g.fillRect(0, 0, w, h);
        g.setPaint(Color.black);
        // drawTicks maps this range linearly across the whole panel width.
        int startCoord = owner.zoom.getScrollOffsetPx();
        int endCoord = owner.zoom.getViewEndPixel();
        drawAxis(g, w, 0, h, startCoord, endCoord);
        g.dispose();
    }

    public int drawAxis(Graphics2D g, int viewWidth, int originX, int originY, int startCoord,
            int endCoord) {
        // The baseline sits 2 pixels above the given y so it stays inside the strip; the returned
        // value is 5 below the baseline.
        originY -= 2;
        g.drawLine(originX, originY, originX + viewWidth, originY);
        g.setFont(FontManager.fontOrOriginal(FontManager.fontForKind(0)));
        int step = tickStep(endCoord - startCoord + 1, viewWidth);
        drawTicks(g, startCoord, endCoord, step, originY, viewWidth, originX);
        return originY + 5;
    }

    private void drawTicks(Graphics2D g, int startCoord, int endCoord, int step, int axisY,
            int viewWidth, int originX) {
        int start = startCoord;
        // Round up to the first multiple of step, e.g. start 1234 with step 100 gives 1300.
        while (start % step != 0)
            ++start;
        FontMetrics fontMetrics = g.getFontMetrics();
        // Labels sit 3 pixels above the tops of the 5-pixel ticks.
        int labelY = axisY - 5 - 3;
        // only every second tick gets a label
        boolean labeled = true;
        for (int i = start; i <= endCoord; i += step) {
            // With start 1000, end 2000 and width 500, coordinate 1300 lands at originX + 150.
            float xx = originX + (i - startCoord) * (float) viewWidth / (endCoord - startCoord);
            int x = (int) xx;
            g.drawLine(x, axisY, x, axisY - 5);
            if (labeled) {
                String tickText = owner.formatCount(i);
                float adjusted = xx
                        - fontMetrics.stringWidth(tickText) / 2;
                g.drawString(tickText, adjusted, labelY);
            }
            labeled = !labeled;
        }
    }

    private int tickStep(int visibleBases, int viewWidth) {
        // This is the number of bases shown in 50 pixels, and the step is the ladder value just
        // below it: 1000 bases over 500 pixels gives 100, so a tick every 100 bases, about every
        // 50 pixels.
        float basesPerPixel = 50.0F * visibleBases / viewWidth;
        if (basesPerPixel > 50000000)
            return 100000000;
        if (basesPerPixel > 10000000)
            return 50000000;
        if (basesPerPixel > 5000000)
            return 10000000;
        if (basesPerPixel > 1000000)
            return 5000000;
        if (basesPerPixel > 500000)
            return 1000000;
        if (basesPerPixel > 100000)
            return 500000;
        if (basesPerPixel > 50000)
            return 100000;
        if (basesPerPixel > 10000)
            return 50000;
        if (basesPerPixel > 5000)
            return 10000;
        if (basesPerPixel > 1000)
            return 5000;
        if (basesPerPixel > 500)
            return 1000;
        if (basesPerPixel > 100)
            return 500;
        if (basesPerPixel > 50)
            return 100;
        if (basesPerPixel > 10)
            return 50;
        if (basesPerPixel > 5)
            return 10;
        return 5;
    }

}
