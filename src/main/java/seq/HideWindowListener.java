/*
 * Prints a fixed message to standard error, sets the owning ErrorDialog's showHints flag and hides
 * that dialog whenever an action fires. The message is built once, when the class loads, by
 * passing the encoded text through toXorChars and then decodeString.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideWindowListener implements ActionListener {
    
    private static final String message = 
      decodeString(114, toXorChars(""));
    
    final ErrorDialog owner;

    HideWindowListener(ErrorDialog parent) {
      owner = parent;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
      System.err.println(message);
      owner.showHints = true;
      owner.setVisible(false);
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray() ;
        final int length = chars.length;
        // Only a one-character input is altered; any other length comes back unchanged.
        if (length != 1)
            return chars ;
        chars[0]^=0x32;
        return chars ;
    }
    
    // XORs each char with the running key and a position-dependent mask.
    private static String decodeString(int runningKey, char[] decodeChars) {
        int length=decodeChars.length;
        char[] chars=decodeChars;
        int key=runningKey;
        int index=0; 
        do {
            if (length>index) {
                int mask;
                // The mask repeats every seven positions, so index 8 gives 8 % 7 = 1 and uses 92.
                switch (index%7) {
                case 0:mask=55;break;
                case 1:mask=92;break;
                case 2:mask=37;break ;
                case 3:mask=96;break ;
                case 4:mask=15;break ;
                case 5:mask=12;break ;
                default:
                    mask=50;
                }
                mask^=key^chars[index];
                // The result is written back into the array that was passed in, so the input is
                // overwritten.
                chars[index] = (char) mask;
            } else {
                // The loop ends only here, once index reaches the array length.
                return (new String(chars)).intern();
            }
            index++;
        } while(true);
    }
}
