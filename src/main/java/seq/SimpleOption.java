/*
 * ChoiceOption whose targets always come from collectAll, bypassing the base class's key dispatch.
 * Its name and description come from its own two-entry table. It has no key, saved choice, boxes
 * or field, so restoreSelection changes nothing and buildPanel shows only the radio and a blank
 * trailing label.
 */
package seq;

import java.util.List;

public class SimpleOption extends ChoiceOption
{
	private static final String[] names;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '\f';
		int pos = -1;
		if (length > 0) while (true)
		{
			String part = decode(109, prepare(packed.substring(++pos, pos + chunk)));
			decoded[index++] = part;
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		names = decoded;
	}
	
	SimpleOption()
	{
		// names[1] is passed as the name and names[0] as the description.
		super(names[1],names[0]);
	}
	
	/**
	 * Overriding here keeps the null key from reaching the base dispatch, which would throw for
	 * it.
	 */
	@Override
	public List<Sequence> selectTargets()
	{
		return collectAll();
	}

	@Override
	String getKey()
	{
		return null;
	}

	@Override
	protected String getSavedChoice()
	{
		return null;
	}
	
	/**
	 * Same scheme as the base class helpers, with different constants.
	 */
	private static char[] prepare(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1b;
        return chars;
    }

	private static String decode(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0: mask = 72; break;
                case 1: mask = 95; break;
                case 2: mask = 81; break;
                case 3: mask = 123; break;
                case 4: mask = 3; break;
                case 5: mask = 49; break;
                default: mask = 27; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
