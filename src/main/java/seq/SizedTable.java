/*
 * Hashtable of CacheEntry2 values tied to an AlignmentThread owner, with creation and access
 * times, that reports one entry's size or a total data size.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;

class SizedTable extends Hashtable
{
    long createdTime = 0;
    long accessedTime = 0;
    final AlignmentThread owner;
    
    SizedTable(AlignmentThread owner)
    {
	this.owner = owner;
    }
    
    /**
     * Takes whichever value the iterator yields first, in no set order; returns 0 when the table
     * is empty.
     */
    int firstEntrySize()
    {
	Iterator it = values().iterator();
	if (it.hasNext())
	    return CacheEntry2.getSize((CacheEntry2) it.next());
	else
	    return 0;
    }

	/**
	 * Sums in an int, so a very large total can overflow.
	 */
	int totalEntrySize() {
		String state = Environment2.getState();
		int total = 0;
		for (Iterator iterator = values().iterator(); iterator.hasNext();) {
			CacheEntry2 entry = (CacheEntry2) iterator.next();
			int sum = total + CacheEntry2.getDataSize(entry);
			if (state == null)
				return sum;
			total = sum;
		}
		return total;
	}

}
