package seq;

import java.util.Vector;

/** The pairwise alignments found for a set of reads. */
public class AlignmentResultList extends Vector<AlignmentResult2> {

	public AlignmentResultList(int capacity) {
		super(capacity);
	}
}
