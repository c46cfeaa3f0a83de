/*
 * Command that checks through the current AppDriver whether a named file exists. validate requires
 * exactly one argument, and perform reads that argument as the filename and queries hasFile.
 * perform then calls pause(500) before it returns, so every check waits, even when the file is
 * found.
 */
package seq;

import seq.app.AppDriver;

public class FileCountCheck extends CommandBase
{
	private static final String[] messages;
	
	protected FileCountCheck(String name)
	{
		super(messages[0], name);
	}
	
	@Override
	public boolean perform()
	{
		String filename = (String) arguments.elementAt(0);
		
		AppDriver rf = AppDriver.current();
		boolean exists = rf.hasFile(filename);
		
		rf.pause(500);
		
		return exists;
	}
	
	@Override
	protected void validate() throws AppException3
	{
		try
		{
			if (arguments.size() != 1)
			{
				// With two arguments, the message is messages[2], then the command name, then
				// messages[1].
				throw new AppException3(messages[2] + getName() + messages[1]);
			}
		}
		catch (AppException3 e)
		{
			// passThrough returns its argument unchanged, so the same exception is rethrown.
			throw passThrough(e);
		}
	}
	
	private static AppException3 passThrough(AppException3 x1)
	{
		return x1;
	}
	
	private static String decrypt9(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			l[n] = (char)(l[n] ^ m ^ new int[]{36, 39, 34, 119, 5, 99, 48}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		if (x.length < 2)
			x[0] = (char)(x[0] ^ ('D' ^ 't'));
		
		return x;
	}
	
	static
	{
		String[] msgs = new String[3];
		String s = "";
		int n = s.length();
		
		if (n > 0) for (int i = 0, j = -1, k = 12; true; i++)
		{
			j++;
			
			String ss = s.substring(j, j + k);
			
			msgs[i] = decrypt9(2, decodeChars(ss));
			
			j += k;
			
			if (j >= n)
				break;
			
			k = s.charAt(j);
		}
		
		messages = msgs;
	}
}
