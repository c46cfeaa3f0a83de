package seq;

import java.util.Arrays;
import java.util.Collection;

import gnu.trove.map.hash.TLongIntHashMap;

/** A k-mer profile of reads: the k-mers they hold. */
public class AssemblyUtils extends KmerSet {

	AssemblyUtils(int k, int capacity) {
		super(k, capacity);
	}

	/** The profile of the k-mers of the records. */
	public static AssemblyUtils buildProfile(int k, Collection<Record2> records) {
		int count = 0;
		for (Record2 r : records)
			count += Math.max(0, r.getLength() - k + 1);
		AssemblyUtils profile = new AssemblyUtils(k, count);
		for (Record2 r : records) {
			byte[] bases = r.getValue();
			for (int i = 0; bases != null && i + k <= bases.length; i++)
				profile.add(Arrays.copyOfRange(bases, i, i + k));
		}
		return profile;
	}

	/** The k-mers that occur more than once in the records: those shared by reads, not those of one read's errors. */
	public static AssemblyUtils createFilter(int k, Collection<Record2> records, Statistics stats) {
		TLongIntHashMap counts = new TLongIntHashMap((int) Math.min(Integer.MAX_VALUE / 2, 2 * stats.getScaledWeight() + 16));
		for (Record2 r : records) {
			byte[] bases = r.getValue();
			for (int i = 0; bases != null && i + k <= bases.length; i++) {
				long code = NucleotideCodec.pack(Arrays.copyOfRange(bases, i, i + k));
				if (code != -1)
					counts.adjustOrPutValue(code, 1, 1);
			}
		}
		AssemblyUtils filter = new AssemblyUtils(k, (int) Math.min(Integer.MAX_VALUE / 2, stats.getScaledWeight()));
		for (Record2 r : records) {
			byte[] bases = r.getValue();
			for (int i = 0; bases != null && i + k <= bases.length; i++) {
				byte[] kmer = Arrays.copyOfRange(bases, i, i + k);
				long code = NucleotideCodec.pack(kmer);
				if (code != -1 && counts.get(code) > 1)
					filter.add(kmer);
			}
		}
		return filter;
	}

	/** The distinct k-mers of the reads, a k-mer and its reverse complement counted once. */
	public static AssemblyUtils project(int k, Collection<Record2> reads, Statistics stats) {
		AssemblyUtils projection = new AssemblyUtils(k, (int) Math.min(Integer.MAX_VALUE / 2, stats.getScaledWeight()));
		for (Record2 r : reads) {
			byte[] bases = r.getValue();
			for (int i = 0; bases != null && i + k <= bases.length; i++)
				projection.add(KmerIndex2.canonical(Arrays.copyOfRange(bases, i, i + k)));
		}
		return projection;
	}

	/** The number of k-mers held. */
	public long getCount() {
		return size();
	}
}
