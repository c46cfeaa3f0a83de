/*
 * Keeps a workspace tree of sequences and groups (Sequence and Sequence2) under a root list that
 * initRoots rebuilds with a fresh trash folder and clipboard folder, plus a set of active items, a
 * name registry, two parent maps and a one-shot snapshot. Edits such as inserting, moving,
 * splitting, flattening and pasting change group membership, keep the name registry in step, and
 * end with an inherited setChanged() followed by notifyObservers carrying a ChangeEvent2 code.
 * Selection, undo flags and item moves are delegated to the current project from AlignIRApp, and
 * views are updated through its desktop. Some calls must come in order: rebuildMaps must fill the
 * parent maps before regroupItems, flattenSingletons or findMajorityOwner read them; openFile must
 * run before startLogging, isUndoAvailable or reset; saveSnapshot must precede restoreSnapshot,
 * which consumes the snapshot once. The PreferenceStore methods at the end forward to the owning
 * ConfigSettings.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

/**
 * Acts both as the Workspace that tree operations run against and as a PreferenceStore whose
 * values all live in the owning ConfigSettings.
 */
public class ItemTree extends TimestampedText implements PreferenceStore, Workspace {

	/**
	 * Written only by applyFile through the private setChanged(boolean) and read by isChanged; it
	 * is separate from the inherited no-argument setChanged() used before each notifyObservers.
	 */
	private boolean changed2;

	private String fileName, title;

	/**
	 * Items are added by deactivateItem and deactivateItems and removed by activateItem,
	 * syncActiveItems and applyEntry; restoreNames replaces the whole list and closeFile clears
	 * it.
	 */
	private ItemList activeItems = new ItemList();

	/**
	 * Created by openFile, and its file is deleted by reset, closeFile, deleteFile and a later
	 * openFile; isUndoAvailable and reset read it without a null check, so they need openFile to
	 * have run.
	 */
	private ProjectFile journal;

	/**
	 * The top-level groups. initRoots leaves the trash at index 0 and the clipboard at index 1;
	 * addItems, applyMove and flattenSingletons add to it, unlinkItem removes from it, and
	 * restoreSnapshot swaps in a new vector.
	 */
	private Vector<Sequence> rootItems = new Vector<>();

	/**
	 * Both are created in initRoots; restoreSnapshot finds them again by the two default names,
	 * since the snapshot holds copies rather than these objects.
	 */
	private Sequence2 trashFolder, clipboardFolder;

	/**
	 * Names of the active items captured by saveSnapshot; restoreNames looks each one up again
	 * after the roots are swapped.
	 */
	private Vector pendingNames;

	/**
	 * Deep copy of the root list made by saveSnapshot; restoreSnapshot consumes it and sets it to
	 * null, and discardSnapshot disposes it.
	 */
	private ItemList snapshot;

	private FeatureList savedHistory;

	/**
	 * Set by saveSnapshot when verifyState failed before the copy; restoreSnapshot then skips its
	 * own verification.
	 */
	private boolean loadFailed;

	/**
	 * Features collected by addFeatures, which skips any feature that overlaps one already held;
	 * saveSnapshot clones it and closeFile clears it.
	 */
	private FeatureList history;

	private ConfigSettings owner;

	private StatusMessageInterface statusMessage;

	/**
	 * Logger created by startLogging from fileName and handed to the status message as owner;
	 * closeFile closes it and detaches the owner.
	 */
	private seq.utilities.FileLogger statusHandle;

	/**
	 * Set to false by openFile and back to true by closeFile; isReady returns it. Volatile, so a
	 * read from another thread sees the latest write.
	 */
	private volatile boolean open = 
		true;

	private boolean busy;

	/**
	 * Set by lock, which addItems calls, and cleared only by the constructor and closeFile;
	 * moveItemsTo and placeByFolder declare locals of the same name that do not touch it.
	 */
	private boolean locked = 
		false;

	/**
	 * Read from the static table while the instance is built; the static initializer has already
	 * filled that table by then.
	 */
	private final String defaultName = strings[22];

	/**
	 * Maps each member to the group that held it when rebuildMaps last ran. It is not kept current
	 * by edits, and flattenSingletons clears it, so readers need a fresh rebuildMaps.
	 */
	private Hashtable parentMap = new Hashtable<>(30);

	/**
	 * Maps a member to its grandparent, recorded only when its group is expanded and that group's
	 * parent is an open group; findMajorityOwner falls back to it.
	 */
	private Hashtable openParentMap = new Hashtable<>(10);

	/**
	 * Null until setFolderMap is called; resolveFolder uses it to pick a folder by item text and
	 * falls back to the trash.
	 */
	private Map<String, Sequence2> folderByName = null;

	private EntryStore nameRegistry = new EntryStore();

	// ***
	
	public ItemTree(StatusMessageInterface statusMessage,
			ConfigSettings owner) {
		// initRoots runs first because it deletes any existing roots and builds the trash and
		// clipboard that later calls expect; on a new instance the root list is empty, so nothing
		// is deleted.
		this.statusMessage = statusMessage;
		this.owner = owner;
		this.initRoots();
		deactivate();
		history = new FeatureList();
		this.setBusy(false);
		locked = false;
	}

	/**
	 * Counts only the top-level entries, the trash and clipboard included, not their contents.
	 */
	public int size() {
		return rootItems.size();
	}

	/**
	 * Adds each root's countDescendants value to the number of roots; with the two fresh folders
	 * and no contents the result is 2.
	 */
	public int countAll() {
		Sequence2[] roots = getRootArray();
		int count = roots.length;
		for (int i = 0; i < roots.length; i++) {
			count += roots[i].countDescendants();
		}
		return count;
	}

	/**
	 * Flattens collectItems into an array of leaf sequences in depth-first order, root by root.
	 */
	public Sequence[] getAllItems() {
		Vector v = this.collectItems();
		if (v == null)
			return null;
		Sequence[] array = new Sequence[v.size()];
		v.copyInto(array);

		return array;
	}

	/** The statistics of the reads (the leaf items) of the tree. */
	public ReadStats getReadStats() {
		return new ReadStats(getAllItems());
	}

	/**
	 * countItems only sizes the vector. The roots themselves are never added: collection starts at
	 * each root's children, and collectInto keeps non-group items only.
	 */
	public Vector<Sequence> collectItems() {
		int c = countItems();
		if (c == 0) {
			return new Vector<>();
		}

		Vector<Sequence> list = new Vector<>(c);

		Sequence2[] roots = getRootArray();
		for (int i = 0; i < roots.length; i++) {
			collectInto(roots[i].getChildren(), list);
		}

		return list;
	}

	/**
	 * Depth-first: each group is replaced by its own contents, so the list keeps only leaves, in
	 * the order they appear.
	 */
	private void collectInto(Sequence[] arr, Vector list) {
		for (int i = 0; i < arr.length; i++) {
			if (ItemList.isGroup(arr[i]))
				collectInto(((Sequence2) arr[i]).getChildren(), list);
			else
				list.add(arr[i]);
		}
	}

	/**
	 * A root counts only when isHidden is false, and then its getContents list is appended whole.
	 */
	public ItemList getUnhiddenItems() {
		ItemList list = new ItemList();
		Sequence2[] roots = getRootArray();
		for (int i = 0; i < roots.length; i++) {
			Sequence2 node = roots[i];
			if (!node.isHidden())
				list.appendAll(node.getContents());
		}
		return list;
	}

	/**
	 * Both flags come from the current project; without one they read false, which makes
	 * canUndoOnly, canRedoOnly and isIdle all false.
	 */
	private boolean isPrimaryFlagSet() {
		if (AlignIRApp.hasProject()) {
			return AlignIRApp.getProject().isPrimaryFlagSet();
		}
		return false;
	}

	private boolean isSecondaryFlagSet() {
		if (AlignIRApp.hasProject()) {
			return AlignIRApp.getProject().isSecondaryFlagSet();
		}
		return false;
	}

	@Override
	public int getUndoCount() {
		if (AlignIRApp.hasProject()) {
			return AlignIRApp.getProject().getUndoCount();
		}
		return 0;
	}

	/**
	 * Truth table over the two project flags: primary only gives canUndoOnly, secondary only gives
	 * canRedoOnly, both give isIdle, and neither gives false for all three.
	 */
	@Override
	public boolean canUndoOnly() {
		boolean primary = isPrimaryFlagSet();
		boolean secondary = isSecondaryFlagSet();
		boolean undoOnly = primary && !secondary;
		return undoOnly;
	}

	@Override
	public boolean canRedoOnly() {

		if (isPrimaryFlagSet())
			return false;

		if (!isSecondaryFlagSet())
			return false;

		return true;
	}

	@Override
	public boolean isIdle() {
		if (!isPrimaryFlagSet())
			return false;
		if (!isSecondaryFlagSet())
			return false;
		return true;
	}

	/**
	 * True only for a project with a non-empty selection in which every element is an expanded
	 * Sequence2 that is not a top-level root; any leaf, collapsed group or root in the selection
	 * gives false.
	 */
	public boolean allUnlocked() {

		if (!AlignIRApp.hasProject()) {
			return false;
		}

		Project2 p = AlignIRApp.getProject();
		Vector v = p.getSelectionVector();
		if (v == null)
			return false;
		if (v.size() < 1)
			return false;
		for (int i = 0; i < v.size(); i++) {
			Sequence s = (Sequence) v.elementAt(i);
			if (!(s instanceof Sequence2)) {
				return false;
			}
			Sequence2 node = (Sequence2) s;
			if (!node.isExpanded() || this.containsItem(node))
				return false;
		}

		return true;
	}

	/**
	 * Reads the parent map, so the answer reflects the last rebuildMaps; getFolderOf asks the item
	 * itself and reflects the current tree.
	 */
	public Sequence2 getOwnerOf(Sequence seq) {
		return (Sequence2) parentMap.get(seq);
	}

	/**
	 * Returns the folder that holds the item, or null.
	 */
	public Sequence2 getFolderOf(Sequence s) {
		return s.getParent();
	}

	/** The node of the item in the tree, or null. */
	public ItemNode getNode(Sequence s) {
		// Builds a new ItemNode on each call, pairing the item with its current folder, which may
		// be null.
		return s == null ? null : new ItemNode(getFolderOf(s), s);
	}

	/** The node of the project's current item, or null when there is none. */
	public ItemNode getCurrentNode() {
		if (!AlignIRApp.hasProject() || !AlignIRApp.getProject().hasCurrentItem())
			return null;
		return getNode(AlignIRApp.getProject().getCurrentItem());
	}

	/**
	 * Distinct folders in first-seen order; items without a folder are skipped. Vector.contains is
	 * a linear scan, so the cost grows with the square of the distinct folders.
	 */
	public Sequence2[] getFoldersOf(Sequence[] items) {

		Vector folders = new Vector();
		for (int i = 0; i < items.length; i++) {
			Sequence2 g = getFolderOf(items[i]);
			if (g != null && !folders.contains(g))
				folders.add(g);
		}

		Sequence2[] out = new Sequence2[folders.size()];
		folders.copyInto(out);

		return out;
	}

	/** Aligns anew the groups that hold the items selected. */
	public void runAlignment() {
		Sequence[] items = getSelectedItems();
		if (items == null)
			return;
		Sequence2[] groups = getFoldersOf(items);
		for (int i = 0; i < groups.length; i++)
			groups[i].realign();
		setChanged();
		this.notifyObservers(new ChangeEvent2(55));
	}

	@Override
	public void moveItems(Vector seqs, boolean isUndoable) {
		this.moveAll(seqs, isUndoable);
	}

	public void moveItemList(List seqs, boolean isUndoable) {
		this.moveAll(seqs, isUndoable);
	}
	
	@Override
	public boolean isRemovable(Sequence s) {
		if (AlignIRApp.hasProject()) {
			return AlignIRApp.getProject().isSelected(s);
		}
		return false;
	}

	@Override
	public boolean isRemovableFolder(Sequence2 node) {
		return isRemovable((Sequence) node);
	}

	/**
	 * Returns true if and only if the sequence node is in the root list.
	 */
	public boolean containsItem(Sequence2 node) {
		// Checks the top-level list only; a group nested inside another group gives false.
		return rootItems.contains(node);
	}

	@Override
	public Sequence[] getSelectedItems() {
		if (!AlignIRApp.hasProject()) {
			return null;
		}
		Vector sel = AlignIRApp.getProject().getSelectedItems();
		Sequence[] array = new Sequence[sel.size()];
		sel.copyInto(array);
		return array;
	}

	@Override
	public PageBuffer getBuffer() {
		return new PageBuffer(rootItems);
	}

	@Override
	public Sequence2[] getSelectedGroups() {
		ItemList groups = new ItemList();
		if (AlignIRApp.hasProject()) {
			groups = AlignIRApp.getProject().getSelectedGroups();
		}
		Sequence2[] out = null;
		if (groups.count() > 0) {
			Sequence[] array = groups.getItems();
			out = new Sequence2[array.length];
			System.arraycopy(array, 0, out, 0, array.length);
		}

		return out;
	}

	/**
	 * Same convention as getSelectedGroups: null when the project has no cut groups or there is no
	 * project.
	 */
	public Sequence2[] getCutGroups() {
		Vector lts = new Vector();
		if (AlignIRApp.hasProject()) {
			lts.addAll(AlignIRApp.getProject().getCutGroups());
		}
		Sequence2[] out = null;
		if (lts.size() > 0) {
			out = new Sequence2[lts.size()];
			lts.copyInto(out);
		}

		return out;
	}

	public Sequence2[] getCopiedGroups() {
		Vector lts = new Vector();
		if (AlignIRApp.hasProject()) {
			lts.addAll(AlignIRApp.getProject().getCopiedGroups());
		}
		Sequence2[] out = null;
		if (lts.size() > 0) {
			out = new Sequence2[lts.size()];
			lts.copyInto(out);
		}

		return out;
	}

	/**
	 * Null when no groups were collected. It uses the filtered walk, so collapsed groups are left
	 * out while their expanded subgroups are still included.
	 */
	public Sequence2[] getFlatGroups() {
		Vector groups = getAllDescendantsSorted();
		Sequence2[] out = null;
		if (groups.size() > 0) {
			out = new Sequence2[groups.size()];
			groups.copyInto(out);
		}
		return out;
	}

	public Vector<Sequence> getAllDescendants() {
		Sequence2[] roots = getRootArray();
		Vector<Sequence> all = new Vector<>();
		collectItemsInto(roots, all, false);
		return all;
	}

	public Vector<Sequence> getAllDescendantsSorted() {
		Sequence2[] roots = getRootArray();
		Vector<Sequence> all = new Vector<>();
		collectItemsInto(roots, all, true);
		return all;
	}
	
	/**
	 * Clones the root list so that removing the clipboard from it leaves rootItems untouched; the
	 * trash and all other roots are walked with the expanded-only filter.
	 */
	public Vector<Sequence> getOtherItems() {
		Vector<Sequence> all = new Vector<>(32);
		if (rootItems != null) {
			Vector fixed = (Vector) rootItems.clone();
			fixed.remove(getClipboard());
			Sequence[] roots = (Sequence[]) fixed.toArray(new Sequence[fixed.size()]);
			collectItemsInto(roots, all, true);
		}
		return all;
	}

	/**
	 * Despite its name, the sort flag does no ordering: when true it only leaves out groups that
	 * are not expanded, and their subgroups are still visited. Every element must be a Sequence2,
	 * so only groups are collected.
	 */
	private void collectItemsInto(Sequence[] arr, Vector<Sequence> versions, boolean sort) {

		for (int i = 0; i < arr.length; i++) {
			Sequence2 node = (Sequence2) arr[i];

			// when sorting, only expanded groups are collected
			if (!sort || node.isExpanded()) {
				versions.add(node);
			}

			if (node.hasSubgroups()) {
				collectItemsInto(node.getItemList().getGroups().getItems(), versions, sort);
			}
		}
	}

	/**
	 * An expanded root counts 1, plus its descendants when it is an auto group; a collapsed nested
	 * root adds its descendants but not itself. For example, an expanded auto group with 3
	 * descendants adds 4, and a collapsed nested root with 3 adds 3.
	 */
	public int countSelected() {
		Sequence2[] children = getRootArray();
		int count = 0;
		for (int i = 0; i < children.length; i++) {
			if (children[i].isExpanded()) {
				count++;
				if (children[i].isAutoGroup())
					count += children[i].countDescendants();
			} else if (children[i].isNested()) {
				count += children[i].countDescendants();
			}
		}
		return count;
	}

	/**
	 * True as soon as any top-level root is expanded; nested groups are not examined.
	 */
	public boolean anyLocked() {
		Sequence2[] children = getRootArray();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isExpanded()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void undoRecord(boolean forward) {
		if (AlignIRApp.hasProject()) {
			Project2 p = AlignIRApp.getProject();
			Vector action = new Vector();
			p.moveItems(action, forward);
			refreshSelection();
			if (forward) {
				activate();
				setChanged();
				this.notifyObservers(new ChangeEvent2(58));
			}
		}

	}

	/**
	 * The group panel can be absent, for example before the desktop builds it, so the cache update
	 * is skipped in that case.
	 */
	private void refreshSelection() {
		GroupPanel gp = AlignIRApp.getDesktop().getGroupPanel();
		if (gp != null) {
			gp.getCache().updateSelection();
		}
	}

	public void moveAll(List children, boolean isUndoable) {
		if (!AlignIRApp.hasProject()) {
			return;
		}
		AlignIRApp.getProject().moveItems(children, isUndoable);
	}

	public Sequence2 getTrash() {
		return trashFolder;
	}

	public Sequence2 getClipboard() {
		return clipboardFolder;
	}

	/**
	 * Counts the clipboard's direct children only.
	 */
	public int getClipCount() {
		return clipboardFolder.getChildCount();
	}

	// *** CLIPBOARD METHODS

	public void copySelection() {
		ItemList tobeCopied = (ItemList) clipboardFolder.getItemList().clone();
		pasteItems(tobeCopied);
	}

	/**
	 * Frames showing the items are closed before they are released. endEdit and setFlags(31) sit
	 * in finally so the clipboard leaves edit mode even when applyChanges throws; activation and
	 * notification follow only on success.
	 */
	public void pasteItems(ItemList tobeCopied) {

		AlignIRApp.getDesktop().closeMatching(tobeCopied.getItems());

		clipboardFolder.beginEdit();
		try {
			applyChanges(tobeCopied);
		} finally {
			clipboardFolder.endEdit();
			clipboardFolder.setFlags(31);
		}
		clipboardFolder.activate();
		this.activate();
		setChanged();
		this.notifyObservers(new ChangeEvent2(59));
	}

	/**
	 * Builds a ChangeCollector of (group, items) entries in a fixed order: each root group's
	 * subgroup contents and then its own contents, the clipboard's root groups, non-auto groups
	 * held directly by the clipboard, and sequences held directly by the clipboard. Lists are
	 * cloned so each entry owns a list that applyEntry can clear.
	 */
	private void applyChanges(ItemList tobeCopied) {

		Sequence2 clipboard = this.getClipboard();
		
		// Log all the changes
		ChangeCollector cc = new ChangeCollector(this, null);
		ItemList fixedCopies = tobeCopied.getRootGroups();
		
		// record the copied groups and their subgroups
		for (int i = 0; i < fixedCopies.count(); i++) {
			Sequence2 current = (Sequence2) fixedCopies.itemAt(i);
			ItemList members = current.getItemList().getGroups();
			for (int j = 0; j < members.count(); j++) {
				Sequence2 node = (Sequence2) members.itemAt(j);
				ChangeCollector.record(cc, node, (ItemList) node.getItemList().clone());
			}
			ChangeCollector.record(cc, current, (ItemList) current.getItemList().clone());
		}
		ChangeCollector.record(cc, clipboard, fixedCopies);

		// groups held directly by the clipboard
		ItemList freedItems = new ItemList();
		ItemList all = tobeCopied.getGroups();
		for (int i = 0; i < all.count(); i++) {
			Sequence2 n = (Sequence2) all.itemAt(i);
			Sequence2 own = n.getParent();
			if (!n.isAutoGroup() && own == clipboard) {
				ChangeCollector.record(cc, n, (ItemList) n.getItemList().clone());
				freedItems.addItem(n);
			}
		}
		ChangeCollector.record(cc, clipboard, freedItems);

		// sequences held directly by the clipboard
		ItemList trashed = tobeCopied.getSequences();
		ItemList nowTrashed = new ItemList();
		for (int i = 0; i < trashed.count(); i++) {
			Sequence one = trashed.itemAt(i);
			if (one.getParent() == clipboard) {
				nowTrashed.addItem(one);
			}
		}
		ChangeCollector.record(cc, clipboard, nowTrashed);
		
		// Must run before the entries are applied, because applyEntry clears each entry's list and
		// the ids would then be lost.
		if (searchIndex != null && searchIndex.getCount() > 0) {
			updateSearchIndex(cc);
		}

		for (int i = 0; i < cc.size(); i++) {
			ChangeEvent ce = cc.get(i);
			applyEntry(ce);
		}
		
		// Listeners hear about the changes only once, after every entry has been applied.
		cc.fireChanges();
	}

	/**
	 * Gathers the id of every item in every collected entry into one int list and hands it to the
	 * search index in a single call.
	 */
	private void updateSearchIndex(ChangeCollector cc) {
		seq.utilities.PrimitiveList l = seq.utilities.PrimitiveList.ofInt(20000);
	
		for (int i = 0; i < cc.size(); i++) {
			ItemList il = cc.get(i).items;
			for (int j = 0; j < il.count(); j++) {
				l.addInt(il.itemAt(j).getId());
			}
		}
		
		searchIndex.addIds(l);
	}

	/**
	 * Removes the entry's items from its group, then for each item removes it from the active list
	 * if present, drops its name from the registry and releases it; the entry's list is emptied
	 * last.
	 */
	private void applyEntry(ChangeEvent ce) {

		Sequence2 grp = ce.group;
		ItemList list = ce.items;

		grp.removeItems(list);

		for (int j = 0; j < list.count(); j++) {
			Sequence one = list.itemAt(j);
			if (isActiveItem(one)) {
				activateItem(one);
			}

			nameRegistry.unregister(one);
			one.release();
		}
		list.clear();

	}

	/**
	 * Returns the feature bytes of the named item, or null if there is none.
	 */
	public byte[] findByName(String name) {
		byte[] features = null;
		Sequence impl = findItem(name);
		if (impl != null) {
			features = impl.getFeatureBytes();
		}
		return features;
	}

	/**
	 * Looks at the clipboard folder, not the root list: true when the clipboard has no children.
	 */
	public boolean isRootEmpty() {
		return clipboardFolder.getChildCount() < 1;
	}

	/**
	 * Raises i until the suffixed name, lower-cased, is absent from registered, so registered is
	 * expected to hold lower-case names such as those from getSortedNames. Starting at i = 0 tries
	 * the prefix unchanged first.
	 */
	private String makeUniqueName(String prefix, int i, Collection registered) {
		String name = suffixedName(prefix, i);
		while (registered.contains(name.toLowerCase())) {
			i++;
			name = suffixedName(prefix, i);
		}
		return name;
	}

	/**
	 * With i = 0 the prefix is returned as it is; otherwise the number is appended to the prefix.
	 */
	private String suffixedName(String prefix, int i) {
		String name;
		if (i == 0)
			name = prefix;
		else if (prefix != null
				&& (prefix.endsWith("") || prefix
						.equals(strings[22])))
			name = prefix + i;
		else
			name = prefix + "" + i;
		return name;
	}

	/**
	 * Picks the new name by case: a group with fewer than two children gets one fixed table entry;
	 * an empty name or the trash's name restarts the default prefix from 1; a default-prefix name
	 * with a positive number keeps counting from that number; any other name is tried unchanged
	 * first. The text is set inside beginEdit and endEdit.
	 */
	public void assignUniqueName(Sequence2 item, int startIndex, Collection registered){
		String name = item.getText();
		String newName;

		if (item.getChildCount() < 2) {
			newName = strings[13];
		} else if (name == null || name.equals("")) {
			newName = makeUniqueName(strings[22], 1, registered);
		} else if (name.equals(trashFolder.getText())) {
			newName = makeUniqueName(strings[22], 1, registered);
		} else if (isNumberedName(name)) {
			int oldIndex = parseSuffix(name);
			int n = String.valueOf(oldIndex).length();
			String rootName = name.substring(0, name.length() - n);
			newName = makeUniqueName(rootName, oldIndex, registered);
		} else {
			newName = makeUniqueName(name, 0, registered);
		}

		item.beginEdit();

		// set the name
		item.setText(newName);

		item.endEdit();
	}

	/**
	 * Requires the default prefix at the start and a positive integer after it; a suffix of 0, a
	 * negative number or a non-numeric tail all give false.
	 */
	private boolean isNumberedName(String name) {
		if (!name.startsWith(strings[22])) {
			return false;
		}
		return parseSuffix(name) > 0;
	}

	/**
	 * The name must be at least as long as the prefix, or substring throws; isNumberedName ensures
	 * this by checking startsWith first. A suffix that is not an integer, including an empty one,
	 * yields -1.
	 */
	private int parseSuffix(String name) {
		String suffix = name.substring(strings[22].length());
		int index;
		try {
			index = Integer.parseInt(suffix);
		} catch (NumberFormatException ne) {
			index = -1;
		}
		return index;
	}

	/**
	 * Asks the registry for a free variant of the name; the true argument matches the onlyUnlocked
	 * flag passed by removeFromTrash.
	 */
	public String getRegisteredName(String name) {
		return nameRegistry.uniqueName(name, true);
	}

	public boolean isRegistered(String name){
		return nameRegistry.isRegistered(name);
	}
	
	// *** SUPER ROOTS

	private void initRoots() {

		Sequence2[] roots = getRootArray();
		if (roots != null) {
			for (int i = roots.length - 1; i >= 0; i--) {
				deleteItem(roots[i], false);
			}
		}
		nameRegistry.clear();
		rootItems.clear();

		Date t = new Date();

		trashFolder = new Sequence2(0);
		trashFolder.setKind(9998);
		trashFolder.setIndex(-2);
		trashFolder.setLastUpdate(t);
		trashFolder.deactivate();
		
		rootItems.add(trashFolder);

		clipboardFolder = new Sequence2(0);
		clipboardFolder.setKind(9999);
		clipboardFolder.setIndex(-3);
		clipboardFolder.setLastUpdate(t);
		rootItems.add(clipboardFolder);
		
		nameRegistry.register(trashFolder, nameRegistry
				.keyFor(trashFolder.getText()), false);
		nameRegistry.register(clipboardFolder, nameRegistry
				.keyFor(clipboardFolder.getText()), false);

	}

	/**
	 * Each item goes to the folder resolveFolder picks by name, or to the trash, and each distinct
	 * folder is remembered so it is activated once afterwards. The modified date is set only when
	 * updateTimeStamp is false. An empty array changes nothing and sends no event.
	 */
	public void insertItems(Sequence[] arr, boolean updateTimeStamp) {
		Vector vec = new Vector();

		for (int i = 0; i < arr.length; i++) {
			Sequence2 owner = resolveFolder(arr[i]);
			if (!vec.contains(owner))
				vec.add(owner);
			owner.beginEdit();

			owner.addChild(arr[i]);

			if (!updateTimeStamp) {
				arr[i].setModifiedDate(new Date());
			}
			owner.endEdit();
		}

		if (arr.length > 0) {

			for (int i = 0; i < vec.size(); i++) {
				Sequence2 gt = (Sequence2) vec.elementAt(i);
				gt.activate();
			}
			setChanged();
			this.activate();
			this.notifyObservers(new ChangeEvent2(55));

		}

	}

	/**
	 * Each item is first given a unique registered name by removeFromTrash, then inserted with
	 * updateTimeStamp false, so every item also gets a new modified date.
	 */
	public void removeItems(Sequence[] arr) {

		for (int i = 0; i < arr.length; i++) {
			removeFromTrash(arr[i]);
		}

		insertItems(arr, false);
	}

	/**
	 * In headless mode only the project refreshes and groups are not updated; otherwise the
	 * selection model refreshes and the groups are updated. The thread flag passed down is always
	 * false.
	 */
	public void refreshViews(Sequence[] items, Sequence2[] groups) {

		boolean applicationThread = false;

		if (Application.isHeadless()) {
			AlignIRApp.getProject().refreshViews(items, applicationThread);
			return;
		}

		AppSettings settings = AlignIRApp.getAppSettings();
		settings.getSelectionModel().refreshViews(items, applicationThread);

		settings.updateGroups(groups, true);

	}

	/**
	 * An empty or null name is replaced by a table default before uniqueness is checked; the text
	 * is rewritten only when the registry changed it, and the item is registered under the key of
	 * the final name.
	 */
	private void removeFromTrash(Sequence item) {

		boolean onlyUnlocked = true;

		String name = item.getText();

		if (name == null || name.length() < 1) {
			name = strings[28];
		}

		String newName = nameRegistry.uniqueName(name, onlyUnlocked);

		if (!name.equals(newName)) {
			item.setText(newName);
		}

		String key = nameRegistry.keyFor(newName);
		nameRegistry.register(item, key, false);
	}

	/**
	 * A name missing from the folder map, or a RuntimeException from the lookup, which is printed,
	 * leaves the trash as the result.
	 */
	private Sequence2 resolveFolder(Sequence item) {
		Sequence2 trash = trashFolder;
		Sequence2 owner = trash;
		if (folderByName != null) {
			try {
				owner = folderByName.get(item.getText());
				if (owner == null)
					owner = trash;
			} catch (RuntimeException re) {
				System.err.println(re);
			}
		}

		return owner;
	}

	/**
	 * Removes a group from the tree and, unless it is one of the default
	 * folders, from the name registry.
	 */
	public void deleteItem(Sequence2 folder, boolean removed) {

		if (folder == null) {
			return;
		}
		
		String name = folder.getText();
		
		if (!name.equals(strings[8]) && !name.equals(strings[9])) {
			if (!folder.isDisposed() || nameRegistry.contains(folder)) {
				nameRegistry.unregister(folder);
			}
		}
		
		folder.setNotifying(removed);
		folder.setEnabled(removed);
		unlinkItem(folder);
		
		folder.release();
	}

	/**
	 * A top-level entry is simply dropped from the roots. Otherwise it is removed from its folder,
	 * and an auto group left empty is unlinked, unregistered and released in turn, so empty auto
	 * groups collapse upward through the tree.
	 */
	public void unlinkItem(Sequence2 begin) {

		if (rootItems.remove(begin))
			return;

		Sequence2 parent = getFolderOf(begin);

		if (parent == null) {
			return;
		}

		parent.removeChild(begin);

		if (parent.isAutoGroup() && parent.getChildCount() == 0) {
			unlinkItem(parent);
			nameRegistry.unregister(parent);
			parent.release();
		}

	}

	/**
	 * Removes every empty group that getFlatGroups reports, which covers expanded groups only;
	 * event 53 is sent only if at least one was removed.
	 */
	public void deleteCurrent() {

		Vector removed = collectEmptyFolders();
		
		if (removed.size() > 0) {
			for (Iterator it = removed.iterator(); it.hasNext();) {
				Sequence2 g = (Sequence2) it.next();
				it.remove();
				unlinkItem(g);
				g.release();
			}
			setChanged();
			this.notifyObservers(new ChangeEvent2(53));
		}

	}

	private Vector collectEmptyFolders() {
		Vector removed = new Vector();

		Sequence2[] folders = getFlatGroups();
		if (folders != null) {
			for (int i = 0; i < folders.length; i++) {
				if (folders[i] != null
						&& folders[i].getChildCount() == 0) {
					removed.add(folders[i]);
				}
			}
		}
		return removed;
	}

	/**
	 * used to set appearance of Undo / Redo menu items
	 */
	public boolean isUndoAvailable() {
		boolean test = journal
				.checkForChanges(AlignIRApp.getMainFrame()) == 2;
		return !test;
	}

	/**
	 * Deletes the journal file, deactivates the tree and every group and item under it, marks the
	 * tree busy, sends event 56 and then resets the views.
	 */
	public void reset() {
		journal.deleteFile();
		deactivate();
		clearParents();
		setChanged();
		this.setBusy(true);
		this.notifyObservers(new ChangeEvent2(56));

		AlignIRApp.resetViews();
	}

	private void clearParents() {
		Sequence2[] groups = getRootArray();
		if (groups == null)
			return;
		for (int i = 0; i < groups.length; i++) {
			clearChildren(groups[i]);
		}
	}

	/**
	 * Depth-first: the group is deactivated first, nested groups recurse, and plain items are
	 * deactivated directly; null entries and empty lists are skipped.
	 */
	private void clearChildren(Sequence2 g) {
		if (g == null)
			return;
		g.deactivate();
		ItemList c = g.getItemList();
		if (c == null || c.count() <= 0)
			return;
		for (Iterator it = c.itemIterator(); it.hasNext();) {
			Sequence s = (Sequence) it.next();
			if (s == null)
				continue;
			if (s instanceof Sequence2) {
				clearChildren((Sequence2) s);
			} else
				s.deactivate();
		}

	}

	// *** ITEM SELECTION METHODS

	public boolean hasItems() {
		return activeItems.count() > 0;
	}

	/**
	 * A group matches when it reports an active item or when any list nested below it holds one; a
	 * plain item matches when activeItems contains it. No active items or a null list gives false.
	 */
	public boolean containsActiveItem(ItemList current) {
		if(activeItems == null || activeItems.count() < 1 || current == null){
			return false;
		}
		int size = current.count();
		for(int i=0; i < size; i++){
			Sequence item = current.itemAt(i);
			if(item instanceof Sequence2){
				Sequence2 node = (Sequence2) item;
				if(node == null){
					continue;
				}else if(node.hasActiveItem()){
					return true;
				}
				ItemList vals = node.getItemList();
				if(containsActiveItem(vals)){
					return true;
				}				
			}else if(activeItems == null) {
				continue;
			}else if(activeItems.containsItem(item)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs a current project, and every active item must have a folder. Returns at once if the
	 * selection already holds an active item. Otherwise it selects active items whose folder is
	 * root-only or shown, counting them in n; when that pass selects nothing, a second pass
	 * selects active items whose folder is expanded.
	 */
	public void refreshSelected() {
		int n = 0;

		int toDeactivate = activeItems.count();

		Project2 p = AlignIRApp.getProject();
		ItemList selectedItems = p.getSelectionList();
		
		if (containsActiveItem(selectedItems)){
			return;
		}
		
		for (int i = 0; i < toDeactivate; i++) {
			Sequence seq = activeItems.itemAt(i);
			Sequence2 owner = getFolderOf(seq);
			boolean hidden = owner.isRootOnly() || owner.isShown();
			if (hidden && !p.isSelected(seq)) {
				p.select(seq);
				n++;
			}
		}

		if (n == 0) {
			for (int i = 0; i < toDeactivate; i++) {
				Sequence seq = activeItems.itemAt(i);
				Sequence2 owner = getFolderOf(seq);
				if (owner.isExpanded() && !p.isSelected(seq)) {
					p.select(seq);
				}
				if (n > 0) {
					String msg = strings[11] + n + strings[18];
					Application.getStatusMessageInterface().showMessage(msg);
				}
			}
		}
	}

	/**
	 * Kind 9998 is the kind initRoots gives the trash folder, so any group of that kind counts as
	 * the trash.
	 */
	public boolean isInTrash(Sequence seq) {
		Sequence2 owner = this.getFolderOf(seq);
		boolean isIn = (owner != null && owner.isKind(9998));
		return isIn;
	}

	/**
	 * Identifies if the trash or any shown root item has a current selection
	 */
	public boolean hasActiveSelection() {

		if (!this.hasItems()) {
			return false;
		}

		if (this.containsActiveItem(trashFolder.getItemList()))
			return true;

		Sequence2[] arr = getRootArray();
		if (arr == null)
			return false;

		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == null)
				continue;
			if (arr[i].isShown()
					&& this.containsActiveItem(arr[i].getItemList()))
				return true;
		}
		return false;
	}

	public boolean isCurrentItemActive() {
		if (!AlignIRApp.hasProject()) {
			return false;
		}
		Project2 p = AlignIRApp.getProject();
		if (!p.hasCurrentItem()) {
			return false;
		}
		return isActiveItem(p.getCurrentItem());
	}

	/**
	 * Convenience method to determine if a sequence is an active item in the
	 * board, returns false if argument is null.
	 */
	public boolean isActiveItem(Sequence s) {
		if (!this.hasItems() || s == null) {
			return false;
		}

		return activeItems.containsItem(s);
	}

	/**
	 * Removes the item from activeItems; if that throws a RuntimeException, the item name and list
	 * size are printed before it is rethrown.
	 */
	public void activateItem(Sequence item) {
		try {
			if (activeItems.containsItem(item)) {
				activeItems.removeItem(item, (seq.utilities.ListListener) null);
			}
		} catch (RuntimeException re) {
			re.printStackTrace();
			System.err.println(strings[29] + item.getText());
			System.err.println(strings[19] + activeItems.count());
			throw re;
		}
	}

	/**
	 * Adds the item to activeItems only when it is not already there, so the list holds no
	 * duplicates.
	 */
	public void deactivateItem(Sequence seq) {
		if (!activeItems.containsItem(seq))
			activeItems.addItem(seq);
	}

	/**
	 * Alters the caller's collection: items already active are removed from it, so its iterator
	 * must support remove. The rest are added, so {a, b} with a active leaves {b} and adds b.
	 */
	public void deactivateItems(Collection<Sequence> structural) {

		if (structural == null || structural.size() == 0)
			return;

		Iterator<Sequence> it;

		if (activeItems.count() > 0)
			for (it = structural.iterator(); it.hasNext();) {
				Sequence s = it.next();
				boolean hit = activeItems.containsItem(s);
				if (hit)
					it.remove();
			}
		for (it = structural.iterator(); it.hasNext();) {
			Sequence s = it.next();
			activeItems.addItem(s);
		}

	}

	/**
	 * Null when nothing is active. A name that fails to load is printed and its slot stays null,
	 * so the array length always equals the active count.
	 */
	public String[] getItemNames() {
		int count = activeItems.count();
		if (count < 1) {
			return null;
		}
		String names[] = new String[count];
		for (int i = 0; i < count; i++)
			try {
				names[i] = this.activeItems.itemAt(i)
						.getText();
			} catch (RuntimeException re) {
				System.err.println(strings[24] + i + strings[16] + count);
			}
		return names;
	}

	public ItemList getActiveItems() {
		return activeItems;
	}

	/**
	 * Scans in active-list order and returns the first active item that the group holds directly;
	 * null when there is none.
	 */
	public Sequence findActiveIn(Sequence2 parent) {
		Sequence activeItem = null;

		ItemList setItems = parent.getItemList();
		for (int i = 0; i < activeItems.count(); i++) {
			Sequence cp = activeItems.itemAt(i);
			if (setItems != null && setItems.containsItem(cp)) {
				return cp;
			}
		}
		return activeItem;
	}

	// ***

	/**
	 * Identifies name of sequence and returns sequence, otherwise null.
	 */
	public Sequence findItem(String target) {

		if (target == null || (target.equalsIgnoreCase(strings[31])))
			return null;

		Sequence2[] groups = getRootArray();
		for (int i = 0; i < groups.length; i++) {

			Sequence items = findChild(groups[i], target);
			if (items != null)
				return items;
		}

		return null;
	}

	// ***

	public TreeMap<String, Sequence> getItemMap() {

		TreeMap<String, Sequence> map1 = new TreeMap<>();

		for (Enumeration en = collectItems().elements(); en
				.hasMoreElements();) {
			Sequence s = (Sequence) en.nextElement();
			map1.put(s.getText(), s);
		}

		return map1;
	}

	/**
	 * addName first maps every leaf and every expanded group by full name, and sorts names that
	 * fail isPlainName or exceed maxNameLength into two lists; registerNames then runs over each
	 * list, the first with no length limit.
	 */
	public TreeMap<String, Sequence> getNameMapAll() {
		TreeMap<String, Sequence> treeMap = new TreeMap<>();
		ArrayList<Sequence> triplets = new ArrayList<>(100);

		ArrayList<Sequence> uniqueVals = new ArrayList<>(100);

		Iterator it = rootItems.iterator();

		while (it.hasNext()) {
			Sequence2 node = (Sequence2) it.next();
			collectNames(treeMap, node, triplets, uniqueVals);
		}

		if (triplets.size() > 0)
			registerNames(triplets, treeMap, Integer.MAX_VALUE);

		if (uniqueVals.size() > 0) {
			registerNames(uniqueVals, treeMap, maxNameLength);
		}

		return treeMap;
	}

	/**
	 * Set to 30 in the static initializer; public and mutable, so any change affects every tree's
	 * name handling.
	 */
	public static int maxNameLength;

	/**
	 * The membership test uses the parenthesis-stripped name cut to maxLength, but entries are
	 * stored under the full name. Example: with a limit of 30, a 40-character name is tested by
	 * its first 30 stripped characters. Returns how many were added; the callers ignore it.
	 */
	private int registerNames(ArrayList<Sequence> uniqueVals, TreeMap<String, Sequence> treeMap, int maxLength) {
		int count = 0;

		for (Sequence item : uniqueVals) {
			String name = item.getFullName();
			String test = stripParens(name);
			if (test.length() > maxLength) {
				test = test.substring(0, maxLength);
			}
			if (!treeMap.containsKey(test)) {
				treeMap.put(name, item);
				count++;
			}
		}
		return count;
	}

	/**
	 * A collapsed group adds no name of its own but is still descended into, so its leaves and any
	 * expanded subgroups are still mapped.
	 */
	private void collectNames(TreeMap<String, Sequence> treeMap, Sequence2 node, ArrayList<Sequence> triplets,
			ArrayList<Sequence> uniqueVals) {

		if (node.isExpanded()) {
			addName(node, treeMap, triplets, uniqueVals);
		}

		for (Sequence s : node.getItemList()) {
			if (s instanceof Sequence2) {
				collectNames(treeMap, (Sequence2) s, triplets, uniqueVals);
			} else {
				addName(s, treeMap, triplets, uniqueVals);
			}
		}
	}

	private void addName(Sequence s, TreeMap<String, Sequence> treeMap, ArrayList<Sequence> triplets,
			ArrayList<Sequence> uniqueVals) {
		String name = s.getFullName();
		treeMap.put(name, s);
		if (!isPlainName(name)) {
			triplets.add(s);
		}
		if (name.length() > maxNameLength)
			uniqueVals.add(s);
	}

	/**
	 * The hash comparison is a quick check before equals; equal strings always share a hash, so it
	 * does not change which item is found. The search is depth-first and returns the first match;
	 * each leaf's text must be non-null.
	 */
	private Sequence findChild(Sequence2 arr, String target) {

		Sequence[] nodes = arr.getChildren();

		if (nodes == null || nodes.length < 1) {
			return null;
		}

		Sequence test = null;

		for (int i = 0; i < nodes.length; i++) {
			Sequence s = nodes[i];
			if (ItemList.isGroup(s)) {
				test = findChild((Sequence2) s, target);
			} else if (target.hashCode() == s.getText().hashCode() && target.equals(s.getText())) {
				test = s;
			}
			if (test != null)
				return test;
		}

		return null;
	}

	/**
	 * Root names are compared exactly; below the roots only nested roots are searched, and a match
	 * there counts only when it is itself a group.
	 */
	public Sequence2 findGroup(String target) {

		if (target == null || (target.equalsIgnoreCase(strings[31])))
			return null;

		Sequence2[] groups = getRootArray();
		for (int i = 0; i < groups.length; i++) {
			if (groups[i].getText().equals(target)) {
				return groups[i];
			}
			Sequence items;
			if (groups[i].isNested()
					&& (items = groups[i].findDescendant(target)) != null
					&& items instanceof Sequence2)
				return (Sequence2) items;
		}

		return null;
	}

	/**
	 * Identifies name of sequence and returns sequence, otherwise null.
	 */
	public Sequence findItemExact(String target) {
		return findItemMatching(target, false, false);
	}

	/**
	 * With ignoreCase true the test in searchItems is startsWith, a prefix match on the registry
	 * name; with false it is exact equality.
	 */
	public Sequence findItemLoose(String target, boolean ignoreCase) {
		return findItemMatching(target, ignoreCase, true);
	}

	/**
	 * Identifies sequence with matching name, optionally with parentheses
	 * replaced.
	 */
	private Sequence findItemMatching(String target,
			boolean ignoreCase, boolean stripped) {
		if (target == null || (target.equalsIgnoreCase(strings[31])))
			return null;

		Sequence[] items = getAllItems();
		Sequence found = searchItems(items, target, ignoreCase, stripped);
		if (found == null) {
			Sequence2[] flatGroups = getFlatGroups();
			found = searchItems(flatGroups, target, ignoreCase, stripped);
		}
		return found;
	}

	/**
	 * Each parenthesis becomes an underscore, so "a(b)" becomes "a_b_"; null is returned
	 * unchanged.
	 */
	public String stripParens(String val) {

		if (val == null)
			return val;

		return val.replace(')', '_').replace('(', '_');

	}

	public boolean isPlainName(String val) {
		boolean simple = !(val.contains("") || val.contains(""));
		return simple;
	}

	/**
	 * Compares against the registry's name for each item, not its text; in stripped mode the
	 * target is stripped again on every pass, which has no further effect after the first.
	 */
	private Sequence searchItems(Sequence[] items, String param,
			boolean ignoreCase, boolean stripped) {

		if (items == null)
			return null;

		for (int i = 0; i < items.length; i++) {
			Sequence item = items[i];
			String newName = nameRegistry.nameOf(item);

			if (stripped) {
				newName = stripParens(newName);
				param = stripParens(param);
			}

			boolean matched = ignoreCase ? newName.startsWith(param) : newName.equals(param);
			if (matched) {
				return item;
			}
		}

		return null;
	}

	// *** NON-MARKING METHODS

	public void syncActiveItems() {

		Project2 p = AlignIRApp.getProject();
		if (p == null || !p.isLoaded()) {
			Application.printLine(strings[30]);
			return;
		}

		if (!p.isValid()) {
			Application.printLine(strings[27]);
			return;
		}

		Enumeration en = p.getCheckedItems()
				.elements();
		while (en.hasMoreElements()) {
			Sequence s = (Sequence) en.nextElement();
			if (activeItems.containsItem(s)) {
				activeItems.removeItem(s, (seq.utilities.ListListener) null);
				Sequence2 node = getFolderOf(s);
				if (node.isExpanded()) {
					node.setKind(0);
					node.collapse();
				}
			} else {
				deactivateItem(s);
			}
		}

		this.notifyItemsChanged();
	}

	private void notifyItemsChanged() {
		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(55));
	}

	/**
	 * Number of items held by the root items.
	 */
	public int countItems() {
		if (rootItems == null || rootItems.size() < 1) {
			return 0;
		}
		ItemList nv = new ItemList();
		nv.addAll(rootItems);
		return nv.countAll();

	}

	private void notifyCleared() {
		setChanged();
		this.notifyObservers(new ChangeEvent2(51));
	}

	/**
	 * Reads fileName, so applyFile, run by openFile, must have set it first; openAndShow keeps
	 * that order.
	 */
	private void startLogging(boolean project) {
		statusHandle = new seq.utilities.FileLogger(
				fileName, project);
		statusMessage.setOwner(statusHandle);
	}

	public seq.utilities.FileLogger getStatusHandle() {
		return statusHandle;
	}

	/**
	 * Stores the normalized path and sets the change flag to the project argument.
	 */
	private void applyFile(String file, boolean project) {
		fileName = FileUtils.normalizePath(file);
		setChanged(project);
	}

	/*- DAMAGED NODES- */

	public void refreshGroups(Sequence2[] groups) {
		for (int i = 0; i < groups.length; i++) {
			Sequence2 node = groups[i];
			if (node != null && node.isExpanded() && node.isDamaged()) {
				node.setEnabled(false);
				node.rebuild(node.getChildren());
				node.setEnabled(true);
			}
		}
	}

	public void clearAllItems() {
		setAllEnabled(true);
		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(53));
	}

	/*- REORDER- */

	public void reorderItems(Sequence2[] items, int index) {

		flattenSingletons(items);

		Sequence2[] groups = getRootArray();
		for (int i = 0; i < groups.length; i++) {
			groups[i].setEnabled(false);
			groups[i].setEnabled(true);
		}
		setAllEnabled(true);
		setChanged();
		this.activate();

	}

	/**
	 * Moves an item from one group to another.
	 */
	private void moveItem(Sequence item, Sequence2 source,
			Sequence2 destination) {
		ItemList items = new ItemList();
		items.addItem(item);
		applyMove(items, source, destination);
	}

	/**
	 * Edits open on the destination and then the source and close in the same order. With a null
	 * source every item must be a group, since each is cast, and is unlinked from wherever it
	 * sits. With a null destination, groups become parentless roots and plain items go to the
	 * trash; a root-only destination also turns groups into roots. Items are reset only when
	 * leaving an expanded source.
	 */
	private void applyMove(ItemList items, Sequence2 source,
			Sequence2 destination) {

		if (destination != null)
			destination.beginEdit();
		if (source != null)
			source.beginEdit();

		items.beginUpdate();

		if (source == null) {
			for (int i = 0; i < items.count(); i++) {
				Sequence2 node = (Sequence2) items.itemAt(i);
				unlinkItem(node);
			}
		} else {
			source.removeItems(items);
		}

		if (destination == null) {
			// groups become root items, sequences go to the trash
			ItemList children = items.getGroups();
			for (int j = 0; j < children.count(); j++) {
				Sequence item = children.itemAt(j);
				rootItems.add(item);
				item.setParent((Sequence2) null);
			}

			Vector items2 = items.getSequenceVector();

			for (int i = 0; i < items2.size(); i++) {
				Sequence s = (Sequence) items2.elementAt(i);
				getTrash().addChild(s);
			}
		} else {
			for (int i = 0; i < items.count(); i++) {
				Sequence item = items.itemAt(i);
				if (destination.isRootOnly()
						&& ItemList.isGroup(item)) {
					rootItems.add(item);
					item.setParent((Sequence2) null);
				} else
					destination.addChild(item);
			}
		}

		if (source != null && source.isExpanded()) {
			for (int i = 0; i < items.count(); i++) {
				Sequence item = items.itemAt(i);
				resetItem(item);
			}
		}

		for (int i = 0; i < items.count(); i++) {
			Sequence seq = items.itemAt(i);
			seq.updateLayout();
		}

		if (destination != null)
			destination.activate();
		if (source != null)
			source.activate();

		this.activate();
		setChanged();

		items.endUpdate();

		if (destination != null)
			destination.endEdit();
		if (source != null)
			source.endEdit();

	}

	/**
	 * Moves items from one group to another and notifies the views.
	 */
	public void moveItemsTo(ItemList items, Sequence2 old, Sequence2 destination,
			boolean rebound) {

		if (destination != null && destination.getChildCount() > 0) {

			Vector items2 = new Vector();
			for (int i = 0; i < items.count(); i++) {
				Sequence item = items.itemAt(i);
				if (destination == item.getParent()) {
					items2.add(item);
				}
			}
			// drop the items that already are in the destination
			if (items2.size() > 0) {
				items.removeAllItems(items2);
				if (items.isEmpty()) {
					return;
				}
			}
		}

		Sequence activeItem = null;

		if (old != null && old.hasActiveItem()) {
			activeItem = findActiveIn(old);
		}

		boolean locked = false;
		if (old != null) {

			int newCount = old.getChildCount() - items.count();

			locked = canPlace(old, destination, newCount);

			if (locked && newCount > 0) {
				// The clone takes every remaining child as well, so the old group ends up empty
				// before deleteItem removes it.
				items = (ItemList) old.getItemList().clone();
			}
		}

		Sequence[] children = items.getItems();

		Bounds bounds = null;
		if (old != null && old.isExpanded() && !locked) {
			// Measured before applyMove, because computeBounds only counts children still inside
			// the old group.
			bounds = computeBounds(old, children);
		}

		applyMove(items, old, destination);

		WorkspaceDesktop frame = AlignIRApp.getDesktop();

		frame.updateFrames(children);

		if (locked) {
			if (activeItem != null) {
				refreshLinkedItem(activeItem);
			}
			deleteItem(old, true);
			if (!rebound) {
				return;
			}
			setChanged();
			this.notifyObservers(new ChangeEvent2(53));
			return;
		}

		if (activeItem != null && old.hasActiveItem() && items.containsItem(activeItem)) {
			old.resetOrder();
			this.notifyItemsChanged();
		}

		if (bounds != null) {
			applyBounds(old, bounds);
		}

		if (!rebound) {
			return;
		}
		// Event 53 is sent only when there was no old group; otherwise the old group's flags are
		// reset.
		if (old == null) {
			this.notifyObservers(new ChangeEvent2(53));
			return;
		}
		old.resetFlags(31);
	}

	/**
	 * Acts only when the item's link feature names an existing item and its folder is present and
	 * not hidden; then the item is moved out through placeItemsIn.
	 */
	private void refreshLinkedItem(Sequence item) {
		if (hasLinkTarget(item)) {
			Sequence2 g = getFolderOf(item);
			if (g == null || (g.isHidden()))
				return;
			ItemList items = new ItemList();
			items.addItem(item);
			this.placeItemsIn(g, items);
		}
	}

	/**
	 * True means the old group should be dissolved: never with more than one child left, always
	 * with one left unless it keeps singles, and otherwise with zero or fewer left unless it keeps
	 * empty groups. The dest argument does not affect the result.
	 */
	public boolean canPlace(Sequence2 old, Sequence2 dest, int newCount) {
		if (newCount > 1) {
			return false;
		}
		if (newCount == 1 && !old.keepsSingle()) {
			return true;
		}
		return !old.keepsEmpty();
	}

	public boolean canPlaceAt(Sequence2 node, int newCount) {
		return canPlace(node, null, newCount);
	}

	/**
	 * Moves a list of items out of the given group into the clipboard
	 */
	public void placeItemsIn(Sequence2 dest, ItemList items) {
		this.placeItems(dest, items, true);
	}

	/**
	 * The dest argument is the source of the move and the clipboard is the destination. Observer
	 * failures while sending event 60 are logged and not thrown.
	 */
	public void placeItems(Sequence2 dest, ItemList items, boolean updateCopyControl) {

		moveItemsTo(items, dest, clipboardFolder, updateCopyControl);

		if (updateCopyControl) {
			try {
				notifyObservers(new ChangeEvent2(60));
			} catch (Exception ex) {
				Application.logError(ex, strings[7], strings[38]);
			}
		}
	}

	/**
	 * Groups the items by folder and moves each folder's share to the clipboard in turn; only the
	 * call for the last folder passes true, which turns on event 60 and the rebound handling.
	 */
	public void placeByFolder(ItemList items) {

		Sequence2[] nodes = getFoldersOf(items.getItems());
		int last = nodes.length - 1;

		boolean locked = false;

		for (int i = 0; i <= last; i++) {
			Sequence2 pg = nodes[i];
			ItemList toMove = new ItemList();

			for (int j = 0; j < items.count(); j++) {
				Sequence item = items.itemAt(j);
				if (pg.hasChild(item))
					toMove.addItem(item);
			}

			// only the last move notifies the views
			if (i == last) {
				locked = true;
			}

			placeItems(pg, toMove, locked);
		}
	}

	public void removeGroup(Sequence2 node) {
		removeItem(node, true);
	}
	
	/**
	 * Removes a group from its owner and moves its children into the trash.
	 */
	public void removeItem(Sequence2 node, boolean permanent) {

		AlignIRApp.getDesktop().closeMatching(new Sequence2[] {node});

		Sequence2 owner = this.getFolderOf(node);
		if (owner != null && owner.isAutoGroup()) {
			ItemList items = new ItemList();
			items.addItem(node);
			this.moveItemsTo(items, owner, null, permanent);
		}

		ItemList items = new ItemList();
		items.addItems(node.getChildren());
		this.moveItemsTo(items, node, trashFolder, permanent);

		if (!permanent)
			return;

		if (node.isHidden()) {
			this.notifyObservers(new ChangeEvent2(59));
		}
	}

	/**
	 * Takes the first feature of one table-named type, casts it to NoteEditor, and checks that an
	 * item with its enclosed text exists.
	 */
	private boolean hasLinkTarget(Sequence item) {
		FeatureList list = item.getFeatures()
				.ofType(strings[3]);
		if (list.size() > 0) {
			Sequence found = this.findItem(((NoteEditor) list.first()).getEnclosedText());
			return found != null;
		}
		return false;
	}

	/**
	 * Each node is removed in turn; only the last is removed with permanent true.
	 */
	public void detachItems(Sequence2[] nodes) {

		int last = nodes.length - 1;

		for (int i = 0; i <= last; i++) {
			removeItem(nodes[i], i == last);
		}
	}

	/**
	 * Closes the frames for the group itself and then those for each direct child.
	 */
	public void closeItem(Sequence2 node) {
		WorkspaceDesktop dt = AlignIRApp.getDesktop();
		dt.closeMatching(new Sequence2[] {node});
		dt.closeMatching(node.getChildren());
	}

	/**
	 * The receiver is the source of the move; the modified items go into the trash.
	 */
	public void transferItems(Sequence2 receiver, ItemList modified) {
		this.moveItemsTo(modified, receiver, trashFolder, true);
	}

	/**
	 * Starts from min = aligned length - 1 and max = 0 and widens over children still in the
	 * group, each span shifted by its offset. Example: aligned length 100, spans 10..40 with
	 * offset 5 and 20..60 with offset 0 give min 15 and max 60; with no such children it stays 99
	 * and 0.
	 */
	private Bounds computeBounds(Sequence2 old,
			Sequence[] children) {

		int min = old.getAlignedLength() - 1;
		int max = 0;

		for (int i = 0; i < children.length; i++) {
			Sequence reader = children[i];
			if (old.hasChild(reader)) {
				min = Math.min(min, reader.getFirstIndex() + reader.getOffset());
				max = Math.max(max, reader.getLastIndex() + reader.getOffset());
			}
		}
		Bounds bounds = new Bounds(this, null);
		Bounds.setMin(bounds, min);
		Bounds.setMax(bounds, max);
		return bounds;
	}

	/**
	 * The crop's upper end is max plus the end trim plus the start offset: max 60, trim 2 and
	 * offset 3 give 65. A negative start offset forces the lower end to 0.
	 */
	private void applyBounds(Sequence2 old, Bounds bounds) {
		int min = Bounds.getMin(bounds);
		int max = Bounds.getMax(bounds);
		int ca = old.getStartOffset();
		old.setStartOffset(ca);
		int ids = -old.getEndTrim();
		if (ca < 0) {
			min = 0;
		}

		SectionUtils.crop(old, old.getChildren(), min, max - ids + ca);

		old.activate();
	}

	/**
	 * Replaces a group with two new groups made of the given item lists.
	 */
	public void splitGroup(Sequence2 source, Vector left, Vector right,
			String leftName, String rightName) {

		closeItem(source);

		Sequence2 group1 = createGroupFrom(source, left, leftName);

		Sequence2 group2 = createGroupFrom(source, right, rightName);

		Sequence2 owner = getFolderOf(source);
		if (owner == null || owner.isExpanded()) {
			addItems(new Sequence2[] {}, false);
		} else {
			owner.addChild(group1); 
			owner.addChild(group2);
			owner.setChanged(true);
		}

		Vector rc = new Vector(2);

		rc.add(group1);
		rc.add(group2);

		// add the new groups
		this.moveItems(rc, false);

		deleteItem(source, true);

		nameRegistry.register(group1, nameRegistry.keyFor(group1
				.getText()), false);
		nameRegistry.register(group2, nameRegistry.keyFor(group2
				.getText()), false);

		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(53));

	}

	/**
	 * Like splitGroup with one new group; an auto-group source gives the new group kind 10.
	 */
	public void extractGroup(Sequence2 source, Vector others,
			String toRemove) {

		Sequence2 closure = createGroupFrom(source, others,
				toRemove);

		if (source.isAutoGroup())
			closure.setKind(10);

		Sequence2 owner = getFolderOf(source);
		if (owner == null || owner.isExpanded()) {
			addItems(new Sequence2[] {}, false);
		} else {
			owner.addChild(closure);
			owner.setChanged(true);
		}

		nameRegistry.register(closure, nameRegistry
				.keyFor(closure.getText()), false);
		
		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(53));
	}

	/**
	 * Used by split actions and move actions involving substructure
	 */
	private Sequence2 createGroupFrom(Sequence2 template, Vector left,
			String tag) {

		boolean lipped = true;

		int initialStatus = template.getLength() / 2;

		Sequence2 group = new Sequence2(
				initialStatus);
		group.setNotifying(false);
		String verifiedName = template.getText();
		if (tag != null) {
			verifiedName = nameRegistry.uniqueName(verifiedName + tag, lipped);
		}

		FeatureList groupFeatures = template.getGroupFeatures();

		group.init(verifiedName, left, template.getFeatures(), groupFeatures);

		group.setNotifying(true);

		return group;
	}

	/**
	 * Groups clear their layout; plain items lose highlights and flagged features. Marks before
	 * the first visible index are cleared, and from the last visible index to the end when it is
	 * set and short of the end. Example: length 10, first 2, last 6 clears 0..1 and 6..9. The
	 * range is then widened to the whole item, with endEdit guaranteed by finally.
	 */
	private void resetItem(Sequence item) {
		item.beginEdit();
		try {
			item.clearMarks();
			if (item instanceof Sequence2) {
				((Sequence2) item).clearLayout();
			} else {
				item.clearHighlights();
				if (item.isReversed())
					item.setReversed(true);
				item.getFeatures().removeFlagged();
			}

			/*- USER INTERACTIONS -*/

			item.setSelection(0);
			item.clearSelection();
			item.clearAnnotations();

			/*- DISPLAY ORDERING -*/

			item.setOrder(0);

			int visible = item.getFirstIndex();
			if (visible > 0) {
				for (int h = 0; h < visible; h++) {
					item.setMarked(h, false);
				}
			}
			visible = item.getLastIndex();
			int d = item.getLength();
			// clear the marks past the last visible index
			if (visible != -1 && visible < d - 1) {
				for (int fido = visible; fido < d; fido++) {
					item.setMarked(fido, false);
				}
			}

			item.setStart(0);
			item.setEnd(item.getLength() - 1);
		} finally {
			item.endEdit();
		}
	}

	// *** ROOT ITEMS

	public Sequence2[] getRootArray() {
		if(rootItems == null){
			return null;
		}
		Sequence2[] groups = new Sequence2[rootItems
				.size()];
		rootItems.copyInto(groups);

		return groups;
	}

	/**
	 * Leaves and then roots are switched; groups between the roots and the leaves are left as they
	 * are.
	 */
	public void setAllEnabled(boolean allEnabled) {

		Sequence2[] roots = this.getRootArray();
		if (roots == null)
			return;

		Sequence[] items = this.getAllItems();
		if (items == null)
			return;
		for (int i = 0; i < items.length; i++) {
			items[i].setEnabled(allEnabled);
		}

		for (int i = 0; i < roots.length; i++) {
			roots[i].setEnabled(allEnabled);
		}
	}

	// ***

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public ConfigSettings getOwner() {
		return owner;
	}

	@Override
	public Workspace getItemTree() {
		return this;
	}

	/**
	 * Nothing is removed here: the tree and the node's current folder are activated and event 53
	 * is sent.
	 */
	public void removeItemAndNotify(Sequence2 node) {
		setChanged();
		this.activate();
		refreshParent(node);
		this.notifyObservers(new ChangeEvent2(53));
	}

	private void refreshParent(Sequence2 node){
		if (node != null) {
			Sequence2 owner = getFolderOf(node);
			if (owner != null)
				owner.activate();
		}
	}

	/**
	 * Only a directory with at most one entry is handled. If that entry's name equals the journal
	 * path, the journal file is deleted and the field cleared, then the directory itself is
	 * deleted. A SecurityException becomes a status message that names the path.
	 */
	public void deleteFile(String file) {

		if (file == null)
			return;
		if (statusMessage == null)
			statusMessage = Application
					.getStatusMessageInterface();
		try {
			File realFile = new File(file);
			if (realFile.isDirectory()) {
				String[] files = realFile.list();
				if (files.length > 1) {
					return;
				}
				String fileName = "";
				if (journal != null)
					fileName = journal.getPath();
				for (int i = 0; i < files.length; i++) {
					String f = new File(files[i]).getName();
					if (f.equals(fileName)) {
						journal.deleteFile();
						journal = null;
					}
				}
				realFile.delete();
			}
		} catch (SecurityException se) {
			statusMessage.showMessage(
					strings[17] + file, 4);
		}
	}

	// ***

	public boolean isOpen() {
		return isActive();
	}

	public boolean isReady() {
		return open;
	}

	/**
	 * Releases resources in order: journal, logger, status owner, desktop, then initRoots rebuilds
	 * the roots and registry. Active items, search index, history and flags are reset, and event
	 * 51 is sent. Any open Sequence handles left afterwards are cleared and logged, and in debug
	 * mode also printed and thrown after the cleanup has finished.
	 */
	public void closeFile() {

		if (journal != null) {
			journal.deleteFile();
			journal = null;
		}

		if (statusHandle != null) {
			try {
				statusHandle.close();
			} catch (IOException iox) {
				Application.logError(iox,
						strings[42], "");
			}
			statusHandle = null;
		}

		if (statusMessage != null) {
			statusMessage.setOwner((seq.utilities.DialogModel) null);
		}

		AlignIRApp.getDesktop().clear();

		this.initRoots();

		setText((String) null);

		activeItems.clear();
		searchIndex = null;

		open = true;

		notifyCleared();

		deactivate();
		this.setBusy(false);

		history.clear();

		locked = false;

		StringTables.clearRegistry();
		
		System.gc();
		Application.allocateCache();
		
		// check for handles that were not closed
		seq.utilities.PrimitiveList l = Sequence.getOpenHandles(); 
		if (l.size() > 0) {
			Sequence.clearOpenHandles();
			String s = strings[5] + l.size() + "" + l.get(0);
			RuntimeException re = new RuntimeException(s);
			Application.logError(re, s, strings[10]);
			if(AlignIRApp.isDebugMode()){
				System.out.println(strings[43] + s + strings[20]);
				re.printStackTrace(System.out);
				throw re;
			}
		}
	}
	
	public EntryStore getNameRegistry() {
		return nameRegistry;
	}	

	/** The items of the tree that are no groups. */
	public ItemList getLeaves() {
		return new ItemList(collectItems());
	}

	/** Flag holder: null on the normal path. */
	public static String[] getFilters() {
		return null;
	}

	/**
	 * Any previous journal file is deleted before the new ProjectFile is created in the directory
	 * form of root; open becomes false until closeFile.
	 */
	public void openFile(String root, String key, boolean project) {
		applyFile(key, project);
		setText(root);
		if (journal != null) {
			journal.deleteFile();
		}
		journal = new ProjectFile(FileUtils.toDirectoryPath(root), key);
		journal.create();
		open = false;
	}

	public void openAndShow(String root, String key, boolean project) {
		openFile(root, key, project);
		startLogging(project);
	}

	/**
	 * Elements must be SequenceFeature; each one is added unless it overlaps a feature already in
	 * the history, and a null vector is ignored.
	 */
	public void addFeatures(Vector features) {

		if (features != null) {
			for (Enumeration en = features
					.elements(); en.hasMoreElements();) {
				SequenceFeature feature = (SequenceFeature) en
						.nextElement();
				if (!history.overlaps(feature))
					history.addFeature(feature);
			}
		}
	}

	/**
	 * Passes an empty array to addItems, so it only locks the tree and sends event 53.
	 */
	public void resetItems(Sequence2 node, boolean shouldRefresh) {
		addItems(new Sequence2[] {}, shouldRefresh);
	}
	
	/**
	 * Locks the tree first. Each item is appended to the roots even when its name check fails; a
	 * WorkspaceError is logged and the item's node names are cleared. Event 53 is sent even for an
	 * empty array.
	 */
	public void addItems(Sequence2[] items, boolean shouldRefresh) {
		lock();
		
		for (int i = 0, j = items.length; i < j; i++) {
			Sequence2 item = items[i];
			rootItems.add(item);
			try {
				item.validateNames();
			} catch (WorkspaceError nxe) {
				AlignIRApp
						.logError(nxe, strings[39], null);
				item.setNodeNames((NodeNames) null);
			}
		}
		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(53));

	}

	/**
	 * Moves the given sequences into the clipboard
	 */
	public void moveToClipboard(Sequence[] seqs, boolean shouldAdd) {

		clipboardFolder.setEnabled(false);

		for (int i = 0; i < seqs.length; i++) {
			Sequence item = seqs[i];
			Sequence2 owner = getFolderOf(item);
			if (owner != null) {
				owner.removeChild(item);
			}
			clipboardFolder.addChild(seqs[i]);
		}
		
		clipboardFolder.setEnabled(true);
		
		clipboardFolder.activate();

		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(55));

	}

	/**
	 * The trash and clipboard are never removed here. Frames for the group and its children close
	 * before it is detached and deleted.
	 */
	private void removeRootItem(Sequence2 parent) {
		if (parent == null) {
			return;
		}
		if (parent == trashFolder || parent == clipboardFolder) {
			return;
		}
		WorkspaceDesktop dt = AlignIRApp.getDesktop();
		dt.closeMatching(new Sequence2[] { parent });
		dt.closeMatching(parent.getChildren());
		parent.detach();
		deleteItem(parent, true);
	}

	// Indexed by children sequences
	
	public void rebuildMaps() {

		clearParentMaps();

		for (int i = 0; i < rootItems.size(); i++) {
			mapItem((Sequence2) rootItems.elementAt(i));
		}

	}

	private void mapItem(Sequence2 node) {
		Sequence2 nodeParent = null;
		if (node.isExpanded()) {
			nodeParent = node.getParent();
		}
		ItemList members = node.getItemList();
		for (int i = 0; i < members.count(); i++) {
			Sequence s = members.itemAt(i);
			parentMap.put(s, node);
			if (nodeParent != null && nodeParent.isOpenGroup()) {
				openParentMap.put(s, nodeParent);
			}
			if (s instanceof Sequence2) {
				mapItem((Sequence2) s);
			}
		}
	}

	public void clearParentMaps() {
		if (parentMap != null)
			parentMap.clear();
		if (openParentMap != null)
			openParentMap.clear();
	}

	/**
	 * Reads the parent map, so rebuildMaps must have run. For each child of the given groups: with
	 * no recorded former group, a child group is unlinked; with an expanded former group, that
	 * group is marked for removal; otherwise the child is queued for removal from its former
	 * group. Removals run per former group, then each marked group goes through removeRootItem.
	 */
	public void regroupItems(Sequence2[] groups) {

		HashSet affected = new HashSet();

		Hashtable validNodeItems = new Hashtable();

		for (int i = 0; i < groups.length; i++) {
			Sequence[] tobeOrganized = groups[i].getChildren(); 

			for (int j = 0; j < tobeOrganized.length; j++) {
				Sequence s = tobeOrganized[j];
				Sequence2 node = (Sequence2) parentMap.get(s);
				if (node == null) {
					if (s instanceof Sequence2) {
						unlinkItem((Sequence2) s);
					}
				} else {
					node.beginEdit();
					if (node.isExpanded()) {
						if (!affected.contains(node)) {
							affected.add(node);
						}
					} else {
						ItemList chosenItems = (ItemList) validNodeItems.get(node);
						if (chosenItems == null) {
							chosenItems = new ItemList();
							validNodeItems.put(node, chosenItems);
						}
						chosenItems.addItem(s);
					}
				}
			}
		}

		if (validNodeItems.size() > 0) {
			for (Sequence2 node : (Set<Sequence2>) validNodeItems.keySet()) {
				node.removeItems((ItemList) validNodeItems.get(node));
			}
		}

		if (affected.size() > 0) {
			Iterator it = affected.iterator();
			while (it.hasNext()) {
				Sequence2 node = (Sequence2) it.next();
				node.beginEdit();
				this.removeRootItem(node);
			}

		}

	}

	/**
	 * A TreeSet keeps the names sorted, lower-cased and free of duplicates; this suits
	 * makeUniqueName, which lower-cases before checking.
	 */
	public Collection getSortedNames() {
		TreeSet nameList = new TreeSet();

		Sequence2[] roots = this.getRootArray();
		for (int i = 0; i < roots.length; i++) {
			collectLowerNames(roots[i], nameList);
		}
		return nameList;
	}

	/**
	 * Adds the group's own name and every child name, then recurses into child groups, which add
	 * their names again; the set absorbs the repeats.
	 */
	public void collectLowerNames(Sequence2 node, Collection nameList) {
		nameList.add(node.getText().toLowerCase());
		Sequence[] items = node.getChildren();

		for (int i = 0; i < items.length; i++) {
			nameList.add(items[i].getText().toLowerCase());
			if (items[i] instanceof Sequence2) {
				collectLowerNames((Sequence2) items[i], nameList);
			}
		}

	}

	/**
	 * Only top-level open groups are listed, in root order.
	 */
	public String[] getNamesOfGroups() {
		Vector ctrls = new Vector(2);
		Sequence2[] arr = getRootArray();
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].isOpenGroup())
				ctrls.add(arr[i].getText());
		}
		return (String[]) ctrls.toArray(new String[ctrls.size()]);
	}	

	/**
	 * Groups with a single child are dissolved; their child goes back to its
	 * former owner, the trash, or replaces the group in the list.
	 */
	private void flattenSingletons(Sequence2[] groups) {
		int kept = 0;

		for (int i = 0; i < groups.length; i++) {
			if (groups[i].getChildCount() != 1) {
				kept++;
				continue;
			}
			Sequence child = groups[i].getChildren()[0];
			Sequence2 formerOwner = (Sequence2) parentMap.get(child);
			resetItem(child);
			groups[i].beginEdit();
			groups[i].removeChild(child);
			groups[i].release();
			groups[i] = null;
			if (formerOwner != null && !formerOwner.isDisposed()) {
				formerOwner.addChild(child);
			} else if (child instanceof Sequence2) {
				groups[i] = (Sequence2) child;
			} else {
				trashFolder.addChild(child);
			}
		}

		if (kept > 0) {
			for (int i = 0; i < groups.length; i++) {
				Sequence2 group = groups[i];
				if (group == null) {
					continue;
				}
				Sequence2 majorityOwner = findMajorityOwner(group);
				rootItems.add(0, group);
				if (majorityOwner != null) {
					// With a null source applyMove unlinks the group from the roots it was just
					// added to, so it ends up inside the majority owner instead.
					moveItem(group, null, majorityOwner);
				}
				nameRegistry.register(group, nameRegistry.keyFor(group.getText()), false);
			}
		}
		setChanged();
		this.activate();
		// Cleared because the moves above make the recorded owners stale; rebuildMaps must run
		// before the maps are read again.
		clearParentMaps();
	}

	/**
	 * Returns the former owner that held at least half of the group's
	 * children outside the trash, or null.
	 */
	private Sequence2 findMajorityOwner(Sequence2 group) {
		Sequence[] children = group.getChildren();
		Sequence2 best = null;
		Sequence2 trash = getTrash();
		int inTrash = 0;
		Hashtable counts = new Hashtable();
		int length = children.length;
		for (int i = 0; i < length; i++) {
			Sequence child = children[i];
			Sequence2 former = (Sequence2) parentMap.get(child);
			if (former == null || !former.isOpenGroup()) {
				former = (Sequence2) openParentMap.get(child);
			}
			if (former == null) {
				continue;
			}
			if (former == trash) {
				inTrash++;
				continue;
			}
			Integer count = (Integer) counts.get(former);
			if (count == null) {
				count = Integer.valueOf(1);
			} else {
				count = Integer.valueOf(count.intValue() + 1);
			}
			counts.put(former, count);
		}

		int bestCount = 0;
		Enumeration en = counts.keys();
		while (en.hasMoreElements()) {
			Sequence2 former = (Sequence2) en.nextElement();
			int count = (Integer) counts.get(former);
			if (count > bestCount) {
				bestCount = count;
				best = former;
			}
		}

		if (bestCount < (length - inTrash) / 2) {
			best = null;
		} else if (best != null && best.isExpanded()) {
			best = null;
		}
		return best;
	}

	public FeatureList getHistory() {
		return history;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean val) {
		this.busy = val;
	}

	public String getTitle() {
		return title;
	}

	public String[] getNameList() {
		return nameRegistry.getNames();
	}

	public String[] getNameArray(){
		return nameRegistry.getKeys();
	}

	/**
	 * Runs reset, which needs the journal, and then empties the registry's names and keys.
	 */
	public void resetNames(){
		reset();
		nameRegistry.clearNames();
		nameRegistry.clearKeys();
	}

	public boolean isChanged() {
		return changed2;
	}

	private void setChanged(boolean changed) {
		this.changed2 = changed;
	}

	public boolean isLocked() {
		return locked;
	}

	public void lock() {
		this.locked = true;
	}

	/**
	 * Top-level open groups only; null roots are skipped.
	 */
	public ItemList collectOpenGroups() {

		ItemList out = new ItemList();
		if (rootItems != null) {
			for (Enumeration<Sequence> en = rootItems.elements(); en
					.hasMoreElements();) {
				Sequence2 node = (Sequence2) en.nextElement();
				if (node == null || !node.isOpenGroup())
					continue;
				out.addItem(node);
			}
		}
		return out;
	}

	/**
	 * Passing null turns off name-based placement, so resolveFolder sends every item to the trash.
	 */
	public void setFolderMap(Map<String, Sequence2> map) {
		folderByName = map;
	}

	public void setNameTable(Hashtable table) {
		nameRegistry.setTable(table);
	}

	/**
	 * deleteItem keeps the registrations of folders with this name or the one from
	 * getDefaultFolderName, and restoreSnapshot finds the trash by this name and the clipboard by
	 * the other.
	 */
	public static String getDefaultGroupName() {
		return strings[9];
	}

	public static String getDefaultFolderName() {
		return strings[8];
	}

	// *****

	private void verifyState() throws VerificationException {

		Vector active = this.collectItems();

		this.verifyContained(active);

		this.verifyItemList(active);

		Vector flatGroups = this.getAllDescendantsSorted();
		this.verifyItemList(flatGroups);

		Vector openGroups = this.collectOpenGroups().toVector();
		this.verifyItemList(openGroups);
		
		int sum = active.size() + flatGroups.size() + openGroups.size();

		int aliveVals = nameRegistry.count();

		if (sum != aliveVals) {
			throw new VerificationException(
					this, strings[0] + aliveVals + strings[4] + sum);
		}

	}
	
	/**
	 * A null list passes; otherwise each item must be registered, and the registry name must equal
	 * its full name.
	 */
	private void verifyItemList(Vector list) throws VerificationException {

		if(list == null){
			return;
		}
		
		Enumeration en = list.elements();
		while (en.hasMoreElements()) {
			Sequence item = (Sequence) en.nextElement();
			
			if(!nameRegistry.contains(item)){
				throw new VerificationException(this, strings[23] + item.getText() + "");	
			}				
			
			String value = nameRegistry.nameOf(item);
			
			if(!item.getFullName().equals(value)){
				throw new VerificationException(this, strings[12] + item.getText() + strings[34] + item.getFullName() + strings[41] + value + strings[15]);	
			}
		}
	}
		
	/**
	 * Each active entry must be non-null and present in the given leaf list; the lookup is a
	 * linear scan of the vector.
	 */
	private void verifyContained(Vector main) throws VerificationException {

		if (activeItems == null) {
			return;
		}
		for (Iterator it = activeItems.itemIterator(); it.hasNext();) {
			Sequence s = (Sequence) it.next();
			if (s == null) {
				throw new VerificationException(this,
								strings[6]);
			}
			if (!main.contains(s)) {
				throw new VerificationException(this, strings[35] + s.getText() + strings[32]);
			}
		}

	}

	/**
	 * Replaces the active list with the items found by name in the restored tree; names that are
	 * no longer found are skipped.
	 */
	private void restoreNames() {
		Vector missing = new Vector();

		activeItems = new ItemList();
		int restored = 0;

		for (Enumeration en = pendingNames.elements(); en
				.hasMoreElements();) {
			String name = (String) en.nextElement();
			Sequence item = this.findItem(name);
			if (item == null) {
				missing.add(name);
				continue;
			}
			activeItems.addItem(item);
			restored++;
		}

	}

	/**
	 * Verification runs first, but a failure only sets loadFailed and the save goes on. Roots are
	 * deep-copied, history cloned, active names recorded and registry state saved, so
	 * restoreSnapshot can bring all four back together.
	 */
	public void saveSnapshot() {

		try {
			verifyState();
			this.loadFailed = false;
		} catch (VerificationException ve) {
			Application.printLine(strings[37] + ve.getMessage());
			this.loadFailed = true;
		}

		snapshot = new ItemList(rootItems)
				.deepCopy();
		savedHistory = (FeatureList) history.clone();

		// record current names
		pendingNames = activeItems.getNames();
		
		nameRegistry.saveState();
	}

	/**
	 * Logs and returns when no snapshot exists. Otherwise it swaps the roots for the snapshot,
	 * finds the two folders by default name, restores history, active items and registry, then
	 * disposes the old roots. Verification is skipped when the save-time check had failed, and a
	 * failure is rethrown with a table prefix.
	 */
	public void restoreSnapshot() throws VerificationException {
		if (snapshot == null) {
			RuntimeException re = new RuntimeException(strings[26]);
			re.fillInStackTrace();
			Application.logError(re, strings[40], null);			
			return;
		}

		ItemList previous = new ItemList(rootItems);

		rootItems = snapshot.toVector();
		snapshot = null;
		trashFolder = findGroup(strings[9]);
		clipboardFolder = findGroup(strings[8]);
		history = savedHistory;
		savedHistory = null;
		
		if (pendingNames != null) {
			if (pendingNames.size() > 0) {
				restoreNames();
				pendingNames = null;
			}
		}
		nameRegistry.restoreState();

		previous.dispose();

		setChanged();
		this.activate();
		this.notifyObservers(new ChangeEvent2(53));

		if (loadFailed) {
			return;
		}

		try {
			verifyState();
		} catch (VerificationException ve) {
			String msg = strings[14] + ve.getMessage();
			throw new VerificationException(this, msg);
		}

	}

	/**
	 * Drops everything saveSnapshot stored, so a later restoreSnapshot finds no snapshot and only
	 * logs.
	 */
	public void discardSnapshot() {

		if (snapshot != null) {
			snapshot.dispose();
			snapshot = null;
		}
		if (savedHistory != null) {
			savedHistory.clear();
			savedHistory = null;
		}
		if (pendingNames != null) {
			pendingNames.clear();
			pendingNames = null;
		}
		nameRegistry.discardState();
	}

	// ***

	private AlignmentStats searchIndex;

	public void addSearchLinks(Vector<LinkTable> results) {
		if (searchIndex == null) {
			searchIndex = new AlignmentStats();
		}
		searchIndex.addLinks(results);
	}

	public void mergeSearchIndex(AlignmentStats stats) {
		if (searchIndex == null) {
			searchIndex = new AlignmentStats();
		}

		searchIndex.merge(stats);
	}

	public AlignmentStats getSearchIndex() {
		return searchIndex;
	}

	public boolean hasSearchResults() {
		if (searchIndex == null || searchIndex.getCount() <= 0) {
			return false;
		}

		return true;
	}

	/**
	 * The model index is mapped to a row of the given group's list; any exception, including one
	 * from a null group, is logged and null is returned.
	 */
	public Sequence findItemAt(int modelIndex, Sequence2 groupParent) {

		Sequence item = null;

		if (hasSearchResults()) {
			try {
				int row = searchIndex.mapRow(modelIndex);
				item = groupParent.getItemList().get(row);
			} catch (Exception ex) {
				Application.logError(ex,
						strings[33], null);
			}
		}

		return item;
	}

	/**
	 * The mapped value goes to itemAtIndex, which uses it as an id for findById, not as a
	 * position.
	 */
	public Sequence findSearchResult(int i) {
		Sequence item = null;

		if (hasSearchResults()) {
			try {
				item = this.itemAtIndex(searchIndex.mapRow(i));
			} catch (Exception ex) {
				Application.logError(ex,
						strings[33], null);
			}
		}

		return item;
	}

	/**
	 * Asks each root in turn for the id and returns the first hit; null if no root has it.
	 */
	public Sequence itemAtIndex(int i) {

		int x1 = 0;
		Sequence item = null;

		while (item == null && x1 < rootItems.size()) {
			Sequence2 parent = ((Sequence2) rootItems.elementAt(x1));
			item = parent.findById(i);
			x1++;
		}

		return item;
	}

	/**
	 * Disposed groups found anywhere are removed from the list that held them and counted; only a
	 * non-zero count is printed.
	 */
	public void reportEmptyGroups() {

		if (rootItems == null)
			return;

		Vector<Sequence2> eliminated = new Vector<>();

		collectEmptyGroups(rootItems.iterator(), eliminated);

		if (eliminated.size() > 0) {
			Application.printLine(strings[1] + eliminated.size() + strings[2]);
		}
	}

	/**
	 * Removal goes through the iterator, so both the root list and each group's list must support
	 * it. Disposed leaves and groups with a null list are only printed.
	 */
	private void collectEmptyGroups(Iterator<Sequence> it, Vector<Sequence2> eliminated) {
		while (it.hasNext()) {
			Sequence item = it.next();
			if (item instanceof Sequence2) {
				Sequence2 node = (Sequence2) item;
				if (node.isDisposed()) {
					Application.printLine(strings[36] + node);
					eliminated.add(node);
					it.remove();
				} else {
					ItemList children = node.getItemList();
					if (children == null) {
						Application.printLine(strings[21] + node);
					} else {
						collectEmptyGroups(children.iterator(), eliminated);
					}
				}
			} else if (item.isDisposed()) {
				Application.printLine(strings[25] + item);
			}
		}

	}

	// *** PREFERENCES (kept by the settings this tree belongs to)

	public boolean getBoolean(String key, boolean defaultValue) { return owner.getBoolean(key, defaultValue); }
	public long getLong(String key, long defaultValue) { return owner.getLong(key, defaultValue); }
	public boolean getValue(String key, boolean defaultValue) { return owner.getBoolean(key, defaultValue); }
	public String getProperty(String key, String defaultValue) { return owner.getString(key, defaultValue); }
	public void putBoolean(String key, boolean value) { owner.setBoolean(key, value); }
	public String getStoredKey() { return owner.getStoredKey(); }
	public void setStoredKey(String key) { owner.setStoredKey(key); }
	public Dimension getPanelSize() { return owner.getSavedSize(); }
	public void setPanelSize(Dimension size) { owner.restoreSize(size); }
	public Dimension getTableSize() { return owner.getPreferredViewSize(); }
	public void setTableSize(Dimension size) { owner.setPreferredViewSize(size); }
	public SequenceSettings getFontSettings() { return owner.getFontSettings(); }
	public void setFontSettings(SequenceSettings settings) { owner.setFontSettings(settings); }
	public boolean isRestricted() { return owner.isRestricted(); }
	public Color getScrollTrackColor() { return owner.getScrollTrackColor(); }
	public int getOffsetX() { return owner.getOffsetX(); }
	public int getOffsetY() { return owner.getOffsetY(); }
	public int getMinQualityDifference() { return owner.getMinQualityDifference(); }
	public int getMaxCorrectionQuality() { return owner.getMaxCorrectionQuality(); }
	public String getDefaultDirectory() { return owner.getDocumentPath(); }
	public int getContextMenuType() { return owner.getContextMenuType(); }
	public AlignmentOptions getAlignmentOptions() { return owner.getAlignmentOptions(); }

	// ***

	private static final String[] strings;

	static {
		String[] table = new String[44];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunk = '$';
		int index = -1;
		// Entries are read as length-prefixed runs: chunk gives the length of the next run and is
		// then taken from the character that follows it.
		if (length > 0) do {
			index++;
			table[count++] = decode(30, toChars(data.substring(index, index + chunk)));
			index += chunk;
			if (index < length) {
				chunk = data.charAt(index);
			}
		} while (index < length);

		data = "";
		length = "".length();
		chunk = '\u001b';
		index = -1;
		if (length > 0) do {
			index++;
			table[count++] = decode(89, toChars(data.substring(index, index + chunk)));
			index += chunk;
			if (index < length) {
				chunk = data.charAt(index);
			}
		} while (index < length);

		strings = table;
		// The threshold that addName and getNameMapAll compare full name lengths against.
		maxNameLength = 30;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1d;
		}
		return chars;
	}

	/**
	 * Each character is XORed with the key combined with one of seven masks chosen by its position
	 * modulo 7; the result is interned, so equal entries share one String instance.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 7;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 4;
					break;
				default:
					mask = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
