/*
 * Holds a name and an int array behind plain accessors. The array is stored and returned as given,
 * so callers share it. Three static fields are computed once at class load, one of them through an
 * XOR transform over characters.
 */
package seq;

import java.util.Arrays;

/**
 * A name together with an array of ints.
 */
public class NamedIntArray
{
	private String name;
	private int[] values;

	/**
	 * Computed at class load by passing the result of toChars through decode with key 37.
	 */
	public static String label = decode(37, toChars(""));
	public static int[] emptyValues = {};
	/**
	 * Built once from emptyValues; reassigning emptyValues later leaves this text unchanged.
	 */
	public static String valuesText = Arrays.toString(emptyValues);

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int[] getValues()
	{
		return values;
	}

	public void setValues(int[] values)
	{
		this.values = values;
	}

	private static char[] toChars(String s)
	{
		char[] c = s.toCharArray();
		// Only a one-character input is changed, by XOR with 0x78; empty or longer input is
		// returned as it is.
		if(c.length == 1)
		{
			c[0] = (char) (c[0] ^ 0x78);
		}
		return c;
	}

	// XOR-decodes the characters with a key that depends on the position
	private static String decode(int n, char[] c)
	{
		// The constants repeat every seven characters; the array is changed in place, and the
		// result is interned.
		for(int i = 0, len = c.length; i < len; i++)
		{
			switch(i % 7)
			{
				case 0:
					c[i] = (char) (c[i] ^ n ^ 2);
					break;
				case 1:
					c[i] = (char) (c[i] ^ n ^ 119);
					break;
				case 2:
					c[i] = (char) (c[i] ^ n ^ 90);
					break;
				case 3:
					c[i] = (char) (c[i] ^ n ^ 51);
					break;
				case 4:
					c[i] = (char) (c[i] ^ n ^ 7);
					break;
				case 5:
					c[i] = (char) (c[i] ^ n ^ 36);
					break;
				default:
					c[i] = (char) (c[i] ^ n ^ 120);
					break;
			}
		}
		return new String(c).intern();
	}
}
