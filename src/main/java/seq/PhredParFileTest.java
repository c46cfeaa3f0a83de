/*
 * Checks what DataFile.findFreeName returns when a file already sits at the requested path under
 * the temporary directory. The test makes sure the file exists, logs an error if it cannot, logs
 * the returned name, and deletes the file in a finally block. Paths and messages come from the
 * strings table built by the static initializer through toXorChars and decode.
 */
package seq;

import java.io.File;
import java.io.IOException;

import seq.app.AppDriver;

public class PhredParFileTest
    extends BaseTestCase {
    private AppDriver      app;

    private static final String[] strings;

    
    static {
        // Six entries, filled like the other tables. The first text uses key 11 and starts with
        // length 20, and the second uses key 61 and starts with the length held in the quote
        // character. Later segments each begin after a length character.
        String[] decoded = new String[6];
        int offset = 0;
        String encoded = "";
        int NPPC;
        int SIPUSH;
        int op = -1;
        int n = encoded.length();
        char c = '\u0014';
if (n > 0) main_loop:
        for (;;) {
            SIPUSH = 11;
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
        c = '\"';
        op = -1;
        break;
    case 0:
        decoded[offset++] = tmp;
        op += c; if (op < n) { c = encoded.charAt(op); } else { break main_loop; }
    }
                SIPUSH = 61;
                op++;
                str = encoded.substring(op, op + c);
                NPPC = 0;
            }
        }
        strings = decoded;
    }

/**
 * Set up
 */
    protected void setUp() {
        logOncePerClass(strings[5]);
        app = (AppDriver)AppDriver.getInstance();
    }

/**
 * Tear down
 */
    protected void tearDown() {
    }

    public void testGetUniquePhredParFileName() {
        String root = TestPaths.getTempDir();
        String path = root+strings[3]+strings[1];
        File file = new File(path);

        try {
            // An existing file is reused rather than recreated, and the finally block deletes it
            // either way.
            if(!file.exists()) {
                try {
                    file.createNewFile();
                } catch(IOException ioe) {
                    app.logError(strings[0]+path+""+ioe);
                }
            }
            // Checked again because a caught IOException leaves no file, and the boolean from
            // createNewFile is not used.
            if(!file.exists()) {
                app.logError(strings[2]+path);                    
            }
            String unique = (new DataFile(path)).findFreeName(root);
            app.logInfo(strings[4]+unique);                    
        } finally {
            // Runs even when findFreeName throws.
            app.deleteFile(file);                    
        }
    }
    
    private static char[] toXorChars(String encoded)
    {
        char[] enc = encoded.toCharArray();
        
        // A one-character input gets an extra XOR with 47 on top of the per-position mask in
        // decode.
        if (enc.length < 2)
        {
            enc[0] ^= 47;
        }
        
        return enc;
    }
    
    // XORs every character with the key and a mask chosen by position
    private static String decode(final int key, final char[] array) 
        
    {
        char[] dec = array;
        
        int i = 0;
        int k = key;
        int len = dec.length;
        
        while (len > i)
        {
            int mask = 0;
            
            // Masks repeat every seven positions; with key 11, index 0 is XORed with 94 and 11,
            // and index 7 gets 94 again.
            switch (i % 7)
            {
                case 0:  mask = 94;  break;
                case 1:  mask = 127; break;
                case 2:  mask = 43; break;
                case 3:  mask = 66; break;
                case 4:  mask = 6; break;
                case 5:  mask = 57; break;
                case 6:  mask = 47; break;
            }
            
            dec[i] = (char)(mask ^ (int)dec[i] ^ k);
            i ++;
        }
        
        return new String(dec).intern();
    }
   
}
