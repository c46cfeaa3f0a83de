/*
 * Abstract holder of string settings in a hash map; subclasses can compare and hash instances by
 * map contents through sameValues and valueHash.
 */
package seq;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class SettingsMap {
   private final Map<String, String> values = new HashMap<>();

   public String getValue(String key) {
      return values.get(key);
   }

   public void putValue(String key, String value) {
      int[] state = CloneException.getFlags();
      if (value == null) {
         values.remove(key);
         if (state == null) {
            return;
         }
      }
      values.put(key, value);
   }

   public Set<Map.Entry<String, String>> entries() {
      return values.entrySet();
   }

   protected boolean sameValues(SettingsMap other) {
      // Map.equals compares entries, so two maps with the same key/value pairs match regardless of
      // insertion order.
      return values.equals(other.values);
   }

   protected int valueHash() {
      return values != null ? values.hashCode() : 0;
   }
}
