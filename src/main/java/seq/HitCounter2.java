package seq;

import java.util.Enumeration;
import java.util.Hashtable;

import seq.app.AlignIRApp;

/**
 * <code>HitCounter2</code> is an {@link Hashtable}
 * whose keys are {@link Sequence2} objects and whose
 * values are {@link Integer} objects that record the count
 * of each distinct {@link Sequence2}, together with a
 * running total of all recorded reads.
 */
class HitCounter2 extends Hashtable
{

	final PlaybackBuffer owner;
	boolean useWeights = AlignIRApp.getInstance().isWeighted();
	int total;

	HitCounter2(PlaybackBuffer owner)
	{
		super();
		this.owner = owner;
	}

	private void recordIfEligible(Sequence2 obs)
	{
		if (useWeights == false
			|| obs.isEligible() == true) {
			incrementCount(obs);
			return;
		}
		total++;
	}

	private void incrementCount(Sequence2 obs)
	{
		total++;
		Integer count = (Integer) get(obs);
		if (count == null) {
			count = new Integer(1);
			put(obs, count);
			return;
		}
		count = new Integer(count.intValue() + 1);
		put(obs, count);
	}

	public int totalCount()
	{
		Enumeration readIterator = keys();
		int limitDepth = AlignIRApp.getInstance().getLimitDepth();
		int total = 0;
		while (readIterator.hasMoreElements()) {
			Sequence2 read = (Sequence2) readIterator.nextElement();
			int value = (Integer) get(read);
			boolean truncatable = useWeights == true
				&& read.isTruncatable() == true;
			if (truncatable && value > limitDepth)
				total += limitDepth;
			else total += value;
		}
		return total;
	}

	static void incrementFor(HitCounter2 obj, Sequence2 shortread)
	{
		obj.incrementCount(shortread);
	}

	static void recordFor(HitCounter2 obj, Sequence2 read)
	{
		obj.recordIfEligible(read);
	}
}
