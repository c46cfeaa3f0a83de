package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Window;

import seq.app.Application;

/**
 * Dialog to apply feature styling to all selections on the current data set,
 * over the currently selected columns.
**/

public class SelectionEditAction
	extends SettingsDialog
{
	/* editName: dialog title, and name given to the undoable edits */
	private final static String editName = decodeString(96, toCharKey(""));

	public SelectionEditAction(
		Window mainFrame, 
		Sequence selection)
	{
		super(mainFrame, editName, selection);
	}

	/* showPreview: implements update to base class
	 * Apply any changes and record details for later reversion.
	**/

	@Override
	void showPreview()
	{
		helpText = panel.getHelpText();

		document.markChanged(16);

		/* go through Features, adding current SequenceFeature for every
		 * record that is in the current selection range 
		**/

		UndoGroup undoGroup = new UndoGroup();
		THashMap proto = panel.getStyles();
		THashMap styleExceptions = panel.getStyleExceptions();

		undoGroup.setChangeFlags(16);

		boolean stopped = SettingsPanelBase.isActive();

		undoGroup.addEdit(
			new StyleEditCommand(
				document, baseFeatures, 
				styleExceptions, proto, editName));

		Sequence2 ds = (Sequence2)document;
		int lp = sheet.getStart();
		int rp  = sheet.getEnd();
		ItemList filtered = ds.getRecordsInRange(lp, rp);

		for(int r=0; r < filtered.count(); r++)
		{
			Sequence record = filtered.get(r);

			/* now trim the selected range to box within sequence */

			int lower = Math.max(0, lp - record.getOffset());
			int upper = Math.min(
				rp - record.getOffset(), record.getLength()-1);


			SequenceFeature newStyle = (SequenceFeature)
				sheet.clone();
			newStyle.setSequence(record);
			newStyle.setStart(lower);
			newStyle.setEnd(upper);
	
			FeatureList recFeatures = record.getFeatures();
			FeatureList oldStyles = (FeatureList)recFeatures.clone();
	
			recFeatures.addFeature(newStyle);
	
			undoGroup.addEdit(
				new StyleEditCommand(
					record, oldStyles, 
					null, null, editName));
	
			record.markChanged(16);

			/* leave without closing the undo group when the flag is set */

			if(stopped)
				return;
		}


		undoGroup.end();

		Application.addUndoableEdit(undoGroup);
	}

	private static char[] toCharKey(String s) 
	{
		char[] result = s.toCharArray();
		if (result.length==1) result[0] ^= 99;
		return result;
	}

	private static String decodeString(int keyLength, char[] encry)
	{
		int q = keyLength, p = 0;
		while (encry.length>p)
		{
			int s;
			switch (p%7)
			{
			case 0:
				s = 27;
				break;
			case 1:
				s = 49;
				break;
			case 2:
				s = 16;
				break;
			case 3:
				s = 73;
				break;
			case 4:
				s = 99; 
				break;
			case 5:
				s = 30;
				break;
			default:
				s = 99;
				break;
			}
			encry[p] = (char)(encry[p]^(q^s));
			p++;
		}
		return new String(encry).intern();
	}


}
