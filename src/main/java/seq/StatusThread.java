package seq;

import seq.app.AlignIRApp;

/**
 * Runs a status update of a controller in its own thread.
 */
class StatusThread extends Thread {

    /**
     * The controller to work with.
     */
    final Controller owner;

    /**
     * Status mode.
     */
    private int mode = 2;

    /**
     * Creates a new <code>StatusThread</code> for the specified controller.
     *
     * @param owner the controller to update.
     * @param mode  the status mode to display.
     */
    public StatusThread(Controller owner, int mode) {
        super(labels[1]);
        this.owner = owner;
        this.mode = mode;
    }

    /**
     * Updates the controller according to the status mode.
     */
    @Override
    public void run() {
        int[] sessionKeys = Controller.getSessionKeys();
        switch (mode) {
            case 1:
                owner.showTotal();
                if (sessionKeys != null)
                    return;
            case 0:
                owner.showPosition();
                if (sessionKeys != null)
                    return;
            case 2:
                // use the name of the current tree, if any
                ItemTree tree = AlignIRApp.getCurrentTree();
                String name = (tree == null) ? "" : tree.getFileName();
                owner.showStatus(labels[0] + name + labels[2]);
                break;
            default:
                return;
        }
    }

    private static final String[] labels;

    static {
        String[] result = new String[3];
        String text = "";
        int i = 0;
        int length = text.length();
        int width = 8;
        int pos = -1;
        if (length > 0) do {
            pos++;
            String piece = text.substring(pos, pos + width);
            String decoded = decode(12, toKeyChars(piece));
            result[i++] = decoded;
            pos += width;
            if (pos >= length)
                break;
            width = text.charAt(pos);
        } while (true);
        labels = result;
    }

    /**
     * @param keyText a string constant
     * @return array of Unicode character codes
     */
    private static char[] toKeyChars(String keyText) {
        char[] chars = keyText.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'l';
        }
        return chars;
    }

    /**
     * Decodes a string constant.
     *
     * @return The decoded string.
     */
    private static String decode(int s, char[] chars) {
        int i = 0;
        int length = chars.length;
        while (length > i) {
            int x;
            switch (i % 7) {
                case 0:
                    x = 46;
                    break;
                case 1:
                    x = 116;
                    break;
                case 2:
                    x = 4;
                    break;
                case 3:
                    x = 117;
                    break;
                case 4:
                    x = 56;
                    break;
                case 5:
                    x = 123;
                    break;
                default:
                    x = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (s ^ x));
            i++;
        }
        return new String(chars).intern();
    }
}
