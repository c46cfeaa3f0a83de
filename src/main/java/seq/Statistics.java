package seq;

import java.util.Arrays;
import java.util.Collection;

/**
 * Size measures of a set of reads for a k-mer length: the bases they hold and
 * an estimate of their distinct k-mers (a read's k-mer and its reverse
 * complement count once), by which k-mer tables are sized.
 */
public class Statistics {
	private long weight;
	private final HyperLogLog counter = new HyperLogLog(14);

	public Statistics(int k, Collection<Record2> records) {
		for (Record2 r : records) {
			byte[] bases = r.getValue();
			if (bases == null)
				continue;
			weight += bases.length;
			for (int i = 0; i + k <= bases.length; i++)
				counter.add(KmerIndex2.canonical(Arrays.copyOfRange(bases, i, i + k)));
		}
	}

	/** The number of bases of the reads. */
	public long getWeight() {
		return weight;
	}

	/** The estimated number of distinct k-mers of the reads. */
	public long getScaledWeight() {
		return Math.round(counter.estimate());
	}
}
