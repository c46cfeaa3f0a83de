/*
 * RankedGroup variant whose size is a stored count, not a member list size.
 */
package seq;

class CountedGroup extends RankedGroup
{
	int fixedSize;
	
	CountedGroup(int index, int fixedSize)
	{
		this.index = index;
		this.fixedSize = fixedSize;
	}
	
	public int size() { return fixedSize; }
}
