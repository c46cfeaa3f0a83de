/*
 * Stores the print preview dialog's page format in the sequence document, then runs the dialog's
 * action handler if one is set. A ReportedException from the handler is logged under a title built
 * once in the static block, and the dialog still resets its page count and closes through
 * closeAndSave.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.ReportedException;
import seq.app.AlignIRApp;

class ApplyAction implements ActionListener {
	final PrintPreviewDialog dialog;

	private static final String title;
	static {
		String q = "";
		title = decode(63, toChars(q));
       }

	private ApplyAction(PrintPreviewDialog ppd) {
		dialog = ppd;
	}

	/**
	 * The marker argument only picks this package-visible signature, which delegates to the
	 * private constructor.
	 */
	ApplyAction(PrintPreviewDialog ppd, ConstructorMarker tag) {
		this(ppd);
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		AlignIRApp.getSequenceDoc().setPageFormat(dialog.pageFormat);
		if(dialog.actionHandler!=null)
			try {
				dialog.actionHandler.apply();
			} 
			catch (ReportedException e) {
				AlignIRApp.logError(e, title, "");
			}
		dialog.pageCount = 1;
		dialog.closeAndSave();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length==1)
			chars[0] ^= 0x50;
		return chars;
	}

	// restores a scrambled string constant
	private static String decode(int key, char[] chars) {
		// Each char is XORed with key ^ mask, where the mask depends on the index modulo 7; for
		// example, index 0 uses 63 ^ 24 = 39. Running the same pass twice gives back the input.
		for(int i=0; i<chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 24;
				break;
			case 1:
				mask = 83;
				break;
			case 2:
				mask = 61;
				break;
			case 3:
				mask = 57;
				break;
			case 4:
				mask = 91;
				break;
			case 5:
				mask = 35;
				break;
			default:
				mask = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
