/*
 * Draws a bar graph of per-position base counts for a `SpanIndex`, either filling the panel itself
 * in `paintComponent` or into a caller-supplied band via `paintSequence`. Both paths scale the
 * largest total to the graph height, draw one light-gray column per scaled total, then overlay
 * stacked colored A/C/G/T/gap/N segments for the positions that the track's `BaseCounter` selects
 * with the shared threshold `value`. The threshold is read from the application's sequence
 * document at construction and written back there by `setValue`, which `promptForValue` calls
 * after a dialog. `describeAt` builds a text summary for one track index. A track must be set with
 * `setTrack` before `paintComponent` draws anything beyond the background and baseline, and
 * `describeAt` reads the same field.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.NumberFormat;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import seq.app.Application;
import seq.utilities.ColorScheme;
import seq.utilities.FontManager;

/**
 * Panel that renders a base composition track graph along a sequence.
 */
public class SequenceTrackPanel extends JPanel {

    /** Pixel offset from the top of the panel before the track graph begins. */
    private final int topMargin = 3;
    /** Pixel offset from the bottom of the panel above the baseline. */
    private final int bottomMargin = 2;

    /** Track data being visualized by this panel. */
    private SpanIndex track;
    /** Threshold value used to select the base counter positions that are drawn. */
    private double value;
    /** Number of base positions represented by one column of pixels. */
    private float step;

    /** Decoded string constants used by labels, descriptions and dialogs. */
    private static final String[] strings;
    /** Formats positions with grouping separators. */
    private static NumberFormat numberFormat;

    /**
     * Creates a sequence track panel with a preferred and minimum height of 25 pixels.
     *
     * @param sequence the sequence; not used by this panel
     * @param step number of bases per pixel column
     */
    public SequenceTrackPanel(Sequence2 sequence, float step) {
        // Only `paintComponent` uses this value, and it turns it into a bar width of max(1,
        // round(1/step)). For example, a step of 0.25 gives 4-pixel-wide bars.
        this.step = step;

        // The threshold starts from the document-wide default, so a new panel picks up the last
        // value any panel stored through `setValue`.
        value = Application.getSequenceDoc().getDefaultValue();
        // The width suggested by the layout is kept, and only the height is forced to 25.
        Dimension dimension = getPreferredSize();
        dimension.height = 25;
        setPreferredSize(dimension);
        setMinimumSize(dimension);
    }

    /** Assigns the track data to visualize. */
    public void setTrack(SpanIndex track) {
        this.track = track;
    }

    /** Paints the panel's standalone background and track. */
    @Override
    public void paintComponent(Graphics g) {
        // Of this height, 3 pixels at the top and 2 at the bottom stay outside the graph, leaving
        // height − 5 for bars.
        int height = getHeight();
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(Color.WHITE);
        g2.fillRect(0, 0, getWidth(), height);
        // The baseline is drawn before the track check, so a panel without a track still shows it.
        drawBaseline(g2, getWidth(), 0, 0);

        if (track != null) {
            // The scale maps the largest total onto the graph height. At height 25 with a maximum
            // total of 40, the scale is 20/40 = 0.5, so a total of 40 is drawn 20 pixels tall.
            double scale = (double) (height - bottomMargin - topMargin) / track.getMaxTotal();
            int[] heights = track.getScaledTotals(scale);
            g2.setPaint(Color.LIGHT_GRAY);
            // Antialiasing is turned off so one-pixel vertical lines cover whole pixels without
            // blending into neighbours.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            int barWidth = Math.max(1, (int) Math.round(1.0 / step));

            // Each entry of `heights` gets one gray column at x = its index. At height 25, a
            // scaled total of 10 runs from y=13 down to y=23.
            for (int x = 0; x < heights.length; ++x) {
                g2.drawLine(x, height - heights[x] - bottomMargin, x, height - bottomMargin);
            }

            // The colored segments are drawn after the gray columns so they sit on top of them.
            drawAllBars(g2, scale, barWidth);
            drawLabel(g2, 0, 0, track);
        }
        g2.dispose();
    }

    /** Draws the maximum-total label near the given top-left offset. */
    private void drawLabel(Graphics2D g2, int left, int top, SpanIndex track) {
        String label = strings[5] + track.getMaxTotal() + "";
        g2.setFont(FontManager.fontForKind(0).deriveFont(9F));
        int ascent = g2.getFontMetrics().getAscent();
        g2.setPaint(Color.DARK_GRAY);
        // The text starts 10 pixels in from `left`, and its baseline is placed at ascent + 2 so
        // the glyph tops sit 2 pixels below `top`.
        g2.drawString(label, 10 + left, 2 + ascent + top);
    }

    /**
     * Paints a track aligned to sequence coordinates.
     *
     * @return the y position below this track after rendering
     */
    public int paintSequence(
            Graphics2D g2, SpanIndex spanIndex, int width,
            int startY, int left, int firstPosition,
            int lastPosition, boolean showLabel) {
        // This track's band is offset by `startY`, so its baseline lands on the band's last pixel
        // row.
        drawBaseline(g2, width, left, startY);
        // The band height comes from this panel's own height even when painting onto another
        // surface, so every band drawn this way is the same size.
        int graphHeight = getHeight() - bottomMargin - topMargin;
        double scale = (double) graphHeight / spanIndex.getMaxTotal();
        int[] heights = spanIndex.getScaledTotals(scale);
        g2.setPaint(Color.LIGHT_GRAY);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

        // This counts the positions in the inclusive range. For range 1..50 at width 200 there are
        // 0.25 positions per pixel, which gives 4-pixel-wide colored bars.
        int column = (int) lastPosition - firstPosition + 1;
        float columnPerPixel = (float) column / width;
        int barWidth = Math.max(1, (int) Math.round(1.0 / columnPerPixel));
        int startX = left;
        int height = 0;

        // Only entries whose position falls inside [firstPosition, lastPosition] are drawn, packed
        // left to right one pixel apart starting at `left`.
        for (int index = 0; index < heights.length; ++index) {
            int position = spanIndex.getPosition(index);
            try {
                if (position < firstPosition || position > lastPosition) {
                    continue;
                }
            } catch (NumberFormatException e) {
                throw passThrough(e);
            }

            int barHeight = getHeight() - heights[index] - bottomMargin + startY;
            // This remembers the top of the last gray column so the padding loop below can
            // continue at that level.
            height = barHeight;
            g2.drawLine(startX, barHeight, startX, getHeight() - bottomMargin + startY);
            ++startX;
        }

        try {
            // Columns up to `left` + `width` inclusive are filled at the last drawn height, so the
            // gray band reaches the right edge.
            for (; startX <= width + left; ++startX) {
                g2.drawLine(startX, height, startX, getHeight() - bottomMargin + startY);
            }
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }

        try {
            // The colored segments are drawn after all gray columns, so they overlay them.
            drawValues(g2, spanIndex, scale, barWidth, firstPosition, lastPosition, startY, left, showLabel);
            if (showLabel) {
                drawLabel(g2, left, startY, spanIndex);
            }
        } catch (NumberFormatException e) {
            throw passThrough(e);
        }

        // The returned y excludes the margins: it is `startY` plus the graph height only.
        return startY + graphHeight;
    }

    /** Draws the horizontal baseline below the graphed counts. */
    private void drawBaseline(Graphics2D g2, int width, int left, int top) {
        g2.setPaint(Color.BLACK);
        // The line runs across `width` + 1 pixels, from `left` to `left` + `width`, on the last
        // pixel row of the panel's height.
        g2.drawLine(0 + left, getHeight() - 1 + top, width + left, getHeight() - 1 + top);
    }

    /** Draws base bars for the positions selected by the current threshold that fall within the given range. */
    private void drawValues(
            Graphics2D g2, SpanIndex spanIndex,
            double scale, int barWidth, int firstPosition, int lastPosition,
            int startY, int left, boolean showLabel) {
        // Each index from the enumeration is relative to the counter, and `toAbsolute` turns it
        // into a sequence position for the range test and the lookup below.
        BaseCounter counter = spanIndex.getPainter();
        Enumeration positions = counter.positions(value);
        int startIndex = 0;
        // Without a label, x positions are made relative to the track index nearest
        // `firstPosition`. With a label, `startIndex` stays 0 and the raw index is used.
        if (!showLabel) {
            startIndex = spanIndex.findNearestIndex(counter.toAbsolute(firstPosition));
        }

        while (positions.hasMoreElements()) {
            int index = (Integer) positions.nextElement();
            int position = counter.toAbsolute(index);
            try {
                if (position < firstPosition || position > lastPosition) {
                    continue;
                }
            } catch (NumberFormatException e) {
                throw passThrough(e);
            }
            // With a nearest index of 120, a `startIndex` of 100 and `left` = 10, the bars start
            // at x=30.
            drawBaseBars(g2, index, spanIndex.findNearestIndex(position) + left - startIndex,
                    counter, scale, barWidth, startY);
        }

    }

    /** Draws bars for every position selected by the current threshold. */
    private void drawAllBars(Graphics2D g2, double scale, int barWidth) {
        // This is the standalone variant of `drawValues`: there is no range filter, x is the
        // nearest track index with no offset, and the band starts at y 0.
        BaseCounter counter = track.getPainter();
        Enumeration positions = counter.positions(value);

        while (positions.hasMoreElements()) {
            int index = (Integer) positions.nextElement();
            int position = counter.toAbsolute(index);
            drawBaseBars(g2, index, track.findNearestIndex(position), counter, scale, barWidth, 0);
        }

    }

    /** Draws stacked A/C/G/T/gap/N segments for one base position. */
    private void drawBaseBars(
            Graphics2D g2, int index, int x,
            BaseCounter counter, double scale, int barWidth, int startY) {
        // `offset` accumulates the unrounded heights of the segments drawn so far, measured up
        // from the bottom margin.
        double offset = 0.0;
        int totalHeight = (int) Math.round((double) counter.totalAt(index) * scale);
        // `topY` is where a bar of the full total ends, and segments are clamped so they never
        // rise above it.
        int topY = getHeight() - bottomMargin - totalHeight + startY;
        int countA = counter.countOf('A', index);
        // Segments stack from the bottom in the order A, C, G, T, gap, and each call returns the
        // new accumulated offset.
        offset = drawBaseSegment(g2, x, countA, 'A', scale, offset, topY, barWidth, startY);
        int counted = countA;
        int countC = counter.countOf('C', index);
        offset = drawBaseSegment(g2, x, countC, 'C', scale, offset, topY, barWidth, startY);
        counted += countC;
        int countG = counter.countOf('G', index);
        offset = drawBaseSegment(g2, x, countG, 'G', scale, offset, topY, barWidth, startY);
        counted += countG;
        int countT = counter.countOf('T', index);
        offset = drawBaseSegment(g2, x, countT, 'T', scale, offset, topY, barWidth, startY);
        counted += countT;
        int countGap = counter.countOf('-', index);
        offset = drawBaseSegment(g2, x, countGap, '-', scale, offset, topY, barWidth, startY);
        counted += countGap;
        // Whatever part of the total is not one of the five counted symbols is drawn as N. For a
        // total of 10 with A=3, C=2, G=0, T=4 and gap=0, N is 1.
        int countN = counter.totalAt(index) - counted;
        drawBaseSegment(g2, x, countN, 'N', scale, offset, topY, barWidth, startY);
    }

    /** Draws one stacked base segment and returns the updated bottom edge. */
    private double drawBaseSegment(
            Graphics2D g2, int x, int count, char key, double scale,
            double offset, int topY, int barWidth, int startY) {
        // A zero count draws nothing and leaves the offset unchanged, so it never takes up the
        // 1-pixel minimum.
        if (count == 0) {
            return offset;
        } else {
            Color color = ColorScheme.colorForKey(key, Application.getSequenceDoc());
            double segmentHeight = (double) count * scale;
            // The bottom edge is rounded from the accumulated double offset, so rounding errors do
            // not pile up from one segment to the next.
            int bottomY = (int) (getHeight() - bottomMargin - Math.round(offset) + startY);
            g2.setPaint(color);
            // Each segment is at least 1 pixel tall, but never above `topY`. At a scale of 0.2, a
            // count of 1 rounds to 0 pixels and is raised to 1.
            int segmentTop = Math.max(topY, bottomY - (int) Math.max(1L, Math.round(segmentHeight)));

            // The bar fills `barWidth` adjacent columns starting at x and extending to the right.
            for (int column = 0; column < barWidth; ++column) {
                g2.drawLine(x + column, bottomY, x + column, segmentTop);
            }

            // The offset is returned unrounded, and the next segment rounds it again.
            return offset + segmentHeight;
        }
    }

    /** Builds the description text for the given index of the track. */
    public String describeAt(int index) {
        // The text is built as prefix, total at the index, separator, the track's own label for
        // the index, separator, then the position.
        String separator = strings[2];
        String text = strings[4] + track.getTotal(index) + separator;
        text = text + (track.formatLabel(index, separator) + separator);
        // Positions are 0-based in the track but shown 1-based with grouping separators. For
        // example, a stored position of 12344 is shown as 12,345 in a locale that groups by
        // thousands.
        text = text + (strings[6] + numberFormat.format(track.getPosition(index) + 1) + strings[0]);
        return text;
    }

    /** Shows the track popup menu. */
    protected void showPopup(Component component, int x, int y) {
        new TrackPopupMenu(this).show(component, x, y);
    }

    /** Prompts for and applies a new threshold value. */
    final void promptForValue() {
        // The dialog is prefilled with the current threshold and returns null when cancelled, in
        // which case nothing changes.
        Object input = JOptionPane.showInputDialog(
                this, strings[3], strings[1], JOptionPane.QUESTION_MESSAGE,
                null, null, "" + value);
        if (input != null) {
            try {
                // Non-numeric input throws `NumberFormatException`, which the outer catch ignores,
                // leaving the threshold unchanged.
                double newValue = Double.parseDouble(input.toString());
                try {
                    // An unchanged value skips `setValue`, so there is neither a document write
                    // nor a repaint.
                    if (newValue != value) {
                        setValue(newValue);
                    }
                } catch (NumberFormatException e) {
                    throw passThrough(e);
                }
            } catch (NumberFormatException e) {
                // Invalid input is ignored.
            }
        }
    }

    /** Stores the threshold value clamped to [0, 1] and repaints. */
    private void setValue(double newValue) {
        // Values are clamped into [0, 1]: for example, 1.7 becomes 1.0 and −0.2 becomes 0.0.
        if (newValue < 0.0) {
            newValue = 0.0;
        } else if (newValue > 1.0) {
            newValue = 1.0;
        }

        value = newValue;
        // The value is written back to the document so panels created later start from it.
        Application.getSequenceDoc().setDefaultValue(newValue);
        repaint();
    }

    /**
     * Only `paintComponent` reads `step`, and no repaint is requested here.
     */
    public void setStep(float step) {
        this.step = step;
    }

    /**
     * The same exception instance is returned, so `throw passThrough(e)` rethrows it unchanged.
     */
    private static NumberFormatException passThrough(NumberFormatException e) {
        return e;
    }

    /** Decodes the string constants into the strings array. */
    static {
        // Each decoded chunk is stored in the next slot, and the length of each following chunk is
        // read from the character just after the previous chunk.
        String[] decoded = new String[7];
        int count = 0;

        String encoded = "";
        int length = encoded.length();
        char chunkLength = 7;
        int offset = -1;

        if (length > 0) outer:
        while (true) {
            int key = 11;
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int mode = -1;

            while (true) {
                int previousMode = mode;
                char[] chars = toCharArray(chunk);
                String text = decodeString(key, chars);
                switch (mode) {
                    case 0:
                        decoded[count++] = text;
                        offset += chunkLength;
                        if (offset < length) {
                            chunkLength = encoded.charAt(offset);
                        } else {
                            break outer;
                        }
                        break;
                    default:
                        decoded[count++] = text;
                        offset += chunkLength;
                        if (offset >= length) {
                            encoded = "";
                            length = encoded.length();
                            chunkLength = 5;
                            offset = -1;
                            break;
                        } else {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                }
                key = 85;
                ++offset;
                chunk = encoded.substring(offset, offset + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
        // `describeAt` uses this integer formatter to show positions with the locale's grouping
        // separators.
        numberFormat = NumberFormat.getIntegerInstance();
        numberFormat.setGroupingUsed(true);
    }

    /** Converts a chunk to characters, masking it when it is a single character. */
    private static char[] toCharArray(String chunk) {
        // A one-character chunk is additionally XORed with 79 before `decodeString` processes it.
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 79);
        }
        return chars;
    }

    /** Decodes an obfuscated string constant with a position-dependent XOR key. */
    private static String decodeString(
            int key, char... chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int position = 0;

        // Each character is XORed in place with `key` ^ `factor`, where the factor cycles with
        // position mod 7. For key 11 at position 9, the factor is 104 and the mask is 11 ^ 104 =
        // 99.
        while (length > position) {
            char[] target = buffer;
            int mask = seed;
            int slot = position;
            char current = buffer[position];
            int factor;
            switch (position % 7) {
                case 0:
                    factor = 81;
                    break;
                case 1:
                    factor = 108;
                    break;
                case 2:
                    factor = 104;
                    break;
                case 3:
                    factor = 105;
                    break;
                case 4:
                    factor = 79;
                    break;
                case 5:
                    factor = 25;
                    break;
                default:
                    factor = 79;
                    break;
            }

            target[slot] = (char) (current ^ (mask ^ factor));
            ++position;
        }

        String decoded = new String(buffer);
        // The decoded text is interned, so equal constants share one String instance.
        String interned = decoded.intern();
        return interned;
    }
}
