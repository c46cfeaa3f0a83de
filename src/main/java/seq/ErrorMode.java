package seq;

/** How strictly a reader treats malformed input: fail, warn, or say nothing. */
public enum ErrorMode {
	STRICT, LENIENT, SILENT;

	public static final ErrorMode DEFAULT_STRINGENCY = STRICT;
}
