package seq;

/** Thrown when the address of this machine cannot be found; the cause tells why. */
public class NetworkException extends Exception {

	public NetworkException() {
		super();
	}
}
