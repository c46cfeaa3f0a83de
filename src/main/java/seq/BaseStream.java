package seq;

import java.util.Hashtable;
import java.util.List;

import seq.utilities.NucleotideUtils;
import seq.utilities.ValidationException;

/**
 * What the record readers fill in for a record: its bases (gaps '-'), the values read per base (raw bytes,
 * such as qualities), its id, description, features and fields, and the ranges it is aligned, clipped and
 * shown in.
 */
public class BaseStream {

	protected byte[] sequence;
	protected byte[] rawBytes;
	protected byte[] prefix;
	protected Object cachedData;
	protected FeatureList features = new FeatureList();
	protected boolean featuresActive;
	protected boolean tracked;
	boolean trackingFlag;
	boolean editable = true;
	boolean indexed;

	private String id;
	private String description = "";
	private String text;
	private String format;
	private String referenceName;
	private final Hashtable<String, Object> fields = new Hashtable<String, Object>();
	private boolean aligned;
	private boolean blank;
	private boolean compact;
	private int dataLength = -1;
	private int depth;
	private int offset;
	private int alignStart;
	private int alignEnd;
	private int clipStart;
	private int clipEnd;
	private int visibleStart;
	private int visibleEnd;

	// *** the bases

	public int length() {
		return sequence == null ? 0 : sequence.length;
	}

	public int getLength() {
		return length();
	}

	/** The number of bases that are not gaps. */
	public int getBaseCount() {
		return sequence == null ? 0 : sequence.length - NucleotideUtils.countGaps(sequence);
	}

	public boolean hasBytes() {
		return sequence != null;
	}

	public byte[] getBytes() {
		return sequence;
	}

	public byte[] getSequence() {
		return sequence;
	}

	public void setBytes(byte[] bytes) {
		sequence = bytes;
	}

	public void setData(byte[] bytes) {
		setBytes(bytes);
	}

	public void setSequence(byte[] bytes) {
		setBytes(bytes);
	}

	public void setSequenceBytes(byte[] bytes) {
		setBytes(bytes);
	}

	public void setDataBytes(byte[] bytes) {
		setBytes(bytes);
	}

	public String getSequenceText() {
		return sequence == null ? "" : new String(sequence);
	}

	public void setSequenceText(String text) {
		setBytes(text.getBytes());
	}

	/** The length the record says it has; -1 when it says none. */
	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int length) {
		dataLength = length;
	}

	/** Keeps count bases from first on. */
	protected void crop(int first, int count) {
		byte[] b = new byte[count];
		System.arraycopy(sequence, first, b, 0, count);
		sequence = b;
	}

	// *** the values per base

	public boolean hasRawBytes() {
		return rawBytes != null;
	}

	public byte[] getRawBytes() {
		return rawBytes;
	}

	public void setRawBytes(byte[] bytes) {
		rawBytes = bytes;
	}

	public void setQuality(byte[] qualities) {
		setRawBytes(qualities);
	}

	// *** names and text

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdentifier() {
		return id;
	}

	public void setIdentifier(String id) {
		setId(id);
	}

	/** The key the record is indexed under. */
	public String getKey() {
		return getIdentifier();
	}

	/** The line that heads the record: its id and description. */
	public String getHeader() {
		return description.length() == 0 ? String.valueOf(id) : id + " " + description;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	public void appendDescription(String more) {
		setDescription(description.length() == 0 ? more : description + " " + more);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setReferenceName(String name) {
		referenceName = name;
	}

	// *** features and fields

	public FeatureList getFeatures() {
		return features;
	}

	public void addFeature(SequenceFeature feature) {
		features.addFeature(feature);
	}

	public Object getField(String key) {
		return fields.get(key);
	}

	public void setField(String key, String value) {
		fields.put(key, value);
	}

	public void setField(String key, List<String> values) {
		fields.put(key, values);
	}

	public void putAttribute(String key, String value) {
		setField(key, value);
	}

	public void putAttribute(String key, List<String> values) {
		setField(key, values);
	}

	// *** direction and positions

	/** Whether the record runs in the reverse direction; records that can, say so. */
	public boolean isReversed() {
		return false;
	}

	/** The index of a base position as the record is shown (counted from the other end when reversed). */
	public int mapPosition(int position) {
		return isReversed() ? mirrorPosition(position) : position;
	}

	/** The same position (counted from 1) counted from the other end. */
	public int mirrorPosition(int position) {
		return length() + 1 - position;
	}

	public void setTracking(boolean tracking) {
		tracked = tracking;
	}

	public boolean isGroup() {
		return false;
	}

	public boolean isAligned() {
		return aligned;
	}

	public void setAligned(boolean aligned) {
		this.aligned = aligned;
	}

	public boolean isBlank() {
		return blank;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getAlignStart() {
		return alignStart;
	}

	public void setAlignStart(int position) {
		alignStart = position;
	}

	public int getAlignEnd() {
		return alignEnd;
	}

	public void setAlignEnd(int position) {
		alignEnd = position;
	}

	public int getClipStart() {
		return clipStart;
	}

	public void setClipStart(int position) {
		clipStart = position;
	}

	public int getClipEnd() {
		return clipEnd;
	}

	public void setClipEnd(int position) {
		clipEnd = position;
	}

	public int getVisibleStart() {
		return visibleStart;
	}

	public void setVisibleStart(int position) {
		visibleStart = position;
	}

	public int getVisibleEnd() {
		return visibleEnd;
	}

	public void setVisibleEnd(int position) {
		visibleEnd = position;
	}

	// *** reading steps

	/** Checks that the record has its bases. */
	public void validate() throws ValidationException, DialogException {
		if (sequence == null)
			throw new DialogException(String.valueOf(getIdentifier()));
	}

	/** Gets the record ready for use; false when it has no bases. */
	protected boolean prepare() {
		return sequence != null;
	}

	/** Keeps the bases from begin to end (both included, counted from 1). */
	protected void setRange(int begin, int end) {
		if (sequence == null || begin < 1 || end > sequence.length || end < begin)
			return;
		crop(begin - 1, end - begin + 1);
		if (rawBytes != null && rawBytes.length >= end) {
			byte[] r = new byte[end - begin + 1];
			System.arraycopy(rawBytes, begin - 1, r, 0, r.length);
			rawBytes = r;
		}
	}
}
