/*
 * Singleton action that, on each event, calls beforeAction and then
 * AlignmentUtils.shiftAlignBackward with a resource name that the static block sets once. Any
 * Throwable goes to the application handler. The constructor is public, so instances other than
 * the one from getInstance can exist.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class HelpAction8 extends ActionCommand2
{
	private static final String resourceName;
	
	private static HelpAction8 instance;
	
	public HelpAction8()
	{
		super(ActionIds.HELP8);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		beforeAction();
		
		try
		{
			AlignmentUtils.shiftAlignBackward(resourceName);
		}
		catch (Throwable ex)
		{
			AlignIRApp.handleException(ex);
		}
	}
	
	public static HelpAction8 getInstance()
	{
		return instance;
	}
	
	private static String decrypt(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			l[n] = (char)(l[n] ^ m ^ new int[]{63, 56, 102, 62, 122, 26, 60}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		// Only a one-char array gets the extra XOR; longer arrays pass through unchanged.
		if (x.length == 1)
			x[0] = (char)(x[0] ^ ('V' ^ 'j'));
		
		return x;
	}
	
	static
	{
		resourceName = decrypt(120, decodeChars(""));
		instance = new HelpAction8();
	}
}
