/*
 * JUnit test that writes a few table strings through a TestHelper log, reads the log file back
 * through a decrypting stream and checks that expected lines appear in order. setUp must run
 * first, since it creates the helper that the test and the search helpers report to. The test
 * reports each line, calls reset, reads the file, and only then disables the helper. Each search
 * returns the index after its match, and that index becomes the start of the next search, so every
 * expected line must lie later in the file than the one before. Clock counters also change how the
 * search helpers and readLines behave.
 */
package seq;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import junit.framework.Assert;

import seq.app.Application;

/**
 * This class is for testing the logging of debugging information to a file.
 */
public class DebugFileTest extends BaseTestCase {

    /** The test fixture. */
    private TestHelper debugLog;
    
    /**
     * This name is passed to logOncePerClass in setUp; readLines takes the file name from the
     * helper's currentName instead.
     */
    private final String debugFileName = stringTable[16];

    protected void setUp() {
    	logOncePerClass (debugFileName);
        debugLog = new TestHelper();
    }

    /**
     * Tests writing to the debug file.
     */
    public void testWriteToDebugFile() {
        reportError (stringTable[24]);
        
        // Count saved before the test body; if ContextHolder.current() is null at the end, it is
        // stored back incremented by one.
        int timer = Clock.getCount();
    	
    	// assemble list of things that should be logged
        String[] lines = {
            stringTable[17],
            stringTable[14],
            stringTable[2]
        };
        
        // Lines are reported in array order, and the later loop searches for them in that same
        // order.
        for (int i = 0; i < lines.length; i++) {
            debugLog.report(lines[i]);
        }
        
        // reset comes before readLines, so the file is read after the helper is reset;
        // setEnabled(false) is called only once the lines are in hand.
        debugLog.reset();

        String[] got = readLines(debugLog);
        
        try {
            // setEnabled can throw FileNotFoundException, which is reported through the helper's
            // fail rather than passed on.
            debugLog.setEnabled(false);
        }        
        catch (FileNotFoundException e) {
            debugLog.fail(stringTable[4] + e);
        }

        /* The log should hold at least 15 lines. */
        Assert.assertTrue(stringTable[0], got.length >= 15);
        
        // linePtr is the index to start the next search from; each search helper returns one past
        // the line it matched.
        int linePtr = 0;
        
        String expected1 = stringTable[19] + Application.getUserName() 
                          + " " + Application.getShortVersion() + stringTable[10]
                          ;
        // The first line must equal a table prefix, the application user name, a space, the short
        // version and a table suffix exactly.
        Assert.assertEquals(stringTable[12], got[linePtr++], expected1);

        // The second line must be blank after trimming, so a line holding only spaces also passes.
        Assert.assertEquals(stringTable[5], got[linePtr++].trim(), "");

        // Four prefix checks and then three suffix checks must each match at or after the previous
        // hit; for example, a hit at index 4 makes the next search start at 5.
        linePtr = indexOfStartsWith(got, stringTable[22], linePtr);
        linePtr = indexOfStartsWith(got, stringTable[9], linePtr);
        linePtr = indexOfStartsWith(got, stringTable[15], linePtr);
        linePtr = indexOfStartsWith(got, stringTable[13], linePtr);
        linePtr = indexOfEndsWith(got, stringTable[21], linePtr);        
        linePtr = indexOfEndsWith(got, stringTable[1], linePtr);
        linePtr = indexOfEndsWith(got, stringTable[18], linePtr);
 
        // The reported lines must appear as line endings after the header checks, in the order
        // they were reported.
        for (int i = 0; i < lines.length; i++) {
            linePtr = indexOfEndsWith(got, lines[i], linePtr);
        }
        
        // Last prefix check; its return value is not kept because nothing is searched after it.
        indexOfStartsWith(got, stringTable[20], linePtr);

        if (ContextHolder.current() == null) {
            timer++;
            Clock.setCount(timer);
        }
    }
    
    // does one of the lines end with a certain string?
    private int indexOfEndsWith(String[] lines, String after, int start) {
    	// When Clock.getState() is non-zero, only the line at start is tested, and the result is 1
    	// or 0 rather than an index.
    	int timer = Clock.getState();
        for (int  i = start; i < lines.length; i++) {
            boolean found = lines[i].endsWith(after);
            if (timer != 0) {
                return found ? 1 : 0;
            }
            if (found) {
                return i + 1;
            }
        }
        // When nothing matches, including when start is already at or past the end, fail is called
        // and start is returned unchanged, so the next search begins from the same place.
        debugLog.fail(stringTable[23]
                      + after + stringTable[11] + start);
        return start;
    }
    
    /**
     * Works like indexOfEndsWith but with startsWith, and it switches to the 1-or-0 result when
     * Clock.getCount() is zero rather than non-zero.
     */
    private int indexOfStartsWith(String[] lines, String after, int start) {
    	int timer = Clock.getCount();
        for (int  i = start; i < lines.length; i++) {
            boolean found = lines[i].startsWith(after);
            if (timer == 0) {
                return found ? 1 : 0;
            }
            if (found) {
                return i + 1;
            }
        }
        debugLog.fail(stringTable[3]
                      + after + stringTable[11] + start);
        return start;
    }

    /*
     * Read all the lines from the log file and return them in an
     * array.
     */
    private String[] readLines(TestHelper log) {
    	String debugFileName = log.currentName();
    	// A non-zero state stops reading after the first line, so the returned array then holds at
    	// most one line.
    	int timer = Clock.getState();
    	
    	BufferedReader bufferedReader = null;
        try {
            FileInputStream is = new FileInputStream(debugFileName);
            // Mode 2 is Cipher.DECRYPT_MODE, so bytes are decrypted as they are read and then
            // decoded with the platform's default charset.
            Cipher cipher = CipherFactory.getCipher(2, 1066);
            CipherInputStream encryptedIS = new CipherInputStream(is, cipher);
            bufferedReader = new BufferedReader(new InputStreamReader(encryptedIS));
        	
            String line = bufferedReader.readLine();
            
            Vector v = new Vector();
            
            while (line != null) {
                v.add(line);
            	if (timer != 0) {
            		break;
            	}
                // Each line read is also echoed to the helper's log with a table prefix.
                log.log(stringTable[6] + line + "");
                line = bufferedReader.readLine();
            }
            
            // copyInto fills an array sized to the vector, keeping the lines in file order.
            String[] strs = new String[v.size()];
            v.copyInto(strs);
            return strs;
        }
        catch (FileNotFoundException e) {
            // A missing file is reported through fail and then falls through to the empty array
            // returned after the finally block.
            log.fail(stringTable[7]);
        }
        catch (IOException e) {
            log.fail(stringTable[8]);
            return new String[0];
        }
        finally {
            // The reader is null if opening the file or the cipher failed, so only a reader that
            // was built gets closed; errors from close are ignored.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex) {;}
            }
        }
        return new String[0];
	}

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x5e);
        }
        return chars;
    }

    /**
     * Each char is XORed with k and a key picked by its index modulo 7, then the string is
     * interned.
     */
    private static String xorDecode(int k, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            int xorVal;
            switch (i % 7) {
            case 0:  xorVal = 0x2f; break;
            case 1:  xorVal = 0x1e; break;
            case 2:  xorVal = 0x07; break;
            case 3:  xorVal = 0x45; break;
            case 4:  xorVal = 0x4a; break;
            case 5:  xorVal = 0x77; break;
            default: xorVal = 0x5e; break;
            }
            chars[i] = (char) (chars[i] ^ (k ^ xorVal));
        }
        return new String(chars).intern();
    }
    
    private static final String stringTable[];
    // Decodes the string table; each chunk is preceded by its length.
    static {
        // Room for 25 entries; two runs fill them from index t onward, with keys 42 and 63.
        String p[] = new String[25];
        int t = 0;
        String encryptedChunk = "";
        int n = encryptedChunk.length();
        char chunkLen = '2';
        int start = -1;
        if (n > 0) while (true) {
            start++;
            p[t++] = xorDecode(42, toXorChars(encryptedChunk.substring(start, start + chunkLen)));
            if ((start += chunkLen) >= n) {
                break;
            }
            // The char after each chunk gives the next chunk's length; the loop head then moves
            // start past it.
            chunkLen = encryptedChunk.charAt(start);
        }

        encryptedChunk = "";
        n = encryptedChunk.length();
        chunkLen = '\033';
        start = -1;
        if (n > 0) while (true) {
            start++;
            p[t++] = xorDecode(63, toXorChars(encryptedChunk.substring(start, start + chunkLen)));
            if ((start += chunkLen) >= n) {
                break;
            }
            chunkLen = encryptedChunk.charAt(start);
        }

        stringTable = p;
    }

}
