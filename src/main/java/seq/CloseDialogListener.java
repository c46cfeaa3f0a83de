/*
 * Handles a dialog's close action: on each event it writes a fixed message to standard error, sets
 * the dialog's showHints field to false and hides the dialog. The message string is built once,
 * when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints a message, clears the dialog's showHints flag and hides the dialog
 * when the action fires.
 */
class CloseDialogListener implements ActionListener {

    /** Constructs a new CloseDialogListener. */
    CloseDialogListener(ErrorDialog ancestor) {
        dialog = ancestor;
    }

    // Implements ActionListener
    @Override
    public void actionPerformed( ActionEvent evt ) {
        System.err.println(closeMessage);
        // Hints are turned off before the dialog is hidden, and the field stays false if the same
        // dialog is shown again.
        dialog.showHints = false;
        dialog.setVisible(false);
    }

    /** The ErrorDialog this listener closes. */
    final ErrorDialog dialog;

    private static final String closeMessage = decodeString(43,xorChars(""
        ));

    private static char[] xorChars(final String src) {

        final char[] chars = src.toCharArray();

        if( chars.length == 1 ) {
            chars[0] = (char) (chars[0] ^ 0x6e);
        }

        return chars;
    }

    private static String decodeString( final int len,  final char[] encoded
    ) {

        final char[] chars = encoded;

        for( int i = 0; i < chars.length; ++i ) {
            // Each char is XORed with len XOR a key picked by i % 7, so the keys repeat every
            // seven chars; for len 43 and i = 8, 8 % 7 = 1 gives the mask 43 ^ 70 = 109.
            chars[i] = (char) (
                chars[i] ^ (
                    len ^ switch( i % 7 ) {
                      case 0 -> 8;
                      case 1 -> 70;
                      case 2 -> 46;
                      case 3 -> 118;
                      case 4 -> 111;
                      case 5 -> 89;
                      default -> 110;
                    }
                )
            );
        }

        return new String(chars).intern();
    }
}
