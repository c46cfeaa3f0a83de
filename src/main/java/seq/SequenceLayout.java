package seq;

import seq.utilities.MemoryGuard;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;

/**
 * A sequence laid out for writing or display: its names, residues (gapped when the document is open,
 * ungapped when closed), qualities, trace samples and features; or a sequence still to be made from a
 * SequenceReader.
 */
public class SequenceLayout {
	private static volatile boolean running;

	private final Sequence data;
	private final SequenceReader reader;
	private final boolean reverse;

	public SequenceLayout(Sequence data) {
		this.data = data;
		this.reader = null;
		this.reverse = false;
	}

	/** A layout of the record; the sequence made from it is reverse complemented if reverse is set. */
	public SequenceLayout(SequenceReader reader, boolean reverse) {
		this.data = null;
		this.reader = reader;
		this.reverse = reverse;
	}

	public static SequenceLayout of(Sequence2 source) {
		return new SequenceLayout(source);
	}

	/** Set while an alignment session runs. */
	public static void setRunning(boolean b) {
		running = b;
	}

	/** The rows of the laid out alignment, or the sequence itself. */
	public Sequence[] getSequences() {
		return data instanceof Sequence2 ? ((Sequence2) data).getSequences() : new Sequence[] { data };
	}

	/** Makes the sequence of the record: its residues without gaps if ungapped is set. */
	public Sequence createSequence(boolean ungapped) throws SizeException {
		byte[] bytes = reader.getBytes();
		if (bytes == null)
			bytes = new byte[0];
		if (!MemoryGuard.getInstance().canAllocate(bytes.length))
			throw new SizeException(reader.getName(), bytes.length);
		if (ungapped)
			bytes = NucleotideUtils.removeGaps(bytes);
		if (reverse)
			bytes = NucleotideUtils.reverseComplement(bytes);
		return new Sequence2(reader.getName(), new String(bytes));
	}

	// *** the laid out sequence

	public String getName() {
		return data.getName();
	}

	/** The names of the groups above the sequence, outermost first, joined by '/'. */
	public String getPath() {
		StringBuilder sb = new StringBuilder();
		for (Sequence2 p = data.getParent(); p != null; p = p.getParent())
			sb.insert(0, sb.length() == 0 ? p.getName() : p.getName() + "/");
		return sb.toString();
	}

	/** The extension of the name (after its last '.'), empty if it has none. */
	public String getExt() {
		String name = data.getName();
		int i = name == null ? -1 : name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	/** The name without its extension: what written files are named after. */
	public String getKey() {
		String name = data.getName();
		int i = name == null ? -1 : name.lastIndexOf('.');
		return i <= 0 ? name : name.substring(0, i);
	}

	public String getId() {
		return String.valueOf(data.getId());
	}

	public String getTitle() {
		return data.getTitle();
	}

	/** The name of the group that holds the sequence, empty if none. */
	public String getOwner() {
		Sequence2 p = data.getParent();
		return p == null ? "" : p.getName();
	}

	public String getLabel() {
		return data.getLabel();
	}

	/** The kind of the residues (the sequence type) as text. */
	public String getMode() {
		return String.valueOf(data.getSequenceType());
	}

	public int getCount() {
		return data.getBaseCount();
	}

	public int getSize() {
		return data.getSize();
	}

	public int getLimit() {
		return data.getAlignedLength();
	}

	public String getNote() {
		return data.getComment();
	}

	public boolean isFlagged() {
		return data.isFlagged();
	}

	public boolean isClosed() {
		return data.isDisposed();
	}

	public FeatureList getFeatures() {
		return data.getFeatures();
	}

	public byte[] getBytes() {
		return data.getBytes();
	}

	public byte[] getData() {
		return data.getData();
	}

	/** The quality values, one per column. */
	public byte[] getExtra() {
		byte[] q = new byte[data.getLength()];
		for (int i = 0; i < q.length; i++)
			q[i] = data.getQuality(i);
		return q;
	}

	/** The residues with gaps when open, without when closed. */
	public byte[] getBytesForMode(boolean open) {
		return open ? data.getBytes() : data.getBaseText();
	}

	public char[] getCharsForMode(boolean open) {
		return new String(getBytesForMode(open)).toCharArray();
	}

	/** The residues with the gaps written as the given character. */
	public char[] getCharsFor(char gap) {
		char[] c = data.getChars();
		for (int i = 0; i < c.length; i++)
			if (data.isGap(i))
				c[i] = gap;
		return c;
	}

	/** The column of each residue when open, its index among the residues when closed. */
	public int[] getIntsForMode(boolean open) {
		int[] positions = new int[data.getBaseCount()];
		int n = 0;
		for (int i = 0; i < data.getLength() && n < positions.length; i++)
			if (!data.isGap(i)) {
				positions[n] = open ? i : n;
				n++;
			}
		return positions;
	}

	/** The trace samples of the base's channel (A, C, G or T), empty without a trace. */
	public short[] getShortsFor(char base) {
		TraceNode trace = data.getTrace();
		BaseProfile block = trace == null ? null : trace.getBlock();
		if (block == null)
			return new short[0];
		switch (Character.toUpperCase(base)) {
		case 'A':
			return block.getValuesA();
		case 'C':
			return block.getValuesC();
		case 'G':
			return block.getValuesT();
		case 'T':
			return block.getValuesG();
		default:
			return new short[0];
		}
	}

	// *** the laid out sequence as a cell of the statistics of a data source

	public String getText() {
		return data.getDescription();
	}

	/**
	 * The number of residues; of those in the selection only, when canBeWindow is set and the sequence has
	 * one.
	 */
	public int getCharCount(boolean canBeWindow) {
		int first = 0;
		int last = data.getLength() - 1;
		if (canBeWindow && data.hasSelection()) {
			first = Math.max(first, data.getSelectionStart());
			last = Math.min(last, data.getSelectionEnd());
		}
		int count = 0;
		for (int i = first; i <= last; i++)
			if (!data.isGap(i))
				count++;
		return count;
	}

	/** The mean quality of the residues, rounded. */
	public int getScore() {
		return (int) Math.round(data.getAverageQuality());
	}

	public boolean isActive() {
		return data.isActive();
	}

	public int getOffset() {
		return data.getOffset();
	}
}
