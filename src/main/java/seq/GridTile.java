/*
 * Tracks which cells of one tile are still free, as a list of spans. TileGrid calls covers to test
 * a point and markCell to claim it, and both scale the coordinates through the grid first.
 */
package seq;

import java.util.ArrayList;

/**
 * A tile of a TileGrid, keeping the spans that are still free.
 */
class GridTile
{
	/**
	 * Free spans. The list starts as one span built from the scaled tile width and height; marking
	 * a cell then shrinks, removes or splits spans.
	 */
	private ArrayList<Span> spans;

	final TileGrid grid;

	private GridTile(TileGrid sg, int ntw, int nth)
	{
		grid = sg;

		spans = new ArrayList<Span>();

		spans.add(new Span(sg, sg.scaled(ntw), sg.scaled(nth)));
	}

	boolean covers(int easting, int northing)
	{
		return spanAt(grid.scaled(easting), grid.scaled(northing)) != null;
	}

	private Span spanAt(int easting, int northing)
	{
		int[] re = SequenceViewPanel2.getMarker();

		for (Span s : spans) {
			if(Span.coversIn(s, easting, northing))
				return s;

			if (re != null) break;
		}

		return null;
	}

	public void markCell(int easting, int northing)
	{
		int[] re = SequenceViewPanel2.getMarker();

		int xx = grid.scaled(easting);
		int yy = grid.scaled(northing);

		Span sp = spanAt(xx, yy);

		// A point that equals the span's bounds exactly uses the whole span, so the span is
		// dropped instead of being split.
		if(xx == sp.start && yy == sp.end)
		{
			spans.remove(sp);
			if (re == null) return;
		}

		Span ns = sp.splitAt(xx, yy);

		if(ns != null) spans.add(ns);
	}

	public int size()
	{
		return spans.size();
	}

	GridTile(TileGrid sg, int ntw, int nth, GridTileTag tag)
	{
		this(sg, ntw, nth);
	}

	static ArrayList spansOf(GridTile tile)
	{
		return tile.spans;
	}

}
