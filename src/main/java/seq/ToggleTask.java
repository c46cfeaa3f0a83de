/*
 * A command whose perform only returns the handler's view check, with validation left to
 * verifyState; its command key is decoded from a constant when the class loads.
 */
package seq;

public class ToggleTask extends CommandBase {
    private static final String key = decodeChars(30, toKeyChars3(""));

    protected ToggleTask(String rec) {
        super(key,rec);
    }

    @Override
    public boolean perform() {
        return handler.checkView();
    }

    @Override
    protected void validate() throws AppException3 {
        verifyState();
    }

    private static char[] toKeyChars3(String ks) {
        char[] ka = ks.toCharArray();
        // Only a one-character input receives the extra XOR with 102 before the positional mask.
        if (ka.length == 1) ka[0] ^= 102;
        return ka;
    }

    private static String decodeChars(int sk, char[] sa) {
        int sl = sa.length;
        for (int si = 0; sl > si; ++si) {
            sa[si] = (char) (sa[si] ^ sk ^ (si % 7 == 0 ? 79 : (si % 7 == 1 ? 104 : (si % 7 == 2 ? 89 : (si % 7 == 3 ? 79 : (si % 7 == 4 ? 17 : (si % 7 == 5 ? 99 : 102)))))));
        }
        return new String(sa).intern();
    }
}
