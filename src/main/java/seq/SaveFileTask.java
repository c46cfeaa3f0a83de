/*
 * Saves the current sequence document to a file chosen through command options. The constructor
 * builds five options from the current document settings and the readable field group keys.
 * validate resets them and requires the file option whenever any option is present. perform
 * applies the options, writes two boolean toggles back to the document and has prepareOutputFile
 * confirm overwriting or directory creation through WarningDlg dialogs. It then hands the file,
 * the chosen mode and the second-output flag to AppDriver.save, and failures along the way are
 * logged through CheckReport and end the command with false.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.FieldGroups;
import seq.utilities.FileUtils;

public class SaveFileTask extends CommandBase
{
    protected SaveFileTask(String s)
    {
        super(strings25[14], s, createOptions());
    }

    /**
     * Builds the options in this order: a file path option with no default and a boolean starting
     * false. Next come two booleans seeded from isVisible and isEnabled3, and last a choice over
     * the field group read keys preset to the mode property. perform looks each one up again by
     * the same table entry used as its first argument here, so both places must stay in step.
     */
    private static Vector<Environment2> createOptions()
    {
        ConfigSettings docProvider = Application.getSequenceDoc();
        boolean edChecked = docProvider.isEnabled3();
        boolean eeChecked = docProvider.isVisible();
        String mode = docProvider.readProperty(strings25[0]);

        Vector fieldNames = FieldGroups.getInstance().getReadKeys();
        // The raw Vector is copied into a String[] for the choice option; a non-String element
        // would raise ArrayStoreException here.
        String[] FieldNames = (String[]) fieldNames.toArray(new String[fieldNames.size()]);

        Vector options = new Vector();
        options.add(new Environment2(strings25[10], strings25[16], null, ""));
        options.add(new Environment2(strings25[21], strings25[15], false));
        options.add(new Environment2(strings25[23], strings25[2], eeChecked));
        options.add(new Environment2(strings25[5], strings25[4], edChecked
        ));
        options.add(new Environment2(strings25[11], strings25[20], FieldNames, mode));
        return options;
    }

    @Override
    public boolean perform()
    {
        AppDriver appFrameInterface = AppDriver.getInstance();
        // With no options, nothing is applied or saved and the driver's pending error state is
        // returned instead.
        if (arguments.getOptionCount() == 0)
            return appFrameInterface.getPendingErrors();

        arguments.apply();

        ConfigSettings docProvider = Application.getSequenceDoc();

        boolean verifyData = arguments.getOption(strings25[5]).getBoolean();
        boolean verifyGeno = arguments.getOption(strings25[23]).getBoolean();
        // The toggles are written back before the file is prepared, so they stay changed even when
        // prepareOutputFile returns false.
        docProvider.setEnabled3(verifyData);
        docProvider.setVisible(verifyGeno);

        String selectedSaveAsFile = arguments.getOption(strings25[10]).getString();
        File file = new File(selectedSaveAsFile);

        if (!prepareOutputFile(file))
            return false;


        String mode = arguments.getOption(strings25[11]).getString();
        boolean secondOutput = arguments.getOption(strings25[21]).getBoolean();
        return appFrameInterface.save(file, mode, secondOutput);
    }


    /**
     * Returns true when the file may be written. An existing file is deleted only when its dialog
     * is both confirmed and shown; otherwise, or if deletion fails, the reason is logged and false
     * returned. A missing parent directory then needs a confirmed dialog and a successful mkdirs,
     * and even then true comes back only when isVerbose() held. Every other path logs the shared
     * message and returns false.
     */
    private boolean prepareOutputFile(File file) {
        boolean silent = CommandBase.isVerbose();

        if (file.exists())
        {
            WarningDlg dlg = new WarningDlg(
                    AlignIRApp.getMainFrame(),
                    strings25[25],
                    strings25[13] + file + strings25[22],
                    0,
                    true,
                    strings25[12],
                    strings25[7]);

            if (dlg.isOk() && dlg.isShown())
            {
                try {
                    FileUtils.deleteFile(file);
                }
                catch (IOException error)
                {
                    CheckReport.logLine(strings25[8] + file + strings25[24]);
                    return false;
                }
            }
            else
            {
                CheckReport.logLine(strings25[8] + file + strings25[3]);
                return false;
            }
        }

        // getParentFile works on the path text alone, so a relative name such as out/a.txt yields
        // out without touching the disk.
        File parent = file.getParentFile();

        // A file name without a directory part has no parent to create
        if (parent != null && !parent.exists())
        {
            WarningDlg
                    dlg =
                    new WarningDlg(
                            AlignIRApp.getMainFrame(),
                            strings25[18],
                            strings25[6] + parent + strings25[17],
                            0,
                            true,
                            strings25[12],
                            strings25[7]);

            if (dlg.isOk())
            {
                if (!parent.mkdirs())
                {
                    CheckReport.logLine(strings25[19] + parent + strings25[9]);
                    return false;
                }

                if (silent)
                    return true;

            }
            CheckReport.logLine(strings25[1]);
            return false;
        }
        return true;
    }

    @Override
    protected void validate() throws AppException3 {
        // reset runs before the count check, so requireOptions sees freshly reset options. With no
        // options nothing is required, matching perform's early return.
        arguments.reset();
        if (arguments.getOptionCount() > 0) {
            arguments.requireOptions(new String[]{strings25[10]});
            return;
        }
    }

    private static final String strings25[];
    /**
     * Uses the same two-block layout as the other string tables, and together the blocks fill the
     * 26 slots. The first block starts with length char 16 and uses key 71; the second starts with
     * length '+' (43) and uses key 39.
     */
    static
    {
        String[] decoded = new String[26];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0010';
        int offset = -1;
        if (dataLength > 0) outer:
        while (true)
        {
            int key = 71;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true)
            {
                String value = decode(key, toChars(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // First block done, continue with the second one
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '+';
                        offset = -1;
                        break;
                }
                key = 39;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings25 = decoded;
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only single-char strings are changed, by XOR with 0x3a.
        if (chars.length < 2)
            chars[0] ^= 0x3a;
        return chars;
    }

    // Decodes one entry of the string table
    private static String decode(int key, char[] chars)
    {
        int length = chars.length;
        int index = 0;
        while (true)
        {
            if (length <= index)
                return new String(chars).intern();
            int mask;
            switch (index % 7)
            {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 58;
                    break;
            }
            // XORs each char in place with key ^ mask, with mask chosen by index % 7, and returns
            // the interned result. At index 4 the mask is 103, giving 71 ^ 103 = 32 in the first
            // block and 39 ^ 103 = 64 in the second.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        }
    }
}
