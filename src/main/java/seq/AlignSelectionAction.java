/*
 * Finds the next or previous match in the project's current sequence and aligns a block at that
 * position. Any failure on the way goes to `AlignIRApp.showError`.
 */
package seq;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/*
	Action that aligns the current sequence from the position found
	forward or backward in it.
 */
public class AlignSelectionAction extends BaseAction
{

	public AlignSelectionAction()
	{
		super(ActionIds.ALIGN_SELECTION);
	}

	protected AlignSelectionAction(String id)
	{
		super(id);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		beginAction();
		// This entry point always searches forward; `alignSelection(false)` searches backward.
		alignSelection(true);
	}

	private static AlignSelectionAction instance;
	public static AlignSelectionAction getInstance()
	{
		return instance;
	}


	protected void alignSelection( boolean fwd )
	{
		try
		{
			Project2 prj = AlignIRApp.getProject();
			if ( ! prj.hasCurrentSequence() )
			{
				// This is thrown inside the try, so a missing current sequence reaches the user
				// through `showError` rather than leaving the method.
				throw new FormatException($title);
			}
			Sequence s1 = prj.getCurrentSequence();
			Sequence2 align = AlignIRApp.getAlignables().find( s1 );

			if ( ! align.isAligned() )
			{
				// An unaligned partner is passed to `alignBlock` as null, not as an object.
				align = null;
			}

			int iStart = fwd ? s1.findForward() : s1.findBackward();
			if ( iStart < 0 )
			{
				// A negative index means no match, so the action only beeps and changes nothing.
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			// The first index is absolute and the second is relative to the sequence; for example,
			// start 100 and match 5 give 105 and 5.
			seq.utilities.AlignmentUtils.alignBlock( align, s1, s1.getStart() + iStart, iStart );

		}
		catch ( Throwable e )
		{
			AlignIRApp.showError( e );
		}

	}

	private static final String $title = decode(87, toChars(""));

	static
	{
		// This runs after `$title` is set, because static initializers execute in the order they
		// appear.
		instance = new AlignSelectionAction();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x46;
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
					mask = 100;
					break;
				case 1:
					mask = 10;
					break;
				case 2:
					mask = 1;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 115;
					break;
				default:
					mask = 70;
					break;
			}
			// Each char is XORed with `key` combined with a mask picked by its index modulo 7, so
			// the mask sequence repeats every seven chars.
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
