/*
 * Keeps one shared instance that reports whether a timestamp lies within a given number of
 * milliseconds of the current clock, and holds three text entries copied from a table that the
 * static initializer fills once. The table is built by unpack, which cuts a packed source into
 * length-prefixed segments and passes each through prepareKey and decode. The constructor reads
 * that table, and class initialization runs the static block before any instance exists, so the
 * entries are in place by then.
 */
package seq;

/**
* Singleton that checks whether a timestamp lies within a given span of the
* current time.
*/

public class ExpiryChecker
   {
   private static ExpiryChecker instance;

   private final long ttlMillis = 7200000l;  // Two hours
   private final int retryLimit = 5;
   private final String prefix = "";
   private final String firstKey;
   private final String secondKey;
   private final String thirdKey;

   /**
    * The table order differs from the field order: secondKey takes entry 2 and thirdKey takes
    * entry 1.
    */
   private ExpiryChecker()
      {
      firstKey = strings [0];
      secondKey = strings [2];
      thirdKey = strings [1];
      }

   /**
    * The instance is created on the first call, and every later call returns that same object.
    */
   public static ExpiryChecker getInstance()
      {
      if (instance == null)
         instance = new ExpiryChecker();
      return instance;
      }

   public boolean isWithin (long current, long tdiffMillis)
      {
      long now = System.currentTimeMillis();
      boolean result = true;
      // The absolute difference makes a future timestamp count the same as a past one, and a
      // difference equal to the span still counts as within. For example, now 10000, current 7000
      // and span 3000 give 3000, which is not greater, so the result is true. A negative span
      // always gives false.
      if (Math.abs (now - current) > tdiffMillis)
         result = false;
      DurationUtil.getUnitNames();
      if (MenuAction.getActions() == null)
          DurationUtil.setUnitNames (new String[4]);
      return result;        
      }

  private static final String strings [];

  static
    {
    String[] decoded = new String [3];
    unpack ("", (char) 20, 88, decoded, 0);
    strings = decoded;
    }

    /**
    * Splits a packed source into length-prefixed segments, decodes each one
    * with the key and stores them from position count on.  Returns the next
    * free position.
    */
    private static int unpack (String source, char firstLength, int key,
          String[] target, int count)
       {
       int length = source.length();
       char segment = firstLength;
       int pos = -1;
       if (length > 0) do
          {
          // pos starts at -1, so the first increment lands on index 0. For each later segment the
          // increment steps past the length char just read.
          pos++;
          target [count++] = decode (key,
             prepareKey (source.substring (pos, pos + segment)));
          pos += segment;
          if (pos < length)
             segment = source.charAt (pos);
          }
       while (pos < length);
       return count;
       }

    private static char[] prepareKey (String s) 
       {
       char[] result = s.toCharArray();
       // A one-char segment has its char flipped with a fixed mask, and longer segments are left
       // unchanged.
       if (result.length < 2)
          result [0] ^= 0x5a;
       return result;
       }  
       
    private static String decode (int key, char[] data)
       {
       char[] shift = new char[] {0x60, 0x36, 0x7a, 0x6a, 0x30, 0x12, 0x5a}; 
       // Each char is XORed with the key combined with a table entry picked by index modulo the
       // table length, so index 7 reuses entry 0.
       for (int i = 0; i < data.length; i++)
          data[i] = (char) (data[i] ^ (key ^ shift[i % shift.length]));
       return new String (data).intern();
       }
   }
