package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

/**
 * Splits a contig: the items chosen in it go to one new contig, the rest to
 * another, each named after the contig.
 */
public class ContigEditor extends BaseAction {
	private static ContigEditor instance = new ContigEditor();

	private ContigEditor() {
		super(ActionIds.CONTIG_EDIT);
	}

	public static ContigEditor getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			Sequence2 contig = null;
			ItemList editList = new ItemList();
			for (int i = 0; i < selection.size(); i++) {
				Sequence item = selection.get(i);
				Sequence2 folder = AlignIRApp.getItemTree().getFolderOf(item);
				if (folder == null || (contig != null && folder != contig))
					continue;
				contig = folder;
				editList.add(item);
			}
			if (contig == null)
				return;
			ItemList remainder = remainderOf(editList, contig);
			if (editList.isEmpty() || remainder.isEmpty())
				return;
			applySplit(editList, remainder);
			finishSplit(contig, editList, remainder);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	/** The items of the contig that are not in the edit list. */
	ItemList remainderOf(ItemList editList, Sequence2 contig) {
		ItemList remainder = new ItemList();
		Sequence[] items = contig.getChildren();
		for (int i = 0; i < items.length; i++)
			if (!editList.containsItem(items[i]))
				remainder.add(items[i]);
		return remainder;
	}

	/** Takes the items of both parts out of the views before they move. */
	public void applySplit(ItemList editList, ItemList remainder) {
		ItemTree tree = AlignIRApp.getItemTree();
		tree.deactivateItems(editList);
		tree.deactivateItems(remainder);
	}

	/** Makes the two contigs of the parts in place of the contig; a part left empty makes none. */
	void finishSplit(Sequence2 contig, ItemList editList, ItemList remainder) {
		if (editList.isEmpty() || remainder.isEmpty())
			return;
		String name = contig.getName();
		AlignIRApp.getItemTree().splitGroup(contig, new Vector<Sequence>(editList), new Vector<Sequence>(remainder),
				name + "_1", name + "_2");
	}
}
