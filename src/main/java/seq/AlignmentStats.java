package seq;

import java.util.Enumeration;
import java.util.Vector;

import gnu.trove.map.hash.TIntIntHashMap;
import seq.utilities.PrimitiveList;

/**
 * The links between items that belong together (an item and its partner, such as the two reads of a pair):
 * the list of links in the order they were made, and each item's partner looked up by its id.
 */
public class AlignmentStats {

	final CompactingMap pairs = new CompactingMap(1000);

	private final TIntIntHashMap partners = new TIntIntHashMap(1000, 0.5f, -1, -1);

	void add(int id, int partner) {
		pairs.add(id, partner);
		partners.put(id, partner);
	}

	/** Links each reader of the tables to its partner (the tables hold every link both ways). */
	public void addLinks(Vector<LinkTable> tables) {
		for (LinkTable table : tables) {
			for (Enumeration<RibPair> e = table.enumerateLinks(); e.hasMoreElements();) {
				RibPair link = e.nextElement();
				if (link != null)
					add(link.first.getIndex(), link.second.getIndex());
			}
		}
	}

	/** Takes in the items of the list, known from now on but without a partner. */
	public void addIds(PrimitiveList ids) {
		for (int i = 0; i < ids.size(); i++) {
			if (!partners.containsKey(ids.get(i)))
				add(ids.get(i), -1);
		}
	}

	public void merge(AlignmentStats other) {
		if (other == null)
			return;
		for (int i = 0; i < other.count(); i++)
			add(other.pairs.firstAt(i), other.pairs.secondAt(i));
	}

	/** The id of the item's partner, -1 if it has none. */
	public int getPartner(int id) {
		return partners.get(id);
	}

	/** The row of the partner of the item in the given row. */
	public int mapRow(int row) {
		return getPartner(row);
	}

	public boolean arePaired(Sequence first, Sequence second) {
		return first != null && second != null && getPartner(first.getId()) == second.getId();
	}

	public int count() {
		return pairs.size();
	}

	public int getCount() {
		return count();
	}

	public int getAlignmentCount() {
		return count();
	}

	/** Reads links stored as packed pairs. */
	public static AlignmentStats unmarshal(byte[] bytes) {
		PackedIntMap stored = PackedIntMap.fromBytes(bytes);
		AlignmentStats stats = new AlignmentStats();
		for (int i = 0; i < stored.size(); i++)
			stats.add(stored.keyAt(i), stored.valueAt(i));
		return stats;
	}
}
