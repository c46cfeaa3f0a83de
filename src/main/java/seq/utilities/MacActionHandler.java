package seq.utilities;

import java.io.File;
import java.util.List;

/**
 * The window that takes the desktop's application events (about, preferences, reopen, open files, quit).
 * The two programs name the handlers differently; each name runs the other's handler unless overridden.
 */
public interface MacActionHandler {

    /** Quit. */
    default void onSettings() {
        runSecondaryAction();
    }

    default void runSecondaryAction() {
        onSettings();
    }

    /** The application is reopened. */
    default void onHelp() {
        showWindow();
    }

    default void showWindow() {
        onHelp();
    }

    /** About. */
    default void onNewDocument() {
        runPrimaryAction();
    }

    default void runPrimaryAction() {
        onNewDocument();
    }

    /** Files handed to the application. */
    default void openFiles(List<File> files) {
        onFilesDropped(files);
    }

    default void onFilesDropped(List<File> files) {
        openFiles(files);
    }

    /** Preferences. */
    default void onSave() {
        onRefresh();
    }

    default void onRefresh() {
        onSave();
    }
}
