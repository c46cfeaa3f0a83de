/*
 * Command that takes exactly one argument, a name, and returns the result of passing it to
 * `handler.checkFileAction` with false.
 */
package seq;

public class ValueCheckCommand extends CommandBase
{
	private static final String label = decode(64, toChars(""));

	protected ValueCheckCommand(String showId)
	{
		super(label, showId);
	}

	@Override
	public boolean perform()
	{
		// `validate` has already enforced exactly one argument, so index 0 is present.
		String name = arguments.get(0);

		return handler.checkFileAction( name, false );

	}

	@Override
	protected void validate()
		throws AppException3
	{
		// Any count other than one makes `checkArgCount` reject the command before `perform` runs.
		checkArgCount(1);
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x3c;
		}
		return chars;
	}

	// Removes the character masking of a stored string.
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 99;
					break;
				case 2:
					mask = 118;
					break;
				case 3:
					mask = 107;
					break;
				case 4:
					mask = 8;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 60;
					break;
			}
			// The mask cycles through seven values by index and is combined with `key` before the
			// XOR, and the result is interned.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
