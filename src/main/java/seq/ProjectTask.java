/*
 * A command that runs one step and then checks and resets the handler's view. Its command name and
 * step label come from a two-entry string table decoded when the class loads.
 */
package seq;

public class ProjectTask extends CommandBase {
    private static final String[] strings;

    // decodes the string table
    static {
        String[] sBuff = new String[2];
        int sIdx = 0;
        String sData = "";
        int sLen = "".length();
        char sChar = '\u001b';
        int sOff = -1;
        // Entries are length-prefixed chunks, each XORed with key 102 and a seven-step positional
        // mask; the loop stops once the offset reaches the data length.
        if (sLen > 0) while (true) {
            sOff++;
            sBuff[sIdx++] = decodeChars(102, toKeyChars2(sData.substring(sOff, sOff + sChar)));
            if ((sOff += sChar) >= sLen) break;
            sChar = sData.charAt(sOff);
        }
        strings = sBuff;
    }

    protected ProjectTask(String fields) {
        super(strings[1], fields);
    }

    @Override
    public boolean perform() {
        // If the step fails, the method returns false at once and the handler is not touched.
        // Otherwise the view is reset whatever the enabled-state check returned, and that check's
        // result is returned.
        if (!executeStep(0, strings[0])) {
            return false;
        }
        boolean result = handler.checkEnabledState();
        handler.resetView();
        return result;
    }

    @Override
    protected void validate() throws AppException3 {
        verifyState();
    }

    private static char[] toKeyChars2(String ks) {
        char[] ka = ks.toCharArray();
        // A one-character chunk receives an extra XOR with 109.
        if (ka.length < 2) ka[0] ^= 109;
        return ka;
    }

    private static String decodeChars(int sk, char[] sa) {
        int sl = sa.length;
        for (int si = 0; sl > si; ++si) {
            sa[si] = (char) (sa[si] ^ sk ^ (si % 7 == 0 ? 109 : (si % 7 == 1 ? 105 : (si % 7 == 2 ? 124 : (si % 7 == 3 ? 125 : (si % 7 == 4 ? 69 : (si % 7 == 5 ? 27 : 109)))))));
        }
        return new String(sa).intern();
    }
}
