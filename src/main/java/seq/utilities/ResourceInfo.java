/*
 * Supplies fixed metadata to PrefixedTextFile. The constructor copies entries of the strings table
 * into a title, a description and three aliases, and the overridden getters return an empty prefix
 * and table entries for the file name and description. The table is built once at class load,
 * before any constructor reads it, by walking length-prefixed chunks with XOR keys 59 and 77.
 */
package seq.utilities;

/**
* A {@link PrefixedTextFile} with an empty prefix and fixed names.
*/

public class ResourceInfo extends PrefixedTextFile
{
	private final String title;
	private final String description;
	private final String[] aliases;
	private final String prefix = ("");

	public ResourceInfo()
	{
		// Title and file name both come from entry 3, and the description field and getDescription
		// both come from entry 4.
		title = strings[3];
		description = strings[4];
		aliases = new String[] {  strings[0], strings[1], strings[2] };
	}

	@Override
	String getPrefix()
	{
		return prefix;
	}

	@Override
	String getFileName()
	{
		// Reads the table directly rather than the title field; both hold entry 3.
		return strings[3];
	}
	
	String getDescription()
	{
		return strings[4];
	}

	private static final String[] strings;

	// Decodes the string table.
	static
	{
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '!';
		int pos = -1;
		// Same chunk walk as the other table: key 59 for the first packed string, then key 77 for
		// the second.
		if (length > 0) outer: while (true) {
			int key = 59;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeChars(key, toXorChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = ""
								.length();
						chunkLength = '\u0015';
						pos = -1;
						break;
				}
				key = 77;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}

	private static char[] toXorChars(String encoded)
	{
		char[] chars = encoded.toCharArray();
		// Only one-char chunks get the extra XOR with 0x28; an empty chunk would throw.
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	private static String decodeChars(int size, char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 46;
				break;
			case 4:
				mask = 98;
				break;
			case 5:
				mask = 20;
				break;
			default:
				mask = 40;
				break;
			}
			// The mask cycles every seven chars; for example, key 59 at index 0 XORs the char with
			// 59 ^ 45 = 22.
			chars[i] = (char) (chars[i] ^ (size ^ mask));
		}
		return new String(chars).intern();
	}

}
