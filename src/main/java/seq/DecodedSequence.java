package seq;

import java.util.ArrayList;
import java.util.List;

/**
 * A read alignment record decoded from a stream: the read's name and flags,
 * the reference and position it aligns to, its alignment (cigar), its mate,
 * its bases, qualities and tags. A subclass decodes the fields from its bytes.
 */
public abstract class DecodedSequence {

	// flag bits
	static final int PAIRED = 0x1;
	static final int PROPER_PAIR = 0x2;
	static final int UNMAPPED = 0x4;
	static final int MATE_UNMAPPED = 0x8;
	static final int MATE_REVERSE = 0x20;
	static final int FIRST_OF_PAIR = 0x40;
	static final int SECOND_OF_PAIR = 0x80;
	static final int FAILS_QUALITY_CHECK = 0x200;

	private ErrorMode errorMode = ErrorMode.DEFAULT_STRINGENCY;

	private final List<Object> filters = new ArrayList<Object>();

	public abstract String getReadName();

	public abstract int getFlags();

	/** The name of the reference the read aligns to, null when it has none. */
	public abstract String getReferenceName();

	/** The first reference position (counted from 1) the read aligns to, 0 when it has none. */
	public abstract int getPosition();

	public abstract Cigar getCigar();

	/** The first reference position (counted from 1) of the mate, 0 when it has none. */
	public abstract int getMatePosition();

	public abstract String getSequence();

	/** The base qualities, or an empty array when the record has none. */
	public abstract byte[] getQuality();

	/** The value of the tag, null when the record has none. */
	public abstract Object getTag(String tag);

	/** The size in bytes of the record as read. */
	public abstract int getRawLength();

	/** Decodes all fields now and lets go of the bytes they came from. */
	public abstract void close();

	public String getName() {
		return getReadName();
	}

	public int getStart() {
		return getPosition();
	}

	/** The last reference position the read covers: before its start when it covers none. */
	public int getEnd() {
		int end = getPosition() - 1;
		Cigar cigar = getCigar();
		if (cigar != null) {
			for (CigarElement e : cigar.getElements()) {
				if (e.getOperator().consumesReference())
					end += e.getLength();
			}
		}
		return end;
	}

	public boolean isPaired() {
		return (getFlags() & PAIRED) != 0;
	}

	public boolean isUnmapped() {
		return (getFlags() & UNMAPPED) != 0;
	}

	public boolean isMateUnmapped() {
		return isPaired() && (getFlags() & MATE_UNMAPPED) != 0;
	}

	/** True if the read is marked as failing the quality checks. */
	public boolean isFiltered() {
		return (getFlags() & FAILS_QUALITY_CHECK) != 0;
	}

	public ErrorMode getErrorMode() {
		return errorMode;
	}

	public void setErrorMode(ErrorMode errorMode) {
		this.errorMode = errorMode;
	}

	public void addFilter(Object filter) {
		filters.add(filter);
	}

	/**
	 * What is wrong with the record: one line per fault, null when it is sound.
	 */
	public List<String> getLines() {
		List<String> faults = new ArrayList<String>();
		int flags = getFlags();
		String name = getReadName();
		if (!isPaired() && (flags & (PROPER_PAIR | MATE_UNMAPPED | MATE_REVERSE | FIRST_OF_PAIR | SECOND_OF_PAIR)) != 0)
			faults.add(name + ": mate flags set on an unpaired read");
		if ((flags & FIRST_OF_PAIR) != 0 && (flags & SECOND_OF_PAIR) != 0)
			faults.add(name + ": read is both first and second of its pair");
		if (!isUnmapped()) {
			if (getReferenceName() == null)
				faults.add(name + ": mapped read without a reference");
			if (getPosition() <= 0)
				faults.add(name + ": mapped read without a position");
		}
		String bases = getSequence();
		byte[] quality = getQuality();
		if (bases != null && quality != null && quality.length > 0 && quality.length != bases.length())
			faults.add(name + ": " + quality.length + " qualities for " + bases.length() + " bases");
		Cigar cigar = getCigar();
		if (!isUnmapped() && cigar != null && !cigar.isEmpty() && bases != null && bases.length() > 0) {
			int readLength = 0;
			for (CigarElement e : cigar.getElements()) {
				if (e.getOperator().consumesReadBases())
					readLength += e.getLength();
			}
			if (readLength != bases.length())
				faults.add(name + ": alignment covers " + readLength + " of " + bases.length() + " bases");
		}
		return faults.isEmpty() ? null : faults;
	}
}
