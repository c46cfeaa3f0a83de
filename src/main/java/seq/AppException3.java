/*
 * Checked exception that carries its message and also prints it to standard error behind a fixed
 * prefix when constructed.
 */
package seq;

public class AppException3 extends Exception
{
	private static final String PREFIX;

	public AppException3(String message)
	{
		super(message);

		// The print happens in the constructor, so an instance logs even if it is never thrown.
		System.err.println(PREFIX + message);
	}

	static
	{
		// The prefix is built by XORing each character with a mask chosen by its position modulo
		// 7, combined with key 7.
		String source = "";
		char chars[] = source.toCharArray();
		if(chars.length == 1)
			chars[0] ^= '0';
		int len = chars.length;
		int key = 7;
		for(int idx = 0; len > idx; idx++)
		{
			char c = chars[idx];
			int mask;
			switch(idx % 7)
			{
			default:
				mask = 48;
				break;

			case 0: // '\0'
				mask = 40;
				break;

			case 1: // '\001'
				mask = 6;
				break;

			case 2: // '\002'
				mask = 107;
				break;

			case 3: // '\003'
				mask = 97;
				break;

			case 4: // '\004'
				mask = 122;
				break;

			case 5: // '\005'
				mask = 77;
				break;
			}
			c ^= mask ^ key;
			chars[idx] = c;
		}

		PREFIX = (new String(chars)).intern();
	}
}
