package seq;

/**
 * A node of a stored row's indexes that writes itself with the positions of the rows it links to
 * translated through a lookup, as they are when the data file is rewritten.
 */
public interface FilterNode {

	void applyFilter(Visitor visitor, IntSequence lookup);
}
