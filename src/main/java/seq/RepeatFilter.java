/*
 * Wraps another Element2 and applies it repeatedly to a Cursor4's query string, taking its name
 * from the wrapped element. toString returns a fixed label, and registerOptions adds nothing.
 * isRepeatable answers false when the cursor should stop or the query is empty, and true
 * otherwise. repeat runs the wrapped element's repeat one or more times, then restores the query
 * it started with.
 */
package seq;

import java.util.HashMap;

public class RepeatFilter implements Element2 {
   private final Element2 inner;
   private final boolean stopOnEmpty;
   private static final String label = decodeString(81, decodeChars(""));

   RepeatFilter(Element2 inner, boolean stopOnEmpty) {
      this.inner = inner;
      this.stopOnEmpty = stopOnEmpty;
   }

   @Override
   public String toString() {
      return label;
   }

   public String getName() {
      return this.inner.getName();
   }

   public void registerOptions(HashMap<String, Context3> options) {
   }

   public boolean isRepeatable(Cursor4 cursor) {
      if(cursor.shouldStop()) {
         return false;
      } else if(cursor.getQuery().length() == 0) {
         return false;
      } else {
         // Once the query is non-empty the result is true, whatever the inner element reports. The
         // loop only lets the inner element examine the cursor until it declines or the query
         // becomes empty.
         do {
            if(!this.inner.isRepeatable(cursor)) {
               return true;
            }
         } while(cursor.getQuery().length() != 0);

         return true;
      }
   }

   public void repeat(Cursor4 cursor) {
      if(!cursor.shouldStop()) {
         // The query is saved before the loop so it can be put back afterwards, which leaves the
         // caller's cursor query as it was.
         String query = cursor.getQuery();

         // The inner repeat runs at least once. It runs again only while the inner element is
         // still repeatable and the query string still equals the saved one.
         do {
            this.inner.repeat(cursor);
         } while(this.inner.isRepeatable(cursor) && !query.equals(cursor.getQuery()));

         cursor.setQuery(query);
      }
   }

   /**
    * Only a one-character array is changed, by XOR with 100; any other array is returned
    * unchanged.
    */
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 100);
      }

      return chars;
   }

   /**
    * XORs each character with the key and with one of seven values chosen by its position mod 7,
    * then returns the interned string.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(true) {
         if(length <= index) {
            return (new String(chars)).intern();
         }

         chars[index] = (char)(chars[index] ^ key ^ (index % 7 == 0?69:(index % 7 == 1?127:(index % 7 == 2?65:(index % 7 == 3?31:(index % 7 == 4?10:(index % 7 == 5?26:100)))))));
         ++index;
      }
   }
}
