package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import seq.app.AppDriver;

/**
 * Tadpole assembly test.
 */
public class TadpoleAssemblyTest extends BaseTestCase {

	/** Application under test */
	private AppDriver app;

    @Override
	protected void setUp() {
        logOncePerClass( _strings[6]);
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
	protected void tearDown() {
        app.stop();
    }

    /**
     * Run the assembly on one read file and check the results.
     */
    public void testTadpoleAssembly() {
    	reportError(_strings[7]);
        final SecondaryTask mainTest = new SecondaryTask( BenchmarkAction.ASSEMBLY);
        final Environment2 main = mainTest.document.getInputItems().getItems().get( 0);

        //Set inputs:
        final File read = new File( TestPaths.getDataDirectory(), _strings[10]);
        final String[] mappers = AnalysisAction.getStrings();
        final List<File> inputs0 = new ArrayList<>(1);
        inputs0.add(read);
        main.setInputFiles(inputs0);

        this.app.reset();

        //Do assembly
        mainTest.launchTask();

        //Get results
        final Vector<String> out = new Vector<>();
        this.app.collectOutput(out);

        checks: {
            //Check for failures
            if ( out.size() == 0 ){
                this.app.addMessage( _strings[1]);
                if ( mappers != null ){
                    break checks;
                }
            }
            if ( out.size() > 1 ){
                this.app.addMessages( out );
                if ( mappers != null ){
                    break checks;
                }
            }

            //Check the returned message.
            final String message = out.get(0).toLowerCase();
            if ( message.contains( _strings[3]) || !message.contains( _strings[8])){
                this.app.addMessage( _strings[4] + message );
            }
        }

        //The number of sequences must be at least 10.
        final int num = this.app.getSequenceCount();
        if( num < 10){
            this.app.addMessage( _strings[5] +
                (num == 0 ? _strings[0] : _strings[9] +
                        num) + _strings[2] + 10);
        }
    }

    // Encrypted string table, decoded in chunks at class load.
    private static final String[] _strings;
    static {
        String[] table = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0002';
        int pos = -1;
        if (packedLength > 0) outer: while (true) {
            int key = 106;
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
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 98;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        _strings = table;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 49;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
