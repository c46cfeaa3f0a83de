package seq;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

import seq.utilities.Platform;

// The pop-up menu for top-level nodes

public class ObjectContextMenu extends JPopupMenu {

    private boolean withWindowMenu = false;

    private static int[] state;

    private static final String[] labels;

    // Decodes the label strings and sets the initial menu state
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int[] initialState = new int[2];
        char chunk = '\u0005';
        setState(initialState);
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 72;
            pos++;
            String part = data.substring(pos, pos + chunk);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunk) < length) {
                            chunk = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunk = '\u0007';
                        pos = -1;
                        break;
                }
                key = 34;
                pos++;
                part = data.substring(pos, pos + chunk);
                pass = 0;
            }
        }
        labels = decoded;
    }

    public ObjectContextMenu(Sequence seq, boolean withWindowMenu) {
        this.withWindowMenu = withWindowMenu;
        populate(seq);
    }

    public ObjectContextMenu(Sequence seq) {
        populate(seq);
    }

    public ObjectContextMenu(Sequence seq, Component invoker,
            int toolbar) {
        populate(seq);

        // All the items for a generic sequence node, with separate toolbar items

        addSeparator();
        addToolbarItems(seq, invoker, toolbar);
    }

    public ObjectContextMenu() {
    }

    void populate(Sequence seq) {

        int[] currentState = getState();

        if (seq instanceof Sequence2) {
            addTargetItems((Sequence2) seq);
            if (currentState == null) {
                addDefaultItems(seq);
            }
        } else {
            addDefaultItems(seq);
        }

        enableInputMethods(false);

        if (seq != null) {
            setLabel(seq.getDisplayName());
        }

    } // populate

    private void addDefaultItems(Sequence seq) {

        addAction(PlaybackBuffer.getInstance());
        addAction(GuardedRunner.getInstance());

        addAction(CountingCommand.getInstance());

        addAction(DeleteAction.getInstance());
        addSeparator();
        addAction(AlignPairsAction.getInstance());

        addSeparator();

        if (isCompact()) {
            addCommonItems();
        }

        addAction(WarningCheck.getInstance());
        addAction(AlignmentStep.getInstance());
        addSeparator();

        if (withWindowMenu) {
            addAction(DuplicateAction.getInstance());
            addSeparator();
        }

        Sequence2 target = findTarget(seq);

        if (target == null || !target.isEditMode())
            addAction(SelectionTool.getInstance());

        if (target == null || !target.isDetached())
            addAction(ToolItemProvider23.getInstance());

        addAction(SequenceMenuAction.getInstance());
        addSeparator();
        addSpecialItem(target);

        if (withWindowMenu) {
            addWindowMenu(); // Go To submenu with color labels
            addSeparator();
            addAction(FlaggedSelectionAction.getInstance());
            addAction(UnflaggedSelectionAction.getInstance());
            addSeparator();
        }

        addAction(ShowAlignmentAction.getInstance());

        addSeparator();

        addAction(HelpAction3.getInstance());

    } // addDefaultItems

    // Walks the chain from the given sequence and returns the first one that is not skipped

    private Sequence2 findTarget(Sequence seq) {

        int[] currentState = getState();
        Sequence2 curSeq = seq.getNext();

        while (curSeq != null) {
            if (currentState == null)
                return curSeq;
            if (!curSeq.isSkipped())
                break;
            curSeq = curSeq.getNext();
            if (currentState == null)
                break;
        }

        return curSeq;

    } // findTarget

    // Window menu with color swatches

    private void addWindowMenu() {

        int[] currentState = getState();
        JMenu menu = MainMenuBar.createMenu(ActionIds.windowMenu);
        ColorSwatchAction[] actions = ColorSwatchAction.values();
        for (int i = 0; i < actions.length; i++) {
            setItemLabel(menu.add(actions[i]), "");
            if (currentState == null)
                return;
        }
        add(menu);

    } // addWindowMenu

    private void addTargetItems(Sequence2 target) {

        int[] currentState = getState();

        items: {
            if (target.isContainer()) {

                if (target.isDetached()) {
                    addDetachItems();
                    if (currentState != null)
                        break items;
                }
                if (target.isEditMode()) {
                    addEditItems();
                    if (currentState != null)
                        break items;
                }
                addEditItemsFor(target);
                if (currentState == null)
                    addLeafItems(target);
            } else {
                addLeafItems(target);
            }
        }

        if (withWindowMenu) {
            addSeparator();
            addWindowMenu(); // Go To submenu with color labels
            addSeparator();
            addAction(FlaggedSelectionAction.getInstance());
            addAction(UnflaggedSelectionAction.getInstance());
        }

    } // addTargetItems

    private void addLeafItems(Sequence2 seq) {

        addAction(ItemCountAction.getInstance());
        addAction(GuardedRunner.getInstance());
        addAction(PlaybackBuffer.getInstance());
        addAction(CountingCommand.getInstance());

        addAction(ConfirmedRemoveAction.getInstance());
        addAction(DeleteAction.getInstance());
        addSeparator();
        addAction(AlignPairsAction.getInstance());

        addSeparator();

        addCommonItems();

        addAction(ProcessCommand.getInstance());
        addAction(ResultSummary.getInstance());
        addSeparator();

        Sequence2 target = findTarget((Sequence) seq);
        if (target == null || !target.isDetached())
            addAction(ToolItemProvider23.getInstance());

        addAction(SequenceMenuAction.getInstance());
        addSeparator();
        addSpecialItem(findTarget((Sequence) seq));

        addAction(ScriptAction.getInstance());

        addSeparator();
        addAction(HelpAction3.getInstance());

    } // addLeafItems

    private void addSpecialItem(Sequence2 seq) {

        if (UnsavedChangesAction.getInstance().isCloseable(seq)) {
            addAction(UnsavedChangesAction.getInstance());
            addSeparator();
        }

    } // addSpecialItem

    private void addCommonItems() {

        addAction(SaveCommand.getInstance());
        addSeparator();
        addAction(SaveAllAction.getInstance());
        addSeparator();

    } // addCommonItems

    public void addAction(final AppAction action) {

        final JMenuItem item = add(action);
        int[] currentState = getState();
        String id = "";

        if (action instanceof BaseCountingCommand) {
            id = labels[0] + item.getText();
            if (currentState != null) {
                setItemLabel(item, id);
                return;
            }
        }
        if (action instanceof AbstractExportAction) {
            id = labels[2] + item.getText();
        }

        setItemLabel(item, id);
    } // addAction

    void insertAction(AppAction action) {

        JMenuItem item = action.getMenuItem();
        setItemLabel(item, "");
        insert(item, 0);

    } // insertAction

    // Prepends the enabled toolbar actions, followed by a separator

    void addToolbarItems(Sequence seq, Component invoker, int toolbar) {

        int items = 0;

        OpenDialogAction open = OpenDialogAction.getInstance();
        SelectionDetailAction detail = SelectionDetailAction.getInstance();
        OpenDialogAction options = ShowOptionsAction.getInstance();

        if (options.isEnabled()) {
            insertAction(options);
            items++;
        }

        if (open.isEnabled()) {
            insertAction(open);
            items++;
        }

        AlignSequenceAction align = AlignSequenceAction.getInstance();
        if (align.isEnabled()) {
            insertAction(align);
            items++;
        }

        ExecuteAction execute = ExecuteAction.getInstance();
        if (execute.isEnabled()) {
            insertAction(execute);
            items++;
        }

        if (detail.isEnabled()) {
            insertAction(detail);
            items++;
        }

        if (items > 0)
            insert(new JPopupMenu.Separator(), items);

    } // addToolbarItems

    public void addTopItem() {

        insertAction(ContigEditor.getInstance());
        insert(new JPopupMenu.Separator(), 1);

    } // addTopItem

    private void addEditItems() {
        addAction(AlignCheckAction.getInstance());
        addAction(AlignDialogAction.getInstance());
        addAction(WarningCheck.getInstance());
        addSeparator();
        addAction(ToolItemProvider23.getInstance());
        addAction(SequenceMenuAction.getInstance());
    }

    private void addEditItemsFor(Sequence2 con) {

        int[] currentState = getState();

        if (con.getMemberCount() == 0) {
            addAction(AlignAction4.getInstance());
            if (currentState != null)
                return;
        }

        addAction(AlignCheckAction.getInstance());
        addAction(AlignDialogAction.getInstance());
        addAction(WarningCheck.getInstance());
        addSeparator();
        addAction(SelectionTool.getInstance());
        addAction(ToolItemProvider23.getInstance());
        addAction(SequenceMenuAction.getInstance());

    }

    private void addDetachItems() {
        addAction(SelectionTool.getInstance());
        addAction(SequenceMenuAction.getInstance());
        addSeparator();
        addAction(ConfirmRemoveAction.getInstance());
    }

    public static void setItemLabel(JMenuItem item, String text) {

        if (Platform.isWindows()) {
            item.setIcon(null);
            item.setMnemonic(0);
        }
        if (!text.equals(""))
            item.setText(text);

    } // setItemLabel

    public JRadioButtonMenuItem addRadioItem(MenuAction action,
            boolean isSelected) {

        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        item.setSelected(isSelected);
        MainMenuBar.applyMenuFont(item);
        setItemLabel(item, "");
        if (Platform.isNewVersion())
            item.setIcon(null);
        add(item);
        return item;
    }

    // Temporarily swaps a UIManager entry while the item is created

    public JRadioButtonMenuItem addRadioItemSwapped(MenuAction action,
            boolean isSelected) {

        String[] keys = { labels[3], labels[1] };

        Object old = UIManager.get(keys[0]);
        UIManager.put(keys[0], UIManager.get(keys[1]));

        JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
        item.setSelected(isSelected);

        setItemLabel(item, "");
        MainMenuBar.applyMenuFont(item);
        add(item);

        UIManager.put(keys[0], old);

        if (MenuAction.getActions() == null)
            setState(new int[2]);
        return item;

    } // addRadioItemSwapped

    boolean isCompact() {
        return false;
    }

    public static void setState(int[] rebuild) {
        state = rebuild;
    }

    public static int[] getState() {
        return state;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
