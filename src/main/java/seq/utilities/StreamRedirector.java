package seq.utilities;

import java.io.PrintStream;

/** Routes the error stream through a MemoryWarningStream, which reports out-of-memory messages. */
class StreamRedirector {

    private PrintStream original;

    void redirectErrors() {
        if (original == null) {
            original = System.err;
            System.setErr(new MemoryWarningStream(this, original));
        }
    }
}
