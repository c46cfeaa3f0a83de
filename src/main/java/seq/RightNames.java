package seq;

/**
 * The names of the rights of a rights mask (1 select, 2 insert, 4 update, 8 delete), as the privilege tables list them.
 */
final class RightNames {
   private static final int[] MASKS = { 1, 2, 4, 8 };
   private static final String[] NAMES = { "SELECT", "INSERT", "UPDATE", "DELETE" };

   private RightNames() {
   }

   static String[] forMask(int mask) {
      int n = 0;
      for (int i = 0; i < MASKS.length; i++) {
         if ((mask & MASKS[i]) != 0) {
            n++;
         }
      }
      String[] names = new String[n];
      n = 0;
      for (int i = 0; i < MASKS.length; i++) {
         if ((mask & MASKS[i]) != 0) {
            names[n++] = NAMES[i];
         }
      }
      return names;
   }
}
