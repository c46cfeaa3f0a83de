package seq;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * holds unique names for items
 */
class UniqueNameRow {
   String baseName;
   String uniqueName;

   private static final String[] strings;

   static {
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u000e';
      int offset = -1;
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(91, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\t';
      offset = -1;
      if (packedLength > 0) while (true) {
         offset++;
         decoded[count++] = decode(88, toChars(packed.substring(offset, offset + chunkLength)));
         if ((offset += chunkLength) >= packedLength) break;
         chunkLength = packed.charAt(offset);
      }
      strings = decoded;
   }

   UniqueNameRow(ResultSet rs) throws SQLException {
      baseName = rs.getString(strings[2]);
      String uniqueName = rs.getString(strings[3]);
      int num = rs.getInt(ColumnLookup.columnFor(rs, strings[6], 7));
      if (num > 0) {
         uniqueName += "" + num;
         int num2 = rs.getInt(ColumnLookup.columnFor(rs, strings[0], 9));
         if (num2 > 0) uniqueName += strings[1] + num2;
         uniqueName += "";
      }
      if (rs.getInt(strings[4]) == 0)
         uniqueName += strings[5];

      this.uniqueName = uniqueName;
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 2;
      }
      return chars;
   }

   private static String decode(int seed, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 31;
               break;
            case 1:
               key = 42;
               break;
            case 2:
               key = 70;
               break;
            case 3:
               key = 80;
               break;
            case 4:
               key = 30;
               break;
            case 5:
               key = 7;
               break;
            default:
               key = 2;
               break;
         }
         chars[i] = (char) (chars[i] ^ (seed ^ key));
      }
      return new String(chars).intern();
   }

}
