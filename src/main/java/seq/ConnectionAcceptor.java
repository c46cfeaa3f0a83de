/*
 * Runs a loop that accepts one connection on the owner's server socket and closes it at once,
 * repeating while the owner's socket field is non-null. Each attempt is logged at info level
 * first, a failed accept is logged with its exception, and one info message is logged when the
 * loop ends. The owner's socket and log fields are read on each pass.
 */
package seq;

/**
 * Task that accepts and immediately closes incoming socket connections while the owner's server socket is set.
 */
class ConnectionAcceptor implements Runnable {

    /** Object encapsulating socket to be accepted. */
    final ServerHost owner;
    /**
     * Message table filled once by the static initializer: index 2 is logged before each accept,
     * index 0 with a failure and index 1 on exit.
     */
    private static final String[] messages;
    static {
        // Decodes the string table.
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        // Each entry is read as a run of chunkLength characters passed through xorChars and
        // decrypt; the character just after the run gives the next run's length.
        if (length > 0) while (true) {
            pos++;
            String decoded = decrypt(63, xorChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        messages = strings;
    }
    
    /**
     * Creates task monitoring a specified socket wrapper.
     *
     * @param owner the wrapped socket to monitor
     */
    ConnectionAcceptor(ServerHost owner) {
        this.owner = owner;
    }
    
    /** @see java.lang.Runnable#run() */
    public void run() {		
        int[] rs = RowCursor2.getSlots();
        // The socket field is re-read on every pass, so clearing it in the owner stops the loop
        // once the blocking accept returns or throws.
        while (owner.socket != null) {
            try {
                owner.log.info(messages[2]);
                // Nothing is read from or written to the accepted connection before it is closed.
                owner.socket.accept().close();
            } catch (Exception e) {
                owner.log.error(messages[0], e);
                if (rs == null) {
                    break;
                }
                // While rs is non-null, a failed accept does not end the loop; the next pass tries
                // again.
                continue;
            }
            if (rs == null) {
                return;
            }
        }
        owner.log.info(messages[1]);
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {charArray[0] = (char)(charArray[0]^104);}
        return charArray;
    }

    /**
     * Each character's mask depends on the key and on its position modulo 7, so equal input
     * characters at different positions map differently; the result is interned.
     */
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i%7) {
                case 0:
                    chars[i] = (char)(chars[i]^key^109);
                    break;
                case 1:
                    chars[i] = (char)(chars[i]^key^37);
                    break;
                case 2:
                    chars[i] = (char)(chars[i]^key^39);
                    break;
                case 3:
                    chars[i] = (char)(chars[i]^key^55);
                    break;
                case 4:
                    chars[i] = (char)(chars[i]^key^30);
                    break;
                case 5:
                    chars[i] = (char)(chars[i]^key^101);
                    break;
                default:
                    chars[i] = (char)(chars[i]^key^104);
            }
        }
        return new String(chars).intern();
    }
}
