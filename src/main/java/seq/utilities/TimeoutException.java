package seq.utilities;

/** A task did not end within its time limit. */
public class TimeoutException extends Exception {

    public TimeoutException() {
    }
}
