package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

public class WaitDialog extends ShortcutDialog {
	ButtonPanel buttons;
	CountdownThread timer;

	public WaitDialog(Frame aOwner, String aTitle, String aMessage, int aTime,boolean background) {
		super(aOwner, aTitle, true);
		boolean a = Application.isBusy();
		if (!a) Application.setBusyState(100);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseHandler(this));
		buildLayout(aMessage);
		if (background) AlignIRApp.getInstance().moveToBackground();
		timer = new CountdownThread(this, aTime);
		timer.start();
		WindowUtils.centerWindow(this);
		show();
		if (!a) Application.setBusyState(Frame.DEFAULT_CURSOR);
	}

	private void buildLayout(String aMessage) {
		Container cont = super.getContentPane();
		cont.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(10,10,10,10);
		cont.add((new JOptionPane(aMessage, JOptionPane.WARNING_MESSAGE  ) ).getComponent(0), gridBagConstraints);
		CancelAction10 cancelAction = new CancelAction10(this);
		JRootPane rootPane = getRootPane();
		buttons = new ButtonPanel(rootPane, cancelAction, cancelAction, messages[0], messages[1]);
		buttons.setSecondaryEnabled(false);
		buttons.addTo(cont);
		buttons.setPrimaryEnabled(false);
		pack();
		setResizable(false);
	}

        private static final String[] messages;

        // Button labels are stored obfuscated and decoded when the class loads.
        static {
        String temp[] = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0002';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            temp[count++] = decrypt(109, decodeChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = temp;
    }

    private static char[] decodeChars(String input) {

	char[] out = input.toCharArray();
	if (out.length < 2)
	    out[0] ^= 39;

	return out;
    }

    private static String decrypt(int c, char input[]) {

	for (int i = 0; i < input.length; i++) {
	    int k;
	    switch (i % 7) {
	        case 0: k = 38; break;
	        case 1: k = 69; break;
	        case 2: k = 80; break;
	        case 3: k = 22; break;
	        case 4: k = 30; break;
	        case 5: k = 48; break;
	        default: k = 39; break;
	    }
	    input[i] = (char) (input[i] ^ (c ^ k));
	}

	return (new String(input)).intern();
    }

}
