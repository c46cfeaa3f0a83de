/*
 * Singleton action, enabled at construction, that opens the tabbed settings panel on the tab with
 * index 1 inside a confirmation dialog titled `$title`.
 */
package seq;

import java.awt.event.ActionEvent;

public class ShowDialogAction2 extends BaseAction
{
	private ShowDialogAction2()
	{
		super(ActionIds.SETTINGS);
		setEnabled(true);
	}
											   
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// A new panel is built on every click, so no selection carries over from an earlier
		// opening.
		TabbedSettingsPanel panel = new TabbedSettingsPanel();
		panel.selectTab(1);
		seq.commondialogs.ConfirmDialog.confirm(panel, $title);
	}

	
	private static ShowDialogAction2 instance;
	public static ShowDialogAction2 getInstance()
	{
		return instance;
	}

	
	private static final String $title = decode(61, toChars(""));

	static
	{
		// This runs after `$title` is initialized, since static initializers run in textual order.
		instance = new ShowDialogAction2();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x20;
		}
		return chars;
	}

	// Removes the character masking of a stored string.
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 6;
					break;
				case 3:
					mask = 57;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 49;
					break;
				default:
					mask = 32;
					break;
			}
			// Each char is XORed with `key` and a mask chosen by its position modulo 7.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
