/*
 * Modal dialog that shows a read-only block of text above a three-button panel. The title, body
 * text and button labels all come from the static string table, which is built once at class load.
 * The constructor titles the dialog from that table, lays out and packs the content, places it
 * relative to the owning frame, and installs a close listener. Each listener receives this dialog,
 * and the package-visible flags below start false; this class only reads them.
 */
package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTextArea;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

@SuppressWarnings("serial")
public class InfoDialog extends ShortcutDialog {

	/**
	 * Package-visible flags, all false at construction; nothing in this class changes them.
	 */
	boolean changed=false;
	boolean confirmed=false;
	boolean cancelled=false;
	
	private static final String[] strings;

	// decodes the dialog texts, first with key 72, then the second table with key 91
	static {
		String[] s=new String[5];
		int z=0;
		String decode="";
		int decodeLength=decode.length();
		char num=6;
		int x=-1;
		if (decodeLength > 0) outer: while (true) {
			int o=72;
			String chunk=decode.substring(++x, x + num);
			int pass=-1;
			while (true) {
				String test=xorDecode(o, toXorChars(chunk));
				switch (pass) {
				case 0:
					s[z++]=test;
					x+=num;
					if (x<decodeLength) {
						num=decode.charAt(x);
						break;
					}
					break outer;
				default:
					s[z++]=test;
					x+=num;
					if (x<decodeLength) {
						num=decode.charAt(x);
						continue outer;
					}
					decode="";
					decodeLength=decode.length();
					num=7;
					x=-1;
					break;
				}
				o=91;
				chunk=decode.substring(++x, x + num);
				pass=0;
			}
		}
		strings=s;
	}

	public InfoDialog(Frame frame) {
		super(frame,strings[4],true);
		// Size is fixed after this, so the packed size from buildLayout is final.
		setResizable(false);
		buildLayout();
		// Runs after buildLayout, so the dialog already has its packed size when it is placed
		// relative to the frame.
		WindowUtils.positionRelativeTo(this,frame);
		addWindowListener(new WindowCloseListener(this,null));
	}

	private void buildLayout() {
		GridBagConstraints constraints=new GridBagConstraints();
		Container mainPanel=getContentPane();
		String[] strings=InfoDialog.strings;
		JTextArea textArea=new JTextArea(strings[2]);
		textArea.setEditable(false);
		// Giving the text area the dialog's background makes the read-only text look like a label
		// rather than an input field.
		textArea.setBackground(getBackground());
		ButtonPanel panel=new ButtonPanel(getRootPane(),
				new ConfirmCancelListener(this,null),
				new ConfirmYesListener(this,null),
				new ConfirmNoListener(this,null),
				strings[3],strings[0],
				strings[1]);
		mainPanel.setLayout(new GridBagLayout());
		constraints.insets=new Insets(5,5,5,5);
		mainPanel.add(textArea,constraints);
		panel.addTo(mainPanel);
		// pack must come after every component has been added so that the non-resizable dialog
		// takes the size of its content.
		this.pack();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Each char is XORed with the key combined with one of seven fixed masks, chosen by position
	 * modulo 7. The given array is changed in place, and the interned string is returned.
	 */
	private static String xorDecode(int initialKey,char[] data) {
		int key=initialKey;
		char[] str=data;
		int offset=0;
		int length=str.length;
		while (length>offset) {
			char ch=str[offset];
			char mask;
			switch (offset%7) {
			case 0: mask='4'; break;
			case 1: mask='&'; break;
			case 2: mask='\017'; break;
			case 3: mask='\013'; break;
			case 4: mask='.'; break;
			case 5: mask='x'; break;
			default: mask='y'; break;
			}
			str[offset]=(char)(ch^(key^mask));
			offset++;
		}
		return new String(str).intern();
	}

	private static char[] toXorChars(String literal) {
		char[] data=literal.toCharArray();
		// Only a one-char chunk gets this extra XOR before decoding; longer chunks pass through
		// unchanged.
		if (data.length<2) data[0]^=(char)0x79;
		return data;
	}

}
