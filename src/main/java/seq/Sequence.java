/*
 * Holds one row of an alignment: its residues (a gap is a residue for which NucleotideUtils.isGap
 * is true), an optional quality per column, and three bit sets (marks, edit flags, trimmed
 * columns). It also holds ranges given as column indexes within the row: the used range
 * start..end, the clear range clipStart..clipEnd, and the selection. offset places the row in its
 * parent Sequence2. Every edit goes through shift, so qualities, bits and ranges move with the
 * residues. Every change ends in fireChange, which holds events back while beginUpdate/endUpdate
 * calls are open. ids come from a static counter, and openHandles lists the ids between initialize
 * and close.
 */
package seq;

import java.util.BitSet;
import java.util.Date;
import java.util.Vector;

import seq.utilities.Callback;
import seq.utilities.NucleotideUtils;
import seq.utilities.ObservableSubject;
import seq.utilities.PrimitiveList;

/**
 * A sequence: a named row of residues (gaps are '-') with qualities, marks,
 * features, a clear range, a place in its parent and a selection.
 */
public class Sequence extends ObservableSubject implements Comparable<Sequence>, Segment {
	/**
	 * Last id given out; it is read and raised only while holding the openHandles lock, so each
	 * new row gets a distinct, higher id.
	 */
	private static int lastId;
	/**
	 * Shared array that several static getters below return as is, not as a copy.
	 */
	private static int[] flags = new int[0];
	private static int[] indices = new int[2];
	/**
	 * Ids of the rows that have been initialized and not yet closed. Every access locks on this
	 * list.
	 */
	private static final PrimitiveList openHandles = PrimitiveList.ofInt(16);

	/**
	 * One character per column. Every column index in this class, including the ranges and bit
	 * sets, counts into this buffer.
	 */
	protected final StringBuilder residues;
	/**
	 * Null until a quality is set. After setQuality it has one byte per column; shift rebuilds it
	 * on every insert and delete.
	 */
	protected byte[] qualities;
	protected final BitSet marks = new BitSet();
	/**
	 * Flags for edited columns: replaceBase sets them, and isEdited, isFlagged and getCell read
	 * them.
	 */
	protected final BitSet baseFlags = new BitSet();
	protected final BitSet trimmed = new BitSet();
	protected String name = "";
	protected String description = "";
	protected String comment;
	protected int id;
	protected int offset;
	/**
	 * First column of the used range; together with end it is kept in step by shift and changed by
	 * setRange.
	 */
	protected int start;
	/**
	 * Last column of the used range. -1 means the last residue, whatever the length, as getEnd
	 * shows.
	 */
	protected int end = -1;
	protected int clipStart;
	/**
	 * Last column of the clear range. -1 means the last residue, as getClipEnd shows.
	 */
	protected int clipEnd = -1;
	protected int blockPosition;
	/**
	 * Columns per line when positive; -1 means the row is not broken into lines.
	 */
	protected int blockLimit = -1;
	protected int origin;
	protected boolean reversed;
	protected boolean justified;
	/**
	 * Selection bounds, both included. -1 means nothing is selected; hasSelection also requires
	 * selEnd >= selStart.
	 */
	protected int selStart = -1;
	protected int selEnd = -1;
	/**
	 * Caret column within the row (not the parent); a value equal to the length means the caret is
	 * after the last residue.
	 */
	protected int cursor;
	protected int anchor;
	protected int mode;
	protected int flag;
	protected int state;
	protected int order;
	protected int index;
	protected byte color;
	protected FeatureList features = new FeatureList();
	protected Sequence2 parent;
	protected TraceNode trace;
	protected short[] peaks;
	protected SerialMap properties;
	protected AttributeStore attributes;
	protected Date modifiedDate;
	protected boolean modified;
	protected boolean locked;
	protected boolean marked;
	protected boolean hidden;
	protected boolean excluded;
	protected boolean enabled = true;
	protected boolean active = true;
	protected boolean disposed;
	protected boolean attached = true;
	/**
	 * Nesting depth of beginUpdate calls; while it is above 0, events collect in pending.
	 */
	private int updates;
	protected int batches;
	/**
	 * Events held back during an update; endUpdate delivers them when the depth falls back to 0.
	 */
	private final Vector<ChangeEvent2> pending = new Vector<>();

	public Sequence(int capacity) {
		// A negative capacity is treated as 0 rather than making StringBuilder throw.
		residues = new StringBuilder(Math.max(capacity, 0));
		// The counter is raised under the openHandles lock, so rows built on different threads
		// never share an id.
		synchronized (openHandles) {
			id = ++lastId;
		}
	}

	public Sequence(String name, String text) {
		// text must not be null. Its length sizes the buffer before the text is appended.
		this(text.length());
		this.name = name;
		residues.append(text);
	}

	// obfuscator flag holders: not null keeps the normal path
	public static int[] getFlags() { return flags; }
	/**
	 * Returns the same shared array, so a write into it through any of these getters is seen by
	 * all the others.
	 */
	public static int[] controlFlags() { return flags; }
	public static int[] flags() { return flags; }
	public static int[] getDefaults() { return flags; }
	public static int[] guardTable() { return flags; }
	public static int[] markers() { return flags; }
	public static int[] probe() { return flags; }
	/**
	 * Returns the shared indices array; setIndices replaces it for every caller of getIndexes and
	 * defaultIndices.
	 */
	public static int[] getIndexes() { return indices; }
	public static int[] getState() { return flags; }
	public static int[] getWidths() { return flags; }
	public static int[] tally() { return flags; }
	public static int[] defaultIndices() { return indices; }
	public static void setIndices(int[] value) { indices = value; }

	/** Ids of the sequences that were loaded and not yet closed. */
	public static PrimitiveList getOpenHandles() {
		// The list is cloned while locked, so the caller can walk the copy without holding the
		// lock or seeing later opens and closes.
		synchronized (openHandles) {
			return (PrimitiveList) openHandles.clone();
		}
	}

	public static void clearOpenHandles() {
		synchronized (openHandles) {
			openHandles.clear();
		}
	}

	// names

	public String getName() { return name; }
	/**
	 * Unlike setComment, this fires the event without marking the row as modified.
	 */
	public void setName(String name) {
		this.name = name;
		fireChange(16);
	}
	public String getText() { return name; }
	public void setText(String text) { setName(text); }
	public String getLabel() { return name; }
	public String getDisplayName() { return name; }
	public String getTitle() { return name; }
	public String getIdentifier() { return name; }
	public String buildLabel() { return name; }
	/**
	 * A null name and an empty name both count as unnamed.
	 */
	public boolean isNamed() { return name != null && name.length() > 0; }

	public String getFullName() { return name; }
	/** The description when there is one, else the name. */
	public String getAlternateName() { return description != null && description.length() > 0 ? description : name; }

	public int getId() { return id; }
	public int getKey() { return id; }
	public String getDescription() { return description; }
	public String getComment() { return comment; }
	public void setComment(String comment) {
		this.comment = comment;
		modified = true;
		fireChange(16);
	}
	/**
	 * Number of non-gap residues, a slash, then the length with gaps; "A-C" gives "2/3".
	 */
	public String getDetailInfo() { return getBaseCount() + "/" + length(); }
	public String getSummaryInfo() { return description; }
	public Date getDate() { return modifiedDate; }
	public Date getModifiedDate() { return modifiedDate; }
	public void setModifiedDate(Date date) { modifiedDate = date; }
	/**
	 * The map is created on first request, so hasProperties can report false without allocating
	 * one.
	 */
	public SerialMap getProperties() {
		if (properties == null) properties = new SerialMap();
		return properties;
	}
	public boolean hasProperties() { return properties != null && !properties.isEmpty(); }
	public SerialMap getOptions() { return getProperties(); }
	public void setOptions(SerialMap options) { properties = options; }
	public AttributeStore getAttributes() {
		if (attributes == null) attributes = new AttributeStore();
		return attributes;
	}

	@Override
	public int compareTo(Sequence other) {
		// String.valueOf turns a null name into the text "null", so it sorts as that word. Equal
		// names are ordered by id, so two distinct rows never compare as 0.
		int c = String.valueOf(name).compareTo(String.valueOf(other.name));
		return c != 0 ? c : id - other.id;
	}

	@Override
	public String toString() {
		return name;
	}


	// copies

	@Override
	public Object clone() {
		// The copy is built through the constructor, so it gets a new id and is not listed in
		// openHandles.
		Sequence c = new Sequence(name, residues.toString());
		copyInto(c);
		return c;
	}

	protected void copyInto(Sequence c) {
		// Qualities and the bit sets are copied, so edits to the copy leave this row alone. The
		// parent, selection, caret, block settings, properties and attributes are not copied.
		c.qualities = qualities == null ? null : qualities.clone();
		c.marks.or(marks);
		c.baseFlags.or(baseFlags);
		c.trimmed.or(trimmed);
		c.description = description;
		c.comment = comment;
		c.offset = offset;
		c.start = start;
		c.end = end;
		c.clipStart = clipStart;
		c.clipEnd = clipEnd;
		c.reversed = reversed;
		c.flag = flag;
		c.color = color;
		// Features are cloned, and the clone's applyVisitor is then called with the copy.
		c.features = (FeatureList) features.clone();
		c.features.applyVisitor(c);
		// trace and peaks are shared by reference, not copied, so a change to their contents shows
		// in both rows.
		c.trace = trace;
		c.peaks = peaks;
		c.modifiedDate = modifiedDate;
	}

	/** Cell i as a format: its residue, place, flag and quality. */
	public FormatOptions getCell(int i) {
		// Out-of-range indexes still give a cell: a blank character, quality 0 and false bits.
		FormatOptions f = new FormatOptions(charAt(i), i);
		f.setEnabled(isBaseFlagged(i));
		f.setVisible(!trimmed.get(i));
		f.setSize(getQuality(i));
		return f;
	}
	public void setSymbol(int i, char c) { setBase(i, c); }
	public void setSize(int i, short quality) { setQuality(i, quality); }
	public void setEnabled(int i, boolean value) { setBaseFlagged(i, value); }

	// residues

	public int length() { return residues.length(); }
	public int getLength() { return residues.length(); }
	public int size() { return residues.length(); }
	public int getSize() { return residues.length(); }
	public int getAlignedLength() { return residues.length(); }
	/**
	 * The parent column just past this row's last column.
	 */
	public int getTotalLength() { return offset + residues.length(); }
	/**
	 * With no line length set, the limit is Integer.MAX_VALUE.
	 */
	public int getMaxLength() { return blockLimit < 0 ? Integer.MAX_VALUE : blockLimit; }
	public boolean isEmpty() { return residues.length() == 0; }

	/**
	 * Indexes outside the row give a space instead of throwing, which lets the many wrappers below
	 * be called with any column.
	 */
	public char charAt(int i) { return i >= 0 && i < residues.length() ? residues.charAt(i) : ' '; }
	public char getBase(int i) { return charAt(i); }
	public char getBaseAt(int i) { return charAt(i); }
	public char baseAt(int i) { return charAt(i); }
	public char getChar(int i) { return charAt(i); }
	public char getCharAt(int i) { return charAt(i); }
	public byte residueAt(int i) { return (byte) charAt(i); }
	public byte getResidue(int i) { return (byte) charAt(i); }

	/**
	 * Columns outside the row do not count as gaps, so callers can probe i - 1 or the length
	 * without a range check.
	 */
	public boolean isGap(int i) { return i >= 0 && i < residues.length() && NucleotideUtils.isGap(residues.charAt(i)); }
	public boolean isGapAt(int i) { return isGap(i); }
	public boolean hasBaseAt(int i) { return i >= 0 && i < residues.length() && !isGap(i); }
	/**
	 * True for a gap, a column outside the row, or an N in either case.
	 */
	public boolean isBlankAt(int i) { return !hasBaseAt(i) || Character.toUpperCase(residues.charAt(i)) == 'N'; }
	/**
	 * Only lower-case letters count against it, so digits and gap signs pass.
	 */
	public boolean isUpperCase() {
		for (int i = 0; i < residues.length(); i++)
			if (Character.isLowerCase(residues.charAt(i))) return false;
		return true;
	}

	/** True when the sequence holds no residue but gaps. */
	public boolean isGap() { return getBaseCount() == 0; }
	/**
	 * Every column must be a gap or an N; an empty row is blank.
	 */
	public boolean isBlank() {
		for (int i = 0; i < residues.length(); i++)
			if (!isBlankAt(i)) return false;
		return true;
	}

	/**
	 * Counts the columns that are not gaps; "A--C" has 2.
	 */
	public int getBaseCount() { return residues.length() - getGapCount(); }
	public int getGapCount() {
		int n = 0;
		for (int i = 0; i < residues.length(); i++)
			if (isGap(i)) n++;
		return n;
	}
	public int gapCount() { return getGapCount(); }

	/** Number of residues that are no plain base (N or an ambiguity code). */
	public int countProblems() {
		// Counts non-gap residues outside A, C, G, T and U, in either case; "ANr-" gives 2.
		int n = 0;
		for (int i = 0; i < residues.length(); i++)
			if (!isGap(i) && "ACGTU".indexOf(Character.toUpperCase(residues.charAt(i))) < 0) n++;
		return n;
	}

	/** Number of runs of consecutive gaps. */
	public int getGapRuns() {
		// A run is counted at each gap whose left neighbour is not a gap; column 0 has none, so
		// "--A-" gives 2.
		int runs = 0;
		for (int i = 0; i < residues.length(); i++)
			if (isGap(i) && !isGap(i - 1)) runs++;
		return runs;
	}

	/**
	 * -1 when the row holds only gaps or is empty; getLastIndex does the same from the right.
	 */
	public int getFirstIndex() {
		for (int i = 0; i < residues.length(); i++)
			if (!isGap(i)) return i;
		return -1;
	}
	public int getLastIndex() {
		for (int i = residues.length() - 1; i >= 0; i--)
			if (!isGap(i)) return i;
		return -1;
	}

	public String getString() { return residues.toString(); }
	public String getConsensus() { return residues.toString(); }
	public String getBases() { return residues.toString(); }
	/** The residues of the columns from one to the other, the last not included. */
	public String getBases(int from, int to) { return residues.substring(Math.max(from, 0), Math.min(to, residues.length())); }
	public String getResidues() { return residues.toString(); }
	public String getBasesString() { return residues.toString(); }
	public String getSequenceString() { return residues.toString(); }
	public String getSequenceText() { return residues.toString(); }
	public char[] getChars() { return residues.toString().toCharArray(); }
	public char[] getLeftChars() { return getChars(); }
	/**
	 * The complement is taken in place, without reversing, so column i still lines up with column
	 * i of getLeftChars.
	 */
	public char[] getRightChars() { return NucleotideUtils.complement(residues.toString()).toCharArray(); }
	public byte[] getBytes() { return residues.toString().getBytes(); }
	public byte[] getData() { return getBytes(); }
	public byte[] getDataBytes() { return getBytes(); }
	public byte[] getSequenceBytes() { return getBaseText(); }
	/**
	 * The residues with gaps removed, as bytes in the platform's default charset, which getBytes
	 * uses.
	 */
	public byte[] getBaseText() { return NucleotideUtils.removeGaps(getBytes()); }
	public byte[] getAltBytes() { return NucleotideUtils.reverseComplement(getBytes()); }

	/** Index of the text in the residues without gaps, or -1. */
	public int indexOf(String text) {
		// The search ignores case and gaps, then maps the residue index back to a column: in
		// "A-CG", "cg" is residue 1, which is column 2.
		int i = NucleotideUtils.removeGaps(residues.toString()).toUpperCase().indexOf(text.toUpperCase());
		return i < 0 ? -1 : toColumn(i);
	}
	public int findPosition(String text) { return indexOf(text); }

	public void setSequenceText(String text) {
		// Replaces every residue. Qualities are dropped and both end markers go back to "last
		// residue", but start, clipStart, the bit sets and the selection are left as they were.
		residues.setLength(0);
		residues.append(text);
		qualities = null;
		end = clipEnd = -1;
		changed(1);
	}

	public void setBase(int i, char c) {
		residues.setCharAt(i, c);
		changed(1);
	}
	public void setCharAt(int i, char c) { setBase(i, c); }
	public void setAt(int i, char c) { setBase(i, c); }
	/** Puts the text in place of the residues from column i on. */
	public void setValue(int i, String text) {
		// A start past the end is clamped, so the text is appended. Unlike insert, shift is not
		// run, so qualities and bits keep their columns.
		residues.replace(Math.min(i, residues.length()), residues.length(), text);
		changed(1);
	}
	/**
	 * Sets the edit flag of the column, which isEdited and getCell later report.
	 */
	public void replaceBase(int i, char c) {
		setBase(i, c);
		baseFlags.set(i);
	}

	public void insert(int i, String text) {
		// The text goes in first, then shift moves qualities, bits and ranges right by its length,
		// with quality 0 for the new columns.
		residues.insert(i, text);
		shift(i, text.length());
		changed(1);
	}
	public void insert(int i, char c) { insert(i, String.valueOf(c)); }
	public void insertGap(int i) { insert(i, '-'); }
	/** Names a new row (a sequence typed in gets its name, then its first residue). */
	public void add(String name) { setName(name); }
	public void add(char c) { insert(residues.length(), String.valueOf(c)); }
	public void append(char c) { add(c); }
	public void appendGap() { add('-'); }
	/** Cuts the row to n columns or fills it up with gaps. */
	public void setLength(int n) {
		// Cuts with one deletion, but pads one gap at a time, each with its own change event.
		if (n < residues.length()) deleteBases(n, residues.length() - 1);
		while (residues.length() < n) appendGap();
	}
	public void reclaim() {
		residues.trimToSize();
	}

	/** Removes the residues from first to last, both included. */
	public void deleteBases(int first, int last) {
		// last is included, so the count is last - first + 1. Deleting 2..4 calls shift with -3.
		// If last < first, nothing happens.
		if (last < first) return;
		residues.delete(first, last + 1);
		shift(first, first - last - 1);
		changed(1);
	}
	public void removeCells(int first, int last) { deleteBases(first, last); }
	/** The residues and qualities as a gapped sequence, to select ranges of. */
	public GappedSequence getSelector() { return new GappedSequence(this); }
	public GappedSequence getGaps() { return getSelector(); }
	/** Puts the residues and qualities of g back from column offset on. */
	public void replaceRange(GappedSequence g, int offset) {
		while (residues.length() < offset + g.length()) residues.append('-');
		// The row is first padded with gaps so every column up to offset + g.length() exists.
		for (int i = 0; i < g.length(); i++) {
			residues.setCharAt(offset + i, g.getBaseChar(i));
			// A quality is written only when this row already has qualities or g has a non-zero
			// one, so a row without qualities stays without them when g's are all 0.
			if (qualities != null || g.getQualityAt(i) != 0) setQuality(offset + i, g.getQualityAt(i));
		}
		changed(1);
	}
	public void removeBase(int i) { deleteBases(i, i); }
	public void removeCell(int i) { deleteBases(i, i); }

	/** Puts in the gaps of an alignment: each after the residue (gaps not counted) it names, -1 before the first. */
	public void applyAlignment(Alignment5 alignment) {
		// The positions are sorted, and each insertion works out toColumn again on the current
		// row, so earlier insertions are accounted for. A repeated position puts one gap per entry
		// in the same place.
		int[] gaps = alignment.toArray();
		java.util.Arrays.sort(gaps);
		// The update bracket holds back the change events of all the insertions. An event with the
		// same tag and no sizes waits only once, so observers hear of the change after the last
		// gap.
		beginUpdate();
		for (int k = gaps.length - 1; k >= 0; k--)
			insertGap(gaps[k] < 0 ? 0 : toColumn(gaps[k]) + 1);
		endUpdate();
	}

	/** Frees the room the row holds beyond its residues, as the gap list's compact() does; the residues stay. */
	public void compact() {
		reclaim();
	}

	// n residues were put in at from (n > 0) or taken out from there (n < 0)
	private void shift(int from, int n) {
		// len is the length after the edit. A new column i >= from takes the quality of old column
		// i - n. For an insert of 3 at 2, new columns 2..4 get 0 and column 5 takes old column 2.
		int len = residues.length();
		if (qualities != null) {
			byte[] q = new byte[len];
			for (int i = 0; i < len; i++) {
				// On a deletion, n is negative, so src runs ahead of i and the deleted qualities
				// are skipped.
				int src = i < from ? i : i - n;
				if (i >= from && i < from + n) q[i] = 0;
				else if (src >= 0 && src < qualities.length) q[i] = qualities[src];
			}
			qualities = q;
		}
		// The three bit sets move the same way, so a mark stays on its residue.
		shiftBits(marks, from, n);
		shiftBits(baseFlags, from, n);
		shiftBits(trimmed, from, n);
		// start and clipStart are clamped at from, so a start inside a deleted range lands on the
		// first column after the cut.
		if (start >= from) start = Math.max(from, start + n);
		// end and clipEnd are clamped at from - 1, the last column left before the cut. A -1
		// marker is below any from, so it stays -1.
		if (end >= from) end = Math.max(from - 1, end + n);
		if (clipStart >= from) clipStart = Math.max(from, clipStart + n);
		if (clipEnd >= from) clipEnd = Math.max(from - 1, clipEnd + n);
		if (selStart >= from) selStart = Math.max(from, selStart + n);
		// selEnd is clamped at the new selStart, so deleting the whole selection leaves it one
		// column wide instead of reversed.
		if (selEnd >= from) selEnd = Math.max(selStart, selEnd + n);
	}

	private static void shiftBits(BitSet bits, int from, int n) {
		// BitSet.length() is one past the highest set bit, so with no bit at or after from there
		// is nothing to move.
		int len = bits.length();
		if (len <= from) return;
		// The tail is lifted out, cleared, and set back shifted by n. On a deletion, tail bits
		// below -n are the deleted columns and are dropped: deleting 2 at 3 drops old bits 3 and
		// 4, and old bit 5 lands on 3.
		BitSet tail = bits.get(from, len);
		bits.clear(from, len);
		for (int i = tail.nextSetBit(0); i >= 0; i = tail.nextSetBit(i + 1))
			if (n > 0 || i >= -n) bits.set(from + i + n);
	}

	public void reverse() {
		// The residues are reverse-complemented and the qualities reversed so each quality stays
		// with its base.
		residues.replace(0, residues.length(), NucleotideUtils.reverseComplement(residues.toString()));
		if (qualities != null)
			for (int i = 0, j = qualities.length - 1; i < j; i++, j--) {
				byte q = qualities[i];
				qualities[i] = qualities[j];
				qualities[j] = q;
			}
		int len = residues.length();
		// clipStart is saved before it is overwritten, because the new clipEnd is derived from it.
		int cs = clipStart;
		// The clear range is mirrored. With length 10, clipStart 2 and clipEnd -1 (that is, 9),
		// the new clipStart is 0 and the new clipEnd is 7.
		clipStart = len - 1 - getClipEnd();
		// A clear range that covers the whole row keeps its -1 end marker instead of becoming a
		// fixed index.
		clipEnd = clipEnd < 0 && cs == 0 ? -1 : len - 1 - cs;
		reversed = !reversed;
		changed(1);
	}
	public boolean isReversed() { return reversed; }
	public boolean isReverse() { return reversed; }
	public void setReversed(boolean value) {
		// Calls reverse only when the state differs, so setting the same value twice does not flip
		// the row.
		if (value != reversed) reverse();
	}

	// positions: columns of the row and residue numbers without gaps

	/** The residue number (gaps not counted) of a column. */
	public int mapPosition(int column) {
		// Counts the residues left of the column; in "A-CG", column 3 gives 2. Columns past the
		// end count all residues.
		int n = 0;
		for (int i = 0; i < column && i < residues.length(); i++)
			if (!isGap(i)) n++;
		return n;
	}
	public int mapToIndex(int column) { return mapPosition(column); }
	public int toResidueIndex(int column) { return mapPosition(column); }
	public int getResidueNumber(int column) { return mapPosition(column) + 1; }
	public String getPositionLabel(int column) { return String.valueOf(getResidueNumber(column)); }

	/** The residue number (from 1) counted on the strand the sequence was read from. */
	public int getOriginalIndex(int column) {
		// Counts from 1. On a reversed row it counts from the other end: in "ACG" reversed, column
		// 0 gives 3 and column 2 gives 1.
		int n = mapPosition(column);
		return reversed ? getBaseCount() - n : n + 1;
	}

	/** The column of a residue number (gaps not counted). */
	public int toColumn(int residue) {
		// n counts non-gap residues from -1, so the match for residue r is the column where the
		// count reaches r.
		int n = -1;
		for (int i = 0; i < residues.length(); i++)
			if (!isGap(i) && ++n == residue) return i;
		// Past the last residue, each further residue is treated as one more column. In "A-C" (2
		// residues), residue 2 gives column 3 and residue 3 gives column 4.
		return residues.length() + residue - n - 1;
	}
	public int mapFromIndex(int residue) { return toColumn(residue); }
	public int toAlignedIndex(int residue) { return toColumn(residue); }
	public int getPosition(int residue) { return toColumn(residue); }
	public int toPrimaryPosition(int column) { return getOriginalIndex(column); }
	public int toIndex(int column) { return mapPosition(column); }
	public int toPosition(int residue) { return toColumn(residue); }
	public int convert(int column) { return mapPosition(column); }

	/** The number of the run of residues (between gaps) a column is in. */
	public int getSegment(int column) {
		// Counts the starts of residue runs that follow a gap, up to the column. In "AA--CC-G",
		// column 7 is in run 2.
		int n = 0;
		for (int i = 1; i <= column && i < residues.length(); i++)
			if (!isGap(i) && isGap(i - 1)) n++;
		return n;
	}
	public boolean isInSegment(int column) { return hasBaseAt(column); }
	public boolean hasRegularData() { return !isGap(); }

	/** A column of the parent turned into a column of this row. */
	public int resolvePosition(int column) { return column - offset; }
	public boolean containsPosition(int column) { return column >= 0 && column < residues.length(); }
	public int lineOf(int column) { return blockLimit > 0 ? column / blockLimit : 0; }

	// place in the parent

	public int getOffset() { return offset; }
	public int getRowOffset() { return offset; }
	public int getAlignmentOffset() { return offset; }
	public int getX() { return offset; }
	public int getWidth() { return residues.length(); }
	public int getLeadingOffset() { return getFirstIndex(); }
	public int getTrailingOffset() { return residues.length() - 1 - getLastIndex(); }
	public int getPrefixLength() { return Math.max(getFirstIndex(), 0); }
	public int getSuffixLength() { return getLastIndex() < 0 ? 0 : residues.length() - 1 - getLastIndex(); }
	public int getEndPadding() { return getSuffixLength(); }
	public int leadingElements() { return offset + getPrefixLength(); }
	public void setOffset(int offset) {
		// An unchanged offset sends no event. Otherwise the row is marked modified, its observers
		// are told with kind 3, and the parent is told its children moved.
		if (this.offset == offset) return;
		this.offset = offset;
		changed(3);
		if (parent != null) parent.childrenChanged();
	}
	/**
	 * Places the row so that its block position falls on the given parent column.
	 */
	public void setLeftPosition(int column) { setOffset(column - blockPosition); }
	public int getStartOffset() { return offset; }
	public void setStartOffset(int offset) { setOffset(offset); }
	/**
	 * Reading frame of the first clear column in parent columns. floorMod keeps it in 0..2 for
	 * negative offsets: offset -4 with clipStart 0 gives 2.
	 */
	public int getFrame() { return Math.floorMod(offset + clipStart, 3); }

	/** Moves the caret to a column of the parent. */
	public void scrollTo(int column) {
		// The caret is stored relative to the row, so a parent column left of the offset gives a
		// negative caret.
		cursor = column - offset;
		fireChange(55);
	}
	public void moveTo(int column, boolean keepSelection) {
		// Moves the row so that its start column lands on the given column. With offset 10, start
		// 3 and column 20, the offset becomes 17.
		int shift = column - offset - start;
		setOffset(offset + shift);
		if (!keepSelection) clearSelection();
	}

	/**
	 * Returns the offset (where the row begins in the parent), not the start field; getStartIndex
	 * returns start.
	 */
	public int getStart() { return offset; }
	public void setStart(int start) { setOffset(start); }
	/**
	 * Resolves the -1 marker to the last residue; an empty row then gives -1.
	 */
	public int getEnd() { return end < 0 ? residues.length() - 1 : end; }
	public void setEnd(int end) { this.end = end; }
	public int getStartIndex() { return start; }
	public int getEndIndex() { return getEnd(); }
	public int getStartColumn() { return offset + start; }
	public int getEndColumn() { return offset + getEnd(); }
	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		changed(3);
	}
	public void adjustRange(int lower, int higher) {
		// Clamps both bounds to the row, so adjustRange(-5, 100) on 10 columns sets 0..9.
		setRange(Math.max(lower, 0), Math.min(higher, residues.length() - 1));
	}
	public Sequence2 getParent() { return parent; }
	/** The residues, as the data of the segment. */
	public String getContent() { return residues.toString(); }
	/** The end of the group the sequence stands in; its own end when it stands in none. */
	public int getParentEnd() { return parent == null ? getEnd() : parent.getEnd(); }
	public void setParent(Sequence2 parent) { this.parent = parent; }
	public Sequence2 getFolder() { return parent; }
	public Sequence2 getAlignable() { return parent; }
	public Sequence2 getSource() { return parent; }
	public Sequence2 getDocument() { return parent; }
	public Sequence2 getGroup() { return parent; }
	public Sequence2 getSequence() { return parent; }
	/**
	 * A new list holding only this row is built on every call.
	 */
	public ItemList getItems() {
		ItemList items = new ItemList();
		items.add(this);
		return items;
	}
	public int getCount() { return residues.length(); }
	public int getColumn(int i) { return offset + i; }
	public boolean hasSourceData() { return parent != null && parent.length() > 0; }

	/** The next group after this one in the parent. */
	public Sequence2 getNext() {
		// Scans the parent's children after this row and returns the first that is a Sequence2,
		// skipping plain rows; null when there is none or no parent.
		if (parent == null) return null;
		for (int i = parent.indexOfChild(this) + 1; i < parent.getChildCount(); i++)
			if (parent.childAt(i) instanceof Sequence2) return (Sequence2) parent.childAt(i);
		return null;
	}

	/** Number of links of the node in the tree: its children. */
	public int degree() { return 0; }
	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
	public int getListIndex() { return parent == null ? -1 : parent.indexOfChild(this); }
	public int getOrder() { return order; }
	public void setOrder(int order) { this.order = order; }
	public int getBlockPosition() { return blockPosition; }
	public void setBlockPosition(int position) {
		// Setting a block position also marks the row justified until clearJustified is called.
		blockPosition = position;
		justified = true;
		changed(3);
	}
	/**
	 * Without a line length, the whole row is one line.
	 */
	public int getBlockLimit() { return blockLimit < 0 ? residues.length() : blockLimit; }
	public boolean isJustified() { return justified; }
	public void clearJustified() { justified = false; }
	/**
	 * Both block tests are false when no line length is set, since blockLimit is then not
	 * positive.
	 */
	public boolean isBlockStart(int column) { return blockLimit > 0 && column % blockLimit == 0; }
	public boolean isBlockEnd(int column) { return blockLimit > 0 && column % blockLimit == blockLimit - 1; }
	public int getOrigin() { return origin; }
	public void setOrigin(int origin) { this.origin = origin; }
	public int getStartPosition() { return origin + offset; }
	public boolean isAligned() { return parent != null; }

	/** Cuts the row loose from its parent while it is moved; attach() joins it again. */
	public void detach() { attached = false; }
	public void attach() { attached = true; }
	/**
	 * A row counts as linked only when it has a parent and has not been detached.
	 */
	public boolean isLinked() { return attached && parent != null; }
	public boolean isLink() { return isLinked(); }

	// clear range (the part of the row that is good enough to use)

	public int getClipStart() { return clipStart; }
	/**
	 * Resolves the -1 marker to the last residue, so the clear range follows the row's length
	 * until an explicit end is set.
	 */
	public int getClipEnd() { return clipEnd < 0 ? residues.length() - 1 : clipEnd; }
	public int getClearStart() { return clipStart; }
	public int getClearEnd() { return getClipEnd(); }
	public int getLeftTrim() { return clipStart; }
	public int getRightTrim() { return getClipEnd(); }
	public void setEndPos(int i) { clipEnd = i; }
	/** True when the clear range lies within the residues. */
	public boolean isInBounds() { return clipStart >= 0 && clipStart <= getClipEnd() && getClipEnd() < residues.length(); }
	public int getTrimStart() { return clipStart; }
	public int getTrimEnd() { return getClipEnd(); }
	public int getLimitStart() { return clipStart; }
	public int getLimitEnd() { return getClipEnd(); }
	public int getStartPos() { return clipStart; }
	/**
	 * The clear range in parent columns, offset added.
	 */
	public int getMinPos() { return offset + clipStart; }
	public int getMaxPos() { return offset + getClipEnd(); }
	public void setLeftTrim(int i) { clipStart = i; }
	public void setStartPos(int i) { clipStart = i; }
	public void setRightTrim(int i) { clipEnd = i; }
	/**
	 * True when the clear range starts after column 0 or has an explicit end before the last
	 * residue.
	 */
	public boolean hasLimits() { return clipStart > 0 || clipEnd >= 0 && clipEnd < residues.length() - 1; }
	/**
	 * With clipEnd at -1 there is no upper bound, so columns past the end still count as in range.
	 */
	public boolean isInRange(int i) { return i >= clipStart && (clipEnd < 0 || i <= clipEnd); }
	public void setTrimmed(int i, boolean value) { trimmed.set(i, value); }
	/**
	 * A column is ignored when trimmed or outside the clear range.
	 */
	public boolean isIgnored(int i) { return trimmed.get(i) || !isInRange(i); }

	// qualities

	public boolean hasQualities() { return qualities != null; }
	public byte[] getQualities() { return qualities; }
	/**
	 * Without qualities, or outside the array, the quality is 0.
	 */
	public byte getQuality(int i) { return qualities != null && i >= 0 && i < qualities.length ? qualities[i] : 0; }
	public byte getScore(int i) { return getQuality(i); }
	public byte getShade(int i) { return getQuality(i); }
	public void setQuality(int i, int q) {
		// The array is made or grown to the current length, keeping old values, so i must be below
		// the length. q is cast to byte, so values over 127 wrap to negative numbers.
		if (qualities == null || qualities.length < residues.length()) {
			byte[] n = new byte[residues.length()];
			if (qualities != null) System.arraycopy(qualities, 0, n, 0, qualities.length);
			qualities = n;
		}
		// Written only after the array has been made or grown to the current length.
		qualities[i] = (byte) q;
	}
	/**
	 * Gap columns are left out, and byte values are signed, so wrapped qualities over 127 never
	 * reach a positive minimum.
	 */
	public int countQualitiesAtLeast(int min) {
		int n = 0;
		for (int i = 0; qualities != null && i < qualities.length; i++)
			if (!isGap(i) && qualities[i] >= min) n++;
		return n;
	}
	public boolean hasCounts() { return hasQualities(); }
	public int getCount(int min) { return countQualitiesAtLeast(min); }
	public double getAverageQuality() {
		// The sum of qualities over non-gap columns divided by the number of residues: qualities
		// 20, 30 and 40 on three bases give 30.0. A row without residues gives 0.
		int n = getBaseCount();
		return n == 0 ? 0 : (double) countQualitySum() / n;
	}
	/**
	 * The sum is a long, so long rows of high qualities cannot overflow it.
	 */
	private long countQualitySum() {
		long sum = 0;
		for (int i = 0; qualities != null && i < qualities.length; i++)
			if (!isGap(i)) sum += qualities[i];
		return sum;
	}
	public byte getSequenceType() {
		// Gives 1 when every column is A, C, G, T, U, N, a gap sign or an IUPAC code (in either
		// case), otherwise 2.
		String bases = residues.toString().toUpperCase();
		for (int i = 0; i < bases.length(); i++)
			if ("ACGTUN-".indexOf(bases.charAt(i)) < 0 && !NucleotideUtils.isIupac(bases.charAt(i))) return 2;
		return 1;
	}

	// marks and flags

	public boolean isMarked(int i) { return marks.get(i); }
	/** The next marked column after the caret, or -1. */
	public int findForward() { return marks.nextSetBit(cursor + 1); }
	/** The last marked column before the caret, or -1. */
	public int findBackward() { return cursor <= 0 ? -1 : marks.previousSetBit(cursor - 1); }
	public void setMarked(int i, boolean value) { marks.set(i, value); }
	public boolean hasMarks() { return !marks.isEmpty(); }
	public int markIndex(int from) { return marks.nextSetBit(from); }
	public void clearMarks() {
		marks.clear();
		changed(16);
	}
	public boolean isBaseFlagged(int i) { return baseFlags.get(i); }
	public boolean isEdited(int i) { return baseFlags.get(i); }
	public void setBaseFlagged(int i, boolean value) { baseFlags.set(i, value); }
	public boolean isFlagged(int i) { return baseFlags.get(i); }
	public void clearHighlight() {
		baseFlags.clear();
		changed(16);
	}
	public void clearHighlights() { clearHighlight(); }

	/** Clears selection, caret, marks and flags. */
	public void reset() {
		// Leaves the clear range, the ranges, the trimmed bits and the modified flag as they were.
		selStart = selEnd = -1;
		cursor = anchor = 0;
		marks.clear();
		baseFlags.clear();
		flag = 0;
	}
	/**
	 * Clears the modified flag and lists the id as open; the check keeps an id from being listed
	 * twice.
	 */
	public void initialize() {
		reset();
		modified = false;
		synchronized (openHandles) {
			if (openHandles.firstIndexOf(id) < 0) openHandles.addInt(id);
		}
	}

	/** Moves the caret back to the first column; false when it already was there. */
	public boolean rewind() {
		// Fires no event, unlike setCursor.
		boolean moved = cursor != 0;
		cursor = 0;
		return moved;
	}
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
	/**
	 * Despite the shared name, this overload sets the exclusion and leaves the flag bits alone.
	 */
	public void setFlag(boolean excluded) { this.excluded = excluded; }
	/**
	 * Clears only the given bits: a flag of 7 with clearFlag(2) leaves 5.
	 */
	public void clearFlag(int bits) { flag &= ~bits; }
	public boolean isFlagged() { return flag != 0; }
	/**
	 * Packs the column's bits: 1 marked, 2 edited, 4 trimmed; a marked, trimmed column gives 5.
	 */
	public int getStateAt(int i) { return (isMarked(i) ? 1 : 0) | (isBaseFlagged(i) ? 2 : 0) | (trimmed.get(i) ? 4 : 0); }
	/**
	 * The state number also serves as the kind of the event fired.
	 */
	public void setState(int state) {
		this.state = state;
		fireChange(state);
	}
	public void setMode(int mode) { this.mode = mode; }
	public int getColorIndex() { return color; }
	public void setColor(byte color) {
		this.color = color;
		changed(16);
	}
	public boolean isMarked() { return marked; }
	public void setMarked(boolean marked) { this.marked = marked; }
	public boolean isHidden() { return hidden; }
	public boolean isVisible() { return !hidden; }
	public boolean isExcluded() { return excluded; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked = locked; }
	public boolean isModified() { return modified; }
	public void setModified(boolean modified) { this.modified = modified; }
	public boolean isUpdatable() { return !locked && !disposed; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public boolean isActive() { return active; }
	public void deactivate() { active = false; }
	/**
	 * An empty row is not valid, nor is a disposed one.
	 */
	public boolean isValid() { return !disposed && residues.length() > 0; }
	public boolean isValid(int i) { return i >= 0 && i < residues.length(); }
	/**
	 * True while at least one beginUpdate has not been matched by endUpdate.
	 */
	public boolean isEditing() { return updates > 0; }
	public boolean isUsable() { return isValid() && enabled && !excluded; }
	public boolean isComplete() { return getFirstIndex() == 0 && getLastIndex() == residues.length() - 1; }
	public boolean isAlignable() { return !locked && !disposed && getBaseCount() > 0; }
	public boolean isLoaded() { return !disposed; }
	public boolean isMatch() { return marked; }
	public boolean isPublished() { return !excluded; }
	public boolean isSecondary() { return reversed; }
	public boolean isDisposed() { return disposed; }

	// trace

	public TraceNode getTrace() { return trace; }
	public TraceNode getTraceNode() { return trace; }
	public TraceNode getRoot() { return trace; }
	public boolean hasTrace() { return trace != null; }
	public boolean hasTraceData() { return trace != null && trace.getLength() > 0; }
	public boolean isTraceBased() { return trace != null; }
	public int getTraceLength() { return trace == null ? 0 : trace.getLength(); }
	public boolean hasPeakData() { return peaks != null; }
	public int getPeakCount() { return peaks == null ? 0 : peaks.length; }

	/** Trace place of the peak of a column's residue, or -1. */
	public int getPeakPosition(int column) {
		// Gaps have no peak, so they give -1; otherwise the residue number indexes the peaks
		// array.
		int n = isGap(column) ? -1 : mapPosition(column);
		return peaks == null || n < 0 || n >= peaks.length ? -1 : peaks[n];
	}
	public int getBasePosition(int residue) { return peaks == null || residue < 0 || residue >= peaks.length ? -1 : peaks[residue]; }
	public int tracePosition(int column) { return getPeakPosition(column); }

	/** Mean distance between peaks. */
	public double getBaseSpacing() {
		// Mean spacing from the first and last peaks: peaks 10, 22 and 34 give 12.0. Fewer than
		// two peaks give 0.
		return peaks == null || peaks.length < 2 ? 0 : (double) (peaks[peaks.length - 1] - peaks[0]) / (peaks.length - 1);
	}
	public double getPeakSpacing() { return getBaseSpacing(); }
	public double getWindow() { return getBaseSpacing(); }

	/** Mean distance between peaks around a residue. */
	public double getLocalSpacing(int residue) {
		if (peaks == null || peaks.length < 2) return 0;
		// A window of up to 10 steps, starting 5 residues back and clamped to the array. With 100
		// peaks, residue 50 spans peaks 45..55, and residue 98 spans 93..99, divided by 6.
		int a = Math.max(0, Math.min(residue - 5, peaks.length - 2));
		// b is capped at the last peak, so near the end the window shrinks, and the divisor
		// shrinks with it.
		int b = Math.min(peaks.length - 1, a + 10);
		return (double) (peaks[b] - peaks[a]) / (b - a);
	}

	// features

	public FeatureList getFeatures() { return features; }
	public FeatureList getFeatureList() { return features; }
	public FeatureList getFeatureSet() { return features; }
	public FeatureList getStyleSheet() { return features; }
	public FeatureList getTags() { return features; }
	public FeatureList getNotes() { return features; }
	public void setFeatures(FeatureList features) {
		// A null list is replaced by an empty one, so getFeatures never returns null after this.
		this.features = features == null ? new FeatureList() : features;
		this.features.applyVisitor(this);
		featuresChanged();
	}
	public void featuresChanged() {
		modified = true;
		fireChange(16);
	}
	public void clearAnnotations() {
		features.clear();
		featuresChanged();
	}
	public boolean isAnnotatable() { return !locked && !disposed; }

	/** The features stored as bytes, one summary per line. */
	public byte[] getFeatureBytes() {
		// String.getBytes uses the platform default charset.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < features.count(); i++)
			b.append(features.featureAt(i).summarize()).append('\n');
		return b.toString().getBytes();
	}

	// selection and cursor

	public boolean hasSelection() { return selStart >= 0 && selEnd >= selStart; }
	public boolean isSelected() { return hasSelection(); }
	public boolean isUnselected() { return !hasSelection(); }
	public boolean isSelected(int i) { return hasSelection() && i >= selStart && i <= selEnd; }
	public int getSelectionStart() { return selStart; }
	public int getSelectionEnd() { return selEnd; }
	public int getSelectionLength() { return hasSelection() ? selEnd - selStart + 1 : 0; }

	/** The selected columns in order, empty when nothing is selected. */
	public int[] getSelectedPositions() {
		// Lists every column from selStart to selEnd: a selection of 3..5 gives 3, 4, 5.
		int[] r = new int[getSelectionLength()];
		for (int i = 0; i < r.length; i++)
			r[i] = selStart + i;
		return r;
	}
	public int[] getSelectedRows() { return getSelectedPositions(); }
	public int[] getRange() { return getSelectedPositions(); }
	public int[] getSelection() { return getSelectedPositions(); }
	public int[] getPositions() { return getSelectedPositions(); }

	public void select(int from, int to, boolean caretAtEnd) {
		// The bounds are ordered, so select(7, 2) selects 2..7.
		selStart = Math.min(from, to);
		selEnd = Math.max(from, to);
		// The caret goes to the end named by caretAtEnd, and the anchor to the other end.
		anchor = caretAtEnd ? selStart : selEnd;
		cursor = caretAtEnd ? selEnd : selStart;
		fireChange(15);
	}
	public void select(int from, int to) { select(from, to, true); }
	public void setSelection(int from, int to, boolean caretAtEnd) { select(from, to, caretAtEnd); }
	public void setSelection(int from, int to) { select(from, to, true); }
	public void setSelection(int column) { select(column, column, true); }
	public void selectRange(int from, int to, boolean caretAtEnd) { select(from, to, caretAtEnd); }
	public void selectRange(int from, int to) { select(from, to, true); }
	public void setOffset(int offset, Callback view) {
		// Unlike setOffset(int), this fires even when the offset is unchanged, does not mark the
		// row modified or tell the parent, and names the view in the event.
		this.offset = offset;
		fireChange(new ChangeEvent2(view, 3));
	}
	public void markRange(int from, int to) { select(from, to, true); }
	public void setIndexes(int kind, int[] columns) {
		// Only the first and last entries are used, as the ends of one range, so any columns
		// between them are selected as well. kind is not read.
		if (columns.length == 0) clearSelection();
		else select(columns[0], columns[columns.length - 1], true);
	}
	public void clearSelection() {
		selStart = selEnd = -1;
		fireChange(15);
	}

	public int getCursor() { return cursor; }
	public int getCaret() { return cursor; }
	public int getCaretPosition() { return cursor; }
	public int getCursorPosition() { return cursor; }
	public int getPosition() { return cursor; }
	public int getInsertPos() { return cursor; }
	public int currentIndex() { return cursor; }
	public int getClickedResidue() { return mapPosition(cursor); }
	public int getAnchor() { return anchor; }
	public int getColumn() { return offset + cursor; }
	public int getCursorColumn() { return offset + cursor; }
	public int getColumnIndex() { return offset + cursor; }
	public int getRow() { return index; }
	public int getCursorRow() { return index; }
	/**
	 * The caret may sit one past the last residue.
	 */
	public boolean hasCursor() { return cursor >= 0 && cursor <= residues.length(); }
	public boolean hasPosition() { return hasCursor(); }
	public void setCursor(int column) {
		cursor = column;
		fireChange(55);
	}
	public void setPosition(int column) { setCursor(column); }
	public int indexAt(int column) { return column - offset; }
	public int positionAt(int i) { return offset + i; }

	// events

	public void beginUpdate() { updates++; }
	public void endUpdate() {
		// Events are delivered only when the outermost update closes. The list is copied and
		// emptied first, so observers that start updates of their own during delivery do not
		// change the array being looped over.
		if (updates > 0 && --updates == 0) {
			ChangeEvent2[] events = pending.toArray(new ChangeEvent2[0]);
			pending.clear();
			for (ChangeEvent2 e : events)
				fireChange(e);
		}
	}
	public void setUpdating(boolean value) {
		if (value) beginUpdate();
		else endUpdate();
	}
	public void beginBatch() {
		batches++;
		beginUpdate();
	}
	public void endBatch() {
		// The batch count stops at 0, but the update depth is always lowered.
		if (batches > 0) batches--;
		endUpdate();
	}
	public void beginEdit() { beginUpdate(); }
	public void endEdit() {
		// Stamps the modification date before the held-back events go out, so observers see the
		// new date.
		modifiedDate = new Date();
		endUpdate();
	}
	public void commit() {
		modified = true;
		changed(1);
	}

	/** Tells the observers; while an update is open the event waits for its end. */
	public void fireChange(ChangeEvent2 event) {
		// While an update is open, an event is queued unless one with the same tag is already
		// waiting and neither carries sizes. Events with sizes are always kept.
		if (updates > 0) {
			for (ChangeEvent2 e : pending)
				if (e.tag == event.tag && e.sizes == null && event.sizes == null) return;
			pending.add(event);
			return;
		}
		// Outside an update, the event goes straight to the observers.
		setChanged();
		notifyObservers(event);
	}
	public void fireChange(int kind) { fireChange(new ChangeEvent2(kind)); }
	public void handleChange(ChangeEvent2 event) { fireChange(event); }
	public void fireChanged(int kind) { fireChange(kind); }
	public void notifyChange(int kind) { fireChange(kind); }
	public void notifyChanged(int kind) { fireChange(kind); }
	public void postEvent(int kind) { fireChange(kind); }
	public void markChanged(int kind) {
		modified = true;
		fireChange(kind);
	}
	public void fireRowsChanged(int kind, int[] rows) { fireChange(new ChangeEvent2(kind, rows)); }
	public void refresh(int kind) { fireChange(kind); }
	public void refresh(boolean full) { fireChange(full ? 1 : 16); }
	public void refresh() { fireChange(16); }
	public void update() { fireChange(16); }
	public void updateView() { fireChange(16); }
	public void updateLayout() { fireChange(30); }
	public void clearCache() { fireChange(16); }

	/**
	 * Every edit of residues or placement comes through here, marking the row modified before
	 * observers hear of it.
	 */
	protected void changed(int kind) {
		modified = true;
		fireChange(kind);
	}

	public void addCallback(Callback c) { addObserver(c); }
	public void removeCallback(Callback c) { removeObserver(c); }
	public void removeListener(Callback c) { removeObserver(c); }

	// life

	public void close() {
		synchronized (openHandles) {
			// Removes the id from the open list if it is there; a second close has no effect.
			int i = openHandles.firstIndexOf(id);
			if (i >= 0) openHandles.removeAt(i);
		}
	}
	public void release() {
		close();
		// Observers are dropped after the id is removed, so no further events reach them.
		clearObservers();
		trace = null;
	}
	public void dispose() {
		release();
		// After this, isValid, isUpdatable, isAlignable and isLoaded report false, and the row no
		// longer has a parent.
		disposed = true;
		parent = null;
	}
}
