/*
 * Records the outcome of one transaction and passes it on to either a Session or a Journal. When a
 * Session was given, setState calls its finish with true for state 1 and false for state 2;
 * otherwise it calls the Journal's record with the same flag plus the depth. The state starts at 0
 * and changes only after that call returns. describeState maps the state to a string from the
 * class's string table.
 */
package seq;

import java.sql.SQLException;

public class TransactionState {
   /**
    * When this is null, setState goes to the journal instead.
    */
   private final Session store;
   private final Journal journal;
   private final int partition;
   private final int slot;
   private final String label;
   private final int depth;
   /**
    * 0 until setState succeeds; describeState accepts only 0, 1 or 2.
    */
   private int state;
   private static final String[] STRINGS;

   // Decodes the class's string table.
   static {
      String[] strings = new String[4];
      int count = 0;
      String packed = "";
      int length = "".length();
      char partLength = '\b';
      int pos = -1;
      if (length > 0) while (true) {
         pos++;
         // Each part is read as partLength characters, and the character right after it gives the
         // next part's length; the first length is set above.
         strings[count++] = decode(74, toChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      // The second run uses a different key, 88, and keeps count running, so its strings follow
      // those of the first run in the table.
      packed = "";
      length = "".length();
      partLength = '\b';
      pos = -1;
      if (length > 0) while (true) {
         pos++;
         strings[count++] = decode(88, toChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      STRINGS = strings;
   }

   public TransactionState(Session store, Journal journal, int partition, int slot, String label, int depth) {
      this.store = store;
      this.journal = journal;
      this.partition = partition;
      this.slot = slot;
      this.label = label;
      this.depth = depth;
      this.state = 0;
   }

   public void setState(int state) throws SQLException {
      try {
      switch(state) {
         case 1:
            if (this.store != null) {
               this.store.finish(this.partition, this.slot, true);
            } else {
               // The journal takes slot before partition and also gets the depth, unlike the
               // store's finish call.
               this.journal.record(true, this.slot, this.partition, this.depth);
            }
            break;
         case 2:
            if (this.store != null) {
               this.store.finish(this.partition, this.slot, false);
            } else {
               this.journal.record(false, this.slot, this.partition, this.depth);
            }
            break;
         default:
            ErrorFactory.internalError(STRINGS[1] + state);
      }

      // This is reached only if the finish or record call did not throw, so a failed call leaves
      // the previous state.
      this.state = state;
      } catch (SQLException e) {
   // wrapError returns the exception it is given.
   throw wrapError(e) ;
}
   }

   public String describeState() {
      String stateText;
      switch(this.state) {
         case 0:
            stateText = STRINGS[2];
            break;
         case 1:
            stateText = STRINGS[3];
            break;
         case 2:
            stateText = STRINGS[0];
            break;
         default:
            // An unknown state throws the exception built from the table string followed by the
            // state number.
            throw ErrorFactory.internalError(STRINGS[1] + this.state);
      }

      return stateText;
   }

   public String getLabel() {
      return this.label;
   }

   private static SQLException wrapError(SQLException e) {
      return e;
   }

   /**
    * Only a one-character input has its character XORed with 0x3e before decode runs.
    */
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         int i = 0;
         chars[i] = (char) (chars[i] ^ 0x3e);
      }
      return chars;
   }

   /**
    * Each character is XORed with n and a key chosen by its position modulo 7, and the result is
    * interned.
    */
   private static String decode(int n, char[] chars) {
      String s;
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
            case 0:
               c ^= 97 ^ n;
               c = (char) c;
               break;
            case 1:
               c ^= 104 ^ n;
               c = (char) c;
               break;
            case 2:
               c ^= 70 ^ n;
               c = (char) c;
               break;
            case 3:
               c ^= 15 ^ n;
               c = (char) c;
               break;
            case 4:
               c ^= 74 ^ n;
               c = (char) c;
               break;
            case 5:
               c ^= 34 ^ n;
               c = (char) c;
               break;
            default:
               c ^= 62 ^ n;
               c = (char) c;
               break;
         }
         chars[i] = c;
      }
      s = new String(chars);
      return s.intern();
   }
}
