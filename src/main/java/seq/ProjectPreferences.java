/*
 * A checkable action published as one shared instance. Its label and description come from a
 * two-entry strings table decoded in the static initializer.
 */
package seq;

public class ProjectPreferences extends BaseAction2
{

	public static ProjectPreferences getInstance()
	{
		return instance;
	}

	private ProjectPreferences()
	{
		super(ActionIds.PROJECT_PREFERENCES);
		setCheckable(true);
		label = strings[1];
		description = strings[0];
	}

	private static ProjectPreferences instance;
	private static final String strings[];

	static
	{
		String as[] = new String[2];
		int count = 0;
		String s = "";
		int length = "".length();
		char chunk = '\026';
		int pos = -1;

		// Encoded table as a sequence of length-prefixed chunks
		if (length > 0) while (true)
		{
			// Each chunk after the first is preceded by one character holding its length, and the
			// first length, 22, is fixed above.
			pos++;
			as[count++] = decode(108, toKeyChars(s.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length)
				break;
			chunk = s.charAt(pos);
		}
		// strings must be assigned before instance is built, because the constructor reads
		// strings[0] and strings[1]. Swapping these two steps would throw a NullPointerException.
		strings = as;
		instance = new ProjectPreferences();
	}

	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5f;
		return chars;
	}

	/**
	 * Each character is XORed with 108 ^ mask, with the mask cycling through seven values by index
	 * mod 7.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mask;
			switch (n % 7)
			{
			case 0:
				mask = 118;
				break;
			case 1:
				mask = 4;
				break;
			case 2:
				mask = 100;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 11;
				break;
			default:
				mask = 95;
				break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
