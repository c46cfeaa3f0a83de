package seq;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import seq.app.AlignIRApp;

/**
 * The items of the open project or of a view, with their selection and the
 * current item.
 */
public class Project2 {

	final ItemList sequences = new ItemList();

	private final ItemList selection = new ItemList();

	private Sequence current;

	private boolean modified;

	/** kind: the index of the view the items are shown in. */
	public Project2(int kind) {
	}

	// *** ITEMS

	public void addItems(Sequence[] items, boolean select) {
		for (int i = 0; i < items.length; i++) {
			addSequence(items[i]);
			if (select)
				select(items[i]);
		}
	}

	public void addItems(Collection<? extends Sequence> items) {
		for (Sequence s : items)
			addSequence(s);
	}

	public void addSequence(Sequence s) {
		if (s != null && !sequences.contains(s)) {
			sequences.add(s);
			modified = true;
		}
	}

	/** Adds the group unless it is there already. */
	public boolean addGroup(Sequence2 group) {
		if (sequences.contains(group))
			return false;
		addSequence(group);
		return true;
	}

	/** Takes the items into the project. */
	public void moveItems(List items, boolean isUndoable) {
		for (Object o : items)
			addSequence((Sequence) o);
	}

	public void removeDocument(Sequence doc) {
		removeItems(java.util.Collections.singleton(doc));
	}

	public void remove(Sequence s) {
		removeDocument(s);
	}

	/** Puts the items in place of those of the project. */
	public void setItems(ItemList items, boolean select) {
		sequences.clear();
		reset();
		addItems(items.toItemArray(), select);
	}

	/** The group of the given name among the items and the groups they hold, or null. */
	public Sequence2 findContig(String name) {
		for (Sequence s : getAllItems())
			if (s instanceof Sequence2 && name.equals(s.getName()))
				return (Sequence2) s;
		return null;
	}

	/** The group of the given name among the items and the groups they hold, or null. */
	public Sequence2 findAlignable(String name) {
		return findContig(name);
	}

	/** The groups among the items (and the groups they hold) that hold an alignment. */
	public Sequence2[] getAssemblies() {
		List<Sequence2> out = new Vector<>();
		for (Sequence s : getAllItems())
			if (s instanceof Sequence2 && ((Sequence2) s).isAlignment())
				out.add((Sequence2) s);
		return out.toArray(new Sequence2[out.size()]);
	}

	/** Opens the groups among the items, so that the items they hold are shown. */
	public void expandContigs() {
		for (Sequence s : getAllItems())
			if (s instanceof Sequence2)
				((Sequence2) s).setFlags(Sequence2.EXPANDED);
	}

	/** Opens the trace views of the selected groups. */
	public void showTraces() {
		ShowTraceAction.getInstance().actionPerformed(null);
	}

	/** Takes in the changes waiting in the groups and builds the consensus of the alignments again. */
	public void recalculate() {
		commitChanges();
		for (Sequence s : getAllItems())
			if (s instanceof Sequence2 && ((Sequence2) s).isAlignment())
				((Sequence2) s).realign();
	}

	/** True when each item held by a group of the project names that group as its parent. */
	public boolean isConsistent() {
		for (Sequence s : getAllItems())
			if (s instanceof Sequence2)
				for (Sequence child : ((Sequence2) s).getItemList())
					if (child.getParent() != s)
						return false;
		return true;
	}

	/** The item tree of the program, which holds the items of every view. */
	public ItemTree getTree() {
		return AlignIRApp.getItemTree();
	}

	/** The names under which the items of the tree are registered. */
	public EntryStore getEntryStore() {
		return getTree().getNameRegistry();
	}

	/** Takes the changes waiting in the groups into them. */
	public void commitChanges() {
		for (Sequence s : sequences.getGroups())
			((Sequence2) s).commitChanges();
	}

	public void removeItems(Collection<? extends Sequence> items) {
		for (Sequence s : items) {
			if (sequences.remove(s))
				modified = true;
			selection.remove(s);
			if (s == current)
				current = null;
		}
	}

	/** A copy of the items. */
	public ItemList getItems() {
		return sequences.copy();
	}

	public ItemList getItemList() {
		return getItems();
	}

	public ItemList getSequences() {
		return getItems();
	}

	public ItemList getEntries() {
		return getItems();
	}

	/** The item at the index, or null. */
	public Sequence getEntry(int index) {
		return sequences.getSequence(index);
	}

	/** The items that are no groups, those the groups hold included. */
	public ItemList getAllSequences() {
		return getAllItems().getSequences();
	}

	/** The sequences that can be analyzed: valid, enabled and not excluded. */
	public ItemList getAnalyzableSequences() {
		ItemList list = new ItemList();
		for (Sequence s : getAllSequences())
			if (s.isUsable())
				list.add(s);
		return list;
	}

	public ItemList getActiveSequences() {
		return getItems();
	}

	/** The items and, for the groups among them, everything they hold. */
	public ItemList getAllItems() {
		ItemList result = new ItemList();
		addAll(sequences, result);
		return result;
	}

	private static void addAll(ItemList from, ItemList to) {
		for (Sequence s : from) {
			to.add(s);
			if (s instanceof Sequence2)
				addAll(((Sequence2) s).getItemList(), to);
		}
	}

	public ItemList getTrackList() {
		return sequences.getSequences();
	}

	public ItemList getSequenceList() {
		return getTrackList();
	}

	public ItemList getGroups() {
		return sequences.getGroups();
	}

	public int getGroupCount() {
		return getGroups().size();
	}

	public boolean hasGroups() {
		return getGroupCount() > 0;
	}

	public boolean hasSequences() {
		return !sequences.getSequences().isEmpty();
	}

	public boolean hasMultipleItems() {
		return sequences.size() > 1;
	}

	/** True when the project holds several items, so that several can be chosen. */
	public boolean isMultiSelect() {
		return hasMultipleItems();
	}

	/** True when a group of the project holds several items in an order that may change. */
	public boolean isSortable() {
		for (Sequence s : sequences.getGroups())
			if (((Sequence2) s).getChildCount() > 1 && !((Sequence2) s).isFixedOrder())
				return true;
		return false;
	}

	/** True if the project holds exactly two sequences. */
	public boolean isPaired() {
		return sequences.getSequences().size() == 2;
	}

	public boolean isGrouped() {
		return hasGroups();
	}

	public boolean hasAlignment() {
		for (Sequence s : sequences)
			if (s instanceof Sequence2 && ((Sequence2) s).isAligned())
				return true;
		return false;
	}

	public boolean hasFeatures() {
		for (Sequence s : sequences)
			if (s.getFeatures().size() > 0)
				return true;
		return false;
	}

	public boolean containsSequence(Sequence s) {
		return sequences.contains(s);
	}

	public boolean containsBlock(Sequence2 block) {
		return sequences.contains(block);
	}

	/** True when one of the given items is an item of the project. */
	public boolean containsAny(ItemList items) {
		for (Sequence s : items)
			if (sequences.contains(s))
				return true;
		return false;
	}

	public int count() {
		return sequences.size();
	}

	public int getItemCount() {
		return sequences.size();
	}

	public int getSize() {
		return sequences.size();
	}

	public boolean isEmpty() {
		return sequences.isEmpty();
	}

	public boolean isValid() {
		return !sequences.isEmpty();
	}

	public boolean isLoaded() {
		for (Sequence s : sequences)
			if (!s.isLoaded())
				return false;
		return true;
	}

	/** True if a group of the project is locked. */
	public boolean isReadOnly() {
		for (Sequence s : sequences)
			if (s instanceof Sequence2 && ((Sequence2) s).isLocked())
				return true;
		return false;
	}

	public boolean isEditable() {
		return !isEmpty() && !isReadOnly();
	}

	public boolean isWritable() {
		return !isReadOnly();
	}

	/** The name of the current item, else the names of the items. */
	public String getName() {
		return current != null ? current.getName() : sequences.getTitle();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** True while the project holds items. */
	public boolean isOpen() {
		return !sequences.isEmpty();
	}

	public int getLineCount() {
		return sequences.size();
	}

	/** 4 while the project holds items, plus 2 when an item changed since it was saved, plus 1 when the project was modified. */
	public int getState() {
		return (isOpen() ? 4 : 0) | (isDirty() ? 2 : 0) | (modified ? 1 : 0);
	}

	/** True if an item was changed since it was saved. */
	public boolean isDirty() {
		for (Sequence s : sequences)
			if (s.isModified())
				return true;
		return false;
	}

	/** The groups whose mark is set. */
	public ItemList getMarkedItems() {
		ItemList result = new ItemList();
		for (Sequence s : sequences)
			if (s instanceof Sequence2 && ((Sequence2) s).isMarked())
				result.add(s);
		return result;
	}

	public ItemList getCheckedItems() {
		return getMarkedItems();
	}

	public void clearMarks() {
		for (Sequence s : getMarkedItems())
			((Sequence2) s).setMarked(false);
	}

	// *** CURRENT ITEM

	public Sequence getCurrent() {
		return current;
	}

	public Sequence getCurrentItem() {
		return current;
	}

	public Sequence getCurrentSequence() {
		return current;
	}

	public Sequence getCurrentTrack() {
		return current;
	}

	public Sequence getActiveSequence() {
		return current;
	}

	public Sequence getSequence() {
		return current;
	}

	public boolean hasCurrentItem() {
		return current != null;
	}

	public boolean hasCurrentSequence() {
		return current != null;
	}

	public boolean hasActiveSequence() {
		return current != null;
	}

	public boolean hasSequence() {
		return current != null;
	}

	public boolean isActive() {
		return current != null;
	}

	public boolean isSequenceKind() {
		return current != null && !(current instanceof Sequence2);
	}

	public boolean isGroupKind() {
		return current instanceof Sequence2;
	}

	public boolean isFeatureKind() {
		return current != null && current.getFeatures().size() > 0;
	}

	// *** SELECTION

	/** Selects the item and makes it the current one. */
	public void select(Sequence s) {
		if (!selection.contains(s))
			selection.add(s);
		current = s;
	}

	public void deselect(Sequence s) {
		selection.remove(s);
	}

	/** Selects the items, in addition to the selected ones if extend is set. */
	public void select(Sequence[] items, boolean extend) {
		if (!extend)
			selection.clear();
		for (int i = 0; i < items.length; i++)
			select(items[i]);
	}

	public void setSelection(Collection<? extends Sequence> items, boolean extend) {
		select(items.toArray(new Sequence[items.size()]), extend);
	}

	public void selectAll() {
		selection.clear();
		selection.addAll(sequences);
	}

	/** Drops the selected items that are no longer in the project. */
	public void updateSelection() {
		ItemList all = getAllItems();
		selection.retainAll(all);
		if (current != null && !all.contains(current))
			current = null;
	}

	/** Adds the items of the selected groups to the selection. */
	public void expandSelection() {
		for (Sequence s : selection.getGroups())
			for (Sequence child : ((Sequence2) s).getItemList())
				if (!selection.contains(child))
					selection.add(child);
	}

	public boolean isSelected(Sequence s) {
		return selection.contains(s);
	}

	public boolean hasSelection() {
		return !selection.isEmpty();
	}

	public boolean hasMultipleSelection() {
		return selection.size() > 1;
	}

	public boolean isAllSelected() {
		return selection.containsAll(sequences);
	}

	public boolean isAlignmentSelected() {
		return selection.size() == 1 && selection.get(0) instanceof Sequence2;
	}

	public int getSelectedSequenceCount() {
		return getSelectedSequences().size();
	}

	/** Clears the selection and the current item. */
	public void reset() {
		selection.clear();
		current = null;
	}

	public int getSelectionCount() {
		return selection.size();
	}

	public int getCount() {
		return selection.size();
	}

	/** A copy of the selected items. */
	public ItemList getSelection() {
		return selection.copy();
	}

	public ItemList getSelectedItems() {
		return getSelection();
	}

	public ItemList getSelectionList() {
		return getSelection();
	}

	public Vector getSelectionVector() {
		return selection.toVector();
	}

	public Vector getSelectedElements() {
		return getSelectionVector();
	}

	public ItemList getSelectedSequences() {
		return selection.getSequences();
	}

	public ItemList getSelectedSequenceList() {
		return getSelectedSequences();
	}

	/** The names of the selected items. */
	public String getSelectionText() {
		return selection.getDescription();
	}

	public ItemList getSelectedGroups() {
		return selection.getGroups();
	}

	public boolean hasSelectedGroup() {
		return !getSelectedGroups().isEmpty();
	}

	/** Has the views of the items shown again. */
	public void refreshViews(Sequence[] items, boolean now) {
		for (Sequence s : items)
			s.refresh();
	}

	public void update(List<Sequence> items, boolean now) {
		refreshViews(items.toArray(new Sequence[items.size()]), now);
	}

	public void refreshView() {
		refreshViews(sequences.toItemArray(), true);
	}

	public void updateView() {
		refreshView();
	}

	/** True when items other than groups are selected. */
	public boolean isPrimaryFlagSet() {
		return !getSelectedSequences().isEmpty();
	}

	/** True when groups are selected. */
	public boolean isSecondaryFlagSet() {
		return hasSelectedGroup();
	}

	public int getUndoCount() {
		return selection.size();
	}

	/** The selected groups that hold an alignment. */
	public List<Sequence2> getCopiedGroups() {
		List<Sequence2> out = new Vector<>();
		for (Sequence s : getSelectedGroups())
			if (((Sequence2) s).isAlignment())
				out.add((Sequence2) s);
		return out;
	}

	/** The selected groups that are folders. */
	public List<Sequence2> getCutGroups() {
		List<Sequence2> out = new Vector<>();
		for (Sequence s : getSelectedGroups())
			if (((Sequence2) s).isFolder())
				out.add((Sequence2) s);
		return out;
	}

	/** The items of the selected groups. */
	public ItemList getSelectedGroup() {
		ItemList result = new ItemList();
		for (Sequence s : getSelectedGroups())
			result.addAll(((Sequence2) s).getItemList());
		return result;
	}

	public Sequence getSelectedSequence() {
		ItemList list = getSelectedSequences();
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean hasSelectedSequence() {
		return !getSelectedSequences().isEmpty();
	}

	/** True if an item has a selected range of positions. */
	public boolean isRangeSelection() {
		for (Sequence s : sequences)
			if (s.hasSelection())
				return true;
		return false;
	}

	public boolean hasRangeSelection() {
		return isRangeSelection();
	}

	public int getSelectionMode() {
		return isRangeSelection() ? 1 : 0;
	}

	public Sequence getSource() {
		return getSelectedSequence();
	}

	public int getSourceCount() {
		return getSelectedSequences().size();
	}
}
