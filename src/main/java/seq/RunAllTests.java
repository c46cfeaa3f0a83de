/*
 * Puts ten test classes into one JUnit suite and runs it. runSuite builds the suite and creates
 * the result and the SessionState before the run starts, so the state refers to the same result
 * object that suite.run fills.
 */
package seq;

import junit.framework.TestResult;
import junit.framework.TestSuite;

public class RunAllTests extends TestPaths {
   private static boolean ready = true;
   private static boolean checked = true;
   private static final String suiteName = decodeString(24, decodeChars(""));

   /**
    * JUnit runs the test classes in the order they are added here.
    */
   private TestSuite buildSuite() {
      TestSuite suite = new TestSuite(suiteName);
      suite.addTestSuite(DebugFileTest.class);
      suite.addTestSuite(MainWindowTest.class);
      suite.addTestSuite(KeyRequestTest.class);
      suite.addTestSuite(SerializedKeyTest.class);
      suite.addTestSuite(KeyRenewalTest.class);
      suite.addTestSuite(SettingsTest.class);
      suite.addTestSuite(HistoryLoggingTest.class);
      suite.addTestSuite(CurrentUsersUpdateTest.class);
      suite.addTestSuite(IpRestrictionTest.class);
      suite.addTestSuite(UpgradeServerTest.class);
      return suite;
   }

   SessionState runSuite() {
      TestSuite suite = this.buildSuite();
      TestResult result = new TestResult();
      SessionState state = new SessionState(this, suite, result);
      timestamp = -999L;
      suite.run(result);
      return state;
   }

   private static char[] decodeChars(String value) {
      char[] array = value.toCharArray();
      if(array.length == 1) {
         array[0] = (char)(array[0] ^ 112);
      }

      return array;
   }

   /**
    * Each char is xored with key ^ mask, where mask is chosen by position modulo 7. For the suite
    * name the key is 24: at i = 0, mask 112 gives 24 ^ 112 = 104.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;

      for(int i = 0; i < length; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 112;
            break;
         case 1:
            mask = 56;
            break;
         case 2:
            mask = 100;
            break;
         case 3:
            mask = 7;
            break;
         case 4:
            mask = 33;
            break;
         case 5:
            mask = 23;
            break;
         default:
            mask = 112;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }
}
