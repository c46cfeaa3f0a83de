package seq;

import java.net.InetAddress;

import junit.framework.Assert;

public class SerializedKeyTest extends BaseTestCase {
    private TestHelper helper;
    private static String[] messages;

    static {
        String[] data = new String[14];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        if (length > 0) outer: while (true) {
            int key = 34;
            ++index;
            String chunk = packed.substring(index, index + chunkLength);
            int state = -1;
            while (true) {
                String decoded = decodeString(key, toXoredChars(chunk));
                switch (state) {
                    case 0: {
                        data[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        data[count++] = decoded;
                        if ((index += chunkLength) < length) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        index = -1;
                        break;
                    }
                }
                key = 74;
                ++index;
                chunk = packed.substring(index, index + chunkLength);
                state = 0;
            }
        }
        messages = data;
    }

    protected void setUp() {
        this.logOncePerClass(messages[5]);
        this.helper = new TestHelper();
    }

    public void testReadWriteKeys() {
        this.reportError(messages[10]);
        try {
            final JobStore store = JobStore.getInstance();
            Assert.assertTrue(messages[8], store.isEmpty());
            final TimedRecord[] keys = this.createKeys();
            store.add(keys[0]);
            store.add(keys[1]);
            store.add(keys[2]);
            final TimedRecord firstKey = store.find(keys[0].getCount());
            final TimedRecord secondKey = store.find(keys[1].getCount());
            final TimedRecord thirdKey = store.find(keys[2].getCount());
            this.helper.assertEqualItems(firstKey, keys[0]);
            this.helper.assertEqualItems(secondKey, keys[1]);
            this.helper.assertEqualItems(thirdKey, keys[2]);
            final TimedRecord[] all = store.getAll();
            Assert.assertEquals(messages[2], 3, all.length);
            final TimedRecord src0 = keys[0];
            final int[] values = {src0.getSlot(0), src0.getSlot(1), src0.getSlot(2),
                    src0.getSlot(3)};
            final TimedRecord updated = new TimedRecord(System.currentTimeMillis() + 5000L,
                    src0.getEndTime(), src0.getLevel(), src0.getLabel(), src0.getCode(),
                    src0.getCount(), src0.getOwner(), src0.getNote(), src0.getFlags(),
                    src0.getType(), values, src0.getOffset(), src0.getRecordId(),
                    src0.getStartStamp(), src0.getEndStamp());
            store.update(updated);
            keys[0] = updated;
            final TimedRecord key = store.find(keys[0].getCount());
            this.helper.assertEqualItems(key, keys[0]);
            store.remove(keys[0]);
            final TimedRecord[] left = store.getAll();
            Assert.assertEquals(messages[7], 2, left.length);
            this.helper.assertEqualItems(left[0], keys[1]);
            this.helper.assertEqualItems(left[1], keys[2]);
            store.remove(keys[1]);
            store.remove(keys[2]);
            Assert.assertTrue(messages[8], store.isEmpty());
        } catch (final Exception e) {
            e.printStackTrace();
            this.helper.fail(e.getMessage());
        }
    }

    private TimedRecord[] createKeys() {
        final long now = System.currentTimeMillis();
        final long duration = 7200000L;
        int level = 12345;
        final String label = messages[3];
        final String code = messages[12];
        int session = 1;
        InetAddress address = null;
        try {
            address = seq.utilities.HostCache.getAddress();
        } catch (final NetworkException e) {
            e.printStackTrace();
            this.helper.fail(messages[1]);
        }
        final String owner = address.getHostAddress();
        final String note = address.getHostName();
        final int flags = 14;
        final int type = 0;
        final int[] slots = {1, 1, 1, 1};
        final long offset = 0L;
        final TimedRecord first = new TimedRecord(now, duration, level, label, code, session, owner, note,
                flags, type, slots, offset, now, messages[0],
                messages[6]);
        level = 23456;
        final String id = messages[11];
        ++session;
        final long now2 = System.currentTimeMillis() + 2000L;
        final TimedRecord second = new TimedRecord(now2, duration, level, id, code, session, owner,
                note, flags, type, slots,
                12345L, now2, messages[13], messages[6]);
        level = 34567;
        final String sysId = messages[9];
        final long now3 = System.currentTimeMillis() + 3000L;
        ++session;
        final TimedRecord third = new TimedRecord(now3, duration, level, sysId, code,
                session, owner, note, flags, type, slots,
                54321L, now3, messages[4], messages[6]);
        return new TimedRecord[]{first, second, third};
    }

    private static char[] toXoredChars(final String r) {
        final char[] chars = r.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ (char)17);
        }
        return chars;
    }

    private static String decodeString(final int key, final char[] r) {
        int n = 0; char[] str = r; int last = n;
        for (final char[] chars = str; chars.length > n; last = n) {
            final char[] array = chars;
            final int pos = n; array[pos] ^= (char)key;
            final char c = chars[n]; final int current = n; final int mask;
            switch (n % 7) {
                case 0: {
                    mask = 43;
                    break;
                }
                case 1: {
                    mask = 28;
                    break;
                }
                case 2: {
                    mask = 45;
                    break;
                }
                case 3: {
                    mask = 58;
                    break;
                }
                case 4: {
                    mask = 85;
                    break;
                }
                case 5: {
                    mask = 45;
                    break;
                }
                default: {
                    mask = 17;
                    break;
                }
            }
            array[pos] = (char)(c ^ (char)mask);
            ++n;
        }
        return new String(str).intern();
    }
}
