package seq;

/**
 * A parameter of a prepared statement as its metadata sees it: the type,
 * precision and scale of its value (or of the column it is compared with),
 * and whether it takes nulls. A parameter answers under its expression
 * names: getSize (the type), getTimestamp (the precision), getFlags (the scale).
 */
public interface ParamValue {

	int getSize();

	long getTimestamp();

	int getFlags();

	boolean isNullable();

	default int getType() {
		return getSize();
	}

	default long getLength() {
		return getTimestamp();
	}

	default int getScale() {
		return getFlags();
	}
}
