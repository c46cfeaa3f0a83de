package seq;

import java.text.DecimalFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Notes on the pairs the assembler tries, written to its log when that logs details. */
class PairAligner {
    static final DecimalFormat scoreFormat = new DecimalFormat("0.0");
    private static final Logger LOGGER = Log.getLogger(PairAligner.class.getName());

    static boolean isLogging() {
        return LOGGER.isLoggable(Level.FINE);
    }

    static void logStatus(Object first, Object second, String status) {
        LOGGER.fine(first + " " + second + " " + status);
    }
}
