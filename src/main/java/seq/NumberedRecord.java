/*
 * Extends the RecordEntry2 record with an integer number. The record is built either from explicit
 * values or by parsing a serialized line. It exposes the number and a label that joins the number
 * with the base class's serialized form. Label and log text come from a static string table filled
 * once when the class loads.
 */
package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public class NumberedRecord extends RecordEntry2 {

	private int number;

	public NumberedRecord(int aNumber, long date, String aName,int aLength) {
		// The fixed short 1 passed here matches the one the parsing constructor uses.
		super(aName, aLength, date, "", (short) 1);
		number = aNumber;
    }


    public NumberedRecord(String aSerialized) throws seq.ParseFailure,FormatException4 {
		super((short) 1);
		aSerialized = decodeLine(aSerialized);
		StringTokenizer st = new StringTokenizer(aSerialized,"");
		try {
			number = Integer.parseInt(st.nextToken());
			this.parse(st.nextToken(""));
		}
		catch (Exception e) {
			// Any parse failure is logged with the input and surfaced as ParseFailure, so callers
			// handle one exception type.
			Application.logException(messages[0] + aSerialized, e);
			throw new seq.ParseFailure();
		}
    }

	public int getNumber() {
		return number;
					}

	@Override
	public String getLabel() {
		return messages[1] + number + "" + super.serialize();
				}

    private static final String[] messages;

    // Message strings are stored obfuscated and decoded when the class loads.
    static {
        String temp[] = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '"';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            temp[count++] = decrypt(32, decodeChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = temp;
    }

    private static char[] decodeChars(String input) {

	char[] out = input.toCharArray();
	if (out.length < 2)
	    out[0] ^= 55;

	return out;
    }

    private static String decrypt(int c, char input[]) {

	for (int i = 0; i < input.length; i++) {
	    int k;
	    switch (i % 7) {
	        case 0: k = 3; break;
	        case 1: k = 84; break;
	        case 2: k = 30; break;
	        case 3: k = 82; break;
	        case 4: k = 59; break;
	        case 5: k = 105; break;
	        default: k = 55; break;
	    }
	    // Each character is XORed with c combined with a key chosen by its position modulo 7, so
	    // running the routine twice restores the input.
	    input[i] = (char) (input[i] ^ (c ^ k));
	}

	return (new String(input)).intern();
    }

}
