/*
 * Extends SequenceReader with a list of child records, a level, offsets, a length, attributes,
 * lazily created listener and entry lists, and two dates. The copy constructor takes another
 * reader's state one property at a time. setBytes widens a short run of one repeated byte to the
 * full data length. The children's total height feeds getOffsetEnd and getEnclosedHeight, and
 * reorder rebuilds the child list in the order given by a list of record indices.
 */
package seq;

import java.util.Date;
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
	private Date date;
	private Date endDate;
	private int count;
	private int flag;
	private Vector entries;

	public ExtendedRecord() {
	}

	public ExtendedRecord(SequenceReader p) {
		// setBytes runs before setDataLength is copied, so its uniform-run check uses the data
		// length this object holds at this point.
		setBytes(p.getBytes());
		setRawBytes(p.getRawBytes());
		setId(p.getId());
		prefix = p.prefix;
		cachedData = p.cachedData;
		setDescription(p.getDescription());
		editable = p.editable;
		addAllAttributes(p.getFeatures());
		featuresActive = p.featuresActive;
		tracked = p.tracked;
		trackingFlag = p.trackingFlag;
		setText(p.getText());
		setFormat(p.getFormat());
		setReferenceName(p.getReferenceName());
		setAligned(p.isAligned());
		setBlank(p.isBlank());
		setCompact(p.isCompact());
		setDataLength(p.getDataLength());
		setOffset(p.getOffset());
		setAlignStart(p.getAlignStart());
		setAlignEnd(p.getAlignEnd());
		setClipStart(p.getClipStart());
		setClipEnd(p.getClipEnd());
		setVisibleStart(p.getVisibleStart());
		setVisibleEnd(p.getVisibleEnd());

		setName(p.getName());
		setLabel(p.getLabel());
		setIndex(p.getIndex());
		indexed = p.indexed;
		setReversed(p.isReversed());
		// A null sample set is skipped, which leaves this record's own value in place.
		if (p.getSamples() != null)
			setSamples(p.getSamples());
		setCodec(p.getCodec());
		setWidth(p.getWidth());
		setHeight(p.getHeight());
		tracking = p.tracking;

		setEnd(p.getEnd());
		setStart(p.getStart());
	}

	@Override
	public void setBytes(byte b[]) {
		// Example: with a data length of 5, {7,7} becomes {7,7,7,7,7}. {7,8} and any array of 5 or
		// more bytes pass through unchanged.
		if (isUniform(b)) {
			byte ub = b[0];
			b = new byte[getDataLength()];
			for (int i = 0; i < b.length; i++)
				b[i] = ub;
		}

		super.setBytes(b);
	}

	/** True when the bytes are all one value and fewer than the record's length: they stand for that value throughout. */
	private boolean isUniform(byte b[]) {
		// Null, empty or already full-length input is passed on as is.
		if (b == null || b.length == 0 || b.length >= getDataLength())
			return false;
		for (int i = 1; i < b.length; i++)
			if (b[i] != b[0])
				return false;
		return true;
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
		super.setRawBytes(raw);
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

	/** Get the height of this record together with the total height of its children */
	public int getEnclosedHeight() {
		return getHeight() + children.totalHeight();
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
		// Each read of the attributes first passes the list through dispatchOps.
		dispatchOps(attributes);

		return attributes;
	}

	public void addAllAttributes(FeatureList l) {
		attributes.addAllFeatures(l);
	}

	public void addListener(ChartModel doc) {
		// The list is created on the first add, so getListeners returns null until a listener has
		// been added.
		if (listeners == null)
			listeners = new Vector();

		listeners.add(doc);
	}

	public Vector getListeners() {
		return listeners;
	}

	public void addEntry(NodeNames entry) {
		// Entries are created lazily in the same way as listeners.
		if (entries == null)
			entries = new Vector();

		entries.add(entry);
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Reorders the children according to the record indices held in the
	 * supplied list
	 */
	public void reorder(PrimitiveList vct) {
		int size = children.size();
		IndexedList copy = new IndexedList(size);
		Hashtable hash = new Hashtable(copy.size() * 2);
		// Maps each child's record index to the child. If two children share an index, the later
		// one replaces the earlier in the map.
		for (int i = 0; i < size; i++) {
			SequenceReader record = children.get(i);
			hash.put(new Integer(record.getIndex()), record);
		}

		// vct must hold at least as many values as there are children. Example: children with
		// indices 4, 7 and 9 and vct [9,4,7] give the order 9, 4, 7. An index with no matching
		// child adds the null that hash.get returns.
		for (int i = 0; i < size; i++) {
			int recordIndex = vct.get(i);
			copy.add((SequenceReader) hash.get(new Integer(recordIndex)));
		}

		// The field is replaced rather than edited in place. A list obtained earlier from
		// getChildren keeps the old order.
		children = copy;
	}
}
