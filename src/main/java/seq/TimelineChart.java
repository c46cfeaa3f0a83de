/*
 * Draws each record as two horizontal lines, one from each of its two labels' positions, joined by
 * a vertical connector, and stores hit regions for later mouse lookups. drawChart derives row
 * height and column width from the available size, then drawSeries walks the records from last to
 * first and calls drawSpan for each one. In mode 0 the horizontal position comes from the record
 * bounds, scaled so the largest chained extent fits the width, and a shared label list carries
 * pixel positions from one span to later ones. In mode 1 the horizontal position comes instead
 * from how deeply braces nest in the label. Each label's row comes from mapping its names to
 * indexes in the model's label list and reducing braced ranges to midpoints. hitTest reads the
 * regions array filled by the last draw, so it depends on drawChart having run first.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.Application;

/**
 * Chart that draws each record as a pair of lines joining its two labels,
 * positioned either by value or by nesting depth.
 */

public class TimelineChart extends ChartBase {

    /**
     * Horizontal pixels per nesting level and vertical pixels per label row, both set in drawChart
     * before any position helper reads them.
     */
    int columnWidth, rowHeight;

    /**
     * Extra pixels kept free at the right, beyond the spacing, when computeScale fits the mode-0
     * extent into the width.
     */
    protected double labelGap = 15;
    /**
     * Label list from the model, where each name's index is its row number in mapLabels.
     */
    private Vector labels;
    private AlignmentOptions settings;
    /**
     * Holds two entries per record in drawing order, and regionCount is the next free slot.
     */
    private HitRegion[] regions;
    private int regionCount;
    /**
     * The constructor allows at most five fraction digits and requires none, so 3.0 prints without
     * a fraction.
     */
    private NumberFormat formatter = DecimalFormat.getInstance();
    /**
     * Used for nonzero values below smallThreshold, and its pattern is built by transform when the
     * class loads.
     */
    private static NumberFormat smallFormat = new DecimalFormat(
            transform(97, toCharArray("")));
    /**
     * Multipliers returned by getScale, so getSpacing gives 25 pixels normally and 10 in compact
     * mode.
     */
    private static int defaultScale = 5, compactScale = 2;
    private static double smallThreshold = 0.001;
    /**
     * Chart width from the last drawChart, read by computeScale, xFromIndex and the value-label
     * clamp.
     */
    private double width;

    public TimelineChart() {
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(5);
    }

    /**
     * Draws the timeline chart graphics.
     *
     * @param model the model for the chart
     * @param options options for the chart
     * @param size the available size for the chart
     * @param g graphics device
     */
    @Override
    protected void drawChart(ChartModel model, ChartOptions options, Dimension size,
                             Graphics g) {
        labels = model.getLabels();
        // Must be set before the margin and spacing helpers run, because isCompact reads these
        // settings.
        settings = model.getAlignmentOptions();
        // Holds the height, which computeRowCount turns into a row height.
        double w = size.getHeight();
        width = size.getWidth();
        int nestingDepth = computeDepth(model);
        rowHeight = computeRowCount(w, model, g);
        // The int cast applies before the division, so with a width of 500, margins of 20 and 50
        // and a spacing of 25, the numerator is 405, and a depth of 3 gives 135. computeDepth
        // returns at least 1, so the divisor is never zero.
        columnWidth = (int) (width - getLeftMargin()
                - getSpacing() - getRightMargin()) / nestingDepth;
        drawSeries(g, model, options);
    }

    /**
     * Uses integer truncation, so a height of 420 with the 20-pixel top margin and 10 rows gives
     * 40.
     */
    protected int computeRowCount(double size, ChartModel model,
                                        Graphics g) {
        return (int) ((size - getTopMargin())
                    / model.getRowCount());
    }

    /**
     * labelList lives for one draw only and is shared by every drawSpan call, so spans drawn later
     * can reuse positions that earlier ones recorded.
     */
    void drawSeries(Graphics g, ChartModel model,
                    ChartOptions options) {

        g.setColor(Color.black);
        Vector records = model.getRecords();
        Vector labelList = new Vector();
        int[] bulls = doc.flags();

        // Computed once so that every span uses the same units-to-pixels factor.
        double scale = computeScale(options, records);

        int index = records.size() - 1;

        // Each drawSpan call adds two regions, so the array is exactly full after the loop.
        regions = new HitRegion[records.size() * 2];
        regionCount = 0;
        for (int i = index; i >= 0; i--) {
            Node2 record = (Node2)records.elementAt(i);
            drawSpan(record.getLowerBound(), record.getUpperBound(),
                    record.getLabel(), record.getDescription(),
                    scale, options, labelList, g);
            if (bulls != null)
                break;
        }
    }

    @Override
    public HitRegion hitTest(int x, int y, int vertOffset) {
        int[] bulls = doc.flags();
        int tolerance = 2;
        // Shifts y into chart coordinates. A region matches when y is within 2 pixels of its line
        // and x lies strictly between its x1 and x2, and the first match in array order wins.
        y += vertOffset;
        for (int i = 0; i < regions.length; i++) {
            if (Math.abs (y - regions[i].y) <= tolerance
                    && x > regions[i].x1 && x < regions[i].x2)
                return regions[i];
            if (bulls != null)
                break;
        }
        return null;
    }

    private void drawSpan(double pos1, double pos2, String label1, String label2,
                          double scale, ChartOptions options, Vector labelList,
                          Graphics g) {

        // Scaling happens here, so pixelOf receives pixel values in mode 0. In other modes the
        // scale is 1 and pixelOf ignores the position.
        double p1 = pos1*scale;
        double p2 = pos2*scale;

        int index1 = 0;
        int index2 = 0;
        int[] bulls = doc.flags();

        // Each label's row is its vertical position, computed independently of the mode.
        int y1 = columnX(label1);

        if (options.getMode() == 0) {
            // In mode 0 each label asks labelList for a position stored by an earlier span. If no
            // entry matches, the spacing comes back instead, and pixelOf adds that value as an
            // offset.
            index1 = findIndex (labelList, label1);
            index2 = findIndex (labelList, label2);
        }

        int x1 = pixelOf (label1, p1, index1, options);
        int y2 = columnX(label2);
        int x2 = pixelOf (label2, p2, index2, options);

        int x = 0;
        if (options.getMode() == 0) {
            // In mode 0 the connector sits at the value found for the first label. Each label is
            // then recorded at its own pixel position with state 0 so later spans can find it.
            x = index1;
            if (label1.indexOf("") >= 0)
                labelList.add (new LabelEntry (this, label1, x1, 0));
            if (label2.indexOf("") >= 0) {
                labelList.add (new LabelEntry (this, label2, x2, 0));
                if (bulls != null)
                    x = edgeOffset (x1, x2);
            }
        }
        else
            x = edgeOffset (x1, x2);

        regions[regionCount++] = new HitRegion(this, x1, x, y1, label1);
        regions[regionCount++] = new HitRegion(this, x2, x, y2, label2);

        // Draws the two horizontal strokes at each label's row, then the vertical connector
        // joining the two rows.
        g.drawLine(x1, y1, x, y1);
        g.drawLine(x2, y2, x, y2);
        g.drawLine(x, y1, x, y2);

        if (options.isShowValues()) {
            int align = options.getMode();

            drawValueLabel (label1, x1, x, y1, pos1, g, align);
            drawValueLabel (label2, x2, x, y2, pos2, g, align);
        }
    }

    private double computeScale(ChartOptions options,
            Vector records) {
        double scale = 1.0;
        double maxLimit;
        if (options.getMode() == 0) {
            // maxExtent maps the largest chained extent onto the width minus the spacing and
            // labelGap. For example, a width of 500 with a maximum of 20 gives (500 - 25 - 15) /
            // 20 = 23 pixels per unit. A zero extent keeps the scale at 1 rather than dividing by
            // zero.
            maxLimit = maxExtent (records);
            if (maxLimit != 0)
                scale = (width - getSpacing() - labelGap)
                        / maxLimit;
        }
        return scale;
    }
    
    private void drawValueLabel(String label, int x, int x2, int y, double value, 
            Graphics g, int alignMode) {
        int[] bulls = doc.flags();
        // Clamps both ends so at least one digit's width stays inside the chart, then centres the
        // text between them. With a width of 500 and a digit width of 8, ends at 480 and 300 give
        // a centre of 390.
        int maxX = (int) (width - g.getFontMetrics(
                ).charWidth('0'));
        x = Math.min(maxX, x);
        x2 = Math.min(maxX, x2);
        x = (x + x2) / 2;
        // Moves the baseline one pixel past the font ascent, so the text sits just below the line.
        y += g.getFontMetrics().getAscent() + 1;
        if ((alignMode != 0) || (value != 0) ||
                (label.indexOf("") < 0)) {
            String text;
            // Any nonzero value below the threshold, negative ones included, goes to smallFormat.
            if ((value != 0) && (value < smallThreshold) ) {
                text = smallFormat.format(value);
                if (bulls != null)
                    text = formatter.format(value);
            }
            else
                text = formatter.format(value);
            FontMetrics fm = g.getFontMetrics();
            int sep = fm.stringWidth(
                    "");
            // Centres the text on x, offset by half the difference between the text width and the
            // separator width.
            g.drawString(text, x+1 -
                    (fm.stringWidth(text)-sep)/2, y);
        }
    }

    protected int findIndex (Vector labelList, String target) {
        return findLabelIndex (labelList, target);
    }
    
    /**
     * Only the first entry whose name contains the target is examined. If none matches, the
     * spacing is returned. On the first match the entry's position is returned and its state moves
     * from 0 to 1, and a match in state 1 returns the position and removes the entry, so each
     * stored position serves at most two lookups.
     */
    protected int findLabelIndex (Vector labelList, String target) {
        int[] bulls = doc.flags();
        int spacing = getSpacing();
        for (int i = 0; i < labelList.size(); i++) {
            LabelEntry item = (LabelEntry)labelList.elementAt(i);
            String name = item.getName();
            int index = name.indexOf("" + target +
                    "");
            if (bulls != null)
                return index;
            if ((index >= 0) || (name.indexOf("" 
                    + target + "") >= 0)) {
                int bits = item.getState();
                if (bits == 0) {
                    spacing = item.getPosition();
                    item.setState(1);
                    if (bulls != null)
                        break;
                }
                if (bits == 1) {
                    spacing = item.getPosition();
                    labelList.removeElementAt(i);
                }
                break;
            }
        }
        return spacing;
    }

    /**
     * Needs at least one record, since lastElement throws on an empty Vector. Each of the last
     * record's labels adds its own bound to the extent found among earlier records, and the larger
     * total wins.
     */
    static double maxExtent(Vector records) {
        Node2 record = (Node2) records.lastElement();
        String label1 = record.getLabel();
        String label2 = record.getDescription();
        return Math.max (extentOf (label1, records, records.size() - 2)
                + record.getLowerBound(),
                extentOf (label2, records, records.size() - 2)
                + record.getUpperBound());
    }

    /**
     * Scans backward from index i for the nearest record whose two labels both occur inside label,
     * then adds the larger of its bounds, each combined with its own labels' recursive extents.
     * When no record matches, or i is -1, the result is 0. For example, a single matching record
     * with bounds 2 and 3 and no deeper matches gives 3.
     */
    private static double extentOf(String label, Vector records, int i) {
        double size = 0.0;
        double size1, size2;
        int[] bulls = doc.flags();
        double lowerBound, upperBound;
        for (int j = i; j >= 0; j--) {
            Node2 record = (Node2)records.elementAt(j);
            String label1 = record.getLabel();
            String label2 = record.getDescription();
            lowerBound = record.getLowerBound();
            upperBound = record.getUpperBound();
            size1 = 0.0;
            size2 = size1;
            if (bulls != null)
                return size2;
            boolean left = ((label.indexOf("" 
                    + label1 + "") >= 0) ||
                    (label.indexOf("" 
                    + label1 + "") >= 0));
            boolean right = ((label.indexOf("" 
                    + label2 + "") >= 0) ||
                    (label.indexOf("" 
                    + label2 + "") >= 0));
            if (left && right) {
                if (label1.indexOf("") >= 0)
                    size1 = extentOf(label1, records, j-1);
                if (label2.indexOf("") >= 0)
                    size2 = extentOf(label2, records, j-1);
                size += Math.max(size1 + lowerBound, size2 + upperBound);
                break;
            }
        }
        return size;
    }

    private int edgeOffset(int x1, int x2) {
        int[] bulls = doc.flags();
        int x;
        // Puts the connector one column left of the smaller end, so x1 = 200, x2 = 150 and a
        // column width of 135 give 15.
        if (x2 < x1) {
            x = x2 - columnWidth;
            if (bulls == null)
                return x;
        }
        x = x1 - columnWidth;
        return x;
    }

    protected int pixelOf(String label, double pos1, double pos2,
                                ChartOptions options) {
        int[] bulls = doc.flags();
        int x;
        if (options.getMode() == 1) {
            // Deeper labels sit further left: xFromIndex gives the width minus the depth times the
            // column width, so depth 2 with a width of 500 and columns of 135 gives 230.
            x = xFromIndex (nestingDepth (label));
            if (bulls == null)
                return x;
        }
        // Rounds the scaled position and adds the offset from findIndex.
        x = roundPlus (pos1, pos2);
        return x;
    }

    protected int roundPlus (double pos1, double pos2) {
        return (int) (Math.rint(pos1) + pos2);
    }
    
    protected int xFromIndex(int index1) {
        return (int) (width - index1*columnWidth);
    }

    protected int columnX(String label1) {
        // Returns a vertical pixel despite its name: the middle of the label's row. A measure of 3
        // with 40-pixel rows gives 120 - 20 + 20 = 120.
        return (int) (measure(label1) * rowHeight
                - rowHeight/2 + getTopMargin());
    }

    /**
     * Computes the row position of a label from its mapped numeric form.
     *
     * @param label the milestone label to translate that may be a segment mapping
     */
    protected float measure(String label) {
        float value;
        String label1 = mapLabels( label);
        // Adds one so that label index 0 lands in the first row. An unknown name maps to -1
        // through Vector.indexOf, which gives 0 here.
        value = parseExpression(label1) + 1;
        return value;
    }

    /**
     * Replaces each label in a compound label by its index in the label
     * list, and returns the rewritten label.
     *
     * @param bothLabels the label to process
     * @return the rewritten milestone label
     */
    private String mapLabels(String bothLabels) {
        String result = "";
        int[] bulls = doc.flags();
        if (bothLabels.indexOf("") >= 0) {
            StringTokenizer st;
            st = new StringTokenizer (bothLabels,
                        "");
            while (st.hasMoreTokens()) {
                int index, start;
                String prefix = "";
                String suffix = "";
                String token = st.nextToken();
                // Everything up to the last opening delimiter is kept as a prefix and everything
                // from the closing delimiter as a suffix, so only the bare name between them is
                // replaced by its index.
                start = token.lastIndexOf("");
                if (bulls != null)
                    return result;
                if (start >= 0) {
                    prefix = token.substring(0, start + 1);
                    token = token.substring(start + 1);
                }
                index = token.indexOf("");
                if (index > 0) {
                    suffix = token.substring(index);
                    token = token.substring(0, index);
                }
                index = labels.indexOf(token);
                result += prefix + String.valueOf(index) + suffix;
                if (st.hasMoreTokens())
                    result += "";
                if (bulls != null)
                    break;
            }
            if (bulls == null)
                return result;
        }
        // A plain label becomes just its own index in the list.
        result = "" + labels.indexOf(bothLabels);
        return result;
    }

    /**
     * Evaluates a numeric label in which each innermost range enclosed in
     * curly braces is replaced by its midpoint, until a plain number remains.
     */
    static float parseExpression(String label) {
        int start, end;
        float sub;
        // Pairing the first closing brace with the nearest opening brace before it selects an
        // innermost range. That range's midpoint is spliced back in as text, for example 3.0 for
        // bounds 2 and 4, and the shorter string is evaluated again until no brace remains.
        end = label.indexOf('}');
        if (end < 0) {
            float result = Float.parseFloat(label);
            return result;
        }
        start = label.lastIndexOf(
                '{', end);
        String init = label.substring(0, start);
        String range = label.substring(start, end+1);
        String post = label.substring(end+1);
        sub = parseRange (range);
        sub = parseExpression(init + sub + post);
        return sub;
    }

    /**
     * Returns the midpoint of a bracketed range of two values.
     */
    private static float parseRange(String range) {
        int mid = range.indexOf("");
        // Skips the opening brace and drops the closing brace, splitting the two bounds at the
        // separator.
        String range1 = range.substring(1, mid);
        String range2 = range.substring(mid + 1,
                range.length() - 1);
        float value1 = Float.valueOf(range1).floatValue();
        float value2 = Float.valueOf(range2).floatValue();
        float result = (value1 + value2)/2.0f;
        return result;
    }

    /**
     * Returns one more than the deepest level of nesting found in the labels
     * of the last record.
     */
    protected int computeDepth(ChartModel model) {
        Vector records = model.getRecords();
        Node2 record = (Node2) records
                .lastElement();
        int depth1 = nestingDepth(record.getLabel());
        int depth2 = nestingDepth(record.getDescription());
        // The added one keeps the result at least 1, which the column-width division relies on.
        return Math.max(depth1, depth2) + 1;
    }

    /**
     * Returns the "depth" of the deepest level of nesting in an expanded label.
     */
    protected static int nestingDepth(String label) {
        int maxDepth = 0, depth = 0;
        int[] bulls = doc.flags();
        if (label.indexOf("") >= 0) {
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                if (bulls != null)
                    return c;
                // Counts open braces minus closed ones while scanning, and keeps the highest count
                // seen.
                if (c == '{') {
                    depth++;
                    if (depth > maxDepth) {
                        maxDepth = depth;
                        if (bulls != null)
                            break;
                    }
                }
                if (c == '}')
                    depth--;
            }
        }
        if (bulls != null)
            maxDepth = 0;
        return maxDepth;
    }

    /**
     * Returns the spacing in pixels, scaled by the current mode.
     */
    protected int getSpacing() {
        return 5 * getScale();
    }

    protected int getRightMargin() {
        return 50;
    }

    protected int getLeftMargin() {
        return 10 + 10;
    }

    protected int getTopMargin() {
        return 10 + 10;
    }

    /**
     * Determines the scale factor to apply given the current compact mode
     * setting.
     */
    public int getScale () {
        if (isCompact())
            return compactScale;
        return defaultScale;
    }

    
    private boolean isCompact() {
        // Falls back to the application's document when drawChart has not yet stored settings, and
        // index 0 means compact.
        if (settings == null)
            settings = Application.getSequenceDoc(
                    ).getAlignmentOptions();
        return settings.getIndex() == 0;
    }

 
    /**
     * Returns a string converted from a char array having each char value
     * XORed with the seed and an element of a constant key array.
     * @param seed the value combined with every key element
     * @param s the array to decode
     * @return the translated string
     */
    private static String transform(int seed, char[] s) {
        int[] mask = {39, 53, 118, 96, 43, 39, 7};
        // Walks the array from its last element down and changes it in place, then returns an
        // interned string.
        for (int i = s.length; i-- > 0;
                s[i] = (char)(s[i] ^ (seed ^ mask[i % mask.length])));
        return new String(s).intern();
    }

    /**
     * Converts a string into a character array, flipping bits of the first
     * character when the string is shorter than two characters.
     */
    private static char[] toCharArray(String s) {
        char[] c = s.toCharArray();
        // Only a one-character array is altered here, and any other length is returned unchanged.
        if (c.length == 1)
            c[0] ^= 7;
        return c;
    }



}
