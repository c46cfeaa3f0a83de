package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;

public class FileImportAction extends BaseAction {
    private static FileImportAction instance;
    private File selectedFile = null;

    protected FileImportAction() {
        super(ActionIds.FILE_IMPORT);
        setActive(true);
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            beginAction();
            // without an event a file handed over through setFile is used as it is
            if (e != null || selectedFile == null) {
                try {
                    chooseFile();
                } catch (StatusException se) {
                    return;
                }
            }
            if (selectedFile == null) {
                return;
            }
            try {
                Application.setBusyState(5);
                JobRunner job = new JobRunner(this, null);
                job.start();
            } catch (Exception ex) {
                Application.setBusyState(0);
                Application.reportError(
                        ex, strings[2], null);
            }
        } catch (Throwable t) {
            Application.handleException(t);
        }
    }

    private void chooseFile() throws StatusException {
        String oldAlignmentFileName = null;
        JFrame parentFrame = AlignIRApp.getMainFrame();
        FileOutputChooser fileOutputChooser =
                new FileOutputChooser(parentFrame, strings[0],
                        oldAlignmentFileName, "", strings[3]);
        String fileName = fileOutputChooser.getFileName();
        String directory = fileOutputChooser.getDirectory();
        selectedFile = new File(directory, fileName);
    }

    @Override
    protected int getActionType() {
        return 1;
    }

    public static FileImportAction getInstance() {
        return instance;
    }

    public void setFile(File file) {
        selectedFile = file;
    }

    final void runImport() throws IOException, StatusException, FormatException3 {
        Application.getStatusMessageInterface().startProgressIndicator(strings[1], true);
        try {
            ObjectFactory.createDefaultBackend().loadFile(AlignIRApp.getItemTree(), selectedFile);
        } finally {
            Application.getStatusMessageInterface().stopProgressIndicator();
            selectedFile = null;
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        int pos = -1;
        int key = 97;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings are packed separately under another key
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            pos = -1;
            key = 75;
        }
        strings = decoded;
        instance = new FileImportAction();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
            case 0:
                mask = 113;
                break;
            case 1:
                mask = 106;
                break;
            case 2:
                mask = 116;
                break;
            case 3:
                mask = 7;
                break;
            case 4:
                mask = 81;
                break;
            case 5:
                mask = 74;
                break;
            default:
                mask = 103;
                break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
