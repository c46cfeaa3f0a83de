package seq;

/** A check of a script failed; the message tells which. */
public class ReportException extends RuntimeException {
    public ReportException(String message) {
        super(message);
    }
}
