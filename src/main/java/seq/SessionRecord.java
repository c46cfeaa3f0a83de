/*
 * Builds a feature for a given sequence, stamped with Application.getUserName() as its source and
 * the construction time as its date, and keeps its name in the inherited note field. Its key and
 * type come from labels, which the static block fills on class load with the same chunk-and-XOR
 * scheme that decodeString applies.
 */
package seq;

import java.sql.Date;

import seq.app.Application;

/**
 * A feature stamped with the current user name and the creation date.
 */
public class SessionRecord extends SequenceFeature {

    private final boolean enabled = false;
    private final String appName = Application.getUserName();

    private final String label5;
    private static final String[] labels;

	static {
		String[] decoded = new String[2];
		int strIndex = 0;
		String enc = "";
		int enclen = enc.length();
		int partLen = 2;
		int pos = -1;
		// After the first chunk, the character at each chunk boundary gives the next chunk's
		// length, and more than two chunks would overflow decoded.
		if (enclen > 0) while (true) {
			pos++;
			decoded[strIndex++] = decodeString(0x6d, decodeChars6(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		labels = decoded;
	}
    // Construction
    // -------------------------
    public SessionRecord(Sequence p_sequence) {
        // Field initializers, appName among them, run after this super call returns, so appName is
        // already set when setSource reads it.
        super(p_sequence);
label5 = labels[0];
        long currentTime = System.currentTimeMillis();
        Date dateValue = new Date(currentTime);

        setSource(appName);
        setRawStart(-3);
        setRawEnd(-3);
        setKey(labels[0]);
        setType(labels[1]);
        setDate(dateValue);
        setReverse(false);
        setName("");
    }

    // Accessor methods
    public void setName(String session)
    {
        // Name and note are one stored value, so setting either one replaces the other.
        super.setNote(session);
    }

    public String getName()
    {
        return super.getNote();
    }

    private static char[] decodeChars6(String encodedStr) {
        char[] chars = encodedStr.toCharArray();
        if (chars.length < 2){
            chars[0] ^= 0x03;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int keyMod = i % 7;
            int mask = 0;
            switch (keyMod) {
                case 0: mask = 0x7f; break;
                case 1: mask = 0x35; break;
                case 2: mask = 0x0a; break;
                case 3: mask = 0x65; break;
                case 4: mask = 0x2d; break;
                case 5: mask = 0x4e; break;
                case 6: mask = 0x03; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
