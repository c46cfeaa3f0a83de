/*
 * An exception that carries a title, a level and an enabled flag. The shorter constructors default
 * the level to -1, the title to an empty string and the flag to false.
 */
package seq;

public class TitledEntry extends AppException {
    private String title;
    private int level;
    private boolean enabled;

    public TitledEntry(String message, int level, String title, boolean enabled) {
        super(message);
        this.level = level;
        String defaultMessage = AppException.getDefaultMessage();
        this.title = title;
        this.enabled = enabled;
        // When the default message is null, each construction replaces MenuAction's actions with a
        // new array of four null entries.
        if (defaultMessage == null) {
            MenuAction.setActions(new MenuAction[4]);
        }

    }

    public TitledEntry(String message, int level, String title) {
        this(message, level, title, false);
    }

    public TitledEntry(String message, boolean enabled) {
        this(message, -1, "", enabled);
    }

    public TitledEntry(String message) {
        this(message, -1, "", false);
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
