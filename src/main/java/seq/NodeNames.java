package seq;

import java.util.Date;
import java.util.Vector;

/** The guide tree of a group: its nodes and the names of their children. */
public class NodeNames {

	/** The options the tree was built with. */
	private AlignmentOptions options;
	/** The inner nodes (Node2), each naming its two children as the tree text gives them. */
	private Vector nodes = new Vector();
	/** The original names of the leaves, which the tree text names by their numbers. */
	private NameIndex2 nameIndex;
	private boolean showBootstrapValues;
	private Date startTime;
	private Date stopTime;

	public NodeNames(AlignmentOptions options) {
		this.options = options;
	}

	/** A copy of the options the tree was built with. */
	public AlignmentOptions create() {
		return options == null ? new AlignmentOptions() : (AlignmentOptions) options.clone();
	}

	public void setShowBootstrapValues(boolean showBootstrapValues) {
		this.showBootstrapValues = showBootstrapValues;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	public Vector getNodes() {
		return nodes;
	}

	public void setNodes(Vector nodes) {
		this.nodes = nodes;
	}

	public void setNameIndex(NameIndex2 nameIndex) {
		this.nameIndex = nameIndex;
	}

	/** The names of the leaves, in the order the nodes name them. */
	public Vector getLeafNames() {
		Vector names = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Node2 node = (Node2) nodes.elementAt(i);
			addLeafName(node.getLabel(), names);
			addLeafName(node.getDescription(), names);
		}
		return names;
	}

	/**
	 * The distances between the leaves along the branches of the tree, one entry for each pair of leaves, named by
	 * their numbers as the tree text gives them; the name index gives their original names.
	 */
	public DistanceTable getDistances() {
		DistanceTable table = new DistanceTable();
		table.setNameIndex(nameIndex);
		Vector leaves = new Vector();
		Vector paths = new Vector();
		if (!nodes.isEmpty())
			walk(nodes.size() - 1, new Vector(), 0, leaves, paths);
		for (int a = 0; a < leaves.size(); a++) {
			Vector pa = (Vector) paths.elementAt(a);
			for (int b = a + 1; b < leaves.size(); b++) {
				Vector pb = (Vector) paths.elementAt(b);
				// the last node both leaves lie below
				int common = 0;
				while (common < pa.size() - 1 && common < pb.size() - 1
						&& ((double[]) pa.elementAt(common))[0] == ((double[]) pb.elementAt(common))[0])
					common++;
				double split = ((double[]) pa.elementAt(common - 1))[1];
				double da = ((double[]) pa.lastElement())[1];
				double db = ((double[]) pb.lastElement())[1];
				table.add(new DistanceEntry((String) leaves.elementAt(a), (String) leaves.elementAt(b), da + db - 2 * split));
			}
		}
		return table;
	}

	/**
	 * Walks the subtree of the node at the position (the nodes are held in reverse order of a walk from the root,
	 * parent before its left and then its right subtree); returns the position after the subtree. Each leaf gets
	 * its path: for each node above it, {position, distance from the root}, and last {-1, its own distance}.
	 */
	private int walk(int pos, Vector path, double depth, Vector leaves, Vector paths) {
		Node2 node = (Node2) nodes.elementAt(pos);
		Vector below = new Vector(path);
		below.addElement(new double[] { pos, depth });
		int next = walkChild(node.getLabel(), depth + node.getLowerBound(), pos - 1, below, leaves, paths);
		return walkChild(node.getDescription(), depth + node.getUpperBound(), next, below, leaves, paths);
	}

	private int walkChild(String child, double depth, int next, Vector path, Vector leaves, Vector paths) {
		if (child != null && isNested(child.trim()))
			return walk(next, path, depth, leaves, paths);
		Vector leafPath = new Vector(path);
		leafPath.addElement(new double[] { -1, depth });
		leaves.addElement(child == null ? "" : child.trim());
		paths.addElement(leafPath);
		return next;
	}

	private void addLeafName(String child, Vector names) {
		if (child == null || isNested(child.trim()))
			return;
		String name = nameIndex == null ? null : nameIndex.nameForIndex(child);
		names.addElement(name == null ? child.trim() : name);
	}

	private static boolean isNested(String spec) {
		return spec.startsWith("(") || spec.startsWith("{");
	}

	/** The two children of a node in tree text, split at its outer comma; for a leaf, two empty names. */
	public static String[] splitChildNames(String spec) throws ParseException2 {
		String s = spec == null ? "" : spec.trim();
		if (!isNested(s)) {
			checkName(s);
			return new String[] { "", "" };
		}
		int split = findSplitIndex(s);
		int close = findClosing(s);
		if (split < 0)
			return new String[] { s.substring(1, close).trim(), "" };
		return new String[] { s.substring(1, split).trim(), s.substring(split + 1, close).trim() };
	}

	/** The two children of a node in tree text whose brackets are braces. */
	public static String[] splitNode(String nestedSpec) throws ParseException2 {
		return splitChildNames(nestedSpec);
	}

	/** The index of the comma that parts the two children of the outer node; -1 if it has only one. */
	public static int findSplitIndex(String spec) throws ParseException2 {
		int depth = 0;
		int split = -1;
		for (int i = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(spec, i);
			} else if (c == '(' || c == '{') {
				if (depth == 0 && i > 0)
					throw new ParseException2(spec);
				depth++;
			} else if (c == ')' || c == '}') {
				if (--depth < 0)
					throw new ParseException2(spec);
			} else if (c == ',') {
				if (depth == 0)
					throw new ParseException2(spec);
				if (depth == 1 && split < 0)
					split = i;
			}
		}
		if (depth != 0)
			throw new ParseException2(spec);
		return split;
	}

	/** The index of the bracket that closes the outer node. */
	private static int findClosing(String spec) throws ParseException2 {
		int depth = 0;
		for (int i = 0; i < spec.length(); i++) {
			char c = spec.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(spec, i);
			} else if (c == '(' || c == '{') {
				depth++;
			} else if ((c == ')' || c == '}') && --depth == 0) {
				return i;
			}
		}
		throw new ParseException2(spec);
	}

	/** The index of the quote that ends the name quoted at start (a doubled quote is part of the name). */
	private static int skipQuoted(String spec, int start) throws ParseException2 {
		int end = TextUtils.indexOfChar(spec.charAt(start), spec, start + 1);
		if (end < 0)
			throw new ParseException2(spec);
		return end;
	}

	/** Fails unless the text is a single name: not empty, quotes closed, no brackets or commas outside them. */
	private static void checkName(String name) throws ParseException2 {
		if (name.length() == 0)
			throw new ParseException2(name);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '\'' || c == '"')
				i = skipQuoted(name, i);
			else if (c == '(' || c == ')' || c == '{' || c == '}' || c == ',')
				throw new ParseException2(name);
		}
	}

	/** The name in quotes, a quote within it doubled. */
	public static String quote(String name, char quote) {
		String q = String.valueOf(quote);
		return q + name.replace(q, q + q) + q;
	}
}
