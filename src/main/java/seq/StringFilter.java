/*
 * Singleton that keeps, in order, only the entries its NamedItemList base accepts through
 * containsName. Null or empty input is returned as the same array.
 */
package seq;

import java.util.ArrayList;

public class StringFilter extends NamedItemList {
   private static StringFilter INSTANCE = new StringFilter();

   private StringFilter() {
   }

   public static StringFilter getInstance() {
      return INSTANCE;
   }

   public String[] filterStrings(String[] strings) {
      int[] flags = EditorSettings.getSharedValues();
      if (strings != null && strings.length != 0) {
         ArrayList list = new ArrayList(strings.length);
         String[] source = strings;
         int length = strings.length;
         int size = -1;

         for(int index = 0; index < length; ++index) {
            String value = source[index];
            boolean contained = this.containsName(value);
            // With non-null shared editor values, size is set to 1 or 0 from the first entry
            // alone, and the loop ends before that entry is added.
            if (flags != null) {
               size = contained ? 1 : 0;
               break;
            }

            if (contained) {
               list.add(value);
            }
         }

         // size is still -1 only when the loop ran to the end, so the list length is used.
         if (size < 0) {
            size = list.size();
         }
         String[] result = new String[size];
         return (String[])list.toArray(result);
      } else {
         return strings;
      }
   }
}
