/*
 * Holds one CIGAR run as a fixed length and operator. Two runs are equal only when both the length
 * and the operator match, and the hash combines the length with the operator's hash.
 */
package seq;

/** One run of a CIGAR string: a length and its operator. */
public class CigarElement {

	private final int length;
	private final CigarOperator operator;

	public CigarElement(int length, CigarOperator operator) {
		this.length = length;
		this.operator = operator;
	}

	public int getLength() {
		return length;
	}

	public CigarOperator getOperator() {
		return operator;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CigarElement))
			return false;
		CigarElement e = (CigarElement) o;
		// Operators can be compared with == because enum constants are single instances.
		return length == e.length && operator == e.operator;
	}

	@Override
	public int hashCode() {
		return 31 * length + operator.hashCode();
	}
}
