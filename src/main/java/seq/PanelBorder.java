package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/** Draws the lowered edge of a status panel in the shades of its background. */
final class PanelBorder {

	private PanelBorder() {
	}

	static void border(Graphics g, Dimension size, Color background) {
		Color old = g.getColor();
		int right = size.width - 1;
		int bottom = size.height - 1;
		g.setColor(background.darker());
		g.drawLine(0, 0, right, 0);
		g.drawLine(0, 0, 0, bottom);
		g.setColor(background.brighter());
		g.drawLine(0, bottom, right, bottom);
		g.drawLine(right, 0, right, bottom);
		g.setColor(old);
	}
}
