package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A list of items (sequences and groups) as shown in the tree and the tables.
 */
public class ItemList extends Vector<Sequence> {

	private ItemList parent;

	private int updating;

	private boolean changed;

	private Sequence reference;

	public ItemList() {
	}

	public ItemList(Collection<? extends Sequence> items) {
		super(items);
	}

	public int count() {
		return size();
	}

	public int getCount() {
		return size();
	}

	public int getRowCount() {
		return size();
	}

	public Sequence itemAt(int i) {
		return get(i);
	}

	public Sequence getItem(int i) {
		return get(i);
	}

	/** Returns the item at i, or null if there is none. */
	public Sequence getSequence(int i) {
		return i >= 0 && i < size() ? get(i) : null;
	}

	public Sequence getRow(int i) {
		return getSequence(i);
	}

	public boolean containsItem(Sequence s) {
		return contains(s);
	}

	/** Keeps the items the view shows. */
	public void applyView(AbstractDataPanel view) {
		if (view != null)
			retainAll(view.getProject().getItems());
	}

	public boolean add(Collection<? extends Sequence> items) {
		return addAll(items);
	}

	public void add(Sequence[] items) {
		addAll(items);
	}

	public void addItem(Sequence s) {
		add(s);
	}

	public void append(Sequence s) {
		add(s);
	}

	public void addSequence(Sequence s) {
		add(s);
	}

	public void addAlignment(Sequence s) {
		add(s);
	}

	public void appendAll(ItemList items) {
		addAll(items);
	}

	public void addList(ItemList items) {
		addAll(items);
	}

	public void addAll(Sequence[] items) {
		for (int i = 0; i < items.length; i++)
			add(items[i]);
	}

	public void addArray(Sequence[] items) {
		addAll(items);
	}

	public void addSequences(Sequence[] items) {
		addAll(items);
	}

	public void addSequences(Collection<? extends Sequence> items) {
		addAll(items);
	}

	public void addItems(Sequence[] items) {
		addAll(items);
	}

	public void removeAllItems(Collection<?> items) {
		removeAll(items);
	}

	public void removeMultiple(Sequence[] items) {
		for (int i = 0; i < items.length; i++)
			remove(items[i]);
	}

	/** Takes the item out and tells the listener, if there is one. */
	public void removeItem(Sequence s, seq.utilities.ListListener listener) {
		if (remove(s) && listener != null)
			listener.itemRemoved(s);
	}

	/** Adds the item and tells the context, if there is one. */
	public void add(Sequence s, seq.utilities.ItemContext context) {
		add(s);
		if (context != null)
			context.itemAdded(s);
	}

	// notes a change of the item and tells the callback, if there is one
	private void changed(Sequence s, seq.utilities.Callback c) {
		notifyChanged();
		if (c != null)
			c.update(s, this);
	}

	/** Adds the item and tells the callback. */
	public void add(Sequence s, seq.utilities.Callback c) {
		add(s);
		changed(s, c);
	}

	public void addSequence(Sequence s, seq.utilities.Callback c) {
		add(s, c);
	}

	public void addItem(Sequence s, seq.utilities.Callback c) {
		add(s, c);
	}

	/** Adds the item unless it is in the list already. */
	public void attach(Sequence s, seq.utilities.Callback c) {
		if (!contains(s))
			add(s, c);
	}

	/** Adds the item as the reference item of the list. */
	public void addReference(Sequence s, seq.utilities.Callback c) {
		reference = s;
		attach(s, c);
	}

	/** Takes the reference item out of the list again. */
	public void resetReference(seq.utilities.Callback c) {
		Sequence s = reference;
		reference = null;
		if (s != null && remove(s))
			changed(s, c);
	}

	/** Puts the item first. */
	public void insert(Sequence s, seq.utilities.Callback c) {
		insertElementAt(s, 0);
		changed(s, c);
	}

	/** Takes the item out and tells the callback. */
	public void remove(Sequence s, seq.utilities.Callback c) {
		if (remove(s))
			changed(s, c);
	}

	/** Fills the list with the items of a group, or with the sequence itself. */
	public void load(Sequence s, seq.utilities.Callback c) {
		clear();
		if (s instanceof Sequence2)
			addItems(((Sequence2) s).getChildren());
		else if (s != null)
			add(s);
		changed(s, c);
	}

	/** Empties the list and drops the link to its parent list. */
	public void dispose() {
		clear();
		parent = null;
	}

	public ItemList getParent() {
		return parent;
	}

	public void setParent(ItemList parent) {
		this.parent = parent;
	}

	public void beginUpdate() {
		updating++;
	}

	public void endUpdate() {
		if (updating > 0)
			updating--;
	}

	public void notifyChanged() {
		changed = true;
	}

	public Vector<Sequence> toVector() {
		return new Vector<Sequence>(this);
	}

	public Vector<Sequence> asVector() {
		return toVector();
	}

	public Vector<Sequence> getSamples() {
		return toVector();
	}

	public List<Sequence> toList() {
		return new ArrayList<Sequence>(this);
	}

	@Override
	public synchronized Sequence[] toArray() {
		return toArray(new Sequence[size()]);
	}

	public Sequence[] toItemArray() {
		return toArray();
	}

	public Sequence[] getItems() {
		return toArray();
	}

	/** Iterates over the items; removing through the iterator is noted as a change. */
	public Iterator<Sequence> itemIterator() {
		return new ObservedIterator(this);
	}

	public Iterator<Sequence> items() {
		return itemIterator();
	}

	public ItemList copy() {
		return new ItemList(this);
	}

	public ItemList snapshot() {
		return copy();
	}

	/** Copies the list and every item in it. */
	public ItemList deepCopy() {
		ItemList result = new ItemList();
		for (Sequence s : this)
			result.add((Sequence) s.clone());
		return result;
	}

	/** Returns the items of this list followed by those of the other one that this list lacks. */
	public ItemList combine(ItemList other) {
		ItemList result = copy();
		for (Sequence s : other)
			if (!result.contains(s))
				result.add(s);
		return result;
	}

	/** True for a group: a Sequence2 that holds rows, or that has no residues of its own (a folder); a Sequence2 with residues and no rows is a row. */
	public static boolean isGroup(Sequence s) {
		return s instanceof Sequence2 && (s.degree() > 0 || s.length() == 0);
	}

	/** The groups in this list. */
	public ItemList getGroups() {
		ItemList result = new ItemList();
		for (Sequence s : this)
			if (isGroup(s))
				result.add(s);
		return result;
	}

	public ItemList getSubgroups() {
		return getGroups();
	}

	/** The groups in this list that lie in no other group of the list. */
	public ItemList getRootGroups() {
		ItemList groups = getGroups();
		ItemList result = new ItemList();
		for (Sequence s : groups) {
			Sequence2 p = s.getParent();
			while (p != null && !groups.contains(p))
				p = p.getParent();
			if (p == null)
				result.add(s);
		}
		return result;
	}

	/** The items of this list that are not groups. */
	public ItemList getSequences() {
		ItemList result = new ItemList();
		for (Sequence s : this)
			if (!isGroup(s))
				result.add(s);
		return result;
	}

	/** The sequences of this list with those the groups among them hold in their place. */
	public ItemList toSequenceList() {
		ItemList r = new ItemList();
		for (Sequence s : this)
			if (isGroup(s)) r.addItems(((Sequence2) s).getLeaves());
			else r.add(s);
		return r;
	}

	public Vector<Sequence> getSequenceVector() {
		return getSequences().toVector();
	}

	/** The selected items; with nested set, the selected items inside the groups too. */
	public ItemList select(boolean nested) {
		ItemList result = new ItemList();
		for (Sequence s : this) {
			if (s.isSelected())
				result.add(s);
			if (nested && s instanceof Sequence2)
				result.addAll(((Sequence2) s).getItemList().select(true));
		}
		return result;
	}

	public ItemList alignableItems() {
		ItemList result = new ItemList();
		for (Sequence s : this)
			if (s.isAlignable())
				result.add(s);
		return result;
	}

	/** The items that are not loaded yet. */
	public ItemList loadableItems() {
		ItemList result = new ItemList();
		for (Sequence s : this)
			if (!s.isLoaded())
				result.add(s);
		return result;
	}

	/** Counts the items and everything the groups among them hold. */
	public int countAll() {
		int n = size();
		for (Sequence s : this)
			if (s instanceof Sequence2)
				n += ((Sequence2) s).countDescendants();
		return n;
	}

	public Vector<String> getNames() {
		Vector<String> names = new Vector<String>(size());
		for (Sequence s : this)
			names.add(s.getName());
		return names;
	}

	public Vector<String> getSelectedNames() {
		return getNames();
	}

	/** The names of the items, separated by commas. */
	public String getDescription() {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (i > 0)
				buf.append(", ");
			buf.append(get(i).getName());
		}
		return buf.toString();
	}

	public String getTitle() {
		return size() == 1 ? get(0).getName() : getDescription();
	}

	/** Orders the items by length, longest first, then by name. */
	public void sort() {
		sort((a, b) -> a.getLength() != b.getLength() ? b.getLength() - a.getLength()
				: String.valueOf(a.getName()).compareTo(String.valueOf(b.getName())));
	}
}
