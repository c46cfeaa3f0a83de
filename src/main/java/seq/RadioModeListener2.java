/*
 * Sets the owning OutputChoicePanel's selectedIndex from the text of whichever radio button became
 * selected. The text is compared against a six-entry string table that the static initializer
 * fills. Deselection events are ignored, so each click is handled once. The file option first
 * makes sure the panel holds a file, asking for one through browseFile, and only then moves the
 * index to 5.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

/**
 * Updates the panel's selected mode when one of its radio buttons is chosen.
 */
class RadioModeListener2 implements ItemListener {

    /**
     * Panel whose selectedIndex and selectedFile this listener reads and writes.
     */
    final OutputChoicePanel panel;

    RadioModeListener2(OutputChoicePanel owner) {
        panel = owner;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        //In this listener events are generated for both the selection and deselection of a button
        boolean debug = SettingsPanelBase.isActive();
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }
        String selected = ((JRadioButton) e.getItem()).getText();
        // Table order differs from index order: strings[0] gives 0, strings[3] gives 1, strings[4]
        // gives 2, strings[1] gives 3, strings[2] gives 4 and strings[5] gives 5.
        if (selected.equals(strings[0])) {
            panel.selectedIndex = 0;
            if (!debug) {
                return;
            }
        }
        if (selected.equals(strings[3])) {
            panel.selectedIndex = 1;
            if (!debug) {
                return;
            }
        }
        if (selected.equals(strings[4])) {
            panel.selectedIndex = 2;
            if (!debug) {
                return;
            }
        }
        if (selected.equals(strings[1])) {
            panel.selectedIndex = 3;
            if (!debug) {
                return;
            }
        }
        if (selected.equals(strings[2])) {
            panel.selectedIndex = 4;
            if (!debug) {
                return;
            }
        }
        if (selected.equals(strings[5])) {
            if (panel.selectedFile == null) {
                panel.browseFile();
            }
            //No file chosen: fall back without switching the mode
            if (panel.selectedFile == null) {
                panel.bindData();
                if (!debug) {
                    return;
                }
            }
            panel.selectedIndex = 5;
        }
    }

    /**
     * symmetric XOR
     */
    private static final String[] strings;

    /**
     * A single-character string has its one char XORed with 111; longer strings come back as plain
     * char copies.
     */
    static private char[] toCharArrayKeyed(String target) {
        char[] ret = target.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= 111;
        }
        return ret;
    }

    /**
     * Each char is XORed with extra ^ key, where key cycles through a seven-slot pattern by
     * position, so index 9 uses slot 2; the result is interned.
     */
    static private String decodeStrings(int extra, char[] tmp) {
        for (int i = 0, l = tmp.length; i < l; i++) {
            int depth = i % 7;
            int key = 0;
            switch (depth) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 27;
                    break;
                case 4:
                    key = 120;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 111;
                    break;
            }
            int val = extra ^ key;
            tmp[i] ^= val;
        }
        return new String(tmp).intern();
    }

    //Decodes the string table from length-prefixed chunks
    static {
        // Walks the source in chunks. The first chunk's length is the initial chunkLength, and
        // each later chunk is preceded by one char holding its length, which off skips before the
        // substring is taken. Chunks are decoded with mask 1 until the source runs out, then a
        // second source is read with mask 54, and results fill the slots in order.
        String[] tmp = new String[6];
        int i = 0;
        String s = "";
        int len = "".length();
        char chunkLength = '\u0015';
        int off = -1;
        if (len > 0) outer:
        while (true) {
            int mask = 1;
            off++;
            String sub = s.substring(off, off + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeStrings(mask, toCharArrayKeyed(sub));
                switch (pass) {
                    case 0:
                        tmp[i++] = value;
                        if ((off += chunkLength) < len) {
                            chunkLength = s.charAt(off);
                            break;
                        }
                        break outer;
                    default:
                        tmp[i++] = value;
                        if ((off += chunkLength) < len) {
                            chunkLength = s.charAt(off);
                            continue outer;
                        }
                        s = "";
                        len = "".length();
                        chunkLength = '\u0014';
                        off = -1;
                        break;
                }
                mask = 54;
                off++;
                sub = s.substring(off, off + chunkLength);
                pass = 0;
            }
        }
        strings = tmp;
    }
}
