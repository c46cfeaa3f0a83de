package seq;

/**
 * Base of the keys that compare by their own fields.
 */
public abstract class KeyBase {
	protected boolean baseEquals(KeyBase other) {
		return other != null && getClass() == other.getClass();
	}
}
