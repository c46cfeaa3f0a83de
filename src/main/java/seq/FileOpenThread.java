/*
 * Runs one file analysis off the calling thread: the owning OpenFilesCommand creates the thread,
 * assignFile sets its file, and run sets the app's busy state before handing the file to the
 * shared FileAnalyzer instance. The file must be assigned before the thread starts, because run
 * passes the field on without checking it. The thread name comes from the same chunked XOR string
 * decoding used by other classes in the package.
 */
package seq;

import java.io.File;

import seq.app.AlignIRApp;

/**
 * Hands a file to the analyzer on a background thread.
 */
class FileOpenThread
        extends Thread {
    private File file;

    private static final String threadName = decode(119, decodeChars(""));

    FileOpenThread(OpenFilesCommand comm) {
        super(threadName);
        this.owner = comm;
    }

    private void setFile(File f) {
        this.file = f;
    }

    public void run() {
        AlignIRApp.setBusyState(0);
        FileAnalyzer.getInstance().analyze(this.file);
    }

    /**
     * Package-level way to set the private file field, which has to happen before start so run
     * sees it.
     */
    static void assignFile(FileOpenThread thread, File file) {
        thread.setFile(file);
    }

    final OpenFilesCommand owner;

    private static char[] decodeChars(String encoded) {
        char[] result = encoded.toCharArray();
        if (result.length == 1) {
            char value = result[0];
            int key = 0x2C;
            result[0] = (char) (value ^ key);
        }
        return result;
    }

    private static String decode(int key, char[] array) {
        for (int position = 0, end = array.length; position < end; ++position) {
            char val = array[position];
            int code;

            switch (position % 7) {
                case 0:
                    code = 0x4A; // 'J'
                    break;
                case 1:
                    code = 0x59; // 'Y'
                    break;
                case 2:
                    code = 99; // 'c'
                    break;
                case 3:
                    code = 27;
                    break;
                case 4:
                    code = 0x5B; // '['
                    break;
                case 5:
                    code = 0x5A; // 'Z'
                    break;
                default:
                    code = 0x2C; // ','
                    break;
            }

            // XORs each char with key^code, where code repeats every seven positions; decodeChars
            // has already XORed a single-char input once.
            array[position] = (char) (val ^ (key ^ code));
        }

        return new String(array).intern();
    }
}
