package seq;

/** What a command run by ProcessRunner wrote to its standard output and error, and whether it timed out. */
public class ProcessResult {

    private final StringBuffer stdout = new StringBuffer();
    private final StringBuffer stderr = new StringBuffer();
    private boolean timedOut;

    public StringBuffer getStdout() {
        return stdout;
    }

    public StringBuffer getStderr() {
        return stderr;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    /** The command timed out or wrote to its error stream. */
    public boolean hasError() {
        return timedOut || stderr.length() > 0;
    }

    public String getOutput() {
        return stdout.toString();
    }
}
