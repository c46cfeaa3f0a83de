package seq;

import seq.app.AppDriver;

public class DataLoadTest extends BaseTestCase {
    private AppDriver fixture;

    private static final String[] labels;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunk = '\u000b';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decodeLabel(66, charsFromLabel(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunk = '\u000f';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decodeLabel(78, charsFromLabel(packed.substring(pos, pos + chunk)));
            if ((pos += chunk) >= packedLength) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    @Override
    protected void setUp() {
        logOncePerClass(labels[0]);
        fixture = (AppDriver) AppDriver.create();
    }

    @Override
    protected void tearDown() {
        fixture.dispose();
    }

    public void test454data() {
        reportError(labels[4]);

        fixture.loadFile(labels[1]);
        fixture.run(new String[] {}, TestPaths.getDataDir());
        fixture.execute();
        fixture.verify();
        fixture.check(labels[2], 8);
    }

    private static char[] charsFromLabel(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x17);
        }
        return chars;
    }

    private static String decodeLabel(int seed, char[] chars) {
        int len = chars.length;
        char[] buf = chars;
        int rot = seed;
        int idx = 0;
        while (len > idx) {
            switch (idx % 7) {
                case 0: rot = 62;  break;
                case 1: rot = 68;  break;
                case 2: rot = 99;  break;
                case 3: rot = 13;  break;
                case 4: rot = 116; break;
                case 5: rot = 53;  break;
                default: rot = 23; break;
            }
            buf[idx] = (char) (buf[idx] ^ seed ^ rot);
            idx++;
        }
        return new String(buf).intern();
    }
}
