package seq;

/**
 * Wraps a sequence and a position within the sequence for
 * simple retrieval from a KmerIndex3 instance.
 */
class IndexEntry
	{
		Sequence sequence;
		int position; // Length of sequence before this kmer in sequence
		
		boolean reverse; // True if entry orientation is in reverse of sequence
		
		IndexEntry(Sequence s, int pos, boolean orient)
			{
			this.sequence = s;
			this.position = pos;
			this.reverse = orient;
			}
	}
