/*
 * Menu action on IndexedAction that passes the builder, both entries of a static string table, the
 * number 1 and null to its superclass, and keeps the builder in target.
 */
package seq;

class StatusAction extends IndexedAction
{
	final ItemMenuBuilder target;
	
	StatusAction(ItemMenuBuilder builder)
	{
		super(builder, strings[0], strings[1], 1, null);
		target = builder;
	}

	
	//==============================================================================
	private static final String[] strings;
	
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0019';
		int pos = -1;
		// Reads parts from the packed text in order, where the character after each part gives the
		// next part's length, and stores each decoded part in the table.
		if (packedLength > 0) while (true)
		{
			pos++;
			String value = decodeString(85, toXorChars(packed.substring(pos, pos + partLength)));
			decoded[count++] = value;
			if ((pos += partLength) >= packedLength) break;
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}
	
	
	private static char[] toXorChars(String form)
	{
	    char[] ca = form.toCharArray();
	    if (ca.length < 2) ca[0] ^= 0x4b;
	    return ca;
	}
	
	
	private static String decodeString(int pos, char[] ta)
	{
		int m = 0;
	    for (int i = 0, len = ta.length; i < len; i++)
	    {
			switch (i % 7)
			{
				case 0: m = 0x4c; break;
				case 1: m = 0x4e; break;
				case 2: m = 0x4d; break;
				case 3: m = 0x5d; break;
				case 4: m = 0x21; break;
				case 5: m = 0x38; break;
				default: m = 0x4b; break;
			}
	        // Each char is XORed with the key combined with a mask that repeats every seven
	        // positions.
	        ta[i] = (char)(ta[i] ^ (pos ^ m));
	    }
	    return new String(ta).intern();
	}

}
