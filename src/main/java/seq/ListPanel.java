package seq;

/**
 * One sequence as a row of an alignment: its bases with the gaps an alignment
 * gives them, the row starting shift residues into the alignment.
 */
public class ListPanel {

	private final GappedSequence sequence;

	/** The number of alignment residues in front of the row's first residue. */
	private int shift;

	public ListPanel(SequenceData data) {
		sequence = new GappedSequence(new String(data.getData()), '-');
	}

	public GappedSequence getSequence() {
		return sequence;
	}

	public void setShift(int shift) {
		this.shift = shift;
	}

	/**
	 * Puts in the gaps of the alignment that fall on the row, each after the
	 * residue it follows, counted from the row's start.
	 */
	public void addGaps(Alignment5 gaps) {
		int residues = sequence.toUngappedLocation(sequence.length());
		Alignment5 own = new Alignment5(gaps.size(), 0);
		for (int i = 0; i < gaps.size(); i++) {
			int p = gaps.get(i) - shift;
			if (p >= -1 && p < residues)
				own.add(p);
		}
		sequence.insertGaps(own, 0);
	}
}
