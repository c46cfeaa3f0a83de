package seq;

public class DecodedStrings {
   public static final String suffix;
   public static final String header;
   private static final String[] strings;

   static {
      String[] arr = new String[4];
      int index = 0;
      String chars = "";
      int length = "".length();
      char partLength = '\n';
      int pos = -1;

      // Each encoded part is preceded by a character holding its length.
      if (length > 0) while(true) {
         ++pos;
         String value = decodeString(33, decodeChars(chars.substring(pos, pos + partLength)));
         arr[index++] = value;
         if((pos += partLength) >= length) {
            break;
         }

         partLength = chars.charAt(pos);
      }

      String chars2 = "";
      int length2 = "".length();
      char partLength2 = '\u0007';
      int pos2 = -1;

      if (length2 > 0) while(true) {
         ++pos2;
         String value = decodeString(63, decodeChars(chars2.substring(pos2, pos2 + partLength2)));
         arr[index++] = value;
         if((pos2 += partLength2) >= length2) {
            break;
         }

         partLength2 = chars2.charAt(pos2);
      }

      strings = arr;
      suffix = null;
      header = (strings[1] == null ? null : strings[1].substring(0, 15)) + "\n";
   }

   public static String getTag() {
      String tag = strings[2];
      if(suffix != null) {
         tag = tag + "" + suffix;
      }

      return tag;
   }

   public static String getFullTag() {
      return getTag() + strings[3] + strings[0] + "";
   }

   private static char[] decodeChars(String value) {
      char[] array = value.toCharArray();
      if(array.length < 2) {
         array[0] = (char)(array[0] ^ 28);
      }

      return array;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 41;
            break;
         case 1:
            mask = 2;
            break;
         case 2:
            mask = 116;
            break;
         case 3:
            mask = 104;
            break;
         case 4:
            mask = 49;
            break;
         case 5:
            mask = 71;
            break;
         default:
            mask = 28;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }
}
