package seq;

import seq.app.AppDriver;

/**
 * A little test that opens, closes and edits a large project.
 */
public class WorkspaceLargeProjectTest extends BaseTestCase {
    
    /** Driver that is used for running the functional tests. */
    private AppDriver project;

    protected void setUp() {
        logOncePerClass(T_[0]);
        project = (AppDriver) AppDriver.getInstance();
    }

    /**
     * Opens the large project and closes it again.
     */
    public void testOpenAndCloseLargeProject() {
        try { reportError(T_[4]);
            project.openProject(T_[1]); 
        } finally { project.closeProject(); }
    }
    
    /**
     * Opens the large project, edits it and closes all projects again;
     * runs twice when isNotInteractive() is true.
     */
    public void testEditLargeProject() {
        int tests = isNotInteractive() ? 2 : 1;
        
        reportError(T_[3]);
        for (int i=0; i<tests; i++) {
            try { 
                project.openProject(T_[1]); 
                
                project.typeKeys(T_[2]);
                project.waitForDialog();
                project.typeKeys(T_[5]);
                project.pressReturn();
            } finally { 
                project.closeAllProjects(); 
            } 
        } 
    }

    private static final int T_crypt = 13;
    private static final int[] T_str = {126, 97, 19, 126, 95, 127, 13};

	private static final String[] T_;

    // Decodes the string table.
	static {
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char partLength = '\u0012';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 69;
            pos++;
            String part = data.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, getenc(part));
                switch (stage) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = ""
                                .length();
                        partLength = '\u001c';
                        pos = -1;
                        break;
                }
                key = 106;
                pos++;
                part = data.substring(pos, pos + partLength);
                stage = 0;
            }
        }
        T_ = strings;
    }

    /**
     * Returns the characters of the string; a string shorter than two
     * characters gets its first character masked.
     */
    private static char[] getenc(final String code) {
        final char[] chars = code.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= T_crypt;
        }
        return chars;
    }

    private static String decode(final int key, final char[] array) {
        int j = array.length;
        int k = key;
        int i = 0;
        while (j > i) {
            array[i] ^= (k ^ T_str[i % T_str.length]);
            ++i;
        }
        return new String(array).intern();
    }
}
