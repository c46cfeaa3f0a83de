package seq;

/** The operators of a CIGAR string, with their letter and binary (BAM) code. */
public enum CigarOperator {
	MATCH_OR_MISMATCH('M', true, true),
	INSERTION('I', true, false),
	DELETION('D', false, true),
	SKIPPED_REGION('N', false, true),
	SOFT_CLIP('S', true, false),
	HARD_CLIP('H', false, false),
	PADDING('P', false, false),
	EQ('=', true, true),
	X('X', true, true);

	private final char letter;
	private final boolean consumesRead;
	private final boolean consumesReference;

	private CigarOperator(char letter, boolean consumesRead, boolean consumesReference) {
		this.letter = letter;
		this.consumesRead = consumesRead;
		this.consumesReference = consumesReference;
	}

	public boolean consumesReadBases() {
		return consumesRead;
	}

	public boolean consumesReference() {
		return consumesReference;
	}

	/** The operator of a binary code (0 to 8). */
	public static CigarOperator fromCode(int code) {
		if (code < 0 || code >= values().length)
			throw new IllegalArgumentException(String.valueOf(code));
		return values()[code];
	}

	/** The operator of a letter of a CIGAR string. */
	public static CigarOperator fromCode(byte letter) {
		for (CigarOperator op : values()) {
			if (op.letter == letter)
				return op;
		}
		throw new IllegalArgumentException(String.valueOf((char) letter));
	}

	@Override
	public String toString() {
		return String.valueOf(letter);
	}
}
