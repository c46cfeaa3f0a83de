/*
 * Models a tree node whose rows are other sequences: a folder when it has no residues of its own,
 * and an alignment when it has residues and rows, with its residues rebuilt as the rows'
 * consensus. Rows sit in the children list, and each row's offset places it on a shared column
 * axis. Column work such as coverage, overlap, deletion and consensus turns each column into a
 * row-local index by subtracting the row's offset. Changes to the list go through childrenChanged,
 * which bumps version, marks the node modified and fires a change only while notifying is on.
 */
package seq;

import java.util.Collection;
import java.util.Date;
import java.util.Vector;

import seq.utilities.Callback;
import seq.utilities.ObservableSubject;
import seq.utilities.ValidationException;

/**
 * A sequence that holds other sequences: a folder or group of the project
 * tree, or an alignment whose rows are its children and whose own residues
 * are their consensus.
 */
public class Sequence2 extends Sequence {
	/**
	 * Bit values for groupFlags; each is a distinct power of two, so they combine with | and
	 * setFlags, resetFlags and the is* tests check them one bit at a time.
	 */
	static final int EXPANDED = 1, NESTED = 2, AUTO = 4, OPEN = 8, SHOWN = 16;
	/**
	 * A shared zero-length array; getGuardFlags returns this same instance to every caller.
	 */
	private static int[] guardFlags = new int[0];

	/**
	 * The rows, in display order; addChild, insertSequence and rebuild set each row's parent to
	 * this node.
	 */
	protected final ItemList children = new ItemList();
	/**
	 * Rows held back until commitChanges adds them; null once committed or before setSavedStates
	 * is called.
	 */
	protected ItemList pending;
	/**
	 * Read only through getReferences, getReferenceCount and hasDependants, which treats a
	 * non-empty list as a dependant just as rows are.
	 */
	protected final ItemList references = new ItemList();
	/**
	 * When set, isDerived and hasAlternateSource report true, and a child whose parent points back
	 * to it reports isReference.
	 */
	protected Sequence2 reference;
	private NodeNames tree;
	private ChartModel chartModel;
	protected FeatureList groupFeatures = new FeatureList();
	protected int kind;
	protected int groupFlags;
	protected int orderMode;
	protected int displayState;
	protected int layoutState;
	/**
	 * Bumped by every child-list change, every reorder and every consensus rebuild;
	 * getAlignableIndex returns it too.
	 */
	protected int version;
	/**
	 * Gap characters added through insert; removals counts residues removed through deleteBases.
	 */
	protected int insertions;
	protected int removals;
	/**
	 * Starts true; while false, fireChange drops events and childrenChanged marks the node damaged
	 * instead of firing.
	 */
	protected boolean notifying = true;
	/**
	 * Set by childrenChanged when the list changed with notifications off, so listeners may be out
	 * of date; only childrenChanged writes it in the end, since rebuild clears it and then calls
	 * childrenChanged.
	 */
	protected boolean damaged;
	protected boolean inverted;
	protected Date lastUpdate;
	protected Date aligned;
	/**
	 * Optional id that getIdentifier prefers over the name.
	 */
	protected String identifier;

	public Sequence2(int capacity) {
		super(capacity);
	}

	/** A row of the residues: a view's rows are Sequence2. */
	public Sequence2(String name, String text) {
		super(name, text);
	}

	public static int[] getGuardFlags() { return guardFlags; }

	// the gapped sequence of the block's links (built from the residues when there is none)
	protected GappedSequence links;
	/**
	 * May return null, unlike getGappedSequence, which builds the value on first use.
	 */
	public GappedSequence getLinks() { return links; }
	public GappedSequence getGappedSequence() {
		// Built lazily from getSelector and cached; after clearLinks or setGappedSequence(null),
		// the next call builds it again.
		if (links == null) links = getSelector();
		return links;
	}
	public GappedSequence getGaps() { return getGappedSequence(); }
	public void setGappedSequence(GappedSequence g) { links = g; }
	public void clearLinks() { links = null; }

	@Override
	public Object clone() {
		// The copy gets the name, residues, kind and flags, plus what copyInto sets; each row is
		// cloned in turn and attached through addChild, so every cloned row's parent is the copy
		// and not this node.
		Sequence2 c = new Sequence2(length());
		c.name = name;
		c.residues.append(residues);
		copyInto(c);
		c.kind = kind;
		c.groupFlags = groupFlags;
		for (Sequence s : children)
			c.addChild((Sequence) s.clone());
		return c;
	}

	/** Fills a new group: its name, its members and the features of the group and of its rows. */
	public void init(String name, Vector members, FeatureList features, FeatureList groupFeatures) {
		// Members go in through addChild one at a time, so duplicates in the vector are skipped
		// and each added member fires its own child-list change.
		this.name = name;
		for (Object o : members)
			addChild((Sequence) o);
		// Row features are cloned, while the group feature list is stored as passed; a null group
		// list is replaced by an empty one so getGroupFeatures never returns null from here.
		setFeatures(features == null ? null : (FeatureList) features.clone());
		this.groupFeatures = groupFeatures == null ? new FeatureList() : groupFeatures;
	}

	// kind and state

	public int getKind() { return kind; }
	public void setKind(int kind) { this.kind = kind; }
	public boolean isKind(int kind) { return this.kind == kind; }
	/**
	 * Sets bits without touching the others; resetFlags clears only the given bits, e.g.
	 * resetFlags(EXPANDED | SHOWN) leaves NESTED, AUTO and OPEN as they were.
	 */
	public void setFlags(int bits) { groupFlags |= bits; }
	public void resetFlags(int bits) { groupFlags &= ~bits; }
	public boolean isExpanded() { return (groupFlags & EXPANDED) != 0; }
	public void collapse() { groupFlags &= ~EXPANDED; }
	public boolean isNested() { return (groupFlags & NESTED) != 0; }
	public boolean isAutoGroup() { return (groupFlags & AUTO) != 0; }
	public boolean isOpenGroup() { return (groupFlags & OPEN) != 0; }
	public boolean isShown() { return (groupFlags & SHOWN) != 0; }

	/** The trash and the clipboard stand only at the root and stay when empty. */
	public boolean isRootOnly() { return kind >= 9998; }
	/**
	 * Uses the same kind test as isRootOnly, so both isTrash (9998) and isClipboard (9999) nodes
	 * are kept when empty; keepsSingle is true unless the AUTO bit is set.
	 */
	public boolean keepsEmpty() { return isRootOnly(); }
	public boolean keepsSingle() { return !isAutoGroup(); }
	public boolean isDamaged() { return damaged; }
	public void setNotifying(boolean notifying) { this.notifying = notifying; }
	public void setLastUpdate(Date date) { lastUpdate = date; }
	public void setChanged(boolean value) {
		if (value) setChanged();
		else clearChanged();
	}
	public void activate() { active = true; }
	/**
	 * Finished when the node was never activated or no batch is open, whichever holds.
	 */
	public boolean isFinished() { return !active || batches == 0; }
	/**
	 * Needs at least one row besides being enabled and unlocked.
	 */
	public boolean isProcessable() { return enabled && !locked && children.size() > 0; }
	public boolean isInvalid() { return disposed; }
	public boolean isAvailable() { return !locked && !disposed; }
	public boolean isDeleted() { return disposed; }
	public boolean isDetached() { return !attached; }
	public boolean isInverted() { return inverted; }
	public void setInverted(boolean inverted) {
		this.inverted = inverted;
		fireChange(16);
	}
	public boolean isEditable() { return !locked && !disposed && !isRootOnly(); }
	public boolean isEditMode() { return isEditable() && hasSelection(); }
	public boolean isReadOnly() { return !isEditable(); }
	public boolean isMutable() { return isEditable(); }
	public boolean isRestricted() { return locked; }
	public boolean isUnlocked() { return !locked; }
	public boolean isSaveable() { return modified && !isRootOnly(); }
	public boolean isReady() { return !disposed && batches == 0; }
	public boolean isOpen() { return !disposed && isExpanded(); }
	public boolean isSkipped() { return hidden; }
	/**
	 * A node counts as primary at the top of the tree or directly under a trash or clipboard node.
	 */
	public boolean isPrimary() { return parent == null || parent.isRootOnly(); }
	public boolean isEligible() { return enabled && !excluded; }
	public boolean isTruncatable() { return !locked && getSuffixLength() > 0; }
	public boolean isExtended() { return getAlignedLength() > length(); }
	public boolean isWrapped() { return getBlockLimit() < getAlignedLength(); }
	public boolean isFixedOrder() { return orderMode != 0; }
	/** True when the rows are laid out freely, so that two items may share a row. */
	public boolean allowsSharing() { return !isFixedOrder(); }
	public void setOrderMode(int mode) { orderMode = mode; }
	/**
	 * Unlike setOrderMode, records a child-list change, so version is bumped and, when notifying,
	 * a change fires.
	 */
	public void setSortMode(int mode) { orderMode = mode; childrenChanged(); }
	public boolean isClipboard() { return kind == 9999; }
	public boolean isTrash() { return kind == 9998; }
	public boolean isLeaf() { return children.isEmpty(); }
	public boolean isSequenceNode() { return !isFolder(); }
	public boolean isAlignmentNode() { return isAlignment(); }
	public boolean isPreflightNode() { return isSequenceNode() && !isAlignment() && isFlagged(); }
	public boolean isDerived() { return reference != null; }
	public boolean isFrozen() { return locked; }
	public void lock() { locked = true; }
	public void unlock() { locked = false; }
	public boolean isLengthLimited() { return blockLimit >= 0; }
	public boolean isGapped() { return getGapCount() > 0; }
	public void setSize(int capacity) { residues.ensureCapacity(capacity); }
	public void moveTo(int start, int end) { setRange(start, end); }
	public void setAnchor(int column) { anchor = column; }
	public void setId(String id) { identifier = id; }
	@Override
	public String getIdentifier() { return identifier != null ? identifier : name; }
	public void updateDisplay() { fireChange(16); }
	public int getLayoutState() { return layoutState; }
	public void setLayoutState(int state) {
		layoutState = state;
		fireChange(30);
	}
	public void setSelected(boolean value) {
		// Selecting covers columns 0 through length()-1, every residue of the node's own text.
		if (value) select(0, length() - 1);
		else clearSelection();
	}
	public void setDisplayState(int state) {
		displayState = state;
		fireChange(16);
	}
	public int getVersion() { return version; }
	public Date getAlignmentTimestamp() { return aligned; }
	public int getAlignableIndex() { return version; }
	public String getFileName() { return name; }
	public String getContigName() { return name; }
	public String getValue() { return name; }

	/** The text, with the name of the group after it when asked. */
	public String formatName(String text, boolean withName) {
		return withName ? text + name : text;
	}

	// children

	public ItemList getItemList() { return children; }
	public ItemList getChildList() { return children; }
	public ItemList getChildSet() { return children; }
	public ItemList getRows() { return children; }
	/** The rows; a row (residues and no rows) stands for itself, as a Sequence does. */
	public ItemList getItems() { return ItemList.isGroup(this) ? children : super.getItems(); }
	public ItemList getContents() { return children; }
	public Collection<Sequence> children() { return children; }
	public Sequence[] getChildren() { return children.toItemArray(); }
	public Sequence[] getSequences() { return children.toItemArray(); }
	public Sequence[] getMembers() { return children.toItemArray(); }
	public Sequence[] getTracks() { return children.toItemArray(); }
	public Sequence[] getSamples() { return children.toItemArray(); }
	public Sequence[] getAlignedSequences() { return children.toItemArray(); }
	public Sequence[] getRegions() { return children.toItemArray(); }
	public ItemList getSegments() { return children.getSequences(); }
	public ItemList getReads() { return children.getSequences(); }
	public PageBuffer getReadSet() { return new PageBuffer(getReads()); }
	public ItemList getSubgroups() { return children.getGroups(); }
	/**
	 * Falls back to the node itself when it has no rows, so the result is never null.
	 */
	public Sequence getTrackItem() { return children.isEmpty() ? this : children.get(0); }

	/** All sequences below this one that hold no children. */
	public Sequence[] getLeaves() {
		// Depth-first in row order: a child that ItemList.isGroup accepts is replaced by its own
		// leaves and any other child is kept, so a tree A[x, B[y, z]] yields x, y, z.
		ItemList leaves = new ItemList();
		for (Sequence s : children)
			if (ItemList.isGroup(s)) leaves.addItems(((Sequence2) s).getLeaves());
			else leaves.add(s);
		return leaves.toItemArray();
	}

	public int getChildCount() { return children.size(); }
	public int childCount() { return children.size(); }
	public int getItemCount() { return children.size(); }
	public int getMemberCount() { return children.size(); }
	public int getSequenceCount() { return children.size(); }
	public int getSampleCount() { return children.getSequences().size(); }
	public int getReadCount() { return children.getSequences().size(); }
	public int getGroupCount() { return children.getGroups().size(); }
	public int getSourceCount() { return children.size(); }
	/**
	 * Delegates to ItemList.countAll, while countDescendants walks nested Sequence2 rows itself.
	 */
	public int getTotal() { return children.countAll(); }
	public int getLineCount() { return children.size(); }
	@Override
	public int degree() { return children.size(); }
	public boolean hasChildren() { return !children.isEmpty(); }
	/**
	 * True with no rows as long as the references list is non-empty.
	 */
	public boolean hasDependants() { return !children.isEmpty() || !references.isEmpty(); }
	public boolean hasSubgroups() { return !children.getGroups().isEmpty(); }
	public boolean isComposite() { return !children.isEmpty(); }
	public boolean isCompound() { return hasSubgroups(); }
	public boolean isContainer() { return true; }
	/**
	 * Grouped means inside a real group: a node at the top, or directly under trash or clipboard,
	 * is not grouped.
	 */
	public boolean isGrouped() { return parent != null && !parent.isRootOnly(); }
	public boolean isMerged() { return hasSubgroups(); }

	/** Groups and alignments: a row of residues of its own makes an alignment of the children. */
	public boolean isFolder() { return length() == 0; }
	/**
	 * Residues with no rows make neither a folder nor an alignment; that is a plain row built by
	 * the name-and-text constructor.
	 */
	public boolean isAlignment() { return length() > 0 && !children.isEmpty(); }
	/**
	 * A folder with rows none of which is a subgroup per children.getGroups.
	 */
	public boolean isSequenceLibrary() { return length() == 0 && !children.isEmpty() && !hasSubgroups(); }
	public boolean hasAlignment() { return isAlignment(); }
	public boolean isAligning() { return isAlignment(); }
	@Override
	public boolean isAligned() { return isAlignment(); }
	/**
	 * Needs at least two entries in children.getSequences(), and no lock.
	 */
	public boolean canAlign() { return !locked && children.getSequences().size() > 1; }

	int indexOfChild(Sequence s) { return children.indexOf(s); }
	Sequence childAt(int i) { return children.get(i); }
	/**
	 * Uses raw lengths and ignores offsets; getAlignedLength counts offsets as well.
	 */
	public int getMaxLineLength() {
		int max = 0;
		for (Sequence s : children)
			max = Math.max(max, s.length());
		return max;
	}

	/** Adds the two items of a pair as rows, the first before the second. */
	public void addPair(Sequence first, Sequence second) {
		addChild(first);
		addChild(second);
	}
	public void addChild(Sequence s) {
		// A row already present is ignored with no version bump or event.
		if (children.contains(s)) return;
		children.add(s);
		s.setParent(this);
		childrenChanged();
	}
	public void insertSequence(int i, ObservableSubject s) {
		Sequence seq = (Sequence) s;
		// Removing first lets this move an existing row; the index is clamped against the
		// shortened list, so with four other rows i = -3 inserts at 0 and i = 99 appends at 4.
		children.remove(seq);
		children.add(Math.max(0, Math.min(i, children.size())), seq);
		seq.setParent(this);
		childrenChanged();
	}
	public void removeChild(Sequence s) {
		if (!children.remove(s)) return;
		// The parent is cleared only while it still points here, so a row already moved into
		// another group keeps its new parent.
		if (s.getParent() == this) s.setParent(null);
		childrenChanged();
	}
	public void removeItems(ItemList items) {
		for (Sequence s : items)
			if (children.remove(s) && s.getParent() == this) s.setParent(null);
		// One change is recorded for the whole batch, even when none of the items were rows here.
		childrenChanged();
	}
	public boolean hasChild(Sequence s) { return children.contains(s); }
	/** The group (this one or one it holds) that holds the item as a row, or null. */
	public Sequence2 getSection(Sequence s) {
		// Returns the item's parent only when that parent is this node or a group somewhere below
		// it; a null item, or one outside this subtree, gives null.
		Sequence2 p = s == null ? null : s.getParent();
		return p != null && (p == this || isAncestorOf(p)) ? p : null;
	}
	/** This group and the groups it holds that have a selected range. */
	public Sequence2[] getSelectedSections() {
		Vector<Sequence2> out = new Vector<>();
		collectSelectedSections(this, out);
		return out.toArray(new Sequence2[out.size()]);
	}
	private static void collectSelectedSections(Sequence2 group, Vector<Sequence2> out) {
		if (group.hasSelection()) out.add(group);
		// Only subgroups returned by children.getGroups are searched, parent before children, so
		// the array lists groups in depth-first order.
		for (Sequence s : group.children.getGroups())
			collectSelectedSections((Sequence2) s, out);
	}
	/** True when the row may not be edited: it or this group is locked. */
	public boolean isProtected(Sequence s) { return locked || s.isLocked(); }
	public boolean hasSequences() { return !children.getSequences().isEmpty(); }

	/** True when every item is a child that can be worked on. */
	public boolean canProcess(Sequence[] items) {
		for (Sequence s : items)
			if (!hasChild(s) || !s.isEnabled()) return false;
		return true;
	}
	public void updateSequences(Sequence[] rows, boolean notify) {
		for (Sequence s : rows)
			s.fireChange(notify ? 1 : 30);
	}
	public boolean containsSequence(Sequence s) { return isAncestorOf(s); }
	public boolean contains(Sequence s) { return isAncestorOf(s); }
	public boolean isAncestorOf(Sequence s) {
		// Starts from the item's parent, so a node is not its own ancestor and a null item gives
		// false.
		for (Sequence2 p = s == null ? null : s.getParent(); p != null; p = p.getParent())
			if (p == this) return true;
		return false;
	}
	public int countDescendants() {
		int n = children.size();
		for (Sequence s : children)
			if (s instanceof Sequence2) n += ((Sequence2) s).countDescendants();
		return n;
	}
	public boolean hasActiveItem() {
		for (Sequence s : children)
			if (s.isActive()) return true;
		return false;
	}

	/** Puts the rows in order of their order numbers. */
	public void reorder() {
		// Stable sort on ascending order numbers; rows with equal order numbers keep their
		// relative position.
		children.sort((a, b) -> a.getOrder() - b.getOrder());
		version++;
		fireChange(3);
	}
	public void resetOrder() {
		// Renumbers rows 0, 1, 2 by current position without firing anything, so a reorder right
		// after keeps the present order.
		for (int i = 0; i < children.size(); i++)
			children.get(i).setOrder(i);
	}
	public void rebuild(Sequence[] items) {
		// Replaces the rows outright; the old rows' parent fields are left as they were.
		children.clear();
		for (Sequence s : items) {
			children.add(s);
			s.setParent(this);
		}
		// childrenChanged sets damaged again from notifying, so it stays true if notifications are
		// off.
		damaged = false;
		childrenChanged();
	}
	public void clearLayout() {
		for (Sequence s : children)
			s.setOffset(0);
		fireChange(30);
	}

	void childrenChanged() {
		// With notifications off the change is only remembered through damaged; version and
		// modified are updated in both cases.
		damaged = !notifying;
		version++;
		modified = true;
		if (notifying) fireChange(3);
	}

	public Sequence findById(int id) {
		for (Sequence s : children)
			if (s.getId() == id) return s;
		return null;
	}
	public Sequence findMember(String name) {
		// The name must be non-null, since equals is called on it; only direct rows are searched.
		for (Sequence s : children)
			if (name.equals(s.getName())) return s;
		return null;
	}
	public Sequence findDescendant(String name) {
		for (Sequence s : children) {
			// Depth-first: a child is checked by name before its own subtree is searched, and the
			// first match found is returned.
			if (name.equals(s.getName())) return s;
			Sequence d = s instanceof Sequence2 ? ((Sequence2) s).findDescendant(name) : null;
			if (d != null) return d;
		}
		return null;
	}
	public boolean hasNamedFeatures() {
		for (int i = 0; i < features.count(); i++)
			if (features.featureAt(i).hasText()) return true;
		return false;
	}
	public FeatureList getGroupFeatures() { return groupFeatures; }

	/** The features of the rows, all in one list. */
	public FeatureList getReadTags() {
		FeatureList tags = new FeatureList();
		// Gathers the features of the direct rows only, in row order, into a fresh list.
		for (Sequence s : children)
			tags.addAllFeatures(s.getFeatures());
		return tags;
	}

	/** The quality chart shown for the group; null until one is built. */
	public boolean hasChartModel() { return chartModel != null; }
	public void setChartModel(ChartModel chartModel) { this.chartModel = chartModel; }

	/** Sorts the children into plain sequences, groups and the groups whose rows are aligned. */
	public void collectSequences(Vector sequences, Vector folders, ItemList targets) {
		// A plain Sequence goes to sequences; a Sequence2 with residues and rows goes to targets;
		// any other Sequence2, including a residue-only row, goes to folders.
		for (Sequence s : children)
			if (!(s instanceof Sequence2)) sequences.add(s);
			else if (((Sequence2) s).isAlignment()) targets.add(s);
			else folders.add(s);
	}

	public NodeNames getTree() { return tree; }
	public boolean hasTree() { return tree != null; }
	public void setNodeNames(NodeNames tree) { this.tree = tree; }

	public void validateNames() {
		// Each row is compared with every earlier row, ignoring case; a clash appends an
		// underscore and the row's 1-based position, so names a, A become a, A_2.
		for (int i = 0; i < children.size(); i++)
			for (int j = 0; j < i; j++)
				if (children.get(i).getName().equalsIgnoreCase(children.get(j).getName()))
					children.get(i).setName(children.get(i).getName() + "_" + (i + 1));
	}

	public Sequence2 getReference() { return reference; }
	public boolean hasReference() { return reference != null; }
	public boolean isReference() { return parent != null && parent.getReference() == this; }
	public ItemList getReferences() { return references; }
	public int getReferenceCount() { return references.size(); }
	public Sequence getParentSequence() { return parent; }
	public Sequence getExcluded() {
		for (Sequence s : children)
			if (s.isExcluded()) return s;
		return null;
	}
	public boolean hasExcluded() { return getExcluded() != null; }
	public ItemList getPending() { return pending; }
	public void setSavedStates(Vector states) { pending = new ItemList(states); }
	public boolean hasPendingChanges() { return pending != null && !pending.isEmpty(); }
	public void commitChanges() {
		// Each pending row goes in through addChild, so rows already present are skipped; pending
		// is then dropped in any case.
		if (pending != null)
			for (Sequence s : pending)
				addChild(s);
		pending = null;
	}
	public void commitEdits() {
		// Pending rows are added before commit runs, so the commit sees them.
		commitChanges();
		commit();
	}
	public int getUnsavedCount() {
		int n = 0;
		for (Sequence s : children)
			if (s.isModified()) n++;
		return n;
	}
	public boolean hasUnsavedAnnotations() {
		for (Sequence s : children)
			if (s.isModified() && s.getFeatures().count() > 0) return true;
		return false;
	}
	public int getPseudoContigCount() {
		int n = 0;
		// Counts only child groups that hold both residues and rows.
		for (Sequence s : children.getGroups())
			if (((Sequence2) s).isAlignment()) n++;
		return n;
	}
	public int getInsertionCount() { return insertions; }
	public int getRemovalCount() { return removals; }

	// the rows laid out in columns

	/** The number of columns the rows take. */
	@Override
	public int getAlignedLength() {
		// The widest extent of the node's own text and each row's offset plus length; own length 5
		// and a row at offset 3 with 10 residues give 13.
		int max = length();
		for (Sequence s : children)
			max = Math.max(max, s.getOffset() + s.length());
		return max;
	}
	public int getAlignmentLength() { return getAlignedLength(); }
	public int getColumnCount() { return getAlignedLength(); }
	public int getLimit() { return getAlignedLength(); }
	@Override
	public int getTotalLength() { return getAlignedLength(); }
	public int getVisibleCount() {
		int n = 0;
		for (Sequence s : children)
			if (s.isVisible()) n++;
		return n;
	}
	public boolean exceedsLength(int max) { return getAlignedLength() > max; }
	public boolean hasOffset() { return offset != 0; }
	public int getDataStart() { return getFirstIndex(); }
	public int getDataEnd() { return getLastIndex(); }
	/**
	 * A negative clipEnd means nothing is clipped; otherwise it counts the residues after clipEnd,
	 * e.g. length 100 with clipEnd 89 gives 10.
	 */
	public int getEndTrim() { return clipEnd < 0 ? 0 : length() - 1 - clipEnd; }

	/** The rows that have a residue in the column. */
	public int getCoverageAt(int column) {
		int n = 0;
		for (Sequence s : children)
			if (s.hasBaseAt(column - s.getOffset())) n++;
		return n;
	}
	public boolean hasCopies(int column, int count) { return getCoverageAt(column) >= count; }
	public int getCoverage(int column) { return getCoverageAt(column); }
	public boolean isSingleCopy(int column) { return getCoverageAt(column) == 1; }
	public boolean isSkipped(int column) { return isGap(column); }

	/** True when a row disagrees with the consensus in the column. */
	public boolean isMismatch(int column) {
		// Compared without regard to case; rows that do not reach the column are skipped.
		char c = Character.toUpperCase(charAt(column));
		for (Sequence s : children) {
			int i = column - s.getOffset();
			if (i >= 0 && i < s.length() && Character.toUpperCase(s.charAt(i)) != c) return true;
		}
		return false;
	}

	/** Both strands are read: the rows hold forward and reverse reads. */
	public boolean isPaired() {
		// Needs at least one forward and one reversed row, so an empty group or one with a single
		// strand gives false.
		boolean fwd = false, rev = false;
		for (Sequence s : children) {
			fwd |= !s.isReversed();
			rev |= s.isReversed();
		}
		return fwd && rev;
	}
	public boolean hasPartner() { return isPaired(); }
	public boolean hasAlternateSource() { return reference != null; }
	public boolean isComplemented() { return reversed; }
	public boolean isComplement() { return isComplemented(); }

	/** The column that stands where the given one would after the row is reversed. */
	public int mirrorPosition(int column) { return length() - 1 - column; }
	public boolean isCoding() {
		for (int i = 0; i < features.count(); i++)
			if (features.featureAt(i).isCoding()) return true;
		return false;
	}

	/**
	 * Makes the residues the consensus of the rows from a column on: the
	 * residue that stands in at least the threshold fraction of the rows
	 * covering a column, N where none does, a gap where no row has a residue.
	 * A Sequence2 that holds no rows is a row itself and keeps its residues.
	 */
	public void computeConsensus(int from, float threshold) {
		// With no rows the node keeps its residues untouched, no version bump or timestamp.
		if (children.isEmpty())
			return;
		int width = getAlignedLength();
		// Columns before from keep their current residues, padded with gaps when the text is
		// shorter than from.
		StringBuilder b = new StringBuilder(residues.substring(0, Math.min(from, residues.length())));
		while (b.length() < from)
			b.append('-');
		int[] counts = new int[128];
		for (int col = from; col < width; col++) {
			java.util.Arrays.fill(counts, 0);
			int total = 0;
			for (Sequence s : children) {
				int i = col - s.getOffset();
				// Rows that do not reach the column, or whose residue there is ignored, do not
				// count towards total.
				if (i < 0 || i >= s.length() || s.isIgnored(i)) continue;
				char c = Character.toUpperCase(s.charAt(i));
				// Characters of code 128 and above still count in total but get no bucket, so they
				// can only lower the winning share.
				if (c < 128) counts[c]++;
				total++;
			}
			char best = '-';
			// Strict greater-than scanning upward keeps the lowest code on a tie: A,C gives A with
			// 1 of 2, which meets 0.5, while A,C,G gives 1 of 3 and turns to N; with no covering
			// rows every count is zero and the gap stays.
			for (char c = 0; c < 128; c++)
				if (counts[c] > counts[best]) best = c;
			if (total > 0 && counts[best] < threshold * total) best = 'N';
			b.append(best);
		}
		// The new text, the timestamp and the version bump all happen between beginUpdate and
		// endUpdate.
		beginUpdate();
		setSequenceText(b.toString());
		aligned = new Date();
		version++;
		endUpdate();
	}
	/**
	 * Makes the residues the consensus of the rows; stops with a status exception when there is no sequence to
	 * align, with a validation exception when the chart model set for the alignment holds nothing to show.
	 */
	public void align() throws StatusException, ValidationException {
		// The row check runs first, so a node with no sequences gets StatusException even when its
		// chart model is empty too.
		if (!hasSequences())
			throw new StatusException();
		if (chartModel != null && !chartModel.hasRecords())
			throw new ValidationException(chartModel);
		// Rebuilds every column from 0 with a simple majority threshold; realign does the same
		// without the checks.
		computeConsensus(0, 0.5f);
	}
	public void realign() { computeConsensus(0, 0.5f); }
	public void resetLayout() {
		// Each row's range is set to cover all its residues, whatever its offset.
		for (Sequence s : children)
			s.setRange(0, s.length() - 1);
	}

	/** Removes the columns from the consensus and from every row. */
	public void deleteColumns(int from, int to) {
		beginUpdate();
		for (Sequence s : children) {
			// Clips the column range to the row's own indices: a row at offset 10 with 5 residues
			// and columns 8..11 loses its indices 0..1.
			int a = Math.max(from - s.getOffset(), 0), b = Math.min(to - s.getOffset(), s.length() - 1);
			if (a <= b) s.deleteBases(a, b);
			// Rows starting after the range shift left by its width; rows starting inside it move
			// to its first column, so the row above ends at offset 8 and one at offset 20 moves to
			// 16.
			if (s.getOffset() > to) s.setOffset(s.getOffset() - (to - from + 1));
			else if (s.getOffset() > from) s.setOffset(from);
		}
		// The consensus is cut last and only where it reaches the range, clamped to its own end.
		if (from < length()) deleteBases(from, Math.min(to, length() - 1));
		endUpdate();
	}
	public void endAlignment() {
		aligned = new Date();
		fireChange(3);
	}

	/** The rows whose columns meet the range. */
	public ItemList findOverlapping(int from, int to) {
		ItemList r = new ItemList();
		for (Sequence s : children)
			if (s.getOffset() <= to && s.getOffset() + s.length() - 1 >= from) r.add(s);
		return r;
	}
	public ItemList getItems(int from, int to) { return findOverlapping(from, to); }
	public ItemList subItems(int from, int to) { return findOverlapping(from, to); }
	public ItemList getRecordsInRange(int from, int to) { return findOverlapping(from, to); }

	/** The rows from one index to another, both included. */
	public ItemList subList(int from, int to) {
		// Both ends are clamped to the list, so from -2 starts at 0 and a to past the end stops at
		// the last row; a from more than one past to makes subList throw.
		return new ItemList(children.subList(Math.max(from, 0), Math.min(to + 1, children.size())));
	}
	public ItemList subset(int from, int to) { return subList(from, to); }
	public boolean containsRange(Sequence s, int from, int to) {
		// Only direct rows count, and the row must cover the whole range, not just meet it.
		return hasChild(s) && s.getOffset() <= from && s.getOffset() + s.length() - 1 >= to;
	}
	public boolean covers(Sequence s, int column) { return containsRange(s, column, column); }

	// numbering

	public boolean isNumbered() { return getBaseCount() > 0; }
	public boolean hasCustomNumbering() { return origin != 0; }
	/**
	 * Numbers are 1-based and shifted by origin: with origin 0, a column that mapPosition maps to
	 * 0 is numbered 1.
	 */
	public int numberAt(int column) { return origin + mapPosition(column) + 1; }
	/**
	 * Inverse of numberAt: the text is trimmed and parsed, so a non-number throws
	 * NumberFormatException, then origin and one are taken away before toColumn maps it back.
	 */
	public int indexOfNumber(String number) { return toColumn(Integer.parseInt(number.trim()) - origin - 1); }
	public int getNumber() { return numberAt(cursor); }
	public String getPositionText(int column) { return String.valueOf(numberAt(column)); }
	public String getLabel(int column) { return getPositionText(column); }

	// selection and caret

	public int getSelectionMode() { return !hasSelection() ? 0 : selStart == selEnd ? 1 : 2; }
	public int[] getSelectedColumns() { return getSelectedPositions(); }
	public int[] getSelectedIndices() { return getSelectedPositions(); }
	public int[] getSelectedRanges() { return hasSelection() ? new int[] { selStart, selEnd } : new int[0]; }
	public void selectBlock(int from, int to, boolean caretAtEnd) {
		for (Sequence s : children)
			s.select(from - s.getOffset(), to - s.getOffset(), caretAtEnd);
		select(from, to, caretAtEnd);
	}
	/**
	 * The end is kept at least the new start; setSelectionEnd keeps the start at most the new end
	 * and uses the end itself when selStart is negative.
	 */
	public void setSelectionStart(int i) { select(i, Math.max(i, selEnd), true); }
	public void setSelectionEnd(int i) { select(Math.min(i, selStart < 0 ? i : selStart), i, true); }
	/**
	 * Caret column on the shared axis; setCaretOffset subtracts the same offset, so the two
	 * round-trip.
	 */
	public int getCaretOffset() { return offset + cursor; }
	public void setCaretOffset(int column) { setCursor(column - offset); }
	public void setCaretIndex(int i) { setCursor(i); }
	public void moveCaret(int i) {
		clearSelection();
		setCursor(i);
	}
	public void caretMoved(int column, Object source) { fireChange(new ChangeEvent2(source, 55)); }
	public void scrollToOffset(int column) { scrollTo(column); }
	public int getCurrentPosition() { return cursor; }
	/** The column of the caret, whose covering rows AlignmentSelector takes (getItems(column, column)). */
	public int getCurrentRow() { return cursor; }
	/**
	 * Converts a 1-based row number to a 0-based index, so row 1 gives 0.
	 */
	public int indexForRow(int row) { return row - 1; }
	public void delete(int from, int to) { deleteBases(from, to); }

	@Override
	public void insert(int i, String text) {
		super.insert(i, text);
		// Counts only the gap characters inserted: inserting A--C adds 2.
		insertions += text.length() - text.replace("-", "").length();
	}
	@Override
	public void deleteBases(int first, int last) {
		super.deleteBases(first, last);
		// Adds the number of removed positions; a reversed range such as 5..3 adds nothing.
		removals += Math.max(0, last - first + 1);
	}

	// events

	public void prepareEdit() { beginBatch(); }
	public void finishTransaction() { endBatch(); }
	@Override
	public void fireChange(ChangeEvent2 event) {
		// Events passed here are dropped entirely while notifying is false, not queued for later.
		if (notifying) super.fireChange(event);
	}
	public void fireEvent(ChangeEvent2 event) { fireChange(event); }
	public void refreshDisplay() { fireChange(16); }
	public void addListener(Callback c) { addObserver(c); }
	public void unlinkBlock() { detach(); }
	public void relinkBlock() { attach(); }

	@Override
	public void release() {
		// Rows that still point here lose their parent before the list is emptied and the Sequence
		// release runs.
		for (Sequence s : children)
			if (s.getParent() == this) s.setParent(null);
		children.clear();
		super.release();
	}
}
