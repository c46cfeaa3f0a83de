package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

/**
 * Tool bar populated with a fixed set of actions.
 */
public class SettingsTabBuilder extends ActionToolBar {

    private static final String[] STRINGS;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[3];
        int idx = 0;
        String raw = "";
        int rawLen = "".length();
        char segLen = '\u0004';
        int p = -1;
        if (rawLen > 0) while (true) {
            p++;
            String part = xorDecode(112, charsOf(raw.substring(p, p + segLen)));
            decoded[idx++] = part;
            if ((p += segLen) >= rawLen) {
                break;
            }
            segLen = raw.charAt(p);
        }
        STRINGS = decoded;
    }

    public SettingsTabBuilder() {
        super(STRINGS[2]);

    }

    @Override
    protected void populate() {
        String id = getId();
        items.add(ResourceLookup.of(AlignAction6.getInstance(),  id, 2));
        items.add(ResourceLookup.of( ExportAction2.getInstance(),  id, 1));
        items.add(ResourceLookup.of( ExecuteAction2.getInstance(),  id, 0));
        items.add(ResourceLookup.of( FileExportTask.getInstance(),  id, 0));
        items.add(ResourceLookup.EMPTY);
        items.add(ResourceLookup.EMPTY);
        String tabText = SequenceTable2.getTag();
        items.add(ResourceLookup.EMPTY);
        items.add(ResourceLookup.EMPTY);
        items.add(ResourceLookup.of(ItemCountAction.getInstance(),  id, 1));
        items.add(ResourceLookup.of( PlaybackBuffer.getInstance(),  id, 1));
        items.add(ResourceLookup.of( GuardedRunner.getInstance(),  id, 1));
        items.add(ResourceLookup.of( CountingCommand.getInstance(),  id, 1));
        items.add(ResourceLookup.of( HelpAction3.getInstance(),  id, 0));
        items.add(ResourceLookup.of( LinkedToggleAction.getInstance(),  id, 0));
        if (MenuAction.getActions() == null) {
            SequenceTable2.setTag(STRINGS[1]);
        }
    }

    @Override
    public String getId() {
        return STRINGS[0];
    }

    private static char[] charsOf(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] chars) {
        int pos = 0;
        char[] buf = chars;
        int mask = key;
        int i = 0;
        while (i < buf.length) {
            int mod = pos % 7;
            int factor;
            switch (mod) {
                case 0:
                    factor = 17;
                    break;
                case 1:
                    factor = 53;
                    break;
                case 2:
                    factor = 122;
                    break;
                case 3:
                    factor = 12;
                    break;
                case 4:
                    factor = 34;
                    break;
                case 5:
                    factor = 56;
                    break;
                default:
                    factor = 38;
                    break;
            }
            char c = buf[i];
            c = (char) (c ^ (mask ^ factor));
            buf[i] = c;
            pos++;
            i++;
        }
        return new String(buf).intern();
    }

}
