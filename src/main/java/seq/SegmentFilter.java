package seq;

/**
 * Where a decoded record came from: the reader that read it and the span of
 * the file it was read from.
 */
class SegmentFilter
{
	final ReaderBase reader;
	final ItemList2 span;

	SegmentFilter( ReaderBase reader, ItemList2 span )
	{
		this.reader = reader;
		this.span = span;
	}

	@Override
	public String toString()
	{
		return span.toString();
	}
}
