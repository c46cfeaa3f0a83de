/*
 * Fills RangeCollector entries from StateHolder elements, storing each node and its position
 * clamped to zero or above.
 */
package seq;

class ClampedRangeTable extends RangeCollector {
	final AlignmentWindow owner;
	
	public ClampedRangeTable(AlignmentWindow aw, StateHolder[] elements) {
		super(aw, elements);
		owner = aw;
	}
	
	@Override
	void storeEntry(StateHolder[] elements, int i) {
		items[i] = StateHolder.getNode(elements[i]);
		// A position of -3 is stored as 0, while 5 stays 5.
		positions[i] = Math.max(0, StateHolder.getSecond(elements[i]));
	}
}
