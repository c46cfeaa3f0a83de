package seq;

public class ErrorCodes {

   private static final String[] messages;

   // Each packed string holds length-prefixed parts; the first part's length is given separately.
   static {
      String[] values = new String[17];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char partLength = '\u0005';
      int pos = -1;
      if (length > 0) while (true) {
         pos++;
         values[count++] = decode(68, toFixedChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      packed = "";
      length = packed.length();
      partLength = '\u0005';
      pos = -1;
      if (length > 0) while (true) {
         pos++;
         values[count++] = decode(91, toFixedChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      messages = values;
   }


   public static boolean isRetryable(int errorCode) {
      boolean ret;
      switch (errorCode) {
         case 2000:
            ret = true;
            break;
         case 23001:
            ret = true;
            break;
         case 23002:
            ret = true;
            break;
         case 23003:
            ret = true;
            break;
         case 42000:
            ret = true;
            break;
         case 42001:
            ret = true;
            break;
         case 42101:
            ret = true;
            break;
         case 42102:
            ret = true;
            break;
         case 50200:
            ret = true;
            break;
         case 90005:
            ret = true;
            break;
         case 90006:
            ret = true;
            break;
         case 90021:
            ret = true;
            break;
         case 90039:
            ret = true;
            break;
         default:
            ret = false;
      }
      return ret;
   }


   public static String messageFor(int errorCode) {
      String ret;
      switch (errorCode) {
         case 2000:
            ret = messages[5];
            break;
         case 7001:
            ret = messages[1];
            break;
         case 8000:
            ret = messages[14];
            break;
         case 8004:
            ret = messages[9];
            break;
         case 21002:

            ret = messages[7];
            break;
         case 42000:
            ret = messages[10];
            break;
         case 42001:
            ret = messages[2];
            break;
         case 42101:
            ret = messages[13];
            break;
         case 42102:
            ret = messages[8];
            break;
         case 42111:
            ret = messages[0];
            break;
         case 42112:
            ret = messages[15];
            break;
         case 42121:
            ret = messages[12];
            break;
         case 42122:
            ret = messages[16];
            break;
         case 50000:
            ret = messages[3];
            break;
         case 50004:
            ret = messages[6];
            break;
         case 50100:
            ret = messages[11];
            break;
         case 50200:
            ret = messages[4];
            break;
         default:
            ret = "" + errorCode;
      }
      return ret;
   }

   private static char[] toFixedChars(String str) {
      char chars[] = str.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 97;
      }
      return chars;
   }

   // Reverses the XOR masking applied to stored string constants.
   private static String decode(int key, char string[]) {
      char ret[] = string;
      int mask = key;
      for (int i = 0; i < ret.length; i++) {
         int salt;
         switch (i % 7) {
            case 0:
               salt = 83;
               break;
            case 1:
               salt = 86;
               break;
            case 2:
               salt = 86;
               break;
            case 3:
               salt = 107;
               break;
            case 4:
               salt = 89;
               break;
            case 5:
               salt = 91;
               break;
            default:
               salt = 97;
         }
         ret[i] ^= mask ^ salt;
      }
      return new String(string).intern();
   }

}
