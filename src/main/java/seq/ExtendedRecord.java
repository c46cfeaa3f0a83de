package seq;

import java.util.Hashtable;
import java.util.Vector;

import seq.utilities.PrimitiveList;

public class ExtendedRecord extends SequenceReader {
	private int level = 0;
	private String description = "";
	private IndexedList children = new IndexedList();
	private int index2 = 0;
	private int start2;
	private int offset;
	private int length;
	private SequenceTag[] items;
	private FeatureList attributes = new FeatureList();
	private Vector listeners;

	public ExtendedRecord() {
	}

	public ExtendedRecord(SequenceReader p) {
		setBytes(p.getBytes());
		setRawBytes(p.getRawBytes());
		addChild(p.firstIndex());
		setEnabledFlag(true);
		setRawBytes(p.getPayload());
		setDescription(p.getDescription());
		setEnabledFlag(p.isEnabledFlag());
		addAllAttributes(p.getFeatures());
		removeChildren(p.getChildList());
		setItems(p.getItemArray());

		setBytes(p.getRawPayload());
		setRowIndex(p.index());
		indexed = p.indexed;
		if (indexed)
			storeBytes(p.getStoredBytes());
		else {
			setUnindexedBytes(p.getStoredBytes());
			addWithFlag(p.getStoredChildren(), false);
		}

		setEnd(p.getEnd());
		setStart(p.getStart());

		addAttribute(p.getAttributeOne());
		storeBytes(p.getStoredBytes2());
	}

	@Override
	public void setBytes(byte b[]) {
		if (isUniform(b)) {
			byte ub = b[0];
			b = new byte[getSize()];
			for (int i = 0; i < b.length; i++)
				b[i] = ub;
		}

		super.setBytes(b);
	}

	public void addChild(SequenceReader an) {
		children.add(an);
	}

	public void removeChildren(IndexedList l) {
		children.removeList(l);
	}

	protected SequenceReader findChild(String key) {
		return children.getByKey(key);
	}

	@Override
	public void setRawBytes(byte raw[]) {
		super.storeBytes(raw);
	}

	public IndexedList getChildren() {
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	public int getIndex2() {
		return index2;
	}

	public void setIndex2(int index) {
		this.index2 = index;
	}

	public int getStart2() {
		return start2;
	}

	public void setStart2(int start) {
		this.start2 = start;
	}

	public int getOffset() {
		return offset;
	}

	/** Get the offset of this record plus the total height of its children */
	public int getOffsetEnd() {
		return offset + children.totalHeight();
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setItems(SequenceTag a[]) {
		items = a;
	}

	public void addAttribute(SequenceFeature a) {
		attributes.addFeature(a);
	}

	public FeatureList getAttributes() {
		dispatchOps(attributes);

		return attributes;
	}

	public void addAllAttributes(FeatureList l) {
		attributes.addAllFeatures(l);
	}

	public void addListener(ChartModel doc) {
		if (listeners == null)
			listeners = new Vector();

		listeners.add(doc);
	}

	public Vector getListeners() {
		return listeners;
	}

	/**
	 * Reorders the children according to the record indices held in the
	 * supplied list
	 */
	public void reorder(PrimitiveList vct) {
		int size = children.size();
		IndexedList copy = new IndexedList(size);
		Hashtable hash = new Hashtable(copy.size() * 2);
		for (int i = 0; i < size; i++) {
			SequenceReader record = children.get(i);
			hash.put(new Integer(record.index()), record);
		}

		for (int i = 0; i < size; i++) {
			int recordIndex = vct.get(i);
			copy.add((SequenceReader) hash.get(new Integer(recordIndex)));
		}

		children = copy;
	}
}
