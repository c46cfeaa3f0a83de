/*
 * Mutable start and end pair; SpanIterator builds one for each range it returns.
 */
package seq;

public class Span2 {
	
	public int start;
	public int end;
	
	public Span2(int start, int end) {
		super();
		this.start = start;
		this.end = end;
	}

}
