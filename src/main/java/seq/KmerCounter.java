/*
 * Builds a table holding the count of each k-mer in a set of reads, then scores reads against that
 * table. The constructor sizes `counts` at 4^kmerSize and fills it through `addReads`. `sumCounts`
 * and `countAll` then read `counts`, so the table must be filled before any scoring. Each method
 * walks a read's k-mer codes from `NucleotideCodec` and acts only while the static `ScoreSettings`
 * label is null.
 */
package seq;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import seq.utilities.WindowUtils;

public class KmerCounter {
	/**
	 * Built once at class load; slot 0 names the logger when set, and slots 1 and 2 prefix the two
	 * error messages.
	 */
	private static final String[] messages;
	static {
		String[] tmp = new String[3];
		int idx = 0;
		String s = "";
		int len = s.length();
		char delim = 6;
		int i = -1;
		// Splits the source into segments: the first is 6 chars long, and each later length is
		// read from the char just after the previous segment, which the next `i++` skips.
		if (len > 0) while (true) {
			i++;
			tmp[idx++] = decode(5, toChars(s.substring(i, i + delim)));
			if ((i += delim) >= len) {
				break;
			}
			delim = s.charAt(i);
		}
		messages = tmp;
	}
	
	/**
	 * Falls back to the class name when slot 0 holds no name.
	 */
	private static final Logger logger = messages[0] == null ? Log.getLogger(KmerCounter.class.getName()) : Log.getLogger(messages[0]);
	
	private static final Level level = Level.FINE;
	
	
	
	private int kmerSize;
	private int tableSize;
	private int[] counts;
	private int total;
	
	public KmerCounter(int kmerSize, List<Record2> reads) {
		// The cap of 15 keeps 4^15 = 1,073,741,824 within an int; a kmerSize of 16 would overflow
		// the table size.
		if (kmerSize < 1 || kmerSize > 15) {
			throw new RuntimeException(messages[1] + kmerSize);
		}
		
		this.kmerSize = kmerSize;
		// For example, a kmerSize of 3 gives 64 slots, one per possible 3-mer code.
		tableSize = (int)Math.pow(4, kmerSize);
		counts = new int[tableSize];
		addReads(reads);
	}
	
	void addReads(List<Record2> reads) {
		final String tag = ScoreSettings.getLabel();
		for (int i = 0; i < reads.size(); i++) {
			Record2 read = reads.get(i);
			NucleotideCodec codec = new NucleotideCodec(kmerSize, read.getValue());
			while (codec.hasNext()) {
				int encoded = (int)codec.next();
				// Counting depends on the global `ScoreSettings` label, so whoever sets that label
				// controls whether any counts are added.
				if (tag == null) {
					if (encoded < 0) {
						// skip negative codes
						continue;
					}
					if (encoded >= tableSize) {
						throw new RuntimeException(messages[2] + WindowUtils.formatInt(encoded));
					}
					counts[encoded]++;
					// `total` keeps growing across calls and counts every accepted k-mer
					// occurrence.
					total++;
				}
			}
		}
	}
	
	/**
	 * A k-mer that occurs twice in the read adds its table count twice; each sum is logged as
	 * name, sum and length at FINE.
	 */
	public int sumCounts(Record2 read) {
		int r = 0;
		final String tag = ScoreSettings.getLabel();
		byte[] seq = read.getValue();
		NucleotideCodec codec = new NucleotideCodec(kmerSize, seq);
		while (codec.hasNext()) {
			int i = (int)codec.next();
			if (tag == null) {
				if (i < 0) {
					// skip negative codes
					continue;
				}
				if (i >= tableSize) {
					throw new RuntimeException(messages[2] + WindowUtils.formatInt(i));
				}
				r += counts[i];
			}
		}
		if (logger.isLoggable(level)) {
			logger.log(level, read.getName() + "\t" + WindowUtils.formatInt(r) + "\t" + read.getLength());
		}
		return r;
	}
	
	public CompactingMap countAll(List<Record2> reads) {
		final String tag = ScoreSettings.getLabel();
		CompactingMap r = new CompactingMap(reads.size());
		for (int i = 0; i < reads.size(); i++) {
			Record2 read = reads.get(i);
			int sum = sumCounts(read);
			// Integer division truncates: a sum of 250 over a length of 100 gives 2.
			int aveCount = sum / read.getLength();
			if (tag == null) {
				r.add(aveCount, i);
			}
		}
		// Runs once, after all (average, read index) pairs have been added.
		r.sortAndFinish();
		return r;
	}
	
	
	/**
	 * Gives one-char segments an extra XOR with 30 before decoding.
	 */
	private static char[] toChars(String s) {
		char[] r = s.toCharArray();
		if (r.length < 2) {
			r[0] ^= 30;
		}
		return r;
	}
	
	
	
	/**
	 * XORs each char with `stage` XOR a key that repeats every 7 positions, then interns the
	 * result.
	 */
	private static String decode(int stage, char[] source) {
		int len = source.length;
		for (int i = 0; i < len; i++) {
			int k;
			switch (i % 7) {
				case 0: k = 43;
				break;
				case 1: k = 71;
				break;
				case 2: k = 57;
				break;
				case 3: k = 78;
				break;
				case 4: k = 125;
				break;
				case 5: k = 86;
				break;
				default: k = 30;
			}
			source[i] ^= (stage ^ k);
		}
		return new String(source).intern();
	}

}
