package seq;

import java.util.Collection;
import java.util.Vector;

import seq.utilities.ItemContext;

/** A set of sequences (reads, or the items of a workspace) taken together. */
public class PageBuffer extends Vector<Sequence> {

	public PageBuffer() {
	}

	public PageBuffer(Collection<? extends Sequence> items) {
		super(items);
	}

	/** Adds the sequence unless it is there already, and tells the context, if there is one. */
	public void addSequence(Sequence2 s, ItemContext context) {
		if (contains(s))
			return;
		add(s);
		if (context != null)
			context.itemAdded(s);
	}

	public Vector<Sequence> getReads() {
		return new Vector<Sequence>(this);
	}

	public Vector<Sequence> getItems() {
		return new Vector<Sequence>(this);
	}

	public Collection<Sequence> getContents() {
		return this;
	}

	public int getSequenceCount() {
		return size();
	}

	public Sequence findSequence(String name) {
		for (Sequence s : this)
			if (s.getName() != null && s.getName().equals(name))
				return s;
		return null;
	}

	/** The sequences that changed since they were saved. */
	public PageBuffer getModified() {
		PageBuffer modified = new PageBuffer();
		for (Sequence s : this)
			if (s.isModified())
				modified.add(s);
		return modified;
	}

	/** A new set with the sequences of this one and those of the other that are not in it. */
	public PageBuffer merge(PageBuffer other) {
		PageBuffer merged = new PageBuffer(this);
		for (Sequence s : other)
			if (!merged.contains(s))
				merged.add(s);
		return merged;
	}
}
