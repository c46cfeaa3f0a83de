/*
 * Indexes a view's segments by position: there are originX buckets, each a FeatureList, and each
 * segment is added to every bucket its raw start-to-end range touches. If the view has no
 * segments, the bucket slots stay null.
 */
package seq;

/**
 * Sorts the segments of a view into buckets of slotWidth raw positions each.
 */
class SpatialBuckets
{
	private FeatureList[] buckets;

	final SegmentView owner;

	SpatialBuckets(SegmentView imap)
	{
		int[] re = SequenceViewPanel2.getMarker();

		owner = imap;

		buckets = new FeatureList[imap.originX];

		if (imap.segments != null) {
			for (int j = 0; j < imap.originX; j++) {
				buckets[j] = new FeatureList();

				if (re != null) return;
			}

			for (SequenceFeature s : imap.segments)
			{
				insert(s);

				if (re != null) break;
			}
		}
	}

	private void insert(SequenceFeature s)
	{
		int[] re = SequenceViewPanel2.getMarker();
		// The bucket index is the raw position divided by slotWidth. With slotWidth 10, a segment
		// from 25 to 41 goes into buckets 2, 3 and 4.
		int sr = s.getRawStart() / owner.slotWidth;
		int er = s.getRawEnd() / owner.slotWidth;

		for (int i = sr; i <= er; i++)
		{
			buckets[i].add(s);

			if (re != null) break;
		}
	}

	SpatialBuckets(SegmentView imap, SpatialBucketsTag tag)
	{
		this(imap);
	}

	static FeatureList[] getBuckets(SpatialBuckets sb)
	{
		return sb.buckets;
	}
}
