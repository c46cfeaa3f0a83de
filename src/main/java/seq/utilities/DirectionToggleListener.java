/*
 * Handles clicks on a CollapsiblePanel's arrow button, switching the panel between hidden and
 * shown content. The click reads the button's current direction, sets the opposite direction, and
 * picks a tooltip from the static messages table. That table is filled once by the static
 * initializer, which passes each chunk through toXorChars and then decryptString.
 */
package seq.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectionToggleListener implements ActionListener {
    final CollapsiblePanel owner;
    private static final String[] messages;

    private DirectionToggleListener(CollapsiblePanel collapsiblePanel) {
        this.owner = collapsiblePanel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        int[] trap = ObservableSubject.getTrap();
        // Direction 5 leads to direction 3 with hidden content. Any other direction leads to
        // direction 5 with the content shown.
        if (this.owner.arrowButton.getDirection() == 5) {
            this.owner.arrowButton.setDirection(3);
            this.owner.arrowButton.setToolTipText(messages[1]);
            this.owner.hideContent();
            // This return runs only when getTrap gave a non-null value; otherwise control
            // continues into the show steps below.
            if (trap != null) return;
        }
        this.owner.arrowButton.setDirection(5);
        this.owner.arrowButton.setToolTipText(messages[0]);
        this.owner.showContent();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-char input has its first char XORed with the mask. Longer inputs come back as
        // the array from toCharArray with no changes.
        if (chars.length < 2) {
            char mask = '\"';
            int first = 0;
            chars[first] = (char)(chars[first] ^ mask);
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask.
    private static String decryptString(int key, char[] chars) {
        int index = 0;
        int length = chars.length;
        while (length > index) {
            // The extra mask depends only on index % 7, so it repeats every seven chars; for
            // example index 7 gets the same mask as index 0.
            chars[index] = (char)(chars[index] ^ key ^ (index % 7 != 0 ? (index % 7 != 1 ? (index % 7 != 2 ? (index % 7 != 3 ? (index % 7 != 4 ? (index % 7 != 5 ? 34 : 64) : 49) : 101) : 63) : 75) : 106));
            ++index;
        }
        return new String(chars).intern();
    }

    /**
     * The AccessMarker argument is ignored; this constructor only gives package code a way to
     * reach the private one.
     */
    DirectionToggleListener(CollapsiblePanel collapsiblePanel, AccessMarker access) {
        this(collapsiblePanel);
    }

    // Decodes the packed message table; each chunk is preceded by its length.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\f';
        int position = -1;
        if (length > 0) while (true) {
            // The increment skips the length char in front of each chunk. The first chunk's length
            // comes from the initial value of 12, and each later length is read from the char at
            // the end of the previous chunk.
            position++;
            decoded[count++] = DirectionToggleListener.decryptString(116, DirectionToggleListener.toXorChars(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }
}
