package seq;

import java.awt.Color;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.Vector;

/**
 * Persisted settings.
 *
 * Each setter stores its value in the backing store and, where relevant,
 * forwards it to the layout or display model.
 */
public class ConfigSettings extends ApplicationSettings {
    /**
     * This default of 3 holds until setCopies assigns another value.
     */
    private int copies = 3;
    private String jobName;
    private String documentName;
    private boolean collate;
    private boolean duplex;
    private boolean printBackground;
    private boolean printColors;
    private boolean printLineNumbers;
    private boolean printSelection;
    private boolean wrapLines;
    private final String wrapLinesKey;
    private boolean syntaxColors;
    private final String syntaxColorsKey;
    private int fontSize;
    private final String fontSizeKey;
    private boolean boldKeywords;
    private final String boldKeywordsKey;
    private final String fontFamilyKey;
    private final String fontStyleKey;
    private int firstLine;
    private int lastLine;
    private boolean lineRangeOnly;
    private final String lineRangeOnlyKey;
    private boolean printDate;
    private final String printDateKey;
    private boolean printFileName;
    private final String printFileNameKey;
    private int headerFontSize;
    private final String headerFontSizeKey;
    private int footerFontSize;
    private final String footerFontSizeKey;
    private boolean printPageNumbers;
    private final String printPageNumbersKey;
    private boolean shadeLines;
    private final String shadeLinesKey;
    private boolean printBorder;
    private final String printBorderKey;
    private boolean printHidden;
    private final String printHiddenKey;
    private int rightPadding;
    private int leftPadding;
    private int topPadding;
    private int bottomPadding;
    private boolean enabled3;
    private final String enabledKey;
    private final boolean enabledDefault;
    private boolean color;
    private final String colorKey;
    private final boolean colorDefault;
    private boolean mirrored;
    private final String mirroredKey;
    private final boolean mirroredDefault;
    private boolean inverted;
    private final String invertedKey;
    private final boolean invertedDefault;
    private boolean reversed;
    private final String reversedKey;
    private final boolean reversedDefault;
    private int columnSpan;
    private final String columnSpanKey;
    private final int columnSpanDefault;
    private int startPage;
    private final String startPageKey;
    private final int startPageDefault;
    private int endPage;
    private final String endPageKey;
    private final int endPageDefault;
    private boolean flipped;
    private final String flippedKey;
    private final String printModeKey;
    private final String savedModeKey;
    private int printMode;
    private int savedMode;
    private float brightness;
    private float contrast;
    private final String brightnessKey;
    private final String contrastKey;
    private final String adjustmentKey;
    private boolean shrink;
    private final String shrinkKey;
    private int priority;
    private final String priorityKey;
    private boolean showGuides;
    private final String showGuidesKey;
    private int minLines;
    private final String minLinesKey;
    private int maxLines;
    private final String maxLinesKey;
    private boolean interactive;
    private final String interactiveKey;
    private char separator;
    private boolean landscape;
    private int quality;
    private char fillChar;
    private boolean underlined;
    private boolean italicFlag;
    private boolean antialias;
    private boolean dithered;
    private int dpi;
    private boolean grayscale;
    private boolean preview;
    private final String exportFormat;
    private final String exportEncoding;
    private final String exportStyle;
    private final String exportTemplate;
    private final String exportExtension;
    private int marginBottom;
    private String queueName;
    private int sides;
    private int marginLeft;
    private int headerHeight;
    private int marginRight;
    private Color headerColor;
    private Color secondaryColor;
    private String title;
    private String outputFile;
    private int zoom;
    private int dimensions[];
    private int pagesPerSheet;
    private int zoomPercent;
    private ConfigItems layoutSettings;
    private String header;
    private int leftMargin;
    private int topMargin;
    private int bottomMargin;
    private float rightInset;
    private float leftInset;
    private int gridColumns;
    private int gridRows;
    private int pageBreak;
    private int wrapWidth;
    private int spacing;
    private int tabSize;
    private boolean showPageNumbers;
    private boolean showDate;
    private boolean showTime;
    private boolean showHeader;
    private boolean showFooter;
    private boolean showBorder;
    private boolean showGrid2;
    private boolean fitToPage;
    private String fontName;
    private boolean wordWrap;
    private String[] fontFamilies;
    private String[] printerNames;
    private String[] availableFonts;
    private OptionsScreen displaySettings;
    private String subtitle;
    private float scale;
    private int columnCount;
    private int rowCount;
    private float lineSpacing2;
    private int indent;
    private int tabWidth2;
    private int padding;
    private int borderWidth;
    private int borderStyle;
    private int shadowSize;
    private String footerText;
    private boolean compact;
    private PageFormat pageFormat;
    private int orientation;
    private final String storeName;
    private DataLink prefStore;
    private final String storeTitle;
    /**
     * Holds the store keys. Each index must be the same in the code that writes a value and the
     * code that reads it. For example, 223 is used for orientation, and 100 and 316 are used both
     * by loadSettings and by the mode setters.
     */
    private static final String[] stringTable2;

    /** Load the page orientation from the backing store. */
    private void loadOrientation() {
        // The current field value is the fallback when the key is absent. Key index 223 must match
        // the one setPageFormat writes.
        orientation = prefStore.getInt(stringTable2[223], orientation);
    }

    /**
     * Return the active PageFormat, creating a default if needed.
     *
     * @return PageFormat used for printing
     */
    public PageFormat getPageFormat() {
        // Created lazily from the printer job's default page. Orientation is applied only at
        // creation, so later changes to the orientation field, for example by loadOrientation, do
        // not reach a format that already exists.
        if (pageFormat == null) {
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
            pageFormat.setOrientation(orientation);
        }
        // Returns the held instance, not a copy. A caller that modifies it changes the active
        // format without persisting anything, since only setPageFormat writes the orientation.
        return pageFormat;
    }

    /**
     * Persist a new PageFormat and orientation.
     *
     * @param pf PageFormat to store
     */
    public void setPageFormat(PageFormat pf) {
        // Keeps a clone, so later edits to the caller's object do not change the held format. A
        // null argument throws here, before any field or stored value changes.
        pageFormat = (PageFormat) pf.clone();
        // Orientation is read from the clone so the field, the stored int and the held format
        // agree. Only the orientation is persisted; paper size and imageable area are kept in
        // memory only.
        orientation = pageFormat.getOrientation();
        prefStore.putInt(stringTable2[223], orientation);
    }

    /** @return number of copies to print */
    public int getCopies() {
        return copies;
    }

    /**
     * Set number of copies to print.
     *
     * @param copies copy count
     */
    public void setCopies(int copies) {
        // The store is written before the field, so if the write throws, the in-memory count keeps
        // its old value. There is no range check, so 0 or negative counts are stored as given.
        prefStore.putInt(stringTable2[358], copies);
        this.copies = copies;
    }

    /** @return print job name */
    public String getJobName() {
        return jobName;
    }

    /**
     * Set print job name.
     *
     * @param name job name
     */
    public void setJobName(String name) {
        // The field is assigned first, so it changes even if the store write throws.
        jobName = name;
        prefStore.putString(stringTable2[349], this.jobName);
    }

    /** @return zoom value */
    public int getZoom() {
        return zoom;
    }

    /**
     * Set zoom value.
     *
     * @param zoom zoom value
     */
    public void setZoom(int zoom) {
        prefStore.putInt(stringTable2[200], zoom);
        this.zoom = zoom;
    }

    /** Clamp to 1-500 and store a percent zoom. */
    private void setZoomPercent(int percent) {
        // Clamps before both assignment and storage, so neither ever holds a value outside 1..500.
        // For example, 0 becomes 1 and 800 becomes 500.
        if(percent > 500) {
          percent = 500;
        }
        if(percent < 1) {
          percent = 1;
        }
        this.zoomPercent = percent;
        prefStore.putInt(stringTable2[59], zoomPercent);
    }

    /** Flush pending changes and dispatch command 110. */
    public void reset() {
        // Equivalent to sendCommand(110). Pending changes are flushed first, so the event is
        // dispatched after them.
        flushPending();
        dispatch(new ChangeEvent2(110));
    }

    /**
     * Flush pending changes and dispatch a command.
     *
     * @param command command id
     */
    public void sendCommand(int command) {
        // The flush must precede the dispatch so the command follows any pending changes.
        flushPending();
        dispatch(new ChangeEvent2(command));
    }

    /** @return number of pages per sheet */
    public int getPagesPerSheet() {
        return pagesPerSheet;
    }

    /**
     * Set number of pages per sheet.
     *
     * @param numPages pages per sheet
     */
    public void setPagesPerSheet(int numPages) {
        // Clamp to valid range (1-10)
        if (numPages < 1) numPages = 1;
        // Clamped before storing, so a value read back stays within 1..10. For example, 0 becomes
        // 1 and 25 becomes 10.
        if (numPages > 10) numPages = 10;
        prefStore.putInt(stringTable2[19], numPages);
        pagesPerSheet = numPages;
    }

    /** Set the output file path. */
    private void setOutputFile(String file) {
        prefStore.putString(stringTable2[101], file);
        this.outputFile = file;
    }

    /** @return output file path */
    public String getOutputFile() {
        return outputFile;
    }

    /** @return header height */
    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * Set header height.
     *
     * @param numer height
     */
    public void setHeaderHeight(int numer) {
        // Same store-then-field order as setCopies, and likewise no range check.
        prefStore.putInt(stringTable2[50], numer);
        this.headerHeight = numer;
    }

    /** @return sides configuration */
    public int getSides() {
        return sides;
    }

    /**
    * Set sides configuration.
    *
    * @param denom value from 1 to 3; anything else becomes 1
    */
    public void setSides(int denom) {
        // Out-of-range values reset to 1, not to the nearest bound. Both 0 and 4 become 1.
        if ( denom < 1 || denom > 3 ) {
          denom = 1;
        }
        prefStore.putInt(stringTable2[56], denom);
        this.sides = denom;
    }

    /** @return left margin */
    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * Set left margin.
     *
     * @param pts margin
     */
    public void setMarginLeft(int pts) {
        prefStore.putInt(stringTable2[303], pts);
        this.marginLeft = pts;
    }

    /** @return right margin */
    public int getMarginRight() {
        return marginRight;
    }

    /**
     * Set right margin.
     *
     * @param pts margin
     */
    public void setMarginRight(int pts) {
        prefStore.putInt(stringTable2[141], pts);
        this.marginRight = pts;
    }

    /** @return bottom margin */
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Set bottom margin.
     *
     * @param pts margin
     */
    public void setMarginBottom(int pts) {
        prefStore.putInt(stringTable2[156], pts);
        this.marginBottom = pts;
    }

    /** @return queued printer name */
    public String getQueueName() {
        return queueName;
    }

    /**
     * Set queued printer name.
     *
     * @param name printer queue name
     */
    public void setQueueName(String name) {
        queueName = name;
        prefStore.putString(stringTable2[256], this.queueName);
    }

    /** @return default title */
    public String getDefaultTitle() {
        return stringTable2[98];
    }

    /** @return title or default */
    public String getTitle() {
        // Falls back to a fixed table entry while no title has been set. This entry is not the one
        // getDefaultTitle returns.
        return (title == null) ? stringTable2[21] : title;
    }

    /**
     * Set the title and persist it; null is ignored.
     *
     * @param title title text
     */
    public void setTitle(String title) {
        // A null title leaves both the field and the stored value unchanged, so the fallback in
        // getTitle applies only until the first non-null title is set.
        if (title != null) {
            prefStore.putString(stringTable2[369], title);
            this.title = title;
        }
    }

    /** @return header color */
    public Color getHeaderColor() {
        return headerColor;
    }

    /** @return secondary color */
    public Color getSecondaryColor() {
        return secondaryColor;
    }

    /**
     * Set the header color and persist it.
     *
     * @param c header color
     */
    public void setHeaderColor(Color c) {
        prefStore.putColor(stringTable2[284], c);
        headerColor = c;
    }

    /**
     * Set the secondary color and persist it.
     *
     * @param c secondary color
     */
    public void setSecondaryColor(Color c) {
        prefStore.putColor(stringTable2[325], c);
        secondaryColor = c;
    }

    /** Set a dimension value by index; indexes 0 and 1 are persisted. */
    public void setDimension(final int dimIndex, int value) {
    // An index outside the array throws before anything is stored. Only indexes 0 and 1 are
    // persisted; other indexes change memory only.
    dimensions[dimIndex] = value;
    if (dimIndex == 0)
      prefStore.putInt(stringTable2[145], value);
    if (dimIndex == 1)
      prefStore.putInt(stringTable2[335], value);

    }

    /** @return header text */
    public String getHeader() {
        return header;
    }

    /**
     * Set header text and sync it to layout.
     *
     * @param h header text
     */
    public void setHeader(String h) {
        // Sanitized once, and that single value goes to both the store and the layout model, so
        // the two agree. layoutSettings must be set before this is called.
        header = sanitizeHeader(h);
        prefStore.putString(stringTable2[286], header);
        layoutSettings.setHeader(header);
    }

    /**
     * Replace text that contains the marker string after its first character
     * with the marker string itself.
     *
     * @param h raw header
     * @return sanitized header
     */
    private String sanitizeHeader(String h) {
        // Matches case-insensitively, and only when the marker starts after the first character
        // (index > 0). With a marker "ab", "xAbc" becomes "ab", while "abc" is kept as is because
        // the match is at index 0. The marker is returned in its table form, and a null input
        // passes through unchanged.
        return (h != null && h.toLowerCase().indexOf(stringTable2[333].toLowerCase()) > 0)
            ? stringTable2[333]
            : h;
    }

    /** @return left margin */
    public int getLeftMargin() {
        return leftMargin;
    }

    /**
     * Set left margin and persist it.
     *
     * @param val margin value
     */
    public void setLeftMargin(int val) {
        leftMargin = val;
        prefStore.putInt(stringTable2[248], val);
        layoutSettings.setPages(leftMargin);
    }

    /** @return left inset */
    public float getLeftInset() {
        return leftInset;
    }

    /**
     * Set left inset and persist the value.
     *
     * @param val inset value
     */
    public void setLeftInset(float val) {
        leftInset = val;
        prefStore.putFloat(stringTable2[173], leftInset);
        layoutSettings.setLeftInset(val);
    }

    /** @return right inset */
    public float getRightInset() {
        return rightInset;
    }

    /**
     * Set right inset and persist the value.
     *
     * @param val inset value
     */
    public void setRightInset(float val) {
        rightInset = val;
        prefStore.putFloat(stringTable2[321], val);
        layoutSettings.setRightInset(rightInset);
    }

    /** @return top margin */
    public int getTopMargin() {
        return topMargin;
    }

    /**
     * Set top margin and persist it.
     *
     * @param val margin value
     */
    public void setTopMargin(int val) {
        topMargin = val;
        prefStore.putInt(stringTable2[142], val);
        layoutSettings.setTopMargin(topMargin);
    }

    /** @return bottom margin */
    public int getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Set bottom margin and persist it.
     *
     * @param val margin value
     */
    public void setBottomMargin2(int val) {
        bottomMargin = val;
        prefStore.putInt(stringTable2[380], val);
        layoutSettings.setBottomMargin(bottomMargin);
    }

    /** @return grid column count */
    public int getGridColumns() {
        return gridColumns;
    }

    /**
     * Set grid column count.
     *
     * @param val column count
     */
    public void setGridColumns(int val) {
        gridColumns = val;
        prefStore.putInt(stringTable2[353], gridColumns);
        layoutSettings.setGridColumns(val);
    }

    /** @return grid row count */
    public int getGridRows() {
        return gridRows;
    }

    /**
     * Set grid row count.
     *
     * @param val row count
     */
    public void setGridRows(int val) {
        gridRows = val;
        prefStore.putInt(stringTable2[63], gridRows);
        layoutSettings.setGridRows(val);
    }

    /** @return page break setting */
    public int getPageBreak() {
        return pageBreak;
    }

    /**
     * Set page break setting.
     *
     * @param val page break value
     */
    public void setPageBreak(int val) {
        pageBreak = val;
        prefStore.putInt(stringTable2[191], pageBreak);
        layoutSettings.setPageBreak(val);
    }

    /** @return wrap width */
    public int getWrapWidth() {
        return wrapWidth;
    }

    /**
     * Set wrap width.
     *
     * @param val wrap width
     */
    public void setWrapWidth(int val) {
        wrapWidth = val;
        prefStore.putInt(stringTable2[403], wrapWidth);
        layoutSettings.setWrapWidth(val);
    }

    /** @return spacing */
    public int getSpacing() {
        return spacing;
    }

    /**
     * Set spacing.
     *
     * @param val spacing value
     */
    public void setSpacing(int val) {
        spacing = val;
        prefStore.putInt(stringTable2[344], spacing);
        layoutSettings.setSpacing(val);
    }

    /** @return tab size */
    public int getTabSize() {
        return tabSize;
    }

    /**
     * Set tab size and persist it.
     *
     * @param val tab size
     */
    public void setTabSize(int val) {
        tabSize = val;
        prefStore.putInt(stringTable2[401], tabSize);
        layoutSettings.setTabSize(val);
    }

    /** @return whether page numbers are shown */
    public boolean isShowPageNumbers() {
        return showPageNumbers;
    }

    /**
     * Enable or disable page number display.
     *
     * @param showPageNumbers new state
     */
    public void setShowPageNumbers(boolean showPageNumbers) {
        // The show flags only persist; neither the layout nor the display model is notified here.
        this.showPageNumbers = showPageNumbers;
        prefStore.putBoolean(stringTable2[346], this.showPageNumbers);
    }

    /** @return whether date is shown */
    public boolean isShowDate() {
        return showDate;
    }

    /**
     * Enable or disable date display.
     *
     * @param showDate new state
     */
    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
        prefStore.putBoolean(stringTable2[171], this.showDate);
    }

    /** @return whether time is shown */
    public boolean isShowTime() {
        return showTime;
    }

    /**
     * Enable or disable time display.
     *
     * @param showTime new state
     */
    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        prefStore.putBoolean(stringTable2[342], this.showTime);
    }

    /** @return whether header is shown */
    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Enable or disable header display.
     *
     * @param showHeader new state
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        prefStore.putBoolean(stringTable2[55], this.showHeader);
    }

    /** @return whether footer is shown */
    public boolean isShowFooter() {
        return showFooter;
    }

    /**
     * Enable or disable footer display.
     *
     * @param showFooter new state
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        prefStore.putBoolean(stringTable2[179], this.showFooter);
    }

    /** @return whether border is shown */
    public boolean isShowBorder() {
        return showBorder;
    }

    /**
     * Enable or disable border display.
     *
     * @param showBorder new state
     */
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        prefStore.putBoolean(stringTable2[2], this.showBorder);
    }

    /** @return whether grid is shown */
    public boolean isShowGrid2() {
        return showGrid2;
    }

    /**
     * Enable or disable grid display.
     *
     * @param showGrid new state
     */
    public void setShowGrid(boolean showGrid) {
        this.showGrid2 = showGrid;
        prefStore.putBoolean(stringTable2[116], this.showGrid2);
    }

    /** @return whether fit-to-page is enabled */
    public boolean isFitToPage() {
        return fitToPage;
    }

    /**
     * Enable or disable fit-to-page mode.
     *
     * @param fitToPage new state
     */
    public void setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
        prefStore.putBoolean(stringTable2[148], this.fitToPage);
    }

    /** @return selected font family */
    public String getFontName() {
        return fontName;
    }

    /**
    * Set font family name and persist it.
    *
    * @param fontName font family
    */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    prefStore.putString(stringTable2[373], this.fontName);
    }

    /** @return whether word wrap is enabled */
    public boolean isWordWrap2() {
        return wordWrap;
    }

    /**
     * Enable or disable word wrap.
     *
     * @param wordWrap new state
     */
    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
        prefStore.putBoolean(stringTable2[384], this.wordWrap);
    }

    /** @return available font family list */
    public String[] getFontFamilies() {
        return fontFamilies;
    }

    /**
     * Set the font family list and persist it.
     *
     * @param fontFamilies font family names
     */
    public void setFontFamilies(String[] fontFamilies) {
        // Keeps and persists the caller's array reference, not a copy. Later edits to that array
        // change the in-memory list but not the stored one until it is set again. The getter
        // returns the same array.
        this.fontFamilies = fontFamilies;
        prefStore.putStrings(stringTable2[0], this.fontFamilies);
    }

    /** Returns the names of available printers. */
    public String[] getPrinterNames() {
        return printerNames;
    }

    /** Record the names of available printers. */
    public void setPrinterNames(String names[]) {
        // Same handling as setFontFamilies: the caller's array is kept, not copied.
        printerNames = names;
        prefStore.putStrings(stringTable2[64], printerNames);
    }

    /** Returns the available fonts. */
    public String[] getAvailableFonts() {
        return availableFonts;
    }

    /** Convert a Vector of fonts to a String[] and set the available fonts. */
    public void setAvailableFontsFromVector(Vector vector) {
        // Copies into a new array sized to the vector, so an empty vector gives an empty array. An
        // element that is not a String makes copyInto throw ArrayStoreException before anything is
        // stored.
        String fonts[] = new String[vector.size()];
        vector.copyInto(fonts);
        setAvailableFonts(fonts);
    }

    /**
     * Set the available fonts.
     *
     * @param fonts array of font family names
     */
    public void setAvailableFonts(String[] fonts) {
        availableFonts = fonts;
        prefStore.putStrings(stringTable2[58], availableFonts);
    }

    /** @return subtitle */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Set subtitle and persist it.
     *
     * @param val subtitle text
     */
    public void setSubtitle(String val) {
        // Uses the same sanitizing as setHeader. displaySettings must already be set, or the
        // forward throws after the value has been stored.
        subtitle = sanitizeHeader(val);
        prefStore.putString(stringTable2[371], subtitle);
        displaySettings.setSubtitle(subtitle);
    }

    /** @return scale factor */
    public float getScale() {
        return scale;
    }

    /**
     * Set scale factor and persist it.
     *
     * @param val scale value
     */
    public void setScale(float val) {
        scale = val;
        prefStore.putFloat(stringTable2[348], scale);
        // There is no range check; the same value goes to both the store and the display model.
        displaySettings.setScale(val);
    }

    /** @return column count */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Set column count and persist it.
     *
     * @param val column count
     */
    public void setColumnCount(int val) {
        columnCount = val;
        prefStore.putInt(stringTable2[32], columnCount);
        displaySettings.setColumnCount(val);
    }

    /** @return row count */
    public int getRowCount() {
        return rowCount;
    }

    /**
     * Set row count and persist it.
     *
     * @param val row count
     */
    public void setRowCount(int val) {
        rowCount = val;
        prefStore.putInt(stringTable2[299], rowCount);
        displaySettings.setRowCount(val);
    }

    /** @return line spacing */
    public float getLineSpacing2() {
        return lineSpacing2;
    }

    /**
     * Set line spacing and persist it.
     *
     * @param val line spacing
     */
    public void setLineSpacing(float val) {
        lineSpacing2 = val;
        prefStore.putFloat(stringTable2[6], lineSpacing2);
        displaySettings.setLineSpacing(val);
    }

    /** @return tab width */
    public int getTabWidth2() {
        return tabWidth2;
    }

    /**
     * Set tab width, capped at 16.
     *
     * @param val tab width
     */
    public void setTabWidth(int val) {
        // Only the upper bound is enforced. 20 becomes 16, while 0 or negative widths are stored
        // and forwarded unchanged. The display receives the capped value, so it matches the store.
        if (val > 16)
            val = 16;
        tabWidth2 = val;
        prefStore.putInt(stringTable2[272], tabWidth2);
        displaySettings.setTabWidth(val);
    }

    /** @return indent */
    public int getIndent() {
        return indent;
    }

    /**
     * Set indent and persist it.
     *
     * @param val indent value
     */
    public void setIndent(int val) {
        indent = val;
        prefStore.putInt(stringTable2[4], indent);
        displaySettings.setIndent(val);
    }

    /** @return padding */
    public int getPadding() {
        return padding;
    }

    /**
     * Set padding and persist it.
     *
     * @param val padding value
     */
    public void setPadding(int val) {
        padding = val;
        prefStore.putInt(stringTable2[231], padding);
        displaySettings.setPadding(val);
    }

    /** @return border width */
    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * Set border width and persist it.
     *
     * @param val border width
     */
    public void setBorderWidth(int val) {
        borderWidth = val;
        prefStore.putInt(stringTable2[251], borderWidth);
        displaySettings.setBorderWidth(val);
    }

    /** @return border style */
    public int getBorderStyle() {
        return borderStyle;
    }

    /**
     * Set border style and persist it.
     *
     * @param val border style
     */
    public void setBorderStyle(int val) {
        borderStyle = val;
        prefStore.putInt(stringTable2[218], borderStyle);
        displaySettings.setBorderStyle(val);
    }

    /** @return shadow size */
    public int getShadowSize() {
        return shadowSize;
    }

    /**
     * Set shadow size and persist it.
     *
     * @param val shadow size
     */
    public void setShadowSize(int val) {
        shadowSize = val;
        prefStore.putInt(stringTable2[197], shadowSize);
        displaySettings.setShadowSize(val);
    }

    /** @return footer text */
    public String getFooterText() {
        return footerText;
    }

    /**
     * Set footer text and persist it.
     *
     * @param val footer text
     */
    public void setFooterText(String val) {
        footerText = val;
        prefStore.putString(stringTable2[67], footerText);
        displaySettings.setFooterText(val);
    }

    /** @return compact mode flag */
    public boolean isCompact() {
        return compact;
    }

    /**
     * Set compact display mode and persist it.
     *
     * @param compact new state
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
        prefStore.putBoolean(stringTable2[382], this.compact);
    }

    /** @return left padding */
    public int getLeftPadding() {
        return leftPadding;
    }

    /**
     * Set left padding and persist it.
     *
     * @param val padding value
     */
    public void setLeftPadding(int val) {
        leftPadding = val;
        // Unlike the margin and inset setters, the padding setters only persist; no layout or
        // display model is notified.
        prefStore.putInt(stringTable2[205], leftPadding);
    }

    /** @return right padding */
    public int getRightPadding() {
        return rightPadding;
    }

    /**
     * Set right padding and persist it.
     *
     * @param val padding value
     */
    public void setRightPadding(int val) {
        rightPadding = val;
        prefStore.putInt(stringTable2[136], rightPadding);
    }

    /** @return top padding */
    public int getTopPadding() {
        return topPadding;
    }

    /**
     * Set top padding and persist it.
     *
     * @param val padding value
     */
    public void setTopPadding(int val) {
        topPadding = val;
        prefStore.putInt(stringTable2[402], topPadding);
    }

    /** @return bottom padding */
    public int getBottomPadding() {
        return bottomPadding;
    }

    /**
     * Set bottom padding and persist it.
     *
     * @param val padding value
     */
    public void setBottomPadding(int val) {
        bottomPadding = val;
        prefStore.putInt(stringTable2[244], bottomPadding);
    }

    /** @return always true */
    public boolean isSupported() {
        // Returns true unconditionally, whatever the enabled flag holds.
        return true;
    }

    /** @return enabled flag */
    public boolean isEnabled() {
        return enabled3;
    }

    /**
     * Set the enabled flag and persist it.
     *
     * @param yes new state
     */
    public void setEnabled(boolean yes) {
        enabled3 = yes;
        prefStore.putBoolean(stringTable2[162], enabled3);
    }

    /** @return color enabled */
    public boolean isColor() {
        return color;
    }

    /**
     * Set color enable state.
     *
     * @param yes new state
     */
    public void setColor(boolean yes) {
        this.color = yes;
        prefStore.putBoolean(stringTable2[27], color);
    }

    /** @return mirrored */
    public boolean isMirrored() {
        return mirrored;
    }

    /**
     * Set mirrored state.
     *
     * @param yes new state
     */
    public void setMirrored(boolean yes) {
        this.mirrored = yes;
        prefStore.putBoolean(stringTable2[189], mirrored);
    }

    /** @return inverted */
    public boolean isInverted() {
        return inverted;
    }

    /**
     * Set inverted state.
     *
     * @param yes new state
     */
    public void setInverted(boolean yes) {
        this.inverted = yes;
        prefStore.putBoolean(stringTable2[106], inverted);
    }

    /** @return reversed */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Set reversed state.
     *
     * @param yes new state
     */
    public void setReversed(boolean yes) {
        this.reversed = yes;
        prefStore.putBoolean(stringTable2[154], reversed);
    }

    /** @return column span */
    public int getPageCount2() {
        return columnSpan;
    }

    /**
     * Set column span and persist it.
     *
     * @param num columns
     */
    public void setPageCount2(int num) {
        columnSpan = num;
        prefStore.putInt(stringTable2[195], columnSpan);
    }

    /** @return first page of range */
    public int getStartPage() {
        return startPage;
    }

    /**
     * Set first page of the range and persist it.
     *
     * @param p start page
     */
    public void setStartPage(int p) {
        // Start and end pages are stored independently; nothing here keeps the start at or below
        // the end.
        startPage = p;
        prefStore.putInt(stringTable2[115], startPage);
    }

    /** @return last page of range */
    public int getEndPage() {
        return endPage;
    }

    /**
     * Set last page of the range and persist it.
     *
     * @param p end page
     */
    public void setEndPage(int p) {
        endPage = p;
        prefStore.putInt(stringTable2[387], endPage);
    }

    /**
     * Set flipped state and persist it.
     *
     * @param yes new state
     */
    public void setFlipped(boolean yes) {
        flipped = yes;
        prefStore.putBoolean(stringTable2[295], flipped);
    }

    /** @return flipped state */
    public boolean isFlipped() {
        return flipped;
    }

    /** @return preview state */
    public boolean isPreview() {
        return preview;
    }

    /**
     * Set preview flag.
     *
     * @param yes new state
     */
    public void setPreview(boolean yes) {
        preview = yes;
        prefStore.putBoolean(stringTable2[61], preview);
    }

    /** @return whether the job is interactive */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Set whether the job is interactive.
     *
     * @param yes true for interactive
     */
    public void setInteractive(boolean yes) {
        interactive = yes;
        prefStore.putBoolean(stringTable2[328], interactive);
    }

    /** @return separator character */
    public char getSeparator() {
        return separator;
    }

    /**
     * Set separator character.
     *
     * @param c separator char
     */
    public void setSeparator(char c) {
        separator = c;
        // The char is persisted as its int code, so whatever reads it back must cast it to char.
        prefStore.putInt(stringTable2[280], separator);
    }

    /**
     * Load the print mode and saved mode. If the two older flags are stored,
     * they are converted into a print mode and removed.
     *
     * @param store backing data link
     */
    private void loadSettings(DataLink store) {
        // Converts the two older flags into a single print mode. Only the presence of the first
        // flag starts the conversion; the second flag is read only on this path. After conversion
        // both keys are removed, so the next load takes the else branch.
        if (store.get(stringTable2[393]) != null) {
          // The first flag wins. True/anything gives mode 0, false/true gives 2, and false/false
          // gives 1. Because the second flag defaults to false, a missing second flag with the
          // first set to false also gives 1.
          boolean fwd = store.getBoolean(stringTable2[393], true);
          boolean rev = store.getBoolean(stringTable2[399], false);
          if (fwd) {
            printMode = 0;
          } else if (rev) {
            printMode = 2;
          } else {
            printMode = 1;
          }
          // Goes through the setter, so the converted mode is written under the new key before the
          // old keys are removed. If removal then fails, the mode is still saved.
          setPrintMode(printMode);
          // Removal failures are swallowed. The old keys then remain, and the same conversion runs
          // on the next load; it gives the same mode as long as the flags are unchanged.
          try {
            store.remove(stringTable2[393]);
            store.remove(stringTable2[399]);
            // The old keys are removed from both the passed store and the backing store, since
            // these need not be the same object.
            prefStore.remove(stringTable2[393]);
            prefStore.remove(stringTable2[399]);
          } catch (Exception ignore) {
          }
        }
        else {
          // The current printMode is the fallback when the key is absent. The value read is
          // written back through setPrintMode, so the backing store receives the key on every
          // load.
          setPrintMode(store.getInt(stringTable2[100], printMode));
        }
        // Seeds the fallback, so a missing saved-mode key yields the print mode just loaded rather
        // than the field's earlier value.
        savedMode = printMode;
        // Written back through the setter, so the saved-mode key is written to the backing store
        // on every load.
        setSavedMode(store.getInt(stringTable2[316], savedMode));
    }

    /** @return current print mode */
    public int getPrintMode() {
        return printMode;
    }

    /**
     * Set current print mode and persist it.
     *
     * @param mode print mode
     */
    public void setPrintMode(int mode) {
        printMode = mode;
        // Index 100 is also read by loadSettings; the two must stay in step.
        prefStore.putInt(stringTable2[100], printMode);
    }

    /** @return saved print mode */
    public int getSavedMode() {
        return savedMode;
    }

    /**
     * Set saved print mode and persist it.
     *
     * @param mode saved mode
     */
    public void setSavedMode(int mode) {
        savedMode = mode;
        // Index 316 is also read by loadSettings; the two must stay in step.
        prefStore.putInt(stringTable2[316], savedMode);
    }

    /**
     * Set current brightness and persist it.
     *
     * @param b brightness
     */
    public void setBrightness(float b) {
        brightness = b;
        prefStore.putFloat(stringTable2[300], brightness);
    }

    /** @return current brightness */
    public float getBrightness() {
        return brightness;
    }

    /**
     * Set current contrast and persist it.
     *
     * @param c contrast
     */
    public void setContrast(float c) {
        contrast = c;
        prefStore.putFloat(stringTable2[1], contrast);
    }

    /** @return current contrast */
    public float getContrast() {
        return contrast;
    }

    /** @return whether shrinking is enabled */
    public boolean isShrink() {
        return shrink;
    }

    /**
     * Enable or disable shrinking.
     *
     * @param yes new state
     */
    public void setShrink(boolean yes) {
        shrink = yes;
        prefStore.putBoolean(stringTable2[324], yes);
    }

    /** @return print priority */
    public int getPriority() {
        return priority;
    }

    /**
     * Set print priority and persist it.
     *
     * @param i priority
     */
    public void setPriority(int i) {
        priority = i;
        prefStore.putInt(stringTable2[216], priority);
    }

    /** @return max lines */
    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Set max lines and persist it.
     *
     * @param val max lines
     */
    public void setMaxLines(int val) {
        // Minimum and maximum lines are set independently; nothing here keeps the minimum at or
        // below the maximum.
        maxLines = val;
        prefStore.putInt(stringTable2[350], maxLines);
    }

    /** @return min lines */
    public int getMinLines() {
        return minLines;
    }

    /**
     * Set min lines and persist it.
     *
     * @param val min lines
     */
    public void setMinLines(int val) {
        minLines = val;
        prefStore.putInt(stringTable2[88], minLines);
    }

    /** @return true if guides should be shown */
    public boolean isShowGuides() {
        return showGuides;
    }

    /**
     * Enable or disable guides and persist it.
     *
     * @param val new state
     */
    public void setShowGuides(boolean val) {
        showGuides = val;
        prefStore.putBoolean(stringTable2[76], showGuides);
    }

    /** @return true if landscape output is enabled */
    public boolean isLandscape() {
        return landscape;
    }

    /**
     * Set landscape flag and persist it.
     *
     * @param val new state
     */
    public void setLandscape(boolean val) {
        landscape = val;
        prefStore.putBoolean(stringTable2[288], landscape);
    }

    /** @return output quality value */
    public int getQuality() {
        return quality;
    }

    /**
     * Set output quality and persist it.
     *
     * @param val quality
     */
    public void setQuality(int val) {
        quality = val;
        prefStore.putInt(stringTable2[185], quality);
    }
    
    /** @return fill character */
    public char getFillChar() {
        return fillChar;
    }

    /**
     * Set fill character and persist it.
     *
     * @param val fill char
     */
    public void setFillChar(char val) {
        fillChar = val;
        // Stored as its int code, like the separator.
        prefStore.putInt(stringTable2[314], fillChar);
    }

    /** @return true if underline styling is enabled */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Enable or disable underline styling and persist it.
     *
     * @param val new state
     */
    public void setUnderlined(boolean val) {
        underlined = val;
        prefStore.putBoolean(stringTable2[157], underlined);
    }
    
    /** @return true if italic styling is enabled */
    public boolean isItalicFlag() {
        return italicFlag;
    }

    /**
     * Enable or disable italic styling and persist it.
     *
     * @param val new state
     */
    public void setItalicFlag(boolean val) {
        italicFlag = val;
        prefStore.putBoolean(stringTable2[155], italicFlag);
    }

    /** @return current DPI */
    public int getDpi() {
        return dpi;
    }

    /**
     * Set DPI and persist it.
     *
     * @param dpi dots per inch
     */
    public void setDpi(int dpi) {
        this.dpi = dpi;
        prefStore.putInt(stringTable2[152], this.dpi);
    }
    
    /** @return true if grayscale is enabled */
    public boolean isGrayscale() {
        return grayscale;
    }
    
    /**
     * Enable or disable grayscale and persist it.
     *
     * @param val new state
     */
    public void setGrayscale(boolean val) {
        grayscale = val;
        prefStore.putBoolean(stringTable2[117], grayscale);
    }
    
    /** @return true if antialiasing is enabled */
    public boolean isAntialias() {
        return antialias;
    }
    
    /**
     * Enable or disable antialiasing and persist it.
     *
     * @param antialias new state
     */
    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
        prefStore.putBoolean(stringTable2[305], this.antialias);
    }
    
    /** @return true if dithering is enabled */
    public boolean isDithered() {
        return dithered;
    }
}
