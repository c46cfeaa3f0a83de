/*
 * Supplies the selection-based alignment action as a singleton. collectTargets draws items from
 * the active project: the selection without the alignment when an alignment view is active,
 * otherwise the selected group, otherwise everything after selecting all. processGroup pulls
 * nested subgroup items into a group through visitChildren, places the group under its parent in
 * the item tree and reports the result. warnIfMultiple adds the other items to the newly selected
 * nodes and triggers a warning when that total is positive.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.utilities.Callback;

public class SelectionTool extends AbstractAlignAction
{
	private static SelectionTool	instance;
	/**
	 * labels must be assigned before the static block below creates the instance, because the
	 * constructor reads labels[2] and initializers run in source order.
	 */
	private static final String[]	labels	= readLabels();

	static
	{
		instance = new SelectionTool();
	}

	private SelectionTool()
	{
		super(ActionIds.SELECTION, labels[2]);
	}

	public static SelectionTool getInstance()
	{
		return instance;
	}

	@Override
	protected Vector collectTargets()
	{
		return collectSelection();
	}

	private Vector collectSelection()
	{
		Vector items = new Vector();

		String[] test = AnalysisAction.getStrings();

		if (AlignIRApp.hasProject())
		{
			Project2 activeProject = AlignIRApp.getProject();

			AbstractDataPanel selected = AlignIRApp.getActivePanel();

			if (selected instanceof AlignmentView2)
			{
				AlignmentView2 view = (AlignmentView2) selected;

				items = activeProject.getSelection();
				// The active view's own alignment is excluded from the target items.
				items.remove(view.getAlignment());

				if (test != null)
					return items;
			}
			
			if (activeProject.hasSelectedGroup())
			{
				ItemList list = activeProject.getSelectedGroup();
				// The selected group is combined with itself and converted to a Vector for the
				// caller.
				items = list.combine(list).toVector();
				if (test != null)
					return items;
			}

			// selectAll changes the project's selection as a side effect before the selection is
			// read back.
			activeProject.selectAll();
			items = activeProject.getSelection();
		}

		return items;
	}

	/**
	 * Moves subgroup items into g, then places g under parent and reports with labels[7] and
	 * labels[12]. When g has no subgroups, visiting is skipped unless verbose is set. When g is
	 * empty and verbose is off, it reports without placing anything.
	 */
	@Override
	protected void processGroup(Sequence2 parent, ItemList g)
	{

		String[] test = AnalysisAction.getStrings();

		if (verbose)
		{
			System.err.println(labels[10] + g.getCount() + labels[0]);
		}

		ItemList cAll = g.getSubgroups();

		boolean visit = true;

		if (cAll.getCount() == 0)
		{
			if (verbose)
				System.err.println(labels[9]);

			visit = verbose && test == null;
		}

		if (visit)
		{
			if (verbose)
				System.err.println(labels[4] + cAll.getCount() + labels[5]);

			visitChildren(cAll, g);
		}

		if (g.getCount() < 1)
		{
			if (verbose)
				System.err.println(labels[6]);

			if (!verbose || test != null)
			{
				report(labels[7], cAll, g, labels[12]);
				return;
			}
		}

		if (verbose)
			System.err.println(labels[8] + g.getCount() + labels[3]);

		ItemTree t = AlignIRApp.getItemTree();
		t.placeItemsIn(parent, g);

		report(labels[7], cAll, g, labels[12]);
	}

	// moves all items of the given lists, including nested ones, into the ancestor
	private void visitChildren(ItemList children, ItemList ancestor)
	{		
		ItemTree t = AlignIRApp.getItemTree();

		String[] test = AnalysisAction.getStrings();


		Iterator iterator = children.iterator();

		while (iterator.hasNext())
		{
			Sequence2 item = (Sequence2) iterator.next();
			ItemList subtree = item.getGroup().getSubgroups();

			// Recursion is depth first and passes the current list as the ancestor, so
			// grandchildren land in the child list before the child is unlinked from the tree and
			// added to ancestor with no callback.
			if (subtree.getCount() > 0)
				visitChildren(subtree, children);

			t.unlinkItem(item);
			ancestor.add((Sequence) item, (Callback) null);

			if (test == null)
				break;
		}
	}

	/**
	 * Builds labels[1], baseName, labels[11], baseName, labels[13] in that order, so a base name
	 * of A appears twice in the result.
	 */
	@Override
	protected String resolveName(String baseName)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(labels[1]);
		builder.append(baseName);
		builder.append(labels[11]);
		builder.append(baseName);
		builder.append(labels[13]);

		return builder.toString();
	}

	/**
	 * The count is others.size() plus newly selected nodes. For example, two others and one new
	 * node give 3, which is passed to warnCount with iBest. A StatusException from warnCount is
	 * rethrown unchanged.
	 */
	@Override
	protected void warnIfMultiple(Sequence[] sel, int iBest, Vector others) throws StatusException
	{
		int count = others.size() + countNewNodes(sel, others);

		try
		{
			if (count > 0)
				warnCount(iBest, count);
		}
		catch (StatusException s)
		{
			throw passThrough(s);
		}
	}

	/**
	 * Counts the entries of sel that are selected Sequence2 instances not already contained in
	 * items.
	 */
	private int countNewNodes(Sequence[] sel, Vector items)
	{
		int count = 0;
		String[] test = AnalysisAction.getStrings();

		for (int i = 0; i < sel.length; i++)
		{
			boolean isValid = (sel[i] instanceof Sequence2);

			if (test == null)
				return isValid ? 1 : 0;

			if (isValid)
			{
				Sequence2 s = (Sequence2) sel[i];

				if (s.isSelected())
				{
					boolean isNew = !items.contains(s);

					if (isNew)
						count += 1;
				}
			}
		}

		return count;
	}

	private static StatusException passThrough(StatusException s)
	{
		return s;
	}

	// reads in and decrypts the list of strings needed for the class
	// initialization
	private static String[] readLabels()
	{
		String[] _labels = new String[14];
		int count = 0;

		String raw = "";
		int i = -1;
		int len = raw.length();
		char c = 11;
		int key = 21;
		boolean secondPart = false;

		if (len > 0) while (true)
		{
			i++;
			_labels[count++] = decode(key, raw.substring(i, i + c));
			i += c;

			if (i < len)
			{
				c = raw.charAt(i);
				continue;
			}

			if (secondPart)
				break;

			// continue with the second encoded block
			raw = "";
			i = -1;
			len = raw.length();
			c = 24;
			key = 118;
			secondPart = true;
		}

		return _labels;
	}

	/**
	 * Uses the same XOR scheme with its own seven-position cycle. Single characters get an extra
	 * XOR with 0x43.
	 */
	private static String decode(int key, String s)
	{
		char[] cp = s.toCharArray();

		// a single character gets an extra mask
		if (cp.length < 2)
			cp[0] ^= 0x43;

		for (int i = 0; i < cp.length; i++)
		{
			int offset1;

			switch (i % 7)
			{
				case 0:
					offset1 = 53;
					break;
				case 1:
					offset1 = 73;
					break;
				case 2:
					offset1 = 17;
					break;
				case 3:
					offset1 = 8;
					break;
				case 4:
					offset1 = 20;
					break;
				case 5:
					offset1 = 102;
					break;
				default:
					offset1 = 67;
			}

			cp[i] = (char) (cp[i] ^ (key ^ offset1));
		}

		return new String(cp).intern();
	}
}
