/*
 * Models one node of a named count tree. Each node knows its parent, keeps its children in a
 * NodeMap created on demand, and adds to its total through addTotal. Callers grow the tree by
 * calling ensureChildren and adding nodes to the returned map. They read it back through
 * getChildren, findChild and childCount, and render it with getPath or formatRow. Nodes compare by
 * total, so a reverse sort lists the largest first. The shared ROOT node and the label strings
 * used in paths are built once when the class loads.
 */
package seq;

import seq.utilities.WindowUtils;

public class TreeNode4 implements Comparable<TreeNode4>
{
	private String name;

	private TreeNode4 parent;

	private NodeMap children;

	private int total;

	/**
	 * Created at the end of the static block, after labels is filled, because its name is
	 * labels[3].
	 */
	public static final TreeNode4 ROOT;

	static
	{
	    final String[] tls=new String[4];
	    int in=0;
	    String vVar="";
	    int vVL="".length();
	    char dD=7;
	    int i=-1;
	    // two packed blocks: the first decoded with key 0x45, the second with 0x03
	    int key=0x45;
	    boolean second=false;
	    // After the first block ends, the position resets, the next chunk length becomes 17, and
	    // the second block is read the same way. Finishing the second block ends the loop, with
	    // tls filled in reading order.
	    if (vVL > 0) while (true){
		i++;
		String sV =xorDecode(key,toKeyedChars(vVar.substring(i,i+dD)));
		tls[in++]=sV;
		if ((i+=dD)<vVL){
		    dD=vVar.charAt(i);
		    continue;
		}
		if (second) break;
		vVar="";
		vVL="".length();
		dD=17;
		i=-1;
		key=0x03;
		second=true;
	    }
	    labels=tls;
	    // The qualified name TreeNode4.labels is needed because labels is declared after this
	    // block, and Java forbids reading a static field by its simple name before its
	    // declaration.
	    ROOT = new TreeNode4(TreeNode4.labels[3], null);
	}
	
	private static final String[] labels;

    	public TreeNode4(String name, TreeNode4 parent) {
	    this.name = name;
	    this.parent = parent;
	}

	public NodeMap ensureChildren()
	{
		if (children == null)
		{
			// Created only on first need, so leaf nodes carry no map, and every later call returns
			// the same map.
			children = new NodeMap(15, 0.75f);
		}
		return children;
	}

	/**
	 * Builds the node's name, then labels[1] and each ancestor's name in turn, from the nearest
	 * parent outward. The walk stops at a node that isRoot accepts, and labels[0] and the total
	 * come last.
	 */
	public String getPath()
	{
	    String prefix=TreeReport.getPrefix();
	    StringBuilder sb = new StringBuilder();
	    sb.append(name);
	    TreeNode4 p = parent;
			while ((p != null) && !p.isRoot())
			{
				sb.append(labels[1]);
				sb.append(p.name);
				p = p.parent;
				// When TreeReport.getPrefix() returns null, only the nearest ancestor is added.
				if (prefix==null) break;
			}
			sb.append(labels[0]).append(total);
	
		return sb.toString();
	}

	private boolean isRoot()
	{
		// A node counts as the root only if it has no parent and its name equals labels[2];
		// getPath relies on this to stop short of the top node.
		return parent == null && labels[2].equals(name);
	}

	/**
	 * Return contents of specified node formatted as a report row. Pass percentage denominator(s).
	 */
	protected String formatRow(int totalSeqs, int totalMatches, String indent)
	{
	    // Writes the name, the count, the count as a percent of totalSeqs, and the count as a
	    // percent of totalMatches, separated by indent. For example, a count of 5 out of 200
	    // sequences gives 2.5 before formatting. A zero denominator yields an infinite or NaN
	    // double, not an exception.
	    int count = getTotal();
	    TreeNode4 tn = this;
	    StringBuilder o = new StringBuilder();
	    o.append(tn.getName()).append(indent).append(WindowUtils.formatCount(count))
	    .append(indent).append(WindowUtils.formatPercent(100.0 * count / totalSeqs, 2, true)).append("")
		.append(indent).append(WindowUtils.formatPercent(100.0 * count / totalMatches, 2, true)).append("");
	    return o.toString();
	}

	public String getName()
	{
		return name;
	}

	public NodeMap getChildren()
	{
		return children;
	}

	public int childCount()
	{
		// Zero for a node whose children map was never created.
		return (children == null) ? 0 : children.size();
	}

	public int getTotal()
	{
		return total;
	}

	void addTotal(int amount)
	{
		total += amount;
	}

	@Override
	public int compareTo(TreeNode4 node)
	{
		// Ascending by total: totals 3 and 8 give -5, so the smaller one sorts first.
		return getTotal() - node.getTotal();
	}

	public TreeNode4 findChild(String name)
	{
	    // Returns null without consulting NodeMap when no children map exists yet; a lookup never
	    // creates one.
	    return (children == null) ? null : children.getNode(name);
	}

	private static char[] toKeyedChars(String s){


	    char[] a= s.toCharArray();

	    // Inputs shorter than two characters have their first character XORed with 110 before
	    // decoding.
	    if(a.length<2){

		a[0] = (char) (((int) a[0]) ^ (46+64));

	    }
	    return a;
	}

	/**
	 * Cycling XOR applied in place: each of the seven masks, chosen by i%7, is combined with the
	 * key.
	 */
	private static String xorDecode(int key, char[] v){
	    int i=0;int len=v.length;
	    while (len>i){
		int k;
		switch (i%7){
		case (0): k = 91;break;
		case (1): k = 108;break;
		case (2): k = 121;break;
		case (3): k = 72;break;
		case (4): k = 65;break;
		case (5): k = 82;break;
		default: k = 110;break;
		}
		v[i] = (char) (((int)v[i]) ^ (key ^ k));
		i++;
	    }
	    return (new String(v)).intern();
	}

}
