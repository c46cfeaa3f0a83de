/*
 * Groups aligned regions into lists keyed by each region's bin, kept in ascending bin order by the
 * sorted map. getRegions walks the bins in order and starts a new group wherever consecutive bins
 * are more than owner.maxShift apart. Each group is then reduced to a chain in which every kept
 * region starts later and ends later on both sequences than the region kept before it.
 */
package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

class EntryGroups extends TreeMap<Integer, List<AlignedRegion>> {

	final Alignment owner;

	public EntryGroups(Alignment owner, List<AlignedRegion> entries) {
		this.owner = owner;
		for (AlignedRegion entry : entries) {
			addEntry(entry);
		}
	}

	private void addEntry(AlignedRegion entry) {
		int bin = entry.getBin();
		List<AlignedRegion> list = get(bin);
		if (list == null) {
			list = new ArrayList<AlignedRegion>();
			put(bin, list);
		}
		list.add(entry);
	}

	/** Chains of regions, one for each run of diagonals at most owner.maxShift apart, in order along both sequences. */
	public List<List<AlignedRegion>> getRegions() {
		List<List<AlignedRegion>> chains = new ArrayList<List<AlignedRegion>>();
		List<AlignedRegion> group = new ArrayList<AlignedRegion>();
		Integer last = null;
		for (Integer bin : keySet()) {
			// Only adjacent bins are compared: with maxShift 4 and bins 3, 5, 12, the gap 5-3=2
			// keeps 3 and 5 together and 12-5=7 splits, giving groups {3,5} and {12}.
			if (last != null && bin - last > owner.maxShift) {
				chains.add(chain(group));
				group = new ArrayList<AlignedRegion>();
			}
			group.addAll(get(bin));
			last = bin;
		}
		// An empty map gives an empty result rather than one empty chain.
		if (!group.isEmpty())
			chains.add(chain(group));
		return chains;
	}

	private static List<AlignedRegion> chain(List<AlignedRegion> group) {
		// Sorts by start2 ascending, putting longer regions first on ties.
		group.sort((a, b) -> a.getStart2() != b.getStart2() ? a.getStart2() - b.getStart2() : b.getLength() - a.getLength());
		List<AlignedRegion> chain = new ArrayList<AlignedRegion>();
		for (AlignedRegion r : group) {
			AlignedRegion prev = chain.isEmpty() ? null : chain.get(chain.size() - 1);
			// Only the last kept region is compared, and ties drop the region: after keeping
			// start1 10, end1 20, a region with start1 12, end1 18 is skipped.
			if (prev == null || r.getStart1() > prev.getStart1() && r.getEnd1() > prev.getEnd1() && r.getEnd2() > prev.getEnd2())
				chain.add(r);
		}
		return chain;
	}
}
