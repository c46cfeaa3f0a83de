/*
 * Validates three pairs of spinner values in an alignment dialog and, when every pair is in order,
 * saves the settings and closes the dialog. checkRange warns the user and focuses the offending
 * spinner at the first pair that fails, which leaves the dialog open for correction. The label
 * table is filled once in the static initializer.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

class RangeDialogAction extends AbstractAction {
	final AlignmentDialog alignmentDialog;
	
	RangeDialogAction(AlignmentDialog a) {
		super();
		alignmentDialog = a;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The checks run in this order and stop at the first failure, so later pairs go unchecked
		// and no settings are saved.
		if (!checkRange(alignmentDialog.rowsSpinner, alignmentDialog.columnsSpinner, labels[7]))
			return;
		if (!checkRange(alignmentDialog.spacingSpinner, alignmentDialog.widthSpinner, labels[0]))
			return;
		if (!checkRange(alignmentDialog.marginLeftSpinner, alignmentDialog.marginTopSpinner, labels[5]))
			return;        

		alignmentDialog.saveSettings();
		alignmentDialog.dispose();
	}

	private boolean checkRange(javax.swing.JSpinner left, javax.swing.JSpinner right, String name) {

		try {            
			Number nLeft = (Number) left.getValue();
			Number nRight = (Number) right.getValue();

			// Only a left value greater than the right one fails: 5 against 3 warns, while 3
			// against 3 passes; comparing as floats lets integer and decimal models mix.
			if (nLeft.floatValue() > nRight.floatValue()) {
				String title = labels[6];
				String msg = labels[1] + name + labels[4] + name + labels[3];
				new WarningDlg(AlignIRApp.getMainFrame(), title, msg, 0, false);                
				// The left spinner's text is focused and selected so the user can retype the value
				// directly.
				JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor) left.getEditor();
				JTextField textField = editor.getTextField();
				textField.requestFocus();
				textField.selectAll();
                return false;
			}
		} catch (Exception e) {
			AlignIRApp.logError(labels[2] + e.getMessage());
            return false;
		}
		return true;        
	}

	private final static String[] labels;
	// decodes the string table; it is stored in two segments with different keys
	static {
		String[] temp = new String[8];
		int i = "".length();
		String str = "";
 		int n = "".length();
		int m = 2;
		int k = -1;
		if (n > 0) outer: while (true) {
			int key = 113;
			k++;
			String str2 = str.substring(k, k + m);
			int s = -1;
			while (true) {
				String decoded = decodeString(key, toCharsForDecode(str2));
				switch (s) {
				case 0:
					temp[i++] = decoded;
					if ((k += m) < n) {
						m = str.charAt(k);
						break;
					}
					break outer;
				default:
					temp[i++] = decoded;
					if ((k += m) < n) {
						m = str.charAt(k);
						continue outer;
					}
					// When the first segment ends, reading restarts on a second segment with
					// initial length 13 and key 101; i keeps counting, so those entries continue
					// filling temp.
					str = "";
					n = "".length();
					m = 13;
					k = -1;
					break;
				}
				key = 101;
				k++;
				str2 = str.substring(k, k + m);
				s = 0;
			}
		}
		labels = temp;
	}
	
	private static char[] toCharsForDecode(String s) {
			char[] c = s.toCharArray();
			// single-character entries get an extra XOR
			if (c.length < 2)
				c[0] ^= 1;
			return c;
	}
	private static String decodeString(final int i, final char[] data) {
		for (int j = 0, k = data.length; k > j; j++) {
			data[j] ^= ((j % 7 == 0) ? 0xc :
					(j % 7 == 1) ? 0x65 :
						(j % 7 == 2) ? 0x9 :
							(j % 7 == 3) ? 0xa :
								(j % 7 == 4) ? 0x5b :
									(j % 7 == 5) ? 0x34 :
                   						0x1) ^ i;
		}
		return new String(data).intern();
	}

}
