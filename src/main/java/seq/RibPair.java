/*
 * Holds two SequenceReader references in public fields, built through a constructor that takes a
 * marker argument.
 */
package seq;

public class RibPair {

	public SequenceReader first;
	public SequenceReader second;
	
	private RibPair(SequenceReader x,SequenceReader y){
		
		this.first = x;
		this.second = y;
		
	}

	RibPair(SequenceReader x,SequenceReader y,ConstructorMarker4 marker){
		
		this(x,y);
	}
}
