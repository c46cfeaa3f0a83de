package seq;

import seq.app.AlignIRApp;

/** Follows items through an alignment job: the new alignments that take them in are selected when the job is done. */
class AlignmentTracker {
	private ItemList tracked;
	private final ItemList found = new ItemList();

	void track(ItemList items) {
		tracked = items;
	}

	/** Notes the new alignment when it holds a followed item. */
	void add(Sequence2 alignment) {
		for (Sequence s : tracked) {
			if (alignment.contains(s)) {
				found.add(alignment);
				return;
			}
		}
	}

	/** Selects the alignments noted. */
	void flush() {
		if (!found.isEmpty())
			AlignIRApp.getProject().select(found.toItemArray(), false);
	}
}
