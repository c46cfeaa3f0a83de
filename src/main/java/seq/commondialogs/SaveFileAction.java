/*
 * Save action for a file row. It seeds a save chooser with the folder and name of the row's
 * current file. It stores the chooser result in the row and records a non-null result's path as
 * lastPath.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;

class SaveFileAction extends AbstractAction {

	final FileRowPanel owner;

	SaveFileAction( FileRowPanel owner ) {
		super();
		this.owner = owner;
	}// end constructor

	public void actionPerformed( ActionEvent actionevent )
	{
		// Both stay null when the row has no selected file, so the chooser gets no preset folder
		// or name.
		String parentPath = null;
		String filename = null;
		if( owner.selectedFile != null )
		{
			parentPath = owner.selectedFile.getParent();
			filename = owner.selectedFile.getName();
		}
		File file = FileChooser.saveFile(AlignIRApp.getActiveWindow(), dialogTitle, 0, parentPath, filename);
		// The row is updated even with a null result, while lastPath then keeps its previous
		// value.
		owner.setFile( file);
		if( file != null )
			this.owner.lastPath = file.toString();
	}

	/**
	 * Computed once, when the class loads.
	 */
	private static final String dialogTitle = decode(113, prepareKey(""));

	// single-character strings get an extra key on their only character
	private static char[] prepareKey(String s)
	{
		char ac[] = s.toCharArray();
		// Only one-character input gets this extra XOR.
		if(ac.length == 1)
			ac[0] ^= 0x13;
		return ac;
	}

	// reverses the string obfuscation
	private static String decode(int i, char ac[])
	{
		for(int k = 0; k < ac.length; k++)
		{
			int key;
			switch(k % 7)
			{
			case 0:
				key = 3;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 98;
				break;
			case 4:
				key = 17;
				break;
			case 5:
				key = 50;
				break;
			default:
				key = 19;
				break;
			}
			// Each character is XORed with the first argument combined with a position key that
			// repeats every seven characters, so repeating the call undoes it.
			ac[k] = (char)(ac[k] ^ (i ^ key));
		}

		return new String(ac).intern();
	}//end decode
}
