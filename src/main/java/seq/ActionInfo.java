package seq;

/**
 * What is known about one action id: its text, tool tip, mnemonic, icon, key
 * stroke and description (see ActionIds).
 */
public class ActionInfo {
    private final String id;

    public ActionInfo(String id) {
        this.id = id;
    }

    public String getText() {
        return ActionIds.getText(id);
    }

    public String getToolTip() {
        return ActionIds.getToolTip(id);
    }

    public int getMnemonic() {
        return ActionIds.getMnemonic(id);
    }

    public String getIconName() {
        return ActionIds.getIconName(id);
    }

    /** No key strokes are registered for ids. */
    public String getKeyStroke() {
        return null;
    }

    public String getDescription() {
        return ActionIds.getDescription(id);
    }
}
