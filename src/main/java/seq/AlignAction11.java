/*
 * Defines a singleton action that works on the alignment shown in the active panel and splits its
 * group of sequences in the item tree. Before the split, any target items are moved out once the
 * user confirms. A static initializer decodes a string table that supplies every dialog title,
 * message and label by fixed index, and only then builds the instance. performAction reads the
 * active panel and tree from AlignIRApp and warns instead when the alignment's containing item is
 * a folder. Otherwise it collects sequences, folders and targets and then calls the tree's
 * transfer and split operations.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

public class AlignAction11
    extends BaseAction
{
    private static AlignAction11 instance;
    /**
     * Decoded dialog texts, looked up by fixed index; sized for 13 entries and filled by the
     * static initializer.
     */
    private static final String[] strings;

    static {
        // The string table is stored encoded in two blocks, each with its own key.
        String[]  decoded = new String[13];
        int  count = 0;
        String  data = "";
        int  length = data.length();
        // Each part is preceded in the data by its length char, except the first part, whose
        // length is given here instead.
        char  partLength = '\u0018';
        int  pos = -1;
        if (length > 0) outer:
        while(true) {
            int  key = 11;
            // Steps past the length char (or from the starting -1) so pos points at the first char
            // of the part.
            pos++;
            String  part = data.substring(pos, pos + partLength);
            int  block = -1;
            while(true) {
                decoded[count++] = decode(key, toChars(part));
                pos += partLength;
                // block is -1 while the first block is read and 0 for the second block; when the
                // second block runs out, the whole loop ends.
                if(block == 0) {
                    if(pos < length)
                        partLength = data.charAt(pos);
                    else
                        break outer;
                } else {
                    if(pos < length) {
                        partLength = data.charAt(pos);
                        continue outer;
                    }
                    // First block exhausted: switch to the second block's data and its first part
                    // length, then continue below with key 20 from its start.
                    data = "";
                    length = data.length();
                    partLength = '\u0017';
                    pos = -1;
                }
                key = 20;
                pos++;
                part = data.substring(pos, pos + partLength);
                block = 0;
            }
        }
        strings = decoded;
        // Built last so the constructor and any later call find strings already filled.
        instance = new AlignAction11();
    }


    private AlignAction11()
    {
        super(ActionKeys.ALIGN_ACTION_11);
    }


    @Override
    protected void performAction(ActionEvent event)
    {
        String  contextName = AbstractProcessAction.getContextName();

        try {
            ItemTree  sequenceTree = AlignIRApp.getItemTree();
            AbstractDataPanel  panel = AlignIRApp.getActivePanel();
            // Does nothing when there is no active panel or the panel does not report index 1.
            if(panel == null || !panel.isIndex(1))
                return;

            Sequence2  srcAlign = ((AlignmentView2)panel).getAlignment();
            Sequence2  srcFolder = sequenceTree.getFolderOf((Sequence)srcAlign);
            // An alignment whose containing item is a folder is not split; the user gets a warning
            // instead.
            if(srcFolder != null && srcFolder.isFolder()) {
                showWarning();
                return;
            }

            Vector  sequences = new Vector();
            Vector  folders = new Vector();
            ItemList  targets = new ItemList();
            // Fills all three collections in one call; their sizes decide below whether anything
            // is moved or split.
            srcAlign.collectSequences(sequences, folders, targets);

            // Work is done when there are targets, or when there is more than one sequence and
            // more than one folder; for example, 3 sequences, 1 folder and no targets go straight
            // to the final dialog.
            if((sequences.size() > 1 && folders.size() > 1) || targets.size() > 0) {
                if(targets.size() >= 1) {
                    // Cancelling here returns before the tree is changed.
                    if(!confirmAlignment(targets, srcAlign.getItemCount()))
                        return;

                    sequenceTree.transferItems(srcAlign, targets);
                    // Without a context name the action ends after the transfer, so the split and
                    // the final dialog are skipped.
                    if(contextName == null)
                        return;
                }
                sequenceTree.splitGroup(srcAlign, sequences, folders,
                                    strings[8], strings[1]);
                if(contextName == null)
                    return;
            }

            String  title = strings[7];
            String  message = strings[9];
            // Reached after the work, or at once when nothing qualified for a split.
            new WarningDlg(AlignIRApp.getFrame(), title, message, 0, false);
        } catch(Throwable throwable) {
            // Any failure, including one from the tree operations, goes to the application's
            // handler instead of propagating.
            AlignIRApp.handleException(throwable);
        }
    }


    private void showWarning()
    {
        String  title = strings[6];
        String  message = strings[3];
        String  okLabel = strings[5];
        String  cancelLabel = strings[10];

        new WarningDlg(AlignIRApp.getFrame(), title, message, 0, false,
                            okLabel, cancelLabel);
    }


    /**
     * Builds a message from the item count and one line per item, shows it in a WarningDlg with
     * the flag set to true, and returns whether OK was chosen.
     */
    private boolean confirmAlignment(ItemList items, int itemCount)
    {
        /**
         *  Show the user a list of all sequences in the alignment.
         *  Return true to process or false to cancel.
         */
        String  buffer = "", title = null;

        String  contextName = AbstractProcessAction.getContextName();

        for(Iterator i=items.iterator(); i.hasNext(); ) {
            Sequence  sequence = (Sequence)i.next();
            String  line = buffer + strings[2] + sequence.getName() + "\n";

            // With a context name set, only the first item's line becomes the title and the list
            // in the message stays empty; otherwise every item is appended.
            if(contextName != null) {
                title = line;
                break;
            }

            buffer = line;
        }

        // A fixed title is used when no line was taken, which includes an empty item list.
        if(title == null)
            title = strings[12];

        // The message is assembled as prefix, item count, middle text, item lines and suffix; for
        // example, a count of 4 with two items gives prefix, "4", middle text, two lines, then
        // suffix.
        buffer = strings[0] + itemCount + strings[4] +
                        buffer + strings[11];
        String  okLabel = strings[12];
        String  cancelLabel = strings[10];

        WarningDlg  dialog = new WarningDlg(AlignIRApp.getFrame(),
                                title, buffer, 0, true, okLabel, cancelLabel);
        return dialog.isOk();
    }


    public static AlignAction11 getInstance()
    {
        return instance;
    }


    /**
     * A one-char part gets an extra XOR on that char before decode; longer parts pass through
     * unchanged, and an empty part would fail on the index.
     */
    private static char[] toChars(String text)
    {
        char[]  chars = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x18;
        return chars;
    }


    /**
     * XORs each char with key ^ mask, where the mask is picked by position modulo 7 and so repeats
     * every 7 chars; for example, with key 11 position 8 uses mask 8, giving XOR 3. The result is
     * interned.
     */
    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++) {
            int  mask;
            switch(i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
