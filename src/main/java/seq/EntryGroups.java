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
}
