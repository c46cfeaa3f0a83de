/*
 * Holds k-mers as the long codes NucleotideCodec.pack gives them, in a Trove long hash set; any
 * k-mer that packs to -1 is neither stored nor accepted.
 */
package seq;

import gnu.trove.set.hash.TLongHashSet;

/**
 * A set of k-mers of one length, kept in their packed form.
 */
public class KmerSet {
	private final int k;
	private final TLongHashSet codes;

	public KmerSet(int k, int capacity) {
		this.k = k;
		// At least 16 slots, even for a zero or negative capacity.
		codes = new TLongHashSet(Math.max(capacity, 16));
	}

	public int getK() {
		return k;
	}

	public void add(byte[] kmer) {
		long code = NucleotideCodec.pack(kmer);
		if (code != -1) {
			codes.add(code);
		}
	}

	public boolean contains(long code) {
		return codes.contains(code);
	}

	public boolean accepts(byte[] kmer) {
		long code = NucleotideCodec.pack(kmer);
		return code != -1 && codes.contains(code);
	}

	public int size() {
		return codes.size();
	}
}
