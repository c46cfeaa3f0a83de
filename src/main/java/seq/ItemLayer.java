package seq;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;

import seq.app.Application;

/**
 * A segment view that lays out its features and paints them, recording where each one was drawn.
 */
public class ItemLayer extends SegmentView
{
	public ItemLayer(Sequence ps)
	{ super(ps); }

	private static final String[] strings = loadStrings();

	/**
	 * Builds the features shown by this layer. A feature is kept only if its raw range
	 * can still be reserved.
	 *
	 * @param psb the sequence
	 */
	@Override
	FeatureList loadSegments(Sequence psb)
	{
		FeatureList fl = new FeatureList();

		int[] re = SequenceViewPanel2.getMarker();

		FeatureList ll = super.buildSegments(psb);

		if (ll != null && ll.count() > 0) {

			FeatureList bl = ll.ofType((strings[1]));

			RangeSet rangeSet = new RangeSet(psb.getLength());

			Iterator fe = bl.iterator();
			boolean keepFollowing = false;
			boolean pending = false;

			// The features picked out first reserve their ranges before all others.
			while (fe.hasNext()) {
				SequenceFeature sraw = (SequenceFeature)fe.next();

				keepFollowing = rangeSet.reserve(sraw.getRawStart(), sraw.getRawEnd());

				if (re != null) {
					pending = true;
					break;
				}

				if (keepFollowing) fl.addFeature(sraw);
			}

			if (!pending) fe = ll.iterator();

			// Then every feature is offered the ranges that are left.
			while (true) {
				if (!pending) keepFollowing = fe.hasNext();

				if (!keepFollowing) break;

				SequenceFeature sraw = (SequenceFeature)fe.next();

				if (rangeSet.reserve(sraw.getRawStart(), sraw.getRawEnd())) fl.addFeature(sraw);

				if (re != null) break;

				pending = false;
			}
		}

		return fl;
	}

	/**
	 * Paints the segments and records the area each one was drawn to.
	 *
	 * @param g the graphics to paint to
	 * @param x the left of the area to paint
	 * @param y the top of the area to paint
	 * @param w the width of the area to paint
	 * @param h the height of the area to paint
	 * @param slotW the horizontal scale
	 * @param lw the line width
	 * @param highlights the features drawn highlighted, may be null
	 * @param searchHit the feature drawn as selected unless the view is locked
	 */
	public void paintItems(Graphics2D g, int x, int y, int w, int h, double slotW, int lw, FeatureList highlights, SequenceFeature searchHit)
	{
		boolean found, selected;
		int[] re = SequenceViewPanel2.getMarker();

		if (segments == null || segments.isEmpty()) return;

		try {
			for (SequenceFeature s : segments) {
				if (re != null) return;
				found = highlights != null && highlights.overlaps(s);
				selected = !locked && s.sameAs(searchHit);
				Rectangle rect = RendererFactory.rendererFor(s, 0).draw(s, found, selected, source.isReverse(), null, g, x, y, w, h, slotW, lw, lanes);
				hits.add(rect, s);
			}
		}
		catch (Exception e) { Application.reportError(e, strings[0], null); }
	}

	private static char[] unmask(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] = (char)(c[0] ^ 0x07);
		return c;
	}

	private static String decode(int key, char[] cArray) {
		int len = cArray.length, pos = 0;
		while (len > pos) {
			switch (pos % 7) {
				case 0 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x40); break;
				case 1 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x7A); break;
				case 2 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x66); break;
				case 3 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x0E); break;
				case 4 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x09); break;
				case 5 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x0F); break;
				default : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x07); break;
			}
			++pos;
		}
		return new String(cArray).intern();
	}

	/** Unpacks the string table; every chunk after the first is preceded by its length. */
	private static String[] loadStrings() {
		String packed = "";
		int len = "".length();
		int block = 28, keyIndex = -1, idx = 0;
		String[] tempItems = new String[2];
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(126, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}
		return tempItems;
	}
}
