package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Action listener for mkdir button
 */
class MkdirAction extends AbstractAction {
    /**
     * Action's parent frame.
     */
    final FileSaveDialog frame;
    /**
     * Messages.
     */
    private static final String[] messages;

    static {
        final String[] decoded = new String[3];
        int index = 0;
        final String packed = "";
        final int length = packed.length();
        char chunk = '\u001d';
        int offset = -1;
        // Every chunk after the first one is preceded by its length.
        if (length > 0) while (true) {
            offset++;
            decoded[index++] = decode(66,
                    toChars(packed.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(offset);
        }
        messages = decoded;
    }

    MkdirAction(final FileSaveDialog frame) {
        super();
        this.frame = frame;
    }

    /**
     * Action. Test if file name is valid and create a directory. Display a
     * warning if creating the directory is not permitted.
     *
     * @param event Ignored.
     */
    @Override
    public void actionPerformed(final ActionEvent event) {
        if (!frame.validateInput()) {
            return;
        }
        try {
            new File(frame.getFullPath()).mkdir();
        } catch (SecurityException ex) {
            frame.showWarning(messages[0],
                    messages[1] + frame.getFullPath() + messages[2]);
            return;
        }
        frame.dispose();
    }

    /**
     * Converts a packed chunk into characters.
     *
     * @param packed Packed chunk.
     * @return Characters of the chunk.
     */
    private static char[] toChars(final String packed) {
        final char[] chars = packed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param key   Decoding key.
     * @param chars Encoded characters, decoded in place.
     * @return Decoded string.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
