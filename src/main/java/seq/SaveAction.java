/*
 * Singleton action that shows a ConfirmDialog holding a new TabbedSettingsPanel opened on its
 * first tab, with messages[2] as the title and messages[0] and messages[1] as the last two
 * arguments. When isIdle reports true, the panel is validated first and the settings are applied
 * second, so a ReportedException from validate2 skips applySettings. Such exceptions are swallowed
 * and no message is shown here.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.ConfirmDialog;

public class SaveAction extends ActionCommand2
{
	private static final String[] messages;
	
	private static SaveAction instance;
	
	private SaveAction()
	{
		super(ActionIds.SAVE);
		setEnabled(true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		TabbedSettingsPanel settings = new TabbedSettingsPanel();
		
		settings.selectTab(0);
		
		ConfirmDialog dlg = 
				new ConfirmDialog(AlignIRApp.getMainFrame(), messages[2], settings, messages[0], messages[1]);
		
		if (dlg.isIdle())
			try
			{
				settings.validate2();
				AlignIRApp.getApp().applySettings();
			}
			catch (ReportedException x)
			{
				
			}
	}
	
	public static SaveAction getInstance()
	{
		return instance;
	}
	
	private static String decrypt(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			l[n] = (char)(l[n] ^ m ^ new int[]{113, 11, 97, 116, 63, 62, 67}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		if (x.length < 2)
			x[0] = (char)(x[0] ^ 0x43);
		
		return x;
	}
	
	static
	{
		String[] msgs = new String[3];
		String s = "";
		int n = s.length();
		
		if (n > 0) for (int i = 0, j = -1, k = 2; true; i++)
		{
			j++;
			
			// Chunks are read as in the other actions: the first is 2 chars long, and the char
			// after each chunk gives the next chunk's length.
			msgs[i] = decrypt(52, decodeChars(s.substring(j, j + k)));
			
			j += k;
			
			if (j >= n)
				break;
			
			k = s.charAt(j);
		}
		
		messages = msgs;
		instance = new SaveAction();
	}
}
