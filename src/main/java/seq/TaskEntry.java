package seq;

/**
 * Captures a named entry together with the time it was created.
 */
public class TaskEntry
{
	private String name;
	private Connection2 source;
	private long startTime;
	private int depth;
	private String displayName;
	private String typeName;
	private static final String[] strings;

/**
 * Create an entry.
 * @param sourceName the name of the entry
 * @param taskDepth the depth of the entry
 * @param taskSource the source of the entry, may be <code>null</code>
 */
	public TaskEntry(String sourceName, int taskDepth, Connection2 taskSource)
	{
		int[] anchor = TimedRecord.getGuards();
		startTime = System.currentTimeMillis();
		this.source = taskSource;
		name = sourceName;
		depth = taskDepth;
		if (taskSource != null)
		{
			displayName = taskSource.getHostName2();
			typeName = taskSource.getHostAddress2();
			if (anchor == null)
				return;
		}
		displayName = strings[0];
		typeName = strings[1];
	}


/**
 * Returns the name of the entry.
 * @return the object name
 */
	@Override
	public String toString()
	{
		return (name);
	}


/**
 * Returns how much time has elapsed since the entry was created.
 * @return the formatted elapsed time
 */
	public String getElapsedText()
	{
		long millis;
		millis = System.currentTimeMillis() - startTime;
		return (DurationUtil.formatShortDuration(millis));
	}


	public long getStartTime()
	{
		return (startTime);
	}


	public String getSourcePath()
	{
		return (source.getHostAddress2());
	}


	public String getName()
	{
		return (name);
	}


	public int getDepth()
	{
		return (depth);
	}


	public long getSize()
	{
		return (source!=null)? -source.getLatency() : 0 ;
	}


	public Connection2 getSource()
	{
		return (source);
	}


	public String getDisplayName()
	{
		return (displayName);
	}


	public String getTypeName()
	{
		return (typeName);
	}
/**
 * Converts an encoded string to an array of characters, flipping the
 * character of a single-character string.
 */
	private static char[] splitChars(String input)
	{
		char[] result = input.toCharArray();
		if (result.length < 2)
		{
			result[0] = (char)(result[0] ^ 0x5c);
		}
		return result;
	}


/**
 * Converts an array of characters  to an XOR-ed string.
 * This method is used to deobfuscate constant strings
 */
	private static String decodeString(int key, char[] code)
	{
		final int keys [] = {0x47, 0x66, 0x47, 0x58, 0x3f, 0x13, 0x5c };
		int seq;
		for (seq = 0; seq < code.length; seq++)
		{
			code[seq] = (char)(code[seq]  ^ (key ^ keys[seq % keys.length]));
		}
		return (new String(code).intern());
	}


	static
	{
		int i = 0;
		String[] v = new String[2];
		String input = "";
		int n = input.length();
		int k = -1;
		int m = 20 - 8;
		if (n > 0) while (true) {
			k = k +  1 ;
			final int key =52  -2;
			String str = decodeString(key, splitChars(input.substring(k,k+m)));
				v[i++] = str ;
				k =k + m;
				if ( k < n ) {
					m =  input.charAt(k);
					continue;
				}
			break;
		}
		strings = v;
	}

}
