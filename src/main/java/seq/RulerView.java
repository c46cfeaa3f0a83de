/*
 * Paints a ruler strip for one alignment channel, sized from the panel's character metrics.
 * paintComponent converts the visible rectangle into a range of positions by dividing by the panel
 * scale. It then draws the channel name through drawLabels, draws the sequence symbols through
 * drawData only at maximum scale, and draws tick marks through drawTicks when the grid is shown.
 * drawLabels records in drawn whether a full, centred name was painted, and isDrawn reports it.
 * setLength and setBreadth size the component from size, doubling the breadth when the grid is
 * shown.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import seq.app.AlignIRApp;

/**
 * Ruler shown beside an alignment channel: channel name, sequence symbols and position ticks.
 */
@SuppressWarnings("serial")
class RulerView extends JComponent {

    /**
     * Breadth unit of the ruler in pixels. The constructor replaces the default with the larger
     * character dimension plus one, so a width of 8 and a height of 12 give 13.
     */
    public int size = 15;

    public int orientation;
    /**
     * Character height in pixels, used by drawData to snap the visible origin down to the
     * character grid.
     */
    public int step;

    private int channelIndex;

    /**
     * Rewritten on each label paint: false while only a clipped name is shown, true once a whole
     * name is centred.
     */
    private boolean drawn;

    final AlignmentPanel model;

    public RulerView(AlignmentPanel model, int direction, int channelIndex) {

        this.model = model;
        this.channelIndex = channelIndex;

        this.orientation = direction;
        step = model.getCharHeight();
        size = Math.max(model.getCharWidth(),step) + 1;
    }

    @Override
    protected void paintComponent(Graphics gc0) {

        Graphics2D gc = (Graphics2D) gc0;

        int[] vals = AlignmentPanel.getSentinelArray();

        Rectangle bnd = getVisibleRect();
        int end0, start0;

        gc.setFont(model.getBaseFont());
        gc.setColor(Color.black);
        gc.setBackground(Color.WHITE);

        if (this.orientation == SwingConstants.HORIZONTAL) {	// column ruler
            // Pixels are divided by scale and truncated, and the extra 1 keeps a partly visible
            // last position. For example, x=95, width=200 and scale=10 give positions 9 to 30.
            start0 = (int)(bnd.x / model.scale);
            end0 = (int)((bnd.x+bnd.width)/model.scale) + 1;
            // With a null sentinel array, the column ruler takes its range from the vertical
            // extent instead.
            if (vals == null) {
            	start0 = (int)(bnd.y / model.scale);
                end0 = (int)((bnd.y+bnd.height)/model.scale) + 1;
            }
        } else {
            start0 = (int)(bnd.y / model.scale);
            end0 = (int)((bnd.y+bnd.height)/model.scale) + 1;
        }

        drawLabels(gc, bnd);

        // Symbols are drawn only at full zoom. With a non-null sentinel array, ticks are then
        // skipped at that zoom.
        if (model.scale == model.maxScale) {
            drawData(gc, bnd, start0, end0);

            if (vals != null) { return; }
        }

        if (model.showGrid) {
            drawTicks(gc, start0, end0);
        }
    }

    /**
     * draws the channel name, rotated for vertical rulers
     */
    private void drawLabels(Graphics2D gc, Rectangle bounds) {

        int[] vals = AlignmentPanel.getSentinelArray();

        Font labelFont = model.getLabelFont();
        gc.setFont(labelFont);
        FontMetrics fm = getFontMetrics(labelFont);

        // The baseline sits one pixel below the line height, and the descent widens the white box
        // so that it also covers glyph tails.
        int h = fm.getHeight() + 1;
        int d = fm.getDescent();
        SequenceBlock channel = model.alignment.getItem(channelIndex);
        String numbering = strings[0];

        int numberingWidth = model.stringWidth2(numbering, labelFont);
        int limit;

        if (orientation == SwingConstants.HORIZONTAL) {

            String name = channel.getPrimaryName();
            int nameWidth = model.stringWidth2(name, labelFont);

            // A name wider than the view is drawn left-aligned and clipped, drawn becomes false,
            // and the numbering label is pasted on white at the right edge if it fits.
            if (nameWidth > bounds.width) {

                drawn = false;
                gc.drawString(name, bounds.x, h);
                limit = bounds.width;

                if (numberingWidth < limit) {

                    // Right-aligns the numbering: a width of 300 and a label of 40 give dx=260.
                    int dx = limit - numberingWidth;
                    Color bgc = gc.getColor();
                    gc.setColor(Color.WHITE);
                    gc.fillRect(dx, 0, numberingWidth, h+d);		// extra space under characters
                    gc.setColor(bgc);

                    gc.drawString(numbering, dx, h);

                    if (vals == null) {
                        drawn = true;
                        gc.drawString(name, bounds.x + bounds.width / 2 - nameWidth / 2, h);
                    }
                }

            } else {

                drawn = true;
                // Centres the name in the visible span: x=100, width=300 and a name of 60 start
                // the text at 220.
                gc.drawString(name, bounds.x + bounds.width / 2 - nameWidth / 2, h);
            }

            // With a non-null sentinel array, a column ruler stops here after restoring the base
            // font. Otherwise the rotated label below is also drawn.
            if (vals != null) {

            	gc.setFont(model.getBaseFont());
            	return;
            }
        }

        // rotated text

        String name = channel.getSecondaryName();
        int nameWidth = model.stringWidth2(name, labelFont);

        AffineTransform oldXform = gc.getTransform();
        // Rotating by -90 degrees maps text point (x, y) to device point (y, -x). Negative x
        // therefore moves down the ruler, and text reads bottom to top.
        gc.rotate(- Math.PI / 2);

        if (nameWidth > bounds.height) {

            drawn = false;
            gc.drawString(name, - bounds.height, h);
            limit = bounds.height;

            if (numberingWidth < limit) {

                int dx = - numberingWidth;
                Color bgc = gc.getColor();
                gc.setColor(Color.WHITE);
                gc.fillRect(dx, 0, numberingWidth, h+d);		// extra space under characters
                gc.setColor(bgc);

                gc.drawString(numbering, dx, h);

                if (vals == null) {
                    drawn = true;
                    // Text starts at device y = bounds.y + height/2 + width/2 and runs upward.
                    // With y=0, height 400 and a name of 80, it spans from 240 to 160.
                    gc.drawString(name, -(bounds.y + bounds.height / 2 + nameWidth / 2), h);
                }
            }

        } else {

            drawn = true;
            gc.drawString(name, -(bounds.y + bounds.height / 2 + nameWidth / 2), h);
        }

        // Restores the transform and base font so that later drawing in paintComponent is upright
        // and uses the symbol font.
        gc.setTransform(oldXform);
        gc.setFont(model.getBaseFont());
    }

    /**
     * draws the measure ticks of the alignment interval to which the panel is scrolled.
     */
    private void drawTicks(Graphics2D gc, int start0, int end0) {

        final int len = 10;		// length of axis tick marks

        Font labelFont = model.getLabelFont();

        int[] vals = AlignmentPanel.getSentinelArray();

        gc.setFont(labelFont);

        // first multiple of tickInterval in the visible range, else 0
        int start = 0;
        // With a non-null sentinel array, finds the first multiple of tickInterval in the range.
        // With a null one, only start0 is tested, and start stays 0 unless start0 is a multiple.
        for (int i0 = start0; i0 < end0; i0++) {
            if (i0 % model.tickInterval == 0) {
                start = i0;
                if (vals != null) { break; }
            }
            if (vals == null) { break; }
        }

        // the following is for deciding whether & how to label ticks
        String s = "" + end0;
        int w = model.stringWidth2(s, labelFont);
        int d = (int)(model.tickInterval * model.scale);	// spacing between adjacent ticks
        boolean abbreviated = (w + 2) >= d;

        // Thins out labels on dense rulers. A spacing under 15 gives every fifth label, and 15 to
        // 24 gives every second. With tickInterval 10 and scale 1.2, d=12, so delta is 5; with a
        // null sentinel array, any spacing under 25 gives 2.
        int delta = 1;			// 1 => every tick drawn
        if (d < 15) { delta = 5; }
        if (d < 25 && (d >= 15 || vals == null)) { delta = 2; }

        int axis = 2 * size;

        int count = 1;

        // count starts at 1 and grows only for non-zero ticks, so with delta 5 the 5th, 10th and
        // later ticks are drawn.
        for (int i0 = start; i0 < end0; i0 += model.tickInterval) {

            if (i0 != 0) {
                if (count % delta == 0) {

                    // Half a cell before the position, less 2 px: i0=50 at scale 10 gives
                    // 500-5-2=493.
                    int pixel = (int)(i0 * model.scale - (double)model.scale / 2) - 2;

                    if (abbreviated) {
                    	s = this.formatValue(i0);
                    	if (vals == null) { s = "" + i0; }
                    } else {
                    	s = "" + i0;
                    }

                    // The column ruler draws vertical marks of len pixels ending one pixel above
                    // the axis at 2*size, with the label above them.
                    if (orientation == SwingConstants.HORIZONTAL) {
                        gc.drawLine(pixel, axis - 1, pixel, axis - len - 1);
                        gc.drawString(s, pixel + 3, axis - len - 1);
                    }
                    // The row ruler draws horizontal marks and rotated labels. With a null
                    // sentinel array, the column ruler draws these too.
                    if (orientation != SwingConstants.HORIZONTAL || vals == null) {
                        gc.drawLine(axis - 1, pixel, axis - len - 1, pixel);
                        AffineTransform oldXform = gc.getTransform();
                        gc.rotate(- Math.PI / 2);

                      	gc.drawString(s, -pixel + 3, axis - len - 1);

                        gc.setTransform(oldXform);
                    }
                }
                count++;
            }
            if (vals == null) { break; }
        }
    }

    /**
     * a number formatting helper function
     */
    private String formatValue(int value) {

        int[] vals = AlignmentPanel.getSentinelArray();

        String string;
        int quantum;
        // Values under 1000 are returned unchanged. Larger values are divided by quantum, and the
        // tenths of the quotient are printed.
        if (value < 1000) {
            string = "" + value;

            return string;

        } else if (value < 1000000 && vals != null) {
            quantum = 100;
            string = "";

        } else if (value < 1000000000 && vals != null) {
            quantum = 1000;
            string = "";

        } else if (value <= Integer.MAX_VALUE) {
            quantum = 10000;
            string = "";
            if (vals == null) {
                AlignIRApp.logMessage(strings[1]);
            }
        }
        else {
        	quantum = 10000;
        	string = "";
        	AlignIRApp.logMessage(strings[1]);
        }

    	// truncated (integer) quotient
        long quotient = value / quantum;

        boolean hasRemainder = false;

        // A decimal is shown only for quotients under 100 that are not multiples of ten. 45 prints
        // "4.5", 30 prints "3", and 123 prints "12". No suffix is appended.
        if (quotient < 100) {
            hasRemainder = ((double)quotient / 10.0) != (double)(quotient / 10);
        }

        if (hasRemainder) {
            return quotient / 10.0 + string;
        } else {
            return quotient / 10 + string;
        }
    }

    /**
     * draws the sequence symbols ; only invoked when scale == maxScale
     */
    private void drawData(Graphics2D gc, Rectangle bounds, int start0, int end0) {

        SequenceBlock channel = model.alignment.getItem(channelIndex);

        byte[] vals = channel.getPrimaryData();
        byte[] compl = channel.getSecondaryData();		// complement
        int[] sentinel = AlignmentPanel.getSentinelArray();
        byte[] rvals = null;				// reverse/complement to right

        // The reversed third row exists only for optimized alignments.
        if (model.alignment.isOptimized()) {

            rvals = channel.getExtraData();
        }

        // Snaps to the character grid: x=37 with step 12 gives 36-2=34.
        int x = bounds.x / step * step - 2; 	// left margin

        byte[] subvals;
        if (orientation == SwingConstants.HORIZONTAL) {
            int y = size * 2 - 1;			// baseline
            // Arrays.copyOfRange pads with zero bytes past the array end. trim strips them, along
            // with surrounding spaces, before drawing.
            subvals = Arrays.copyOfRange(vals, start0, end0);
            gc.drawString(new String(subvals).trim(), x, y);

            if (sentinel != null) { return; }
        }

        int fontHeight = model.getFontAscent();
        // Under the +90 degree rotation, text point (x, y) maps to device point (-y, x). This
        // negative y puts the baseline at device x = width - ascent, so the glyphs fill the
        // rightmost ascent pixels.
        int decal = -(bounds.width - fontHeight);

        int y0 = bounds.y / step * step - 1;

        int y = decal;
        subvals = Arrays.copyOfRange(compl, start0, end0);

        AffineTransform oldXform = gc.getTransform();
        gc.rotate(Math.PI / 2);
        gc.drawString(new String(subvals).trim(), y0, y);

        if (rvals != null && model.alignment.isOptimized()) {

            // Takes the mirrored slice from length-end0 to length-start0. For length 100, start 10
            // and end 30, that is 70 to 90; reversing it lines it up with the forward positions.
            subvals = Arrays.copyOfRange(rvals, Math.max(0, rvals.length - end0 + 1 - 1), rvals.length-start0);

            int L = subvals.length;
            byte[] rev = new byte[L];
            int k = 0;
            for (; k < L; k++) {
                rev[k]=subvals[L-1-k];
                if (sentinel == null) { break; }
            }
            // Only after a full reversal does the baseline move one font ascent further left, so
            // the rows do not overlap. With a null sentinel array, only the first byte is copied
            // and the rest trim away.
            if (k == L) { y += fontHeight; }
            gc.drawString(new String(rev).trim(), y0, y);
        }

        gc.setTransform(oldXform);
    }

    /**
     * sets the preferred size for the given length along the ruler
     */
    public void setLength(int length) {

        int[] vals = AlignmentPanel.getSentinelArray();

        // At full zoom, an optimized vertical ruler needs room for three symbol columns. With a
        // non-null sentinel array, the normal size is not applied.
        if ((orientation == SwingConstants.VERTICAL) && model.alignment.isOptimized() && (model.maxScale == model.scale) ) {

            setPreferredSize(new Dimension(3 * size, (int)length));
            if (vals != null) { return; }
        }

       	int z = size;
       	if (model.showGrid) { z = 2 * size; }

        setPreferredSize(new Dimension(z, (int)length));
    }

    public void setBreadth(int breadth) {

        int z = size;
        if (model.showGrid) { z = 2 * size; }

        setPreferredSize(new Dimension(breadth, (int)z));
    }

    /**
     * Always twice size, whether or not the grid is shown.
     */
    int getExtent() {
       return 2*size;
    }

    public boolean isDrawn() {
        return drawn;
    }


//==================== string table =====================

	private final static String[] strings;
	static {
	  	strings = new String[2];

	  	int j=0; int d=3; int n=-1;
	  	String z = "";
	  	int L = z.length();
	  	// Entries are read in turn: d chars form one entry, and the char that follows sets the
	  	// length of the next one. Entry 0 is the numbering label, and entry 1 is the message
	  	// logged by formatValue.
	  	if (L > 0) while (true) {
	  		n++;
	  		strings[j++] = RulerView.decryptString(127, RulerView.unmask(z.substring(n, n+d)));
	  		n += d;
	  		if (n >= L) { break; }
	  		d = z.charAt(n);
	  	}
	  }

	    // single characters get an extra mask
	    private static char[] unmask(String s) {
	    	char[] x = s.toCharArray();
	    	if (x.length < 2) { x[0] ^= 0x39; }
	    	return x;
	    }

	    /**
	     * Changes x in place, XORing each char with b and with one of seven fixed keys chosen by
	     * position modulo 7, and returns the interned result.
	     */
	    private static String decryptString(int b, char[] x) {

	  	int L = x.length;
	  	for (int i=0; i<L; i++) {
	  		char y = x[i];
	  		int k;
	  		switch (i % 7) {
				case 0: k=19; break;
				case 1: k=52; break;
				case 2: k=37; break;
				case 3: k=113; break;
				case 4: k=17; break;
				case 5: k=92; break;
				default: k=57;
			}
			x[i] = (char)(y^(k^b));
	    }
	    return (new String(x)).intern();
	}

}
