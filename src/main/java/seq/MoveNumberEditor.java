package seq;

import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

/**
* Move or renumber a structure relative to the selected
* features. Changes of type, removals and changes in size
* are confirmed with the user before they are applied.
*/
public class MoveNumberEditor extends SelectionNode 
{
	private static final String[] STRINGS;

	// Unpacks the encoded message table.
	static
	{
		String[] table = new String[30];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '\u00be';
		int pos = -1;
		if (packedLength > 0) outer: while (true)
		{
			int key = 33;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int stage = -1;
			while (true)
			{
				String decoded = decode(key, prepare(part));
				switch (stage)
				{
					case 0:
						table[count++] = decoded;
						if ((pos += partLength) < packedLength)
						{
							partLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						table[count++] = decoded;
						if ((pos += partLength) < packedLength)
						{
							partLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						packedLength = ""
								.length();
						partLength = '/';
						pos = -1;
						break;
				}
				key = 43;
				pos++;
				part = packed.substring(pos, pos + partLength);
				stage = 0;
			}
		}
		STRINGS = table;
	}
	
	
	MoveNumberEditor (Sequence seq)
	{	
		super (seq);
	}

	
	/** Accepts the set of selected children nodes and 
	 *  applies the requested command. If the selection
	 *  is a single feature it will be processed directly.
	 *  Otherwise the choices will be resolved and processed.
	 *  @param selection The set of zero, one, or many possible 
	 *  features.
	*/
	@Override
	public void setChildren (final FeatureList selection)
	throws SequenceException2, StatusException
	{
		ensureWithin();

		final boolean safe = SequenceFeature.isStrictMode();
		final FeatureList children =
				selection.ofType(STRINGS[17]);
		final FeatureList movable = selection.ofType(STRINGS[5]);

		switch ( children.count() )
		{
			case 0:
				throw new SequenceException2 (this,
						0,
						SequenceException2.defaultMessage);
				
			case 1:
				// A node of another kind is offered to take
				// over its type before it is used.
				final TextLabel s = (TextLabel) children.featureAt (0);
				
				try
				{
					if ( !isSameKind (s) ) askConfirm (s);
					applyFirst (movable, children);
					if (!safe) return;
				}
				catch (SequenceException2 exc)
				{ throw wrapException( exc ); }
				
			default:
				
				try
				{
					if (isTrivial (movable) )
					{
						final TextLabel closest =
								findTarget (children);

						if (closest == null)
						{
							resolveSelection (children, movable);
							if (!safe) return;
						}
						
						applyMove (closest);
						break;
					}

					if (getType().equals ( STRINGS[1]) && !safe)
					{
						final String msg = STRINGS[19];
					
						throw new SequenceException2 ( this,
								2,
								msg);
					}
					else
					{
						final String msg = STRINGS[6];
						throw new SequenceException2 (this,
								2, msg);
					}
				}
				catch (SequenceException2 exc)
				{ throw wrapException( exc ); }
		}
		
		
		return;		
	}

	
	/** Resolves a selection for which no single target
	 *  was found. For the type named by the table's second
	 *  entry exactly one distinct type must be selected.
	 *  Otherwise the first selection is used when the
	 *  selection yields sorted entries, or when it holds
	 *  a single type after confirming a change of type.
	*/
	private void resolveSelection (final FeatureList selected,
			final FeatureList movable)
	throws SequenceException2, StatusException
	{
		final boolean safe = SequenceFeature.isStrictMode();
		
		if (getType().equals(STRINGS[1]))
		{
			final int nDistinct = countDistinct (selected);
			if (nDistinct == 0 || nDistinct > 1)
			{
				throw new SequenceException2 (this,
					1, STRINGS[21]);
			}
			
			final TextLabel s = (TextLabel) selected.featureAt (0);
			
			try
			{
				if ( !isSameKind (s) ) askConfirm (s);
			
				applyFirst (movable, selected);
				if (!safe) return;
			}
			catch (SequenceException2 exc)
			{ throw wrapException( exc ); }
		}
		
		final FeatureList nearby = filterSameKind (selected);
		
		try
		{
			if (nearby.count() > 0)
			{
				applyFirst (movable, selected);
				if (!safe) return;
			}
		}
		catch (SequenceException2 exc)
		{ throw wrapException( exc ); }

		try
		{
			if (countDistinct (selected) == 1)
			{
				final SelectionNode n =
						(SelectionNode) selected.featureAt(0);
				
				askConfirm (n);
				applyFirst (movable, selected);
				if (!safe) return;
			}
		}
		catch (SequenceException2 exc)
		{ throw wrapException( exc ); }
		
		throw new SequenceException2 (this,
				0, 
				STRINGS[28]); 
	}

	
	/** Finds a selected object of the same kind and within
	 *  reach that also sorts first among the sorted selection.
	 *  @param selected A list of selected objects
	 *  @return The object found, or null if there is none.
	*/
	private TextLabel findTarget (final FeatureList selected)
	{
		final boolean quick = SequenceFeature.isNotStrict();

		final int nSize = selected.count();
		
		for (int i=0; i < nSize; ++i)
		{
			final TextLabel s = (TextLabel) selected.featureAt(i);

			try
			{
				if ( isSameKind (s)
						&& isWithinReach (s) )
				{
					final FeatureList copy =
							filterSameKind (selected);
					
						Collections.sort (copy);
						if ( copy.featureAt (0).equals(s) ) return s;
				}
			}
			catch (RuntimeException exc)
			{ throw wrapException( exc ); }
			
			if (!quick) break;
		}
		
		return null;
	}

	
	/** Quality control check to count the number of distinct
	 *  types in a selected group.
	 * @param selected List of child SelectionNode objects.
	 * @return Number of distinct types.
	*/
	private int countDistinct ( final FeatureList selected)
	{
		final boolean safe = SequenceFeature.isStrictMode();
		final Vector dist = new Vector();

		final int nPick = selected.count();
		
		for (int i=0; i < nPick; ++i)
		{
			final SelectionNode n = (SelectionNode)
					selected.featureAt (i);
			
			try
			{
				final boolean contains = dist.contains (n.getType());
				if (safe) return contains ? 1 : 0;
				
				if ( !contains )
				{
					dist.add (n.getType());
				}
			}
			catch (RuntimeException exc)
			{ throw wrapException( exc ); }
		}
		
		return dist.size();
	}

	
	/** Sanity check, moves the end back onto the start
	 *  when it lies past it.
	*/
	private void ensureWithin()
	{
		final int nLow = getStart();
		final int nHigh = getEnd();
		
		try
		{
			if (nHigh > nLow)
			{ setEnd (nLow); }
		}
		catch (RuntimeException exc)
		{ throw wrapException( exc ); }
	}


	/** When the movable list is trivial, takes the leading
	 *  selection in sort order and moves to it, confirming
	 *  its removal first when it is out of reach.
	 *  @param movable A list of movable objects.
	 *  @param selected A list of selections.
	*/
	private void applyFirst (final FeatureList movable,
			final FeatureList selected)
	throws SequenceException2, StatusException
	{
		final boolean safe = SequenceFeature.isStrictMode();
		final SequenceException2 exc;
		
		if ( isTrivial (movable) )
		{
			TextLabel label = pickFirst (selected);
			
			if ( !isWithinReach (label) )
			{ confirmRemove (label); }
			
			applyMove (label);
			if (!safe) return;
		}
		
		exc = new SequenceException2 (this,
				2,
				STRINGS[7]);
		
		throw wrapException( exc );
	}
	
	
	/** The move implementation. Counts whose remainder
	 *  modulo 3 is 1 need no change in size; otherwise any
	 *  change in size is confirmed with the user.
	 *  @param target The target SelectionNode (block or nested block).
	 *  @throws StatusException If the user cancels.
	*/
	private void applyMove (final TextLabel target) throws StatusException
	{
		final int nMoveBy = parseCount();

		if (nMoveBy % 3 != 1)
		{
			final int nShift = sizeChange( nMoveBy, target );

			if (nShift != 0) confirmShift (nMoveBy, nShift);
		}
		
		return;
	}

	
	/** Calculates the expected change in size produced
	 *  by a move, from the count and the distance between
	 *  this node and the target.
	 *  @param nCount The move count produced by the
	 *  parse routine.
	 *  @param target The node moved to.
	 *  @return The size change, 0 when no change is needed.
	*/
	public int sizeChange (final int nCount, final TextLabel target)
	{
		final boolean safe = SequenceFeature.isStrictMode();
		
		if (nCount % 3 == 1) return 0;
		
		final int nDelta = nCount % 3;
		final int nTarget = getStart() - target.getStart();

		try
		{
			if (nDelta == 0)
			{
				if (nTarget == 0 && !safe) return 1;
				if (nTarget == 1 && !safe) return 1;
				if (!safe) return -2;
			}

			if (nTarget == 0 && !safe) return 2;
		}
		catch (RuntimeException exc)
		{ throw wrapException( exc ); }
		
		return -1;
	}

	
	/** Checks if we can use a simple move or not.
	 *  @param movable Nearest object to the selection.
	 *  @return True if the list is empty or yields no
	 *  sorted entries.
	*/
	private boolean isTrivial ( final FeatureList movable)
	{
		if (movable.count() == 0) return true;

		final FeatureList list = filterSameKind (movable);
		
		try
		{
			if (list.count() > 0) return false;
		}
		catch (RuntimeException exc)
		{ throw wrapException( exc ); }
		
		return true;
	}


	/** Sorts the selection and returns its first entry.
	 *  @param selection List of objects to select from.
	 *  @return The first object in sort order, or
	 *  null if the list is empty.
	*/
	private TextLabel pickFirst ( final FeatureList selection)
	{
		try
		{
			if (selection.count() > 0)
			{
				Collections.sort (selection);
				
				return (TextLabel) selection.featureAt (0);
			}
		}
		catch (RuntimeException exc)
		{ throw wrapException( exc ); }
		
		return null;
	}
	

	/** True if this node's mapped start lies zero to two
	 *  places after the mapped start of the given node.
	*/
	private boolean isWithinReach (final SelectionNode s)
	{
		final int nFirst = s.getStart();

		Sequence source = s.getSequence();
		int nValue = source.mapPosition (nFirst);
		int nGoal = source.mapPosition (getStart());

		return nGoal >= nValue && nGoal <= nValue + 2;
	}


	/** Asks the user whether this node takes over the
	 *  type of the given node.
	 *  @throws StatusException If the user cancels.
	*/
	private void askConfirm (SelectionNode s)
	throws StatusException
	{
		final boolean quick = SequenceFeature.isNotStrict();

		final String type = getType();
		String msg =
				(type.equals (STRINGS[1]) && quick ?
						STRINGS[22] :
							STRINGS[11] + type + STRINGS[29]);

		final String other = s.getType();
		msg += 
			STRINGS[9] + other + STRINGS[18];
		
		final String caption = STRINGS[2];
		WarningDlg confirm = new WarningDlg
				(AlignIRApp.getFrame(),
					caption, msg, 0,
						true, STRINGS[13]);

		try
		{
			if ( confirm.isOk() )
			{
				setType ( other );
				if (quick) return;
			}
			throw new StatusException (STRINGS[4]);
		}
		catch (StatusException exc)
		{
			throw wrapException( exc );
		}
	}

	
	/** Confirms a removal with the user and moves this
	 *  node onto the start of the given one.
	 *  @param orphan SelectionNode for the prospective remove object.
	 *  @throws StatusException If the user cancels.
	*/
	private void confirmRemove ( final SelectionNode orphan )
	throws StatusException
	{
		final String caption = STRINGS[27];
		String msg = STRINGS[23];
		
		final boolean quick = SequenceFeature.isNotStrict();
		WarningDlg dialog = new WarningDlg (AlignIRApp.getFrame(),
				caption, msg, 0, true, STRINGS[13]);
				
		try
		{			
			if ( dialog.isOk() )
			{
				final int nLow = orphan.getStart();
				setStart( nLow );
				setEnd( nLow );
				if (quick) return;
			}
			throw new StatusException (STRINGS[4]);
		}
		catch (StatusException exc)
		{
			throw wrapException( exc );
		}
	}


	/** A confirmation with the user before applying a
	 *  change in size. If accepted, the count in the
	 *  label is replaced and the position shifted.
	 *  @param nValue The parsed move count.
	 *  @param nShift The change in size.
	 *  @throws StatusException If the user cancels.
	*/
	private void confirmShift (final int nValue, final int nShift)
	throws StatusException
	{
		final boolean safe = SequenceFeature.isStrictMode();
		
		final String head = STRINGS[16];
		final int nDelta = Math.abs(nShift);
		final String amount = nDelta + (nDelta > 1 ? STRINGS[26] : STRINGS[8]);
		final String direction = (nShift > 0) ? STRINGS[24] : STRINGS[15];
		
		final String msg =
			STRINGS[25] + nValue + STRINGS[0] + amount + direction + STRINGS[12];
		
		WarningDlg confirm = new WarningDlg( AlignIRApp.getFrame(),
				head, msg, 0, true, STRINGS[13]);
		
		try
		{
			if ( confirm.isOk() )
			{
				replaceValue (nValue, nValue + nShift);
				
				final int nSize = getStart() + nShift;
				setStart( nSize );
				setEnd( nSize );

				if (!safe) return ;
			}
			throw new StatusException ( STRINGS[4]);
		}
		catch (StatusException exc)
		{
			throw wrapException( exc );
		}
	}

	
	/** Get the move count from the command string.
	 * @return The parsed number, or 1 if there is no valid
	 * number or it is below 1.
	*/
	public int parseCount()
	{
		int nRes = 1;
		
		try
		{
			final StringTokenizer cmd =
					new StringTokenizer(getLabel().trim(), STRINGS[10]);
			
			String token = cmd.nextToken().toLowerCase();
	
			if (token.equals(STRINGS[20])) token = cmd.nextToken();
		
			if ( token.startsWith ( STRINGS[14] ) )
			{
				token = cmd.nextToken();
				if (token.equals ("")) token = cmd.nextToken();
			}
			
			final int nValue = Integer.parseInt ( token );
			if (nValue < 1) return nRes;
			return nValue;
		}
		catch (RuntimeException exc)
		{ return nRes; }
	}



	/** Replaces the first occurrence of the value in the
	 *  label with the new one provided.
	 *  @param value The value to replace.
	 *  @param nNext The replacement value.
	*/
	public void replaceValue (final int value, final int nNext)
	{
		final String replace = "" + value;
		final boolean safe = SequenceFeature.isStrictMode();
		final String info = getLabel();
		
		int nFrom = info.indexOf (replace);
		String sNext;

		if (nFrom < 0)
		{
			sNext = STRINGS[3] + nNext;
			if (!safe)
			{
				setLabel ( sNext );
				return;
			}
		}
		
		sNext = info.substring ( 0, nFrom ) + nNext +
				info.substring (nFrom + replace.length() );
		
		setLabel ( sNext );
	}


	private static <T extends Exception> T wrapException (T exc)
	{
		return exc;
	}


	private static char[] prepare (String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x5e;
		}
		return chars;
	}


	private static String decode (int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 14;
					break;
				case 2:
					mask = 56;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 79;
					break;
				case 5:
					mask = 43;
					break;
				default:
					mask = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
