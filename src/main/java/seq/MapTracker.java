package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Maps the ids of samples to their places in a list of samples. The map is
 * loaded from a list (mode 0) or grows as ids are asked for: while small
 * (mode 1), and past the size where samples are kept in a tree (mode 2).
 */
public class MapTracker {

	/** The number of samples above which they are kept in a tree. */
	static final int TREE_SIZE = 1000;

	int mode;

	private final List<Integer> ids = new ArrayList<Integer>();
	private final HashMap<Integer, Integer> places = new HashMap<Integer, Integer>();

	/** Fills the map with the samples in their order. */
	public void load(Vector<Sequence2> samples) {
		reset();
		for (Sequence2 s : samples)
			add(s.getId());
		mode = 0;
	}

	public void rebuild(Vector<Sequence2> samples) {
		load(samples);
	}

	public void reindex(Vector<Sequence2> samples) {
		load(samples);
	}

	public void reset() {
		ids.clear();
		places.clear();
		mode = 0;
	}

	/** The place of the id; an id not yet in the map is added after the others. */
	public int indexOf(int id) {
		Integer at = places.get(Integer.valueOf(id));
		if (at != null)
			return at.intValue();
		int place = add(id);
		mode = ids.size() > TREE_SIZE ? 2 : 1;
		return place;
	}

	/** The place of the id, -1 when it is not in the map. */
	public int find(int id) {
		Integer at = places.get(Integer.valueOf(id));
		return at == null ? -1 : at.intValue();
	}

	/** Whether every id is at the place the map gives it. */
	public boolean isValid() {
		if (places.size() != ids.size())
			return false;
		for (int i = 0; i < ids.size(); i++)
			if (places.get(ids.get(i)).intValue() != i)
				return false;
		return true;
	}

	private int add(int id) {
		int place = ids.size();
		ids.add(Integer.valueOf(id));
		places.put(Integer.valueOf(id), Integer.valueOf(place));
		return place;
	}
}
