package seq;

import seq.app.Application;

/**
 * Saves sequences in one file format, in the background.
 */
public class SaveThread extends Thread {
    private final Sequence[] items;
    private final int format;
    private final String directory;
    private final String fileName;

    /**
     * @param items     sequences to save
     * @param format    code of the file format
     * @param directory folder of the files
     * @param fileName  name of the file; empty to name each file after its sequence
     */
    public SaveThread(Sequence[] items, int format, String directory, String fileName) {
        this.items = items;
        this.format = format;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            ObjectFactory.createSource(format).export(items, fileName, directory);
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }
}
