package seq;

import java.awt.Color;
import java.awt.Font;

import seq.utilities.FontManager;

public class ConfigSettings extends ApplicationSettings {

    public static int entryLimit;
    public static int flagMaskA;
    public static int flagMaskB;
    public static int flagMaskC;
    public static int flagMaskD;
    private static boolean debugEnabled;

    public static String textPrimary;
    public static String textSecondary;
    public static String textTertiary;

    public static Color accentColor;
    private static boolean ready;
    private static Color defaultBackground;

    private static Font baseFont;
    private static String lastDirectory;

    private final String labelPrefix;

    private final String labelSuffix;

    private static final String[] stringTable;

    static {
        // Decodes the packed string table chunk by chunk, then sets the static defaults
        String[] table = new String[409];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0012';
        int position = -1;
        outer: while (true) {
            int key = 68;
            position++;
            String piece = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = unscramble(key, toKeyChars(piece));
                switch (stage) {
                    case 0:
                        {
                            table[count++] = decoded;
                            if ((position += chunkLength) < length) {
                                chunkLength = packed.charAt(position);
                                break;
                            }
                            stringTable = table;
                            entryLimit = 82;
                            flagMaskA = 0;
                            flagMaskB = 1;
                            flagMaskC = 2;
                            flagMaskD = 3;
                            debugEnabled = true;
                            String[] strings = ConfigSettings.stringTable;
                            textPrimary = strings[74];
                            textSecondary = strings[232];
                            textTertiary = strings[329];
                            accentColor = Color.cyan;
                            ready = true;
                            defaultBackground = Color.gray;
                            baseFont = FontManager.fontByKind(1);
                            lastDirectory = "";
                            break outer;
                        }
                    default:
                        table[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\r';
                        position = -1;
                        break;
                }
                key = 81;
                position++;
                piece = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
