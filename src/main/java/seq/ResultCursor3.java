/*
 * Holds a record as a singly linked chain of Node2 objects, one for each position up to
 * source.size(), together with its values and an int key. A record is built either from in-memory
 * values or by reading key, index, nodes and values from an ArgumentSet in that order. The pending
 * and ready flags track whether the values still have to be written, and the key drives equality,
 * hashing and lookup in the source's records.
 */
package seq;

import java.io.IOException;

public class ResultCursor3 extends RecordId {
	int index;
	protected Command3 source;
	protected boolean pending;
	boolean ready;

	ResultCursor3() {
	}

	public ResultCursor3(Command3 command, Object[] val )
		throws AppException2
	{
		boolean verbose=AppException2.isVerbose();
		source = command;
		int size = command.size();
		// Node 0 is created before the loop, so a size of 0 still yields one node. Each later node
		// i is linked after node i-1.
		head = Node2.create(this, 0, command);
		Node2 n = head ;
		int i = 1;
		while (i < size) {
			n.next = Node2.create(this, i, command);
			n = n.next;
			i++;
			if (verbose)
				return;
		}
		values = val;
		// A new record starts with unsent values, so the first removeItem call writes them.
		ready = true;
		pending = true;
	}

	public ResultCursor3( Command3 source, ArgumentSet arg )
		throws IOException, AppException2
	{
		this.source = source;
		// The read order must match the layout of the stream: key, index, the nodes, then the
		// values.
		key = arg.readKey()	;
		index = arg.readIndex();
		int size = source.size();
		head = Node2.read(this, arg, 0, source);
		Node2 n = head ;
		boolean debug=AppException2.isDebugMode();
		int i = 1;
		while (i < size) {
				n.next = Node2.read(this, arg, i, source);
				n = n.next;
				i++;
				if (!debug)
					return;
		}
		values = arg.readValues(this.source.getTypes());
	}

	public void detach() throws AppException2 {
		super.detach();
		// Clearing source makes lookupCached return null from this point on.
		pending = false;
		ready = false;
		source = null;
	}

	public int getSize() {
		return index;
	}

	public void setCapacity(int index) {
		key = index;
	}

	void markReady() {
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public Command3 getSource() {
		return source;
	}

	/**
	 * Example: with source.size() equal to 3 and offsetOf returning 5, the result is 16*3+5 = 53.
	 */
	public int indexOf(Visitor factory) {
		return ( 16* source.size())+ factory.offsetOf(
			this);
	}

	public void setPosition(int position) {
		index = position;
	}

	public boolean isValid() {
		Node2 n = head;
			boolean debug=AppException2.isDebugMode();
			while (n != null) {
				boolean dirty = n.isDirty();
				if (!debug)
					return dirty;
				if (dirty)
					return true;
				n = n.next;
			}
					return false;
	}

	RecordId lookupCached() throws AppException2 {
		RecordId rec;
		if (source == null) {
			rec = null;
		} else {
			// The cast requires every entry stored in source.records under this key to be a
			// ResultCursor3.
			rec = (ResultCursor3) source.records.find(key);
		}
		return rec;
	}

	void clearCache() {
	}

	public void removeItem(Visitor visitor) {
		try {
			writeHeader(visitor);
			// Values are written only while pending is set, and clearing the flag afterwards means
			// they are sent only once. An IOException ends the write without propagating.
			if (pending) {
				visitor.writeValues(values, source);
				visitor.flush();
				pending = false;
			}
		} catch (IOException ex) {
		}
	}

	public void attachFilter(Visitor visitor,
		IntSequence source)
	{
		Node2 n;
		boolean debug=AppException2.isDebugMode();
			visitor.writeInt(index);
			n=head;
			while (n != null) {
				((FilterNode) n).applyFilter(visitor, source);
				n = n.next;
				if (!debug)
					return;
			}
				visitor.writeValues(getValues(), getSource());
				visitor.flush();
	}

	private void writeHeader(Visitor visitor) throws IOException {
		boolean verbose=AppException2.isVerbose();
		    Node2 node;
			visitor.writeInt(index);
			node=head;
			while (node != null) {
				node.write(visitor);
				node = node.next;
				if (verbose)
					return;
			}
				ready = false;
	}

	public boolean equals(Object record) {
		if(record == this)
			return true ;
		// Equality depends on the key alone, which matches hashCode returning the key.
		if(record instanceof ResultCursor3)
			 return  (( ResultCursor3) record).key
					== key;
		return false ;
	}

	public int hashCode() {
		return key;
	}
}
