/*
 * A test case whose setUp logs a label once per class and stores the shared AppDriver instance;
 * its single test is empty, so a run passes whenever setUp finishes without throwing.
 */
package seq;

import seq.app.AppDriver;

public class PlaceholderTest
  extends BaseTestCase
{
    /**
     * Computed once at class load by running the input through toMaskedChars and then unmask.
     */
    private static final String baseName = unmask(116,toMaskedChars(""));
    private AppDriver app;
    
    protected void setUp ()
    {
        logOncePerClass(baseName);
        // The cast means setUp throws ClassCastException if getInstance returns something other
        // than an AppDriver.
        this.app = (AppDriver) AppDriver.getInstance();
    }
    
    public void testPlaceholder ()
    {
    }
    
    private static char[] toMaskedChars (String s)
    {
        char[] arr = s.toCharArray();
        // Only a one-character array is changed here; empty or longer input comes back as it was.
        if (arr.length == 1) {
            arr[0] ^= 0x56;
        }
        return arr;
    }
    
    // XORs every character with the key and a repeating seven-step pattern
    private static String unmask (int abcde, char[] xyz)
    {
        char c;
        
        int bignum = xyz.length;
        for (int i = 0;i < bignum;i++) {
            switch (i % 7) {
              case 0: {
                  c = '=';
                  break;
              }
              case 1: {
                  c = 'A';
                  break;
              }
              case 2: {
                  c = 'p';
                  break;
              }
              case 3: {
                  c = 'r';
                  break;
              }
              case 4: {
                  c = 'i';
                  break;
              }
              case 5: {
                  c = '&';
                  break;
              }
              default : {
                  c = 'V';
                  break;
              }
            }
          // The pattern character is picked by i % 7, so index 8 reuses the case 1 value.
          c = (char)(xyz[i] ^ (abcde ^ c));
          xyz[i] = c;
        }
        return new String(xyz).intern();
    }
    
}
