package seq;

import java.util.Arrays;
import java.util.BitSet;

import seq.utilities.NucleotideUtils;

/**
 * The gapped bases of a read with, for each column, its quality, its trace
 * position, its peak index and whether it is shown. Gaps are '-'.
 */
public class GappedSequence implements Cloneable {

	private static final char GAP = '-';

	private char[] bases;
	private short[] qualities;
	private int[] positions;
	private int[] peaks;
	private BitSet hidden = new BitSet();
	private int count;

	BitMask mask = new BitMask();
	int[] gapStarts = new int[0];
	int[] gapEnds = new int[0];
	int[] gapLengths = new int[0];

	public GappedSequence(int capacity) {
		capacity = Math.max(capacity, 1);
		bases = new char[capacity];
		qualities = new short[capacity];
		positions = new int[capacity];
		peaks = new int[capacity];
	}

	/** The gapped text, with gapChar as its gap character. */
	public GappedSequence(String aligned, char gapChar) {
		this(aligned.length());
		for (int i = 0; i < aligned.length(); i++) {
			char c = aligned.charAt(i);
			if (c == gapChar)
				appendGap();
			else
				appendBase(c);
		}
		rebuildGaps();
	}

	/** The residues and qualities of a sequence. */
	GappedSequence(Sequence s) {
		this(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (s.isGap(i))
				appendGap();
			else
				appendBase(s.charAt(i));
			qualities[i] = s.getQuality(i);
		}
	}

	public int length() {
		return count;
	}

	private void ensure(int n) {
		if (n <= bases.length)
			return;
		int cap = Math.max(n, bases.length * 2);
		bases = Arrays.copyOf(bases, cap);
		qualities = Arrays.copyOf(qualities, cap);
		positions = Arrays.copyOf(positions, cap);
		peaks = Arrays.copyOf(peaks, cap);
	}

	public void appendBase(char base) {
		insertAt(base, 0, count);
	}

	public void appendGap() {
		insertAt(GAP, 0, count);
	}

	/** Puts base in at index, with the given trace position. */
	public void insertAt(char base, int position, int index) {
		ensure(count + 1);
		int n = count - index;
		System.arraycopy(bases, index, bases, index + 1, n);
		System.arraycopy(qualities, index, qualities, index + 1, n);
		System.arraycopy(positions, index, positions, index + 1, n);
		System.arraycopy(peaks, index, peaks, index + 1, n);
		for (int i = count; i > index; i--)
			hidden.set(i, hidden.get(i - 1));
		hidden.clear(index);
		bases[index] = base;
		qualities[index] = 0;
		positions[index] = position;
		peaks[index] = index;
		count++;
	}

	public void removeElementAt(int index) {
		removeBases(index, index);
	}

	/** Takes out the columns from first to last, both included. */
	public void removeBases(int first, int last) {
		if (last < first)
			return;
		int n = last - first + 1;
		int tail = count - last - 1;
		System.arraycopy(bases, last + 1, bases, first, tail);
		System.arraycopy(qualities, last + 1, qualities, first, tail);
		System.arraycopy(positions, last + 1, positions, first, tail);
		System.arraycopy(peaks, last + 1, peaks, first, tail);
		for (int i = first; i < count; i++)
			hidden.set(i, hidden.get(i + n));
		count -= n;
	}

	public char getBaseChar(int i) {
		return bases[i];
	}

	public boolean isGap(int i) {
		return bases[i] == GAP;
	}

	public short getQualityAt(int i) {
		return qualities[i];
	}

	public int getPosition(int i) {
		return positions[i];
	}

	public void setPosition(int i, int position) {
		positions[i] = position;
	}

	public int getPeakIndexAt(int i) {
		return peaks[i];
	}

	public void setIndex(int i, int index) {
		peaks[i] = index;
	}

	/** The number of bases (not gaps) in front of column i. */
	public int getBaseIndexAt(int i) {
		return toUngappedLocation(i);
	}

	/** 0 to 3 for A, C, G, T; 4 for a gap or any other residue. */
	public int getBaseCodeAt(int i) {
		int code = "ACGT".indexOf(Character.toUpperCase(bases[i]));
		return code < 0 ? 4 : code;
	}

	public boolean isVisible(int i) {
		return !hidden.get(i);
	}

	public void setVisible(int i, boolean visible) {
		hidden.set(i, !visible);
	}

	public String getGappedString() {
		return new String(bases, 0, count);
	}

	/**
	 * The gaps as counts: the first entry is the number of gaps in front of the
	 * first base, entry k + 1 the number right after base k.
	 */
	public byte[] getGaps() {
		byte[] gaps = new byte[toUngappedLocation(count) + 1];
		int k = 0;
		for (int i = 0; i < count; i++)
			if (bases[i] == GAP)
				gaps[k]++;
			else
				k++;
		return gaps;
	}

	/** Takes out all gaps and puts in those the counts give (as getGaps gives them); missing counts are 0. */
	public void setGaps(byte[] gaps) {
		for (int i = count - 1; i >= 0; i--)
			if (bases[i] == GAP)
				removeElementAt(i);
		Alignment5 alignment = new Alignment5(gaps.length, 0);
		for (int k = 0; k < gaps.length; k++)
			for (int n = gaps[k] & 0xff; n > 0; n--)
				alignment.add(k - 1);
		insertGapsAll(alignment, 0);
	}

	/** The base number of a column: the bases in front of it. */
	public int toUngappedLocation(int gapped) {
		int n = 0;
		for (int i = 0; i < gapped && i < count; i++)
			if (bases[i] != GAP)
				n++;
		return n;
	}

	/**
	 * Gives each gap the trace position halfway between the bases around it and
	 * drops unused capacity.
	 */
	public void normalize() {
		for (int i = 0; i < count; i++) {
			if (bases[i] != GAP)
				continue;
			int j = i;
			while (j < count && bases[j] == GAP)
				j++;
			int left = i > 0 ? positions[i - 1] : (j < count ? positions[j] : 0);
			int right = j < count ? positions[j] : left;
			for (int k = i; k < j; k++)
				positions[k] = left + (right - left) * (k - i + 1) / (j - i + 1);
			i = j;
		}
		bases = Arrays.copyOf(bases, Math.max(count, 1));
		qualities = Arrays.copyOf(qualities, bases.length);
		positions = Arrays.copyOf(positions, bases.length);
		peaks = Arrays.copyOf(peaks, bases.length);
		rebuildGaps();
	}

	/** Finds the runs of gaps: their first and last column and length. */
	public void rebuildGaps() {
		int runs = 0;
		for (int i = 0; i < count; i++)
			if (bases[i] == GAP && (i == 0 || bases[i - 1] != GAP))
				runs++;
		gapStarts = new int[runs];
		gapEnds = new int[runs];
		gapLengths = new int[runs];
		int r = 0;
		for (int i = 0; i < count; i++) {
			if (bases[i] != GAP)
				continue;
			int j = i;
			while (j + 1 < count && bases[j + 1] == GAP)
				j++;
			gapStarts[r] = i;
			gapEnds[r] = j;
			gapLengths[r++] = j - i + 1;
			i = j;
		}
	}

	/**
	 * Reverses the columns and complements the bases (only reverses them when
	 * reverseOnly); a trace length above 0 mirrors the trace positions too.
	 */
	public void reverseComplement(boolean reverseOnly, int traceLength) {
		for (int i = 0, j = count - 1; i < j; i++, j--) {
			char b = bases[i]; bases[i] = bases[j]; bases[j] = b;
			short q = qualities[i]; qualities[i] = qualities[j]; qualities[j] = q;
			int p = positions[i]; positions[i] = positions[j]; positions[j] = p;
			p = peaks[i]; peaks[i] = peaks[j]; peaks[j] = p;
			boolean h = hidden.get(i); hidden.set(i, hidden.get(j)); hidden.set(j, h);
		}
		for (int i = 0; i < count; i++) {
			if (!reverseOnly && bases[i] != GAP)
				bases[i] = NucleotideUtils.complementChar(bases[i]);
			if (traceLength > 0)
				positions[i] = traceLength - 1 - positions[i];
		}
		rebuildGaps();
	}

	/**
	 * Puts in the gaps of the alignment one at a time, each right after the
	 * base it follows, with the given trace position.
	 */
	void insertGaps(Alignment5 alignment, int position) {
		for (int k = 0; k < alignment.size(); k++) {
			int base = alignment.get(k);
			insertAt(GAP, position, base < 0 ? 0 : columnOfBase(base) + 1);
		}
		rebuildGaps();
	}

	/**
	 * Puts in the gaps of the alignment in one pass, each right after the base
	 * it follows, with the given trace position.
	 */
	void insertGapsAll(Alignment5 alignment, int position) {
		int n = count + alignment.size();
		GappedSequence g = new GappedSequence(n);
		int k = 0;
		while (k < alignment.size() && alignment.get(k) < 0) {
			g.insertAt(GAP, position, g.count);
			k++;
		}
		int base = 0;
		for (int i = 0; i < count; i++) {
			int c = g.count;
			g.insertAt(bases[i], positions[i], c);
			g.qualities[c] = qualities[i];
			g.peaks[c] = peaks[i];
			g.hidden.set(c, hidden.get(i));
			if (bases[i] == GAP)
				continue;
			while (k < alignment.size() && alignment.get(k) == base) {
				g.insertAt(GAP, position, g.count);
				k++;
			}
			base++;
		}
		bases = g.bases;
		qualities = g.qualities;
		positions = g.positions;
		peaks = g.peaks;
		hidden = g.hidden;
		count = g.count;
		rebuildGaps();
	}

	// the column of the base with the given number, counted from 0
	private int columnOfBase(int base) {
		int n = -1;
		for (int i = 0; i < count; i++)
			if (bases[i] != GAP && ++n == base)
				return i;
		return count - 1;
	}

	/** A copy of the columns from first to last, both included. */
	public GappedSequence getCopyOfBases(int first, int last) {
		GappedSequence g = new GappedSequence(last - first + 1);
		for (int i = first; i <= last; i++) {
			int k = g.count;
			g.insertAt(bases[i], positions[i], k);
			g.qualities[k] = qualities[i];
			g.peaks[k] = peaks[i];
			g.hidden.set(k, hidden.get(i));
		}
		g.rebuildGaps();
		return g;
	}

	public GappedSequence select(int first, int last) {
		return getCopyOfBases(first, last);
	}

	@Override
	public Object clone() {
		try {
			GappedSequence g = (GappedSequence) super.clone();
			g.bases = bases.clone();
			g.qualities = qualities.clone();
			g.positions = positions.clone();
			g.peaks = peaks.clone();
			g.hidden = (BitSet) hidden.clone();
			g.mask = (BitMask) mask.clone();
			g.gapStarts = gapStarts.clone();
			g.gapEnds = gapEnds.clone();
			g.gapLengths = gapLengths.clone();
			return g;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
