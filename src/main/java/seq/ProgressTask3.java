/*
 * Worker thread that processes a range of items for its owning tool item provider while a progress
 * indicator is shown. run marks the application busy, starts the indicator with the given limit as
 * its maximum, delegates the work to the provider's static processItems, and refreshes views only
 * when that returns a non-empty result. The indicator is stopped and busy state cleared in a
 * finally block, so both happen even if processing throws.
 */
package seq;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

class ProgressTask3 extends Thread {
    ItemList work;
    int start;
    int maximum;
    final ToolItemProvider30 owner;
    private static final String strings[];

    ProgressTask3(ToolItemProvider30 toolitemprovider30, ItemList itemlist, int i, int j) {
        // The thread name comes from the string table, which the static block fills at class load
        // before any instance can be built.
        super(strings[1]);
        owner = toolitemprovider30;
        work = itemlist;
        start = i;
        maximum = j;
    }

    @Override
    public void run() {
        AlignIRApp.setBusyState(7);
        try {
            StatusMessageInterface statusmessageinterface;
            statusmessageinterface = AlignIRApp.getStatusMessageInterface();
            statusmessageinterface.startProgressIndicator(strings[0], true);
            statusmessageinterface.setProgressIndicatorMaximum(maximum);
            // The same maximum both bounds the indicator and is passed to processItems alongside
            // the start index.
            if(ToolItemProvider30.processItems(owner, work, start, maximum).size() > 0) {
                AlignIRApp.refreshViews();
            }
        } finally {
            AlignIRApp.getStatusMessageInterface().stopProgressIndicator();
            AlignIRApp.setBusyState(0);
        }
    }

    // Splits the packed table into length-prefixed parts and decodes each one.
    static  {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        // Initial part length; each later length is the character right after the previous part.
        char partLength = '\u0013';
        int offset = -1;
        if (length > 0) while(true) {
            offset++;
            String part = decrypt(47, decodeChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x68);
        }
        return chars;
    }

    /**
     * The mask is picked by position modulo 7, with positions 6, 13 and so on taking the default
     * branch.
     */
    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for(int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch(index % 7) {
            default:
                mask = 104;
                break;

            case 0: // '\0'
                mask = 64;
                break;

            case 1: // '\001'
                mask = 44;
                break;

            case 2: // '\002'
                mask = 89;
                break;

            case 3: // '\003'
                mask = 57;
                break;

            case 4: // '\004'
                mask = 113;
                break;

            case 5: // '\005'
                mask = 21;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
