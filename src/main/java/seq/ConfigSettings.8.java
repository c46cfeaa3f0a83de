package seq;

import java.awt.Color;
import seq.utilities.SearchOptions;

// Application settings that are kept in a DataLink store and written back whenever they change.
public class ConfigSettings extends ApplicationSettings {

    private boolean enabled;
    private int x;
    private int depth;
    private int y;
    private final String aliasKey;
    private boolean dirty;
    private final String layoutKey;
    private int columnWidth;
    private final String visibleKey;
    private int rowHeight;
    private final String enabledKey;
    private boolean modified;
    private SearchOptions searchOptions;
    private final String wrappingKey;
    private final String labelChars;
    private final String valueChars;
    private final String width2Key;
    private final String heightKey;
    private final String marginKey;
    private final String gapKey;
    private final String padding2Key;
    private final String underlined2Key;
    private final String offsetXKey;
    private final String offsetYKey;
    private final String primaryBorderKey;
    private final String secondaryBorderKey;
    private final String errorColorKey;
    private final String w2Key;
    private final String sequenceKey;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int defaultX;
    public static int defaultY;
    private int selectedIndex;
    private Color background;
    private Color foreground;
    private Color border;
    private Color debugColor;
    private final String fontKey;
    private final String printKey;
    private UserSettings theme;
    private String[] aliases;
    private final String placeholderKey;
    private EditorSettings appearance;
    private int timeout;
    private Options layout;
    private AlignmentOptions primaryBorder;
    private AlignmentOptions secondaryBorder;
    private ChartOptions shadowBorder;
    private int level;
    private int mode;
    private final String timeoutKey;
    private char separator2;
    private String valueText;
    private int position2;
    private DataLink prefStore;
    private String labelText;
    private String titleText;
    private int width2;
    private int height;
    private int margin;
    private boolean wrapping;
    private int padding2;
    private int gap;
    private int offsetX;
    private int offsetY;
    private boolean underlined2;
    private boolean bold;
    private int fontSize;
    private double scale2;
    private int rowIndex;
    private SequenceSettings fontSettings;
    private final String warnColorKey;
    private final String startLabel;
    private final String tabKey;
    private final String dateLabel;
    private final String labelSuffix;
    private LayoutSettings printSettings;
    private final String borderKey;
    private int tabIndex;
    private boolean focusable;
    /**
     * Every store key and message here is taken from this table by fixed index, so entries must
     * keep their positions.
     */
    private static final String[] stringTable2;

    // reads the boolean setting for the given key and stores it back
    public boolean readFlag(String key, boolean desired) {
        // A null key is reported with a stack trace and yields false whatever the desired default
        // is. Nothing is read or written.
        if (key == null) {
            System.err.println(stringTable2[62]);
            Thread.dumpStack();
            return false;
        }
        // Writing the value straight back stores the default when the key was absent, so later
        // reads get it even if a different default is passed. For example, an absent key read with
        // true leaves true stored.
        boolean curract = prefStore.read(key,desired);
        prefStore.write(key,curract);
        return curract;
    }
    
    // saves the given boolean setting
    public void writeFlag(String key,boolean value) {
        prefStore.write(key,value);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        prefStore.write(stringTable2[196],this.bold);
    }

    public boolean isBold() {return bold;}

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        prefStore.writeInt(stringTable2[24],this.fontSize);
    }

    public int getFontSize() {return fontSize;}

    public double getScale2() {return scale2;}

    public void setScale(double scale2) {
        this.scale2 = scale2;
        // The scale goes through the double overload of write, while the int settings use
        // writeInt.
        prefStore.write(stringTable2[374],scale2);
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
        prefStore.writeInt(stringTable2[118],this.rowIndex);
    }

    public int getDepth() {return depth;}

    public void setDepth(int depth) {this.depth = depth;}

    public void setFontSettings(SequenceSettings settings) {
        // Every value is written before the field is replaced. If a write throws partway, the
        // store holds part of the new values while getFontSettings still returns the old object. A
        // null argument throws on the first call.
        prefStore.write(stringTable2[68],settings.getVisible());
        prefStore.writeInt(stringTable2[158],
                settings.getIndex());
        prefStore.write(stringTable2[7],
                settings.getEnabled());
        prefStore.write(stringTable2[395],
                settings.getMinWidth());
        prefStore.write(stringTable2[166],
                settings.getMaxWidth());
        prefStore.writeInt(stringTable2[406],
                settings.getBottomMargin());
        prefStore.writeInt(stringTable2[26],
                settings.getTopMargin());
        prefStore.write(stringTable2[405],
                settings.getRightOffset());
        prefStore.write(stringTable2[207],
                settings.getLeftOffset());
        prefStore.write(stringTable2[54],
                settings.getSnapEnabled());
        prefStore.writeString(stringTable2[107], settings.getTitle());
        prefStore.write(stringTable2[198],
                settings.getLocked());
        prefStore.writeInt(stringTable2[381],
                settings.getColumns());
        prefStore.writeString(stringTable2[122], settings.getLabel());
        prefStore.writeString(stringTable2[291], settings.getFormat());
        prefStore.writeString(stringTable2[301], settings.getPattern());
        prefStore.writeString(stringTable2[130], settings.getSeparator());
        prefStore.write(stringTable2[378],
                settings.getGap());
        prefStore.write(stringTable2[239],
                settings.getScale());
        prefStore.write(stringTable2[176],
                settings.getRatio());
        prefStore.write(stringTable2[259],
                settings.getSpacing());
        prefStore.writeString(stringTable2[323], settings.getPrefix());
        prefStore.writeInt(stringTable2[168],
                settings.getRows());
        prefStore.writeInt(stringTable2[194],
                settings.getCols());
        prefStore.write(stringTable2[263],
                settings.getFontSize());
        prefStore.write(stringTable2[359],
                settings.getHeight());
        prefStore.write(stringTable2[182],
                settings.getRowHeight());
        prefStore.write(stringTable2[260],
                settings.getColHeight());
        prefStore.writeInt(stringTable2[174],
                settings.getMode());
        prefStore.write(stringTable2[219],
                settings.getLabelSize());
        prefStore.writeInt(stringTable2[177],
                settings.getThickness());
        prefStore.writeInt(stringTable2[220],
                settings.getPadding());
        prefStore.writeInt(stringTable2[3],
                settings.getOffset());
        prefStore.write(stringTable2[278],
                settings.getMinValue());
        prefStore.write(stringTable2[317],
                settings.getMaxValue());
        prefStore.write(stringTable2[336],
                settings.getLimit());
        prefStore.write(stringTable2[310],
                settings.getDialHeight());
        prefStore.write(stringTable2[274],
                settings.getDialWidth());
        prefStore.write(stringTable2[383],
                settings.getDialRadius());
        prefStore.writeString(stringTable2[92], settings.getUnit());
        prefStore.writeInt(stringTable2[29],
                settings.getSelection());
        prefStore.write(stringTable2[34],
                settings.getFlipped());
        prefStore.write(stringTable2[266],
                settings.getShowGrid());
        prefStore.write(stringTable2[65],
                settings.getShowTicks());
        prefStore.write(stringTable2[129],
                settings.getShowLabels());
        prefStore.write(stringTable2[23],
                settings.getShowValues());
        this.fontSettings = settings;
    }

    public SequenceSettings getFontSettings() {return this.fontSettings;}

    public void setPrintSettings(LayoutSettings settings) {
        // As with the font settings, the field changes only after all writes have run, and a null
        // argument throws before any write.
        prefStore.write(stringTable2[78],
                settings.isPortrait());
        prefStore.write(stringTable2[93],
                settings.isFitToPage());
        prefStore.writeInt(stringTable2[302],
                settings.getLeftMargin());
        prefStore.writeInt(stringTable2[226],
                settings.getRightMargin());
        prefStore.write(stringTable2[48],
                settings.isPrintHeader());
        prefStore.write(stringTable2[87],
                settings.isPrintFooter());
        prefStore.writeInt(stringTable2[228],
                settings.getScalePercent());
        prefStore.write(stringTable2[151],
                settings.isPrintColor());
        prefStore.write(stringTable2[343],
                settings.isPrintBorders());
        this.printSettings = settings;
    }

    public LayoutSettings getPrintSettings() {return this.printSettings;}

    public void setTabIndex(int tabIndex) {
        // The store is written before the field, so a write that throws leaves the old tab index
        // in the field.
        prefStore.writeInt(stringTable2[175],tabIndex);
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {return tabIndex;}

    public boolean isFocusable() {return focusable;}

    public void setFocusable(boolean focusable) {
        // The store is written before the field, so a failed write leaves the old flag.
        prefStore.write(stringTable2[250],focusable);
        this.focusable = focusable;
    }

    public boolean isPersistent() {
        // Always true here, whatever the settings hold.
        return true;
    }

    public void setLevel(int level, int value) {
        switch (level) {
            // Only four codes are accepted. 130 and 131 both set mode, and 120 and 121 both set
            // level, each saved under its own key.
            case 130, 131 -> {
                this.mode = value;
                prefStore.writeInt(stringTable2[211],value);
            }

            case 120, 121 -> {
                this.level = value;
                prefStore.writeInt(stringTable2[330],value);
            }

            // Any other code throws before anything is written, so neither field nor the store
            // changes.
            default -> {
                throw new FormatException(stringTable2[30]);
            }
        }
    }

    public char getSeparator2() {
        return separator2;
    }

    public void setSeparator2(char separator2) {
        // The char is stored as a one-character string.
        prefStore.writeString(stringTable2[319],new String(new char[]{separator2}));
        this.separator2 = separator2;
    }

    public char[] getLabelChars() {
        // toCharArray gives a fresh array on each call, so the caller may clear or change it
        // without touching the stored text. A null text throws.
        return labelText.toCharArray();
    }

    public char[] getTitleChars() {
        return titleText.toCharArray();
    }

    public char[] getValueChars() {
        return valueText.toCharArray();
    }

    public UserSettings getTheme() {
        return theme;
    }

    public void setTheme(UserSettings style) {
        // The field is replaced only after all theme values are written.
        prefStore.write(stringTable2[73],style.isShowToolbar());
        prefStore.write(stringTable2[234],style.isShowStatusBar());
        prefStore.write(stringTable2[163],style.isShowRuler());
        prefStore.writeString(stringTable2[114],style.getFontName());
        prefStore.writeString(stringTable2[241],style.getThemeName());
        prefStore.write(stringTable2[85], style.isAntialiased());
        prefStore.write(stringTable2[337],style.isSmoothScrolling());
        prefStore.write(stringTable2[94], style.isHighlightLine());
        prefStore.write(stringTable2[104],style.isShowTooltips());
        prefStore.write(stringTable2[213],style.isConfirmExit());
        prefStore.write(stringTable2[127],style.isAutoSave());
        prefStore.write(stringTable2[165],style.isRememberSize());
        prefStore.write(stringTable2[389],style.isRememberPosition());
        prefStore.write(stringTable2[90],  style.isShowSplash());
        this.theme = style;
    }

    public void setAliases(String[] aliases) {
        // A null array, or one holding a single empty string, is stored as an empty array, meaning
        // no aliases. Any other array is kept itself, not copied.
        if (aliases == null || aliases.length == 1 && aliases[0].length() == 0)
            aliases = new String[0];
        prefStore.write(stringTable2[77], aliases);
        this.aliases = aliases;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAppearance(EditorSettings settings) {
        // The field is replaced only after all editor values are written.
        prefStore.write(stringTable2[35],settings.isAutoIndent());
        prefStore.write(stringTable2[11], settings.isWordWrap());
        prefStore.write(stringTable2[112],settings.isShowWhitespace());
        prefStore.write(stringTable2[273],settings.isShowEndOfLine());
        prefStore.write(stringTable2[132],settings.isBracketMatching());
        prefStore.write(stringTable2[202],settings.isCodeFolding());
        prefStore.writeInt(stringTable2[12],settings.getTabSize());
        prefStore.write(stringTable2[362],settings.isInsertSpaces());
        prefStore.write(stringTable2[139],settings.isAutoComplete());
        prefStore.write(stringTable2[208],settings.isTrimTrailingSpaces());
        prefStore.writeString(stringTable2[10],settings.getFontFamily());
        this.appearance = settings;
    }

    public EditorSettings getAppearance() {return appearance;}

    public void setTimeout(int timeout) {
        // The store is written before the field, so a failed write leaves the old timeout.
        prefStore.writeInt(stringTable2[83],timeout);
        this.timeout = timeout;
    }

    public int getTimeout() {return timeout;}

    public void setLayout(Options settings) {
        // The field is replaced only after all layout values are written.
        prefStore.writeInt(stringTable2[43],
                settings.getRowCount());
        prefStore.writeInt(stringTable2[245],
                settings.getColumnCount());
        prefStore.write(stringTable2[102],
                settings.isScrollable());
        prefStore.writeString(stringTable2[268], settings.getHeaderText());
        prefStore.writeString(stringTable2[255], settings.getFooterText());
        this.layout = settings;
    }

    public Options getLayout() {return this.layout;}

    public String readProperty(String key) {
        // This uses the same key mapping as setTextOption, so a value written there reads back
        // here.
        String internalKey = prefixKey(key);
        // Null is the default, cast so that the String overload of read is chosen.
        return prefStore.read(internalKey,(String) null);
    }

    private String prefixKey(String internalKey) {
        // Spaces become underscores after a fixed prefix, so "line width" maps to the prefix
        // followed by "line_width". Only the space character is replaced, and a null key throws.
        return stringTable2[262] + internalKey.replace(' ','_');
    }

    public void setTextOption(String internalKey,String value) {
        String key = prefixKey(internalKey);
        prefStore.writeString(key, value);
    }

    public void setPosition(int position) {
        this.position2 = position;
        prefStore.writeInt(stringTable2[178],
                position);
    }

    public boolean isEnabled2() {
        return enabled;
    }

    public void setEnabled2(boolean flag) {
        this.enabled = flag;
        prefStore.write(stringTable2[144],
                enabled);
    }

    public boolean isVisible() {
        // Counts as visible when nothing is stored.
        return getBooleanWithDefault(stringTable2[379], true);
    }

    public Color getErrorColor() {
        // Falls back to a light red, RGB 255,192,192, when no colour is stored.
        return getColor(stringTable2[181], new Color(255,192,192));
    }

    public String getPlaceholder() {
        // The default text is itself another table entry.
        return getStringWithDefault(stringTable2[41], stringTable2[212]);
    }

    public Color getWarnColor() {
        // Falls back to plain red when no colour is stored.
        return getColor(stringTable2[388], Color.RED);
    }

    public int getWidth2() {
        return width2;
    }

    public void setWidth2(int width2) {
        this.width2 = width2;
        prefStore.writeInt(stringTable2[237],
                this.width2);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        // The store is written before the field, so a failed write leaves the old height.
        prefStore.writeInt(stringTable2[377],
                height);
        this.height = height;
    }

    public int getMargin() {return margin;}

    public void setMargin(int margin) {
        // The store is written before the field, so a failed write leaves the old margin.
        prefStore.writeInt(stringTable2[309], margin);
        this.margin = margin;
    }

    public boolean isWrapping() {return wrapping;}

    public void setWrapping(boolean flag) {
        this.wrapping = flag;
        prefStore.write(stringTable2[408],wrapping);
    }

    public void setPadding2(int padding2) {
        this.padding2 = padding2;
        prefStore.writeInt(stringTable2[80],this.padding2);
    }

    public int getPadding2() {return padding2;}

    public void setGap(int gap) {
        this.gap = gap;
        prefStore.writeInt(stringTable2[105],this.gap);
    }

    public int getGap() {return gap;}

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        prefStore.writeInt(stringTable2[233],this.offsetX);
    }

    public int getOffsetX() {return offsetX;}

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        prefStore.writeInt(stringTable2[160],this.offsetY);
    }

    public int getOffsetY() {return offsetY;}

    public void setUnderlined2(boolean flag) {
        underlined2 = flag;
        prefStore.write(stringTable2[36],underlined2);
    }

    public boolean isUnderlined2() {return underlined2;}

    public AlignmentOptions getPrimaryBorder() {return this.primaryBorder;}

    public void setPrimaryBorder(AlignmentOptions settings) {
        // The field is replaced only after all six alignment values are written, under keys
        // separate from the secondary border's.
        prefStore.write(stringTable2[306],
                settings.isLeftAligned());
        prefStore.write(stringTable2[307],
                settings.isRightAligned());
        prefStore.writeInt(stringTable2[240],
                settings.getIndent());
        prefStore.write(stringTable2[138],
                settings.isJustified());
        prefStore.write(stringTable2[121],
                settings.isTopAligned());
        prefStore.write(stringTable2[124],
                settings.isBottomAligned());
        this.primaryBorder = settings;
    }

    public AlignmentOptions getSecondaryBorder() {return this.secondaryBorder;}

    public void setSecondaryBorder(AlignmentOptions settings) {
        // Same fields as the primary border, stored under their own keys, with the field replaced
        // last.
        prefStore.write(stringTable2[119],
                settings.isLeftAligned());
        prefStore.write(stringTable2[315],
                settings.isRightAligned());
        prefStore.writeInt(stringTable2[397],
                settings.getIndent());
        prefStore.write(stringTable2[45],
                settings.isJustified());
        prefStore.write(stringTable2[150],
                settings.isTopAligned());
        prefStore.write(stringTable2[69],
                settings.isBottomAligned());
        this.secondaryBorder = settings;
    }

    public ChartOptions getShadowBorder() {return this.shadowBorder;}

    public void setShadowBorder(ChartOptions settings) {
        // The field is replaced only after both values are written.
        prefStore.writeInt(stringTable2[126],
                settings.getChartType());
        prefStore.write(stringTable2[79],
                settings.isShowLegend());
        this.shadowBorder = settings;
    }

    public boolean readTextProperty(String key,String textProperty) {
        DataLink settings = this.prefStore;
        // The object's own store is tried first, then the shared settings store. When both hold
        // the key, only the own store is changed.
        boolean hasProperty = hasProperty(settings,key,textProperty);
        if (!hasProperty) {
            settings = getSettingsStore();
            hasProperty = hasProperty(settings,key,textProperty);
        }
        if (!hasProperty) {
            return false;
        }
        // The value is set only in the store that already held the key. Nothing is set when
        // neither does.
        settings.setProperty(key, textProperty);
        // a change in this object's own store only needs to be read back into it
        if (settings == this.prefStore) {
            readFrom(this.prefStore);
            return true;
        }
        // A change in the other store is picked up by reloading every setting through the parent
        // class.
        super.loadAllSettings();
        return true;
    }

    private boolean hasProperty(DataLink settings,
                                String key,
            String property) {
        // A missing store counts as not having the key, as does a key whose value is null.
        if (settings == null)
            return false;
        String value = settings.getProperty(key);
        return value != null;
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // turns an encoded string into its characters; a single character is unmasked right away
    private static char[] toCipherChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only single-character input gets this fixed XOR. Longer input comes back unchanged
            // for decodeString to handle.
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // decodes the characters in place with a repeating seven-step key combined with the seed
    private static String decodeString(int seed, char[] chars) {
        // Each character is XORed with the seed combined with a key chosen by index modulo 7, so
        // index 9 uses the same key as index 2. Running it twice with the same seed gives back the
        // input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 125;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        // Interning makes equal decoded strings the same instance, so repeated decodes share one
        // copy.
        return new String(chars).intern();
    }
}
