package seq;

public class ArgCheckCommand extends CommandBase
{
	private static final String[] texts;
	static
	{
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		char segmentLength = '\u0002';
		int pos = -1;
		if (packed.length() > 0) while (true)
		{
			pos++;
			decoded[count++] = decode(31, toChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packed.length())
			{
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		packed = "";
		segmentLength = '\u0004';
		pos = -1;
		if (packed.length() > 0) while (true)
		{
			pos++;
			decoded[count++] = decode(83, toChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packed.length())
			{
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		texts = decoded;
	}

	public ArgCheckCommand(String showId)
	{
		super(texts[2], showId);
	}

	@Override
	public boolean perform()
	{
		boolean flag = true;

		if ( arguments.size() > 0 )
		{
			String flagArg = ((String)arguments.elementAt(0)).toLowerCase();
			flag = ( flagArg.equals(texts[4]) ||
						flagArg.equals(texts[0]) );
		}
		FileAnalyzer.getInstance().setFlag(flag);

		return( true );

	}

	@Override
	protected void validate()
	throws AppException3
	{
		// Should have 1 or no arg
		if ( (arguments.size() > 1) || (arguments.getOptionCount() > 0) )
		{
			throw new AppException3(texts[3] +
						arguments.getArgText() + "");
		}

		if ( arguments.size() == 0 )
		{
			return;
		}

		if ( arguments.size() == 1 )
		{
			String flagArg = ((String)arguments.elementAt(0)).toLowerCase();
			if ( flagArg.equals( texts[4] ) )
			{
				return;
			}
			if ( flagArg.equals( texts[0] ) )
			{
				return;
			}
			if ( flagArg.equals( texts[1] ) )
			{
				return;
			}
			if ( flagArg.equals( texts[5] ) )
			{
				return;
			}
			throw new AppException3(texts[3] +
					arguments.getArgText() + "");
		}

	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x1d;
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
					mask = 117;
					break;
				case 1:
					mask = 18;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 113;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 29;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
