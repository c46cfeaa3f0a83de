package seq;

/** A call to the platform's native part failed. */
public class PlatformException extends Exception {

    public PlatformException(String message) {
        super(message);
    }
}
