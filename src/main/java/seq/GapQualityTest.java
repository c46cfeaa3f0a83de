/*
 * Tests AttenuationUtil.averageLevel by passing it pairs of neighbouring qualities and comparing
 * the byte it returns with an expected value. Each outcome is reported through the shared
 * AppDriver. Message texts come from a static table built once at class load by decode and
 * toChars. setUp must run before any check, because checkGapQuality reports through app.
 */
package seq;

import seq.app.AppDriver;
import seq.utilities.AttenuationUtil;

public class GapQualityTest extends BaseTestCase {
   private AppDriver app;

   /**
    * Filled by the static block. The tests index it directly, so its 13 slots must keep their
    * order.
    */
   private static final String[] strings;

   static {
      // Unpacks two blocks into one array. Each block starts with a given chunk length, and after
      // each chunk the next char gives the length of the following chunk, until the block ends.
      // The second block keeps filling from where the first stopped.
      String[] decoded = new String[13];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u001a';
      int offset = -1;
      // The length check skips a block with no data. offset starts at -1 so the first increment
      // lands on index 0; later increments step past the length char.
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(8, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u001c';
      offset = -1;
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(78, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      strings = decoded;
   }

   protected void setUp() {
      // Logs the message only once for the whole class, even though setUp runs before every test.
      super.logOncePerClass(strings[6]);
      app = (AppDriver)AppDriver.getInstance();
   }

   public void testGapQualityWithoutEdits() {
      reportError(strings[0]);
      String bugName = strings[8];
      // With no edits, the expected value is the integer mean rounded down: 10 and 20 give 15, and
      // 16 and 17 give 16.
      checkGapQuality(10, 20, 15, bugName);
      checkGapQuality(30, 20, 25, bugName);
      checkGapQuality(12, 12, 12, bugName);
      checkGapQuality(16, 17, 16, bugName);
   }

   public void testGapQualityWithHQEdits() {
      reportError(strings[5]);
      String bugName = strings[12];
      checkGapQuality(99, 20, 25, bugName);
      checkGapQuality(34, 99, 32, bugName);
      checkGapQuality(99, 99, 30, bugName);
   }

   public void testGapQualityWithLQEdits() {
      reportError(strings[3]);
      String bugName = strings[2];
      checkGapQuality(98, 20, 15, bugName);
      checkGapQuality(24, 98, 17, bugName);
      checkGapQuality(98, 98, 10, bugName);
   }


   public void testGapQualityWithMixedEdits() {
      reportError(strings[9]);
      String bugName = strings[1];
      checkGapQuality(98, 99, 20, bugName);
      checkGapQuality(99, 98, 20, bugName);
   }

   //compares the gap quality computed from the two neighbouring qualities with the expected one
   private void checkGapQuality(int qualLeft, int qualRight, int qualAfterUpdate, String bugName) {
      boolean bContinue = isInteractive();
      // Both qualities are narrowed to byte. Every value the tests pass is below 128, so none
      // changes sign.
      byte gapQuality = AttenuationUtil.averageLevel((byte)qualLeft, (byte)qualRight);
      if (qualAfterUpdate == gapQuality) {
         app.reportSuccess(strings[11] + bugName + strings[4]);
         if (!bContinue) {
            return;
         }
      }
      // The failure message carries both the expected and the computed quality, so a mismatch can
      // be read from the report alone.
      app.reportFailure(strings[11] + bugName + strings[7] + qualAfterUpdate
            + strings[10] + gapQuality
      );
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x73;
      }
      return chars;
   }

   /**
    * Each char is XORed with seed ^ key, where the key cycles through seven values by position.
    * With seed 8, the first char uses 8 ^ 19 = 27. The result is interned.
    */
   private static String decode(int seed, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 19;
               break;
            case 1:
               key = 114;
               break;
            case 2:
               key = 36;
               break;
            case 3:
               key = 112;
               break;
            case 4:
               key = 102;
               break;
            case 5:
               key = 86;
               break;
            default:
               key = 115;
               break;
         }
         chars[i] = (char) (chars[i] ^ (seed ^ key));
      }
      return new String(chars).intern();
   }
}
