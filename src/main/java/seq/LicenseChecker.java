package seq;

import seq.utilities.MacAppHandlers;
import seq.utilities.Platform;

public class LicenseChecker extends LicenseBase {

    private static LicenseChecker instance;

    private static final String[] messages;
    static {
        // the message table is packed into two strings of length-prefixed, xor-encoded parts
        String[] temp = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 13;
        boolean lastString = false;
        if (packedLength > 0) while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 84);
            }
            for (int j = 0; j < chars.length; j++) {
                int mod = j % 7;
                chars[j] = (char) (chars[j] ^ (key ^ (mod == 0 ? 28 : mod == 1 ? 106 : mod == 2 ? 108 : mod == 3 ? 24 : mod == 4 ? 26 : mod == 5 ? 45 : 84)));
            }
            temp[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastString) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            offset = -1;
            key = 120;
            lastString = true;
        }

        messages = temp;
        instance = new LicenseChecker();
    }

    private LicenseChecker() {
        super(Settings2.lookup(messages[8]));
    }

    public static LicenseChecker getInstance() {
        return instance;
    }

    @Override
    public void verify() {
        String thirdText = messages[7];
        String firstText = messages[10];
        String report = buildReport();
        String secondText = messages[4];
        String[] flags = LicenseBase.getFlags();
        if (MessageDialogs.showConfirm(MainApplication.getSettings(), firstText, report, secondText, thirdText)) {
            if (!Platform.isWindows())
                return;
            MacAppHandlers.runMacHandler();
            if (flags == null)
                return;
            MenuAction.setActions(new MenuAction[3]);
        }

        MainApplication.initialize();
        System.exit(0);
    }

    private String buildReport() {
        int count;
        boolean single = (count = TaskScheduler.getInstance().size3()) == 1;
        String s = "" + messages[11] + MainApplication.getProductName() + messages[1];
        if (count <= 0) {
            return s;
        }
        return s + messages[6] + (single ? messages[9] : messages[13]) + count + messages[14] + (single ? "" : messages[12])
                + "\n" + (single ? messages[5] : messages[0]) + messages[3] + MainApplication.getProductName()
                + messages[2];
    }
}
