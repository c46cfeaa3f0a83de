/*
 * Defines a singleton action, enabled from construction, that exports item tree data to a CSV
 * file. performAction shows a check box panel for options, then a file chooser, then writes the
 * report. If the options panel is not confirmed, a StatusException is thrown and quietly caught,
 * so no chooser appears and nothing is written. The two dialog texts come from a string table
 * decoded in the static initializer before the instance is built.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.commondialogs.CheckBoxPanel;
import seq.commondialogs.FileChooserDialog;
import seq.utilities.FieldGroups;

public class ExportAction5
    extends BaseAction
{
    private static ExportAction5 instance;
    private static final String[] strings;

    static {
        // The string table is stored encoded in length-prefixed parts.
        String[]  decoded = new String[2];
        int  count = 0;
        String  data = "";
        int  length = data.length();
        char  partLength = '\u0017';
        int  pos = -1;
        // Each part is read from one past its length char with the single key 75; decoding stops
        // once pos reaches the end of the data.
        if (length > 0) while(true) {
            pos++;
            decoded[count++] = decode(75, toChars(data.substring(pos, pos + partLength)));
            if((pos += partLength) >= length)
                break;
            partLength = data.charAt(pos);
        }
        strings = decoded;
        instance = new ExportAction5();
    }

    private ExportAction5()
    {
        super(ActionKeys.EXPORT_ACTION_5);
        setEnabled(true);
    }

    @Override
    protected void performAction(ActionEvent event)
    {
        try {
            prepare();
            ExportOptions  options = collectExportOptions();

            JFrame  frame = AlignIRApp.getFrame();
            // The chooser is seeded with the selection value taken from the options panel.
            FileChooserDialog  dialog =
                                new FileChooserDialog(strings[1], options.selection, frame, null);
            String  path = dialog.getDirectory();
            String  name = dialog.getFileName();

            File  file = new File(path, name);
            writeFile(file, options);
        } catch(StatusException se) {
            // the options dialog was not confirmed
        } catch(Throwable throwable) {
            AlignIRApp.handleException(throwable);
        }
    }

    private ExportOptions collectExportOptions()
        throws StatusException
    {
        CheckBoxPanel  panel = new CheckBoxPanel(AlignIRApp.getFrame());
        panel.show();
        if(!panel.isOk())
            throw new StatusException(strings[0]);

        ExportOptions  options = new ExportOptions(this);
        options.selection = panel.getSelectedValue();

        // The panel's open, close and save boxes map to header, item and record output, in that
        // order.
        options.writeHeader = panel.isOpenSelected();
        options.writeItems = panel.isCloseSelected();
        options.writeRecords = panel.isSaveSelected();
        // Field groups derive from the same selection that seeds the file chooser.
        options.fieldGroups = FieldGroups.charForName(options.selection);
        return options;
    }

    public static ExportAction5 getInstance()
    {
        return instance;
    }

    /**
     * Copies the three flags onto a CsvReportWriter built for the chosen field groups and writes
     * the whole item tree, wrapped as a DataSource2, to the file; IOException passes to the
     * caller.
     */
    void writeFile(File file, ExportOptions options)
        throws IOException
    {
        CsvReportWriter  writer = new CsvReportWriter(options.fieldGroups);
        DataSource2  source = new DataSource2(AlignIRApp.getItemTree());

        writer.setWriteHeader(options.writeHeader);
        writer.setWriteItems(options.writeItems);
        writer.setWriteRecords(options.writeRecords);
        writer.write(file, source);
    }

    private static char[] toChars(String text)
    {
        char[]  chars = text.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x61;
        return chars;
    }

    /**
     * Same position-based XOR scheme as above; with key 75, position 2 uses mask 36, so the char
     * is XORed with 111.
     */
    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++) {
            int  mask;
            switch(i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
