/*
 * Shares one action, built when the class loads, that prepares itself and then opens the align
 * dialog for its stored command. Any failure there is passed to the application's error reporter
 * instead of leaving the event handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Singleton action that opens the dialog for its stored command.
 */

public class ResetAction2
    extends ActionCommand2 {

    private static ResetAction2 instance;
    private static final String command;


    static {
	command = decodeString(21, toXorKeyChars(""));
	// Built after the command is set, so getInstance returns this object from the moment the class
	// is loaded.
	instance = new ResetAction2();
    }


    private ResetAction2() {
	super(ActionIds.RESET);
	setEnabled(true);
    }


    @Override
    public void actionPerformed(ActionEvent e) {

	prepareAction();

	try {
	    AlignDialog.showDialog(command);

	} catch (Throwable t) {
	    AlignIRApp.reportError(t);
	}
    }


    public static ResetAction2 getInstance() {
	return instance;
    }


	private static char[] toXorKeyChars(String str) {
		char[] a = str.toCharArray();
		if (a.length == 1) {
			a[0] = (char)(a[0] ^ 0x72);
		}

		return a;
	}


	private static String decodeString(int dc, char[] a) {
		int M = a.length;

		for (int C = 0;  M > C;  ++C) {
			a[C] = (char)(a[C] ^ (dc ^ new int[]{ 1, 1, 78, 6, 18, 89, 114}[C % 7]));
		}

		return new String(a).intern();
	}
} // End of ResetAction2 class
