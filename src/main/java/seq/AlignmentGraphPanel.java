/*
 * Paints a horizontal map of a sequence: a red bar marking a start-to-end span, then rows of
 * pointed and plain markers placed by finding each record's text in the sequence. paintComponent
 * computes one pixels-per-position scale from the dialog's main panel width minus 40, then passes
 * it with a running y offset to drawSpan, drawRows and drawTrack. The row methods each return the
 * y they reached. Which of them run depends on the options' gap and middle counts and on whether
 * ReportDialog.getSharedIds() is null. drawArrow draws every pointed marker.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

class AlignmentGraphPanel extends JPanel {

    private Sequence s2;
    private AlignOptions2 options;
    /**
     * Set once in the constructor from sequence.indexOf of the start and end strings; drawSpan
     * uses them on every repaint.
     */
    private int startIndex;
    private int endIndex;
    /**
     * Pixels an arrow's point reaches past the end of its bar.
     */
    private final int padding = 4;
    /**
     * Smallest marker width in pixels, so very short records stay visible.
     */
    private final int minWidth = 4;
    final ReportDialog window;

    AlignmentGraphPanel(ReportDialog window, AlignOptions2 result, Sequence sequence, String start,
            String end) {
        super();
        this.window = window;
        this.s2 = sequence;
        this.options = result;
        startIndex = sequence.indexOf(start);
        endIndex = sequence.indexOf(end);
    }

    @Override
    public void paintComponent(Graphics gcc) {
        super.paintComponent(gcc);
        Graphics2D gc = (Graphics2D) gcc;
        int[] loops = ReportDialog.getSharedIds();
        gc.setPaint(Color.WHITE);
        Dimension size = this.getSize();
        gc.fillRect(0, 0, size.width, size.height);
        // two 20 pixel borders one on each side
        int width = (window.mainPanel.getWidth()) - 40;
        int offsetX = 20;
        int offsetY = 20;
        // Pixels per sequence position. Float division keeps a fraction when the sequence is
        // longer than the width. For example, width 760 and length 380 give 2.0, so position 10
        // starts at x = 20 + 20 = 40.
        float step = (((float) width) / ((float) s2.getLength()));
        drawSpan(gc, width, step);
        // Only a positive middle count turns on the middle marker in each category row and the
        // legend line.
        boolean statsOn = !(options.getMiddleCount() <= 0);
        int yoff = offsetY;
        // With gaps, category rows come first and the record track follows only when shared ids
        // exist; without gaps only the record track is drawn.
        if (options.getGapCount() > 0) {
            yoff = drawRows(gc, width, yoff, step, statsOn);
            if (loops != null) {
                yoff = drawTrack(gc, width, yoff, step);
            }
        } else {
            yoff = drawTrack(gc, width, yoff, step);
        }
        if (statsOn) {
            gc.setColor(Color.BLACK);
            // The legend baseline sits 12 pixels plus one font line height below the last row
            // drawn.
            int y = yoff + 12 + gc.getFontMetrics(gc.getFont()).getHeight();
            gc.drawString(legend, offsetX, y);
        }
        gc.dispose();
    }

    // red bar showing the selected span within the whole sequence
    private void drawSpan(Graphics2D gc, int width, float step) {
        gc.setColor(Color.RED);
        int[] loops = ReportDialog.getSharedIds();
        // The span covers the whole sequence when its inclusive length equals the sequence length,
        // e.g. start 0, end 99, length 100. Then one full-width bar is drawn, and the three-part
        // drawing below also runs if shared ids exist.
        if (s2.getLength() == (endIndex - startIndex + 1)) {
            gc.fillRect(20, 20, width, 6);
            if (loops == null) {
                return;
            }
        }
        // calculate marker width
        int startX = (int) ((startIndex) * step);
        int endX = (int) ((endIndex) * step);
        // left part
        gc.fillRect(20, 20, startX, 6);
        // selected part darker red
        gc.setColor(new Color(128, 0, 0));
        gc.fillRect(20 + startX, 20, endX - startX, 6);
        // right part
        gc.setColor(Color.RED);
        gc.fillRect(20 + endX, 20, width - endX, 6);
    }

    // draw one row of markers per scale setting
    private int drawRows(Graphics2D gc, int width, int yoff,
            float step, boolean statsOn) {
        // Raw Vector, so each element is cast to ScaleSettings below and any other type throws
        // ClassCastException.
        Vector vect = options.getCategories();
        int[] loops = ReportDialog.getSharedIds();
        Iterator iter = vect.iterator();
        while (iter.hasNext()) {
            ScaleSettings stats = (ScaleSettings) iter.next();
            yoff = drawStatRow(gc, stats, yoff, step, statsOn);
            // When shared ids exist only the first category row is drawn.
            if (loops != null) {
                break;
            }
        }
        return yoff;
    }

    /**
     * Finds the category's records with codes 0 and 2, draws the first as an arrow pointing right
     * from its start and the last as an arrow pointing left from its start, joins their tips with
     * a line, and returns this row's top y.
     */
    private int drawStatRow(Graphics2D gc, ScaleSettings stats, int yoff, float step, boolean statsOn) {
        int index = stats.getIndex();
        StyledItem first = options.findRecord(index, (short) 0);
        StyledItem last = options.findRecord(index, (short) 2);
        gc.setColor(Color.GRAY);

        String fname = String.valueOf(first.getText());
        int fstartPos = s2.indexOf(fname);

        String lname = String.valueOf(last.getText());
        int lstartPos = s2.indexOf(lname);
        // Each row moves down trackHeight + spacer = 8 pixels before drawing, so the returned y is
        // the top of this row.
        yoff += trackHeight + spacer;

        int fw = (int) (first.getLength() * step);
        int lw = (int) (last.getLength() * step);
        // For example, length 1 at step 0.5 scales to 0 and is raised to 4.
        fw = Math.max(fw, minWidth);
        lw = Math.max(lw, minWidth);
        int x1 = 20 + (int) (fstartPos * step);
        int x2 = x1 + fw;
        int x3 = x2 + padding;  // padding px beyond line end
        // The second arrow is mirrored: its bar runs back lw pixels from its start and its point
        // lies padding pixels further left.
        int x1l = 20 + (int) (lstartPos * step);
        int x2l = x1l - lw;
        int x3l = x2l - padding;  // padding px beyond line end
        // draw line with arrow heads at end
        drawArrow(gc, x1, x2, x3, yoff);
        drawArrow(gc, x1l, x2l, x3l, yoff);
        int underY = yoff + 3;
        // connecting line between the two arrow tips
        gc.setColor(Color.DARK_GRAY);
        gc.drawLine(x3, underY, x3l, underY);
        if (statsOn) {
            StyledItem middle = options.findRecord(index, (short) 1);
            // The middle record is placed the same way but drawn as a plain light gray rectangle
            // with no point.
            int fx1 = 20 + (int) (s2.indexOf(String.valueOf(middle.getText())) * step);
            int fw1 = (int) (middle.getLength() * step);
            fw1 = Math.max(fw1, minWidth);
            gc.setColor(Color.LIGHT_GRAY);
            gc.fillRect(fx1, yoff, fw1, trackHeight);
        }
        return yoff;
    }
    private final int trackHeight = 6;

    // draw matched elements as marker bars
    private int drawTrack(Graphics2D gc, int width, int yoff, float step) {
        // One row per record, each 8 pixels below the last. Kind 1 is light gray and the rest are
        // gray. Kind 0 draws a right arrow and kind 2 a left arrow; any other kind draws a plain
        // rectangle at the record's start.
        List items1 = options.getRecords();
        int[] loops = ReportDialog.getSharedIds();
        Iterator iter1 = items1.iterator();
        while (iter1.hasNext()) {
            StyledItem info1 = (StyledItem) iter1.next();
            int mark1 = info1.getKind();
            if (loops != null) {
                return mark1;
            }
            if (mark1 == 1) {
                // type 1 markers are light gray
                gc.setColor(Color.LIGHT_GRAY);
                if (loops != null) {
                    gc.setColor(Color.GRAY);
                }
            } else {
                gc.setColor(Color.GRAY);
            }
            boolean rev = (info1.getKind() == 2);
            boolean sm = (info1.getKind() == 0) ? true : false;

            String fname = String.valueOf(info1.getText());
            int fstartPos = s2.indexOf(fname);
            int fw = (int) (info1.getLength() * step);
            fw = Math.max(fw, minWidth);
            yoff += trackHeight + spacer;
            int x1 = 20 + (int) (fstartPos * step);
            // Without shared ids a kind 0 row ends after its arrow and skips the rectangle branch
            // below.
            if (sm) {
                // arrow pointing right
                int x2 = x1 + fw;
                drawArrow(gc, x1, x2, x2 + padding, yoff);
                if (loops == null) {
                    continue;
                }
            }
            if (rev) {
                // arrow pointing left
                int x2 = x1 - fw;
                drawArrow(gc, x1, x2, x2 - padding, yoff);
                if (loops != null) {
                    gc.fillRect(x1, yoff, fw, trackHeight);
                }
            } else {
                gc.fillRect(x1, yoff, fw, trackHeight);
            }
            if (loops != null) {
                break;
            }
        }
        return yoff;
    }

    // filled bar from startX to endX with its point at x3point
    private void drawArrow(Graphics2D g2, int startX, int endX, int x3point, int y) {
        // Five points: top left, top at endX, point at x3point on the middle line, bottom at endX
        // and bottom left. It works in both directions because x3point may lie on either side of
        // endX. With trackHeight 6 the point is at y + 3.
        int mid = y + trackHeight / 2;
        int bottom = y + trackHeight;
        Polygon poly = new Polygon();
        poly.addPoint(startX, y);
        poly.addPoint(endX, y);
        poly.addPoint(x3point, mid);
        poly.addPoint(endX, bottom);
        poly.addPoint(startX, bottom);
        g2.fillPolygon(poly);
    }
    private final int spacer = 2;                 // vertical gap
    /**
     * Built once at class load from unmask and decode with key 33; paintComponent draws it when
     * statsOn.
     */
    private static final String legend = decode(33, unmask(""));

    /**
     * Returns the string's characters, XORing the character with a fixed mask only when there is
     * exactly one; any other length passes through unchanged.
     */
    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x3c);
        }
        return chars;
    }

    /**
     * XORs each character in place with key combined with one of seven masks chosen by index mod
     * 7, then returns the interned result.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
