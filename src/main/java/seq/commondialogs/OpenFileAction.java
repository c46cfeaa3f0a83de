/*
 * Browse action for a file row. It shows an open-file chooser over the active window and stores
 * the result in the row. When the row's owning list validates on submit, it also passes a non-null
 * file to that list for assignment.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;

class OpenFileAction extends AbstractAction {

	final FileRowPanel owner;
	
	OpenFileAction( FileRowPanel owner ) {
		super();
		this.owner = owner;
	}//end constructor


	public void actionPerformed( ActionEvent actionevent )
	{
		File file = FileChooser.openFile(AlignIRApp.getActiveWindow(), dialogTitle, 0, null);
		// The row gets the chooser result even when it is null.
		owner.setFile( file);
		if( owner.owner.validateOnSubmit && file != null )
			owner.owner.assignFile(this.owner, file);
	}

	/**
	 * Computed once, when the class loads.
	 */
	private static final String dialogTitle = decode(59, prepareKey(""));

	// single-character strings get an extra key on their only character
	private static char[] prepareKey(String s)
	{
		char ac[] = s.toCharArray();
		// Only one-character input gets this extra XOR.
		if(ac.length == 1)
			ac[0] ^= 0x2d;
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
				key = 81;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 65;
				break;
			case 3:
				key = 25;
				break;
			case 4:
				key = 70;
				break;
			case 5:
				key = 97;
				break;
			default:
				key = 45;
				break;
			}
			// Each character is XORed with the first argument combined with one of seven keys,
			// cycling by position; the same call applied twice restores the input.
			ac[k] = (char)(ac[k] ^ (i ^ key));
		}

		return new String(ac).intern();
	}//end decode
}
