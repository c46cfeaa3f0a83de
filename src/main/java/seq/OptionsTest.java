package seq;

import seq.app.AppDriver;

public class OptionsTest extends BaseTestCase {

    /* ------------------------------------------------------------------------ */

    @Override
    protected void setUp() {
        logOncePerClass(STRINGS[1]);
        driver = (AppDriver) AppDriver.getInstance();
    }

    public void testOptionsTypo() {
        reportError(STRINGS[11]);
        String option = STRINGS[10];
        try {
            OptionRequirement o = new OptionRequirement(option);
            o.validate();
            driver.fail(STRINGS[6]);
        } catch (AppException3 e) {
            driver.pass(STRINGS[5]);
        }
    }

    public void testUnallowedSwitch() {
        reportError(STRINGS[2]);
        String option = STRINGS[4];
        try {
            OptionRequirement o = new OptionRequirement(option);
            o.validate();
            driver.fail(STRINGS[6]);
        } catch (AppException3 e) {
            driver.pass(STRINGS[5]);
        }
    }

    public void testThresholdOption() {
        reportError(STRINGS[9]);
        String option = null;
        try {
            option = STRINGS[0];
            OptionRequirement o = new OptionRequirement(option);
            o.validate();
            option = STRINGS[8];
            o = new OptionRequirement(option);
            o.validate();
        } catch (AppException3 e) {
            driver.fail(STRINGS[7] + option + "" + e);
        }
        option = STRINGS[3];
        try {
            OptionRequirement o = new OptionRequirement(option);
            o.validate();
            driver.fail(STRINGS[6]);
        } catch (AppException3 e) {
            driver.pass(STRINGS[5]);
        }
    }

    /* ------------------------------------------------------------------------ */

    private AppDriver driver;

    /* ------------------------------------------------------------------------ */

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(95, toChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\u0015';
        pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            strings[count++] = decode(125, toChars(chunk));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
