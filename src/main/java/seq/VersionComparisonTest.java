/*
 * Checks that Version puts seven version strings from the class's string table into one strict
 * ranking. It asserts every ordered pair, each version against itself included, for isNewerThan,
 * isOlderThan and isSameVersion. From newest to oldest, the ranking the assertions encode is
 * version1, version2, version6, version5, version7, version4, version3. The test reads the
 * interactive flag before its assertions and, when MenuAction reports no actions, sets the flag
 * back from that reading at the end.
 */
package seq;

import junit.framework.Assert;
import seq.utilities.Version;

public class VersionComparisonTest extends BaseTestCase {
    //==================================================================================================================
    // Setup
    //==================================================================================================================

    protected void setUp() {
        // The message text comes from slot 3 of the string table.
        logOncePerClass( strings[ 3 ] );
    }

    //==================================================================================================================
    // Tests
    //==================================================================================================================

    public void testVersionParsing() {
        // Reports the text in slot 1 before any Version is built.
        reportError( strings[ 1 ] );

        // The slots are not taken in order: version1 to version7 come from slots 6, 8, 7, 5, 0, 4
        // and 2. The ranks named below refer to these variables, not to slots.
        Version version1 = new Version( strings[ 6 ] );
        Version version2 = new Version( strings[ 8 ] );
        Version version3 = new Version( strings[ 7 ] );
        Version version4 = new Version( strings[ 5 ] );
        Version version5 = new Version( strings[ 0 ] );
        Version version6 = new Version( strings[ 4 ] );
        Version version7 = new Version( strings[ 2 ] );

        // version1 ranks first: it is newer than each of the other six and, like every version
        // here, not newer than itself.
        Assert.assertFalse( version1.isNewerThan( version1 ) );
        Assert.assertTrue( version1.isNewerThan( version2 ) );
        // The interactive flag is read here, before most of the assertions, and copied into
        // wasNotInteractive for the restore at the end.
        boolean notInteractive = BaseTestCase.isNotInteractive();
        Assert.assertTrue( version1.isNewerThan( version3 ) );
        Assert.assertTrue( version1.isNewerThan( version4 ) );
        boolean wasNotInteractive = notInteractive;
        Assert.assertTrue( version1.isNewerThan( version5 ) );
        Assert.assertTrue( version1.isNewerThan( version6 ) );
        Assert.assertTrue( version1.isNewerThan( version7 ) );

        // version2 ranks second; only version1 beats it.
        Assert.assertFalse( version2.isNewerThan( version1 ) );
        Assert.assertFalse( version2.isNewerThan( version2 ) );
        Assert.assertTrue( version2.isNewerThan( version3 ) );
        Assert.assertTrue( version2.isNewerThan( version4 ) );
        Assert.assertTrue( version2.isNewerThan( version5 ) );
        Assert.assertTrue( version2.isNewerThan( version6 ) );
        Assert.assertTrue( version2.isNewerThan( version7 ) );

        // version3 ranks last, so every isNewerThan call on it is false.
        Assert.assertFalse( version3.isNewerThan( version1 ) );
        Assert.assertFalse( version3.isNewerThan( version2 ) );
        Assert.assertFalse( version3.isNewerThan( version3 ) );
        Assert.assertFalse( version3.isNewerThan( version4 ) );
        Assert.assertFalse( version3.isNewerThan( version5 ) );
        Assert.assertFalse( version3.isNewerThan( version6 ) );
        Assert.assertFalse( version3.isNewerThan( version7 ) );

        // version4 ranks sixth, newer than version3 only.
        Assert.assertFalse( version4.isNewerThan( version1 ) );
        Assert.assertFalse( version4.isNewerThan( version2 ) );
        Assert.assertTrue( version4.isNewerThan( version3 ) );
        Assert.assertFalse( version4.isNewerThan( version4 ) );
        Assert.assertFalse( version4.isNewerThan( version5 ) );
        Assert.assertFalse( version4.isNewerThan( version6 ) );
        Assert.assertFalse( version4.isNewerThan( version7 ) );

        // version5 ranks fourth, newer than version7, version4 and version3.
        Assert.assertFalse( version5.isNewerThan( version1 ) );
        Assert.assertFalse( version5.isNewerThan( version2 ) );
        Assert.assertTrue( version5.isNewerThan( version3 ) );
        Assert.assertTrue( version5.isNewerThan( version4 ) );
        Assert.assertFalse( version5.isNewerThan( version5 ) );
        Assert.assertFalse( version5.isNewerThan( version6 ) );
        Assert.assertTrue( version5.isNewerThan( version7 ) );

        // version6 ranks third, newer than every version except version1 and version2.
        Assert.assertFalse( version6.isNewerThan( version1 ) );
        Assert.assertFalse( version6.isNewerThan( version2 ) );
        Assert.assertTrue( version6.isNewerThan( version3 ) );
        Assert.assertTrue( version6.isNewerThan( version4 ) );
        Assert.assertTrue( version6.isNewerThan( version5 ) );
        Assert.assertFalse( version6.isNewerThan( version6 ) );
        Assert.assertTrue( version6.isNewerThan( version7 ) );

        // version7 ranks fifth, newer than version4 and version3 only.
        Assert.assertFalse( version7.isNewerThan( version1 ) );
        Assert.assertFalse( version7.isNewerThan( version2 ) );
        Assert.assertTrue( version7.isNewerThan( version3 ) );
        Assert.assertTrue( version7.isNewerThan( version4 ) );
        Assert.assertFalse( version7.isNewerThan( version5 ) );
        Assert.assertFalse( version7.isNewerThan( version6 ) );
        Assert.assertFalse( version7.isNewerThan( version7 ) );

        // isOlderThan mirrors isNewerThan with the arguments swapped: a.isOlderThan(b) is asserted
        // true exactly where b.isNewerThan(a) was asserted true above. version1, the newest, is
        // therefore older than none.
        Assert.assertFalse( version1.isOlderThan( version1 ) );
        Assert.assertFalse( version1.isOlderThan( version2 ) );
        Assert.assertFalse( version1.isOlderThan( version3 ) );
        Assert.assertFalse( version1.isOlderThan( version4 ) );
        Assert.assertFalse( version1.isOlderThan( version5 ) );
        Assert.assertFalse( version1.isOlderThan( version6 ) );
        Assert.assertFalse( version1.isOlderThan( version7 ) );

        // version2 is older than version1 only.
        Assert.assertTrue( version2.isOlderThan( version1 ) );
        Assert.assertFalse( version2.isOlderThan( version2 ) );
        Assert.assertFalse( version2.isOlderThan( version3 ) );
        Assert.assertFalse( version2.isOlderThan( version4 ) );
        Assert.assertFalse( version2.isOlderThan( version5 ) );
        Assert.assertFalse( version2.isOlderThan( version6 ) );
        Assert.assertFalse( version2.isOlderThan( version7 ) );

        // version3 is older than all six others.
        Assert.assertTrue( version3.isOlderThan( version1 ) );
        Assert.assertTrue( version3.isOlderThan( version2 ) );
        Assert.assertFalse( version3.isOlderThan( version3 ) );
        Assert.assertTrue( version3.isOlderThan( version4 ) );
        Assert.assertTrue( version3.isOlderThan( version5 ) );
        Assert.assertTrue( version3.isOlderThan( version6 ) );
        Assert.assertTrue( version3.isOlderThan( version7 ) );

        // version4 is older than every version except version3 and itself.
        Assert.assertTrue( version4.isOlderThan( version1 ) );
        Assert.assertTrue( version4.isOlderThan( version2 ) );
        Assert.assertFalse( version4.isOlderThan( version3 ) );
        Assert.assertFalse( version4.isOlderThan( version4 ) );
        Assert.assertTrue( version4.isOlderThan( version5 ) );
        Assert.assertTrue( version4.isOlderThan( version6 ) );
        Assert.assertTrue( version4.isOlderThan( version7 ) );

        // version5 is older than version1, version2 and version6.
        Assert.assertTrue( version5.isOlderThan( version1 ) );
        Assert.assertTrue( version5.isOlderThan( version2 ) );
        Assert.assertFalse( version5.isOlderThan( version3 ) );
        Assert.assertFalse( version5.isOlderThan( version4 ) );
        Assert.assertFalse( version5.isOlderThan( version5 ) );
        Assert.assertTrue( version5.isOlderThan( version6 ) );
        Assert.assertFalse( version5.isOlderThan( version7 ) );

        // version6 is older than version1 and version2 only.
        Assert.assertTrue( version6.isOlderThan( version1 ) );
        Assert.assertTrue( version6.isOlderThan( version2 ) );
        Assert.assertFalse( version6.isOlderThan( version3 ) );
        Assert.assertFalse( version6.isOlderThan( version4 ) );
        Assert.assertFalse( version6.isOlderThan( version5 ) );
        Assert.assertFalse( version6.isOlderThan( version6 ) );
        Assert.assertFalse( version6.isOlderThan( version7 ) );

        // version7 is older than version1, version2, version5 and version6.
        Assert.assertTrue( version7.isOlderThan( version1 ) );
        Assert.assertTrue( version7.isOlderThan( version2 ) );
        Assert.assertFalse( version7.isOlderThan( version3 ) );
        Assert.assertFalse( version7.isOlderThan( version4 ) );
        Assert.assertTrue( version7.isOlderThan( version5 ) );
        Assert.assertTrue( version7.isOlderThan( version6 ) );
        Assert.assertFalse( version7.isOlderThan( version7 ) );

        // isSameVersion holds only where a version is compared with itself, so no two of the seven
        // strings may give equal versions. With newer and older both false on the diagonal, every
        // pair falls into exactly one of the three relations.
        Assert.assertTrue( version1.isSameVersion( version1 ) );
        Assert.assertFalse( version1.isSameVersion( version2 ) );
        Assert.assertFalse( version1.isSameVersion( version3 ) );
        Assert.assertFalse( version1.isSameVersion( version4 ) );
        Assert.assertFalse( version1.isSameVersion( version5 ) );
        Assert.assertFalse( version1.isSameVersion( version6 ) );
        Assert.assertFalse( version1.isSameVersion( version7 ) );

        Assert.assertFalse( version2.isSameVersion( version1 ) );
        Assert.assertTrue( version2.isSameVersion( version2 ) );
        Assert.assertFalse( version2.isSameVersion( version3 ) );
        Assert.assertFalse( version2.isSameVersion( version4 ) );
        Assert.assertFalse( version2.isSameVersion( version5 ) );
        Assert.assertFalse( version2.isSameVersion( version6 ) );
        Assert.assertFalse( version2.isSameVersion( version7 ) );

        Assert.assertFalse( version3.isSameVersion( version1 ) );
        Assert.assertFalse( version3.isSameVersion( version2 ) );
        Assert.assertTrue( version3.isSameVersion( version3 ) );
        Assert.assertFalse( version3.isSameVersion( version4 ) );
        Assert.assertFalse( version3.isSameVersion( version5 ) );
        Assert.assertFalse( version3.isSameVersion( version6 ) );
        Assert.assertFalse( version3.isSameVersion( version7 ) );

        Assert.assertFalse( version4.isSameVersion( version1 ) );
        Assert.assertFalse( version4.isSameVersion( version2 ) );
        Assert.assertFalse( version4.isSameVersion( version3 ) );
        Assert.assertTrue( version4.isSameVersion( version4 ) );
        Assert.assertFalse( version4.isSameVersion( version5 ) );
        Assert.assertFalse( version4.isSameVersion( version6 ) );
        Assert.assertFalse( version4.isSameVersion( version7 ) );

        Assert.assertFalse( version5.isSameVersion( version1 ) );
        Assert.assertFalse( version5.isSameVersion( version2 ) );
        Assert.assertFalse( version5.isSameVersion( version3 ) );
        Assert.assertFalse( version5.isSameVersion( version4 ) );
        Assert.assertTrue( version5.isSameVersion( version5 ) );
        Assert.assertFalse( version5.isSameVersion( version6 ) );
        Assert.assertFalse( version5.isSameVersion( version7 ) );

        Assert.assertFalse( version6.isSameVersion( version1 ) );
        Assert.assertFalse( version6.isSameVersion( version2 ) );
        Assert.assertFalse( version6.isSameVersion( version3 ) );
        Assert.assertFalse( version6.isSameVersion( version4 ) );
        Assert.assertFalse( version6.isSameVersion( version5 ) );
        Assert.assertTrue( version6.isSameVersion( version6 ) );
        Assert.assertFalse( version6.isSameVersion( version7 ) );

        Assert.assertFalse( version7.isSameVersion( version1 ) );
        Assert.assertFalse( version7.isSameVersion( version2 ) );
        Assert.assertFalse( version7.isSameVersion( version3 ) );
        Assert.assertFalse( version7.isSameVersion( version4 ) );
        Assert.assertFalse( version7.isSameVersion( version5 ) );
        Assert.assertFalse( version7.isSameVersion( version6 ) );
        Assert.assertTrue( version7.isSameVersion( version7 ) );

        // The restore runs only when MenuAction.getActions() returns null. It sets interactive to
        // the negation of the not-interactive value read earlier, so the flag ends as it was at
        // that reading.
        if ( MenuAction.getActions() == null ) { BaseTestCase.setInteractive( !wasNotInteractive ); }
    }

    //==================================================================================================================
    // Strings
    //==================================================================================================================
    private static final String[] strings;
    /**
     * Builds the 9-slot table from two packed sources. The first chunk of each source has a fixed
     * length (12, then 5), and each later chunk is preceded by a char giving its length. The index
     * starts at -1 so the increment at the top of each pass skips that length char. Both loops
     * write through enc1_si, so the second source fills the slots after the first.
     */
    static
    {
        String[] strs = new String[9];
        
        String enc1 = "";
        int enc1_length = enc1.length();
        char enc1_chunk = 12;
        int enc1_index = -1;
        int enc1_si = 0;

        if (enc1_length > 0) while (true){
            enc1_index++;
            String code =
                    enc1.substring(enc1_index, enc1_index + enc1_chunk);
            char[] arr = code.toCharArray();
            // A one-char chunk is XORed with 25 before the per-position pass.
            if (arr.length < 2)
                arr[0] ^= 25;
            // The label only scopes the temporaries; nothing breaks out of it.
            string: {
                int key = 117;
                int i = 0;
                while (arr.length > i){
                    char[] arr1 = arr;
                    int key1 = key;
                    int index = i;
                    char item = arr1[index];
                    int mask;
                    // Seven masks repeat by position, and each char is XORed with key ^ mask. With
                    // key 117, positions 0 and 7 use 117 ^ 57 = 76.
                    switch (i % 7) {
                        case 0:
                            mask = 57; break;
                        case 1:
                            mask = 26; break;
                        case 2:
                            mask = 3; break;
                        case 3:
                            mask = 22; break;
                        case 4:
                            mask = 99; break;
                        case 5:
                            mask = 100; break;
                        default:
                            mask = 25; break;
                    }
                    arr1[index] = (char) (item ^ (key1 ^ mask));
                    i++;
                }
                // Interning makes equal table entries share one String instance.
                code = new String(arr).intern();
            }
            strs[enc1_si++] = code;
            enc1_index += enc1_chunk;
            if (enc1_index >= enc1_length) break;
            enc1_chunk = enc1.charAt(enc1_index);
        }

        String enc2 = "";
        int enc2_length = enc2.length();
        char enc2_chunk = 5;
        int enc2_index = -1;

        // Same chunk walk as the first loop, continuing from the slot after the first source's
        // last entry.
        if (enc2_length > 0) while (true){
            enc2_index++;
            String code =
                enc2.substring(enc2_index, enc2_index + enc2_chunk);
            char[] arr = code.toCharArray();
            if (arr.length < 2)
                arr[0] ^= 25;
            string: {
                // Only the key differs from the first loop, so positions 0 and 7 here use 59 ^ 57
                // = 2; the masks and the one-char rule are the same.
                int key = 59;
                int i = 0;
                while (arr.length > i){
                    char[] arr1 = arr;
                    int key1 = key;
                    int index = i;
                    char item = arr1[index];
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 57; break;
                        case 1:
                            mask = 26; break;
                        case 2:
                            mask = 3; break;
                        case 3:
                            mask = 22; break;
                        case 4:
                            mask = 99; break;
                        case 5:
                            mask = 100; break;
                        default:
                            mask = 25; break;
                    }
                    arr1[index] = (char) (item ^ (key1 ^ mask));
                    i++;
                }
                code = new String(arr).intern();
            }
            strs[enc1_si++] = code;
            enc2_index += enc2_chunk;
            if (enc2_index >= enc2_length) break;
            enc2_chunk = enc2.charAt(enc2_index);
        }

        strings = strs;
    }
}
