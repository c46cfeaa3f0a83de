/*
 * Renders a clause as text from two column types and three flags: an '=' and the left type name,
 * the right type name, then keyword suffixes for distinct, ordered and negated, in that order. The
 * keywords come from a three-entry array that the static initializer fills once at class load.
 */
package seq;

public class SqlClause {
   public ColumnType left;
   public ColumnType right;
   public boolean distinct;
   public boolean ordered;
   public boolean negated;
   private static final String[] keywords;

   public String toSql() {
      StringBuilder builder = new StringBuilder();
      String[] filters = FilterDelegate.getFilters();
      if (this.left != null) {
         builder.append('=').append(this.left.getTypeName());
         if (filters == null) {
            builder.append(this.right.getTypeName());
         }
      } else {
         // With left null, right must be non-null, or getTypeName throws NullPointerException. For
         // example, right named R with distinct and negated set gives R + keywords[2] +
         // keywords[1].
         builder.append(this.right.getTypeName());
      }

      if (this.distinct) {
         builder.append(keywords[2]);
      }

      if (this.ordered) {
         builder.append(keywords[0]);
         if (filters != null) {
            return builder.toString();
         }
      }

      if (this.negated) {
         builder.append(keywords[1]);
      }

      return builder.toString();
   }

   /**
    * Only a string shorter than two chars has its first char XORed with 69, and an empty string
    * would fail at chars[0].
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int masked = chars[0] ^ 69;
         chars[0] = (char)masked;
      }

      return chars;
   }

   // Reverses the XOR masking of an embedded string.
   private static String decode(int seed, char[] chars) {
      // Each char is XORed with the seed XOR a mask chosen by position mod 7, in place. Position 3
      // uses mask 4, so with seed 55 the key is 55 ^ 4 = 51.
      int length = chars.length;
      int pos = 0;
      char[] buffer = chars;

      for(int key = seed; length > pos; ++pos) {
         int mask;
         switch(pos % 7) {
         case 0:
            mask = 110;
            break;
         case 1:
            mask = 20;
            break;
         case 2:
            mask = 84;
            break;
         case 3:
            mask = 4;
            break;
         case 4:
            mask = 72;
            break;
         case 5:
            mask = 78;
            break;
         default:
            mask = 69;
         }

         buffer[pos] = (char)(buffer[pos] ^ (key ^ mask));
      }

      return (new String(buffer)).intern();
   }

   static {
      // Chunks follow one another, each after a char that gives its length, starting with a preset
      // length of 12. All three are decoded with seed 55, and the loop runs only when the packed
      // text is non-empty.
      String[] decoded = new String[3];
      int index = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\f';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         String chunk = decode(55, toChars(packed.substring(pos, pos + chunkLength)));
         decoded[index++] = chunk;
         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      keywords = decoded;
   }
}
