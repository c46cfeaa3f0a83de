package seq;

/** Writes a feature as the lines of a text record and reads it back. */
public interface Formatter {
	String format(SequenceFeature feature);

	SequenceFeature parse(String[] lines) throws FormatException3;
}
