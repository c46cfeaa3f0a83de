/*
 * Menu action that carries a fixed index and, when fired, passes that index to the listener of its
 * ItemMenuBuilder. The item text is stored under a key computed once at class load by decode, and
 * configure also sets the tooltip text. Code outside the class builds instances only through the
 * constructor with the extra UnusedPlaceholder argument, which delegates to the private one.
 */
package seq;

import java.awt.event.ActionEvent;

class IndexedAction extends AppAction
{

	private IndexedAction(ItemMenuBuilder owner, String text, String ttext, int index)
	{
		// No action id is passed, so the display name and tooltip come only from the putValue and
		// configure calls below.
		super(null);
		this.owner = owner;
		putValue(nameKey, text);
		configure(text, ttext, Integer.valueOf(0), null, null, true);
		this.index = index;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.listener.itemSelected(index);
	}

	int index;
	final ItemMenuBuilder owner;
	private static final String nameKey = decode(79, toChars(""));

	/**
	 * Ignores its last argument and delegates to the private constructor.
	 */
	IndexedAction(ItemMenuBuilder owner, String text, String ttext, int index, UnusedPlaceholder unusedplaceholder)
	{
		this(owner, text, ttext, index);
	}
	
	private static char[] toChars(String in)
	{
		char ac[] = in.toCharArray();
		if (ac.length == 1)
		{
			ac[0] ^= 0x1e;
		}
		return ac;
	}

	/**
	 * Same per-position XOR scheme as elsewhere, with this class's own key cycle of length 7.
	 */
	private static String decode(int seed, char ac[])
	{
		for (int pos = 0; pos < ac.length; pos++)
		{
			int key;
			switch (pos % 7)
			{
				case 0:
					key = 76;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 100;
					break;
				case 4:
					key = 101;
					break;
				case 5:
					key = 57;
					break;
				default:
					key = 30;
					break;
			}
			ac[pos] = (char) (ac[pos] ^ (seed ^ key));
		}
		return new String(ac).intern();
	}
}
