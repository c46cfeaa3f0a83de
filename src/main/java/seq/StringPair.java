package seq;

/**
 * A range of IPv4 addresses given by its first and last address (the last one
 * may be empty for a single address; a '*' part stands for any value).
 */
public class StringPair {
   private final String[] values;

   public StringPair(String[] values) {
      this.values = values;
   }

   public String[] getValues() {
      return values;
   }

   /** Whether the address lies in the range. */
   public boolean matches(String address) {
      String first = values[0] == null ? "" : values[0].trim();
      String last = values[1] == null ? "" : values[1].trim();
      if (last.length() == 0)
         last = first;
      long value = parse(address == null ? "" : address.trim(), false);
      long low = parse(first, false);
      long high = parse(last, true);
      if (value < 0 || low < 0 || high < 0)
         return first.equalsIgnoreCase(address) || last.equalsIgnoreCase(address);
      return low <= value && value <= high;
   }

   /** The address as a number, '*' parts taken as 0 or 255; -1 if it is not an address. */
   private static long parse(String address, boolean upper) {
      String[] parts = address.split("\\.", -1);
      if (parts.length != 4)
         return -1;
      long value = 0;
      for (int i = 0; i < 4; i++) {
         int part;
         if (parts[i].equals("*")) {
            part = upper ? 255 : 0;
         } else {
            try {
               part = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
               return -1;
            }
            if (part < 0 || part > 255)
               return -1;
         }
         value = value << 8 | part;
      }
      return value;
   }
}
