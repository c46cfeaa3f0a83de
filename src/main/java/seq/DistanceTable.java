package seq;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/** The distances between the nodes of a tree, one entry for each pair of node names (or numbers). */
public class DistanceTable extends Vector<DistanceEntry> {

	/** The original names of the nodes, which the entries name by their numbers. */
	private NameIndex2 nameIndex;

	public NameIndex2 getNameIndex() {
		return nameIndex;
	}

	public void setNameIndex(NameIndex2 nameIndex) {
		this.nameIndex = nameIndex;
	}

	/** The number of different nodes the entries name. */
	public int getNodeCount() {
		Set<String> names = new HashSet<String>();
		for (DistanceEntry e : this) {
			names.add(e.getFirst());
			names.add(e.getSecond());
		}
		return names.size();
	}

	/** The sum of the distances of the entries that name the node. */
	public double getRowSum(String name) {
		double sum = 0;
		for (DistanceEntry e : this)
			if (name.equals(e.getFirst()) || name.equals(e.getSecond()))
				sum += e.getDistance();
		return sum;
	}

	/** The entry of the two nodes, in either order; null if there is none. */
	public DistanceEntry find(String first, String second) {
		for (DistanceEntry e : this)
			if (first.equals(e.getFirst()) && second.equals(e.getSecond())
					|| first.equals(e.getSecond()) && second.equals(e.getFirst()))
				return e;
		return null;
	}
}
