package seq.commondialogs;

import java.io.File;

/** A root of the file system (a drive), shown under its full path. */
class SystemRootFile extends File {

    SystemRootFile(File file) {
        super(file, "");
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public String getName() {
        return getPath();
    }
}
