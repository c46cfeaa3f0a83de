/*
 * A Runnable that restyles the status label of its StatusPanel owner from a numeric level and a
 * message. The three final fields are fixed at construction and only read in run. run sets the
 * label's font if the UIManager has one, then a foreground color and tooltip chosen by the level,
 * and finally the text.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
*
* Updates the status label and tooltip.
*
*/
class StatusLabelUpdater implements Runnable {
	/**
	 * Picks the label color: 0.7 or below is the black case, above 0.7 is a shade of red.
	 */
	final float level;
	final String text;
	final StatusPanel owner;
	private static final String[] strings;

	StatusLabelUpdater(StatusPanel owner,float level,String text) {
		this.owner=owner;
		this.level=level;
		this.text=text;
	}
	@Override
	public void run() {
		int[] trap = ObservableSubject.getTrap();
		// UIManager.getFont may return null; the label then keeps its current font.
		Font f=UIManager.getFont(strings[0]);
		if (f!=null) owner.label.setFont(f);
		if (level<=0.7f) {
			owner.label.setForeground(Color.BLACK);
			owner.label.setToolTipText(strings[2]);
			// With a non-null trap the black case sets the text and returns, so the red shading
			// below is skipped.
			if (trap != null) {
				owner.label.setText(text);
				return;
			}
		}
		// levels above 0.7 shade the label from black to red
		int k=Math.min(255,(int)(255*(4.0f*(level-0.7f))));
		owner.label.setForeground(new Color(k,0,0));
		owner.label.setToolTipText(strings[1]);
		owner.label.setText(text);
	}
    
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int total = "".length();
        char chunkLength = '\n';
        int pos = -1;
        if (total > 0) while (true) {
            pos++;
            // The first chunk is 10 chars long; each later chunk is preceded by one char giving
            // its length, which the pos++ above skips.
            String value = decode(70, toDecodeChars(encoded.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= total) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }
    
    private static char[] toDecodeChars(String text) {
        char[] chars = text.toCharArray();
        final int minLength = 2;
        if (chars.length < minLength) {
            // Single-char chunks get this extra XOR before decode.
            chars[0] ^= '\u0042';
        }
        return chars;
    }
    
    /**
     * Decodes in place, last char first, XORing each char with key combined with a mask chosen by
     * index mod 7; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        int index = chars.length;
        while (index > 0) {
            index--;
            switch (index % 7) {
                case 0 : 
                    chars[index] ^= 85 ^ key;
                    continue;
                case 1 : 
                    chars[index] ^= 44 ^ key;
                    continue;
                case 2 : 
                    chars[index] ^= 36 ^ key;
                    continue;
                case 3 : 
                    chars[index] ^= 32 ^ key;
                    continue;
                case 4 : 
                    chars[index] ^= 60 ^ key;
                    continue;
                case 5 : 
                    chars[index] ^= 57 ^ key;
                    continue;
                case 6 : 
                    chars[index] ^= 66 ^ key;
                    continue;
            }
        }
        return new String(chars).intern();
    }
}
