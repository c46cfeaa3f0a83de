package seq;

import java.awt.event.ActionEvent;
import java.io.File;

public class RecentFileAction2 extends BaseAction
        implements Comparable {

    private File file;

    public RecentFileAction2(File file) {
        super(ActionIds.RECENT_FILE);
        this.file = file;
        String name = file.getName();
        String event5 = event[1];
        int event5Index = name.toLowerCase().indexOf(event5);
        if (event5Index > 0) {
            name = name.substring(0, event5Index).trim();
        }
        String event3 = event[0];
        putValue(event3, name);
    }

    @Override
    protected void performAction(ActionEvent e) {
        OpenFilesCommand command =
                OpenFilesCommand.getInstance();
        command.importFileInBackground(file);
    }

    @Override
    public int compareTo(Object obj) {
        RecentFileAction2 other = (RecentFileAction2) obj;
        String event3 = event[0];
        return
                ((String) getValue(event3)).compareToIgnoreCase(
                        (String) other.getValue(event3));
    }

    private static final String[] event;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(112, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        event = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
            case 0:
                mask = 42;
                break;
            case 1:
                mask = 75;
                break;
            case 2:
                mask = 21;
                break;
            case 3:
                mask = 26;
                break;
            case 4:
                mask = 18;
                break;
            case 5:
                mask = 53;
                break;
            default:
                mask = 46;
                break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
