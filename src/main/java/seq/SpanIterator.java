/*
 * Walks a RangeSet2 by index, copying each start and end into a new Span2. remove always throws.
 */
package seq;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

class SpanIterator implements Iterator<Span2> {

	private int index;
	final RangeSet2 owner;
	
	private SpanIterator(RangeSet2 owner) {
		super();
		this.owner = owner;
		this.index = 0;
	}

	@Override
	public boolean hasNext() {
		try {
			return index < owner.size();
		} catch (NotImplementedException e) {
			throw e;
		}
	}

	@Override
	public Span2 next() {
		// There is no bounds check here; the start and end come from the owner's parallel lists,
		// so call hasNext first.
		Span2 result = new Span2(owner.starts.get(index), owner.ends.get(index));
		index++;
		return result;
	}

	@Override
	public void remove() {
		throw new NotImplementedException();
	}

	/**
	 * This is the constructor that RangeSet2 calls; the tag argument is ignored.
	 */
	SpanIterator(RangeSet2 owner, IteratorTag tag) {
		this(owner);
	}
	
}
