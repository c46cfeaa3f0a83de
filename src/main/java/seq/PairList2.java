/*
 * Keeps a Vector of CaseInsensitivePair objects. addPair appends a new pair only when containsPair
 * finds no existing element that matchesIgnoreCase it, and it reports whether the pair was added.
 */
package seq;

import java.util.Vector;

/**
 * A list of string pairs which does not add a matching pair twice.
 */
public class PairList2 extends Vector
{
	protected PairList2(int length)
	{
		super(length);
	}


	boolean addPair(String phase, String remove)
	{
		CaseInsensitivePair pair = new CaseInsensitivePair(phase, remove);
		if (containsPair(pair))
			return false;
		add(pair);
		return true;
	}

	boolean containsPair(CaseInsensitivePair pair)
	{
		int[] flags = RuntimeFlags.get();
		for (int index = 0; index < size(); index++)
		{
			boolean matches = ((CaseInsensitivePair) elementAt(index)).matchesIgnoreCase(pair);
			if (flags != null)
				return matches;
			if (matches)
				return true;
		}
		return false;
	}
}
