package seq;

import java.awt.Dimension;
import java.awt.Graphics;

/** A chart drawn on a canvas; it can tell which of its regions lies under a point. */
public abstract class ChartBase {

	/** The region at (x, y), y counted from the top of the view scrolled by vertOffset; null if none. */
	public abstract HitRegion hitTest(int x, int y, int vertOffset);

	protected abstract void drawChart(ChartModel model, ChartOptions options, Dimension size, Graphics g);
}
