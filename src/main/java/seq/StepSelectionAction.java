/*
 * Moves the current sequence within its folder by changing its order value. stepSelection checks
 * that a current sequence exists, and moveAlignments wraps the order change in beginUpdate and
 * endUpdate. When a move happened, it collapses the selection to the caret and sends three change
 * notifications. Whether each step returns or falls through depends on whether
 * AbstractProcessAction.getContextName returns non-null. The five labels are decoded at class
 * load, and the instance is created only after them.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Moves the current sequence one position backward or forward within its folder.
 */
public class StepSelectionAction extends BaseAction 
{
	private static StepSelectionAction instance;
	private static final String[] labels;

	// Unpacks the label table from two packed sources; each chunk is prefixed by its length
	static
	{
		// Five slots: the first packed source fills from index 0 and the second continues at the
		// current count.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '@';
		int pos = -1;
		if (length > 0) while (true)
		{
			pos++;
			decoded[count++] = decode(69, toChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length)
			{
				break;
			}
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunk = '\u001c';
		pos = -1;
		if (length > 0) while (true)
		{
			pos++;
			decoded[count++] = decode(62, toChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length)
			{
				break;
			}
			chunk = packed.charAt(pos);
		}
		labels = decoded;
		instance = new StepSelectionAction();
	}
	
	private StepSelectionAction()
	{
		super(ActionIds.STEP_SELECTION);
	}

	@Override
	protected void execute(ActionEvent ae)
	{
		try
		{
			// The menu action always steps backward; a forward step needs a direct call to
			// stepSelection.
			stepSelection(true);
			AlignIRApp.refreshViews();
		} catch (Throwable e)
		{
			AlignIRApp.handleError(e);
		}
	}
	
	public static StepSelectionAction getInstance()
	{
		return instance;
	}
	
	public static void stepSelection(boolean backward) 
	{
		ItemTree fj = AlignIRApp.getItemTree();
		Project2 proj = AlignIRApp.getProject();
		Sequence currentSequence = null;
		String subTitle = AbstractProcessAction.getContextName();
		boolean hasCurrent = proj.hasCurrentSequence();
		if (hasCurrent) currentSequence = proj.getCurrentSequence();
		// Without a current sequence this throws FormatException with labels[0] before any change
		// is made.
		if (!hasCurrent) throw new FormatException(labels[0]);
		if (currentSequence != null) moveAlignments(fj, currentSequence, backward, subTitle != null);
	}
	
	private static void moveAlignments(ItemTree fj, Sequence sss, boolean backward, boolean chained)
	{
		Sequence2 fjf = fj.getFolderOf(sss);
		// The order is read once here, so a later forward step adds 1 to this original value.
		int fjfi = sss.getOrder();
		sss.beginUpdate();
		boolean moved = moveDirection(fjf, sss, fjfi, backward, chained);
		sss.endUpdate();		
		if (moved)
		{
			// Collapses the selection to the caret, so caret 12 gives select(12, 12).
			int d = sss.getCaret();
			sss.select(d, d);
			sss.notifyChange(6);
			sss.notifyChange(15);
			sss.notifyChange(1);
		}		
	}

	/**
	 * When chained is set, each step falls through to the next one instead of returning.
	 */
	private static boolean moveDirection(Sequence2 fjf, Sequence sss, int fjfi, boolean backward, boolean chained) 
	{
		// Unchained, order 3 backward becomes 2 and returns true; order 0 backward shifts the
		// other sequences and reorders when allowed, else returns false. Chained, every step whose
		// check passes runs, and the method ends at the final false.
		boolean moved = true;
		if (backward)
		{		
			if (fjfi > 0) 
			{
				// Only the order value changes here; no reorder call follows in this case.
				sss.setOrder(fjfi - 1);
				if (!chained) return moved;
			}
			if (canMoveBackward(fjf, sss))
			{
				shiftOthers(fjf.getSequences(), sss);
				fjf.reorder();
				if (!chained) return moved;
			}
			moved = false;
			if (!chained) return moved;
		}
		if (canMoveForward(fjf, sss))
		{
			sss.setOrder(fjfi + 1);
			fjf.reorder();
			if (!chained) return moved;
		}
		return false;
	}

	private static boolean canMoveBackward(Sequence2 fjf, Sequence fjfi)
	{
		// Only fixed-order folders limit moves: leading offset 0 and order 0 give 0 <= 0, so a
		// warning is shown and the move is refused.
		if (fjf.isFixedOrder())
		{
			if (fjfi.getLeadingOffset() + fjfi.getOrder() <= 0)
			{
				warnOrdering(labels[3], labels[2]);
				return false;
			}
		}
		return true;
	}

	private static boolean canMoveForward(Sequence2 fjf, Sequence fjfi)
	{
		if (fjf.isFixedOrder())
		{
			// With 5 children, trailing offset 1 and order 3, the sum 4 reaches 4, so a warning is
			// shown and the forward move is refused.
			if (fjfi.getTrailingOffset() + fjfi.getOrder() >= fjf.getChildCount() - 1)
			{
				warnOrdering(labels[1], labels[4]);
				return false;
			}
		}
		return true;
	}	
	
	static void warnOrdering(String a1, String a2)
	{
	 // The arguments are passed to WarningDlg in the order given.
	 new WarningDlg(AlignIRApp.getMainWindow(), a1, a2, 0, false);
	}	

	/**
	 * Adds 1 to the order of every other sequence, each inside its own update bracket; when
	 * getContextName is non-null, the loop stops after index 0.
	 */
	private static void shiftOthers(Sequence fja[], Sequence fjfi)
	{	
		int step = 0;
		String subTitle = AbstractProcessAction.getContextName();
		for (; step < fja.length; ++step)
		{
			if (fja[step] != fjfi)
			{
				Sequence ffjfi = fja[step];
				ffjfi.beginUpdate();
				ffjfi.setOrder(ffjfi.getOrder() + 1);
				ffjfi.endUpdate();
			}
			if (subTitle != null) break;
		}
	}

	/**
	 * Copies the text; a string shorter than 2 also has its first char XOR-ed with a fixed mask.
	 */
	private static char[] toChars(String in)
	{
		char ac[] = in.toCharArray();
		if (ac.length < 2)
		{
			ac[0] ^= 0x50;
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
					key = 76;
					break;
				case 1:
					key = 44;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 35;
					break;
				case 4:
					key = 52;
					break;
				case 5:
					key = 18;
					break;
				default:
					key = 80;
					break;
			}
			ac[pos] = (char) (ac[pos] ^ (seed ^ key));
		}
		return new String(ac).intern();
	}
}
