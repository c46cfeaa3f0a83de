/*
 * Reads the dialog's name field into its result and keeps a trimmed copy as the static initial
 * text. It then resolves the untrimmed text with InetAddress, stores the address and the name in
 * the shared config, and disposes the dialog. A failed lookup is logged under a prefix that decode
 * builds when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.UnknownHostException;

import seq.app.AlignIRApp;
import seq.app.Application;

class ResolveHostListener implements ActionListener {
    final TextInputDialog dialog;

    ResolveHostListener(TextInputDialog dialog1) {
        dialog = dialog1;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.valid = false;
        dialog.changed = true;
        dialog.result = dialog.nameField.getText();
        TextInputDialog.initialText = dialog.result.trim();
        ConfigSettings config = AlignIRApp.getConfig();
        // Stays empty if getByName throws, so the config is still given an address value.
        String hostAddr = "";
        try {
            InetAddress addr = InetAddress.getByName(dialog.result);
            hostAddr = addr.getHostAddress();
        } catch (UnknownHostException uhe) {
            Application.logException(hostErrorPrefix+dialog.result, uhe);
        }
        config.setHostAddress(hostAddr);
        config.setHostName(dialog.result);
        dialog.dispose();
    }

    final private static String hostErrorPrefix = decode(20, toDecodeChars(""));

    private static char[] toDecodeChars(String s) {
        char[] chars = s.toCharArray();
        // single characters get an extra mask before decoding
        if (chars.length == 1) {
            // A one-character input is XORed with 0x19 here, on top of the per-position mask
            // applied in decode.
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 25;
                    break;
            }
            // Each character is XORed with key XOR the table entry for i % 7, so positions 0, 7
            // and 14 share one mask, and i = 8 uses the entry for 1.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
