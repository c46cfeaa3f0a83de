/*
 * Accepts an entry only when its name is in a set built from the given items. Sequence items give
 * their name, other items their string form, and a null vector accepts nothing.
 */
package seq;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/** Takes the entries whose names are among the given items. */
public class ItemsFilter implements Filter {

	private final Set<String> names = new HashSet<String>();

	public ItemsFilter(Vector items) {
		if (items != null)
			for (Object item : items)
				names.add(item instanceof Sequence ? ((Sequence) item).getName() : String.valueOf(item));
	}

	@Override
	public boolean accepts(SequenceReader entry) {
		return names.contains(entry.getName());
	}

	@Override
	public int getRate() {
		return 1;
	}

	@Override
	public String describe() {
		return String.join(", ", names);
	}
}
