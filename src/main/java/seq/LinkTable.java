/*
 * Stores reader links both ways in one hash table, so looking up either reader gives its partner.
 * The table is created on the first link. size counts both directions, so one link reports 2.
 * Enumeration is handed to a RibPairEnumerator over this table.
 */
package seq;

import java.util.Enumeration;
import java.util.Hashtable;

/** Symmetric table of linked readers. */

public class LinkTable
{

	Hashtable<SequenceReader, SequenceReader> links;

	public void link(SequenceReader a, SequenceReader b)
	{
		if (links == null)
		{
			links = new Hashtable<SequenceReader, SequenceReader>(20000);
		}
		// Relinking a reader overwrites its earlier partner, but the old partner's entry still
		// points back to it.
		links.put(a, b);
		links.put(b, a);		
	}

	public int size()
	{
	    return ((links == null) ? 0 : links.size());
	}
	public Enumeration<RibPair> enumerateLinks()
	{
		return new RibPairEnumerator(this, null);
	}

}
