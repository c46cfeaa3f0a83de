package seq.utilities;

import java.util.Vector;

/**
 * The record of the status messages shown, which the status panel's message list dialog displays.
 * Some callers use other names for the same members; each name runs the other unless overridden.
 */
public interface DialogModel {

    void log(String message);

    void log(String message, int severity);

    default void log(String message, int severity, String details) {
        showMessageTitled(message, severity, details);
    }

    default void showMessageTitled(String message, int severity, String details) {
        log(message, severity, details);
    }

    default Vector getEntries() {
        return getRecords();
    }

    default Vector getRecords() {
        return getEntries();
    }

    default void clear() {
        clearRecords();
    }

    default void clearRecords() {
        clear();
    }
}
