/*
 * Turns a millisecond interval into a label of whole days, hours and minutes, and picks a random
 * instant 35 to 214 days in the past. formatDuration and formatShortDuration both hand off to
 * buildDuration, which reads its unit words from UNIT_LABELS. The static initializer fills that
 * table once by passing packed text through prepareChars and decode. It also installs an empty
 * two-slot unitNames array, which randomPastTime checks.
 */
package seq;

import java.util.Date;
import java.util.Random;

/**
 * DurationUtil is a utility class that provides a function for representing
 * a time difference, and for generating a random date in the past
 */
public class DurationUtil
{
	/**
	 * Set by the static initializer to a fresh two-element array; randomPastTime tests it for
	 * null.
	 */
	private static String[] unitNames;

	/**
	 * Index 0 follows a day count, 4 an hour count and 1 a minute count. Index 2 is appended after
	 * plural day or hour counts, and index 3 is the whole result when no unit is reached.
	 */
	private static final String[] UNIT_LABELS;

	/**
	 * Create a string representation of a time difference
	 * @param interval a time difference
	 * @param limit the number of units to be included in the string
	 */
	public static String formatDuration(long interval, int limit)
	{
		return buildDuration(interval, limit);
	}

	public static String formatShortDuration(long interval)
	{
		return buildDuration(interval, 3);
	}

	/**
	 * Seconds and milliseconds are dropped, and the limit is checked only after days and after
	 * hours, so minutes are added whenever the limit was not met. Example: 90061000 ms with limit
	 * 3 gives 1 day, leaving 3661000, then 1 hour, leaving 61000, then 1 minute. With limit 0 and
	 * an interval under a day, it returns the empty string before the fallback.
	 */
	private static String buildDuration(long interval, int limit)
	{
		String durationStr = "";
		int unitCount = 0;

		long days = interval / (long) 86400000;

		if(days >= 1)
		{
			durationStr += days + UNIT_LABELS[0] +
				((days > 1) ? UNIT_LABELS[2] : " ");

			interval = interval - (days * (long) 86400000);
			++unitCount;
		}

		if(unitCount >= limit)
		{
			return durationStr;
		}

		long hours = interval / (long) 3600000;

		if(hours >= 1)
		{
			durationStr += hours + UNIT_LABELS[4] +
				((hours > 1) ? UNIT_LABELS[2] : " ");

			interval = interval - (hours * (long) 3600000);
			++unitCount;
		}

		if(unitCount >= limit)
		{
			return durationStr;
		}

		long minutes = interval / (long) 60000;

		if(minutes >= 1)
		{
			durationStr += minutes + UNIT_LABELS[1];
			interval = interval - (minutes * (long) 60000);
		}

		// Reached for intervals under one minute, including negative ones, since every count is
		// then below 1.
		if(durationStr.length() == 0)
		{
			durationStr = UNIT_LABELS[3];
		}

		return durationStr;
	}

	/**
	 * Create a date offset from the current system date by a random number
	 * of days (35 to 214) and minutes
	 */
	public static long randomPastTime()
	{
		long nowValue = new Date().getTime();

		Random arc1 = new Random();
		// nextInt(180) yields 0 to 179, so the day offset spans 35 to 214.
		long randomTime = 35 + arc1.nextInt(180);

		Random arc2 = new Random();
		// Adds 0 to 1439 whole minutes on top of the day offset, with both products computed in
		// long arithmetic.
		randomTime = (randomTime * (long) 86400000) + (arc2.nextInt(1440) * 60000L);

		String units[] = getUnitNames();

		// Clamps the result so it is never below 1 ms after the epoch.
		randomTime = Math.max(1, nowValue - randomTime);

		if(units == null)
		{
			RuntimeMarker.setMarkers(new RuntimeMarker[2]);
		}

		return randomTime;
	}

	public static void setUnitNames(String names[])
	{
		unitNames = names;
	}

	public static String[] getUnitNames()
	{
		return unitNames;
	}

	/**
	 * Only a one-character string has its character XORed with a constant before decoding; longer
	 * strings pass through unchanged.
	 */
	private static char[] prepareChars(String s)
	{
		char chars[] = s.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x19;
		return chars;
	}

	// Decodes one entry of the unit label table
	private static String decode(int key, char chars[])
	{
		// Each character is XORed in place with the key combined with one of seven masks, chosen
		// by position mod 7, and the result is interned.
		int length = chars.length;
		int pos = 0;
		do
		{
			if(length <= pos)
				break;
			char original = chars[pos];
			char mask;
			switch(pos % 7)
			{
			case 0:
				mask = 'r';
				break;

			case 1:
				mask = '=';
				break;

			case 2:
				mask = 'j';
				break;

			case 3:
				mask = '\n';
				break;

			case 4:
				mask = 'u';
				break;

			case 5:
				mask = 'j';
				break;

			default:
				mask = '\031';
				break;
			}
			chars[pos] = (char)(original ^ (key ^ mask));
			pos++;
		} while(true);
		return (new String(chars)).intern();
	}

	/**
	 * The packed text is read as chunks, each followed by a char giving the next chunk's length,
	 * starting at 4; position++ skips that length char. Chunks from the first text use key 97;
	 * when it runs out, a second text is read with key 115. Each decoded chunk fills the next
	 * labels slot, and the loop runs only when the first text is non-empty.
	 */
	static
	{
		String labels[] = new String[5];
		int index = 0;
		String names[] = new String[2];
		String packed = "";
		int packedLength = "".length();
		// Runs before the decode loop, so unitNames is non-null whatever the loop does.
		setUnitNames(names);
		char chunkLength = '\004';
		int position = -1;
		if (packedLength > 0) outer:
		while(true)
		{
			int key = 97;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int pass = -1;
			while(true)
			{
				String value = decode(key, prepareChars(chunk));
				switch(pass)
				{
				case 0:
					labels[index++] = value;
					if((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						break;
					}
					break outer;

				default:
					labels[index++] = value;
					if((position += chunkLength) < packedLength)
					{
						chunkLength = packed.charAt(position);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\007';
					position = -1;
					break;
				}
				key = 115;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				pass = 0;
			}
		}
		UNIT_LABELS = labels;
	}
}
