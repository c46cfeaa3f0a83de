package seq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import seq.utilities.PrimitiveList;

/**
 * The gaps of a sequence: for each gap the ungapped index of the residue it
 * follows (-1 before the first residue); a run of gaps repeats the index.
 */
public class Alignment5 {

	private PrimitiveList positions;

	/** Length of the gapped sequence. */
	private int length;

	private char gap = '-';

	/** The residues, when read from a gapped sequence. */
	private byte[] residues;

	private boolean active = true;

	public Alignment5() {
		this(8, 0);
	}

	public Alignment5(int capacity, int length) {
		positions = PrimitiveList.ofInt(Math.max(capacity, 1));
		this.length = length;
	}

	/** Reads the gaps of a gapped sequence. */
	public Alignment5(byte[] gapped, char gap) {
		this(8, gapped.length);
		this.gap = gap;
		residues = new byte[gapped.length];
		int count = 0;
		for (int i = 0; i < gapped.length; i++) {
			if (gapped[i] == gap)
				positions.addInt(count - 1);
			else
				residues[count++] = gapped[i];
		}
		residues = Arrays.copyOf(residues, count);
	}

	public static Alignment5 fromArray(int[] values) {
		Alignment5 result = new Alignment5(values.length, 0);
		for (int i = 0; i < values.length; i++)
			result.add(values[i]);
		return result;
	}

	/** The gaps a consensus needs so that each read keeps its own: the most gaps any read has at a position. */
	public static Alignment5 createFromReadGaps(int capacity, Vector reads) {
		TreeMap<Integer, Integer> most = new TreeMap<Integer, Integer>();
		for (Iterator it = reads.iterator(); it.hasNext();) {
			Alignment5 read = (Alignment5) it.next();
			for (int i = 0; i < read.size();) {
				int p = read.get(i);
				int n = read.numSuccessiveGapsAt(p);
				Integer known = most.get(p);
				if (known == null || known.intValue() < n)
					most.put(p, n);
				i += Math.max(n, 1);
			}
		}
		Alignment5 result = new Alignment5(capacity, 0);
		for (Integer p : most.keySet())
			for (int n = most.get(p).intValue(); n > 0; n--)
				result.add(p.intValue());
		return result;
	}

	public void add(int position) {
		positions.addInt(position);
	}

	public int get(int index) {
		return positions.get(index);
	}

	public int size() {
		return positions.size();
	}

	public int getLength() {
		return length;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int[] toArray() {
		return positions.toIntArray();
	}

	public Alignment5 copy() {
		Alignment5 result = new Alignment5(size(), length);
		result.positions = (PrimitiveList) positions.clone();
		result.gap = gap;
		result.residues = residues;
		result.active = active;
		return result;
	}

	public void compact() {
		positions.trimToSize();
	}

	public void sortAscending() {
		positions.sort();
	}

	public void sortDescending() {
		positions.sortDescending();
	}

	public boolean contains(int position) {
		return positions.contains(position);
	}

	/** Moves all gaps by the given number of residues. */
	public void shift(int distance) {
		for (int i = 0; i < size(); i++)
			positions.set(get(i) + distance, i);
	}

	/** A residue is inserted at the given index: the gaps after it move along. */
	public void insertAt(int position) {
		for (int i = 0; i < size(); i++)
			if (get(i) >= position)
				positions.set(get(i) + 1, i);
		if (length > 0)
			length++;
	}

	/** Number of gaps before the residue at the given ungapped index. */
	public int gapsBeforeUngapped(int position) {
		int low = 0, high = size();
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (get(mid) < position)
				low = mid + 1;
			else
				high = mid;
		}
		return low;
	}

	public int gapsBefore(int position) {
		return gapsBeforeUngapped(position);
	}

	/** Number of gaps that follow the residue at the given index. */
	public int numSuccessiveGapsAt(int position) {
		return gapsBeforeUngapped(position + 1) - gapsBeforeUngapped(position);
	}

	/** The ungapped index of the given gapped index. */
	public int lookupEnd(int gapped) {
		int before = 0;
		for (int i = 0; i < size() && get(i) + 1 + i < gapped; i++)
			before++;
		return gapped - before;
	}

	/** The gapped indices of the residues. */
	public PrimitiveList getUngappedPositions() {
		int count = length - size();
		PrimitiveList result = PrimitiveList.ofInt(Math.max(count, 1));
		for (int u = 0; u < count; u++)
			result.addInt(u + gapsBeforeUngapped(u));
		return result;
	}

	/** The gaps the given more gapped form of the same residues has and this has not; null when none. */
	public Alignment5 findNewGaps(byte[] gapped) {
		Alignment5 other = new Alignment5(gapped, gap);
		Alignment5 result = new Alignment5(8, gapped.length);
		for (int i = 0; i < other.size();) {
			int p = other.get(i);
			int n = other.numSuccessiveGapsAt(p);
			for (int extra = n - numSuccessiveGapsAt(p); extra > 0; extra--)
				result.add(p);
			i += n;
		}
		return result.size() == 0 ? null : result;
	}

	/** The gaps of this form put on the given ungapped stretch of its residues. */
	public Alignment5 align(byte[] ungapped) {
		int offset = residues == null ? 0 : Math.max(new String(residues).indexOf(new String(ungapped)), 0);
		Alignment5 result = new Alignment5(size(), 0);
		result.gap = gap;
		for (int i = 0; i < size(); i++) {
			int p = get(i) - offset;
			if (p >= -1 && p < ungapped.length)
				result.add(p);
		}
		result.length = ungapped.length + result.size();
		return result;
	}
}
