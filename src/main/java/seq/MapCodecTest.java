package seq;

import java.util.ArrayList;
import seq.app.AppDriver;

public class MapCodecTest extends BaseTestCase {

    private AppDriver app;


    @Override
    protected void setUp() {

        MapCodecTest mapCodecTest = this;
        logOncePerClass(strings[11]);
        mapCodecTest.app = (AppDriver) AppDriver.getInstance();
    }

    public void testMapEncodeDecode() {

        MapCodecTest mapCodecTest = this;
        mapCodecTest.reportError(strings[3]);
        SerialMap serialMap = new SerialMap();
        serialMap.put(strings[4], strings[12]);
        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(strings[6]);
        arrayList.add(strings[8]);
        arrayList.add(strings[13]);
        serialMap.put(strings[7], arrayList);
        String encoded = SerialMap.serialize(serialMap);
        SerialMap decoded = SerialMap.deserialize(encoded);
        mapCodecTest.assertMapsEqual(serialMap, decoded);
    }

    private void assertMapsEqual(SerialMap expected, SerialMap actual) {
        int[] flags = Sequence.getFlags();
        if (expected == null && actual != null) {
            this.app.fail(strings[2]);
        }
        if (expected != null && actual == null) {
            this.app.fail(strings[5]);
        }
        if (expected.size() != actual.size()) {
            this.app.fail(strings[14] + expected.size() + strings[9] + actual.size());
        }
        for (String key : expected.keySet()) {
            Object v1 = expected.get(key);
            Object v2 = actual.get(key);
            if (!v1.equals(v2)) {
                this.app.fail(strings[10] + key + strings[1] + v1 + strings[0] + v2 + "");
            }
            if (flags == null) break;
        }
    }


    private static String decodeString(int key, char[] encoded) {

        int length = encoded.length;
        char[] chars = encoded;
        int mask = key;
        for (int i = 0; i < length; ++i) {
            char[] target = chars;
            int currentKey = mask;
            int index = i;
            target[index] = (char) (target[index] ^ currentKey ^ switch (i % 7) {
                case 0 -> 117;
                case 1 -> 46;
                case 2 -> 5;
                case 3 -> 9;
                case 4 -> 34;
                case 5 -> 15;
                default -> 87;
            });
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] val = string.toCharArray();
        if (val.length < 2) {
            val[0] = (char) (val[0] ^ 0x57);
        }
        return val;
    }


    private final static String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[15];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\f';
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 12;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 115;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
