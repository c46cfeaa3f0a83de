/*
 * Test case that drives the shared AppDriver to save an analysis and then checks what the save
 * leaves on disk. saveAndReload opens a data file, sets the database mode and saves to a temporary
 * directory. It then checks that a binary file exists only in file mode and that no status entries
 * were lost. testTemporaryEventLog follows the status handle's backing file through open, save,
 * edit, save and close. setUp fetches the driver before each test and tearDown closes it.
 */
package seq.utilities;

import java.io.File;

import seq.BaseTestCase;
import seq.ConfigSettings;
import seq.FileNames;
import seq.TestPaths;
import seq.app.AppDriver;

/**
 Tests saving and reloading of analysis data.
 */
public class SaveAndLoadTest extends BaseTestCase {
    private AppDriver app;

    private static final String strings[] = new String[16];
    // The message table is stored in two encoded parts, each with its own key
    static {
        // Same chunk walk as the other tables: first chunk 17 chars long with key 114, then the
        // second part starting at 9 with key 74. The char after each chunk gives the next chunk's
        // length.
        int count = 0;
        String s = "";
        int length = s.length();
        int chunk = 17;
        int pos = -1;
        int key = 114;
        boolean secondPart = false;
        if (length > 0) while (true) {
            pos++;
            String s1 = s.substring(pos, pos + chunk);
            strings[count++] = decodeString86(key, toChars(s1));
            if ((pos += chunk) < length) {
                chunk = s.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            s = "";
            length = s.length();
            chunk = 9;
            pos = -1;
            key = 74;
            secondPart = true;
        }
    }

    protected void setUp() {
        logOncePerClass(strings[6]);
        app = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() throws Exception {
        app.close();
    }

    /**
     TYPE:  DB saving test.
     */
    public void testDBSavingAndReading(){
        reportError(strings[3]);
        saveAndReload(true);
    }

    /**
     TYPE: Same as above, but using files instead of DB
     */
    public void testFileSavingAndReading(){
        reportError(strings[9]);
        saveAndReload(false);
    }

    private void saveAndReload(boolean useDB){
        ConfigSettings settings = app.getSettings();
        // Kept so the finally block can restore the database mode that was in effect before the
        // test.
        boolean current = settings.isUsingDatabase();
        app.reset();
        app.openFile(TestPaths.getDataDir()+strings[13]);
        // Baseline count of status entries, compared with the count after saving.
        int entries0 = app.getSession().getStatusHandle().getEntries().size();

        String analysisName = strings[4];
        String dir = TestPaths.getTempDir() + analysisName + File.separator;
        try {
            // Set inside try, so the finally block restores the original mode even if saveAs
            // throws.
            settings.setUsingDatabase(useDB);

            String fileName = analysisName+FileNames.getDefaultExtension();
            app.saveAs(dir, fileName,null, null, null);
            FileLogger fl1 = app.getSession().getStatusHandle();
            File binFile = new File(FileUtils.normalizePath(dir) + strings[15]);
            // The binary file must be absent when useDB is set and present when it is not.
            if (useDB) {
                if (binFile.exists())
                    app.reportFailure(strings[10]+binFile+strings[14]);
            } else if (!binFile.exists()){
                app.reportFailure(strings[10]+binFile+strings[0]);
            }
            int entries1 = fl1.getEntries().size();
            // Only a drop fails. For example, 12 entries before and 11 after reports a failure,
            // while 12 before and 13 after passes.
            if (entries0 > entries1) {
                app.reportFailure(strings[1]+entries0+strings[12]+entries1+"");
            }
        } finally {
            // These steps run whether or not a check failed: the app closes before its directory
            // is deleted, and the setting is restored last.
            app.close();
            app.waitMillis(1000);

            app.deleteDirectory(dir);

            // Reset to start state
            settings.setUsingDatabase(current);
        }
    }

    /** Checks that the temporary event file exists while there are unsaved
        changes and is gone after saving and after closing. **/
    public void testTemporaryEventLog () {
        reportError(strings[7]);
        String analysisName = strings[2];
        String dir = TestPaths.getTempDir() + analysisName + File.separator;
        String fileName = analysisName+FileNames.getDefaultExtension();

        String evPath, memPath;

        app.reset();
        app.openFile(TestPaths.getDataDir()+strings[13]);
        // Backing file of the opened data's status handle. It must already exist and be non-empty.
        evPath = app.getSession().getStatusHandle().getFilePath();
        prepareChars(evPath);
        try {
            app.saveTo(dir, fileName);
            // After saveTo, the file checked above must be gone.
            reportExistingFile(evPath);
            app.addTestEvent();
            app.saveSession();
            // The path is read again after the edit and save, and the file must have content.
            // After close, that file must be gone.
            memPath = app.getSession().getStatusHandle().getFilePath();
            prepareChars(memPath);
            // This should clear the temp file
            app.close();
            reportExistingFile(memPath);
        } finally {
            app.deleteDirectory(dir);
        }
    }

    private void reportExistingFile(String filePath){
        File file = new File(filePath);
        if (file.exists()){
            app.reportFailure(strings[5]+filePath);
        }
    }

    // Reports a failure if the file is missing or empty
    private void prepareChars(String path) {
        File ef = new File(path);
        if (!ef.exists()){
            app.reportFailure(strings[11]+path);
        }
        // File.length returns 0 for a missing file, so a missing path reports both failures.
        if (ef.length() <= 0) {
            app.reportFailure(strings[8]+path);
        }

    }

    // Decodes one entry of the message table
    private static String decodeString86(int i, char ac[]) {
        // XORs each char in place with key ^ a value chosen by its position modulo 7, then interns
        // the result.
        int j = ac.length;
        int k = i;
        for (int l = 0; j > l; l++) {
            int i1;
            switch (l % 7) {
                case 0: // '\0'
                    i1 = 111;
                    break;

                case 1: // '\001'
                    i1 = 82;
                    break;

                case 2: // '\002'
                    i1 = 11;
                    break;

                case 3: // '\003'
                    i1 = 101;
                    break;

                case 4: // '\004'
                    i1 = 4;
                    break;

                case 5: // '\005'
                    i1 = 9;
                    break;

                default:
                    i1 = 100;
                    break;
            }
            ac[l] = (char) (ac[l] ^ (k ^ i1));
        }

        return (new String(ac)).intern();
    }

    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        // A one-char chunk first gets an extra XOR with 100, the value used at position 6.
        if (ac.length < 2) {
            ac[0] ^= 100;
        }
        return ac;
    }
}
