/*
 * Asks for a start and end position within the current sequence's length, selects that range and
 * reports it on the status line. The two labels are unpacked in the static block, which creates
 * the shared instance only after the labels are assigned.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class SelectRangeStatusAction extends ActionCommand2
{

	private SelectRangeStatusAction()
	{
		super(ActionIds.SELECT_RANGE);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		prepare();
		try
		{
			// The sequence length bounds the values the dialog offers.
			int length = AlignIRApp.getProject().getCurrentSequence().getLength();
			RangeDialog dlg = new RangeDialog(AlignIRApp.getDialogOwner(), length);
			dlg.setVisible(true);
			if (!dlg.isEnabledFlag())
			{
				int start = dlg.getStart();
				String ty = "";
				int end = dlg.getEnd();
				
				// The dialog works in 1-based positions.
				selectRange(start, end);
				ty = Math.abs(end - start) > 0 ? "" : ""; 
				// The smaller position is printed first: start 9 and end 4 print 4 and then 9.
				AlignIRApp.getStatusMessageInterface().showMessage(labels[0] + ty + " " + (end < start ? end : start) + labels[1] + (end >= start ? end : start));
			}			
		}
		catch (Throwable ex)
		{
			AlignIRApp.handleError(ex);
		}	
	}

	private void selectRange(int start, int end)
	{
		Project2 proj = AlignIRApp.getProject();
		// Converts to 0-based: start 3 and end 7 select 2 to 6; the flag is true only when end is
		// after start.
		proj.getCurrentSequence().selectRange(start - 1, end - 1, (end > start)); 
	}
	
	public static SelectRangeStatusAction getInstance()
	{
		return instance;
	}

	private static final String[] labels;
	private static SelectRangeStatusAction instance;

	// Unpacks the label table; each chunk is prefixed by its length
	static
	{
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\r';
		int pos = -1;
		if (length > 0) while (true)
		{
			// pos starts at -1, so the first increment lands on 0 and the first chunk uses the
			// initial chunk value as its length; later increments step over each length char.
			pos++;
			decoded[count++] = decode(76, toChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length)
			{
				break;
			}
			chunk = packed.charAt(pos);
		}
		labels = decoded;
		// Created after labels so the instance never sees an unset table.
		instance = new SelectRangeStatusAction();
	}

	/**
	 * Copies the text; a string shorter than 2 also has its first char XOR-ed with a fixed mask.
	 */
	private static char[] toChars(String in)
	{
		char ac[] = in.toCharArray();
		if (ac.length < 2)
		{
			ac[0] ^= 0x39;
		}
		return ac;
	}

	/**
	 * XORs each char in place with seed XOR a key that repeats every 7 positions, then interns the
	 * result.
	 */
	private static String decode(int seed, char ac[])
	{
		for (int pos = 0; pos < ac.length; pos++)
		{
			int key;
			switch (pos % 7)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 68;
					break;
				case 4:
					key = 109;
					break;
				case 5:
					key = 35;
					break;
				default:
					key = 57;
					break;
			}
			ac[pos] = (char) (ac[pos] ^ (seed ^ key));
		}
		return new String(ac).intern();
	}
}
