/*
 * Resolves the fonts for sequence text views, snaps and bounds point sizes, and shifts Swing's UI
 * default fonts by a common offset. A string table decoded in the static initializer supplies the
 * font names, UIManager keys and size labels that the rest of the class reads by index. The
 * default, small and large fonts are built together on the first fontByKind call and cached in
 * static fields. Every size adjustment goes through the seqFontSizes and seqAllFontSizes tables.
 * The antialiasing mode is read from config once and then reused.
 */
package seq.utilities;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTextPane;
import javax.swing.UIManager;

import seq.AlignDialog;
import seq.ConfigSettings;
import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Font resolution, sizing, and caching.
 */
public class FontManager {

    /**
     * Built together by initFonts and cached for the life of the class; defaultFont being null is
     * the only signal that they have not been built yet.
     */
    private static Font defaultFont;
    private static Font smallFont;
    private static Font largeFont;

    /** Decoded string table */
    private static final String[] strings;

    static {
        // Static initializers run in textual order, so this block must stay above fontKeys, which
        // indexes strings while it is initialized. Indexes up to 63 are read, so the array needs
        // all 64 slots.
        String[] decoded = new String[64];
        int count = 0;
        // Two packed blocks, each a run of length-prefixed chunks decoded with its own key
        String packed = "";
        // Each block is a run of chunks: the first chunk's length is set before the loop, and the
        // char after each chunk gives the next chunk's length.
        int length = packed.length();
        char chunkLength = ' ';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            // pos is advanced past the length char before the chunk is read, so the substring
            // holds only the payload.
            decoded[count++] = decode(112, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        length = packed.length();
        chunkLength = '\u0018';
        pos = -1;
        if (length > 0) while (true) {
            pos++;
            // The second block goes on from count, so its strings follow the first block's in the
            // same table, decoded with a different key.
            decoded[count++] = decode(114, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    /**
     * -1 means the mode has not been read yet; setTextAntialias fills it on first use.
     */
    private static int antialiasMode = -1;
    /**
     * No code shown here sets this, so debugLog prints only when the value is changed.
     */
    private static boolean debugEnabled = false;

    /** Available font sizes in points, from smallest to largest */
    private static final Integer[] seqFontSizes = {6, 8, 9, 10, 11, 12, 13, 14, 16, 18};

    /** All available font sizes, including the smallest ones */
    private static final Integer[] seqAllFontSizes = {1, 2, 3, 4, 6, 8, 9, 10, 11, 12, 13, 14, 16, 18};

    /** Labels matching {@link #seqAllFontSizes} entry by entry */
    private static final String[] fontKeys = {
        strings[30],
        strings[41],
        strings[26],
        strings[59],
        strings[48],
        strings[37],
        strings[8],
        strings[42],
        strings[19],
        strings[10],
        strings[61],
        strings[6],
        strings[24],
        strings[2],
    };

    // ==================== Font Key Lookup ====================

    public static String fontKeyFor(int fontSize) {
        // Index 10 is the 13-point entry and serves as the fallback: fontKeyFor(5) finds no match
        // and returns fontKeys[10].
        int index = 10;
        for (int i = 0; i < seqAllFontSizes.length; i++) {
            if (seqAllFontSizes[i] == fontSize) {
                index = i;
                break;
            }
        }
        return fontKeys[index];
    }

    /**
     * Despite the name, this returns the size itself. A key that matches no label, such as an
     * unknown string, falls back to 13. A null key throws when trim is called.
     */
    public static int fontSizeIndexOf(String key) {
        int index = 10;
        String templ = key.trim();
        for (int i = 0; i < fontKeys.length; i++) {
            if (fontKeys[i].equals(templ)) {
                index = i;
                break;
            }
        }
        return seqAllFontSizes[index];
    }

    // ==================== Font Kind Resolution ====================

    /**
     * Gets the font appropriate for the given text view kind.
     */
    public static Font fontForKind(int kind) {
        // Kinds 0, 1, 5 and 6 read fonts from the sequence document. Any other kind uses the base
        // font.
        ConfigSettings s = Application.getSequenceDoc();
        if (kind == 0)
            return s.getPrimaryFont();
        else if (kind == 1)
            return s.getSecondaryFont();
        else if (kind == 5
                || kind == 6)
            return s.getTertiaryFont();
        else if (kind == 7
                || kind == 9)
        {
            // Keeps the family of a fresh JTextPane's default font but takes its size from the
            // base font, so kinds 7 and 9 follow the base size.
            Font f = ConfigSettings.getBaseFont();
            Font f2 = new JTextPane().getFont();
            return deriveFont(f2, Font.PLAIN, f.getSize());
        } else
            return ConfigSettings.getBaseFont();
    }

    public static Integer[] getFontSizes() {
        return seqFontSizes;
    }

    public static Integer[] getAllFontSizes() {
        return seqAllFontSizes;
    }

    /**
     * Like {@link #fontForKind} but returns a {@link Font#PLAIN} font
     * of the same size.
     */
    public static Font fontOfKind(int kind) {
        // Only the size of the kind's font is kept; the family comes from the string table and the
        // style is always plain.
        Font f = fontForKind(kind);
        Font f2 = new Font(strings[20], Font.PLAIN, f.getSize());
        if (f2 == null) {
            f2 = fontByKind(kind);
        }
        return f2;
    }

    // ==================== Derived Font Resolution ====================

    protected static Font derivedSmallFont(Font f) {
        // A null font is treated as 12 point. Sizes above 12 drop by one point, so 14 becomes 13,
        // while 12 and below stay the same.
        int fontSize = 12;
        if (f != null)
            fontSize = f.getSize();
        if (fontSize > 12)
            fontSize--;
        return new Font(strings[47], Font.PLAIN, fontSize);
    }

    /**
     * Returns the cached {@link Font} for a text view of this kind:
     * kind 0 gets the default font, kinds 5 and 6 the large font,
     * and anything else the small font.
     */
    public static Font fontByKind(int kind) {
        // In default-font mode a new 12-point font is returned on every call and the cache is
        // neither read nor filled.
        if (Application.useDefaultFonts()) {
            return new Font(strings[50], Font.PLAIN, 12);
        }
        // Builds the cache on first use.
        if (defaultFont == null) {
            initFonts();
        }
        if (kind == 0) {
            return defaultFont;
        }
        // Kind 1 and every unlisted kind share smallFont.
        if ((kind == 5) || (kind == 6)) {
            return largeFont;
        }
        if (kind == 1) {
            return smallFont;
        }
        return smallFont;
    }

    /**
     * Must run after the look and feel has been set, and loadSystemFont does that itself. A system
     * font of 12 gives smallFont at 12 and largeFont at scaleFont(12, 10), which is 10 point.
     */
    private static void initFonts() {
        defaultFont = loadSystemFont();
        int size = defaultFont.getSize();
        smallFont = new Font(strings[50], Font.PLAIN, size);
        Font f = scaleFont(defaultFont, size - 2);
        largeFont = clampFontSize(f);
    }

    public static Font fontOrOriginal(Font f) {
        try {
            // A null f throws inside the try, and the catch then returns f, which is still null.
            return new Font(strings[51], Font.PLAIN, f.getSize());
        } catch (Exception e) {
            // ignore
        }
        return f;
    }

    private static Font loadSystemFont() {
        try {
            // Installing the system look and feel changes UIManager for the whole application
            // before its font is read. A failure is ignored and the current look and feel stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // ignore
        }
        if (strings[15] == null) {
            return new Font(strings[50], Font.PLAIN, 12);
        }
        Font f = UIManager.getFont(strings[15]);
        // Fonts above 12 points are reduced by one before snapping. For example 15 becomes 14,
        // which is already in the table, and 13 becomes 12.
        if (f.getSize() > 12) {
            f = scaleFont(f, f.getSize() - 1);
        }
        return clampFontSize(f);
    }

    /**
     * The fallbacks apply only if the table is missing or empty; with the arrays above this
     * returns 6, and maxSize returns 18.
     */
    private static int minSize() {
        if (seqFontSizes == null || seqFontSizes.length < 1) {
            return 8;
        }
        return seqFontSizes[0];
    }

    private static int minSizeAll() {
        if (seqAllFontSizes == null || seqAllFontSizes.length < 1) {
            return 4;
        }
        return seqAllFontSizes[0];
    }

    private static int maxSize() {
        if (seqFontSizes == null || seqFontSizes.length < 1) {
            return 18;
        }
        return seqFontSizes[seqFontSizes.length - 1];
    }

    /**
     * Snaps a size down to the nearest entry in seqFontSizes, within 6 to 18. Examples: 15 becomes
     * 14, 7 becomes 6, 5 becomes 6 and 20 becomes 18. A null font yields a 12-point plain font.
     */
    private static Font clampFontSize(Font f) {
        if (f == null) {
            return new Font(strings[20], Font.PLAIN, 12);
        }
        int size = f.getSize();
        int new_size = size;
        boolean found = false;
        int minSize = minSize();
        int maxSize = maxSize();

        // Each pass either ends the search or lowers new_size by one. It always stops, because a
        // size that keeps dropping eventually reaches a table entry or goes below the minimum.
        while (!found) {
            if (new_size < minSize) {
                new_size = minSize;
                found = true;
            } else if (new_size > maxSize) {
                new_size = maxSize;
                found = true;
            } else {
                for (int i = 0; i < seqFontSizes.length; i++) {
                    if (new_size == ((Integer)seqFontSizes[i]).intValue()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    new_size--;
                }
            }
        }
        // Returns the same instance when no change is needed, so callers can compare references.
        if (size == new_size)
            return f;

        return f.deriveFont((float)new_size);
    }

    public static Font scaleFont(Font f, int size) {
        return scaleFontBounded(f, size, false);
    }

    public static Font scaleFontMin(Font f, int minSize) {
        return scaleFontBounded(f, minSize, true);
    }

    /**
     * Bounds the size but does not snap it to a table entry. scaleFont keeps it within 6 to 18,
     * for example 3 becomes 6 and 15 stays 15. scaleFontMin lowers the floor to 1, so 3 stays 3.
     */
    private static Font scaleFontBounded(Font f, int size, boolean min) {
        if (f != null) {
            int this_font_size = Math.round(size);
            this_font_size = Math.min(this_font_size, maxSize());
            if (min)
                this_font_size = Math.max(this_font_size, minSizeAll());
            else
                this_font_size = Math.max(this_font_size, minSize());
            f = f.deriveFont((float)this_font_size);
        }
        return f;
    }

    // ==================== Sizing Utilities ====================

    public static int lineHeight(FontMetrics fm) {
        // Line height is the font's ascent plus descent plus two pixels of spacing.
        int fontHeight = fm.getAscent() + fm.getDescent();
        return fontHeight + 2;
    }

    /**
     * The width of 'W', one of the widest glyphs, plus 2 pixels, so every column has room for any
     * character.
     */
    public static int charWidthW(FontMetrics fm) {
        return 2 + fm.charWidth('W');
    }

    /**
     * Returns the 'W' width plus 2 for this font's metrics on the observer; charWidthOf below
     * returns the line height.
     */
    public static int lineHeightOf(Font font, Component observer) {
        return charWidthW(observer.getFontMetrics(font));
    }

    public static int charWidthOf(Font font, Component observer) {
        return lineHeight(observer.getFontMetrics(font));
    }

    /**
     * The int size goes to deriveFont(int, float). A null font is passed through unchanged.
     */
    public static Font deriveFont(Font f, int style, int size) {
        if (f != null) {
            f = f.deriveFont(style, size);
        }
        return f;
    }

    public static Font boldFont(Font f) {
        if (f != null) {
            f = f.deriveFont(Font.BOLD);
        }
        return f;
    }

    // ==================== Font Size Application (FontChooser) ====================

    public static void applyFontSize(int fontSize) {
        try {
            // The font under this key is the reference; its size gives the offset that is applied
            // to all the other keys.
            int size = UIManager.getFont(strings[56]).getSize();
            int diff = fontSize - size;
            if (diff == 0) {
                debugLog(strings[9] + size);
                return;
            }
            // The reference key is also in this list. A second call with the same size therefore
            // sees diff 0 and returns early, unless scaleFont had to clamp the reference.
            String[] keys = {
                strings[17], strings[60], strings[0], strings[14], strings[52],
                strings[43], strings[58], strings[22], strings[40], strings[55],
                strings[54], strings[12], strings[23], strings[32], strings[44],
                strings[28], strings[56], strings[34], strings[46], strings[63],
                strings[7], strings[35], strings[5], strings[57], strings[31],
                strings[39], strings[45], strings[27], strings[21], strings[53],
                strings[18], strings[36], strings[29], strings[13], strings[4],
                strings[49], strings[33], strings[38],
            };
            for (String key : keys) {
                Font font = UIManager.getFont(key);
                if (font == null) {
                    debugLog(strings[62] + key);
                } else {
                    // Each font moves by the same number of points. With a reference of 12 and a
                    // request of 14, an 11-point font becomes 13, and an 18-point font would be 20
                    // but scaleFont caps it at 18.
                    int new_size = font.getSize() + diff;
                    debugLog(strings[1]
                        + key + strings[25]
                        + font.getSize() + strings[3]
                        + new_size);
                    Font new_font = scaleFont(font, new_size);
                    UIManager.put(key, new_font);
                }
            }
            // The dialog is reset only when a display is present.
            if (!AlignIRApp.isHeadless()) {
                AlignDialog.reset();
            }
        } catch (Throwable t) {
            // Any Throwable, including an error from a missing reference font, is logged rather
            // than thrown, so an attempt that fails partway leaves the keys before the failure
            // already changed.
            Application.logError(t, strings[16], null);
        }
    }

    /**
     * Writes to standard error only when debugEnabled is set.
     */
    private static void debugLog(String msg) {
        if (debugEnabled) {
            System.err.println(msg);
        }
    }

    // ==================== Utility ====================

    public static String[] getFontKeys() {
        return fontKeys;
    }


    // ==================== Antialiasing ====================

    /**
     * Applies the user-configured text antialiasing rendering hint to the given Graphics2D.
     * Reads the mode from config on first call, then caches it.
     */
    public static void setTextAntialias(Graphics2D g2) {
        try {
            // The config is read only on the first call; later config changes are not seen.
            if (antialiasMode < 0) {
                // Sort out user config setting
                ConfigSettings config = Application.getSequenceDoc();
                if (config == null) {
                    // With no document, and also when the config has no value, mode 2 (GASP) is
                    // used. Modes outside 0 to 3 fall through to the platform default hint.
                    antialiasMode = 2;
                } else {
                    antialiasMode = config.getInt(strings[11], 2);
                }
            }
            switch (antialiasMode) {
                case 0:
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                    break;
                case 1:
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    break;
                case 2:
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                    break;
                case 3:
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                    break;
                default:
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                    break;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // ==================== String Table ====================

    private static char[] unmask(String s) {
        // Only a one-char chunk gets this extra XOR on its single char; longer chunks pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask cycles through seven values by position, so chars 0, 7, 14 and so on share
            // mask 33.
            switch (n % 7) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 12;
                    break;
            }
            // XOR is its own inverse, so applying the same key and mask to the output gives back
            // the input.
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
