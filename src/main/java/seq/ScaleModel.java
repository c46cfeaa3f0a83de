package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * The horizontal scale at the bottom of a sequence panel: a line across the width left between the
 * margins, on which a shown range can be marked. Positions are mapped onto the usable width.
 */
class ScaleModel {
	/** The room left of the scale for the labels, and right of it. */
	int leftMargin = 10;
	int rightMargin = 10;
	/** The distance of the scale line from the bottom of the panel. */
	int bottomMargin = 4;
	/** The height of the band (above the line) that belongs to the scale. */
	private final int band = 8;

	/** Sets the left margin to the widest label plus the indent of the panel's level. */
	void setOffsets(int labelWidth, int indent) {
		leftMargin = 10 + labelWidth + indent;
	}

	int usableWidth(int width) {
		return Math.max(0, width - leftMargin - rightMargin);
	}

	private int lineY(Dimension size) {
		return size.height - bottomMargin;
	}

	void draw(Graphics2D g2, Dimension size) {
		int y = lineY(size);
		g2.setPaint(Color.black);
		g2.drawLine(leftMargin, y, leftMargin + usableWidth(size.width), y);
	}

	/** Draws the scale with the range from x-position b to e (exclusive) marked by a thick line. */
	void drawRange(Graphics2D g2, Dimension size, int b, int e) {
		draw(g2, size);
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(3));
		int y = lineY(size);
		g2.drawLine(Math.max(b, leftMargin), y, Math.min(e, leftMargin + usableWidth(size.width)), y);
		g2.setStroke(old);
	}

	/** True when the point lies on the scale's band. */
	boolean contains(Point p, Dimension size) {
		int y = lineY(size);
		return p.x >= leftMargin && p.x <= leftMargin + usableWidth(size.width) && p.y >= y - band && p.y <= y + bottomMargin;
	}
}
