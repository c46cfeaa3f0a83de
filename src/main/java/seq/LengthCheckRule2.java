/*
 * Alignment rule that refuses to apply when a length-limited document would overflow. If the
 * item's position lies past its offset and position plus data length exceeds the maximum, a
 * warning is shown and canApply returns false. The shared instance and a two-entry message table
 * are built in the static initializer.
 */
package seq;

public class LengthCheckRule2 extends AlignmentAction2 {

   private static LengthCheckRule2 instance;
   private static final String[] messages;


   public static LengthCheckRule2 getInstance() {
      return instance;
   }

   @Override
   boolean canApply(Sequence2 doc, Sequence me) {
      if(doc.isLengthLimited()) {
         int position = me.getPosition();
         if(me.getOffset() < position) {
            int max = me.getMaxLength();
            // Example: position 90, data length 20 and max 100 give 110 > 100, so the warning
            // shows. When the offset is not below the position, no check is made and true is
            // returned.
            if(position + me.getData().length > max) {
               showWarning(messages[1],
                           messages[0]);
               return false;
            }
         }
      }

      return true;
   }

   public LengthCheckRule2() {
      super(ActionIds.LENGTH_CHECK_RULE, false);
   }

   /**
    * A single-character chunk gets an extra XOR with 43 before decoding; longer arrays are
    * returned as they are.
    */
   private static char[] toCharsPadded(String string) {
      char[] chars = string.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 43;
      }

      return chars;
   }

   /**
    * XORs each char in place with the key and a mask chosen by index modulo 7, then interns the
    * string, so equal messages share one instance.
    */
   private static String decodeString(int key, char[] chars) {
      int len = chars.length;
      char[] decoded = chars;

      for(int i = 0; len > i; ++i) {
         char current = decoded[i];
         int mask;
         switch(i % 7) {
         case 0:
            mask = 55;
            break;
         case 1:
            mask = 14;
            break;
         case 2:
            mask = 45;
            break;
         case 3:
            mask = 65;
            break;
         case 4:
            mask = 117;
            break;
         case 5:
            mask = 67;
            break;
         default:
            mask = 43;
         }

         decoded[i] = (char)(current ^ key ^ mask);
      }

      return (new String(decoded)).intern();
   }

   // Decodes the message table; after each chunk comes the length of the next one.
   static {
      String[] strings = new String[2];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u00c5';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         strings[count++] = decodeString(48, toCharsPadded(encoded.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(pos);
      }

      messages = strings;
      // Assigned last, so the constructor runs only after messages is set.
      instance = new LengthCheckRule2();
   }
}
