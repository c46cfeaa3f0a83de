package seq;

/** Further action ids; the lookups are those of ActionIds. */
public class ActionKeys extends ActionIds {
    public static final String ALIGNMENT_RUN = "ALIGNMENT_RUN";
    public static final String ALIGN_ACTION_11 = "ALIGN_ACTION_11";
    public static final String APPLY = "APPLY";
    public static final String EXPORT_ACTION_5 = "EXPORT_ACTION_5";
    public static final String SETTINGS_ACTION = "SETTINGS_ACTION";
}
