package seq;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Collects the changes of one edit of the item tree, so that each changed group is told once at the end. */
class ChangeCollector {
	private final List<ChangeEvent> changes = new ArrayList<>();

	ChangeCollector(ItemTree tree, AccessMarker marker) {
	}

	static void record(ChangeCollector cc, Sequence2 group, ItemList items) {
		if (items != null && items.count() > 0)
			cc.changes.add(new ChangeEvent(group, items));
	}

	int size() {
		return changes.size();
	}

	ChangeEvent get(int i) {
		return changes.get(i);
	}

	/** Tells each changed group that its items changed. */
	void fireChanges() {
		Set<Sequence2> groups = new LinkedHashSet<>();
		for (ChangeEvent ce : changes)
			groups.add(ce.group);
		for (Sequence2 group : groups)
			group.fireChange(30);
	}
}
