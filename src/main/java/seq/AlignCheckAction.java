/*
 * Singleton action that checks the active document's selected sequences and, unless nothing usable
 * is selected, starts a MainWindow with itself. countAlignable splits the selection into sequences
 * that pass isAlignable and sequences that fail, and it sorts the failures by their marked flag.
 * performAction turns that count into a warning dialog only when it gets an event, so a null event
 * runs the same check silently. The static block fills the seven-entry message table before it
 * creates the instance.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class AlignCheckAction extends BaseAction
{
	private static final String[] messages;
	
	private static AlignCheckAction instance;
	
	private AlignCheckAction()
	{
		super(ActionIds.ALIGN_CHECK);
	}
	
	@Override
	protected int getStatus()
	{
		return 1;
	}
	
	@Override
	protected void performAction(ActionEvent e)
	{
		try
		{
			// without an event the check runs without warnings
			boolean quiet = e == null;
			
			beginAction();
			resetStatus();
			
			// With 5 selected, 2 passing, 1 failing and marked, and 2 failing and unmarked, this
			// is 3. With 2 passing and 3 failing but unmarked, it is 0.
			int missing = countAlignable();
			
			if (!quiet)
			{
				if (missing == -1)
					showNoSelectionWarning();
				else if (missing != 0)
					showCountWarning(missing);
			}
			
			// A -1 result also skips the window in quiet mode, so nothing happens at all.
			if (missing != -1)
				new MainWindow(this, quiet).start();
			
		}
		catch (Throwable ex)
		{
			Application.handleException(ex);
		}
	}
	
	// -1: nothing selected or no sequence passes isAlignable, 0: no marked sequence among the rest,
	// otherwise the number of sequences that fail isAlignable
	private int countAlignable()
	{
		Sequence[] seq = AlignIRApp.getActiveDocument().getSelectedItems();
		
		if (seq == null || seq.length < 1)
			return -1;
		
		int aligned = 0;
		int located = 0;
		int length = seq.length;
		int missing = 0;
		
		for (int i = 0; i < length; i++)
		{
			Sequence s = seq[i];
			
			boolean goodSeq = isAlignable(s);
			
			if (goodSeq)
			{
				aligned++;
				continue;
			}
			
			if (s.isMarked())
				missing++;
			else
				located++;
		}
		
		if (aligned == 0)
			return -1;
		
		if (missing == 0)
			return 0;
		
		// The result counts marked and unmarked failures together, not only the marked ones.
		return length - aligned;
	}
	
	private void showCountWarning(int count)
	{
		JFrame frame = AlignIRApp.getMainFrame();
		// The wording follows the count: 1 uses messages[1], and any other count uses messages[5].
		new WarningDlg(frame, messages[6], "" + count + messages[0] + ((count != 1) ? messages[5] : messages[1]) + messages[4], 1, false);
	}
	
	private void showNoSelectionWarning()
	{
		JFrame frame = AlignIRApp.getMainFrame();
		new WarningDlg(frame, messages[3], messages[2], 0, false);
	}
	
	public static AlignCheckAction getInstance()
	{
		return instance;
	}
	
	// true if the sequence is blank or consists only of gaps and N
	private boolean isAlignable(Sequence s)
	{
		if (s.isBlank())
			return true;
		
		int l = s.length();
		
		for (int index = 0; index < l; index++)
		{
			switch (s.charAt(index))
			{
			// Char codes 45, 78 and 110 are '-', 'N' and 'n'; any other char makes the sequence
			// fail at once.
			case 45:
			case 78:
			case 110:
				break;
			default:
				
				return false;
			}
		}
		
		return true;
	}
	
	private static String decrypt(int a, char[] l)
	{
		int ll = l.length;
		int m = a;
		
		for (int n = 0; n < ll; n++)
		{
			l[n] = (char)(l[n] ^ m ^ new int[]{57, 84, 11, 53, 53, 125, 80}[n % 7]);
		}
		
		return new String(l).intern();
	}
	
	private static char[] decodeChars(String s)
	{
		char[] x = s.toCharArray();
		
		if (x.length < 2)
			x[0] = (char)(x[0] ^ 'P');
		
		return x;
	}
	
	// the message table is stored in two encoded blocks with different keys
	static
	{
		String[] msgs = new String[7];
		int i = 0;
		String s = "";
		int n = s.length();
		
		if (n > 0) for (int j = -1, k = 25; true; )
		{
			j++;
			
			String ss = s.substring(j, j + k);
			
			// The first block fills entries from 0 with key 6; i keeps counting, so the second
			// block, with key 75, appends after them.
			msgs[i++] = decrypt(6, decodeChars(ss));
			
			j += k;
			
			if (j >= n)
				break;
			
			k = s.charAt(j);
		}
		
		s = "";
		n = s.length();
		
		if (n > 0) for (int j = -1, k = 2; true; )
		{
			j++;
			
			String ss = s.substring(j, j + k);
			
			msgs[i++] = decrypt(75, decodeChars(ss));
			
			j += k;
			
			if (j >= n)
				break;
			
			k = s.charAt(j);
		}
		
		messages = msgs;
		instance = new AlignCheckAction();
	}
}
