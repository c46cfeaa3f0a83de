/*
 * Feeds two data files into named input items of the main action's document, launches the task and
 * checks the output. The driver is reset first. After the run, the collected output lines are
 * checked for being empty or for not being exactly one line. The full output text must also
 * contain a known string from the table, or else a message quoting both is added. setUp fetches
 * the driver and tearDown stops it, and labels and file names come from the _strings table built
 * at class load.
 */
package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import seq.app.AppDriver;

/**
 * Test of identifying BOLD sequences.
 */
public class BoldSeqIdentityTest extends BaseTestCase {

    /** Application under test */
	private AppDriver app;
    
    @Override
	protected void setUp() {
        // Logs the class label once and keeps the driver for the test method.
        logOncePerClass( _strings[0]);
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
	protected void tearDown() {
        // Stops the driver after each test.
        app.stop();
    }

    /**
     * Identify BOLD sequences from two input files and check the output.
     */
    public void testIdentifyBoldSeqs() {
    	reportError(_strings[7]);
    	// mappers only decides whether an empty result breaks out of the checks block below.
    	final String[] mappers = AnalysisAction.getStrings();

        final String known = _strings[1];
        // The reset comes before the inputs are set and the task is launched.
        this.app.reset();

        //Set inputs:
        Environment2 main = MainAction.getInstance().document.getInputItems().findItem( _strings[9]);
        List<File> inputs = new ArrayList<>();
        File fasta = new File( TestPaths.getDataDirectory(), _strings[6]);
        inputs.add(fasta);
        main.setInputFiles(inputs);
        main = MainAction.getInstance().document.getInputItems().findItem( _strings[8]);
        inputs = new ArrayList<>();
        fasta = new File( TestPaths.getDataDirectory(), _strings[2]);
        inputs.add(fasta);
        main.setInputFiles(inputs);

        // Launches through MainAction.getInstance(), the same accessor used to set both inputs.
        MainAction.getInstance().launchTask();

        //Get results
        final Vector<String> out = new Vector<>();
        this.app.collectOutput(out);

        // With mappers non-null, an empty result adds its message and breaks. Otherwise it falls
        // into the size check as well, which also passes the empty list to addMessages.
        checks: {
            //Check for failures
            if ( out.size() == 0 ){
                this.app.addMessage( _strings[5]);
                if ( mappers != null ){
                    break checks;
                }
            }
            // Any count other than one, zero included, adds all lines. There is no break and no
            // first-line check here, so control always reaches the content check.
            if ( out.size() != 1 ){
                this.app.addMessages( out );
            }
        }

        // Check the output
        final String results = this.app.getOutput();

        //check known
        if( !results.contains( known)){
            // Fails when the whole output text lacks the known entry, and the message embeds that
            // entry and the full output.
            this.app.addMessage( _strings[3] +
                    known + _strings[4] + results);
        }
    }

    /*
     * Encrypted string table, decoded in chunks at class load.
     */
    private static final String[] _strings;
    static {
        // Uses the same chunked scheme as the other tests, with 10 slots. The char before each
        // chunk gives its length, the first text uses key 3 and the second uses key 41.
        String[] table = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0019';
        int pos = -1;
        if (packedLength > 0) outer: while (true) {
            int key = 3;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                key = 41;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        _strings = table;
    }

    /**
     * Single-character chunks get an extra XOR with 0x4b.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4b;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask picked by index % 7, e.g. index 9 uses the mask of
     * index 2, and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
