package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

/**
 * class that handles a vertical bar on a report panel with an associated
 * text label.
 *
 */

public abstract class LabelledBar implements Comparable {
//------------ constructor  -------------
    /**
     * order number used when sorting bars.
     */
    LabelledBar(final int order) {
        this.order = order;
    }

    /**
     * used to set color of associated labels as well
     */
    public void setColor(final Color color) {
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public void setLayout(
        final int leftMargin,
        final int rightMargin,
        final int maxLevels
    ) {
        level  = maxLevels;
        margin = leftMargin;
        extent = rightMargin;
    }

    public void setXPosition(final int pixel) {
        xPosition = pixel;
    }

    public int getXPosition() {
        return xPosition;
    }

    public int getOrder() {
        return order;
    }
//-------------------  draw related methods  -------------------
    /**
     *  draws a vertical track from the bottom margin up to the text label
     *  @param g2         graphics context
     *  @param minLabelHt  number of vertical pixels per character
     *  @param metrics    used to know font size
     */
    void drawTrack(
        final Graphics2D   g2,
        final Dimension    panelSize,
        final int          minLabelHt,
        final FontMetrics  metrics
    ) {
        boolean            startTop = false;
        boolean            endBot   = false;
        final int          zeroHt   = (panelSize.height - extent);
        final int          eps      = bottomOffset(panelSize.height);
        final int          textTop  = levelY(zeroHt, minLabelHt, level);

        g2.setPaint(color);
        g2.drawLine(xPosition, eps, xPosition, textTop);
        //  draw the feature's name in a box partly overwriting line
        drawText(metrics, textTop, minLabelHt, g2, startTop, endBot);
        g2.setPaint(Color.black);
    }

    public Rectangle drawLabel(
        final Graphics2D   g2,
        final FontMetrics  metrics,
        final int          minLabelHt,
        final int          zeroHt,
	final boolean      startTop,
	final boolean      endBot
    ) {
        final String  title = ReportPanel2.getTitle();
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON
        );
        if (startTop) {
            g2.setPaint(Color.RED);
	    if (title != null && endBot) {
		g2.setPaint(Color.BLUE);
	    }
	} else if (endBot) {
	    g2.setPaint(Color.BLUE);
	}
        final int textTop = levelY(zeroHt, minLabelHt, level);
	if (startTop) {
	    final Polygon p = new Polygon();
	    p.addPoint(xPosition, zeroHt);
	    p.addPoint(xPosition - 5, zeroHt - 8);
	    p.addPoint(xPosition + 5, zeroHt - 8);
	    g2.fill(p);
	    final Polygon poly = new Polygon();
	    poly.addPoint(xPosition - 2, zeroHt - 8);
	    poly.addPoint(xPosition + 2, zeroHt - 8);
	    poly.addPoint(xPosition + 2, textTop);
	    poly.addPoint(xPosition - 2, textTop);
	    g2.fill(poly);
	    if (title != null) {
		g2.drawLine(xPosition, zeroHt, xPosition, textTop);
	    }
	} else {
	    g2.drawLine(xPosition, zeroHt, xPosition, textTop);
	}
        //  draw the feature's name in a box partly obscuring line
        final Rectangle r = drawText(
            metrics, textTop, minLabelHt, g2, startTop, endBot
        );
        g2.setPaint(Color.black);        
        return r;
    }

    int bottomOffset(final int displayHeight) {
        return  (displayHeight - margin);
    }

    /**
     * @return value for (top) location of label
     */
    int levelY(final int zeroheight, final int minHt,
                            final int level
            ) {
	return (zeroheight - (level + 1) * minHt);
    }

    private Rectangle drawText(
        final FontMetrics  metrics,
        final int          textTop,
        final int          minLabelHt,
        final Graphics2D   g2,
	final boolean      startTop,
	final boolean      endBot
    ) {
        final String       text = getText();
        final String       title = ReportPanel2.getTitle();
        final int          width   = metrics.stringWidth(text);
        final Rectangle    r = new Rectangle(xPosition, textTop - minLabelHt,
                width, minLabelHt);

        g2.setPaint(Color.white);
        g2.fill(r);
	if (endBot) {
	    final RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(
		  xPosition - 3 + 1, textTop - minLabelHt - 3 - metrics.getDescent()/2,
		  width + 6, minLabelHt + 6, 10, 10);
	    if (startTop) {
		g2.setPaint(Color.red);
		if (title != null) {
		    g2.setPaint(Color.blue);
		}
	    } else {
		g2.setPaint(Color.blue);
	    }
	    g2.fill(roundRect);
	}
	if (startTop && (!endBot || title != null)) {
	    final RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(
		  xPosition - 3 + 1, textTop - minLabelHt - 3 - metrics.getDescent()/2,
		  width + 6, minLabelHt + 6, 10, 10);
	    g2.fill(roundRect);
	    g2.setPaint(Color.red);
	    final Stroke oldStroke = g2.getStroke();
	    g2.setStroke(new BasicStroke(3.0f));
	    g2.draw(roundRect);
	    g2.setStroke(oldStroke);
	}
        final int          textoff = (textTop - metrics.getDescent());
	if (endBot && title == null) {
	    g2.setPaint(Color.white);
	    g2.drawString(text, xPosition + 2, textoff);
	} else if (startTop) {
	    g2.setPaint(Color.red);
	    if (title != null) {
		g2.setPaint(color);
	    }
	    g2.drawString(text, xPosition + 2, textoff);
	} else {
	    g2.setPaint(color);
	    g2.drawString(text, xPosition + 2, textoff);
	}
        return r;
    }
//-------------------- label manipulation methods ----------------------
    public void setText(final String newLabel) {
        text = newLabel;
    }
//--------------------  basic methods --------------------
    /**
     *  orders items by order number
     */
    @Override
    public int compareTo(final Object object) {
	if (object instanceof LabelledBar) {
	    return order - ((LabelledBar)object).getOrder();
	}
        return 0;
    }
//--------------------  basic fields  --------------------
    /**
     * parm to allow items to be orderered.
     */
    private int order = 0;

    /**
     * x position at which the line is drawn
     */
    private  int xPosition = 0;

    /**
     *   info label comes from this string
     */
    private String text = "";

    /**
     * number of "levels" (ranks) of labels above a feature
     */
    private int level =   0;

    /**
     * offset from the bottom of the panel at which the track starts
     */
    private int margin =  10;

    /**
     * distance from baseline on which bottom of labels may rest
     */
    int extent = margin + 10;

    private Color color = Color.BLACK;
}
