package seq;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.HostCache;

public class ProjectFile {
    private RandomAccessFile file;
    private String projectName;
    private String filePath;
    private String hostName;
    private String dateText;
    private String timeText;
    private String timestamp;

    public ProjectFile(String name, String directory) {
        projectName = name;

        // create the path to the files
        directory = FileUtils.toDirectoryPath(directory);
        filePath = directory + projectName + stringTable[10];
    }

    public void create() {
        try {
            file = new RandomAccessFile(filePath, stringTable[18]);
        } catch (Exception exception) {
            reportError(stringTable[9] + filePath + stringTable[12], exception);
            file = null;
            return;
        }

        try {
            // get the date and time information
            Date date = new Date();
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.LONG);
            timeFormat.setTimeZone(TimeZone.getDefault());
            dateText = dateFormat.format(date);
            timeText = timeFormat.format(date);
            timestamp = String.valueOf(date.getTime());
            hostName = stringTable[0];
            // get machine name
            if (AlignIRApp.getSettings().isUseHostname()) {
                try {
                    String hostname = HostCache.getAddress().getHostName();
                    if (hostname != null) {
                        hostName = hostname;
                    }
                } catch (NetworkException networkException) {
                    // keep the default host name
                }
            }
            // timestamp
            file.writeBytes(timestamp + stringTable[8]);
            // host
            file.writeBytes(hostName + stringTable[8]);
            // fixed entries
            file.writeBytes(stringTable[16]);
            file.writeBytes(stringTable[5]);

            // date and time
            file.writeBytes(dateText + stringTable[8]);
            file.writeBytes(timeText + stringTable[8]);
        } catch (IOException exception) {
            reportError(stringTable[1] + filePath + stringTable[24], exception);
        }
    }

    /**
     * delete file
     */
    public boolean deleteFile() {
        try {
            if (file != null) {
                file.close();
                File f = new File(filePath);
                f.delete();
                file = null;
            }
            return true;
        } catch (IOException exception) {
            reportError(stringTable[14], exception);
            return false;
        } catch (SecurityException exception) {
            reportError(stringTable[3], exception);
            return false;
        }
    }

    private void reportError(String errorMessage, Throwable exception) {
        AlignIRApp.getStatusMessageInterface().showMessage(errorMessage, 4);
        AlignIRApp.logException(exception, errorMessage, null);
    }

    /**
     * read the header information from the project file
     */
    public void readHeader() {
        RandomAccessFile tmpFile;
        try {
            tmpFile = new RandomAccessFile(filePath, "");
        } catch (Exception exception) {
            AlignIRApp.getStatusMessageInterface().showMessage(stringTable[7] + filePath + "", 4);
            return;
        }
        try {
            timestamp = tmpFile.readLine();
            hostName = tmpFile.readLine();
            tmpFile.readLine();
            tmpFile.readLine();
            dateText = tmpFile.readLine();
            timeText = tmpFile.readLine();

            tmpFile.close();
        } catch (IOException exception) {
            reportError(stringTable[13] + filePath + stringTable[17], exception);
        }
    }

    /**
     * returns whether the project file exists.
     *
     * @return true, the file exists; false, the file does not exist.
     */
    public boolean fileExists() {
        File file = new File(filePath);
        boolean ret;
        try {
            ret = file.exists();
        } catch (SecurityException exception) {
            reportError(stringTable[15], exception);
            ret = true; //security problem -- assume exists!
        }
        return ret;
    }

    /**
     * ask if file should be overwritten.
     *
     * @return 0, the process should be cancelled; 1, the process can continue
     */
    public int askOverwrite(Frame parentFrame) {
        readHeader();
        String message = stringTable[19] + dateText + " " + timeText + stringTable[20];
        String title = stringTable[2];
        WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, true,
                stringTable[23], stringTable[11], true);
        if (dialog.isOk() && deleteFile()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * check the project file for external changes.
     *
     * @return 0, OK;
     * 2, cancelled.
     */
    public int checkForChanges(Frame parentFrame) {
        // preserve existing info
        String oldDateText = dateText;
        String oldTimeText = timeText;
        int[] mask = Sequence.getFlags();
        String biasedOverlayLines = timestamp;
        // get the new info
        readHeader();
        // check if unchanged
        if (biasedOverlayLines.equals(timestamp)) {
            return 0; // OK to continue
        }
        String message = stringTable[4]
                + dateText
                + " " + timeText
                + stringTable[22];
        String title = stringTable[6];
        int response = JOptionPane.showConfirmDialog(parentFrame, message, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
        ShortcutDialog.pauseBriefly();
        if (response == 0) {
            // yes, OK to save; create new file
            deleteFile();
            create();
            if (mask != null) {
                return 0;
            }
        }
        // restore previous info
        dateText = oldDateText;
        timeText = oldTimeText;
        timestamp = biasedOverlayLines;
        return 2;
    }

    /**
     * returns the name of the file that this class handles.
     */
    public String getPath() {
        return projectName + stringTable[10];
    }

    /**
     * update timestamp in header
     */
    public void updateTimestamp() {
        if (file != null) {
            try {
                file.seek(0);
                String timeText = String.valueOf(new Date().getTime());
                file.writeBytes(timeText + stringTable[8]);
                timestamp = timeText;
            } catch (IOException ioex) {
                reportError(stringTable[21], ioex);
            }
        }
    }

    /**
     * decoded string table
     */
    private static final String[] stringTable;

    static {
        String[] table = new String[25];
        int pos = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\n';
        int index = -1;
        if (length > 0) outer:
        while (true) {
            int key = 21;
            index++;
            String part = encoded.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(part));
                switch (stage) {
                    case 0:
                        table[pos++] = decoded;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        table[pos++] = decoded;
                        if ((index += partLength) < length) {
                            partLength = encoded.charAt(index);
                            continue outer;
                        }
                        // switch to the second encoded block
                        encoded = "";
                        length = "".length();
                        partLength = '\u0006';
                        index = -1;
                        break;
                }
                key = 15;
                index++;
                part = encoded.substring(index, index + partLength);
                stage = 0;
            }
        }
        stringTable = table;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
