package seq;

import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lines up the reads placed on one reference: the reference takes a gap wherever a read has an
 * insertion, and every read takes the gaps of the insertions of the others as well as its own deletions.
 */
class GapBuilder {

	/** The gaps of the reference: at each position the most inserted bases any read has there. */
	Alignment5 build(Vector reads, Hashtable insertions) {
		Vector gaps = new Vector();
		for (Iterator it = reads.iterator(); it.hasNext();) {
			Alignment5 own = (Alignment5) insertions.get(it.next());
			if (own != null) {
				own = own.copy();
				own.sortAscending();
				gaps.add(own);
			}
		}
		return Alignment5.createFromReadGaps(gaps.size() + 8, gaps);
	}

	/** Adds to the gaps of each read those of the reference that its own insertions do not fill. */
	void applyGaps(Vector reads, Alignment5 refGaps, Hashtable insertions, Hashtable gapLists) {
		for (Iterator it = reads.iterator(); it.hasNext();) {
			Object read = it.next();
			Alignment5 own = (Alignment5) insertions.get(read);
			if (own != null) {
				own = own.copy();
				own.sortAscending();
			}
			Alignment5 gaps = (Alignment5) gapLists.get(read);
			gaps = gaps == null ? new Alignment5() : gaps.copy();
			for (int i = 0; i < refGaps.size();) {
				int p = refGaps.get(i);
				int n = refGaps.numSuccessiveGapsAt(p);
				for (int extra = n - (own == null ? 0 : own.numSuccessiveGapsAt(p)); extra > 0; extra--)
					gaps.add(p);
				i += Math.max(n, 1);
			}
			gaps.sortAscending();
			gapLists.put(read, gaps);
		}
	}

	/** Writes the gaps into the residues of each read; positions count on the reference from the read's start. */
	void updateReads(Vector reads, Hashtable gapLists) {
		for (Iterator it = reads.iterator(); it.hasNext();) {
			SequenceReader read = (SequenceReader) it.next();
			Alignment5 gaps = (Alignment5) gapLists.get(read);
			byte[] bytes = read.getBytes();
			if (gaps == null || gaps.size() == 0 || bytes == null)
				continue;
			int offset = read.getStart() == -1010101 ? 0 : read.getStart() - 1;
			byte[] result = new byte[bytes.length + gaps.size()];
			int n = 0, g = 0, before = 0;
			for (; g < gaps.size() && gaps.get(g) - offset < -1; g++)
				before++;
			for (int i = -1; i < bytes.length; i++) {
				if (i >= 0)
					result[n++] = bytes[i];
				for (; g < gaps.size() && gaps.get(g) - offset == i; g++)
					result[n++] = '-';
			}
			result = Arrays.copyOf(result, n);
			if (before > 0)
				read.setStart(read.getStart() + before);
			read.setBytes(result);
		}
	}

	/** Lines up the records of one reference (the reference among them) by their insertions and deletions. */
	void combine(Collection sequences, Hashtable readGaps, Hashtable insertions) {
		Vector reads = new Vector(sequences);
		applyGaps(reads, build(reads, insertions), insertions, readGaps);
		updateReads(reads, readGaps);
	}
}
