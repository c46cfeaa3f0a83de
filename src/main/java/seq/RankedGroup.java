/*
 * Indexed group of int members, ordered so larger groups sort first.
 */
package seq;

import gnu.trove.list.array.TIntArrayList;

class RankedGroup implements Comparable<RankedGroup>
{
	int index;
	TIntArrayList members;
	
	public int size() { return members.size(); }
	
	public int compareTo(RankedGroup other)
	{
		// Reversed subtraction sorts by descending size: sizes 5 and 3 give -2, so 5 comes first.
		return other.size() - size();
	}
}
