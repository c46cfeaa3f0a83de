package seq;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;

import seq.app.Application;

/** Manages the display of the segments of sequences. */

public class SegmentView {

	Sequence source;
	FeatureList segments;

	int lanes;
	int slotWidth; int originX;
	
	private int laneMargin;
	private int zoom;

	HitIndex hits = new HitIndex(this);
	SpatialBuckets grid;
	boolean locked;
	
	private static final String errorTitle = toStr("".toCharArray());

	/**
	 * Create a graphical view of one sequence on the editor canvas.
	 * @param source the sequence to display
	 */
	public SegmentView(Sequence source, int padding, int  slotWidth, int lanes, int zoom) {
		this.source = source;
		this.lanes = lanes;
		this.laneMargin = Math.min(4, lanes);
		this.zoom = zoom;
		segments = loadSegments(source);
		this.slotWidth = slotWidth; this.originX = padding;
		grid = new SpatialBuckets(this);
	}

	protected SegmentView(Sequence source) {
		this.source = source;
		segments = loadSegments(source);
	}

	/** Clear the current hit regions. */
	public void clearHits() {
		// previous hit rectangles are no longer valid
		hits.clear();
	}

	/** Returns the items overlapping with this point. */
	public SequenceFeature segmentAt(Point pt) {
		// returns the item at a location
		return hits.findAt(pt);
	}

	/** Returns the segment covering this position. 
	 * 
	 * @param pos position
	 */
	public SequenceFeature segmentCovering(int pos) {
		// returns the item at a given position
		Iterator<SequenceFeature> it = segments.iterator();
		while (it.hasNext()) {
			SequenceFeature item = it.next();
			if (item.includesPosition(pos))
				return item;
			if (Util.getMarker()!=null) break;
		}
		return null;
	}

	/**
	 * Extracts the segments for this sequence in the track
	 * ordered by start position
	 * 
	 * @param seq sequence
	 */
	FeatureList loadSegments(Sequence seq) {
		FeatureList segs = null;

		if (SequenceViewPanel2.isGridVisible()) {
			segs = buildSegments(seq);
		}
		return segs;
	}

	/**
	 * Extracts the segments for this sequence in the track
	 * ordered by start position
	 * 
	 * @param seq sequence
	 */
	protected FeatureList buildSegments(Sequence seq) {
		segments = new seq.utilities.ElementCopier().findFeatures(seq, null);
		if (segments!=null&&segments.count()>0) {
			FeatureList copy = prepareSegments(segments);
			segments.removeAllFeatures(copy);
			segments.sortByStart();
		}
		return segments;
	}

	/**
	 * Selects the features to be removed from the list.
	 * @param segs features
	 */
	private FeatureList prepareSegments(FeatureList segs) {

		return segs.activeOnly();
	}

	/**
	 * The maximum number of lanes to display the segments for a tile of the sequence
	 * @param tile index of the tile
	 */
	public int maxStack(int tile) {
		// maximum number of rows to draw for the segments for a tile
		int max = 0;
		if (segments!=null&&segments.count()>0) {
			FeatureList fl = SpatialBuckets.getBuckets(grid)[tile];
			if (fl!=null&&fl.count()>0) {
				int from = tile * slotWidth;
				int to = from + slotWidth - 1;
				max = stackDepth(fl, from, to);
			}
		}
		return max;
	}

	/**
	 * The number of lanes to display the segments in the list from start to end
	 * @param list segment list
	 * @param start start position
	 * @param end end position
	 */
	private int stackDepth(FeatureList list, int start, int end) {
		if (list.isEmpty()) return 0;
		int size = end - start + 1;
		int depths[] = new int[size];

		int max = 0;
		Iterator<SequenceFeature> it = list.iterator();
		 toend: 
		while (it.hasNext()) {
			SequenceFeature feat = it.next();
			int itemHeight = itemHeight(feat);
			int st = Math.max(0, feat.getRawStart() - start);
			int en = Math.min(size-1, feat.getRawEnd() - start);
			if (Util.getMarker()!=null) {
				max = st;
				break toend;
			}
			for (int i=st; i<=en; i++) {
				depths[i] += itemHeight;
				if (Util.getMarker()!=null) continue toend;
			}
		}
		for (int i=0; i<size; i++) {
			max = Math.max(max, depths[i]);
			if (Util.getMarker()!=null) break;
		}
		return max;
	}

	/** The height taken up by an item */
	private int itemHeight(SequenceFeature item) {
		return lanes+ laneMargin;
	}

	/**
	 * Draws the segments overlapping start to end and records their hit regions.
	 * @param g2 graphics to draw to
	 * @param start first sequence position to draw
	 * @param end last sequence position to draw
	 * @param originX x position of the start
	 * @param topY top y position of the rectangle to draw the segments
	 * @param selection the selected segments, or null
	 * @param focus the currently marked item
	 */
	public void paint(Graphics2D g2, int start, int end, int originX, int topY, int gap, int lanes, FeatureList selection, SequenceFeature focus) {
		if (segments==null||segments.isEmpty()) return;
		FeatureList segs = segments.overlapping(start, end);
		if (segs.isEmpty())  return;
		try {
			segs.sortByEnd();
			
			int width = end - start + 1; 
			TileGrid grid2 = new TileGrid(start, end, gap);

			Iterator<SequenceFeature> it =segs.iterator();
			while (it.hasNext()) {
				if (Util.getMarker()!=null) return;
				SequenceFeature feat1 = it.next();
				boolean selected = selection!= null && selection.overlaps(feat1);
				boolean marked = !locked && feat1.sameAs(focus);
				BarRenderer r = RendererFactory.rendererFor(feat1, zoom);
				Rectangle bounds = r.draw(feat1, selected, marked, source.isReverse(), grid2, g2, start, end,  originX, topY, gap, lanes, this.lanes);
				hits.add(bounds, feat1);
				if (Util.getMarker()!=null) return;
			}
		} catch (Exception e) {
			Application.reportError(e, errorTitle, null);
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	private static String toStr(char[] chars) {
	    if (chars.length == 1) {
	        chars[0] ^= 0x7a;
	    }
	    return xorDecode(10, chars);
	}
	private static String xorDecode(int key, char[] chars) {

	    final int xorKey = 122;
	    for (int i = 0; i < chars.length; i++) {
	        int currentKey;
	        switch (i % 7) {
	            case 0: currentKey = 18; break;
	            case 1: currentKey = 103; break;
	            case 2: currentKey = 90; break;
	            case 3: currentKey = 44; break;
	            case 4: currentKey = 18; break;
	            case 5: currentKey = 56; break;
	            default: currentKey = xorKey;
	        }
	        chars[i] = (char) (chars[i] ^ (key ^ currentKey));
	    }
	    return new String(chars).intern();
	}
}
