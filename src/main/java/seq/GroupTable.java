package seq;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The groups of an alignment run by name, each as the indexes (Integer) of its
 * member sequences in the run's sequence array, in their order there. A
 * sequence is in the group its key is mapped to; sequences whose key is not
 * mapped are in none.
 */
class GroupTable extends Hashtable<String, Vector<Integer>> {

	final AlignmentThread owner;

	/** @param groupNames the name of the group of each sequence key */
	GroupTable(AlignmentThread owner, Hashtable groupNames, SequenceData[] sequences, Object tag) {
		this.owner = owner;
		for (int i = 0; i < sequences.length; i++) {
			if (sequences[i] == null)
				continue;
			Object group = groupNames.get(sequences[i].getKey());
			if (group == null)
				continue;
			Vector<Integer> members = get(group.toString());
			if (members == null) {
				members = new Vector<Integer>();
				put(group.toString(), members);
			}
			members.add(i);
		}
	}
}
