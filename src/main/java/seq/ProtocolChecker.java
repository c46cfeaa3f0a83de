/*
 * A command that checks whether its single argument begins with one of three accepted prefixes.
 * validate throws AppException3 on a wrong argument count or prefix. perform runs step 0 and, if
 * that succeeds, returns the handler's verdict on the first argument. The command name, prefixes
 * and messages come from a string table built once when the class loads.
 */
package seq;

/**
 * A command whose first argument must start with one of a fixed set of prefixes.
 */
public class ProtocolChecker extends CommandBase
{
	private static final String[] strings = loadStrings();

	public ProtocolChecker(String defString)
	{ super(strings[4], defString); }

	@Override
	public boolean perform()
	{
		boolean b_success = false;

		// The handler is asked only when executeStep reports success; otherwise perform returns
		// false.
		if (executeStep(0, strings[3])) {
			String sURL = arguments.get(0);

			b_success = handler.checkConfigTarget(sURL);
		}

		return b_success;
	}

	@Override
	protected void validate()
		throws AppException3
	{
		boolean checkAll = CommandBase.isVerbose();
		checkArgCount(1);

		// The argument is lower-cased before matching, but the error message quotes it as given.
		String sURL = arguments.get(0).toLowerCase();

		String[] validProtocols = { strings[1], strings[0], strings[2] };

		// A matching prefix returns at once. When isVerbose is false, only the first prefix is
		// tried before falling through to the throw.
		for (String protocol : validProtocols) {
			if (sURL.startsWith(protocol)) return;

			if (!checkAll) break;
		}

		throw new AppException3(strings[5]+arguments.get(0)+"");
	}

	private static char[] unmask(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] = (char)(c[0] ^ 0x2A);
		return c;
	}

	/**
	 * Each char is XORed with the key and with one of seven constants chosen by its position
	 * modulo 7, and the resulting string is interned.
	 */
	private static String decode(int key, char[] cArray) {
		int len = cArray.length, pos = 0;
		while (len > pos) {
			switch (pos % 7) {
				case 0 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x6D); break;
				case 1 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x7A); break;
				case 2 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x75); break;
				case 3 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x7B); break;
				case 4 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x1D); break;
				case 5 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x1C); break;
				default : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x2A); break;
			}
			++pos;
		}
		return new String(cArray).intern();
	}

	/**
	 * Unpacks the string table from two packed strings, each decoded with its own key;
	 * every chunk after the first of a packed string is preceded by its length.
	 */
	private static String[] loadStrings() {
		// Six slots are filled in order from two packed sources. idx carries over, so the second
		// source continues where the first stopped.
		String[] tempItems = new String[6];
		int idx = 0;

		String packed = "";
		int len = "".length();
		int block = 7, keyIndex = -1;
		// For each chunk, keyIndex steps past the length char, block chars are decoded, and the
		// char that follows gives the next chunk's length.
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(85, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}

		packed = "";
		len = "".length();
		block = 5;
		keyIndex = -1;
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(101, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}

		return tempItems;
	}
}
