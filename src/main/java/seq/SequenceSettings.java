/*
 * Holds a flat set of sequence display settings in private fields. Each field is read and written
 * through its own getter and setter, which do no checks and have no side effects. The constructor
 * fills in defaults, and five of its text defaults come from a static string table that the static
 * initializer builds at class load, so the table exists before any instance does. caption, tooltip
 * and showValues are not set by the constructor and keep Java's defaults of null, null and false
 * until their setters run.
 */
package seq;

public class SequenceSettings {

    /**
     * Each instance starts from the same defaults, and title and label share one table entry.
     */
    public SequenceSettings() {
        index = 0;

        visible = true;
        enabled = true;

        // The width pair starts with the minimum below the maximum, 20 against 80; nothing in the
        // setters keeps that order.
        maxWidth = 80F;
        minWidth = 20F;

        topMargin = 22;
        bottomMargin = 18;


        // leftOffset and rightOffset are float fields, so these int literals widen to 62.0 and
        // 57.0.
        leftOffset = 62;
        rightOffset = 57;
        snapEnabled = true;
        locked = false;


        // Text defaults come from table slots 1, 0, 4, 2, 5 and 3; slot 1 is used twice.
        title = strings[1];
        columns = 5;

        label = strings[1];
        format = strings[0];
        pattern = strings[4];
        separator = strings[2];

        // gap and spacing both start at 50, and scale and ratio use float literals.
        gap = 50;
        scale = 1.5f;
        ratio = .6f;
        spacing = 50;
        prefix = strings[5];

        // The grid starts as one row by one column.
        rows = 1;
        cols = 1;

        // height, rowHeight and colHeight start at 47, the same as dialHeight and dialWidth set
        // below.
        fontSize = 9f;
        height = 47;
        
        rowHeight = 47;
        colHeight = 47;
        // labelSize is a float field, so 12 widens to 12.0.
        labelSize = 12;
        
        mode = 0;
        thickness = 5;
        padding = 5;

        offset = 0;


        // The value range starts at 0 to 100, with limit equal to the maximum.
        maxValue = 100f;
        minValue = 0f;
        limit = 100f;
        dialHeight = 47;
        dialWidth = 47;
        // dialRadius 24 is about half of the 47 dial height and width; the class computes no link
        // between them.
        dialRadius = 24;
        flipped = false;
        showGrid = true;
        showTicks = true;
        showLabels = true;
        inverted = false;
        unit = strings[3];
        // selection and offset both start at 0; the index field was set to 0 at the top.
        selection = 0;
    }

    public int getIndex() {
        return index;
    }    

    /**
     * Setters store the value exactly as given, so negative sizes or a minimum above its maximum
     * are kept without complaint.
     */
    public void setIndex(int value) {
        index = value;
    }    

    public boolean getVisible() {
        return visible;
    }    

    public void setVisible(boolean value) {
        visible = value;
    }    

    public boolean getEnabled() {
        return enabled;
    }    

    public void setEnabled(boolean value) {
        enabled = value;
    }    

    public float getMaxWidth() {
        return maxWidth;
    }    

    public void setMaxWidth(float value) {
        maxWidth = value;
    }    

    public float getMinWidth() {
        return minWidth;
    }    

    public void setMinWidth(float value) {
        minWidth = value;
    }    

    public int getTopMargin() {
        return topMargin;
    }    

    public void setTopMargin(int value) {
        topMargin = value;
    }    

    public int getBottomMargin() {
        return bottomMargin;
    }    

    public void setBottomMargin(int value) {
        bottomMargin = value;
    }    

    /**
     * Returns the float stored for leftOffset, which holds 62.0 unless changed.
     */
    public float getLeftOffset() {
        return leftOffset;
    }    

    public void setLeftOffset(float value) {
        leftOffset = value;
    }    

    public float getRightOffset() {
        return rightOffset;
    }    

    public void setRightOffset(float value) {
        rightOffset = value;
    }    

    public boolean getSnapEnabled() {
        return snapEnabled;
    }    

    public void setSnapEnabled(boolean value) {
        snapEnabled = value;
    }    

    public boolean getLocked() {
        return locked;
    }    

    public void setLocked(boolean value) {
        locked = value;
    }    

    public String getTitle() {
        return title;
    }    

    public void setTitle(String value) {
        title = value;
    }    

    public int getColumns() {
        return columns;
    }    

    public void setColumns(int value) {
        columns = value;
    }    

    public String getLabel() {
        return label;
    }    

    public void setLabel(String value) {
        label = value;
    }    

    public String getFormat() {
        return format;
    }    

    public void setFormat(String value) {
        format = value;
    }    

    public String getPattern() {
        return pattern;
    }    

    public void setPattern(String value) {
        pattern = value;
    }    

    public String getSeparator() {
        return separator;
    }    

    public void setSeparator(String value) {
        separator = value;
    }    

    public float getGap() {
        return gap;
    }    

    public void setGap(float value) {
        gap = value;
    }    

    public float getScale() {
        return scale;
    }    

    public void setScale(float value) {
        scale = value;
    }    

    public float getRatio() {
        return ratio;
    }    

    public void setRatio(float value) {
        ratio = value;
    }    

    public float getSpacing() {
        return spacing;
    }    

    public void setSpacing(float value) {
        spacing = value;
    }    

    public String getPrefix() {
        return prefix;
    }    

    public void setPrefix(String value) {
        prefix = value;
    }    

    public int getRows() {
        return rows;
    }    

    public void setRows(int value) {
        rows = value;
    }    

    public int getCols() {
        return cols;
    }    

    public void setCols(int value) {
        cols = value;
    }    

    public float getFontSize() {
        return fontSize;
    }    

    public void setFontSize(float value) {
        fontSize = value;
    }    

    public float getHeight() {
        return height;
    }    

    public void setHeight(float value) {
        height = value;
    }    

    public float getRowHeight() {
        return rowHeight;
    }    

    public void setRowHeight(float value) {
        rowHeight = value;
    }    

    public float getColHeight() {
        return colHeight;
    }    

    public void setColHeight(float value) {
        colHeight = value;
    }    

    public int getMode() {
        return mode;
    }    

    public void setMode(int value) {
        mode = value;
    }    

    public float getLabelSize() {
        return labelSize;
    }    

    public void setLabelSize(float value) {
        labelSize = value;
    }    

    public int getThickness() {
        return thickness;
    }    

    public void setThickness(int value) {
        thickness = value;
    }    

    public int getPadding() {
        return padding;
    }    

    public void setPadding(int value) {
        padding = value;
    }    

    public int getOffset() {
        return offset;
    }    

    public void setOffset(int value) {
        offset = value;
    }    

    public float getMaxValue() {
        return maxValue;
    }    

    public void setMaxValue(float value) {
        maxValue = value;
    }    

    public float getMinValue() {
        return minValue;
    }    

    public void setMinValue(float value) {
        minValue = value;
    }    

    public float getLimit() {
        return limit;
    }    

    public void setLimit(float value) {
        limit = value;
    }    

    public float getDialHeight() {
        return dialHeight;
    }    

    public void setDialHeight(float value) {
        dialHeight = value;
    }    

    public float getDialWidth() {
        return dialWidth;
    }    

    public void setDialWidth(float value) {
        dialWidth = value;
    }    

    public float getDialRadius() {
        return dialRadius;
    }    

    public void setDialRadius(float value) {
        dialRadius = value;
    }    

    public boolean getFlipped() {
        return flipped;
    }    

    public void setFlipped(boolean value) {
        flipped = value;
    }    

    public boolean getShowGrid() {
        return showGrid;
    }    

    public void setShowGrid(boolean value) {
        showGrid = value;
    }    

    public boolean getShowTicks() {
        return showTicks;
    }    

    public void setShowTicks(boolean value) {
        showTicks = value;
    }    

    public boolean getShowLabels() {
        return showLabels;
    }    

    public void setShowLabels(boolean value) {
        showLabels = value;
    }    

    public boolean getInverted() {
        return inverted;
    }    

    public void setInverted(boolean value) {
        inverted = value;
    }    

    public String getUnit() {
        return unit;
    }    

    public void setUnit(String value) {
        unit = value;
    }    

    public int getSelection() {
        return selection;
    }    

    public void setSelection(int value) {
        selection = value;
    }    

    /**
     * Returns null until setCaption is called, because the constructor leaves caption unset.
     */
    public String getCaption() {
        return caption;
    }    

    public void setCaption(String value) {
        caption = value;
    }    

    /**
     * Returns false until setShowValues is called, because the constructor leaves showValues
     * unset.
     */
    public boolean getShowValues() {
        return showValues;
    }

    public void setShowValues(boolean value) {
        showValues = value;
    }

    /**
     * Returns null until setTooltip is called, because the constructor leaves tooltip unset.
     */
    public String getTooltip() {
        return tooltip;
    }    

    public void setTooltip(String value) {
        tooltip = value;
    }    

    /**
     * Fields are set only by the constructor and the setters above; nothing else in the class
     * writes them.
     */
    private int index;

    private boolean visible;
    private boolean enabled;

    private float maxWidth;
    private float minWidth;

    private int topMargin;
    private int bottomMargin;


    private float leftOffset;
    private float rightOffset;
    private boolean snapEnabled;
    private boolean locked;


    private String title;
    private int columns;

    private String label;
    private String format;
    private String pattern;
    private String separator;

    private float gap;
    private float scale;
    private float ratio;
    private float spacing;
    private String prefix;

    private int rows;
    private int cols;

    private float fontSize;
    private float height;
    
    private float rowHeight;
    private float colHeight;
    
    /**
     * Declared float, unlike the int size fields next to it.
     */
    private float labelSize;
    private int mode;
    private int thickness;
    private int padding;

    private int offset;


    private float maxValue;
    private float minValue;
    private float limit;
    private float dialHeight;
    private float dialWidth;
    private float dialRadius;
    private boolean flipped;
    private boolean showGrid;
    private boolean showTicks;
    private boolean showLabels;
    /**
     * The only boolean field left out of the constructor.
     */
    private boolean showValues;
    private boolean inverted;
    private String unit;
    private int selection;


    /**
     * Both text fields are left out of the constructor, so they start as null.
     */
    private String caption;
    private String tooltip;


    /**
     * A segment shorter than two chars has its first char XORed with 99 before decode runs.
     */
    private static char[] decodeKey(String enc) {
        char[] decCh = enc.toCharArray();
        if (decCh.length < 2) {
            decCh[0] = (char) (decCh[0] ^ 99);
        }
        return decCh;
    }

    // XOR-decodes a protected string constant
    private static String decode(int ko, char[] ch) {
        // Each char is XORed in place with ko XOR a key taken by position mod 7 from a cycle of
        // seven values; the result is interned.
        int n = ch.length;
        int i = ko;
        for (int ii = 0; ii < n; ii++) {
            int k;
            switch (ii % 7) {
                case 0:
                    k = 104;
                    break;
                case 1:
                    k = 84;
                    break;
                case 2:
                    k = 80;
                    break;
                case 3:
                    k = 89;
                    break;
                case 4:
                    k = 23;
                    break;
                case 5:
                    k = 2;
                    break;
                default:
                    k = 99;
                    break;
            }
            ch[ii] = (char) (ch[ii] ^ (i^k));

        }
        return new String(ch).intern();
    }

    /**
     * Filled once by the static initializer and read only by the constructor.
     */
    private final static String[] strings;

    // Decodes the string table from two length-prefixed packed segments
    static
    {
        // The table has six slots, and count is the next free one. Starting at position i, k chars
        // form one entry, and the char right after it gives the next entry's length. The first
        // segment starts with length 2 and key 32, and the second with length 3 and key 90.
        String[] decoded = new String[6];
        int count = 0;
        String fe = "";
        int l = fe.length();
        int k = 2;
        int h = 32;
        boolean secondPart = false;
        int i = -1;
        // The loop runs only if the first segment has chars. When the first segment ends, the
        // second is set up, and the loop stops when the second ends.
        if (l > 0) while (true) {
            i++;
            decoded[count++] = decode(h, decodeKey(fe.substring(i, i + k)));
            if ((i += k) < l) {
                k = fe.charAt(i);
                continue;
            }
            if (!secondPart) {
                fe = "";
                l = fe.length();
                k = 3;
                h = 90;
                i = -1;
                secondPart = true;
                continue;
            }
            break;
        }

        strings = decoded;
    }
}
