/*
 * Turns action and menu ids into the text shown for them. Each constant is a string equal to its
 * own field name, so an id reads the same in code, in settings and in logs. titleOf splits an id
 * into words at underscores and at lower-to-upper case changes, and capitalizes each word. The
 * label, name, tooltip and description getters all route to titleOf through getText, so they all
 * return the same text. getMnemonic takes the first character of that text, lookup wraps an id in
 * a new ActionInfo, and getIconName gives no icon for any id.
 */
package seq;

/**
 * Identifiers of the actions and menus. The text, mnemonic and tooltip of an
 * id are derived from the id itself.
 */
public class ActionIds {
    /**
     * The value of each id is its own field name, so the title of an upper-case id comes only from
     * its underscores; for example ALIGN_SELECTION_BACK becomes "Align Selection Back". An
     * all-capital run with no underscore stays one word: ABOUT2 becomes "About2", not "About 2",
     * because a digit after a capital does not start a word.
     */
    public static final String ABOUT2 = "ABOUT2";
    public static final String ACTION_COMMAND = "ACTION_COMMAND";
    public static final String ACTION_FIVE = "ACTION_FIVE";
    public static final String ACTION_FOUR = "ACTION_FOUR";
    public static final String ACTION_ONE = "ACTION_ONE";
    public static final String ACTION_THREE = "ACTION_THREE";
    public static final String ALIGN = "ALIGN";
    public static final String ALIGNMENT = "ALIGNMENT";
    public static final String ALIGNMENT_CONFIRM = "ALIGNMENT_CONFIRM";
    public static final String ALIGNMENT_COUNTER = "ALIGNMENT_COUNTER";
    public static final String ALIGNMENT_SIDE_MENU = "ALIGNMENT_SIDE_MENU";
    public static final String ALIGNMENT_STEP = "ALIGNMENT_STEP";
    /**
     * Digits after an underscore start a new word and pass through the case change unchanged, so
     * ALIGN_ACTION_10 gives "Align Action 10" and EXPORT_SELECTION_2 gives "Export Selection 2".
     * In HELP8 the digit follows a capital, so the title is "Help8". In HELP_7 the underscore
     * comes first, so the title is "Help 7".
     */
    public static final String ALIGN_ACTION_10 = "ALIGN_ACTION_10";
    public static final String ALIGN_CHECK = "ALIGN_CHECK";
    public static final String ALIGN_DIALOG = "ALIGN_DIALOG";
    public static final String ALIGN_IR = "ALIGN_IR";
    public static final String ALIGN_MENU = "ALIGN_MENU";
    public static final String ALIGN_MODE_ONE = "ALIGN_MODE_ONE";
    public static final String ALIGN_MODE_THREE = "ALIGN_MODE_THREE";
    public static final String ALIGN_MODE_TWO = "ALIGN_MODE_TWO";
    public static final String ALIGN_MODE_ZERO = "ALIGN_MODE_ZERO";
    public static final String ALIGN_OPTIONS = "ALIGN_OPTIONS";
    public static final String ALIGN_OPTIONS_MENU = "ALIGN_OPTIONS_MENU";
    public static final String ALIGN_PAIRS = "ALIGN_PAIRS";
    public static final String ALIGN_PRESET = "ALIGN_PRESET";
    public static final String ALIGN_RELAX = "ALIGN_RELAX";
    public static final String ALIGN_RUN = "ALIGN_RUN";
    public static final String ALIGN_SELECTION = "ALIGN_SELECTION";
    public static final String ALIGN_SELECTION_BACK = "ALIGN_SELECTION_BACK";
    public static final String ALIGN_SEQUENCES = "ALIGN_SEQUENCES";
    public static final String AMBIGUITY_CORRECTION = "AMBIGUITY_CORRECTION";
    public static final String APPLY_ALIGNMENT = "APPLY_ALIGNMENT";
    public static final String APPLY_SETTINGS = "APPLY_SETTINGS";
    public static final String CASE_CORRECTION = "CASE_CORRECTION";
    public static final String CHANGE_COLOR = "CHANGE_COLOR";
    public static final String CHANGE_SETTINGS = "CHANGE_SETTINGS";
    public static final String CHOOSE_OPTIONS = "CHOOSE_OPTIONS";
    public static final String CLOSE_APP = "CLOSE_APP";
    public static final String COLOR_MENU = "COLOR_MENU";
    public static final String COLOR_SWATCH = "COLOR_SWATCH";
    public static final String COMMAND_ACTION = "COMMAND_ACTION";
    public static final String COMMIT_EDIT = "COMMIT_EDIT";
    public static final String CONFIG = "CONFIG";
    public static final String CONFIRMED_REMOVE = "CONFIRMED_REMOVE";
    public static final String CONFIRM_REMOVE = "CONFIRM_REMOVE";
    public static final String COUNTING_COMMAND = "COUNTING_COMMAND";
    public static final String COUNT_CALCULATOR = "COUNT_CALCULATOR";
    public static final String COUNT_MENU = "COUNT_MENU";
    public static final String COUNT_SELECTION = "COUNT_SELECTION";
    public static final String COUNT_TOTALS = "COUNT_TOTALS";
    public static final String DEFAULT = "DEFAULT";
    public static final String DEFAULTS_MENU = "DEFAULTS_MENU";
    public static final String DEFAULT_OPTIONS = "DEFAULT_OPTIONS";
    public static final String DEFAULT_SETTINGS = "DEFAULT_SETTINGS";
    public static final String DIAGNOSTICS = "DIAGNOSTICS";
    public static final String DITHERED = "DITHERED";
    public static final String DUPLICATE = "DUPLICATE";
    public static final String EDIT_MENU = "EDIT_MENU";
    public static final String ENABLED_ITEM = "ENABLED_ITEM";
    public static final String EXECUTE = "EXECUTE";
    public static final String EXIT = "EXIT";
    public static final String EXPORT = "EXPORT";
    public static final String EXPORT_FEATURES = "EXPORT_FEATURES";
    public static final String EXPORT_MENU = "EXPORT_MENU";
    public static final String EXPORT_REGIONS = "EXPORT_REGIONS";
    public static final String EXPORT_SELECTION_2 = "EXPORT_SELECTION_2";
    public static final String FIFTH = "FIFTH";
    public static final String FILE_IMPORT = "FILE_IMPORT";
    public static final String FILE_MENU = "FILE_MENU";
    public static final String FIND = "FIND";
    public static final String FIND_NEXT = "FIND_NEXT";
    public static final String FONT_FAMILY = "FONT_FAMILY";
    public static final String FONT_MENU = "FONT_MENU";
    public static final String FONT_STYLE = "FONT_STYLE";
    public static final String FORMAT_MENU = "FORMAT_MENU";
    public static final String FOUR_LINE = "FOUR_LINE";
    public static final String GO_TO_CLEAR_END = "GO_TO_CLEAR_END";
    public static final String GO_TO_CLEAR_START = "GO_TO_CLEAR_START";
    public static final String HELP = "HELP";
    public static final String HELP8 = "HELP8";
    public static final String HELP_7 = "HELP_7";
    public static final String HELP_9 = "HELP_9";
    public static final String HELP_MENU = "HELP_MENU";
    public static final String HELP_TOPICS_MENU = "HELP_TOPICS_MENU";
    public static final String HIDE_BOTH_COLUMNS = "HIDE_BOTH_COLUMNS";
    public static final String HIDE_STATUS_BAR = "HIDE_STATUS_BAR";
    public static final String HIDE_TOOLBAR = "HIDE_TOOLBAR";
    public static final String HIT_TABLE = "HIT_TABLE";
    public static final String IMPORT_DIRECTORY = "IMPORT_DIRECTORY";
    public static final String IMPORT_FILE = "IMPORT_FILE";
    public static final String IMPORT_MENU = "IMPORT_MENU";
    public static final String INSERT_MENU = "INSERT_MENU";
    public static final String ITALIC = "ITALIC";
    public static final String LAUNCH_MENU = "LAUNCH_MENU";
    public static final String LAUNCH_TOOL = "LAUNCH_TOOL";
    public static final String LENGTH_CHECK_RULE = "LENGTH_CHECK_RULE";
    public static final String MIXED_COLUMNS = "MIXED_COLUMNS";
    public static final String MODE_MENU = "MODE_MENU";
    public static final String MODE_PROTEIN = "MODE_PROTEIN";
    public static final String OPEN = "OPEN";
    public static final String OPEN_ALIGNMENT = "OPEN_ALIGNMENT";
    public static final String OPEN_DIALOG = "OPEN_DIALOG";
    public static final String OPEN_FILE = "OPEN_FILE";
    public static final String OPEN_FILES = "OPEN_FILES";
    public static final String OPEN_HELP = "OPEN_HELP";
    public static final String OPEN_PARAMETERS = "OPEN_PARAMETERS";
    public static final String OPEN_RECENT = "OPEN_RECENT";
    public static final String OPEN_URL = "OPEN_URL";
    public static final String OPTIONS = "OPTIONS";
    public static final String OPTIONS_ENTRY = "OPTIONS_ENTRY";
    public static final String OPTIONS_RESET = "OPTIONS_RESET";
    public static final String OPTIONS_MENU = "OPTIONS_MENU";
    public static final String ORIG_THREE_LINE = "ORIG_THREE_LINE";
    public static final String OVERWRITE_MODE = "OVERWRITE_MODE";
    public static final String PAIR_SELECTION = "PAIR_SELECTION";
    public static final String PLAY = "PLAY";
    public static final String PLAYBACK_BUFFER = "PLAYBACK_BUFFER";
    public static final String PLAY_BACKWARD = "PLAY_BACKWARD";
    public static final String PLUGIN_MANAGER = "PLUGIN_MANAGER";
    public static final String PREFERENCES = "PREFERENCES";
    public static final String PREFERENCES_MENU = "PREFERENCES_MENU";
    public static final String PREFLIGHT = "PREFLIGHT";
    public static final String PROCESS_COMMAND = "PROCESS_COMMAND";
    public static final String PROCESS_DIALOG = "PROCESS_DIALOG";
    public static final String PROJECT_PREFERENCES = "PROJECT_PREFERENCES";
    public static final String RECENT_FILE = "RECENT_FILE";
    public static final String RECENT_MENU = "RECENT_MENU";
    public static final String REDO = "REDO";
    public static final String REDO_ALL = "REDO_ALL";
    public static final String UNDO = "UNDO";
    public static final String REFRESH = "REFRESH";
    public static final String REPLACE = "REPLACE";
    public static final String RESET = "RESET";
    public static final String RESET_FLAGS = "RESET_FLAGS";
    public static final String RESET_SESSION = "RESET_SESSION";
    public static final String RESET_SETTINGS = "RESET_SETTINGS";
    public static final String RESET_VIEW = "RESET_VIEW";
    public static final String RESULT_SUMMARY = "RESULT_SUMMARY";
    public static final String RULES_MENU = "RULES_MENU";
    public static final String RUN = "RUN";
    public static final String RUNNER = "RUNNER";
    public static final String RUN_ACTION2_NAME = "RUN_ACTION2_NAME";
    public static final String RUN_ALIGNMENT = "RUN_ALIGNMENT";
    public static final String SAVE = "SAVE";
    public static final String SAVE_ALL = "SAVE_ALL";
    public static final String SAVE_AS = "SAVE_AS";
    public static final String SAVE_FILE = "SAVE_FILE";
    public static final String SAVE_SEQUENCES = "SAVE_SEQUENCES";
    public static final String SCORE_CALCULATOR = "SCORE_CALCULATOR";
    public static final String SECOND = "SECOND";
    public static final String SECONDARY = "SECONDARY";
    public static final String SELECT_ALL = "SELECT_ALL";
    public static final String SELECTION = "SELECTION";
    public static final String SELECTION_DETAIL = "SELECTION_DETAIL";
    public static final String SELECTION_MENU = "SELECTION_MENU";
    public static final String SELECTION_VALIDATION = "SELECTION_VALIDATION";
    public static final String SELECT_FLAGGED = "SELECT_FLAGGED";
    public static final String SELECT_RANGE = "SELECT_RANGE";
    public static final String SELECT_UNFLAGGED = "SELECT_UNFLAGGED";
    public static final String SEQUENCE_ALIGN = "SEQUENCE_ALIGN";
    public static final String SEQUENCE_ALIGN_MENU = "SEQUENCE_ALIGN_MENU";
    public static final String SEQUENCE_COMMAND = "SEQUENCE_COMMAND";
    public static final String SEQUENCE_COMMAND_MENU = "SEQUENCE_COMMAND_MENU";
    public static final String SEQUENCE_EDIT = "SEQUENCE_EDIT";
    public static final String SEQUENCE_EDIT_MENU = "SEQUENCE_EDIT_MENU";
    public static final String SEQUENCE_REPORT = "SEQUENCE_REPORT";
    public static final String SETTINGS = "SETTINGS";
    public static final String SETTINGS_DEFAULTS = "SETTINGS_DEFAULTS";
    public static final String SET_ALT_FLAGS = "SET_ALT_FLAGS";
    public static final String SET_FLAGS = "SET_FLAGS";
    public static final String SHIFT_SELECTION = "SHIFT_SELECTION";
    public static final String SHOW_LOG = "SHOW_LOG";
    public static final String SHOW = "SHOW";
    public static final String SHOW_STATUS_BAR = "SHOW_STATUS_BAR";
    public static final String SHOW_TOOLBAR = "SHOW_TOOLBAR";
    public static final String SHOW_ACTION = "SHOW_ACTION";
    public static final String SHOW_BOTH_COLUMNS = "SHOW_BOTH_COLUMNS";
    public static final String SHOW_OPTIONS = "SHOW_OPTIONS";
    public static final String SHOW_REPORT = "SHOW_REPORT";
    public static final String SHOW_SEQUENCE_INFO = "SHOW_SEQUENCE_INFO";
    public static final String SOURCE_GROUP = "SOURCE_GROUP";
    public static final String SOURCE_REGISTRY_ID = "SOURCE_REGISTRY_ID";
    public static final String START_ANALYSIS = "START_ANALYSIS";
    public static final String STEP_MENU = "STEP_MENU";
    public static final String STEP_SELECTION = "STEP_SELECTION";
    public static final String TARGETED_COMMAND = "TARGETED_COMMAND";
    public static final String THIRD = "THIRD";
    public static final String TILE_WINDOWS = "TILE_WINDOWS";
    public static final String TOGGLE = "TOGGLE";
    public static final String TOGGLE_FILL = "TOGGLE_FILL";
    public static final String TOGGLE_FLAG = "TOGGLE_FLAG";
    public static final String TOGGLE_MODE = "TOGGLE_MODE";
    public static final String TOGGLE_ONE = "TOGGLE_ONE";
    public static final String TOGGLE_OPTION = "TOGGLE_OPTION";
    public static final String TOGGLE_SETTING = "TOGGLE_SETTING";
    public static final String TOGGLE_THREE = "TOGGLE_THREE";
    public static final String TOGGLE_TWO = "TOGGLE_TWO";
    public static final String TOOLBAR_BUTTON = "TOOLBAR_BUTTON";
    public static final String TOOLS = "TOOLS";
    public static final String TOOLS_MENU = "TOOLS_MENU";
    public static final String TOOL_GROUP = "TOOL_GROUP";
    public static final String UNIT = "UNIT";
    public static final String UNSAVED_CHANGES = "UNSAVED_CHANGES";
    public static final String VIEW = "VIEW";
    public static final String VIEW_MENU = "VIEW_MENU";
    public static final String VIEW_SEQUENCES = "VIEW_SEQUENCES";
    public static final String VIEW_SETTINGS = "VIEW_SETTINGS";
    public static final String WARNING_CHECK = "WARNING_CHECK";
    public static final String WINDOW_MENU = "WINDOW_MENU";
    public static final String ALIGN_SELECTED = "ALIGN_SELECTED";
    public static final String APPLY_STEP = "APPLY_STEP";
    public static final String CHECK_ITEMS = "CHECK_ITEMS";
    public static final String CLEAR_ITEMS = "CLEAR_ITEMS";
    public static final String CODE_MENU = "CODE_MENU";
    public static final String CONSTRAINT_MENU = "CONSTRAINT_MENU";
    public static final String CUT = "CUT";
    public static final String DATA_SOURCE = "DATA_SOURCE";
    public static final String DELETE = "DELETE";
    public static final String DELETE_FORWARD = "DELETE_FORWARD";
    public static final String DETAILS = "DETAILS";
    public static final String DELETE_BACKWARD = "DELETE_BACKWARD";
    public static final String PASTE = "PASTE";
    public static final String PROJECT_VIEW = "PROJECT_VIEW";
    public static final String SCRIPT = "SCRIPT";
    public static final String SHOW_TRACE = "SHOW_TRACE";
    public static final String BUILD_CONSENSUS = "BUILD_CONSENSUS";
    public static final String UNPROSCRIBE = "UNPROSCRIBE";
    public static final String ZOOM_IN = "ZOOM_IN";
    public static final String ACTIVE_VIEW = "ACTIVE_VIEW";
    public static final String CONSENSUS_EDIT = "CONSENSUS_EDIT";
    public static final String CONTIG_EDIT = "CONTIG_EDIT";
    public static final String CONTIG_EXPORT = "CONTIG_EXPORT";
    public static final String CONTIG_MERGE = "CONTIG_MERGE";
    public static final String CONTIG_PROPERTIES = "CONTIG_PROPERTIES";
    public static final String EXECUTE_TASK = "EXECUTE_TASK";
    public static final String FETCH_IDS = "FETCH_IDS";
    public static final String GLOBAL_HELP = "GLOBAL_HELP";
    public static final String GLOBAL_MENU = "GLOBAL_MENU";
    public static final String GLOBAL_TOOL = "GLOBAL_TOOL";
    public static final String GLOBAL_WINDOW = "GLOBAL_WINDOW";
    public static final String PREVIEW = "PREVIEW";
    public static final String PROJECT_INFO = "PROJECT_INFO";
    public static final String PROJECT_SETTINGS = "PROJECT_SETTINGS";
    public static final String PROJECT_WINDOW = "PROJECT_WINDOW";
    public static final String RENAME = "RENAME";
    /**
     * These lower-case and mixed-case ids are split at a lower-case letter followed by a capital.
     * For example, titleOf("aH") first writes 'A', the start after the initial '_'. It then meets
     * 'H' after the lower-case 'a', writes a space and 'H', and returns "A H". Similarly,
     * "clusterReads" becomes "Cluster Reads" and "windowMenu" becomes "Window Menu". An
     * all-lower-case id such as "sentinel" becomes "Sentinel".
     */
    public static final String aH = "aH";
    public static final String aT = "aT";
    public static final String align = "align";
    public static final String clusterReads = "clusterReads";
    public static final String exportAction = "exportAction";
    public static final String filterCandidates = "filterCandidates";
    public static final String lengthCheck = "lengthCheck";
    public static final String sentinel = "sentinel";
    public static final String toggleState = "toggleState";
    public static final String windowMenu = "windowMenu";

    /**
     * The class is used through its static members only. The protected constructor lets subclasses
     * and classes in this package create it, but code elsewhere cannot call new ActionIds().
     */
    protected ActionIds() {
    }

    /** Readable title of an id: its words, each capitalized. */
    public static String titleOf(String id) {
        // A null id gives a null title. Every text getter below passes that null on unchanged.
        // getMnemonic turns it into 0, and lookup returns null before calling titleOf.
        if (id == null)
            return null;
        StringBuilder sb = new StringBuilder();
        // prev starts as an underscore so that the first letter of the id counts as a word start
        // and is capitalized. Because of this, "align" becomes "Align" and not "align".
        char prev = '_';
        for (char c : id.toCharArray()) {
            // Underscores are never copied. Each one is still recorded in prev, so the next letter
            // opens a new word. A leading, trailing or doubled underscore adds no empty word or
            // extra space, because a space is written only together with a following character.
            if (c == '_') {
                prev = c;
                continue;
            }
            // A character starts a word in two cases: it follows an underscore, or it is a capital
            // right after a lower-case letter. A capital after another capital does not start a
            // word. Because of that, OPEN_URL gives "Open Url", not "Open U R L".
            boolean start = prev == '_' || (Character.isUpperCase(c) && Character.isLowerCase(prev));
            // The sb.length() test keeps a space out of the front of the title. With it, an id
            // that begins with underscores, such as "_X", still yields "X".
            if (start && sb.length() > 0)
                sb.append(' ');
            // Characters inside a word are lower-cased, which is what turns the upper-case
            // constants into title case. The case of the id itself is lost, so "URL" is shown as
            // "Url".
            sb.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // prev keeps the character as it appears in the id, not the case-changed copy just
            // appended. The next case-boundary test therefore sees the id's own lower-case
            // letters. Without this, every letter after the first would look upper case and no
            // camel-case split would happen.
            prev = c;
        }
        return sb.toString();
    }

    /**
     * Seven public getters reach titleOf through this method: getText, getLabel, getName,
     * getDisplayName, getTooltip, getToolTip and getDescription. So a change here or in titleOf
     * changes every one of them at once. For example, getTooltip("SAVE_AS") and
     * getLabel("SAVE_AS") both return "Save As".
     */
    public static String getText(String id) {
        return titleOf(id);
    }

    public static String getLabel(String id) {
        return getText(id);
    }

    public static String getName(String id) {
        return getText(id);
    }

    public static String getDisplayName(String id) {
        return getText(id);
    }

    public static String getTooltip(String id) {
        return getText(id);
    }

    public static String getToolTip(String id) {
        // This method only differs from getTooltip in letter case. It delegates to getTooltip, so
        // both spellings always agree.
        return getTooltip(id);
    }

    public static String getDescription(String id) {
        // The description is the tooltip text, which is the title. There is no longer text for an
        // id.
        return getTooltip(id);
    }

    /** Key code of the first letter of the text, 0 when there is none. */
    public static int getMnemonic(String id) {
        // The text is the title, so for an id that begins with a letter its first character is
        // already a capital.
        String text = getText(id);
        // The character is upper-cased and widened to int. For the letters A to Z that number
        // equals the java.awt.event.KeyEvent code of the key; for example, ALIGN_ACTION_10 gives
        // 'A', which is 65. An empty id, or one made only of underscores, produces an empty title
        // and so 0. An id that begins with a digit after its underscores gives that digit's
        // character code.
        return text == null || text.length() == 0 ? 0 : Character.toUpperCase(text.charAt(0));
    }

    public static ActionInfo lookup(String id) {
        // A fresh ActionInfo is built on each call and nothing is cached. Two lookups of the same
        // id therefore return different objects, so callers should not compare results by
        // identity.
        return id == null ? null : new ActionInfo(id);
    }

    /** No icons are registered for ids. */
    public static String getIconName(String id) {
        // The answer is null for every id, including null, so any caller that builds an icon from
        // this name has to cope with having none.
        return null;
    }
}
