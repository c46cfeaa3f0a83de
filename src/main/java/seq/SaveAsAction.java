/*
 * Asks the user for a name and adds a new, empty sequence entry under it to the item tree.
 * performAction repeats the prompt and the registry check until a name is accepted or the dialog
 * is cancelled. createEntry then builds an 8000-long Sequence2, adds it to the tree and registers
 * it in the name registry. The dialog's title, prompt and starting name come from TEXTS, which is
 * filled once in the static initializer.
 */
package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;

public class SaveAsAction extends BaseAction {

    private static SaveAsAction instance;
    /**
     * Set only when the dialog returns null, so a failure inside performAction leaves it false.
     */
    private boolean cancelled;
    private String fileName;
    // dialog title, dialog prompt and default name
    private static final String[] TEXTS;

    static {
        final String[] decoded = new String[3];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        char chunkLength = '\u0011';
        int index = -1;
        // Each chunk of packed is followed by one char giving the next chunk's length. The first
        // chunk's length is fixed at 17, and ++index steps over each length char before its chunk
        // is read.
        if (length > 0) while (true) {
            ++index;
            final String value = decode(4, toKeyChars(packed.substring(index, index + chunkLength)));
            decoded[count++] = value;
            if ((index += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        TEXTS = decoded;
        SaveAsAction.instance = new SaveAsAction();
    }
    
    private SaveAsAction() {
        super(ActionIds.SAVE_AS);
    }
    
    public static SaveAsAction getInstance() {
        return SaveAsAction.instance;
    }
    
    @Override
    protected void performAction(final ActionEvent actionEvent) {
        final ItemTree tree = AlignIRApp.getItemTree();
        final EntryStore nameRegistry = tree.getNameRegistry();
        // Cleared first so that getFileName reports null after a cancel, or after a failure before
        // createEntry.
        this.fileName = null;
        try {
            this.cancelled = false;
            String fileName = SaveAsAction.TEXTS[2];
            // ask again until the registry accepts the name or the dialog is cancelled
            while (true) {
                // Each rejected name is fed back in, and promptForName turns it into a unique
                // suggestion.
                fileName = this.promptForName(fileName, tree);
                if (fileName == null) {
                    this.cancelled = true;
                    break;
                }
                if (nameRegistry.validateName(fileName, AlignIRApp.getFrame())) {
                    break;
                }
            }
            if (!this.cancelled) {
                this.createEntry(fileName, tree);
            }
        }
        catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }
    
    public void createEntry(final String fileName, final ItemTree tree) {
        final Sequence2 sequence2 = new Sequence2(0);
        sequence2.setSize(8000);
        sequence2.setName(fileName);
        // Recorded before the tree is touched, so getFileName already holds the name if a later
        // step throws.
        this.fileName = fileName;
        tree.addItems(new Sequence2[] {sequence2}, false);
        final EntryStore nameRegistry = tree.getNameRegistry();
        nameRegistry.register(sequence2, nameRegistry.keyFor(fileName), false);
    }
    
    private String promptForName(final String name, final ItemTree itemTree) {
        final String suggested = itemTree.getNameRegistry().uniqueName(name, true);
        final Window window = AlignIRApp.getMainFrame();
        final String[] texts = SaveAsAction.TEXTS;
        // Message type -1 is plain, and with no selection values the dialog shows a text field
        // prefilled with suggested. It returns null on cancel.
        final String s3 = (String)JOptionPane.showInputDialog(window, texts[1], texts[0], -1, null, null, suggested);
        seq.commondialogs.DialogUtil.pauseBriefly();
        return s3;
    }
    
    public boolean isCancelled() {
        return this.cancelled;
    }
    
    public String getFileName() {
        return this.fileName;
    }

    private static char[] toKeyChars(String s) {
        char[] charArray = s.toCharArray();
        // Only single-char input has its first char flipped with 0x6A before decoding.
        if (charArray.length < 2) {
            charArray[0] ^= 0x6A;
        }
        return charArray;
    }

    private static String decode(int key, char[] array) {
        for (int index = 0; index < array.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: {
                    mask = 94;
                    break;
                }
                case 1: {
                    mask = 104;
                    break;
                }
                case 2: {
                    mask = 58;
                    break;
                }
                case 3: {
                    mask = 81;
                    break;
                }
                case 4: {
                    mask = 34;
                    break;
                }
                case 5: {
                    mask = 36;
                    break;
                }
                default: {
                    mask = 106;
                    break;
                }
            }
            // Each char is XORed with key ^ mask, and the mask cycles through seven values by
            // index, so applying decode twice with the same key restores the input.
            array[index] = (char)(array[index] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
