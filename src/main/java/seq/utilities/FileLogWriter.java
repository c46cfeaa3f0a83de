package seq.utilities;

import java.io.FileNotFoundException;

/** A plain (not encrypted) log file. */
public class FileLogWriter extends LogWriter {

    public FileLogWriter(String logDir, String logName, String logExt) throws FileNotFoundException {
        super(logDir, logName, logExt, false);
    }
}
