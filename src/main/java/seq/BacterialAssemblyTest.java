/*
 * Runs three bacterial genome assemblies through the application driver and records each problem
 * it finds as a message on that driver. Each test first passes a label from the string table to
 * reportError. It then calls runAssembly, which resets the driver, points the first input item of
 * an assembly task at a data file and launches it. The result is checked on the returned status
 * lines, on a sequence-count window and on a contig count that readCount parses from the output
 * text. setUp fetches the driver instance and tearDown stops it after every test method.
 */
package seq;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import seq.app.AppDriver;
import seq.utilities.Platforms;

/**
 * Assembly tests on bacterial data sets.
 */
public class BacterialAssemblyTest extends BaseTestCase {

    /** Application under test */
	private AppDriver app;;

    /**
     * Logs the class label once and keeps the driver instance that every test method uses.
     */
    @Override
	protected void setUp() {;
        logOncePerClass( _strings[9]);
        app = (AppDriver) AppDriver.getInstance();
    }

    @Override
	protected void tearDown() {
        // Stops the driver after each test method.
        app.stop();
    }

    /**
     * Test staph assembly
     */
    public void testStaphAssembly() {
    	reportError(_strings[1]);
    	
        //Do assembly
        runAssembly( _strings[19], 194, 35932);
    }

    /**
     * Test Rhodobacter assembly
     */
    public void testRhodobacterAssembly() {
    	reportError(_strings[23]);
    	
        // Expects at most 592 sequences and at least 14396 contigs.
        runAssembly( _strings[18], 592, 14396 );
    }
    
    /**
     * Test Vibrio assembly, only on a matching platform.
     */
    public void testVibrioAssembly() {
        // The assembly runs only when Platforms.isJvmVariant() is true. After it, a non-null
        // mappers array returns early. A null array, like a non-matching platform, falls through
        // to reportError with the first table entry.
        final String[] mappers = AnalysisAction.getStrings();
        if( Platforms.isJvmVariant() ){
        	reportError(_strings[4]);
            runAssembly( _strings[7], 166, 71352 );
            if(mappers != null ){
                return;
            }
        }
        reportError( _strings[0] );
    }
    
    /**
     * Run full assembly, collect messages and check results.
     * @param fname input file name
     * @param limit1 maximum expected number of sequences
     * @param limit2 minimum expected contig count in the output
     */
    private void runAssembly( String fname, int limit1, int limit2){
        this.app.reset();
        final String[] mappers = AnalysisAction.getStrings();
        final SecondaryTask mainTest = new SecondaryTask( BenchmarkAction.ASSEMBLY);
        // The assembly task's first input item receives the data file, so the task must have at
        // least one input item.
        final Environment2 main = mainTest.document.getInputItems().getItems().get( 0);

        //Set inputs:
        File fasta = new File( TestPaths.getDataDirectory(), fname);
        final List<File> inputs0 = new ArrayList<>(1);
        inputs0.add(fasta);
        main.setInputFiles(inputs0);

        //Do assembly
        mainTest.launchTask();

        //Get results
        Vector<String> out = new Vector<>();
        // Output lines are copied into out. Their count decides the checks below: none, exactly
        // one or more than one.
        this.app.collectOutput(out);

        // When mappers is non-null, an empty or multi-line result records its messages and breaks
        // out of this labelled block, skipping the content check on the first line.
        checks: {
            //Check for failures
            if ( out.size() == 0 ){
                this.app.addMessage( _strings[5]);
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
            // The lowercased first line fails if it contains table entry 20 or lacks entry 3. In
            // either case the whole line is appended to the message.
            if ( message.contains( _strings[20] ) || !message.contains( _strings[3] )){
                this.app.addMessage( _strings[15] + message );
            }
        }

        //The number of sequences must be at least 10 and no more than the known limit.
        final int num = this.app.getSequenceCount();
        // The lower bound is fixed at 10. A count of 0 uses entry 10 in the message, while any
        // other low count, such as 7, uses entry 12 followed by 7. Both end with entry 22 and the
        // number 10.
        if( num < 10){
            this.app.addMessage( _strings[24] +
                (num == 0 ? _strings[10] : _strings[12] +
                        num) + _strings[22] + 10);
        }
        // The upper bound is set per test, e.g. 194 for the staph file, so 200 sequences fails.
        // readCount(0) here only supplies the contig count for the message, but its own checks can
        // add messages, which the readCount call below may add again.
        if( num > limit1){
            this.app.addMessage( _strings[6] + num +
                    _strings[17] + limit1 + _strings[21] + readCount( 0) );
        }

        //The count in the output must be at least a minimum expected.
        readCount( limit2);
    }

    /**
     * Read the number of contigs from the output. Report error if fewer 
     * than the limit.
     * @param lim minimum expected count
     * @return the parsed count
     */
    private int readCount( 
    	final int lim
    ){
        // Takes the text after the first occurrence of table entry 16, cuts it at the first ';'
        // and parses the leading number. Example: " 36010; more" trims to "36010; more", p is 5
        // and count becomes "36010". contigs is then 36010, which meets the staph minimum of
        // 35932.
        final String results = this.app.getOutput();
        final String token = _strings[16];
        final int i = results.indexOf( token);
        if ( i < 0 ){
            this.app.addMessage( _strings[13] + token + _strings[8] + results );
        }
        String count = results.substring( i + token.length()).trim();
        final int p = count.indexOf( ';');
        // The test is p > 0 rather than >= 0, so a ';' at position 0 leaves the string uncut and
        // the parse then fails on it.
        if ( p > 0 ){
            count = count.substring( 0, p);
        }
        int contigs = 0;
        try{
            // NumberFormat parses from the start and stops at the first character it cannot use.
            // In an English locale "36,010" therefore reads as 36010, and intValue drops any
            // fraction.
            contigs = NumberFormat.getInstance().parse( count).intValue();
        }catch( final ParseException e ){ //failure to parse
            // A parse failure leaves contigs at 0, so the minimum check below also fails for any
            // positive lim.
            this.app.addMessage( _strings[14] + count );
        }
        if( contigs < lim){
            this.app.addMessage( _strings[2] + contigs +
                    _strings[11] + lim + "");
        }
        return contigs;
    }

    /*
     * Encrypted string table, decoded in chunks at class load.
     */
    private static final String[] _strings;
    static {
        // Slots are filled in order, with count as the next free index. pos sits one before each
        // chunk, and that chunk's length is the char just read.
        String[] table = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '@';
        int pos = -1;
        // The first packed text is decoded with key 47, and each chunk restarts the outer loop.
        // When that text runs out, the second text replaces it and chunkLength and pos restart.
        // The inner loop then decodes its chunks with key 3 until that text also runs out.
        if (packedLength > 0) outer: while (true) {
            int key = 47;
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
                        chunkLength = '\u0017';
                        pos = -1;
                        break;
                }
                key = 3;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
        _strings = table;
    }

    /**
     * Single-character chunks get an extra XOR with a fixed constant before they are decoded.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask chosen by index % 7, so index 8 uses the same mask as
     * index 1. intern returns the pooled instance of the result.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 26;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
