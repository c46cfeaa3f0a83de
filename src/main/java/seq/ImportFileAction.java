/*
 * Shows an options panel inside a confirmation dialog and, when the dialog's isIdle returns true,
 * validates the panel and resets the sequence document. A shared instance is created in the static
 * initializer after the label table is filled, and getInstance returns it.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.ConfirmDialog;

public class ImportFileAction extends ActionCommand2 {
	private static ImportFileAction instance;
	
	private ImportFileAction() { 	
		super(ActionIds.IMPORT_FILE);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AlignOptionsPanel aop = new AlignOptionsPanel();		
		aop.bindData();
		// The dialog's title and button texts come from the label table, and only a true isIdle
		// result leads to validation.
		boolean input = new ConfirmDialog(AlignIRApp.getMainFrame(), labels[2], aop, labels[1], labels[0]).isIdle();
		if (input) {
			try {
				aop.validate2();
				// reset runs only if validate2 completes; a ReportedException ends the action with
				// the document unchanged.
				AlignIRApp.getSequenceDoc().reset();
			} catch (ReportedException re) {
				
			}
		}
	}
 
	public static ImportFileAction getInstance() {
		return instance;
	}
	
	private final static String[] labels;
	// decodes the string table, then creates the shared instance
	static {
		String[] temp = new String[3];
		int i = "".length();
		String str = "";
		int n = "".length();
		int m = 6;
		int k = -1;
		// Entries are stored back to back, each preceded by one char holding its length; the first
		// length comes from m, and after each entry the char at k gives the next one.
		if (n > 0) while (true) {
			k++;
			String str2 = decodeString(108, toCharsForDecode(str.substring(k, k + m)));
			temp[i++] = str2;
			if ((k += m) >= n)
				break;
			m = str.charAt(k);		
		}
		labels = temp;
		instance = new ImportFileAction();
	}
	
	private static char[] toCharsForDecode(String s) {
		char[] c = s.toCharArray();
		// single-character entries get an extra XOR
		if (c.length < 2)
			c[0] ^= 0x24;
		return c;
	}
	private static String decodeString(final int i, final char[] data) {
		for (int j = 0, k = data.length; k > j; j++) {
			data[j] ^= ((j % 7 == 0) ? 0x38 :
					(j % 7 == 1) ? 0x7f :
						(j % 7 == 2) ? 0xa :
							(j % 7 == 3) ? 0x36 :
								(j % 7 == 4) ? 0xf :
									(j % 7 == 5) ? 0x5a :
                   						0x24) ^ i;
		}
		return new String(data).intern();
	}

}
