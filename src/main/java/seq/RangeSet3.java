package seq;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A data structure for specifying a collection of non-overlapping continuous
 * intervals of integers.
 */
class RangeSet3
{
	/**
	 * Collection of Range instances.
	 */
	private Vector ranges;
	private char pairSeparator;
	private char rangeSeparator;
	private final Sequence2 owner;
	private static final String featureKey = decodeString(11,
			prepareKey(""));
	
	/**
	 * Empty constructor that requires a pointer to a Sequence.
	 * 
	 * @param owner
	 *            Sequence object which owns this RangeSet instance.
	 */
	private RangeSet3(Sequence2 owner)
	{
		this.owner = owner;
		pairSeparator = ',';
		rangeSeparator = ';';
	}
	
	/**
	 * Constructor that takes in a String containing encoded range information.
	 * 
	 * @param owner
	 *            Sequence object which owns this RangeSet instance.
	 * @param value
	 *            String containing range information
	 */
	public RangeSet3(Sequence2 owner, String value)
	{
		this.owner = owner;
		pairSeparator = ',';
		rangeSeparator = ';';
		StringTokenizer st1 = new StringTokenizer(value, "" + rangeSeparator);
		this.ranges = new Vector(st1.countTokens());
		while (st1.hasMoreTokens())
		{
			String range = st1.nextToken();
			StringTokenizer st2 = new StringTokenizer(range, "" + pairSeparator);
			int start = Integer.parseInt(st2.nextToken());
			int end = Integer.parseInt(st2.nextToken());
			Range r = new Range(owner, start, end, null);
			this.ranges.add(r);
		}
	}
	
	/**
	 * Serializes the RangeSet into a string. The result can fed back into the
	 * constructor to restore this RangeSet instance
	 * 
	 * @return Compact String representation of the RangeSet.
	 */
	public String serialize()
	{
		if (ranges == null || ranges.isEmpty())
			return null;
		StringBuffer temp = new StringBuffer();
		Enumeration en = ranges.elements();
		while (en.hasMoreElements())
		{
			Range r = (Range) en.nextElement();
			temp.append(r.start);
			temp.append(pairSeparator);
			temp.append(r.end);
			if (en.hasMoreElements())
				temp.append(rangeSeparator);
		}
		return new String(temp);
	}
	
	/**
	 * Add Range to current RangeSet.
	 * 
	 * @param start
	 *            start value
	 * @param end
	 *            end value
	 */
	private void addRange(int start, int end)
	{
		Range r = null;
		if (start > end)
			r = new Range(owner, end, start, null);
		else
			r = new Range(owner, start, end, null);
		if (this.ranges == null)
		{
			this.ranges = new Vector();
		}
		boolean added = false;
		Enumeration en = this.ranges.elements();
		while (en.hasMoreElements())
		{
			Range newRange = (Range) en.nextElement();
			boolean test = newRange.overlaps(r);
			if (test)
			{
				added = true;
				newRange.mergeWith(r);
				// only the first overlapping range is merged
				break;
			}
		}
		if (!added)
			this.ranges.add(r);
	}
	
	/**
	 * Remove Range from RangeSet
	 * 
	 * @param start
	 *            start value
	 * @param end
	 *            end value
	 */
	public void removeRange(int start, int end)
	{
		Range r = null;
		if (start > end)
			r = new Range(owner, end, start, null);
		else
			r = new Range(owner, start, end, null);
		Vector rangeAdds = new Vector();
		for (Iterator ri = ranges.iterator(); ri.hasNext();)
		{
			Range existing = (Range) ri.next();
			if (r.contains(existing))
			{
				ri.remove();
			}
			else if (r.containsStart(existing))
			{
				existing.start = r.end + 1;
			}
			else if (r.containsEnd(existing))
			{
				existing.end = r.start - 1;
			}
			else if (existing.contains(r))
			{
				// split the existing range around the removed one
				int mid = existing.end;
				existing.end = r.start - 1;
				Range open = new Range(owner, r.end + 1, mid, null);
				rangeAdds.add(open);
			}
		}
		if (!rangeAdds.isEmpty())
			ranges.addAll(rangeAdds);
	}
	
	/**
	 * Check if a value lines within one of the ranges
	 * 
	 * @param test
	 *            value to look for
	 * @return boolean true if the value is within one of the ranges
	 */
	public boolean contains(int test)
	{
		if (this.ranges == null)
		{
			return false;
		}
		Enumeration en = ranges.elements();
		while (en.hasMoreElements())
		{
			if (Range.containsPointOf((Range) en.nextElement(), test))
				return true;
		}
		return false;
	}
	
	/**
	 * Applies swapMirrored to every Range in the set.
	 */
	public void clear()
	{
		if (ranges == null)
			return;
		Enumeration en = ranges.elements();
		while (en.hasMoreElements())
		{
			Range r = (Range) en.nextElement();
			r.swapMirrored();
		}
	}
	
	/**
	 * Is RangeSet empty?
	 * 
	 * @return true if RangeSet has no Ranges
	 */
	public boolean isEmpty()
	{
		return (ranges == null || ranges.isEmpty());
	}
	
	/**
	 * Converts this RangeSet to a <code>FeatureList</code> object full of
	 * SequenceFeatures.
	 * 
	 * @return FeatureList with one SequenceFeature per Range.
	 */
	private FeatureList toFeatureList()
	{
		if (isEmpty())
			return new FeatureList();
		FeatureList result = new FeatureList(ranges.size());
		for (int r = 0; r < ranges.size(); r++)
		{
			Range range = (Range) ranges.elementAt(r);
			SequenceFeature sf = OpbFactory.newOpb(featureKey,
					owner);
			sf.setRawStart(range.start);
			sf.setRawEnd(range.end);
			result.addFeature(sf);
		}
		return result;
	}
	
	/**
	 * Initializes the ranges from a FeatureList.
	 */
	private void setFeatures(FeatureList vup)
	{
		ranges = toRanges(vup);
	}
	
	/**
	 * A utility method to convert FeatureList objects to ranges.
	 * 
	 * @param fl
	 *            FeatureList of SequenceFeature objects assumed to define
	 *            ranges.
	 * @return Vector of Range objects.
	 */
	private Vector toRanges(FeatureList fl)
	{
		if (fl == null || fl.count() < 1)
			return null;
		Vector ranges = new Vector(fl.count());
		Enumeration en = fl.elements();
		while (en.hasMoreElements())
		{
			SequenceFeature sf = (SequenceFeature) en.nextElement();
			Range range = new Range(owner, sf.getRawStart(), sf.getRawEnd(), null);
			ranges.add(range);
		}
		return ranges;
	}
	
	/**
	 * Adds the ranges of a FeatureList to the current ranges.
	 */
	public void addFeatures(FeatureList vup)
	{
		Vector newRanges = toRanges(vup);
		if (newRanges != null && newRanges.size() > 0)
		{
			if (ranges == null)
				ranges = newRanges;
			else
				ranges.addAll(newRanges);
		}
	}
	
	/**
	 * Package-level constructor giving access to the private one.
	 */
	RangeSet3(Sequence2 owner, ConstructorTag2 tag)
	{
		this(owner);
	}
	
	/**
	 * A "friend" method that allows adding private ranges to a RangeSet.
	 * 
	 * @param rs
	 *            The RangeSet to add ranges to.
	 * @param start
	 *            The start of the range to add.
	 * @param end
	 *            The end of the range to add.
	 */
	static void addRangeTo(RangeSet3 rs, int start, int end)
	{
		rs.addRange(start, end);
	}
	
	/**
	 * A "friend" method that gives out the private FeatureList representing
	 * the ranges.
	 * 
	 * @param rs
	 *            The RangeSet to convert to a FeatureList.
	 * @return A FeatureList containing every Range in a set as a
	 *         SequenceFeature.
	 */
	static FeatureList featuresOf(RangeSet3 rs)
	{
		return rs.toFeatureList();
	}
	
	/**
	 * A "friend" method that sets the ranges of a RangeSet from a FeatureList.
	 * 
	 * @param rs
	 *            The RangeSet to set a FeatureList for.
	 * @param fl
	 *            The FeatureList to add to the RangeSet.
	 */
	static void setFeaturesOf(RangeSet3 rs, FeatureList fl)
	{
		rs.setFeatures(fl);
	}
	private static char[] prepareKey(String prepared) 
	{
		char[] text = prepared.toCharArray();
		if(text.length == 1)
			text[0] ^= 126;
		return text;
	}
	
	private static String decodeString(int key, char[] text) 
	{
		for(int test = 0; test < text.length; test++)
		{
			switch(test % 7)
			{
		
				case 0:
					text[test] ^= key ^ 10;
					break;
		
				case 1:
					text[test] ^= key ^ 60;
					break;
		
				case 2:
					text[test] ^= key ^ 49;
					break;
		
				case 3:
					text[test] ^= key ^ 16;
					break;
		
				case 4:
					text[test] ^= key ^ 16;
					break;
		
				case 5:
					text[test] ^= key ^ 103;
					break;
		
				default:
					text[test] ^= key ^ 126;
					break;
			}
		}
		return new String(text).intern();
	}
}
