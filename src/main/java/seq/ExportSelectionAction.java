/*
 * Turns the checked MnemonicItem entries of the owner's list into a key string and a prompt, and
 * asks for a name through InputDialog. The name and key are then written to the export file, and
 * ParamRegistry and the owner's itemCombo are kept in step with it. actionPerformed gathers the
 * selection and calls saveNote, which picks appendNote or overwriteNote; overwriteNote rebuilds
 * the file text with filterNote. Prompt and warning text comes from the static messages array,
 * filled once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.ListModel;

import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Stores the labels of the selected list items in the export file under a
 * name chosen in a dialog, either appending a new entry or replacing the
 * entry that has that name.
 */

class ExportSelectionAction implements ActionListener {
    /**
     * Panel whose itemList, itemCombo, dialog and context this action reads and updates.
     */
    final AlignOptionsPanel owner;


    ExportSelectionAction(AlignOptionsPanel owner) {
        this.owner = owner;
    }


    /**
     * Scans each list entry and joins the selected labels into the key in list order. Selecting A,
     * B and C gives count 3, firstItem A, secondItem C and key ABC, because secondItem keeps the
     * last selection after the first.
     */
    @Override
    public void actionPerformed (ActionEvent event) {
        String textline1 = messages[8];
        boolean dummy = SettingsPanelBase.isActive();
        int count = 0;
        String key = "";
        String firstItem = "";
        String secondItem = "";

        ListModel listModel = owner.itemList.getModel();
        boolean failed;

        for (int i = 0; ; ++i) {
            if (i >= listModel.getSize()) {
                failed = count == 0;
                break;
            }

            MnemonicItem item = (MnemonicItem)listModel.getElementAt(i);
            boolean selected = item.isSelected();

            // While SettingsPanelBase reports active, only the first entry is examined, and
            // failure depends solely on whether that entry is selected.
            if (dummy) {
                failed = !selected;
                break;
            }

            if (selected) {
                String label = item.getLabel();

                if (count == 0) {
                    firstItem = label;
                } else {
                    secondItem = label;
                    key += "";
                }

                key += label;
                ++count;
            }
        }

        // With nothing selected, a warning is shown and neither the dialog nor the file is
        // touched.
        if (failed) {
            String tempStr = messages[4];
            String textline3 = messages[11];

            new WarningDlg(owner.dialog,
                           tempStr, textline3, 0, false);

            return;
        }

        // Prompt text is assembled from messages fragments around the labels, with different
        // wording for one, two or more selections.
        if (count == 1) {
            textline1 += messages[5];
            textline1 += firstItem;
            textline1 += messages[16];

            if (!dummy) {
                saveNote(textline1, key);
                return;
            }
        }

        if (count == 2) {
            textline1 += messages[2];
            textline1 += firstItem;
            textline1 += messages[1];
            textline1 += secondItem;
            textline1 += messages[3];

            if (!dummy) {
                saveNote(textline1, key);
                return;
            }
        }

        if (count > 2) {
            textline1 += String.valueOf(count) + messages[6];
            textline1 += firstItem;
            textline1 += messages[10];
            textline1 += secondItem;
            textline1 += messages[13];
        }

        saveNote(textline1, key);
    }


    /**
     * tempStr is the key from actionPerformed, and the name typed or picked in the dialog becomes
     * textline2. Existing registry names are offered as choices only when ParamRegistry returns an
     * instance.
     */
    private void saveNote (String textline1, String tempStr) {
        boolean dummy = SettingsPanelBase.isActive();

        String userList[] = null;
        ParamRegistry registry = ParamRegistry.getInstance();
        if (registry != null) {
            userList = registry.getNames();
        }

        InputDialog dialog =
            new InputDialog(owner.dialog, textline1, userList);
        dialog.setVisible(true);

        if (dialog.isAccepted()) {
            String textline2 = dialog.getResult();

            try {
                File file = new File(owner.context.getExportFilePath());

                // isFinished selects replacing an existing entry. The append branch runs
                // otherwise, and also after an overwrite while SettingsPanelBase is active.
                if (dialog.isFinished()) {
                    overwriteNote(tempStr, textline2, file);

                    if (!dummy)
                    return;
                }

                appendNote(tempStr, textline2, file);
            } catch (FileNotFoundException exc) {
                Application.logError(exc, messages[14], "");

                showWarning();
            }
        }
    }


    /**
     * Appends two lines: the name, prefixed by the value of the system property named in
     * messages[9], and then the key. The combo and the registry are updated only after the write,
     * so a failure to open the file skips both.
     */
    private void appendNote (String textline1, String textline2, File file)
                     throws FileNotFoundException {
        FileOutputStream fos = new FileOutputStream(file, true);
        PrintStream printStream = new PrintStream(fos);

        printStream.println(System.getProperty(messages[9]) + textline2);
        printStream.println(textline1);
        printStream.close();

        owner.itemCombo.addItem(textline2);
        owner.itemCombo.revalidate();

        ParamRegistry.getInstance().add(new CommaList(textline2, textline1));
    }


    /**
     * Rewrites the whole file with the filterNote result, in the platform default charset. The
     * registry value for the name is set even when the write fails.
     */
    private void overwriteNote (String textline1, String textline2,
                                File file) {
        String filtered = filterNote(textline1, textline2, file);

        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            PrintStream printStream = new PrintStream(fos);
            printStream.write(filtered.getBytes());
            printStream.close();
        } catch (IOException exc) {
            Application.logError(exc, messages[7], "");

            showWarning();
        }

        ParamRegistry.getInstance().setValue(textline2, textline1);
    }


    /**
     * While SettingsPanelBase is suspended, copies each line followed by the separator and
     * replaces the line after a matching name with the new key. For lines x, old, y and name x,
     * the result is x, the key, y. Otherwise only the first trimmed line is returned.
     */
    private String filterNote (String textline1,
            String textline2, File file) {
        StringBuffer filtered = new StringBuffer();
        BufferedReader rdr = null;

        boolean dummy = SettingsPanelBase.isSuspended();

        try {
            rdr = new BufferedReader(new FileReader(file));
            String line = rdr.readLine();
            String eol = System.getProperty(messages[9]);

            while (line != null) {
                String key = line.trim();

                if (!dummy) {
                    return key;
                }

                if (key.equals(textline2)) {
                    filtered.append(line + eol);
                    // The stored value after the name is read and dropped here, so the new key
                    // takes its place.
                    line = rdr.readLine(); // (line value skipped)

                    filtered.append(textline1 + eol);
                } else {
                    filtered.append(line + eol);
                }

                line = rdr.readLine();
            }
        } catch (IOException exc) {
            Application.logError(exc, messages[12], "");

            showWarning();
            return filtered.toString();
        } finally {
            try {
                if (rdr != null) {
                    rdr.close();
                }
            } catch (IOException exc2) {
                // a failed close is ignored
            }
        }

        return filtered.toString();
    }


    private void showWarning () {
        new WarningDlg(
            owner.dialog, messages[0], messages[15], 0, false);
    }

    /**
     * Seventeen text fragments addressed by index, assigned once by the static initializer below.
     */
    private static final String[] messages;

    static {
        // Walks packed as a run of chunks. The first chunk's length is preset, and each later
        // chunk is preceded by a character giving its length. Chunks alternate between key 104 and
        // key 110 and are stored in order.
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0013';
        int pos = -1;

        if (packedLength > 0) outer: while (true) {
            int key = 104;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;

            while (true) {
                String value = decode(key, prepare(chunk));

                switch (stage) {
                case 0:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }

                    break outer;

                default:
                    decoded[count++] = value;

                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }

                    packed = "";
                    packedLength = "".length();
                    chunkLength = 'R';
                    pos = -1;
                    break;
                }

                key = 110;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    /**
     * Copies the chunk into a char array; a one-character chunk is also XORed with 0x3f before
     * decode.
     */
    private static char[] prepare (String chunk) {
        char[] chars = chunk.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }

        return chars;
    }

    /**
     * XORs each character with the key combined with a mask that repeats every seven positions.
     * The result is interned, so equal fragments share one instance.
     */
    private static String decode (int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;

            switch (index % 7) {
            case 0:
                mask = 85;
                break;

            case 1:
                mask = 50;
                break;

            case 2:
                mask = 122;
                break;

            case 3:
                mask = 36;
                break;

            case 4:
                mask = 47;
                break;

            case 5:
                mask = 12;
                break;

            default:
                mask = 63;
                break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
