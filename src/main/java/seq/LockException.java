package seq;

/** Thrown when a lock (of the backups, of a session) is held by another user. */
public class LockException extends AppException {

    public LockException(String message) {
        super(message);
    }
}
