/*
 * Checks which logins are accepted under address block lists, address allow lists and password
 * settings, by changing entries in a shared settings store and seeing whether a login request
 * returns a reference. setUp makes a new helper for each test and uses its context as the settings
 * store. Each login test reads the old values, writes new ones, runs its checks inside try and
 * writes the old values back in finally, so later tests start from the same configuration. Two
 * private helpers send the same request: one requires it to be accepted, the other fails the test
 * if it is accepted.
 */
package seq;

import junit.framework.Assert;

public class IpRestrictionTest extends BaseTestCase {
   /**
    * Keys, addresses, user names and messages, looked up by position; a part's index is its place
    * in the packed text, counting through the first table and then the second.
    */
   private static final String[] strings;
   private TestHelper session;
   private ConfigStore2 settings;

   static {
      // One array holds both tables, and index keeps counting from the first table into the
      // second.
      String[] arr = new String[45];
      int index = 0;
      String chars = "";
      int length = "".length();
      // The first part has no length prefix, so its length is this constant. Later parts take
      // their length from the character at pos, which ++pos then skips. Example: the first part is
      // chars[0,13), pos becomes 13, partLength is read from chars.charAt(13), and the next part
      // starts at 14.
      char partLength = '\r';
      int pos = -1;

      // Two packed tables, decoded with different keys; each part is preceded by its length.
      if (length > 0) outer:
      while(true) {
         // Parts of the first table are decoded with key 80; the inner loop uses key 34 for the
         // second table.
         int key = 80;
         ++pos;
         String part = chars.substring(pos, pos + partLength);
         // Stage -1 means the first table is being read; stage 0 means the second.
         int stage = -1;

         while(true) {
            String value = decodeString(key, decodeChars(part));
            switch(stage) {
            // In the second table each part stays in the inner loop with key 34, and break outer
            // ends decoding after the last part.
            case 0:
               arr[index++] = value;
               if((pos += partLength) < length) {
                  partLength = chars.charAt(pos);
                  break;
               }

               break outer;
            // While the first table still has parts, continue outer starts over with key 80. After
            // its last part the variables point at the second table, and control leaves the switch
            // to the key-34 setup below.
            default:
               arr[index++] = value;
               if((pos += partLength) < length) {
                  partLength = chars.charAt(pos);
                  continue outer;
               }

               chars = "";
               length = "".length();
               partLength = '\u0011';
               pos = -1;
               break;
            }

            key = 34;
            ++pos;
            part = chars.substring(pos, pos + partLength);
            stage = 0;
         }
      }
      strings = arr;
   }

   protected void setUp() {
      this.logOncePerClass(strings[7]);
      this.session = new TestHelper();
      this.settings = this.session.getContext();
   }

   public void testBlockedIPAddressRestriction() {
      this.reportError(strings[21]);
      // An empty list is the default, so finally has something to write back even when the key was
      // never set.
      PairList oldBlocked = this.settings.getStringArray(strings[12], new PairList());
      boolean oldBlockEnabled = this.settings.getBoolean(strings[31], true);
      String[] newBlocked = new String[]{strings[28], strings[34]};
      PairList newBlockedList = new PairList(newBlocked);
      this.settings.setStringArray(strings[12], newBlockedList);
      this.settings.setBoolean(strings[31], true);

      try {
         // With the two addresses blocked and blocking on, this login must be refused and the next
         // one must be accepted.
         this.logoutIfLoggedIn(strings[30], "");
         this.assertLoginSucceeds(strings[39], "");
      } finally {
         this.settings.setStringArray(strings[12], oldBlocked);
         this.settings.setBoolean(strings[31], oldBlockEnabled);
      }

   }

   public void testAllowOnlyCertainIPAddresses() {
      this.reportError(strings[22]);
      PairList defaultVal = new PairList();
      PairList oldAllowed = this.settings.getStringArray(strings[27], defaultVal);
      PairList oldBlocked = this.settings.getStringArray(strings[12], defaultVal);
      boolean oldBlockEnabled = this.settings.getBoolean(strings[31], true);
      String[] newAllowed = new String[]{strings[28], strings[34]};
      PairList newAllowedList = new PairList(newAllowed);
      this.settings.setStringArray(strings[27], newAllowedList);
      // The block list is emptied and blocking is turned off, so only the allow list can decide
      // these two logins.
      this.settings.setStringArray(strings[12], defaultVal);
      this.settings.setBoolean(strings[31], false);

      try {
         this.assertLoginSucceeds(strings[30], "");
         this.logoutIfLoggedIn(strings[33], "");
      } finally {
         this.settings.setStringArray(strings[27], oldAllowed);
         this.settings.setStringArray(strings[12], oldBlocked);
         this.settings.setBoolean(strings[31], oldBlockEnabled);
      }

   }

   public void testIPOnBlockedAndAllowList() {
      this.reportError(strings[19]);
      PairList defaultVal = new PairList();
      PairList oldAllowed = this.settings.getStringArray(strings[27], defaultVal);
      PairList oldBlocked = this.settings.getStringArray(strings[12], defaultVal);
      boolean oldBlockEnabled = this.settings.getBoolean(strings[31], true);
      String[] allowedIps = new String[]{strings[28], strings[34]};
      PairList newAllowed = new PairList(allowedIps);
      String[] blockedIps = new String[]{strings[30], strings[33]};
      PairList newBlocked = new PairList(blockedIps);
      this.settings.setStringArray(strings[27], newAllowed);
      this.settings.setStringArray(strings[12], newBlocked);
      // Both lists are filled and blocking is off; the first login below must be refused and the
      // second accepted.
      this.settings.setBoolean(strings[31], false);

      try {
         this.logoutIfLoggedIn(strings[24], "");
         this.assertLoginSucceeds(strings[8], "");
      } finally {
         this.settings.setStringArray(strings[27], oldAllowed);
         this.settings.setStringArray(strings[12], oldBlocked);
         this.settings.setBoolean(strings[31], oldBlockEnabled);
      }

   }

   public void testIPAddressRangeChecking() {
      // The checker is built from two entries. Six inputs must match, including both entries
      // themselves, and the fourteen inputs below must not.
      String[] addresses = new String[]{strings[13], strings[18]};
      PairList checker = new PairList(addresses);
      Assert.assertTrue(strings[40], checker.matches(strings[13]));
      Assert.assertTrue(strings[40], checker.matches(strings[0]));
      Assert.assertTrue(strings[40], checker.matches(strings[14]));
      Assert.assertTrue(strings[40], checker.matches(strings[32]));
      Assert.assertTrue(strings[40], checker.matches(strings[1]));
      int j = Clock.getState();
      Assert.assertTrue(strings[40], checker.matches(strings[18]));
      Assert.assertTrue(strings[42], !checker.matches(strings[36]));
      Assert.assertTrue(strings[42], !checker.matches(strings[17]));
      Assert.assertTrue(strings[42], !checker.matches(strings[25]));
      Assert.assertTrue(strings[42], !checker.matches(strings[16]));
      Assert.assertTrue(strings[42], !checker.matches(strings[10]));
      Assert.assertTrue(strings[42], !checker.matches(strings[23]));
      Assert.assertTrue(strings[42], !checker.matches(strings[35]));
      Assert.assertTrue(strings[42], !checker.matches(strings[20]));
      Assert.assertTrue(strings[42], !checker.matches(strings[30]));
      Assert.assertTrue(strings[42], !checker.matches(strings[33]));
      Assert.assertTrue(strings[42], !checker.matches(strings[5]));
      Assert.assertTrue(strings[42], !checker.matches(strings[29]));
      Assert.assertTrue(strings[42], !checker.matches(strings[9]));
      Assert.assertTrue(strings[42], !checker.matches(strings[37]));
      if(j == 0) {
         MenuAction.setActions(new MenuAction[2]);
      }

   }

   public void testEmptyRegularPassword() {
      this.reportError(strings[6]);
      String oldPassword = this.settings.getString(strings[44], "");
      // With the stored password empty, a login with an empty password and a login with strings[2]
      // must both be accepted.
      this.settings.setString(strings[44], "");

      try {
         this.assertLoginSucceeds(strings[15], "");
         this.assertLoginSucceeds(strings[15], strings[2]);
      } finally {
         this.settings.setString(strings[44], oldPassword);
      }

   }

   public void testRegularPassword() {
      this.reportError(strings[11]);
      String oldPassword = this.settings.getString(strings[44], "");
      // After strings[2] is stored with putEncrypted, an empty password and strings[41] must be
      // refused, and strings[2] must be accepted.
      this.settings.putEncrypted(strings[44], strings[2]);

      try {
         this.logoutIfLoggedIn(strings[15], "");
         this.assertLoginSucceeds(strings[15], strings[2]);
         this.logoutIfLoggedIn(strings[15], strings[41]);
      } finally {
         this.settings.putEncrypted(strings[44], oldPassword);
      }

   }

   private void assertLoginSucceeds(String username, String password) {
      // A response counts as accepted only when isRefMode is true. The reference it returns is
      // passed to deleteItem before the method returns.
      SourceLocator response = this.session.sendRequestWithArgs(strings[43], 76798, 787L, username, password);
      Assert.assertTrue(strings[3] + password + strings[4] + username + strings[26], response.isRefMode());
      TimedRecord tokenId = response.getRef();
      this.session.deleteItem(tokenId);
   }

   private void logoutIfLoggedIn(String username, String password) {
      SourceLocator response = this.session.sendRequestWithArgs(strings[43], 76798, 787L, username, password);
      // The same request as assertLoginSucceeds, with the opposite expectation. The reference is
      // deleted before fail is called, so it is released even though the test fails.
      if(response.isRefMode()) {
         TimedRecord tokenId = response.getRef();
         this.session.deleteItem(tokenId);
         this.session.fail(strings[38] + password + strings[4] + username + strings[26]);
      }
   }

   /**
    * Only a one-character part gets an extra xor with 34 before decodeString; longer parts are
    * returned unchanged.
    */
   private static char[] decodeChars(String value) {
      char[] array = value.toCharArray();
      if(array.length < 2) {
         array[0] = (char)(array[0] ^ 34);
      }

      return array;
   }

   /**
    * Each char is xored with key ^ mask, where mask is chosen by position modulo 7. Example: i = 8
    * gives 8 % 7 = 1, so mask is 67, and with key 80 the char is xored with 80 ^ 67 = 19. Applying
    * xor twice with the same value gives back the original, and the result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 5;
            break;
         case 1:
            mask = 67;
            break;
         case 2:
            mask = 84;
            break;
         case 3:
            mask = 14;
            break;
         case 4:
            mask = 1;
            break;
         case 5:
            mask = 111;
            break;
         default:
            mask = 34;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }
}
