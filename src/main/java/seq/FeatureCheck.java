/*
 * Command whose name comes from messages[1]. perform runs step 0 with messages[0] and, only if
 * that step succeeds, reports whether the handler's document is ready; otherwise it returns false.
 * validate just delegates to verifyState. The static block fills both messages before any
 * constructor can read them.
 */
package seq;

public class FeatureCheck extends CommandBase
{
	private static final String[] messages;
	
	protected FeatureCheck(String name)
	{
		super(messages[1], name);
	}
	
	@Override
	public boolean perform()
	{
		if (executeStep(0, messages[0]))
		{
			return handler.isDocumentReady();
		}
		
		return false;
	}
	
	@Override
	protected void validate() throws AppException3
	{
		verifyState();
	}
	
	private static String decrypt8(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			// Uses the same XOR scheme with its own seven-entry table; the static block calls it
			// with key 43.
			l[n] = (char)(l[n] ^ m ^ new int[]{104, 65, 80, 22, 55, 27, 20}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		if (x.length < 2)
			x[0] = (char)(x[0] ^ 0x14);
		
		return x;
	}
	
	static
	{
		String[] msgs = new String[2];
		String s = "";
		int n = s.length();
		
		if (n > 0) for (int i = 0, j = -1, k = 9; true; i++)
		{
			j++;
			
			String ss = s.substring(j, j + k);
			
			msgs[i] = decrypt8(43, decodeChars(ss));
			
			j += k;
			
			if (j >= n)
				break;
			
			k = s.charAt(j);
		}
		
		messages = msgs;
	}
}
