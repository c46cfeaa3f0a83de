/*
 * Map from trimmed, lower-cased node names to tree nodes that builds a counted tree and writes it
 * out as rows. addNode merges repeated names into one node and adds each total to it. writeTree
 * sorts the nodes in descending order and recurses into each node's children, one level deeper.
 * How much is written depends on whether TreeReport.getPrefix() is set.
 */
package seq;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A thin wrapper around a map of name/treeNode pairs.
 */
@SuppressWarnings("serial")
public class NodeMap
	extends THashMap<String,TreeNode4>
	implements Iterable<TreeNode4>
{
    /**
     * Key used for null or blank names, but only while TreeReport has a prefix.
     */
    private static final String emptyKey = decodeString(25, xorChars(""));

	public NodeMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	/**
	 * Adds or updates a node by name for a specified parent node.
	 *
	 * @param name The name of the node
	 * @param parent The parent node
	 * @return The added or updatedNode
	 */
	public TreeNode4 addNode(String name, TreeNode4 parent, int level, int total) {
		// A name already present keeps its node and original parent; parent is used only when a
		// node is created. total is added in both cases.
		TreeNode4 node;
		node = get(normalizeKey(name));
		if (node == null) {
			node = new TreeNode4(name, parent);
			put(normalizeKey(name), node);
		}
		node.addTotal(total);
		return node;
	}

	public TreeNode4 getNode(String name) {
		return get(normalizeKey(name));
	}

    String normalizeKey(String name)
    {
        // Example: " Foo " becomes "foo". A null or blank name maps to emptyKey only when a prefix
        // is set; otherwise the name itself is trimmed.
        return ((name == null || name.trim().length() == 0) && TreeReport.getPrefix() != null) 
                ? emptyKey: name.trim().toLowerCase();
    }

	public List<TreeNode4> getNodes() {
		List<TreeNode4> nodes;
		// A fresh list, so sorting it in writeTree leaves the map untouched.
		nodes = new ArrayList<TreeNode4>(size());
		nodes.addAll(values());
		return nodes;
	}

	@Override
	public Iterator<TreeNode4> iterator()    {
		return values().iterator();
	}

	/**
	 * Writes the nodes in descending order, each as a row with the node's stats.
	 * If a node has children, then recursively call writeTree with them.
	 */
	void writeTree(int scale, int dp, String format, String listingPrefix,
			boolean areLeavesNamed, int level, RecordWriter writer)
				throws IOException
	{
		String thisPrefix;
		String childListingPrefix;
		List<TreeNode4> nodes = getNodes();
		char SEPARATOR = ';';
		NodeMap children;
		boolean isCollapsed = TreeReport.getPrefix() != null;
		// Descending by TreeNode4's natural ordering.
		Collections.sort(nodes, Collections.reverseOrder());
		for (TreeNode4 treeNode: nodes) {
			boolean skipRow = false;
			// With a prefix set, rootLabel is written once per level before the row. Without one,
			// it is written once, and for any level above zero the node's own row is skipped.
			for (int i=0; i<level; i++) {
				writer.write(TreeReport.rootLabel);
				if(!isCollapsed) {
					skipRow = true;
					break;
				}
			}
			if (!skipRow) {
				thisPrefix = listingPrefix + treeNode.formatRow(scale, dp, format);
				writer.writeLine(thisPrefix);
			}
			children = treeNode.getChildren();
			if (children != null) {
				// Named leaves get a ';'-separated path of ancestor names as their prefix;
				// otherwise child rows start with no prefix.
				if (areLeavesNamed) {
					childListingPrefix = listingPrefix + treeNode.getName() + SEPARATOR;
				} else {
					childListingPrefix = "";
				}
				children.writeTree(scale, dp, format, childListingPrefix, areLeavesNamed, level+1, writer);
			}
			// Without a prefix only the first node in sorted order, and its subtree, is written at
			// each level.
			if(!isCollapsed) {
				break;
			}
		}
	}

    private static char[] xorChars(String string)  {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars)  {
        int len = chars.length;
        char[] c = chars;
        for (int i = 0; i < len; ++i) {
            switch (i % 7) {
            case 0:  {
                c[i] ^= (char)(key ^ 0x5D); 
                break;
            }
            case 1:  {
                c[i] ^= (char)(key ^ 0x36);
                break;
            }
            case 2:  {
                c[i] ^= (char)(key ^ 0x04);
                break;
            }
            case 3:  {
                c[i] ^= (char)(key ^ 0x5E);
                break;
            }
            case 4:  {
                c[i] ^= (char)(key ^ 0x34);
                break;
            }
            case 5:  {
                c[i] ^= (char)(key ^ 0x46);
                break;
            }
            default:  {
                c[i] ^= (char)(key ^ 0x75);
                break;
            }
            }
        }
        return (new String(c)).intern();
    }
}
