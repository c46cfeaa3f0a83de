package seq.commondialogs;

/** The two choices set together on a pair of combo boxes. */
class ComboPair {

	final String left;

	final String right;

	ComboPair(String left, String right) {
		this.left = left;
		this.right = right;
	}
}
