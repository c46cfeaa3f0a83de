/*
 * Checks that DeviceDiscovery locates a server: the test builds a fresh DeviceDiscovery, runs
 * discover and asserts isFound. Both the log text and the failure text come from the messages
 * table, which the static initializer fills when the class loads, before any test method runs.
 */
package seq;

import junit.framework.Assert;

public class ServerLocationTest extends BaseTestCase {
   private static final String[] messages;
   
   protected void setUp() {
      // Runs before every test and passes the first message to logOncePerClass.
      logOncePerClass(messages[0]);
   }
   
   public void testAutomaticServerLocation() {
      DeviceDiscovery fileTransfer = new DeviceDiscovery();
      fileTransfer.discover();
      // messages[1] is the failure text reported if discovery finds nothing.
      Assert.assertTrue(messages[1], fileTransfer.isFound());
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 25;
      return chars;
   }

   /**
    * Applies the same in-place XOR scheme by index mod 7, using this class's own seven keys.
    */
   private static String decodeString4(int magic, char[] cdata) {
      for (int index = 0, len = cdata.length; index < len; index++) {      
         switch (index % 7) {
         case 0:
            cdata[index] ^= magic ^ 58;
            break;
         
         case 1:
            cdata[index] ^= magic ^ 93;
            break;
         
         case 2:
            cdata[index] ^= magic ^ 82;
            break;
         
         case 3:
            cdata[index] ^= magic ^ 51;
            break;
         
         case 4:
            cdata[index] ^= magic ^ 70;
            break;
         
         case 5:
            cdata[index] ^= magic ^ 51;
            break;
         
         case 6:
            cdata[index] ^= magic ^ 25;
            break;
         }
      }
      return new String(cdata).intern();
   }

   static{
      String[] buffer = new String[2];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0013';
      int offset = -1;
      // Unpacks everything in a single pass with magic 97. The first chunk is 19 chars long, and
      // each later length is read from the char that follows the previous chunk.
      if (length > 0) while (true) {
         offset++;
         String decoded = decodeString4(97, toXorChars(encoded.substring(offset, offset + chunkLength)));
         buffer[count++] = decoded;
         if ((offset += chunkLength) >= length)
            break;
         chunkLength = encoded.charAt(offset);
      }
      messages = buffer;
   }
}
