package seq;

public class StopWatch
{
	private long startMillis;
	private long elapsedMillis; // A unit of time is a millisecond.
	boolean running = false;

	private static final String[] texts;

	static
	{
		String[] decoded = new String[5];
		int n = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\f';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[n++] = xorChars(60, toCharsSafe(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length)
				break;
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char partLength2 = '\u0004';
		int pos2 = -1;
		if (length2 > 0) while (true) {
			pos2++;
			decoded[n++] = xorChars(5, toCharsSafe(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= length2)
				break;
			partLength2 = packed2.charAt(pos2);
		}
		texts = decoded;
	}

	public StopWatch()
	{
		this(true);
	}

	public StopWatch(boolean autostart)
	{
		if (autostart)
			start();
	}

	public long getElapsed()
	{
		if (running == true)
			return elapsedMillis + System.currentTimeMillis()
				- startMillis;
		else return elapsedMillis;
	}

	public void start()
	{
		startMillis = System.currentTimeMillis();
		running = true;
	}

	public void stop()
	{
		if (running == true) {
			elapsedMillis += System.currentTimeMillis() - startMillis;
			running = false;
		}
	}

	public String formatWith(String message)
	{
		return message + texts[4] + getElapsed() + texts[3];
	}

	public String toString()
	{
		return super.toString()
			+ texts[1] + running + texts[0] + startMillis + texts[2]
			+ elapsedMillis + "";
	}

	private static char[] toCharsSafe(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 2;
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorChars(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 41;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 6;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 15;
				break;
			default:
				mask = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
