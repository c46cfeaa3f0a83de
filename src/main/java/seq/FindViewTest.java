/*
 * Tests that drive the application through AppDriver: each test opens a document and types text.
 * It then starts a DialogFiller thread, fires OptionsAction, and waits a fixed time before judging
 * the result. The outcome is read from the static failure field, which setUp clears and setFailure
 * writes. All tests of the class share that one field. Messages and paths come from the strings
 * table that the static initializer fills through toXorChars and decode.
 */
package seq;

import seq.app.AppDriver;

public class FindViewTest extends BaseTestCase {

    AppDriver app;  

    private static final String[] strings;

    
    static {
        // Encoded text is read as segments, and a length character comes before each segment
        // except the first, whose length is the preset c. With c as 24, the first segment is the
        // substring from 0 to 24, the next length is read at index 24, and that segment starts at
        // 25.
        String[] decoded = new String[22];
        int offset = 0;
        String encoded = "";
        int NPPC;
        int SIPUSH;
        int op = -1;
        int n = encoded.length();
        char c = '\u0018';
// Every segment of the first text goes through the default branch with key 97, restarting
// main_loop. Once that text is used up, the second text is loaded with its own first length, and
// all its segments go through case 0 with key 42.
if (n > 0) main_loop:
        for (;;) {
            SIPUSH = 97;
            op++;
            String str = encoded.substring(op, op + c);
            NPPC = -1;
            while (true) {
                String tmp = decode(SIPUSH, toXorChars(str));
                switch (NPPC) {
    default:
        decoded[offset++] = tmp;
        op += c;
        if (op < n) {
            c = encoded.charAt(op);
            continue main_loop;
        }
        encoded = ""; n = encoded.length();
        c = '\u0017';
        op = -1;
        break;
    case 0:
        decoded[offset++] = tmp;
        op += c; if (op < n) { c = encoded.charAt(op); } else { break main_loop; }
    }
                SIPUSH = 42;
                op++;
                str = encoded.substring(op, op + c);
                NPPC = 0;
            }
        }
        strings = decoded;
    }

    
    private static Throwable failure;

/**
 * Set up
 */
    protected void setUp() {
        logOncePerClass(strings[7]);
        // Clears the shared failure so a failure recorded in an earlier test is not read by this
        // one.
        setFailure(null);
        app = (AppDriver)AppDriver.getInstance();
    }

/* Tear down */
    protected void tearDown() throws Exception {
        app.close();
    }

/**
 * Test the find dialog on a base view
 */
    public void testBaseViewFind() {
        reportError(strings[18]);
        boolean isNIT = BaseTestCase.isNotInteractive();
        app.openDocument(strings[10]);

        app.typeSearchText(strings[4]);
        DialogFiller filler = new DialogFiller(this, strings[20]);
        // The filler is started before the action fires, and the 7000 ms wait that follows gives
        // it time to record any failure.
        filler.start();
        OptionsAction.getInstance().actionPerformed(null);

        app.waitMillis(7000);
        if(getFailure() != null) {
                String failMsg = this.getFailure().getMessage();
                app.logError(strings[1]+failMsg);
                // Non-interactive runs stop after logging, while interactive runs go on to the
                // info message as well.
                if(isNIT) return;
        }
        app.logInfo(strings[19]);
    }

    
    public void testFind1() {
        reportError(strings[11]);
        boolean isNIT = BaseTestCase.isNotInteractive();
        app.openDocument(strings[10]);
        app.typeFindPattern(strings[4]);
        DialogFiller filler = new DialogFiller(this, strings[20]);
        filler.start();
        OptionsAction.getInstance().actionPerformed(null);
        app.waitMillis(7000);
        if(this.getFailure() != null) {
            String failMsg = this.getFailure().getMessage();
            app.logError(failMsg);
            if(isNIT) return;
        }
        app.logInfo(strings[6]);
    }    
    
    public void testCannotFind() {
        reportError(strings[15]);
        app.openDocument(strings[10]);
        app.typeFindPattern(strings[4]);
        String msg = strings[0];
        boolean isNIT = BaseTestCase.isNotInteractive();
        DialogFiller filler = new DialogFiller(this, msg);
        filler.start();
        OptionsAction.getInstance().actionPerformed(null);
        app.waitMillis(7000);
        // This test expects a failure, so here a null failure is the case logged as an error.
        if(this.getFailure() == null) {
            String failMsg = strings[16];
            app.logError(failMsg);
            if(isNIT) return;
        }
        
        Throwable th = this.getFailure();
        // A failure counts as the expected outcome only when its message contains strings[21]; any
        // other message falls through to the error log below.
        if(th.getMessage().indexOf(strings[21]) >= 0){
            logDetail(strings[5]);
            app.logInfo(strings[3]);
            if(isNIT) return;
        }
        app.logError(strings[8]+th.getMessage());
    }
   
    
    /**
     * Runs a find on the active alignment view and checks that its chart revision changes
     */
    public void testTVUpdateRefFind() {      
        reportError(strings[9]);
        String query = strings[2];
        String msg = strings[12];

        app.openDocument(strings[17]);        
        app.typeQuery(query);
        
// the chart's revision must increase once the find has updated it
        final ChartPanel ctv = ((AlignmentSequenceTarget)app.getActiveView()).getView().getChart();
        // Read after typeQuery and before the find, so only changes from the find onward are
        // compared.
        int revisionBefore = ctv.getRevision();

        app.typeSearchText(msg);
        DialogFiller filler = new DialogFiller(this, strings[13]);
        filler.start();
        OptionsAction.getInstance().actionPerformed(null);
        app.waitMillis(5000);
        int newRevision = ctv.getRevision();
        // Any revision other than the one read earlier passes; an equal value is logged with the
        // old revision appended.
        if(newRevision == revisionBefore) { 
            app.logError(strings[14]+ revisionBefore);
        }
    }

    
/**
 * Last test failure    
 * @return Last error, or null
 */
    private static  Throwable getFailure() {
        return failure;
    }
      
/**
 * Save last error
 * @param error Last error to save, or null for no error
 */  
    static  void setFailure(Throwable error) {
        failure = error;
    }
    
    private static char[] toXorChars(String encoded)
    {
        char[] enc = encoded.toCharArray();
        
        if (enc.length < 2)
        {
            enc[0] ^= 21;
        }
        
        return enc;
    }
    
    // XORs every character with the key and a mask chosen by position
    private static String decode(final int key, final char[] arr) 
        
    {
        // The array is changed in place and then copied into an interned String; toXorChars hands
        // over a fresh array from toCharArray, so the segment string is left as it was.
        char[] dec = arr;
        
        int i = 0;
        int k = key;
        int len = dec.length;
        
        while (len > i)
        {
            int mask = 0;
            
            // The mask cycles with period 7. For example, with key 97, index 3 is XORed with 120
            // and 97, which combine to 25, and index 10 gets the same mask.
            switch (i % 7)
            {
                case 0:  mask = 42;  break;
                case 1:  mask = 59; break;
                case 2:  mask = 36; break;
                case 3:  mask = 120; break;
                case 4:  mask = 88; break;
                case 5:  mask = 6; break;
                case 6:  mask = 21; break;
            }
            
            dec[i] = (char)(mask ^ (int)dec[i] ^ k);
            i ++;
        }
        
        return new String(dec).intern();
    }
   
}
