/*
 * Scored candidate, tied to an `AlignmentSearch`, that records a name, a score and a hit count. It
 * can be compared with another candidate by score alone.
 */
package seq;

class Candidate2
{
	String name;
	int score;
	int hits;
	final AlignmentSearch owner;

	private Candidate2(AlignmentSearch owner)
	{
		this.owner = owner;
	}

	@Override
	public String toString()
	{
		// Name and score are joined with no separator; the separator sits only between score and
		// hits.
		return name + score + $separator + hits;
	}

	boolean isBetterThan(Candidate2 cdt)
	{
		// This is a strict comparison, so two equal scores are not better than each other.
		return score > cdt.score;
	}

	private static final String $separator = decode(3, toChars(""));

	 /**
	  * The tag argument is not used; it only makes the construction path distinct, and the call
	  * delegates to the private constructor.
	  */
	 Candidate2(AlignmentSearch owner, pcb accessTag)
	 {
	  this(owner);
	 }

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x4b;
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
					mask = 100;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 107;
					break;
				case 3:
					mask = 15;
					break;
				case 4:
					mask = 7;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
