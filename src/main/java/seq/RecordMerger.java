package seq;

import java.util.List;

import seq.utilities.StatusMessageInterface;

/**
 * Word index of a set of reads: for every word of wordSize bases (packed two bits a base) the list of the
 * ids of the reads that hold it. The searcher counts shared words to find the candidates of a read.
 */
public class RecordMerger {
	final ScoreSettings settings;
	PostingList[] buckets;
	int recordCount;
	/** Initial capacity of a new word list. */
	int sizeHint = 4;
	private final int wordSize;
	private final int mask;
	private int depth;

	public RecordMerger(long maxRead, ScoreSettings settings) {
		this.settings = settings;
		// the smallest word whose count of values reaches the total read length, 6 to 12 bases
		int k = 6;
		while (k < 12 && (1L << (2 * k)) < maxRead)
			k++;
		wordSize = k;
		mask = (1 << (2 * k)) - 1;
		buckets = new PostingList[1 << (2 * k)];
	}

	public int getWordSize() {
		return wordSize;
	}

	public int getCapacity() {
		return buckets.length;
	}

	/** The shortest read the index is built for; shorter reads are not looked up (at least one word). */
	public int getDepth() {
		return Math.max(depth, wordSize);
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	private static int code(byte b) {
		switch (b) {
		case 'A': case 'a':
			return 0;
		case 'C': case 'c':
			return 1;
		case 'G': case 'g':
			return 2;
		case 'T': case 't':
			return 3;
		default:
			return -1;
		}
	}

	/** The hash of the word at the offset, -1 if it holds a base other than A, C, G, T. */
	public int hashAt(byte[] seq, int offset) {
		int h = 0;
		for (int i = offset; i < offset + wordSize; i++) {
			int c = code(seq[i]);
			if (c < 0)
				return -1;
			h = ((h << 2) | c) & mask;
		}
		return h;
	}

	/** Adds the words of the sequence to the index under the read's id; a word is listed once per read. */
	public void addKey(byte[] seq, int id) {
		for (int i = 0; i + wordSize <= seq.length; i++) {
			int h = hashAt(seq, i);
			if (h < 0)
				continue;
			PostingList list = buckets[h];
			if (list == null)
				buckets[h] = list = new PostingList(Math.max(sizeHint, 1));
			if (list.isEmpty() || list.get(list.size() - 1) != id)
				list.add(id);
		}
		recordCount = Math.max(recordCount, id + 1);
	}

	/** Indexes the reads, each under its position in the list. */
	public void buildIndex(List<Record2> records, StatusMessageInterface status) {
		if (status != null)
			status.setProgressIndicatorMaximum(records.size());
		for (int i = 0; i < records.size(); i++) {
			addKey(records.get(i).getValue(), i);
			if (status != null && i % 1000 == 0)
				status.setProgressValue(i);
		}
	}

	public void indexRecords(List<Record2> records, StatusMessageInterface status) {
		buildIndex(records, status);
	}

	/** Indexes the sequences, each under its position in the list. */
	public void populate(List<byte[]> seqs) {
		for (int i = 0; i < seqs.size(); i++)
			addKey(seqs.get(i), i);
	}

	/**
	 * The number of shared words a read of the length needs with a candidate: the words of the read less
	 * those the differences allowed by the identity setting can spoil (each up to wordSize words), at least 1.
	 */
	public int requiredHits(int length) {
		int words = length - wordSize + 1;
		int differences = (int) Math.ceil((1 - settings.getValue()) * length);
		// a HitCounter counts up to 127 and a read is taken when its count equals this: at most 126
		return Math.max(1, Math.min(126, words - differences * wordSize));
	}
}
