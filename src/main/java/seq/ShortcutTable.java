package seq;

/** The keyboard shortcuts of the settings object. */
public class ShortcutTable {
}
