package seq;

import java.util.ArrayList;
import java.util.List;

/** Collects the labels of a tree text to be replaced by numbers, then makes the replacement. */
class LabelResolver {

	final TreeReader owner;
	private final List<int[]> ranges = new ArrayList<int[]>();
	private final List<String> names = new ArrayList<String>();
	private final List<String> labels = new ArrayList<String>();

	LabelResolver(TreeReader owner, Object tag) {
		this.owner = owner;
	}

	/** Marks the characters start..end (inclusive) of the text as a label to become newLabel. */
	void addLabel(String treeSpec, int start, int end, String newLabel) {
		if (start < 0 || start >= treeSpec.length()) return;
		end = Math.min(end, treeSpec.length() - 1);
		if (end < start) end = start - 1;
		ranges.add(new int[] {start, end + 1});
		names.add(TextUtils.unquote(treeSpec.substring(start, end + 1).trim()));
		labels.add(newLabel);
	}

	String apply(String treeSpec) {
		StringBuilder sb = new StringBuilder(treeSpec);
		for (int i = ranges.size() - 1; i >= 0; i--) {
			int[] r = ranges.get(i);
			sb.replace(r[0], r[1], labels.get(i));
		}
		return sb.toString();
	}

	/** Enters the original names in the index, in the order of their numbers. */
	void fillIndex(NameIndex2 index) throws ParseException2 {
		for (String name : names) {
			index.add(name);
		}
	}
}
