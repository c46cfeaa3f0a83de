package seq;

import seq.utilities.NucleotideUtils;

/**
 * An edge of the DeBruijn graph: joins two kmers that follow each other, each read forward or reverse
 * complemented. The path reads from the "from" kmer to the "to" kmer, adding <code>overlap</code> bases.
 */
class Alignment3 implements Comparable<Alignment3>
	{
	private Kmer from;
	private Kmer to;
	private boolean fromReversed;
	private boolean toReversed;
	private boolean reversed;
	private boolean marked;
	
	/** How often the edge was seen */
	int copies = 1;
	/** Bases the "to" kmer adds to the path */
	int overlap;
	/** Offset of the "to" kmer from the "from" kmer */
	int span;
	
	Alignment3(Kmer from, boolean fromReversed, Kmer to, boolean toReversed, int overlap)
		{
		this.from = from;
		this.fromReversed = fromReversed;
		this.to = to;
		this.toReversed = toReversed;
		this.overlap = overlap;
		this.span = overlap;
		}
	
	Kmer getFrom()
		{
		return from;
		}
	
	Kmer getTo()
		{
		return to;
		}
	
	/** @return the kmer the path starts from: where a search along the graph stopped */
	Kmer getBestPath()
		{
		return from;
		}
	
	Kmer getLeft()
		{
		return from;
		}
	
	Kmer getRight()
		{
		return to;
		}
	
	/** @return the kmer at the other end of the edge, or null if k is not an end */
	Kmer otherEnd(Kmer k)
		{
		if(k == null) return null;
		if(k.equals(from)) return to;
		if(k.equals(to)) return from;
		return null;
		}
	
	Kmer next(Kmer previous)
		{
		return otherEnd(previous);
		}
	
	/** @return true if k is read reverse complemented on the path */
	boolean isReverse(Kmer k)
		{
		return k.equals(from) ? fromReversed : toReversed;
		}
	
	/** @return true if the edge is attached to the start (left side) of k */
	boolean startsWith(Kmer k)
		{
		return k.equals(from) ? fromReversed : !toReversed;
		}
	
	/** @return true if the edge is attached to the end (right side) of k */
	boolean endsAt(Kmer k)
		{
		return !startsWith(k);
		}
	
	/** @return true if k lies to the right of the edge, so the path goes on from its right side */
	boolean isAtRight(Kmer k)
		{
		return startsWith(k);
		}
	
	/** @return the end of this edge that the other edge does not share: the outer end of a pair of links */
	Kmer sharedNode(Alignment3 other)
		{
		if(other.otherEnd(from) != null) return to;
		if(other.otherEnd(to) != null) return from;
		return null;
		}
	
	/** Turns the edge around: the path is read from the other end, reverse complemented. */
	void flip()
		{
		Kmer k = from;
		from = to;
		to = k;
		boolean r = fromReversed;
		fromReversed = !toReversed;
		toReversed = !r;
		reversed = !reversed;
		}
	
	boolean isReversed()
		{
		return reversed;
		}
	
	boolean isForward()
		{
		return !fromReversed;
		}
	
	/** @return this edge, turned around if needed so that it starts at k */
	Alignment3 alignTo(Kmer k)
		{
		if(k.equals(from)) return this;
		Alignment3 a = new Alignment3(from, fromReversed, to, toReversed, overlap);
		a.reversed = reversed;
		a.flip();
		return a;
		}
	
	/** @return bases of the path along the edge */
	byte[] getBases()
		{
		String first = from.getSequence();
		if(fromReversed) first = NucleotideUtils.reverseComplement(first);
		if(to == null) return first.getBytes();
		String second = to.getSequence();
		if(toReversed) second = NucleotideUtils.reverseComplement(second);
		return (first + second.substring(second.length() - overlap)).getBytes();
		}
	
	boolean isMarked()
		{
		return marked;
		}
	
	void setMarked(boolean marked)
		{
		this.marked = marked;
		}
	
	String label()
		{
		return end(from, fromReversed) + "->" + end(to, toReversed) + " x" + copies;
		}
	
	/** Describes the edge as seen from kmer j */
	String describe(Kmer j)
		{
		Kmer k = otherEnd(j);
		return k == null ? label() : end(k, isReverse(k)) + " x" + copies;
		}
	
	String toText()
		{
		return label() + (marked ? " *" : "");
		}
	
	String getSummary()
		{
		return toText();
		}
	
	private static String end(Kmer k, boolean reverse)
		{
		return k == null ? "-" : (reverse ? "~" : "") + k.getSequence();
		}
	
	@Override
	public boolean equals(Object o)
		{
		if(!(o instanceof Alignment3)) return false;
		Alignment3 a = (Alignment3) o;
		if(same(from, a.from) && same(to, a.to))
			return fromReversed == a.fromReversed && toReversed == a.toReversed;
		return same(from, a.to) && same(to, a.from)
				&& fromReversed == !a.toReversed && toReversed == !a.fromReversed;
		}
	
	private static boolean same(Kmer a, Kmer b)
		{
		return a == null ? b == null : a.equals(b);
		}
	
	@Override
	public int hashCode()
		{
		return (from == null ? 0 : from.hashCode()) ^ (to == null ? 0 : to.hashCode());
		}
	
	/** Most frequent edges first */
	@Override
	public int compareTo(Alignment3 o)
		{
		return o.copies - copies;
		}
	}
