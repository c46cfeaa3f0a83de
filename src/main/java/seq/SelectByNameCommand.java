/*
 * Removes a schema object found by name, but only when it exists, its table type equals one fixed
 * kind and the user passes the right check. The caller sets the name and the ignore-missing flag
 * before calling update. Update commits the owner session first, then does the lookup, the checks,
 * the reset and the removal, in that order.
 */
package seq;

import java.sql.SQLException;

public class SelectByNameCommand extends BaseCommand {
   //~ Instance fields ----------------------------------------------------------------------------

   private String name;
   private boolean ignoreMissing;
   /**
    * Compared with the found object's table type. Because equals is called on this constant, a
    * null table type counts as a mismatch rather than throwing.
    */
   private static final String expectedKind = decode(59, toFixedChars(""));

   //~ Constructors -------------------------------------------------------------------------------

   public SelectByNameCommand(Session2 owner, Schema schema) {
      super(owner, schema);
   }

   //~ Methods ------------------------------------------------------------------------------------

   public void setIgnoreMissing(boolean value) {
      ignoreMissing = value;
   }

   public void setName(String value) {
      name = value;
   }

   @Override
   public int update() throws SQLException {
      // The commit runs before any lookup, so earlier work is committed even when the name is then
      // missing or of the wrong kind.
      owner.commit(true);
      Query item = getSchema().findTable(owner, name);
      // A missing name returns 0 quietly only when ignoreMissing is set. Otherwise it raises the
      // same error, 90037 with the name, as a wrong kind does.
      if (item == null) {
         if (ignoreMissing) {
            return 0;
         }
         throw ErrorFactory.newError(90037, name);
      }
      else if (!expectedKind.equals(item.getTableType())) {
         throw ErrorFactory.newError(90037, name);
      }
      // The right check comes before reset and removal, so a failed check leaves the object
      // untouched.
      owner.getUser().checkRight(item, 15);
      item.reset(owner, true, true);
      owner.getDatabase().removeSchemaObject(owner, item);
      return 0;
   }

   private static char[] toFixedChars(String str) {
      char chars[] = str.toCharArray();
      // Only a one-character array gets this extra XOR before decode. Empty and longer arrays pass
      // through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 2;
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
               salt = 47;
               break;
            case 1:
               salt = 77;
               break;
            case 2:
               salt = 40;
               break;
            case 3:
               salt = 51;
               break;
            case 4:
               salt = 42;
               break;
            case 5:
               salt = 27;
               break;
            default:
               salt = 2;
         }
         ret[i] ^= mask ^ salt;
      }
      return new String(string).intern();
   }

}
