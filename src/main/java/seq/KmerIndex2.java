package seq;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import seq.utilities.NucleotideUtils;

/**
 * The k-mers of a set of sequences, each kept once in its canonical
 * orientation (the lesser of it and its reverse complement) as a Kmer node
 * counting how often it was seen.
 */
public class KmerIndex2 {
	private final int k;
	private final HashMap<Kmer, Kmer> nodes;

	public KmerIndex2(int k, long expected) {
		this.k = k;
		nodes = new HashMap<Kmer, Kmer>((int) Math.min(1 << 28, Math.max(16, expected)));
	}

	/**
	 * Indexes the k-mers of the records, sized by the statistics; records
	 * shorter than the overlap size cannot overlap others and are left out.
	 */
	public KmerIndex2(int k, List<Record2> records, Statistics stats, int overlapSize) {
		this(k, stats.getScaledWeight());
		for (Record2 r : records) {
			if (r.getLength() >= overlapSize)
				add(r.getValue(), r.getExtra(), 0);
		}
	}

	public int getK() {
		return k;
	}

	/** The lesser of the k-mer and its reverse complement. */
	public static byte[] canonical(byte[] kmer) {
		byte[] rc = NucleotideUtils.reverseComplement(kmer);
		for (int i = 0; i < kmer.length; i++) {
			if (kmer[i] != rc[i])
				return kmer[i] < rc[i] ? kmer : rc;
		}
		return kmer;
	}

	/**
	 * Counts every k-mer of the bases; with qualities given, only those whose
	 * bases all score at least minQuality.
	 */
	public void add(byte[] bases, byte[] quals, int minQuality) {
		if (bases == null)
			return;
		int run = 0;
		for (int i = 0; i < bases.length; i++) {
			run = quals == null || i < quals.length && quals[i] >= minQuality ? run + 1 : 0;
			if (run >= k)
				addKmer(Arrays.copyOfRange(bases, i - k + 1, i + 1));
		}
	}

	private Kmer addKmer(byte[] kmer) {
		byte[] key = canonical(kmer);
		if (NucleotideCodec.pack(key) == -1)
			return null;
		Kmer node = new Kmer(key);
		Kmer known = nodes.get(node);
		if (known == null) {
			nodes.put(node, node);
			known = node;
		}
		known.incrementCount();
		return known;
	}

	/** Counts a k-mer given in its canonical orientation; altered tells that it was turned to be so. */
	Kmer addKmer(byte[] kmer, boolean altered) {
		return addKmer(kmer);
	}

	/** Drops the k-mers seen more than the given number of times: those of repeats. */
	public void setCapacity(int maxCount) {
		nodes.values().removeIf(node -> node.getCount() > maxCount);
	}

	public SiteKey addSequence(String kmer) {
		byte[] bytes = kmer.getBytes();
		Kmer node = addKmer(bytes);
		return node == null ? null : new SiteKey(node, !node.matchesBytes(bytes));
	}

	/** The node of the k-mer (in either orientation), or null. */
	public Kmer lookup(byte[] kmer) {
		return nodes.get(new Kmer(canonical(kmer)));
	}

	public SiteKey lookupBytes(byte[] kmer) {
		Kmer node = lookup(kmer);
		return node == null ? null : new SiteKey(node, !node.matchesBytes(kmer));
	}

	public int size() {
		return nodes.size();
	}
}
