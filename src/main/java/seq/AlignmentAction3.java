/*
 * Holds the one alignment action, built in a static initializer and returned by getInstance.
 * Performing it copies the application settings and main frame into fields, runs an AutoSaveThread
 * built on this action, then registers the action. openFile turns a path into a file name through
 * FileUtils and stores it in the shared settings. getTitle joins the work directory with a suffix
 * computed once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;

/**
 * The Alignment action class.
 */
public class AlignmentAction3 extends ReflectiveAction {

    private static AlignmentAction3 instance;
    JFrame frame;
    ConfigSettings alignment;
    boolean running;

    static {
        instance = new AlignmentAction3();
    }
    private static final String titleSuffix = decodeString(89, toXorChars(""));

    private AlignmentAction3() {
        super(CommandKeys.ALIGNMENT);
    }

    private void startTask(ActionEvent e) {

        alignment = AlignIRApp.getSettings();
        boolean checked = RuntimeFlags.getCheckFlag() != 0;
        frame = AlignIRApp.getMainFrame();

        AutoSaveThread t = new AutoSaveThread(this);

        // without an event the task runs on the calling thread
        if (e == null) {
            t.run();
            // With a null event and a nonzero check flag the method returns here, so the task has
            // run only on the calling thread.
            if (checked) {
                return;
            }
        }
        t.start();
    }

    public static void openFile(String path) {
        if (path.endsWith(FileUtils.EXTENSION)) {
            // A path ending in FileUtils.EXTENSION loses its last character before it is resolved.
            path = path.substring(0, path.length() - 1);
        }
        path = resolveFile(path);
        if (path != null) {
            AlignIRApp.getSettings().setFileName(path);
        }
    }

    private static String resolveFile(String path) {
        // A path FileUtils cannot turn into a File gives null, and openFile then leaves the
        // settings unchanged; otherwise the path read from the file is preferred, with the file's
        // own path as fallback.
        File file = FileUtils.toFile(path);

        if (file != null) {
            path = FileUtils.readPath(file);
            if (path != null) {
                return path;
            } else {
                path = file.getPath();

                return path;
            }
        }
        return null;
    }

    public static AlignmentAction3 getInstance() {
        return instance;
    }

    @Override
    public void perform(ActionEvent e) {
        startTask(e);
        register(this);
    }

    public String getTitle() {
        String title = Application.getWorkDir()
                + titleSuffix;

        return title;
    }

    private static char[] toXorChars(String string) {
        char[] data = string.toCharArray();
        // Only a one-character input has its character XORed with a fixed value; other inputs pass
        // through unchanged.
        if (data.length == 1) {
            data[0] ^= 0x5b;
        }
        return data;
    }

    private static String decodeString(int key, char[] data) {

        int len = data.length;
        // Each character is XORed with one of seven fixed values picked by its index modulo 7,
        // then with key, and the result is interned.
        for (int i = 0; i < len; i++) {
            char c = data[i];
            switch(i % 7) {
                case 0: c ^= 106; break;
                case 1: c ^= 72; break;
                case 2: c ^= 55; break;
                case 3: c ^= 41; break;
                case 4: c ^= 9; break;
                case 5: c ^= 112; break;
                default: c ^= 91; break;
            }
            c ^= key;
            data[i] = c;

        }
        String string = new String(data).intern();

        return string;
    }
}
