package seq;

/** The item tree's state does not check out against its name registry and lists. */
class VerificationException extends Exception {

	VerificationException(ItemTree tree, String message) {
		super(message);
	}
}
