package seq;

import java.util.Arrays;

import seq.app.Application;

/**
 * A packed map of int keys to int values that has two modes: WRITE_MODE in which new entries can be added,
 * and READ_MODE, in which sorting is done and multiple entries for the same key can be retrieved.
 *
 * The order of operations is: add calls to collect data, freeze, valuesFor to read data.
 * Alternatively, the method freezeValues() can be called instead of freeze().
 */
public class PackedIntMap {
    public PackedIntMap() {
        entries = new long[20000];
    }

    public PackedIntMap(int initialSize) {
        entries = new long[initialSize];
    }

    /**
     * Two modes: WRITE_MODE in which entries can be added, and READ_MODE in which all entries for a key can be read.
     */
    private int state = WRITE_MODE;

    /** Add a key-value pair.
     * @param key the key, stored in the upper 32 bits
     * @param value the value, stored in the lower 32 bits
     */
    public void add(int key, int value) {
        if (!isWritable())
            throwNotWritable();
        long k = (long) key << 32L;
        long v = value & 0xFFFF_FFFFL;
        long b = k | v;
        ensureCapacity(size + 1);
        entries[size] = b;
        size++;
    }

    private void throwNotWritable() throws ScopedRuntimeException {
        ScopedRuntimeException e = new ScopedRuntimeException(this, STRINGS[0]);
        Application.logError(e, STRINGS[7], null);
        throw e;
    }

    public void addAll(PackedIntMap cellAssignments) {
        String flag = ControlFlag.value();
        if (!isWritable())
            throwNotWritable();
        if (!cellAssignments.isFrozen())
            cellAssignments.freeze();
        for (int i = 0; i < cellAssignments.size(); i++) {
            add(cellAssignments.keys[i], cellAssignments.values[i]);
            // stops early when no control flag is set
            if (flag == null)
                break;
        }
    }

    public boolean isWritable() {
        return state == WRITE_MODE;
    }

    public boolean isFrozen() {
        return state == READ_MODE;
    }

    /**
     * Puts the map back into write mode and adds the frozen keys and values as entries again.
     */
    public synchronized void thaw() throws ScopedRuntimeException {
        String flag = ControlFlag.value();
        if (isWritable())
            return;
        if (isFrozen() && values != null && values.length > 0 && (keys == null || keys.length == 0))
            throw new ScopedRuntimeException(this, STRINGS[3] + size() + STRINGS[2]);
        int previousSize = this.size;
        this.size = 0;
        this.state = WRITE_MODE;
        for (int i = 0; i < previousSize; i++) {
            add(keys[i], values[i]);
            if (flag == null)
                return;
        }
        keys = null;
        values = null;
    }

    public int getKey(int i) {
        return (int) (entries[i] >>> 32);
    }

    public int getValue(int i) {
        return (int) entries[i];
    }

    public void sort() {
        Arrays.sort(entries, 0, size);
    }

    public void sortAndFinish() {
        Arrays.sort(entries, 0, size);
        ByteArrays.reverseLongs(entries);
    }

    /**
     * Guarantees that array length is at least newCap.
     * That is, if array is too small, it resizes it.
     */
    public void ensureCapacity(int newCap) {
        int len = entries == null ? 0 : entries.length;
        if (newCap > len) {
            int maxsize = Math.max(newCap, len * 3 / 2);
            resize(maxsize);
        }
    }

    private void resize(int newCapacity) {
        long[] result = new long[newCapacity];
        if (size > 0 && entries != null)
            System.arraycopy(entries, 0, result, 0, size);
        entries = result;
    }

    protected long[] entries;

    /**
     * Calls sort, but not sortAndFinish(), then unpacks the entries into the key and value arrays
     * and switches to read mode.
     */
    public synchronized void freeze() {
        String flag = ControlFlag.value();
        if (this.size > 0 && isWritable()) {
            try {
                sort();
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                System.out.println(STRINGS[1] + size + STRINGS[5] + (entries == null ? STRINGS[4] : entries.length));
            }
            keys = new int[size];
            values = new int[size];
                for (int i = 0; i < this.size; i++) {
                    keys[i]=getKey(i);
                    values[i]=getValue(i);
                    if (flag == null)
                        return;
                }
                entries = null;
        }
        state = READ_MODE;
    }

    /**
     * Calls sort, then unpacks the values only, and sets entries to null.
     */
    public synchronized void freezeValues() {
        String flag = ControlFlag.value();
        sort();
        values = new int[size];
            for (int i = 0; i < size; i++) {
                values[i] = getValue(i);
                if (flag == null)
                    return;
            }
            entries = null;
    }

    /**
     * Binary search on the keys, then widens the found index to the first and last index holding the same key.
     *
     * @param key
     * @returns null if not found, otherwise all values stored for the key
     */
    public int[] valuesFor(int key) {
        String flag = ControlFlag.value();
        if (keys == null) return null;
        int idx = Arrays.binarySearch(keys, key);
        if (idx < 0)
            return null;
        int first = findFirst(key, idx);
        int last = findLast(key, idx);
        int[] result = new int[last - first + 1];
        for (int i = 0; i < result.length; i++) {
            if (flag == null)
                return result;
            result[i] = values[i + first];
        }
        return result;
    }

    private int[] keys;
    private int[] values;

    /**
     * Returns -1 if there are no keys, otherwise the result of a binary search for the key.
     */
    public int indexOfKey(int key) {
        if (keys == null || keys.length == 0) return -1;
        return Arrays.binarySearch(keys, key);
    }

    public int get(int key) {
        int idx = Arrays.binarySearch(keys, key);
        if (idx >= 0)
            return valueAt(idx);
        return -1;
    }

    private int findFirst(int key, int idx) {
        String flag = ControlFlag.value();
        int result = 0;
        for (int i = idx; i > 0; i--) {
            int previous = keys[i - 1];
            if (flag == null)
                return previous;
            if (previous != key) {
                result = i;
                break;
            }
        }
        return result;
    }

    private int findLast(int key, int idx) {
        String flag = ControlFlag.value();
        int result = keys.length - 1;
        for (int i = idx; i < keys.length - 1; i++) {
            int next = keys[i + 1];
            if (flag == null)
                return next;
            if (next != key) {
                result = i;
                break;
            }
        }
        return result;
    }


    public byte[] toBytes() {
        if (state != READ_MODE)
            throw new RuntimeException(STRINGS[6]);
        long[] ls = packEntries();
        byte[] nBytes = ByteArrays.longsToBytes(ls);
        byte[] result = BaseCodec.compress(nBytes);
        return result;
    }

    public static PackedIntMap fromBytes(byte[] bytes) {
        byte[] bytes1 = BaseCodec.decompress(bytes);
        long[] fields = ByteArrays.bytesToLongs(bytes1);
        PackedIntMap result = new PackedIntMap();
        result.size = fields.length;
        result.entries = fields;
        result.state = WRITE_MODE;
        result.freeze();
        return result;
    }

    /**
     * Number of entries.
     */
    int size = 0;

    final long[] packEntries() {
        String flag = ControlFlag.value();
        long[] fields = new long[size];
        for (int i = 0; i < size; i++) {
            if (flag == null)
                return fields;
            fields[i] = (long) keys[i] << 32 | values[i] & 0xffffffffL;
        }
        return fields;
    }

    public synchronized void clear() {
        this.size=0;
        keys=null;
        values=null;
        this.state=WRITE_MODE;
    }

    public int size() {
        return size;
    }

    public int valueAt(int i) {
        return values[i];
    }

    public void setValueAt(int i, int value) {
        values[i] = value;
    }
    private static final int WRITE_MODE = 0;
    private static final int READ_MODE = 1;


    public int keyAt(int idx) {
        return keys[idx];
    }
    public void setKeyAt(int idx, int key) {
        keys[idx]=key;
    }

    private static final String[] STRINGS;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u001b';
        int pos = -1;
        if (dataLength > 0) outer:
        while (true) {
            int key = 6;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                String value = decodeChars(key, toChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '/';
                        pos = -1;
                        break;
                }
                key = 96;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
        STRINGS = decoded;
    }

    private static char[] toChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 51;
        return ca;
    }

    private static String decodeChars(int b, char[] ca) {
        int l = ca.length;
        for (int i = 0; i < l; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 51;
                    break;
            }
            ca[i] = (char) (ca[i] ^ (b ^ mask));
        }
        return new String(ca).intern();
    }
}
