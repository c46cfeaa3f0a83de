/*
 * Defines more action ids as string constants on top of those inherited from ActionIds, and each
 * value is its own name. The class adds no methods of its own.
 */
package seq;

/** Further action ids; the lookups are those of ActionIds. */
public class CommandKeys extends ActionIds {
    public static final String ALIGN_ACTION = "ALIGN_ACTION";
    public static final String ALIGN_REFRESH = "ALIGN_REFRESH";
    public static final String ALIGN_SEQUENCE = "ALIGN_SEQUENCE";
    public static final String ALIGN_TOGGLE = "ALIGN_TOGGLE";
    public static final String APP_SETTINGS = "APP_SETTINGS";
    public static final String BBDUK = "BBDUK";
    public static final String CLEAR_SELECTION = "CLEAR_SELECTION";
    public static final String CONFIRM_ACTION = "CONFIRM_ACTION";
    public static final String ITEM_COUNT = "ITEM_COUNT";
    public static final String MAIN_ACTION = "MAIN_ACTION";
    public static final String OPEN_EXTERNAL = "OPEN_EXTERNAL";
    public static final String PAGE_SETUP = "PAGE_SETUP";
    public static final String SEQUENCE_MENU = "SEQUENCE_MENU";
    public static final String SHIFT_ALIGN = "SHIFT_ALIGN";
    public static final String SHOW_DIALOG = "SHOW_DIALOG";
    public static final String VIEW_TOGGLE = "VIEW_TOGGLE";
    /**
     * These two short ids follow the same rule as the rest: the value is the field name itself.
     */
    public static final String cv = "cv";
    public static final String da = "da";
}
