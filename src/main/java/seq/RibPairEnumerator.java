/*
 * Enumerates a LinkTable's links map as RibPair objects, pairing each key with its current value.
 * A table whose links is null gives an empty enumeration.
 */
package seq;

import java.util.Enumeration;

class RibPairEnumerator implements Enumeration<RibPair> {

	final LinkTable table;
	Enumeration keys;
	
	private RibPairEnumerator(LinkTable table){
		
		this.table = table;
		this.keys = null;
		
		if(this.table.links!= null){
			
			keys = this.table.links.keys();
		}
						
	}
	
	@Override
	public boolean hasMoreElements() {
		
		if(keys==null)
			return false;
		else
			return keys.hasMoreElements();
	}

	@Override
	public RibPair nextElement() {
		
		// With no keys, this returns null instead of throwing.
		if(keys==null)
			return null;
		
		SequenceReader key = (SequenceReader)keys.nextElement();
		// The value is read from the map at call time, not captured when the enumeration is
		// created.
		SequenceReader value = (SequenceReader)table.links.get(key);
				
		return new RibPair(key,value,null);
	}

	RibPairEnumerator(LinkTable table, ConstructorMarker4 marker){
		
		this(table);
	}

}
