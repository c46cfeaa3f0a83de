/*
 * Runs one assembly-and-layout job three times under fixed assembly settings, then puts the
 * earlier settings back. The static block builds the class's string table when the class loads,
 * and setUp, the test and captureSettings read entries from it by index. captureSettings must run
 * before restoreSettings: it records the header and four layout values in fields and keeps the
 * ConfigItems object that restoreSettings later writes into. The finally block runs the restore
 * even when importing, assembling or layout throws.
 */
package seq;

import seq.app.AppDriver;

/**
 * Runs a large assembly several times with temporarily changed assembly
 * settings, restoring the previous settings afterwards.
 */
public class AssemblyTest extends BaseTestCase {

    private AppDriver driver;
    private static final String[] strings;

    // the string table is stored encoded in two parts
    static {
        // Each part is read as a run of chunks: the first chunk's length comes from firstLengths,
        // and each later chunk is preceded by one char giving its length; every chunk becomes one
        // table entry, and count runs on across both parts.
        String[] decoded = new String[5];
        int count = 0;
        String[] parts = { "", "" };
        char[] firstLengths = { '"', '\n' };
        int[] keys = { 127, 71 };
        for( int part=0; part<parts.length; ++part ) {
            String data = parts[part];
            int length = data.length();
            char chunkLength = firstLengths[part];
            int index = 0;
            if (length > 0) while( true ) {
                decoded[count++] = decrypt( keys[part], unmask( data.substring( index, index + chunkLength ) ) );
                index += chunkLength;
                if( index >= length ) break;
                chunkLength = data.charAt( index );
                ++index;
            }
        }
        strings = decoded;
    }

    protected void setUp() {
        logOncePerClass( strings[3] );
        driver = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() {
        driver.closeProject();
    }

    public void testLargeAssemblyJet8MP1() {
        setDescription( strings[1] );

        captureSettings();
        try {
            // Each of the three passes starts from a new project and closes it, so no pass works
            // on the previous pass's imported files or assembly; the logged pass number is i + 1,
            // giving 1 to 3.
            for( int i = 0; i < 3; ++i ) {

                driver.newProject();
                driver.importFiles( new String[] { strings[2] }, TestPaths.getDefaultOptions() );

                logInfo( strings[0]+ (i + 1) );
                driver.assemble();
                driver.layout();

                driver.closeProject();
            }
        }
        finally {
            restoreSettings();
        }
    }

    private static String savedName;
    private static int savedFirst;
    private static int savedSecond;
    private static int savedThird;
    private static ConfigItems savedOptions;

    private void captureSettings() {
        ConfigSettings settings = driver.getSettings();
        savedName = settings.getHeader();
        settings.setHeader( strings[4] );
        savedOptions = settings.getLayoutSettings();
        savedFirst = savedOptions.getLength();
        savedSecond = savedOptions.getOffset();
        savedRatio = savedOptions.getRatio();
        savedThird = savedOptions.getDepth();
        // The fixed values are written into the same ConfigItems object that restoreSettings later
        // resets from the saved fields.
        savedOptions.setLength( 10 );
        savedOptions.setOffset( 10 );
        savedOptions.setRatio( 95.0F );
        savedOptions.setDepth( 3 );
    }

    private void restoreSettings() {
        driver.getSettings().setHeader( savedName );
        savedOptions.setLength( savedFirst );
        savedOptions.setOffset( savedSecond );
        savedOptions.setRatio( savedRatio );
        savedOptions.setDepth( savedThird );
    }
    float savedRatio;

    /**
     * Only single-char chunks are changed here, by XORing their one char with 0x66; longer chunks
     * pass through as they are.
     */
    private static char[] unmask( String s ) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 ) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask chosen by its position mod 7, so positions 0 and 7
     * share mask 34; the result is interned.
     */
    private static String decrypt( int key, char[] chars ) {
        for( int i=0; i<chars.length; ++i ) {
            int mask;
            switch( i % 7 ) {
                case 0: mask = 34; break;
                case 1: mask = 92; break;
                case 2: mask = 108; break;
                case 3: mask = 36; break;
                case 4: mask = 39; break;
                case 5: mask = 18; break;
                default: mask = 102; break;
            }
            chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
        }
        return new String( chars ).intern();
    }
}
