package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class FunctionCatalog
extends ActionToolBar {

    public FunctionCatalog() {
        super(names[1]);
    }

    @Override
    protected void populate() {
        String id = this.getId();
        this.items.add(ResourceLookup.of(AlignAction6.getInstance(), id, 2));
        this.items.add(ResourceLookup.of(ExportAction2.getInstance(), id, 0));
        this.items.add(ResourceLookup.of(ExecuteAction2.getInstance(), id, 0));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(AlignAction9.getInstance(), id, 1));
        this.items.add(ResourceLookup.of(ToolItemProvider23.getInstance(), id, 1));
        MenuAction[] actions = AdapterIterator.getActions();
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(ShiftSelectionAction.getInstance(), id, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(AlignCheckAction.getInstance(), id, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(PlaybackBuffer.getInstance(), id, 0));
        this.items.add(ResourceLookup.of(GuardedRunner.getInstance(), id, 0));
        MenuAction[] currentActions = actions;
        this.items.add(ResourceLookup.of(HelpAction3.getInstance(), id, 2));
        this.items.add(ResourceLookup.of(StartAnalysisAction.getInstance(), id, 0));
        if (currentActions == null) {
            MenuAction.setActions(new MenuAction[2]);
        } // end of if (currentActions == null)
    }

    @Override
    public String getId() {
        return names[0];
    }

    private static final String[] names;
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0004';
        int offset = -1;
        if (length > 0) while (true) {
            decoded[index++] = FunctionCatalog.decrypt(packed.substring(++offset, offset + chunk));
            if ((offset += chunk) >= length) break;
            chunk = packed.charAt(offset);
        }
        names = decoded;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 78);
        } // end of if (chars.length < 2)
        return chars;
    }

    private static String decrypt(String text) {
        char[] chars = FunctionCatalog.toXorChars(text);
        int length = chars.length;
        int key = 13;
        int index = 0;
        while (length > index) {
            int position = index;
            char ch = chars[position];
            char mask = (char)(index % 7 != 0 ? (index % 7 == 1 ? '~' : (index % 7 == 2 ? '0' : (index % 7 == 3 ? 'g' : (index % 7 == 4 ? '\u0013' : (index % 7 == 5 ? '\'' : 'N'))))) : '\u000e');
            chars[position] = (char)(ch ^ key ^ mask);
            ++index;
        }
        return new String(chars).intern();
    }
}
