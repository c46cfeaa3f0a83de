package seq;

/** The key store holds no key of the count looked up. */
public class KeyLookupException extends Exception {

	public KeyLookupException(String message) {
		super(message);
	}
}
