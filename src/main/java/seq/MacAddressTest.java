/*
 * Exercises NetworkClock's mapping of byte strings to integer slots and the ordering of
 * ScoredEntry lists, sending each mismatch to AppDriver.report. Fixture lists come from
 * buildAdapterList, which always sorts before returning. Tests that call applyServerTimes first
 * assign NetworkClock.interfaces, a static field shared by every test, and then read the primary,
 * secondary and tertiary slots. All message and fixture text comes from the strings table, which
 * the static initializer fills when the class loads.
 */
package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import seq.app.AppDriver;

/**
 * Checks the mapping of MAC addresses to slots and the sorting of interface entries.
 */
public class MacAddressTest extends BaseTestCase {

    /**
     * Reporter fetched in setUp; every check in this class sends its failure text here rather than
     * asserting.
     */
    private AppDriver reporter;

    @Override
    protected void setUp() {
        logOncePerClass(MacAddressTest.strings[45]);
        // The instance is cast to AppDriver, so any other runtime type would throw
        // ClassCastException here.
        reporter = (AppDriver) AppDriver.getInstance();
    }

    public void testHexToID() {
        reportError(MacAddressTest.strings[27]);
        // Each pair is a byte string and the slot slotFromBytes must return for it. For example,
        // strings[35] must map to 242 and strings[42] to 578, the two values testMacAddressMatches
        // expects to be known.
        checkHash(MacAddressTest.strings[42], 578);
        checkHash(MacAddressTest.strings[5], 251);
        checkHash(MacAddressTest.strings[53], 250);
        checkHash(MacAddressTest.strings[35], 242);
        checkHash(MacAddressTest.strings[1], 117);
        checkHash(MacAddressTest.strings[9], 415);
    }

    public void testMACInfoSort() {
        reportError(MacAddressTest.strings[46]);

        // With all three flags true the list holds six entries, exactly the length of
        // expectedOrder, so checkPrefixes never indexes past the list.
        List<ScoredEntry> interfaces = buildAdapterList(true, true, true);
        // Each value is matched as a prefix of the label at that sorted position; strings[0]
        // appears twice because two adjacent positions must share that prefix.
        String[] expectedOrder = {
                MacAddressTest.strings[56], MacAddressTest.strings[8], MacAddressTest.strings[0],
                MacAddressTest.strings[0], MacAddressTest.strings[13], MacAddressTest.strings[38]};
        checkPrefixes(interfaces, expectedOrder);
    }

    /**
     * Builds a sorted fixture of three to six entries: two fixed ones, up to three toggled by the
     * flags, and one always added. For example, (false, true, false) yields four entries.
     */
    List<ScoredEntry> buildAdapterList(boolean includeFirst, boolean includeSecond, boolean includeThird) {
        List<ScoredEntry> interfaces = new ArrayList<>();
        interfaces.add(new ScoredEntry(
                MacAddressTest.strings[53], MacAddressTest.strings[57], MacAddressTest.strings[32],
                false, false, false, null));
        interfaces.add(new ScoredEntry(
                MacAddressTest.strings[5], MacAddressTest.strings[20], MacAddressTest.strings[26],
                false, false, false, null));
        if (includeFirst) {
            interfaces.add(new ScoredEntry(
                    MacAddressTest.strings[1], MacAddressTest.strings[13], MacAddressTest.strings[11],
                    false, false, false, null));
        }
        if (includeSecond) {
            interfaces.add(new ScoredEntry(
                    MacAddressTest.strings[42], MacAddressTest.strings[56], MacAddressTest.strings[17],
                    false, false, false, null));
        }
        if (includeThird) {
            // Of the toggled entries, only this one sets the first boolean; the final entry sets
            // all three.
            interfaces.add(new ScoredEntry(
                    MacAddressTest.strings[35], MacAddressTest.strings[8], MacAddressTest.strings[49],
                    true, false, false, null));
        }
        if (true) {
            interfaces.add(new ScoredEntry(
                    MacAddressTest.strings[31], MacAddressTest.strings[38], MacAddressTest.strings[52],
                    true, true, true, null));
        }
        // Order comes from ScoredEntry's natural ordering, so callers see sorted position rather
        // than insertion order.
        Collections.sort(interfaces);
        return interfaces;
    }

    public void testMacAddressMatches() {
        Vector<byte[]> servers = new Vector<>();
        servers.add(MacAddressTest.strings[5].getBytes());
        servers.add(MacAddressTest.strings[53].getBytes());
        servers.add(MacAddressTest.strings[35].getBytes());
        // NetworkClock.interfaces is static and shared by every test, so reassigning it before
        // applyServerTimes keeps results from depending on what an earlier test left in it.
        NetworkClock.interfaces = buildAdapterList(true, true, true);
        NetworkClock.applyServerTimes(servers);

        // 242 is the slot checkHash expects for strings[35], one of the three servers. 578 is the
        // one expected for strings[42], which appears only among the interfaces.
        assertFlagsMatch(true, 242, 578);
        //check for false
        assertFlagsMatch(false, 200, 579, 600, 800);

        assertCodesMatch(578, 242);
    }

    /**
     * Passes when primarySlot equals any listed value, returning at the first hit; a single report
     * is sent only when none match. For example, with primarySlot 242 and check (578, 242), the
     * second iteration returns. Values are unboxed, so a null element would throw
     * NullPointerException.
     */
    private void assertCodesMatch(Integer... check) {

        for (int i: check) {

            if (i == NetworkClock.primarySlot) {
                return;
            }
        }

        reporter.report(strings[48] + NetworkClock.primarySlot);
    }

    /**
     * Checks each value against isKnownSlot: flag true means every value must be known, false
     * means none may be. Each mismatch is reported separately with the value and all three current
     * slots. For example, flag false with 579 known yields one report for 579 while the remaining
     * values are still checked.
     */
    private void assertFlagsMatch(boolean flag, Integer... check) {
        for (int i: check) {
            boolean result = NetworkClock.isKnownSlot(i);

            if (flag && !result) {
                reporter.report(strings[21] + i + strings[14] + NetworkClock.primarySlot + strings[41] + NetworkClock.secondarySlot + strings[6] + NetworkClock.tertiarySlot + strings[22]);
            }
            if (!flag && result) {
                // Same report as above but with strings[25] in place of strings[14], so the two
                // failure kinds can be told apart.
                reporter.report(strings[21] + i + strings[25] + NetworkClock.primarySlot + strings[41] + NetworkClock.secondarySlot + strings[6] + NetworkClock.tertiarySlot + strings[22]);
            }
        }
    }

    public void testBug1725() {
        reportError(MacAddressTest.strings[29]);

        Vector<byte[]> servers = new Vector<>(3);
        servers.add(MacAddressTest.strings[23].getBytes());
        servers.add(MacAddressTest.strings[43].getBytes());
        servers.add(MacAddressTest.strings[33].getBytes());

        // The list is built by hand with seven entries, two sharing strings[31] as first argument.
        // Each server name (strings[23], [43] and [33]) also appears as some entry's first
        // argument.
        NetworkClock.interfaces = new ArrayList<>();
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[31], MacAddressTest.strings[54], MacAddressTest.strings[2], false, false, true, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[43], MacAddressTest.strings[34], MacAddressTest.strings[3], false, false, false, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[18], MacAddressTest.strings[8], MacAddressTest.strings[47], false, false, false, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[19], MacAddressTest.strings[57], MacAddressTest.strings[24], false, false, false, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[31], MacAddressTest.strings[15], MacAddressTest.strings[39], false, false, true, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[23], MacAddressTest.strings[51], MacAddressTest.strings[7], true, false, false, null));
        NetworkClock.interfaces.add(new ScoredEntry(MacAddressTest.strings[33], MacAddressTest.strings[4], MacAddressTest.strings[11], false, false, false, null));
        Collections.sort(NetworkClock.interfaces);

        NetworkClock.applyServerTimes(servers);
        int key = 757;
        try {
            // The handle resolved here is passed straight back to setHandle for the same key, so a
            // failure in either call lands in the single catch, which reports the key and the
            // exception.
            int nativeCode = Platform.resolveHandle(key, false);

            Platform.setHandle(key, MacAddressTest.strings[12], nativeCode);
        } catch (PlatformException exc) {
            reporter.report(MacAddressTest.strings[28] + key + MacAddressTest.strings[37] + exc);
        }
    }

    public void testAllNativesBad() {
        reportError(MacAddressTest.strings[40]);

        Vector<byte[]> servers = new Vector<>(3);
        servers.add(MacAddressTest.strings[1].getBytes());
        servers.add(MacAddressTest.strings[53].getBytes());
        servers.add(MacAddressTest.strings[5].getBytes());
        NetworkClock.interfaces = buildAdapterList(true, true, true);
        // buildAdapterList already sorted the list. Because Collections.sort is stable, sorting
        // again keeps the same order as long as ScoredEntry's compareTo is consistent.
        Collections.sort(NetworkClock.interfaces);
        NetworkClock.applyServerTimes(servers);
        assertCodesMatch(578, 242);
    }

    public void testSortWindowsAddresses() {
        reportError(MacAddressTest.strings[44]);

        List<ScoredEntry> interfaces = buildAdapterList(true, true, true);
        Collections.sort(interfaces);

        Vector<byte[]> servers = new Vector<>(3);

        // byteTest is the same array as the third server element, so the log below shows that
        // array's contents after matchInterfaceTimes returns.
        byte[] byteTest = MacAddressTest.strings[35].getBytes();
        servers.add(MacAddressTest.strings[53].getBytes());
        servers.add(MacAddressTest.strings[5].getBytes());

        servers.add(byteTest);

        NetworkClock.matchInterfaceTimes(servers, interfaces);
        String appended = new String(byteTest);
        String log = strings[36] + appended + strings[55] + new String(servers.get(0)) + "";
        // Passes the raw arrays as well as their String forms; both the getBytes calls and new
        // String use the platform default charset.
        reporter.reportBytes(log, byteTest, servers.get(0));
    }

    /**
     * Compares only the first expectedOrder.length positions, so extra trailing entries are
     * ignored, while a list shorter than expectedOrder throws IndexOutOfBoundsException. Each
     * mismatch reports the index, the expected prefix and the actual label.
     */
    private void checkPrefixes(List<ScoredEntry> interfaces, String[] expectedOrder) {
        for (int i = 0; i < expectedOrder.length; i++) {
            String actual = ScoredEntry.getLabel(interfaces.get(i));
            if (!actual.startsWith(expectedOrder[i])) {
                reporter.report(MacAddressTest.strings[58] + i + MacAddressTest.strings[10] + expectedOrder[i] + MacAddressTest.strings[30] + actual);
            }
        }
    }

    /**
     * Encodes mac with the default charset and compares the slot slotFromBytes derives from those
     * bytes. A mismatch reports the input, expected and actual slot without stopping the test.
     */
    private void checkHash(String mac, int expectedSlot) {
        int actualSlot = NetworkClock.slotFromBytes(mac.getBytes());
        if (actualSlot != expectedSlot) {
            reporter.report(MacAddressTest.strings[16] + mac + MacAddressTest.strings[59] + expectedSlot + MacAddressTest.strings[50] + actualSlot);
        }
    }

    /**
     * Message and fixture text indexed 0 to 59, filled once by the static initializer below.
     */
    private static final String[] strings;
    static {
        String[] d = new String[60];
        int j = 0;
        String e = "";
        int b = e.length();
        char g = 4;
        int i = -1;
        // The loop runs only when the first source is non-empty. Each segment after the first is
        // preceded by one char holding its length, which i++ steps over; the first segment's
        // length starts in g. When the first source runs out, the default branch switches e to the
        // second source with length 20. The inner loop then continues with key 12 and h set to 0,
        // so later segments take the case 0 path, which ends at that source's end.
        if (b > 0) outer:
        while (true) {
            int c1 = 78;
            i++;
            String f = e.substring(i, i + g);
            int h = -1;
            while (true) {
                String decoded = decodeString77(c1, xorChars(f));
                switch (h) {
                    case 0:
                        d[j++] = decoded;
                        i += g;
                        if (i < b) {
                            g = e.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        d[j++] = decoded;
                        i += g;
                        if (i < b) {
                            g = e.charAt(i);
                            continue outer;
                        }
                        e = "";
                        b = e.length();
                        g = 20;
                        i = -1;
                        break;
                }
                c1 = 12;
                i++;
                f = e.substring(i, i + g);
                h = 0;
            }
        }
        strings = d;
    }

    /**
     * Flips the lone char of a one-char segment with 0x53 before decodeString77 applies its own
     * mask; longer segments pass through unchanged.
     */
    private static char[] xorChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x53;
        }
        return result;
    }

    /**
     * XORs each char in place with key ^ mask, where the mask cycles through seven constants by
     * position. For example, with key 78, position 8 uses mask 59, so that char is XORed with 117.
     * The result is interned, so equal decoded strings share one instance.
     */
    private static String decodeString77(int key, char[] input) {
        char[] chars = input;
        int k = key;
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = switch (i % 7) {
                case 0 -> 105;
                case 1 -> 59;
                case 2 -> 98;
                case 3 -> 30;
                case 4 -> 65;
                case 5 -> 25;
                default -> 83;
            };
            chars[i] ^= (char) (k ^ mask);
        }
        return new String(chars).intern();
    }
}
