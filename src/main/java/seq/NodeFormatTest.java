/*
 * Tests the node-name helpers in NodeNames: splitting a name into left and right child names,
 * finding the split index, rejecting malformed names, and quoting names. Every input and message
 * comes from a static string table filled once at class load, and the tests read it by fixed
 * position. setUp fetches the shared AppDriver, and every check reports its failures and logs
 * through that driver.
 */
package seq;

import seq.app.AppDriver;

public class NodeFormatTest extends BaseTestCase {
    /**
     * Set in setUp, so each test needs setUp to have run before it reports anything.
     */
    private AppDriver driver;

    /**
     * Holds 64 slots, so every index used below must stay in the range 0 to 63.
     */
    private static final String[] strings = decodeStrings();

    // Decodes the string table: two length-prefixed blobs, the first with key 64, the second with key 13.
    private static String[] decodeStrings() {
        int _len = 64;
        String[] _strings = new String[_len];
        int _idx = 0;
        String STR_ = "";
        char _quote = (char) 4;
        int _spos = -1;
        int _slen = STR_.length();
        int _k = 64;
        boolean _second = false;
        // If the first blob has no text, the 64 slots are returned unfilled.
        if (_slen == 0) return _strings;
        while (true) {
            _spos += 1;
            // The first entry's length comes from _quote, and each later entry is preceded by one
            // character giving its length. With _quote 4, positions 0 to 3 are read, position 4
            // holds the next length, and reading resumes at position 5.
            String _str = STR_.substring(_spos, _spos + _quote);
            _strings[_idx++] = _decoded(_k, prepareChars6(_str));
            _spos += _quote;
            if (_spos < _slen) {
                _quote = STR_.charAt(_spos);
                continue;
            }
            // The second pass ends the loop, so at most two blobs are read.
            if (_second) {
                return _strings;
            }
            // Resets the position to -1 so the increment at the top of the loop lands on index 0
            // of the new blob.
            STR_ = "";
            _quote = (char) 6;
            _spos = -1;
            _slen = STR_.length();
            _k = 13;
            _second = true;
        }
    }

    private static char[] prepareChars6(String string) {
        char[] chars = string.toCharArray();
        // Only a one-character string gets this extra XOR with 113; longer strings pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    private static String _decoded(int key, char[] chars) {

        String _str = "";
        int _k = key;
        int _mod = chars.length;

        int _i = 0;
        for (; _i < _mod; _i++) {
            char c = chars[_i];
            int ca = (int) c;
            int k1 = _k;
            int k2 = _i % 7;
            // The mask is the base key XORed with one of seven constants chosen by i % 7. For
            // example, at position 9 with key 64, 9 % 7 is 2, so the mask is 64 ^ 17 = 81.
            int k = k1 ^ (k2 == 0 ? 112 : (k2 == 1 ? 101 : (k2 == 2 ? 17 : (k2 == 4 ? 85 : (k2 == 5 ? 56 : (k2 == 3 ? 35 : 113))))));
            ca = ca ^ k;
            c = (char) ca;
            chars[_i] = c;
        }

        _str = new String(chars);
        // Interning makes equal decoded strings share one instance.
        return _str.intern();
    }

    @Override
    protected void setUp() {
        // Logs a class-level message once, even though setUp runs before every test.
        logOncePerClass(strings[22]);
        this.driver = (AppDriver) AppDriver.getInstance();
    }

    public void testLeftAndRightChildInternalFormat() throws ParseException2 {
        reportError(strings[18]);
        // An empty expected string means the split yields no child name on that side.
        assertChildNames(NodeNames.splitChildNames(strings[8]), strings[59], strings[38]);
        assertChildNames(NodeNames.splitChildNames(strings[59]), strings[63], "");
        assertChildNames(NodeNames.splitChildNames(strings[2]), strings[63], "");
        assertChildNames(NodeNames.splitChildNames(strings[4]), strings[11], "");
        assertChildNames(NodeNames.splitChildNames(strings[63]), "", "");
        assertChildNames(NodeNames.splitChildNames(strings[40]), "", "");
        // Each of these names must make splitChildNames throw an exception.
        checkNameParses(strings[55]);
        checkNameParses(strings[51]);
        checkNameParses(strings[28]);
        checkNameParses(strings[44]);
        checkNameParses(strings[62]);
        checkNameParses(strings[41]);
    }

    public void testLeftAndRightChildQuotes() throws ParseException2 {
        reportError(strings[46]);
        assertChildNames(NodeNames.splitChildNames(strings[20]), strings[61], strings[1]);
        assertChildNames(NodeNames.splitChildNames(strings[21]), strings[15], strings[1]);
        assertChildNames(NodeNames.splitChildNames(strings[9]), strings[34], strings[5]);
        assertChildNames(NodeNames.splitChildNames(strings[30]), strings[33], strings[23]);
        assertChildNames(NodeNames.splitChildNames(strings[26]), strings[50], strings[49]);
    }

    // Fails when the name is accepted; a parse error is the expected outcome.
    private void checkNameParses(String str) {
        try {
            NodeNames.splitChildNames(str);
            // Reaching this line means the name was accepted, which counts as a failure.
            this.driver.fail(strings[12] + str + "");
        } catch (Exception e) {
            // Any Exception is treated as the expected rejection and is only logged.
            this.driver.log(strings[57] + str + "");
        }
    }

    public void testLeftAndRightChildWithDistances() throws ParseException2 {
        reportError(strings[16]);
        assertChildNames(NodeNames.splitChildNames(strings[10]), strings[52], strings[24]);
        assertChildNames(NodeNames.splitChildNames(strings[45]), strings[17], strings[31]);
        assertChildNames(NodeNames.splitChildNames(strings[29]), strings[58], strings[37]);
    }

    public void testFindSplitIndex() throws ParseException2 {
        reportError(strings[48]);
        String str = strings[14];
        int expected = 2;
        int actual = NodeNames.findSplitIndex(str);
        if (expected != actual) {
            // The failure message holds the input, the expected index and the actual index.
            this.driver.fail(strings[53] + str + strings[39] + expected + strings[56] + actual);
        }
        str = strings[35];
        expected = 25;
        actual = NodeNames.findSplitIndex(str);
        if (expected != actual) {
            this.driver.fail(strings[53] + str + strings[39] + expected + strings[56] + actual);
        }
        checkNameParses(strings[42]);
        checkNameParses(strings[19]);
        checkNameParses(strings[25]);
        checkNameParses(strings[36]);
        checkNameParses(strings[6]);
    }

    public void testQuotedName() {
        String unquoted = strings[0];
        // In these cases the expected result is simply the input wrapped in single quotes.
        String quoted = '\'' + unquoted + '\'';
        this.driver.checkEquals(strings[47], quoted, NodeNames.quote(unquoted, '\''));
        unquoted = strings[43];
        quoted = '\'' + unquoted + '\'';
        this.driver.checkEquals(strings[47], quoted, NodeNames.quote(unquoted, '\''));
        unquoted = strings[60];
        // Here the expected result is taken from the table instead of being built by wrapping the
        // input.
        quoted = strings[7];
        this.driver.checkEquals(strings[47], quoted, NodeNames.quote(unquoted, '\''));
        unquoted = strings[32];
        quoted = strings[54];
        // This case uses a double quote as the quote character.
        this.driver.checkEquals(strings[47], quoted, NodeNames.quote(unquoted, '"'));
    }

    private void assertChildNames(String[] childNames,
                                  String expectedLeft, String expectedRight) {
        // Reads indexes 0 and 1, so the array must have at least two elements. equals is called on
        // the actual name, so a null name would throw.
        String leftName = childNames[0];

        if (!leftName.equals(expectedLeft)) {
            this.driver.fail(new StringBuilder().append(strings[13]).append(expectedLeft).append(strings[27]).append(leftName).toString());
        }

        String rightName = childNames[1];
        if (!rightName.equals(expectedRight)) {
            this.driver.fail(new StringBuilder().append(strings[3]).append(expectedRight).append(strings[27]).append(rightName).toString());
        }
    }
}
