/*
 * Handles the OK action of a MessageDialog: it logs a fixed message and then marks the owner as
 * accepted. The only constructor other classes in the package can reach takes a CompilerMarker,
 * which it passes on to the private constructor.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.Application;

class OkAction2 implements ActionListener
{
	final MessageDialog owner;
	/**
	 * Decoded once when the class loads and logged on every action.
	 */
	private static final String command = xorDecrypt(103, toCharBuffer(""));
	
	private OkAction2(MessageDialog owner)
	{
		this.owner = owner;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Application.logMessage(command);
		// Set after logging, so a throwing logger leaves the dialog not accepted.
		owner.accepted = true;
	}

	/**
	 * The marker argument is ignored.
	 */
	OkAction2(MessageDialog owner, CompilerMarker marker)
	{
		this(owner);
	}
	/**
	 * A single-char text has that char XORed with 0x47 before it is decoded.
	 */
	private static char[]toCharBuffer(String text){char[] data=text.toCharArray();if(data.length==1){
	data[0] ^= (char)0x47; }return data;}
	/**
	 * Decodes in place with a seven-step cycle of keys, each combined with the seed, and interns
	 * the result.
	 */
	private static String xorDecrypt(int seed, char[] ciphertext)
	{
		for (int i=0; i<ciphertext.length; i++) {
			char ch=ciphertext[i];
			switch (i % 7) {
			case 0: ciphertext[i] = (char)(ch^(0x28^seed)); break;
			case 1: ciphertext[i] = (char)(ch^(0x34^seed)); break;
			case 2: ciphertext[i] = (char)(ch^(0x29^seed)); break;
			case 3: ciphertext[i] = (char)(ch^(0x4e^seed)); break;
			case 4: ciphertext[i] = (char)(ch^(0x39^seed)); break;
			case 5: ciphertext[i] = (char)(ch^(0x51^seed)); break;
			default: ciphertext[i] = (char)(ch^(0x47^seed)); break;
			}
		}
		return new String(ciphertext).intern();
	}

	
}
