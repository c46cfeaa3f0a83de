/*
 * Binds the Escape key on a dialog's root pane to a cancel action that marks its NumberInputDialog
 * owner as blocked and disposes it. The binding applies while focus is anywhere inside the root
 * pane.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

class CancelAction2 extends AbstractAction
{

	final NumberInputDialog owner;
	/**
	 * Decoded once when the class loads and used as the key in both the input map and the action
	 * map, so the two entries stay matched.
	 */
	private static final String cancelCommand = xorDecrypt(29, toCharBuffer(""));
	
	
	public CancelAction2(NumberInputDialog owner, JRootPane rootPane)
	{
		this.owner = owner;
		
		InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		
		inputMap.put(key, cancelCommand);
		rootPane.getActionMap().put(cancelCommand, this);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The flag is set before dispose, so it is already set when the window closes.
		owner.blocked = true;
		owner.dispose();		
	}
	/**
	 * A single-char text has that char XORed with 0x10 before it is decoded.
	 */
	private static char[]toCharBuffer(String text){char[] data=text.toCharArray();if(data.length==1){
	data[0] ^= (char)0x10; }return data;}
	/**
	 * XORs each char with a position-dependent key (index modulo 7) combined with the seed, in
	 * place, and interns the result.
	 */
	private static String xorDecrypt(int seed, char[] ciphertext)
	{
		for (int i=0; i<ciphertext.length; i++) {
			char ch=ciphertext[i];
			switch (i % 7) {
			case 0: ciphertext[i] = (char)(ch^(0x69^seed)); break;
			case 1: ciphertext[i] = (char)(ch^(0x5b^seed)); break;
			case 2: ciphertext[i] = (char)(ch^(0x05^seed)); break;
			case 3: ciphertext[i] = (char)(ch^(0x37^seed)); break;
			case 4: ciphertext[i] = (char)(ch^(0x6c^seed)); break;
			case 5: ciphertext[i] = (char)(ch^(0x03^seed)); break;
			default: ciphertext[i] = (char)(ch^(0x10^seed)); break;
			}
		}
		return new String(ciphertext).intern();
	}

	
}
