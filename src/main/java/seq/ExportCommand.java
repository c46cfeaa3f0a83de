/*
 * Singleton export action that reports progress in the status bar, marks the application busy and
 * hands a list of files to one of four AlignmentExporter4 methods. The method is picked by
 * comparing the given message with entries of a string table built at class load, and any
 * unmatched message falls back to saveFile. Status text, busy flag and busy state are restored in
 * a finally block whatever the outcome.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.Application;

public class ExportCommand extends AbstractExportAction
{
    private static ExportCommand instance = null;
    private static final String strings42[];

    private ExportCommand()
    {
        super(CommandKeys.EXPORT);
    }

    @Override
    void exportFiles(Vector files, String message, File directory)
    {
        int fileCount = files.size();
        // The status text is the file count framed by entries from the table.
        statusMessages.showMessage(strings42[8] + fileCount + strings42[4] + (fileCount > 1 ? "" : "") + strings42[6]);
        statusMessages.setBusy(true);
        Application.setBusyState(5);
        // This text is shown when the call ends. It stays entry 0 unless the export succeeds
        // (entry 1) or raises a StatusException (entry 5). IOException and FormatException3 go to
        // the application handler and leave entry 0.
        String idleMessage = strings42[0];
        try
        {
            if (message.equals(strings42[7]))
                AlignmentExporter4.getInstance().writeEntries(files, directory);
            else if (message.equals(strings42[2]))
                AlignmentExporter4.getInstance().saveIndex(files, directory);
            else if (message.equals(strings42[9]))
                AlignmentExporter4.getInstance().exportFile(files, directory);
            else
                AlignmentExporter4.getInstance().saveFile(files, directory);
            idleMessage = strings42[1];
        }
        catch (StatusException e)
        {
            idleMessage = strings42[5];
            return;
        }
        catch (IOException e)
        {
            Application.handleException(e);
            return;
        }
        catch (FormatException3 fe)
        {
            Application.handleException(fe);
            return;
        }
        finally
        {
            // Runs after each of the returns above too, so the busy state is reset to 0 on every
            // path.
            statusMessages.showMessage(idleMessage);
            statusMessages.setBusy(false);
            Application.setBusyState(0);
        }
        return;
    }

    @Override
    String getDialogTitle()
    {
        return strings42[3];
    }

    public static ExportCommand getInstance()
    {
        return instance;
    }

    @Override
    public ItemSelector getConverter()
    {
        return new SelectionMode();
    }

    /**
     * Fills the ten-entry string table from two sources. Each character is XORed with a mask
     * picked by its position modulo 7, combined with a per-source key: 120 for the first source,
     * then 99.
     */
    static
    {
        String temp[] = new String[10];
        int ti = 0;
        String s0 = "";
        int sl0 = s0.length();
        int segLen = 24;
        int key = 120;
        boolean lastSource = false;
        int i0 = -1;
        if (sl0 > 0) while (true)
        {
            // i0 starts at -1, so this increment skips the length character in front of each later
            // segment. For example, the first segment covers chars 0 to 23; i0 then becomes 24,
            // the char at 24 gives the next length, and the next segment starts at 25.
            i0++;
            String seg = s0.substring(i0, i0 + segLen);
            char ch[] = seg.toCharArray();
            if (ch.length < 2)
                ch[0] ^= 0x55;
            int chLen = ch.length;
            for (int segIdx = 0; chLen > segIdx; segIdx++)
            {
                char c = ch[segIdx];
                int km;
                switch (segIdx % 7)
                {
                default:
                    km = 85;
                    break;

                case 0: // '\0'
                    km = 57;
                    break;

                case 1: // '\001'
                    km = 34;
                    break;

                case 2: // '\002'
                    km = 123;
                    break;

                case 3: // '\003'
                    km = 18;
                    break;

                case 4: // '\004'
                    km = 14;
                    break;

                case 5: // '\005'
                    km = 3;
                    break;
                }
                c ^= km ^ key;
                ch[segIdx] = c;
            }

            temp[ti++] = (new String(ch)).intern();
            // each segment is followed by the length of the next one
            if ((i0 += segLen) < sl0)
            {
                segLen = s0.charAt(i0);
                continue;
            }
            if (lastSource)
                break;
            // second source string, decoded with its own key
            s0 = "";
            // lastSource stops the loop after this second pass, whose first segment is 10
            // characters long.
            sl0 = s0.length();
            segLen = 10;
            key = 99;
            lastSource = true;
            i0 = -1;
        }

        // The instance field's initializer has already set it to null before this block, so
        // assigning it here, after the table is filled, leaves getInstance returning the
        // constructed object.
        strings42 = temp;
        instance = new ExportCommand();
    }
}
