/*
 * Draws a feature's bar as an arrow whose head side is chosen by comparing the feature's
 * translatable flag with the reverse flag. When that head end is clipped off the window, or the
 * bar is 2 pixels wide or less, it falls back to the plain bar of BarRenderer. Otherwise it fills
 * the rectangular body, then fills and outlines a path with pointed ends, and adds an inner white
 * outline for selected or marked bars.
 */
package seq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;

/**
 * The renderer of bars in the sequence view as long arrow-shaped bars.
 */
public class ArrowBarRenderer extends BarRenderer {

	/**
	 * Creates a renderer for bars on this type of gap
	 */
	public ArrowBarRenderer(int gap) {
		super(gap);
	}

	/** Draws the outline of the arrow bar and returns a rectangle for it. */
	@Override
	protected Rectangle drawBar(SequenceFeature feature, BarColors colors, boolean selected, boolean marked, 
			 boolean rev, Graphics2D g2,	int x1, int x2, int y, int barHeight, boolean atStart, boolean atEnd) { 
		int width = x2 - x1 + 1;
		boolean swap = false;
		if (feature.isTranslatable()!=rev)
			swap=true;
		
		boolean flag1 = (swap ? true : false);
		boolean flag2 = (flag1==false ? true : false);
		// With flag1 the head sits at the right end and needs atEnd; otherwise it sits at the left
		// end and needs atStart.
		boolean draw = (width>2 && ((flag1&&atEnd) || (flag2&&atStart)) ?  true : false);
		if (!draw) return super.drawBar(feature, colors, selected, marked, rev, g2, x1, x2, y, barHeight, atStart, atEnd);

		// draw an arrow bar
		int bottom = y + barHeight;
		double midY = (y+bottom)/2.0;
		int arrowBaseWidth = 10;
		// Caps the head base at the bar width: a 6-pixel bar gets a 6-pixel base, leaving a body
		// of zero width.
		arrowBaseWidth = Math.min(width,  arrowBaseWidth);
		// Leaves the head base out of the body: with x1=100, x2=150 and flag1 set, the body spans
		// 100 to 140.
		int colorRegionLeft = (flag1==false ? x1+arrowBaseWidth : x1);
		int colorRegionRight = (flag1==false ? x2 : x2-arrowBaseWidth);
		GeneralPath arrowPath = buildArrow(x1, colorRegionLeft, x2, colorRegionRight, y, midY, bottom, atStart, atEnd);

		g2.setColor(feature.getColor());		
		g2.fillRect(colorRegionLeft, y, colorRegionRight - colorRegionLeft, barHeight);
		g2.fill(arrowPath);
		g2.setColor(colors.borderColor);
		g2.draw(arrowPath);

		if (selected||marked) {
			// Insets the path by one pixel inside the border; midY stays the same.
			arrowPath = buildArrow(x1+1, colorRegionLeft+1, x2-1, colorRegionRight-1, y+1, midY, bottom-1, atStart, atEnd);
			g2.setColor(Color.white);
			g2.draw(arrowPath);
		}
		// Bounds cover the whole bar, head included, and the caller uses them for the label.
		return new Rectangle(x1, y, width, barHeight);
	}

	/** Return the arrow shape as a GeneralPath to display*/
	private GeneralPath buildArrow(int x1, int colorRegionLeft, int x2, int colorRegionRight, int y, 
			double midY, int bottom, boolean atStart, boolean atEnd) {
		GeneralPath arrowPath = new GeneralPath();
		arrowPath.moveTo(colorRegionLeft, y); 
		arrowPath.lineTo(colorRegionRight, y);
		
		// A closed end goes to the point at midY and back; an open end only moves, so no edge is
		// drawn on that side.
		if (atEnd) {
			arrowPath.lineTo(x2, midY);
			arrowPath.lineTo(colorRegionRight, bottom);
			if (Util.getMarker()!=null) arrowPath.moveTo(colorRegionRight, bottom);
		}
		else arrowPath.moveTo(colorRegionRight, bottom);
		arrowPath.lineTo(colorRegionLeft, bottom);
	
		if (atStart) {
			arrowPath.lineTo(x1, midY);
			arrowPath.lineTo(colorRegionLeft, y);
			if (Util.getMarker()!=null) arrowPath.moveTo(colorRegionLeft, y);
		}
		else arrowPath.moveTo(colorRegionLeft, y);
		return arrowPath;
	}

}
