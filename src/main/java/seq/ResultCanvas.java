package seq;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.Vector;

/**
 * A gel whose bands are picked with the mouse: a click on a band selects the stretch of the sequence its fragment
 * covers (a region's order is the first position of the fragment, its index the length); the band under the pointer
 * is named in the tooltip.
 */
class ResultCanvas extends GelResult {

	/** The band clicked last; null if none. */
	NamedRegion selectedRegion;

	/** The stretch of the sequence selected. */
	final Span selection = new Span();

	/** The stretch of the digested sequence picked on the gel. */
	class Span {
		private int start = -1;
		private int end = -1;

		void clear() {
			start = -1;
			end = -1;
		}

		/** Puts the end of the selection at the position; the start too unless extend is set. */
		void select(int position, boolean extend) {
			if (!extend || start < 0)
				start = position;
			end = position;
		}

		void select(int from, int to) {
			start = from;
			end = to;
			repaint();
		}

		int getStart() {
			return start;
		}

		int getEnd() {
			return end;
		}
	}

	ResultCanvas(CursorState2 range, StringKeyMap cuts, int length, boolean circular) {
		super(range, cuts, length, circular);
		SelectionMouseListener2 listener = new SelectionMouseListener2(this);
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	/** The bands that contain the point. */
	Vector<Region> hitTest(int x, int y) {
		Vector<Region> hits = new Vector<Region>();
		for (Iterator it = getBands().iterator(); it.hasNext();) {
			Region band = (Region) it.next();
			if (band.containsPoint(x, y))
				hits.add(band);
		}
		return hits;
	}

	/** Names the size of the band under the point in the tooltip. */
	void updateHover(int x, int y) {
		Vector<Region> hits = hitTest(x, y);
		Region band = hits.isEmpty() ? null : hits.elementAt(0);
		setToolTipText(band instanceof NamedRegion ? ((NamedRegion) band).getText() : null);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (selectedRegion == null)
			return;
		g.setColor(Color.yellow);
		g.drawRect(selectedRegion.getX(), selectedRegion.getY() - 1, cellWidth() - 1, cellHeight() + 1);
	}
}
