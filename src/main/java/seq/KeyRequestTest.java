/*
 * Checks that key requests sent through TestHelper reserve entries in the TaskScheduler and
 * JobStore singletons and release them again on deletion. setUp gives each test a new helper. The
 * test first asserts that both singletons are empty. It then sends one request that must succeed,
 * then two with identical arguments, of which the second must be refused. Finally it deletes the
 * two held references and expects both singletons to be empty again. Assertion texts are read by
 * index from the messages table, which the static initializer fills before any instance exists.
 */
package seq;

import junit.framework.Assert;

public class KeyRequestTest extends BaseTestCase {
    /**
     * Set once in the static initializer with room for 20 entries, so every index used below must
     * stay under 20.
     */
    private static final String[] messages;
    private final String label = messages[1];
    private TestHelper helper;

    protected void setUp() {
        logOncePerClass(messages[1]);
        helper = new TestHelper();
    }

    /**
     * Test a successful series of key requests.
     */
    public void testRegularKeyRequests() {
        reportError(messages[7]);
        try {
            // Make sure all the counters are at the zero
            // position before we start this thing.
            TaskScheduler ph = TaskScheduler.getInstance();
            JobStore store = JobStore.getInstance();
            Assert.assertEquals(messages[2], 0, ph.size3());
            Assert.assertTrue(messages[10], store.isEmpty());
            // The total count is not asserted to start at zero, so later checks compare against
            // this baseline instead.
            int crc = store.getTotalCount();

            // Now, fire the test message and decode the result
            SourceLocator resp = helper.sendRequest(messages[11], 12345, 22L);
            TimedRecord item1 = resp.getRef();
            Assert.assertTrue(messages[4], resp.isRefMode());
            Assert.assertNotNull(messages[0], item1);
            Assert.assertNull(messages[17], resp.getLabel3());
            Assert.assertEquals(messages[19], 1, ph.size3());
            int cds = store.getSize();
            Assert.assertEquals(messages[16], 1, cds);
            int c1 = store.getTotalCount();
            Assert.assertEquals(messages[18], crc + 1, c1);

            // Now fire two more test messages; the second should fail
            SourceLocator resp2 = helper.sendRequest(messages[6], 54321, 21L);
            // This request repeats the previous arguments, so it is expected to be refused. It
            // returns a label instead of a reference, and the scheduler and store counts stay at
            // two.
            SourceLocator resp3 = helper.sendRequest(messages[9], 54321, 21L);
            try {
                Assert.assertNotNull(messages[5], resp3
                            .getLabel3());
                Assert.assertNull(messages[13], resp3.getRef());
                Assert.assertTrue(messages[8], !resp3.isRefMode());
                helper.assertStartsWith(resp3.getLabel3(), messages[15]);
                Assert.assertEquals(messages[3], 2, ph.size3());
                cds = store.getSize();
                Assert.assertEquals(messages[16], 2, cds);
                c1 = store.getTotalCount();
                Assert.assertEquals(messages[18], crc + 2, c1);

                // And, release the reserves.
                helper.deleteItem(item1);
                helper.deleteItem(resp2.getRef());
                Assert.assertEquals(messages[14], 0, ph.size3());
                Assert.assertTrue(messages[12], store.isEmpty());
            } catch (Throwable t1) {
                // rethrow returns its argument, so t1 is thrown unchanged into the outer catch.
                throw rethrow(t1);
            }
        } catch (Throwable t) {
            // Any failure, including an assertion error, is printed and then reported through the
            // helper with its message.
            t.printStackTrace();
            helper.fail(t.getMessage());
        }
    }

    // Decodes the packed string table.
    static {
        // The char before each chunk gives that chunk's size. Chunks in the first run are decoded
        // with key 102. When that run ends, the state is reset and a second run is read with key
        // 110 until the end.
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int length = "".length();
        char size = ' ';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 102;
            pos++;
            String chunk = packed.substring(pos, pos + size);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += size) < length) {
                            size = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[count++] = value;
                        if ((pos += size) < length) {
                            size = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        size = '$';
                        pos = -1;
                        break;
                    }
                }
                key = 110;
                pos++;
                chunk = packed.substring(pos, pos + size);
                stage = 0;
            }
        }
        messages = decoded;
    }

    /**
     * Each char is XORed in place with the key combined with a mask chosen by index mod 7, and the
     * result is interned. For example, index 9 gives mask 127, so with key 102 its char is XORed
     * with 25.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (true) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 2;
                    break;
                }
                case 1: {
                    mask = 73;
                    break;
                }
                case 2: {
                    mask = 127;
                    break;
                }
                case 3: {
                    mask = 88;
                    break;
                }
                case 4: {
                    mask = 96;
                    break;
                }
                case 5: {
                    mask = 51;
                    break;
                }
                default: {
                    mask = 100;
                    break;
                }
            }
            chars[index] = (char) (c ^ (key ^ mask));
            index++;
        }
    }

    private static Throwable rethrow(Throwable ex) {
        return ex;
    }

    /**
     * Only single-char chunks get an extra XOR with 0x64. Longer chunks are returned unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }
}
