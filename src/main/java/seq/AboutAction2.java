/*
 * Singleton action that opens an about dialog built from a three-entry message table: entry 0 is
 * the title, and entries 1 and 2 surround the path spec from ExecutablePathProvider. The static
 * block fills the table before it creates the instance, so the table is set before any handler can
 * run. Any Throwable raised while showing the dialog goes to the application's exception handler,
 * after beforeAction has run.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.MessageDlg;

public class AboutAction2 extends ActionCommand2
{
	private static final String[] messages;
	
	private static AboutAction2 instance;
	
	private AboutAction2()
	{
		super(ActionIds.ABOUT2);
		setEnabled(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		beforeAction();
		
		try
		{
			showAbout();
		}
		catch (Throwable ex)
		{
			AlignIRApp.handleException(ex);
		}
	}
	
	private void showAbout()
	{
		String subject = messages[0];
		String msg = messages[1] + ExecutablePathProvider.buildPathSpec() + messages[2];
		
		new MessageDlg(AlignIRApp.getMainFrame(), subject, msg, 0);
	}
	
	public static AboutAction2 getInstance()
	{
		return instance;
	}
	
	private static String decrypt(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			// Each char is XORed with the key and with a seven-entry table that cycles by
			// position, so position 9 uses entry 2.
			l[n] = (char)(l[n] ^ m ^ new int[]{10, 7, 51, 77, 60, 101, 93}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		if (x.length < 2)
			x[0] = (char)(x[0] ^ 0x5d);
		
		return x;
	}
	
	static
	{
		String[] msgs = new String[3];
		String s = "";
		int n = s.length();
		
		if (n > 0) for (int i = 0, j = -1, k = 21; true; i++)
		{
			j++;
			
			String ss = s.substring(j, j + k);
			
			msgs[i] = decrypt(51, decodeChars(ss));
			
			j += k;
			
			if (j >= n)
				break;
			
			// The char right after each chunk holds the next chunk's length, and the j++ skips it:
			// with k=21 the first chunk spans 0–20 and the next starts at 22.
			k = s.charAt(j);
		}
		
		messages = msgs;
		instance = new AboutAction2();
	}
}
