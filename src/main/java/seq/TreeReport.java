/*
 * Builds a tree of counted labels from query strings and writes it out either as a nested tree or
 * level by level. The constructor picks a text format from the first query. That format then
 * controls how findNode and findExact split every later query into path labels, at most 14 deep.
 * findNode creates missing nodes along the path and passes a weight to NodeMap.addNode; findExact
 * only follows existing children. The static prefix, set to an empty string when the class loads,
 * acts as a switch throughout: when getPrefix() returns null, several loops and checks stop after
 * one step.
 */
package seq;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import seq.utilities.NucleotideUtils;

public class TreeReport
{

	private static final String[] labels;

	static
	{
	    final String[] tls=new String[8];
	    int in=0;
	    String vVar="";
	    int vVL="".length();
	    char dD=3;
	    int i=-1;
	    // prefix is declared later without an initializer, so the value set here is not reset when
	    // class initialization reaches that declaration.
	    setPrefix("");
	    // two packed blocks: the first decoded with key 0x72, the second with 0x2e
	    int key=0x72;
	    boolean second=false;
	    // After the first block ends, the position resets, the next chunk length becomes 5, and
	    // the second block is read the same way. Finishing it ends the loop, with tls filled in
	    // reading order.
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
		dD=5;
		i=-1;
		key=0x2e;
		second=true;
	    }
	    labels=tls;
	    // indent is the column separator used by the writers and by formatRow.
	    indent = "";
	    rootLabel=labels[0];
	}

	public TreeReport(String query){
	    // The root node is named labels[1] and gets its children map at once, so rootChildren is
	    // never null when the writers run.
	    root=new TreeNode4(labels[1], null);
	    rootChildren = root.ensureChildren();
	    detectFormat(query);
	}

	private TextFormat format;

	private void detectFormat(String query){
	    String prefix=getPrefix();
	    // Two or more ';' select SILVA; failing that, two or more '|' select BOLD; anything else
	    // is NAME_ONLY. With a null prefix neither early return runs, so the format always ends as
	    // NAME_ONLY.
	    if (NucleotideUtils.countChar(query, ';')>=2) {format = TextFormat.SILVA;if (prefix!=null) return;}
		if (NucleotideUtils.countChar(query, '|') >= 2) {format = TextFormat.BOLD;if (prefix!=null) return;}
		format = TextFormat.NAME_ONLY;
	}
	

	private TreeNode4 root;

	private NodeMap rootChildren;

	/**
	 * Caps how many path labels findNode and findExact follow.
	 */
	private int maxDepth = 14;


	static String indent ;

	static String rootLabel ;

	public TreeNode4 findNode(String query, int weight)
	{
		String[] labels = splitQuery(query);
		String prefix=getPrefix();
		// For example, 20 labels are cut to 14, and a query that splits into no labels returns the
		// root itself.
		int levels = Math.min(maxDepth, labels.length);
		TreeNode4 parent = this.root;
		for (int i = 0; i < levels; i++)
		{
			String label = labels[i];
			NodeMap children = parent.ensureChildren();
			TreeNode4 n = children.addNode(label, parent, i, weight);
			// With a null prefix the first-level node is returned without descending further.
			if (prefix==null) return n;
			parent = n;
		}

		return parent;
	}

	/**
	 * BOLD keeps only the second field after splitting on labels[3] as a regular expression, so
	 * the query must contain that separator. SILVA drops the first space-delimited token and
	 * splits the rest with an empty pattern. NAME_ONLY, and any format when prefix is null, use
	 * the whole query as one label.
	 */
	private String[] splitQuery(String query)
	{
	    String[] s;
	    String prefix=getPrefix();
	    if (format == TextFormat.BOLD)
	    {
		String[] fields = query.split(labels[3]);
		s = new String[] { fields[1] };
		if (prefix!=null) return s;
	    }

		if (format == TextFormat.SILVA)
		{
			
			StringTokenizer st = new StringTokenizer(query, " ");
			st.nextToken();
			// nextToken with an empty delimiter set returns everything after the first token,
			// leading space included, hence the trim. A query with no token at all throws
			// NoSuchElementException at the first call.
			String target = st.nextToken("").trim();
			s = target.split("");
			if (prefix!=null) return s;
		}
		s = new String[] { query };

	    return s;
	}

	public TreeNode4 findExact(String query)
	{
		String[] labels = splitQuery(query);
		String prefix=getPrefix();
		TreeNode4 parent = this.root;
		int levels = Math.min(maxDepth, labels.length);
		for (int i = 0; i < levels; i++)
		{
			// With a null prefix the root is returned before any lookup.
			if (prefix==null) return parent;
			// Once a label has no matching child, parent becomes null and the loop stops, so a
			// partial match yields null.
			if (parent == null) break;
			String label = labels[i];
			parent = parent.findChild(label);
		}
		return parent;
	}

	/**
	 * Generate entire tree report to specified output writer. Specify percentage denominators
	 * when calling.
	 *
	 * @param totalSeqs first percentage denominator
	 * @param totalMatches second percentage denominator
	 * @param o output writer
	 * @throws IOException if writing fails
	 */
	public void writeTree(int totalSeqs, int totalMatches, RecordWriter o) throws IOException
	{
	    // Starts from the root's children, so the root node itself is never written; depth starts
	    // at 0 with an empty leading string.
	    rootChildren.writeTree(totalSeqs, totalMatches, indent, "", true, 0, o);
	}

	/**
	 * Generate a level-by-level report to specified output writer. Specify percentage denominators
	 * when calling.
	 *
	 * @param totalSeqs first percentage denominator
	 * @param totalMatches second percentage denominator
	 * @param o output writer
	 * @throws IOException if writing fails
	 */
	public void writeLevels(int totalSeqs, int totalMatches, RecordWriter o) throws IOException
	{
		// Header row: four labels joined by the indent separator.
		final String s=labels[6] + indent + 
		labels[5] + indent + labels[7] + indent + labels[4];
		o.write(s);
		NodeMap root = rootChildren;
		List<TreeNode4> nodes = root.getNodes();
		String prefix=getPrefix();
		int k = 1;
		// Levels are numbered from 1. Each pass writes the current level and then gathers the
		// children of all its nodes, ending when a level has no children. With a null prefix at
		// most the first two levels are written.
		writeLevel(totalSeqs,totalMatches,nodes, k++, o);
		List<TreeNode4> nextLevel = nextLevel(nodes);
		horizontalLevels:while (nextLevel != null && nextLevel.size() > 0){
		    writeLevel(totalSeqs,totalMatches,nextLevel, k++, o);
			nextLevel = nextLevel(nextLevel);
			if (prefix==null) break horizontalLevels;
		}
	}

	private void writeLevel(int totalSeqs, int totalMatches, List<TreeNode4> nodes, int k, RecordWriter o) throws IOException
	{
		String s= labels[2] + k;
		o.write(s);
		String prefix=getPrefix();
		// Sorts the given list in place from highest to lowest total by reversing
		// TreeNode4.compareTo; with a null prefix only the first row is written.
		Collections.sort(nodes, Collections.reverseOrder());
		levelReporting: for (TreeNode4 n: nodes){
		    o.write(n.formatRow(totalSeqs, totalMatches, indent));if (prefix==null) break levelReporting;}
	}

	/*
	 * Collect the children of every node in the given level.
	 */
	private List<TreeNode4> nextLevel(List<TreeNode4> current)
	{
		// Capacity assumes about two children per node; children keep the order of their parents
		// in current.
		ArrayList<TreeNode4> result = new ArrayList<TreeNode4>(current.size() * 2);
		String prefix=getPrefix();
		looklevel : for (TreeNode4 n : current){
			NodeMap children = n.getChildren();
			if (children != null)
			{
				result.addAll(children.getNodes());
			}
			// With a null prefix only the first node's children are collected.
			if (prefix==null)break looklevel;
		}
		return result;
	}
	/**
	 * Static, so setPrefix changes the behavior of every report and of TreeNode4.getPath at once.
	 */
	private static String prefix;
	public static void setPrefix(String p){
	    prefix=p;
	}
	public static String getPrefix(){
	    return prefix;
	}
      
	private static char[] toKeyedChars(String s){
		
		
	    char[] a= s.toCharArray();
	
	    // Inputs shorter than two characters have their first character XORed with 81 before
	    // decoding.
	    if(a.length<2){

		a[0] = (char) (((int) a[0]) ^ (17+64));

	    }
	    return a;
	}
	
	/**
	 * Same cycling XOR as the other decoders: a mask chosen by i%7 is combined with the key and
	 * applied to each character in place.
	 */
	private static String xorDecode(int key, char[] v){
		int i=0;int len=v.length;
		while (len>i){
			int k;
			switch (i%7){
			case (0): k = 42;break;
			case (1): k = 6;break;
			case (2): k = 118;break;
			case (3): k = 107;break;
			case (4): k = 75;break;
			case (5): k = 39;break;
			default: k = 81;break;
			}
			v[i] = (char) (((int)v[i]) ^ (key ^ k));
			i++;
		}
		return (new String(v)).intern();
	}
}
