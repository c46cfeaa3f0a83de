/*
 * Holds the program's settings in one object and keeps them in step with a DataLink store. Each
 * persisted setter updates a field and writes the same value under a key it picks by index from
 * stringTable2, the 409-entry table that the static initializer fills. Both constructors first
 * give the fields their defaults. They then create the store and the helper objects (ConfigItems,
 * OptionsScreen and the option groups), and last call readFrom. readFrom reads each setting with
 * its current value as the default and passes it to that setting's setter, so reading also writes
 * the value back. This order is required: the setters write to prefStore and forward some values
 * to layoutSettings and optionsScreen, so all three must exist before readFrom runs.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import seq.utilities.SearchOptions;
import seq.utilities.FontManager;
import seq.utilities.Platform;
import java.awt.print.PrinterJob;
import java.util.Vector;
import java.io.File;
import seq.utilities.SequenceSearcher;
import seq.commondialogs.PrintListener;

/**
 * Overrides ApplicationSettings.getStore to return prefStore, so a caller of getStore on this
 * object gets the DataLink the setters write to. loadSettingsTable alone calls super.getStore(),
 * which skips that override and saves the parent's store.
 */
public class ConfigSettings extends ApplicationSettings {
    /**
     * The starting default of 3 only holds until readFrom runs. readFrom passes the value stored
     * under key 358 to setCopies, and setCopies writes it back under that same key.
     */
    private int copies = 3;
    private String jobName;
    private boolean showPrintDialog = true;
    private boolean logDebug = false;
    private String userHome;
    private String appHome;
    private boolean romEnabled;
    private String romPath;
    private boolean romUpdate;
    private String romUrl;
    private boolean romAsync;
    private boolean romScreenLock;
    private boolean romWifiLock;
    private boolean googleDriveEnabled;
    private boolean googleDriveAutoSync;
    private boolean googleDriveReadOnly;
    private boolean autopilotEnabled;
    private String pageSize;
    private String units;
    private boolean lineNumbers;
    private String fontFamily;
    private boolean boldFont;
    private String displayMode;
    private boolean showConfirmDialog;
    private String conflictDirection;
    private int conflictPolicy;
    private int themeIndex;
    private String fileFilter;
    private boolean showFormatIndicator;
    private boolean askDownloadLocation;
    private String printFontFamily;
    private boolean isCodePrintFont;
    private String printOrientation;
    private boolean printLandscape;
    private String paperMode;
    private int minFontScale;
    private int maxFontScale;
    private int printQuality;
    private int autoSaveIntervalMs;
    private boolean autoConvertToCodePage;
    private String collateKey;
    private boolean collateDefault;
    private String grayscaleKey;
    private boolean grayscaleDefault;
    private String reverseOrderKey;
    private boolean reverseOrderDefault;
    private boolean reverseOrder;
    private String duplexPrintKey;
    private boolean duplexPrintDefault;
    private boolean duplexPrint;
    private String italicFontKey;
    private boolean italicFontDefault;
    private int pagesPerSheet;
    private String borderWidthKey;
    private int borderWidthDefault;
    private int borderWidth;
    private String linesPerPageKey;
    private int linesPerPageDefault;
    private int linesPerPage;
    private String rawThresholdKey;
    private int arrayLimit;
    private boolean invertColors;
    private String pageOrientation;
    private String colorMode;
    private String pageMargins;
    private int printDpi;
    private int rawThreshold;
    private float marginHorizontal;
    private float marginVertical;
    private String currencyFormat;
    private String paperSize;
    private String duplexMode;
    private boolean showHeader;
    private String headerLinesKey;
    private int headerLines;
    private String showFooterKey;
    private boolean showFooter;
    private String tabSizeKey;
    private int tabSize;
    private String indentSizeKey;
    private int indentSize;
    private String wrapLinesKey;
    private boolean wrapLines;
    private String separatorKey;
    private char separatorChar;
    private boolean useSeparator;
    private int separatorWidth;
    private boolean useFillChar;
    private boolean trimTrailing;
    private String printFontPath;
    private String pageBreakLanguages;
    private boolean cssEnabled;
    private boolean jsEnabled;
    private boolean htmlEnabled;
    private boolean enableSavedState;
    private String lineNumbersInPrintKey;
    private boolean showLineNumbersInPrint;
    private String crashedFlagKey;
    private boolean isCrashedFlag;
    private String advancedConflictKey;
    private boolean showAdvancedConflictUI;
    private String maxFileSizeKey;
    private int maxFileSizeWarningMB;
    private String adaptiveThemeKey;
    private boolean adaptiveThemeEnabled;
    private String scrollMomentumKey;
    private float scrollMomentum;
    private String highlightMatchesKey;
    private boolean highlightAllMatchesEnabled;
    private int matchLimit;
    private String snapToGridKey;
    private boolean snapToGridEnabled;
    private String tooltipsKey;
    private boolean guidedTooltipsEnabled;
    private String splashDurationKey;
    private int splashDuration;
    private String exportPrefix;
    private String keywordColor;
    public static int seqMax;
    private int pageWidth;
    private int pageHeight;
    private int pageCount;
    private String symbolToolbarKey;
    private boolean symbolToolbarDefault;
    private boolean symbolToolbarEnabled;
    private String lastSeqKeyword;
    private String lastOpenedTab;
    private String syncRawCodeKey;
    private boolean syncRawCodeEnabled;
    private String fontScaleKey;
    private float fontScale;
    private String highContrastKey;
    private boolean highContrast;
    private String contrastLevelKey;
    private float contrastLevel;
    private String updateIntervalKey;
    private int updateInterval;
    private String autoLockKey;
    private boolean autoLock;
    private String remoteTimeoutKey;
    private int remoteTimeoutSeconds;
    private String codingTimeoutKey;
    private int codingTimeoutMs;
    private String workspaceModeKey;
    private int workspaceMode;
    private String soundFeedbackKey;
    private boolean soundFeedback;
    private String hueKey;
    private float hue;
    private String retryCountKey;
    private String limitedAnimationsKey;
    private boolean limitedAnimations;
    private String tagCountKey;
    private int tagCount;
    private String safeTagLimitKey;
    private int safeTagLimit;
    private String textPerSessionKey;
    private int textPerSession;
    private String toolPerSessionKey;
    private int toolPerSession;
    private String autoReconnectKey;
    private boolean autoReconnect;
    private String pageBreakTypeKey;
    private int pageBreakType;
    private String marginTopKey;
    private int marginTop;
    private String marginBottomKey;
    private String marginLeftKey;
    private String autoFlashKey;
    private boolean autoFlash;
    private String marginRightKey;
    private String jsonSizeLimitKey;
    private int jsonSizeLimitBytes;
    private String remoteDebugKey;
    private boolean remoteDebug;
    private String remarkColor;
    private String stringColor;
    private String tagColor;
    private String literalColor;
    private String constantColor;
    private String xmlTagColor;
    private String operatorColor;
    private String keyColor;
    private String numberColor;
    private String commentColor;
    private String annotationColor;
    private String typeColor;
    private String functionColor;
    private String variableColor;
    private String bracketColor;
    private String backgroundColor;
    public static int seqMin;
    public static int seqStep;
    public static int seqStart;
    public static int seqEnd;
    private int colorCount;
    private Color textColor;
    private Color paperColor;
    private Color highlightColor;
    private Color selectionColor;
    private Color lineNumberColor;
    private static boolean isCrashing;
    private String fontRegular;
    private String fontBold;
    private String fontItalic;
    private String fontSerif;
    private String fontSans;
    private String fontMonospace;
    private String fontMonospaceBold;
    private String fontMonospaceItalic;
    private String monoBoldItalic;
    private String fontCursive;
    private String fontScript;
    private String fontSquare;
    private String fontMoire;
    private String fontGravity;
    private String fontGravityItalic;
    private String fontPixovil;
    private boolean borderEnabled;
    private int borderStyle;
    private int borderThickness;
    private Color borderColor;
    private Color shadowColor;
    private Color gridColor;
    private int gridSpacing;
    private Color rulerColor;
    private int rulerHeight;
    private String watermarkText;
    private int watermarkX;
    private int watermarkY;
    private int watermarkSize;
    private int watermarkAngle;
    private Color watermarkColor;
    private Color marginColor;
    private int footerHeight;
    private String headerHeightKey;
    private int headerHeightDefault;
    public static String defaultFontName;
    public static String defaultEncoding;
    public static String defaultLineSeparator;
    private String printerName;
    private String dpiName;
    private String grayscaleName;
    private String borderName;
    private String shadowName;
    private String flipName;
    private String foldName;
    private String currentPrinter;
    private String currentMedia;
    private boolean printToFile;
    private int numberUp;
    private boolean printHeader;
    private boolean printFooter;
    private boolean printPageNumbers;
    private boolean printDate;
    private boolean printTime;
    private boolean printFileName;
    private boolean printBorder;
    private String headerLeft;
    private String headerCenter;
    private String headerRight;
    private String footerCenter;
    private int printableX;
    private int printableY;
    private int printableWidth;
    private int printableHeight;
    public static Color defaultTextColor;
    private static boolean colorsInitialized;
    private static Color defaultBackground;
    private static Font defaultFont;
    private String headerFontKey;
    private Font headerFont;
    private String footerFontKey;
    private Font footerFont;
    private String bodyFontKey;
    private Font bodyFont;
    private Color headerTextColor;
    private Color footerTextColor;
    private Color headerBackgroundColor;
    private Color footerBackgroundColor;
    /**
     * Static, so setLastDirectory on any instance changes the value that every instance and
     * getLastDirectory see. readFrom also replaces it from key 312 whenever an instance is read.
     */
    private static String lastDirectory;
    private int charWidth;
    private int charHeight;
    private int charAscent;
    private int charDescent;
    private int lineSpacing;
    private int columnCount;
    private int rowCount;
    private boolean fitToPage;
    private boolean showDate;
    private boolean showTime;
    private boolean showPageNumber;
    private boolean showFileName;
    private boolean showLineSeparators;
    private int currentPage;
    private int totalPages;
    private PrintTask printTask;
    public float defaultScale;
    public int defaultColumns;
    public int defaultRows;
    public float defaultLineHeight;
    public int defaultMarginTop;
    public int defaultMarginBottom;
    public int defaultMarginLeft;
    public int defaultMarginRight;
    public int defaultFontSize;
    public int defaultTabSize;
    public int defaultDpi;
    private String subtitle;
    private int firstLine;
    private int lastLine;
    private int lineOffset;
    private float scaleX;
    private float scaleY;
    private int offsetX;
    private int offsetY;
    private int imageableX;
    private int imageableY;
    private int imageableWidth;
    private int imageableHeight;
    private boolean printing;
    private boolean cancelled;
    private boolean previewMode;
    private boolean colorPrint;
    private boolean boldKeywords;
    private boolean italicComments;
    private boolean underlineLinks;
    private boolean printSelection;
    private String selectionText;
    private boolean hasSelection;
    private String[] headerParts;
    private String[] footerParts;
    private String[] pageLines;
    public float minZoom;
    public float maxZoom;
    public int minCopies;
    public int maxCopies;
    public int minDpi;
    public int maxDpi;
    public int minMargin;
    public int maxMargin;
    public int minTabSize;
    public int maxTabSize;
    public String defaultTitle;
    public boolean defaultColorPrint;
    private String documentName;
    private int zoomIndex;
    private int pageIndex;
    private float pageScale;
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private boolean outputToFile;
    private PageFormat pageFormat;
    private int orientation;
    private PageLayout pageLayout;
    private String[] paperNames;
    private String printLabel;
    private String previewLabel;
    private String pageSetupLabel;
    private String copiesLabel;
    private String allPagesLabel;
    private String currentPageLabel;
    private String selectionLabel;
    private String fromLabel;
    private String toLabel;
    private String orientationLabel;
    private String portraitLabel;
    private String landscapeLabel;
    private String marginsLabel;
    private String scaleLabel;
    private FontChooser fontChooser;
    private String okLabel;
    private String cancelLabel;
    private String applyLabel;
    private String closeLabel;
    private String helpLabel;
    private String fontLabel;
    private String colorLabel;
    private String previewTitleLabel;
    private String sampleText;
    private int selectedFontSize;
    private ColorChooser colorChooser;
    private String headerLabel;
    private String footerLabel;
    private String leftLabel;
    private String centerLabel;
    private String rightLabel;
    private TextTemplate headerTemplate;
    private TextTemplate footerTemplate;
    private PageCounter pageCounter;
    private String pageNumberFormat;
    private String dateFormatPattern;
    private String timeFormatPattern;
    private int dateStyle;
    private String showWatermarkKey;
    private boolean showWatermark;
    private String watermarkKey;
    private String watermarkFontKey;
    private int watermarkOpacity;
    private int watermarkRotation;
    private String lineSeparatorKey;
    private char lineSeparatorChar;
    private String encodingKey;
    private int encodingIndex;
    private SyntaxHighlighter highlighter;
    private String languageKey;
    private String highlightKey;
    private String language;
    private String languageExtension;
    private int selectionStart;
    private int selectionEnd;
    private int caretPosition;
    private boolean wrapAtWords;
    private int wrapColumn;
    private int maxLineLength;
    private int visibleLines;
    private int visibleColumns;
    private boolean sourceChanged;
    private boolean layoutValid;
    private int printedPages;
    private double progress;
    private int printJobNumber;
    private PrintListener printListener;
    private String printingMessage;
    private String printedMessage;
    private String cancelledMessage;
    private String errorMessage;
    private String noPrinterMessage;
    private String pageOfMessage;
    private String preparingMessage;
    private String spoolingMessage;
    private String doneMessage;
    private String confirmCancelMessage;
    private String saveChangesMessage;
    private String overwriteMessage;
    private String fileNotFoundMessage;
    private String readErrorMessage;
    private String writeErrorMessage;
    private String unsupportedEncodingMessage;
    private String invalidRangeMessage;
    private String invalidCopiesMessage;
    private String invalidMarginMessage;
    private String invalidScaleMessage;
    private String fontNotFoundMessage;
    private String pageSetupTitle;
    private String printTitle;
    private String previewTitle;
    private String fontTitle;
    private String colorTitle;
    private String headerFooterTitle;
    private String optionsTitle;
    private String aboutTitle;
    private String helpTitle;
    private String firstPageTooltip;
    private String previousPageTooltip;
    private String nextPageTooltip;
    private String lastPageTooltip;
    private String zoomInTooltip;
    private String zoomOutTooltip;
    private String fitWidthTooltip;
    private String fitPageTooltip;
    private String printTooltip;
    private String closeTooltip;
    private String pageSetupTooltip;
    private String settingsTooltip;
    private String fileMenuLabel;
    private String editMenuLabel;
    private String viewMenuLabel;
    private String helpMenuLabel;
    private SettingsStore settingsStore;
    private String recentFileKey;
    private String recentDirectoryKey;
    private String windowXKey;
    private String windowYKey;
    private String windowWidthKey;
    private String windowHeightKey;
    private String dividerKey;
    private String lookAndFeelKey;
    private String localeKey;
    private String lastPrinterKey;
    private int windowState;
    private String maximizedKey;
    private boolean maximized;

    // Fields the constructors assign.
    private String noticeKey, noticeTitle, noticeText, noticeLabel, noticeHint, footer, editorKey,
        editorTitle, editorLabel, editorHint, textFontKey, labelFontKey, titleFontKey,
        defaultLayoutName, defaultAltLayoutName, altLayoutName, altLayoutTitle, commandName,
        commandTitle, commandLabel, commandHint, commandKey, commandText, commandIcon, commandPath,
        commandNote, commandKind, commandType, commandValue, commandCode, commandTag,
        commandCaption, toolName, toolTitle, toolLabel, toolHint, toolKey, toolText, toolIcon,
        toolPath, toolNote, toolKind, toolType, toolValue, tabName, tabTitle, tabLabel, tabHint,
        borderTitle, borderLabel, levelName, modeName, modeTitle, placeholderName, valueName,
        labelName, titleName, optionName, optionTitle, optionLabel, optionHint, optionKey,
        optionText, optionIcon, optionPath, optionNote, optionKind, optionType, optionValue,
        optionCode, optionTag, optionCaption, optionHeader, optionFooter, optionPrefix,
        optionSuffix, optionFormat, optionPattern, optionUnit, optionGroup, optionCategory,
        optionSection, optionDescription, optionTooltip, optionMessage, optionWarning, optionError,
        optionStatus, optionSource, optionTarget, optionDefault, optionMinimum, optionMaximum,
        optionRange, optionStep, optionOrder, optionScope, optionContext, optionLocale,
        optionVersion, optionColor, optionStyle, optionSize, exportText, exportType, versionText,
        buildText, copyrightText, vendorText, homeText, pendingPath, pendingName, headerTitle,
        footerTitle, sidebarTitle, statusTitle, popupTitle, smallFontLabel, largeFontLabel,
        defaultTitle2, currentTitle, defaultLabel, lastTitle, lastLabel, tabPath, tabFormat,
        tabIcon, tabTip, tabNote, tabDir, tabFile, tabAlias, tabPrefix, tabSuffix, rulerLabel,
        gridLabel, gridTitle, sizeKey, weightKey, styleKey, alignKey, modeLabel, modeKey, modeFile,
        chartLabel, chartTitle, chartKey, chartPath, chartName, chartDir, sourceTitle, cacheLabel,
        cacheTitle, cachePath, cacheName, cacheDir, themeKey, themeTitle, themeLabel2, themeDir,
        themeFile, themePath, themeName2, themeKey2, themeIcon, themeAlias, themeHint, endLabel,
        labelKey, labelDir, labelFile, labelIcon, labelHint, labelTip, labelNote, labelAlias,
        labelOwner, labelGroup, labelType, labelRole, labelSource, labelTarget, labelKind,
        labelScope, labelFormat, labelRaw, labelText2, labelSub, labelSuffix2, labelPrefix2,
        labelFooter, labelHeader, labelSide, labelLeft, labelRight, labelTop, labelBottom,
        labelMiddle, labelCenter, printKey2, printDir2, printFile2, printName3, printPath2,
        printLabel2, printHint, printTip, printNote, printAlias, printFormat2;
    /**
     * Layout numbers the constructors fill. The Alt group mirrors the default group with values of
     * its own, for example an alternate font size of 8 against a default of 12, and 80/90 width
     * and height percents against 70/50.
     */
    private int indentWidth, alignment, pageColumns, pageRows, maxPages, defaultColumnWidth,
        defaultRowHeight, defaultCellCount, defaultCellSize, defaultBorder, defaultInsetX,
        defaultInsetY, defaultInsetGap, cellCount, cellSize, cellFontSize, borderSize, insetX,
        insetY, insetGap, defaultAltColumnWidth, defaultAltRowHeight, defaultAltCellSize,
        defaultAltFontSize, defaultAltBorder, defaultAltInsetX, defaultAltInsetY,
        defaultAltInsetGap, altColumnWidth, altRowHeight, altCellSize, altFontSize, altBorder,
        altInsetX, altInsetGap, altInsetY, activeProfile, selectedTab, alternateMode, position,
        boxWidth, boxHeight, exportLimit, pollSeconds, scaleMode, scaleLimit, scaleOffset,
        labelHeight, labelPad, labelWidth, labelOffset, labelLimit, labelSpan, minCellSize,
        maxCellSize, defaultStart, defaultEnd, defaultMargin, defaultOffsetX, defaultOffsetY,
        defaultSpacing, pageSpan, pageCols, pageGap, pageOffsetX, pageOffsetY, pageOffsetZ,
        targetWidth, targetHeight, cellRows, cellOffsetX, cellOffsetY, cellSpacing, lastWidth,
        lastHeight, lastCols, lastRows, lastGap, lastOffsetX, lastOffsetY, lastOffsetZ, lastCount,
        alignIndex, chartIndex;
    private boolean showInvisibles, overwriteMode, sidebarVisible, gutterVisible, minimapVisible,
        autoLayout, layoutLocked, snapToGrid, showBounds, showLabels, showIndices, compactLayout,
        animateLayout, defaultAltEnabled, altEnabled, running, underlineEnabled, exportPending,
        trackEnabled, autoLoad, strictMode, showProgress, confirmOnClose, keepBackup, readOnlyFlag,
        autoSaveFlag, useAntialias, useFractional, showLegend2, showAxes, showGridLines,
        isWindowsPlatform, showBars, showRulers, showTicks, showMarkers, showOutline, showCursor,
        showCaret, showSelection, defaultFlag, lastFlag;
    private Font labelFont, titleFont, normalFont, smallerFont, largeFont;
    private Color warningColor, blackColor, redColor, blueColor, whiteColor;
    /**
     * Built by ConfigSettings(String, String) with this as its argument. At that point only the
     * fields assigned above it in the constructor body hold their final defaults; the rest still
     * hold their initializer values.
     */
    private LayoutController mainLayout;
    private float defaultWidthPercent, defaultHeightPercent, widthPercent, heightPercent,
        defaultAltWidthPercent, defaultAltHeightPercent, altWidthPercent, altHeightPercent,
        defaultRatio, pageRatio, maxPercent, targetPercent, lastRatio, lastPercent;
    /**
     * Also receives this before the constructor finishes, a little later than mainLayout, so it
     * sees the layout defaults assigned between the two.
     */
    private AltLayoutController altLayout;
    private char placeholderChar;
    private double scaleStep;
    /**
     * The no-argument constructor sets this to {0, 1}; ConfigSettings(String, String) sets the
     * separate dimensions array to the same values.
     */
    private int[] windowSizes;
    /**
     * The forwarding setters (setSubtitle, setScale, setColumnCount, setTabWidth and others) call
     * into this object. It must therefore be non-null before any of them runs, readFrom included,
     * and both constructors assign it before their readFrom call.
     */
    private OptionsScreen optionsScreen;

    public static int entryLimit;
    /**
     * The static initializer sets flagMaskA to flagMaskD to 0, 1, 2 and 3. getFlags describes
     * sequenceMode as one of these, and isFlagSet tests the mode against one of them as a bit
     * mask.
     */
    public static int flagMaskA;
    public static int flagMaskB;
    public static int flagMaskC;
    public static int flagMaskD;
    /**
     * Set to true by the static initializer and returned by isDebugEnabled. Being static, it is
     * the same for every instance.
     */
    private static boolean debugEnabled;

    /**
     * Filled from table entries 74, 232 and 329 once the table exists. The no-argument constructor
     * also uses the second entry as the default pendingPath and pendingName.
     */
    public static String textPrimary;
    public static String textSecondary;
    public static String textTertiary;

    public static Color accentColor;
    /**
     * Static and shared by all instances. The static initializer sets it to true, and readFrom
     * replaces it through setSharedEnabled from key 313, so the last instance read decides the
     * value for all.
     */
    private static boolean ready;

    /**
     * Static; the static initializer takes it from FontManager.fontByKind(1). setBaseFont, which
     * readFrom calls with key 128, replaces it for every instance at once.
     */
    private static Font baseFont;

    private String labelPrefix;

    private String labelSuffix;

    static {
        // Decodes the packed string table chunk by chunk, then sets the static defaults
        String[] table = new String[409];
        // Index of the next free slot in table. Each decoded chunk is stored there in the order it
        // is read.
        int count = 0;
        String packed = "";
        // Length of the packed text. The decoding loop below runs only when this is positive.
        int length = ""
                .length();
        // Length of the first chunk, held as a char. Every later chunk length is the numeric code
        // of the character that sits right after the previous chunk.
        char chunkLength = '\u0012';
        // Starts one before the text because every step runs position++ before cutting a chunk.
        // That same increment steps over the length character between two chunks.
        int position = -1;
        // Each pass of the labelled outer loop cuts one first-pass chunk. continue outer moves to
        // the next chunk with seed 68 again, and break outer ends all decoding.
        if (length > 0) outer: while (true) {
            // Seed for the first pass. decodeString combines it with its seven-step key to unmask
            // each character.
            int key = 68;
            position++;
            // Example walk: with the first chunk length 18, piece holds characters 0 to 17.
            // position then becomes 18, and the character there gives the next length, say 5.
            // After position++ the next piece is characters 19 to 23, with the following length
            // character at 24.
            String piece = packed.substring(position, position + chunkLength);
            // -1 marks the first pass, which the default branch handles; 0 marks the second pass,
            // which case 0 handles.
            int stage = -1;
            // The inner loop carries the second pass. Once the first text is used up, control
            // stays here and cuts chunks with seed 81 until the second text ends.
            while (true) {
                // The piece becomes a char array, with a one-character piece unmasked once up
                // front. The array is then XOR-decoded with the seed of the current pass and the
                // result interned.
                String decoded = decodeString(key, toCipherChars(piece));
                switch (stage) {
                    // Second-pass chunk: stored in the next slot, then the position moves past it.
                    case 0:
                        {
                            table[count++] = decoded;
                            // Steps over the chunk just read. If the new position is still inside
                            // the text, the character there is read as the next chunk's length.
                            if ((position += chunkLength) < length) {
                                chunkLength = packed.charAt(position);
                                // Leaves only the switch, so the code after it cuts the next
                                // second-pass chunk with seed 81.
                                break;
                            }
                            // The second text is used up, so decoding is finished and count holds
                            // the number of entries filled.
                            break outer;
                        }
                    // First-pass chunk: stored in the next slot, then the position moves past it.
                    default:
                        table[count++] = decoded;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            // Returns to the top of the outer loop, which resets the seed to 68
                            // and cuts the next first-pass chunk.
                            continue outer;
                        }
                        // The first text is used up. packed and length are reassigned for the
                        // second pass, the chunk length is set to 13, and position goes back to -1
                        // so that the next position++ lands on 0. The break then falls through to
                        // the seed-81 code below the switch.
                        packed = "";
                        length = "".length();
                        chunkLength = '\r';
                        position = -1;
                        break;
                }
                // From here on every chunk uses seed 81 and stage 0 until the second text ends.
                key = 81;
                position++;
                piece = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // stringTable2 is static final and assigned only here. The instance fields, constructors
        // and setters all index it, and the language runs this static block before any of them.
        stringTable2 = table;
        entryLimit = 82;
        flagMaskA = 0;
        flagMaskB = 1;
        flagMaskC = 2;
        flagMaskD = 3;
        debugEnabled = true;
        // Reads through a local alias. Entries 74, 232 and 329 become the three shared text
        // strings.
        String[] strings = ConfigSettings.stringTable2;
        textPrimary = strings[74];
        textSecondary = strings[232];
        textTertiary = strings[329];
        accentColor = Color.cyan;
        ready = true;
        defaultBackground = Color.gray;
        // Static and shared. Every instance starts with this font until setBaseFont replaces it.
        baseFont = FontManager.fontByKind(1);
        // Shared starting value of the last directory; setLastDirectory and readFrom replace it
        // for all instances.
        lastDirectory = "";
    }
    private boolean metricUnits;
    /**
     * Declared final, so each constructor must assign it exactly once: ConfigSettings(String,
     * String) uses entry 152 and the no-argument constructor uses entry 35.
     */
    private final String rulerTitle;
    private String rulerText;
    private boolean cropEnabled;
    private boolean cropFlag;
    private String cropLabel;
    private boolean gridEnabled;
    private String gridName;
    private boolean gridFlag;
    private String fileHint;
    private boolean fileFlag;
    private String fileLabel;
    private int cellWidth;
    private String cellLabel;
    private boolean cellFlag;
    private String cellTitle;
    private float cellScale;
    private String cellName;
    private boolean cellVisible;
    private String lineName;
    private boolean lineFlag;
    private int lineWidth;
    private String lineText;
    private String lineHint;
    private int historyLimit;
    private String bannerText;
    private boolean bannerVisible;
    private String prefixText;
    private String suffixText;
    private String marginTitle;
    private boolean marginVisible;
    private String marginLabel;
    private float marginRatio;
    private String marginNote;
    private boolean marginFlag;
    private String sepTitle;
    private float sepRatio;
    private String sepLabel;
    private int sepWidth;
    private String sepText;
    private boolean sepFlag;
    private String sepName;
    private int sepCount;
    private String sepHint;
    private int sepDepth;
    private String pathTitle;
    private int pathCount;
    private String pathLabel;
    private boolean pathFlag;
    private String pathText;
    private float pathScale;
    private String pathHint;
    private int pathWidth;
    private String pathEnabledName;
    private boolean pathEnabled;
    private String pathTag;
    private int pathLevel;
    private String pathCode;
    private int pathDepth;
    private String pathName;
    private int pathLimit;
    private String pathKey;
    private int pathMax;
    private String pathHeading;
    private boolean pathActive;
    private String pathExt;
    private int pathSize;
    private String pathPrefix;
    private int pathOffset;
    private String pathSuffix;
    private int pathCap;
    private String pathCaption;
    private int pathPad;
    private String pathFooter;
    private boolean pathShown;
    private String pathIcon;
    private int pathRows;
    private String pathKind;
    private int pathColumns;
    private String pathFormat;
    private boolean pathDirty;
    private String sessionTitle;
    private String sessionHint;
    private String sessionNote;
    private String sessionValue;
    private String sessionPath;
    private String sessionKind;
    private String sessionCode;
    private String sessionIcon;
    private String sessionText;
    private String sessionType;
    private String sessionFooter;
    private String sessionPrefix;
    private String sessionSuffix;
    /**
     * Static. ConfigSettings(String, String) copies it into maxDepth, and readFrom later replaces
     * that copy with the value under key 161.
     */
    public static int defaultMaxDepth;
    private String searchLabel;
    private String searchHint;
    private String searchTitle;
    private String searchStyle;
    private String searchFooter;
    private String searchPrefix;
    private String searchSuffix;
    private boolean searchFlag;
    private int searchWidth;
    private int searchHeight;
    private Color accentLight;
    private Color accentWhite;
    private int accentLevel;
    private Color accentPrimary;
    private int iconWidth;
    /**
     * Static. ConfigSettings(String, String) uses it as the starting text of both header and
     * footer before readFrom reads the header.
     */
    public static String defaultHeader;
    private String helpHint;
    private String helpNote;
    private String helpValue;
    private String helpPath;
    private String helpKind;


    /**
     * Creates settings kept in the file named key inside the directory folder. DataLink takes the
     * file name first and the directory second, as loadFrom's call with file.getName() and
     * file.getParent() shows. The body sets the defaults, builds the option objects, creates the
     * store and reads it last.
     */
    public ConfigSettings(String folder, String key) {
        // The field initializers and the instance initializer have already run at this point. The
        // assignments below replace their values, and where the two differ, the constructor's
        // value is the one that stays.
        userFolder = stringTable2[271];
        appFolder = stringTable2[170];
        showTips = false;
        themeName = stringTable2[339];
        hasChanges = true;
        defaultFooter = " ";
        italic = false;
        sorted = false;
        faceUp = true;
        rotated = true;
        allowAnimation = true;
        collate = false;
        showRuler = false;
        pageSizeName = stringTable2[113];
        metricUnits = false;
        unitName = stringTable2[398];
        recentFileCount = 1;
        dateFormat = stringTable2[375];
        autoComplete = false;
        timeFormat = stringTable2[281];
        headerFormat = stringTable2[258];
        footerFormat = stringTable2[20];
        dpiX = 7;
        dpiY = 7;
        showWhitespace = false;
        fontStyle = stringTable2[331];
        italicEnabled = true;
        colorName = stringTable2[230];
        autoSaveEnabled = false;
        profileName = stringTable2[172];
        profileIndex = 10;
        paperSource = stringTable2[355];
        paperSourceIndex = 5;
        mediaType = stringTable2[304];
        duplexEnabled = true;
        mediaName = stringTable2[264];
        showDateFlag = true;
        outputPath = stringTable2[341];
        confirmOverwrite = false;
        encoding = stringTable2[49];
        enabled = true;
        locale = stringTable2[144];
        // These paddings differ from the field initializers (left 2, top 1, bottom 3, right 2).
        // After this constructor, top is 2, bottom is 1 and right is 3; the no-argument
        // constructor keeps the initializer values.
        leftPadding = 2;
        topPadding = 2;
        bottomPadding = 1;
        rightPadding = 3;
        sourceName = stringTable2[162];
        landscapeFlag = true;
        mirrorName = stringTable2[27];
        mirrorFlag = false;
        invertName = stringTable2[189];
        invertFlag = false;
        reverseName = stringTable2[106];
        reverseFlag = true;
        scaleName = stringTable2[154];
        scaleFlag = true;
        copyName = stringTable2[195];
        copyLimit = 0;
        printName = stringTable2[115];
        printLimit = 5;
        queueLabel = stringTable2[387];
        queueLimit = 20;
        flipped = false;
        nameLabel = stringTable2[295];
        titleLabel = stringTable2[100];
        subjectLabel = stringTable2[316];
        printMode = 0;
        // contrast copies the brightness just set, so both start at 25.0 before readFrom reads
        // keys 300 and 1.
        brightness = 25.0F;
        contrast = brightness;
        sizeLabel = stringTable2[393];
        densityLabel = stringTable2[399];
        rangeLabel = stringTable2[324];
        shrink = false;
        gammaLabel = stringTable2[216];
        priority = 30;
        tintLabel = stringTable2[76];
        showGuides = false;
        guideLabel = stringTable2[88];
        minLines = 10;
        weightLabel = stringTable2[350];
        maxLines = 30;
        styleLabel = stringTable2[328];
        interactive = false;
        dpiLabel = stringTable2[280];
        // setSeparator stores the char as its code, so '-' goes into the store as 45. readFrom
        // reads key 280 with this as the default and casts it back to char.
        separator = '-';
        landscape = false;
        quality = 2;
        // Stored as the char code 78 by setFillChar. readFrom casts the int it reads back to char,
        // keeping only the low 16 bits.
        fillChar = 'N';
        underlined = false;
        italicFlag = false;
        // The one assignment of the final rulerTitle in this constructor.
        rulerTitle = stringTable2[152];
        rulerText = stringTable2[305];
        antialias = true;
        dithered = true;
        cropEnabled = true;
        cropFlag = false;
        cropLabel = stringTable2[103];
        gridEnabled = false;
        gridName = stringTable2[203];
        gridFlag = false;
        fileHint = stringTable2[89];
        fileFlag = false;
        fileLabel = stringTable2[161];
        cellWidth = 40;
        cellLabel = stringTable2[365];
        cellFlag = false;
        cellTitle = stringTable2[320];
        cellScale = 0.02F;
        cellName = stringTable2[298];
        cellVisible = false;
        dpi = 2;
        lineName = stringTable2[117];
        lineFlag = false;
        lineLabel = stringTable2[183];
        grayscale = false;
        lineTitle = stringTable2[370];
        lineWidth = 3;
        lineText = stringTable2[135];
        lineHint = stringTable2[257];
        historyLimit = 100;
        depth = 1;
        bannerText = stringTable2[61];
        bannerVisible = true;
        preview = true;
        prefixText = "";
        suffixText = "";
        marginTitle = stringTable2[153];
        marginVisible = true;
        marginLabel = stringTable2[8];
        marginRatio = 0.1F;
        marginNote = stringTable2[345];
        marginFlag = true;
        sepTitle = stringTable2[396];
        sepRatio = 0.1F;
        sepLabel = stringTable2[18];
        sepWidth = 25;
        sepText = stringTable2[217];
        sepFlag = false;
        sepName = stringTable2[46];
        sepCount = 3;
        sepHint = stringTable2[86];
        sepDepth = 20;
        pathTitle = stringTable2[285];
        pathCount = 25;
        pathLabel = stringTable2[391];
        pathFlag = true;
        pathText = stringTable2[60];
        pathScale = 0.1F;
        pathHint = stringTable2[275];
        pathWidth = 25;
        pathEnabledName = stringTable2[167];
        pathEnabled = false;
        pathTag = stringTable2[70];
        pathLevel = 3;
        pathCode = stringTable2[400];
        pathDepth = 20;
        pathName = stringTable2[52];
        pathLimit = 25;
        pathKey = stringTable2[215];
        pathMax = 25;
        pathHeading = stringTable2[367];
        pathActive = true;
        pathExt = stringTable2[209];
        pathSize = 100;
        pathPrefix = stringTable2[214];
        pathOffset = 100;
        pathSuffix = stringTable2[390];
        pathCap = 2000;
        pathCaption = stringTable2[354];
        pathPad = 65;
        pathFooter = stringTable2[360];
        pathShown = true;
        pathIcon = stringTable2[75];
        pathRows = 20;
        pathKind = stringTable2[347];
        pathColumns = 50;
        pathFormat = stringTable2[242];
        pathDirty = false;
        // Replaces the SearchOptions made by the field initializer. readFrom later updates this
        // object in place and hands it to applyPreset.
        preset = new SearchOptions();
        sessionName = stringTable2[293];
        sessionTitle = stringTable2[193];
        sessionHint = stringTable2[294];
        sessionNote = stringTable2[96];
        sessionKey = stringTable2[235];
        sessionValue = stringTable2[137];
        sessionPath = stringTable2[184];
        sessionKind = stringTable2[297];
        sessionCode = stringTable2[364];
        sessionIcon = stringTable2[31];
        sessionText = stringTable2[334];
        sessionLabel = stringTable2[146];
        sessionType = stringTable2[253];
        sessionFooter = stringTable2[66];
        sessionPrefix = stringTable2[407];
        sessionSuffix = stringTable2[40];
        // Only a starting value. readFrom replaces it through setMaxDepth with the value under key
        // 161.
        maxDepth = defaultMaxDepth;
        background = Color.green;
        foreground = Color.blue;
        border = Color.black;
        debugColor = Color.red;
        shadow = Color.pink;
        width = 0;
        searchLabel = stringTable2[147];
        searchHint = stringTable2[22];
        searchTitle = stringTable2[15];
        dateLabel = stringTable2[252];
        lastSavedName = stringTable2[363];
        copyLabel = stringTable2[206];
        helpText = stringTable2[313];
        encodingName = stringTable2[327];
        languageName = stringTable2[322];
        keymapName = stringTable2[356];
        templateName = stringTable2[308];
        pluginName = stringTable2[277];
        searchStyle = stringTable2[368];
        searchFooter = stringTable2[338];
        searchPrefix = stringTable2[221];
        searchSuffix = stringTable2[39];
        searchFlag = false;
        searchWidth = 19;
        searchHeight = 30;
        highlightFill = new Color(32, 255, 32);
        accentLight = new Color(128, 255, 128);
        accentWhite = new Color(255, 255, 255);
        accentLevel = 50;
        // accentPrimary shares the same Color instance as highlightFill. Color is immutable, so the
        // two can only diverge by reassignment, and reassigning highlightFill later leaves
        // accentPrimary on (32, 255, 32).
        accentPrimary = highlightFill;
        zoom = 0;
        queueName = stringTable2[224];
        sides = 1;
        marginLeft = 1;
        marginBottom = 0;
        marginRight = 2;
        headerColor = Color.green;
        footerColor = Color.red;
        title = stringTable2[21];
        outputFile = stringTable2[229];
        headerHeight = 0;
        helpLabel = stringTable2[287];
        iconWidth = 32;
        iconSize = 32;
        helpTitle = stringTable2[159];
        helpHint = stringTable2[51];
        helpNote = stringTable2[283];
        helpKey = stringTable2[91];
        helpValue = stringTable2[110];
        helpPath = stringTable2[125];
        helpKind = stringTable2[361];
        noticeKey = stringTable2[14];
        noticeTitle = stringTable2[376];
        noticeText = stringTable2[95];
        noticeLabel = stringTable2[261];
        noticeHint = stringTable2[178];
        // Both start as the same shared defaultHeader string. readFrom then replaces header
        // through setHeader, which also applies sanitizeHeader and forwards to layoutSettings.
        header = defaultHeader;
        footer = defaultHeader;
        autoIndent = true;
        indentWidth = 30;
        showStatusBar = true;
        wordWrap = false;
        showLineNumbers = true;
        showInvisibles = false;
        readOnly = false;
        overwriteMode = false;
        highlightSyntax = true;
        editorKey = stringTable2[351];
        editorTitle = stringTable2[236];
        editorLabel = stringTable2[222];
        editorHint = stringTable2[246];
        columnCount = 1;
        rowCount = 5;
        spacing = 2;
        alignment = 0;
        textFontKey = stringTable2[111];
        // These fonts become readFrom's defaults: textFont for key 111. labelFont and titleFont
        // are not read back by readFrom.
        textFont = FontManager.fontByKind(0);
        labelFontKey = stringTable2[134];
        labelFont = FontManager.fontByKind(1);
        titleFontKey = stringTable2[33];
        titleFont = FontManager.fontByKind(5);
        textColor = Color.black;
        warningColor = Color.red;
        selectionColor = Color.blue;
        highlightColor = Color.white;
        lineSpacing = 2;
        // readFrom passes this to setTabWidth, which caps at 16. With no stored key, 20 becomes
        // 16, and 16 is written back under key 243.
        tabWidth = 20;
        indentSize = 10;
        pageColumns = 80;
        pageRows = 40;
        zoomPercent = 100;
        zoomStep = 50;
        toolbarVisible = true;
        sidebarVisible = true;
        rulerVisible = true;
        gutterVisible = true;
        minimapVisible = true;
        // The default for key 143: tabs when running on Windows, spaces elsewhere, until a stored
        // value exists.
        useTabs = Platform.isWindows();
        // readFrom calls setDimension with indices 0 and 1, so the array must have at least two
        // entries before readFrom runs.
        dimensions = new int[]{0, 1};
        // Already inside setPagesPerSheet's 1 to 10 range, so readFrom keeps 10 when key 59 is
        // absent.
        pagesPerSheet = 10;
        maxPages = 100;
        // Receives this while the constructor is still running. Fields assigned after this line
        // still hold their initializer values when the controller is built.
        mainLayout = new LayoutController(this);
        defaultWidthPercent = 70.0F;
        defaultColumnWidth = 25;
        defaultRowHeight = 20;
        defaultHeightPercent = 50.0F;
        defaultCellCount = 50;
        defaultCellSize = 30;
        defaultFontSize = 12;
        defaultBorder = 1;
        defaultInsetX = -2;
        defaultInsetY = -3;
        defaultInsetGap = -2;
        defaultLayoutName = stringTable2[44];
        // Both the current layout name and its default come from table entry 44. The field
        // initializer had set layoutName to entry 152.
        layoutName = defaultLayoutName;
        cellCount = 50;
        columnWidth = 25;
        rowHeight = 20;
        widthPercent = 70.0F;
        heightPercent = 50.0F;
        cellSize = 30;
        cellFontSize = 12;
        borderSize = 1;
        insetX = -2;
        insetY = -3;
        insetGap = -2;
        autoLayout = true;
        layoutLocked = false;
        snapToGrid = false;
        showGrid = false;
        showBounds = false;
        showLabels = false;
        showIndices = false;
        compactLayout = false;
        animateLayout = true;
        // Built before the alternate layout defaults below are assigned, so at construction it
        // sees their earlier values.
        altLayout = new AltLayoutController(this);
        defaultAltWidthPercent = 80.0F;
        defaultAltHeightPercent = 90.0F;
        defaultAltColumnWidth = 30;
        defaultAltRowHeight = 20;
        defaultAltCellSize = 30;
        defaultAltFontSize = 8;
        defaultAltBorder = 1;
        defaultAltInsetX = -2;
        defaultAltInsetY = -3;
        defaultAltInsetGap = -2;
        defaultAltLayoutName = stringTable2[265];
        defaultAltEnabled = true;
        altLayoutName = defaultLayoutName;
        altWidthPercent = 80.0F;
        altColumnWidth = 30;
        altRowHeight = 20;
        altHeightPercent = 90.0F;
        altCellSize = 30;
        altFontSize = 8;
        altBorder = 1;
        altInsetX = -2;
        altInsetGap = -2;
        altInsetY = -3;
        altLayoutTitle = stringTable2[265];
        altEnabled = true;
        activeProfile = 1;
        // Each option object built from here on is updated in place by readFrom at the end of this
        // constructor, so none may be left null.
        theme = new UserSettings();
        // Twenty names taken from the table. getAliases returns this array itself until setAliases
        // replaces it.
        aliases = new String[]{stringTable2[270], stringTable2[72], stringTable2[201], stringTable2[290], stringTable2[164], stringTable2[123], stringTable2[199], stringTable2[238], stringTable2[326], stringTable2[16],
                stringTable2[99], stringTable2[372], stringTable2[169], stringTable2[254], stringTable2[188], stringTable2[82], stringTable2[47], stringTable2[225], stringTable2[17], stringTable2[42]};
        commandName = stringTable2[73];
        commandTitle = stringTable2[234];
        commandLabel = stringTable2[163];
        commandHint = stringTable2[114];
        commandKey = stringTable2[241];
        commandText = stringTable2[85];
        commandIcon = stringTable2[337];
        commandPath = stringTable2[94];
        commandNote = stringTable2[104];
        commandKind = stringTable2[213];
        commandType = stringTable2[127];
        commandValue = stringTable2[389];
        commandCode = stringTable2[165];
        commandTag = stringTable2[90];
        commandCaption = stringTable2[77];
        appearance = new EditorSettings();
        toolName = stringTable2[11];
        toolTitle = stringTable2[35];
        toolLabel = stringTable2[112];
        toolHint = stringTable2[273];
        toolKey = stringTable2[132];
        toolText = stringTable2[202];
        toolIcon = stringTable2[12];
        toolPath = stringTable2[362];
        toolNote = stringTable2[139];
        toolKind = stringTable2[208];
        toolType = stringTable2[10];
        toolValue = stringTable2[83];
        selectedTab = 0;
        layout = new Options();
        tabName = stringTable2[43];
        tabTitle = stringTable2[245];
        tabLabel = stringTable2[102];
        tabHint = stringTable2[268];
        tabKey = stringTable2[255];
        // Two alignment objects from different factory methods. readFrom later sets the first to
        // non-trailing and the second to trailing, whatever the store holds.
        primaryBorder = AlignmentOptions.create();
        secondaryBorder = AlignmentOptions.createDefault();
        shadowBorder = new ChartOptions();
        borderName = stringTable2[126];
        borderTitle = stringTable2[79];
        borderLabel = stringTable2[404];
        // Only a starting value: readFrom replaces level through setLevel(120, ...) with the value
        // under key 330, whose default is lowLimit rather than this 0.
        level = 0;
        levelName = stringTable2[38];
        running = false;
        modeName = stringTable2[211];
        modeTitle = stringTable2[330];
        // 102 on the Mac and 100 elsewhere, but readFrom replaces mode through setLevel(130, ...)
        // with the value under key 211, whose default is highLimit.
        mode = Platform.isMac() ? 102 : 100;
        alternateMode = 101;
        placeholderName = stringTable2[319];
        placeholderChar = '_';
        valueName = stringTable2[386];
        valueText = stringTable2[340];
        position = 1;
        labelName = stringTable2[296];
        titleName = stringTable2[357];
        labelText = stringTable2[133];
        titleText = "";
        boxWidth = 25;
        boxHeight = 20;
        margin = 0;
        wrapping = true;
        padding = 29;
        gap = 10;
        offsetX = 90;
        offsetY = 30;
        underlineEnabled = true;
        bold = true;
        fontSize = -1;
        scaleStep = 0.1;
        rowIndex = 0;
        // Created here because readFrom reads about fifty values straight into it.
        fontSettings = new SequenceSettings();
        optionName = stringTable2[158];
        optionTitle = stringTable2[68];
        optionLabel = stringTable2[7];
        optionHint = stringTable2[395];
        optionKey = stringTable2[166];
        optionText = stringTable2[406];
        optionIcon = stringTable2[26];
        optionPath = stringTable2[405];
        optionNote = stringTable2[207];
        optionKind = stringTable2[54];
        optionType = stringTable2[107];
        optionValue = stringTable2[198];
        optionCode = stringTable2[381];
        optionTag = stringTable2[122];
        optionCaption = stringTable2[291];
        optionHeader = stringTable2[301];
        optionFooter = stringTable2[130];
        optionPrefix = stringTable2[378];
        optionSuffix = stringTable2[239];
        optionFormat = stringTable2[176];
        optionPattern = stringTable2[259];
        optionUnit = stringTable2[323];
        optionGroup = stringTable2[168];
        optionCategory = stringTable2[194];
        optionSection = stringTable2[263];
        optionDescription = stringTable2[359];
        optionTooltip = stringTable2[182];
        optionMessage = stringTable2[174];
        optionWarning = stringTable2[219];
        optionError = stringTable2[177];
        optionStatus = stringTable2[260];
        optionSource = stringTable2[220];
        optionTarget = stringTable2[3];
        optionDefault = stringTable2[278];
        optionMinimum = stringTable2[317];
        optionMaximum = stringTable2[336];
        optionRange = stringTable2[310];
        optionStep = stringTable2[274];
        optionOrder = stringTable2[383];
        optionScope = stringTable2[92];
        optionContext = stringTable2[65];
        optionLocale = stringTable2[129];
        optionVersion = stringTable2[23];
        optionColor = stringTable2[34];
        optionStyle = stringTable2[266];
        optionSize = stringTable2[29];
        // Created before readFrom, which reads nine print values into it.
        printSettings = new LayoutSettings();
        exportName = stringTable2[78];
        exportTitle = stringTable2[93];
        exportLabel = stringTable2[302];
        exportHint = stringTable2[226];
        exportKey = stringTable2[48];
        exportText = stringTable2[87];
        exportPath = stringTable2[228];
        exportNote = stringTable2[151];
        exportKind = stringTable2[343];
        exportFormat = stringTable2[175];
        exportLimit = 16;
        exportType = stringTable2[250];
        exportPending = false;
        // The store must exist before readFrom, because every setter readFrom calls writes into
        // prefStore.
        prefStore = new DataLink(key, folder);
        // Both helpers must exist before readFrom, since setHeader, setSubtitle, setTabWidth and
        // other setters readFrom calls forward values to them.
        layoutSettings = new ConfigItems(this);
        optionsScreen = new OptionsScreen(this);
        // The source and the target are the same store here, so most keys read end up written back
        // with their current value.
        readFrom(prefStore);
    }
  /**
   * Initializers from here run after the superclass constructor and before either constructor
   * body, in the order written. ConfigSettings(String, String) then reassigns most of them; the
   * no-argument constructor keeps them.
   */
  private String userFolder = stringTable2[271];
  private String appFolder = stringTable2[170];
  private boolean enabled2 = false;
  private String themeName = stringTable2[339];
  private boolean hasChanges = true;
  private String defaultFooter = " ";
  private boolean collate = false;
  private boolean sorted = false;
  private boolean rotated = true;
  private boolean faceUp = true;
  private boolean allowAnimation = true;
  private boolean italic = false;
  private boolean showTips = false;
  private String pageSizeName = stringTable2[113];
  private boolean showRuler = false;
  private String unitName = stringTable2[398];
  private int recentFileCount = 1;
  private String dateFormat = stringTable2[375];
  private boolean autoComplete = false;
  private String timeFormat = stringTable2[281];
  private String headerFormat = stringTable2[258];
  private String footerFormat = stringTable2[20];
  private int dpiX = 7;
  private int dpiY = 7;
  private boolean showWhitespace = false;
  private String fontStyle = stringTable2[331];
  private boolean italicEnabled = true;
  private String colorName = stringTable2[230];
  private boolean autoSaveEnabled = false;
  private String profileName = stringTable2[172];
  private int profileIndex = 10;
  private String paperSource = stringTable2[355];
  private int paperSourceIndex = 5;
  private String mediaType = stringTable2[304];
  private boolean duplexEnabled = true;
  private String mediaName = stringTable2[264];
  private boolean showDateFlag = true;
  private String outputPath = stringTable2[341];
  private boolean confirmOverwrite = false;
  private String encoding = stringTable2[49];
  private boolean enabled = true;
  private String locale = stringTable2[144];
  /**
   * Starting paddings of right 2, left 2, top 1 and bottom 3. ConfigSettings(String, String)
   * replaces three of them.
   */
  private int rightPadding = 2;
  private int leftPadding = 2;
  private int topPadding = 1;
  private int bottomPadding = 3;
  private String sourceName = stringTable2[162];
  private boolean landscapeFlag = true;
  private String mirrorName = stringTable2[27];
  private boolean mirrorFlag = false;
  private String invertName = stringTable2[189];
  private boolean invertFlag = false;
  private String reverseName = stringTable2[106];
  private boolean reverseFlag = true;
  private String scaleName = stringTable2[154];
  private boolean scaleFlag = true;
  private String copyName = stringTable2[195];
  private int copyLimit = 0;
  private String printName = stringTable2[115];
  private int printLimit = 5;
  private String queueLabel = stringTable2[387];
  private int queueLimit = 20;
  private boolean flipped = false;
  private String nameLabel = stringTable2[295];
  private String titleLabel = stringTable2[100];
  private String subjectLabel = stringTable2[316];
  private int printMode = 0;
  private float brightness = 25F;
  /**
   * Reads brightness, which is initialized on the line above, so contrast also starts at 25.
   */
  private float contrast = brightness;
  private String sizeLabel = stringTable2[393];
  private String densityLabel = stringTable2[399];
  private String rangeLabel = stringTable2[324];
  private boolean shrink = false;
  private String gammaLabel = stringTable2[216];
  private int priority = 30;
  private String tintLabel = stringTable2[76];
  private boolean showGuides = false;
  private String guideLabel = stringTable2[88];
  private int minLines = 10;
  private String weightLabel = stringTable2[350];
  private int maxLines = 30;
  private String styleLabel = stringTable2[328];
  private boolean interactive = false;
  private String dpiLabel = stringTable2[280];
  private char separator = '-';
  private boolean landscape = false;
  private int quality = 2;
  private char fillChar = 'N';
  private boolean underlined = false;
  private boolean italicFlag = false;
  /**
   * Replaced with entry 44 by ConfigSettings(String, String); the no-argument constructor keeps
   * entry 152.
   */
  private String layoutName = stringTable2[152];
  private final String presetName = stringTable2[305];
  private boolean antialias = true;
  private boolean dithered = true;
  private boolean showLegend = true;
  private boolean compactView = false;
  private String fontName = stringTable2[103];
  private boolean debugMode = false;
  private final String tempPrefix = stringTable2[203];
  private boolean useCache = false;
  private final String cacheRoot = stringTable2[89];


  {
    // The result is not kept.
    int[] indices = Sequence.defaultIndices();
  }

  private boolean trackRecent = false;
  private final String recentKey = stringTable2[161];
  private int panelWidth = 40;
  private final String panelLabel = stringTable2[365];
  private boolean hideWhenIdle = false;
  private final String idleMessage = stringTable2[320];
  private float idleDelay = 0.02f;
  private final String resetLabel = stringTable2[298];
  private boolean resetEnabled = false;
  private int dpi = 2;
  private String helpKey = stringTable2[117];
  private boolean grayscale = false;
  private final String helpUrl = stringTable2[183];
  private boolean showLinks = false;
  private final String linkLabel = stringTable2[370];
  private int linkCount = 3;
  private final String linkTitle = stringTable2[135];
  private final String linkAlias = stringTable2[257];
  private int linkLimit = 100;
  private int depth = 1;
  private final String revisionKey = stringTable2[61];
  private boolean logEnabled = true;
  private boolean preview = true;
  /**
   * ConfigSettings(String, String) overwrites this with entry 293, and sessionLabel with entry
   * 146.
   */
  private String sessionName = "";
  private String sessionLabel = "";
  private String sessionKey = stringTable2[153];
  private boolean autoOpen = true;
  private final String openLabel = stringTable2[8];
  private float openRatio = 0.1f;
  private final String openTitle = stringTable2[345];
  private boolean openEnabled = true;
  private final String openPath = stringTable2[396];
  private float scrollRatio = 0.1f;
  private final String scrollLabel = stringTable2[18];
  private int scrollStep = 25;
  private final String scrollKey = stringTable2[217];
  private boolean scrollWrap = false;
  private final String scrollTitle = stringTable2[46];
  private int scrollLines = 3;
  private final String scrollFormat = stringTable2[86];
  private int scrollCount = 20;
  private final String scrollLabel2 = stringTable2[285];
  private int zoomStep = 25;
  private final String zoomLabel = stringTable2[391];
  private boolean zoomEnabled = true;
  private final String zoomKey = stringTable2[60];
  private float zoomRatio = 0.1f;
  private final String zoomTitle = stringTable2[275];
  private int zoomPercent2 = 25;
  private final String zoomFormat = stringTable2[167];
  private boolean zoomSmooth = false;
  private final String zoomPath = stringTable2[70];
  private int zoomSteps = 3;
  private final String zoomName = stringTable2[400];
  private int zoomCount = 20;
  private final String zoomLabel2 = stringTable2[52];
  private int widthStep = 25;
  private final String widthLabel = stringTable2[215];
  private int heightStep = 25;
  private final String heightLabel = stringTable2[367];
  private boolean heightEnabled = true;
  private final String heightKey = stringTable2[209];
  private int maxWidth2 = 100;
  private final String maxLabel = stringTable2[214];
  private int maxHeight2 = 100;
  private final String maxTitle = stringTable2[390];
  private int timeoutMillis = 2000;
  private final String timeoutLabel = stringTable2[354];
  private int lineCount = 65;
  private final String columnLabel = stringTable2[360];
  private boolean secondaryFlag = true;
  private final String columnKey = stringTable2[75];
  private int retryCount = 20;
  private final String columnTitle = stringTable2[347];
  private int columnMax = 50;
  private final String columnFormat = stringTable2[242];
  private boolean dirty = false;
  /**
   * The no-argument constructor does not create a SearchOptions of its own, so readFrom works on
   * this instance there.
   */
  private SearchOptions preset = new SearchOptions();
  private String exportLabel = stringTable2[293];
  private String exportKey = stringTable2[193];
  private String exportTitle = stringTable2[294];
  private String exportPath = stringTable2[96];
  private String exportName = stringTable2[235];
  private String exportFormat = stringTable2[137];
  private final String exportDir = stringTable2[184];
  private final String exportFile = stringTable2[297];
  private final String exportAlias = stringTable2[364];
  private String exportHint = stringTable2[31];
  private final String exportTip = stringTable2[334];
  private String exportNote = stringTable2[146];
  private final String exportOwner = stringTable2[253];
  private final String exportGroup = stringTable2[66];
  private String exportKind = stringTable2[407];
  private final String exportRole = stringTable2[40];
  /**
   * flagMaskA is static and already set to 0 by the static initializer. This is only the default
   * until readFrom reads key 161.
   */
  private int maxDepth = flagMaskA;
  private Color background = Color.green;
  private Color foreground = Color.blue;
  private Color border = Color.black;
  private Color debugColor = Color.red;
  private Color shadow = Color.pink;
  private int width = 0;
  private String lineLabel = stringTable2[147];
  private String lineTitle = stringTable2[22];
  private final String lineKey = stringTable2[15];
  private String dateLabel = stringTable2[252];
  private String lastSavedName = stringTable2[363];
  private String copyLabel = stringTable2[206];
  private String helpText = stringTable2[313];
  private String encodingName = stringTable2[327];
  private String languageName = stringTable2[322];
  private String keymapName = stringTable2[356];
  private String templateName = stringTable2[308];
  private String pluginName = stringTable2[277];
  private final String themeLabel = stringTable2[368];
  private final String iconName = stringTable2[338];
  private final String iconKey = stringTable2[221];
  private final String iconTitle = stringTable2[39];
  private boolean iconVisible = false;
  private int iconSize = 19;
  private int iconHeight = 30;
  /**
   * The ints are the RGB parts (32, 255, 32); ConfigSettings(String, String) replaces it with a
   * new Color of the same value.
   */
  private Color highlightFill = new Color(0x20, 0xff, 0x20);
  private Color highlightLight = new Color(0x80, 0xff, 0x80);
  private Color highlightText = new Color(0xff, 0xff, 0xff);
  private int highlightAlpha = 50;
  /**
   * Refers to the same Color object as highlightFill. Reassigning highlightFill later does not
   * change selectedColor.
   */
  private Color selectedColor = highlightFill;
  private int marginBottom = 0;
  private String queueName = stringTable2[224];
  private int sides = 1;
  private int marginLeft = 1;
  private int headerHeight = 0;
  private int marginRight = 2;
  private Color headerColor = Color.green;
  private Color footerColor = Color.red;
  private String title = stringTable2[21];
  private String outputFile = stringTable2[229];
  private int zoom = 0;
  private final String caretLabel = stringTable2[287];
  /**
   * Declared final with 32 at initialization, so no constructor or setter can change it.
   */
  private final int caretWidth = 32;
  private int caretHeight = 32;
  private final String listTitle = stringTable2[159];
  private final String listKey = stringTable2[51];
  private final String listLabel = stringTable2[283];
  private final String listPath = stringTable2[91];
  private final String listName = stringTable2[110];
  private final String listFormat = stringTable2[125];
  private final String listDir = stringTable2[361];

  /**
   * Creates settings from the file loadSettingsTable selects, after giving the fields their
   * defaults. Every exception is passed on through unwrap or rethrow$.
   */
  public ConfigSettings() {
    // A Throwable that escapes the body goes to rethrow$. It rethrows an Error as it is, returns a
    // RuntimeException unchanged, and wraps a checked exception in a new RuntimeException.
    try {
      versionText = stringTable2[14];
      buildText = stringTable2[376];
      copyrightText = stringTable2[95];
      // Declared outside the inner try so it can be used after it. The catch always throws, so the
      // compiler accepts the value as assigned when control reaches level = initialLevel.
      int initialLevel;
      try {
        vendorText = stringTable2[261];
        homeText = stringTable2[178];
        // Path and name both start as the shared textSecondary string.
        pendingPath = textSecondary;
        pendingName = textSecondary;
        trackEnabled = true;
        pollSeconds = 30;
        autoLoad = true;
        strictMode = false;
        showProgress = true;
        confirmOnClose = false;
        keepBackup = false;
        readOnlyFlag = false;
        autoSaveFlag = true;
        headerTitle = stringTable2[351];
        footerTitle = stringTable2[236];
        sidebarTitle = stringTable2[222];
        statusTitle = stringTable2[246];
        scaleMode = 1;
        scaleLimit = 5;
        // scaleStep is a double; this constructor sets it to 2.0, while ConfigSettings(String,
        // String) sets it to 0.1.
        scaleStep = 2;
        scaleOffset = 0;
        popupTitle = stringTable2[111];
        normalFont = seq.utilities.FontManager.fontByKind(0);
        smallFontLabel = stringTable2[134];
        smallerFont = seq.utilities.FontManager.fontByKind(1);
        largeFontLabel = stringTable2[33];
        largeFont = seq.utilities.FontManager.fontByKind(5);
        blackColor = Color.black;
        redColor = Color.red;
        blueColor = Color.blue;
        whiteColor = Color.white;
        lineGap = 2;
        labelHeight = 20;
        labelPad = 10;
        labelWidth = 80;
        labelOffset = 40;
        labelLimit = 100;
        labelSpan = 50;
        useAntialias = true;
        useFractional = true;
        showLegend2 = true;
        showAxes = true;
        showGridLines = true;
        isWindowsPlatform = seq.utilities.Platform.isWindows();
        windowSizes = new int[]{0, 1};
        minCellSize = 10;
        maxCellSize = 100;
        // Built while prefStore is still null, since prefStore has no initializer and this
        // constructor assigns it only further down. Both helpers are created again before
        // readFrom.
        layoutSettings = new ConfigItems(this);
        defaultRatio = 70f;
        defaultStart = 25;
        defaultEnd = 20;
        defaultScale = 50f;
        defaultMargin = 50;
        // defaultWidth and defaultHeight are public static, so these assignments change the values
        // shared by every instance each time this constructor runs.
        defaultWidth = 30;
        defaultHeight = 12;
        defaultRows = 1;
        defaultOffsetX = -2;
        defaultOffsetY = -3;
        defaultSpacing = -2;
        defaultTitle2 = stringTable2[44];
        currentTitle = defaultTitle2;
        pageStep = 50;
        pageWidth = 25;
        pageSpan = 20;
        pageScale = 70f;
        pageRatio = 50f;
        pageCols = 30;
        pageRows = 12;
        pageGap = 1;
        pageOffsetX = -2;
        pageOffsetY = -3;
        pageOffsetZ = -2;
        showBars = true;
        showRulers = false;
        showLabels = false;
        showTicks = false;
        showMarkers = false;
        showOutline = false;
        showCursor = false;
        showCaret = false;
        showSelection = true;
        // Replaced twice later in this constructor, before and after readFrom.
        optionsScreen = new OptionsScreen(this);
        maxPercent = 80f;
        targetPercent = 90f;
        targetWidth = 30;
        targetHeight = 20;
        // The default for key 50 when readFrom runs. ConfigSettings(String, String) uses 40
        // instead.
        cellWidth = 30;
        // The default for key 141. ConfigSettings(String, String) does not assign cellHeight, so
        // its default there is 0.
        cellHeight = 8;
        cellRows = 1;
        cellOffsetX = -2;
        cellOffsetY = -3;
        cellSpacing = -2;
        defaultLabel = stringTable2[265];
        defaultFlag = true;
        lastTitle = defaultTitle2;
        lastRatio = 80f;
        lastWidth = 30;
        lastHeight = 20;
        lastPercent = 90f;
        lastCols = 30;
        lastRows = 8;
        lastGap = 1;
        lastOffsetX = -2;
        lastOffsetY = -2;
        lastOffsetZ = -3;
        lastLabel = stringTable2[265];
        lastFlag = true;
        lastCount = 1;
        // Created here because readFrom updates the theme in place. The same holds for appearance,
        // layout, the two borders, fontSettings and printSettings below.
        theme = new UserSettings();
        aliases = new String[]{stringTable2[270], stringTable2[72], stringTable2[201], stringTable2[290],
            stringTable2[164], stringTable2[123], stringTable2[199], stringTable2[238], stringTable2[326],
            stringTable2[16], stringTable2[99], stringTable2[372], stringTable2[169], stringTable2[254],
            stringTable2[188], stringTable2[82], stringTable2[47], stringTable2[225], stringTable2[17],
            stringTable2[42]};
        tabLabel = stringTable2[73];
        tabTitle = stringTable2[234];
        tabKey = stringTable2[163];
        tabPath = stringTable2[114];
        tabFormat = stringTable2[241];
        tabName = stringTable2[85];
        tabIcon = stringTable2[337];
        tabHint = stringTable2[94];
        tabTip = stringTable2[104];
        tabNote = stringTable2[213];
        tabDir = stringTable2[127];
        tabFile = stringTable2[389];
        tabAlias = stringTable2[165];
        tabPrefix = stringTable2[90];
        tabSuffix = stringTable2[77];
        appearance = new EditorSettings();
        rulerLabel = stringTable2[11];
        // The one assignment of the final rulerTitle in this constructor.
        rulerTitle = stringTable2[35];
        gridLabel = stringTable2[112];
        gridTitle = stringTable2[273];
        fontLabel = stringTable2[132];
        fontTitle = stringTable2[202];
        colorLabel = stringTable2[12];
        colorTitle = stringTable2[362];
        sizeKey = stringTable2[139];
        weightKey = stringTable2[208];
        styleKey = stringTable2[10];
        alignKey = stringTable2[83];
        alignIndex = 0;
        layout = new Options();
        modeLabel = stringTable2[43];
        modeTitle = stringTable2[245];
        modeKey = stringTable2[102];
        modeName = stringTable2[268];
        modeFile = stringTable2[255];
        primaryBorder = AlignmentOptions.create();
        secondaryBorder = AlignmentOptions.createDefault();
        shadowBorder = new ChartOptions();
        chartLabel = stringTable2[126];
        chartTitle = stringTable2[79];
        chartKey = stringTable2[404];
        chartIndex = 0;
        chartPath = stringTable2[38];
        running = false;
        chartName = stringTable2[211];
        chartDir = stringTable2[330];
        // 102 on the Mac and 100 elsewhere. It goes into level below, the reverse of
        // ConfigSettings(String, String), which puts this value in mode.
        initialLevel = seq.utilities.Platform.isMac() ? 102 : 100;
      } catch (RuntimeException e) {
        throw unwrap(e);
      }
      // Only starting values: readFrom sets mode from key 211 and level from key 330 through
      // setLevel, with highLimit and lowLimit as defaults.
      level = initialLevel;
      mode = 101;
      sourceTitle = stringTable2[319];
      // readFrom reads key 319 as a one-character string and uses this char as the default text.
      separator2 = '_';
      cacheLabel = stringTable2[386];
      // getValueChars calls toCharArray on valueText, so it must be non-null.
      valueText = stringTable2[340];
      position2 = 1;
      cacheTitle = stringTable2[296];
      cachePath = stringTable2[357];
      cacheName = stringTable2[133];
      cacheDir = "";
      width2 = 25;
      height = 20;
      margin = 0;
      wrapping = true;
      padding2 = 29;
      gap = 10;
      offsetX = 90;
      offsetY = 30;
      underlined2 = true;
      bold = true;
      fontSize = -1;
      scale2 = 0.1;
      rowIndex = 0;
      fontSettings = new SequenceSettings();
      themeKey = stringTable2[158];
      themeTitle = stringTable2[68];
      themeLabel2 = stringTable2[7];
      themeDir = stringTable2[395];
      themeFile = stringTable2[166];
      themePath = stringTable2[406];
      themeName2 = stringTable2[26];
      themeKey2 = stringTable2[405];
      themeIcon = stringTable2[207];
      themeAlias = stringTable2[54];
      themeHint = stringTable2[107];
      endLabel = stringTable2[198];
      labelPrefix = stringTable2[381];
      labelSuffix = stringTable2[122];
      labelKey = stringTable2[291];
      labelDir = stringTable2[301];
      labelFile = stringTable2[130];
      labelName = stringTable2[378];
      labelIcon = stringTable2[239];
      labelHint = stringTable2[176];
      labelTip = stringTable2[259];
      labelNote = stringTable2[323];
      labelAlias = stringTable2[168];
      labelOwner = stringTable2[194];
      labelGroup = stringTable2[263];
      labelType = stringTable2[359];
      labelRole = stringTable2[182];
      labelSource = stringTable2[174];
      labelTarget = stringTable2[219];
      labelKind = stringTable2[177];
      labelScope = stringTable2[260];
      labelFormat = stringTable2[220];
      labelRaw = stringTable2[3];
      labelText2 = stringTable2[278];
      labelSub = stringTable2[317];
      labelSuffix2 = stringTable2[336];
      labelPrefix2 = stringTable2[310];
      labelFooter = stringTable2[274];
      labelHeader = stringTable2[383];
      labelSide = stringTable2[92];
      labelLeft = stringTable2[65];
      labelRight = stringTable2[129];
      labelTop = stringTable2[23];
      labelBottom = stringTable2[34];
      labelMiddle = stringTable2[266];
      labelCenter = stringTable2[29];
      printSettings = new LayoutSettings();
      printKey2 = stringTable2[78];
      printDir2 = stringTable2[93];
      printFile2 = stringTable2[302];
      printName3 = stringTable2[226];
      printPath2 = stringTable2[48];
      printLabel2 = stringTable2[87];
      printHint = stringTable2[228];
      printTip = stringTable2[151];
      printNote = stringTable2[343];
      printAlias = stringTable2[175];
      // tabIndex gets a starting value here; readFrom does not read it back.
      tabIndex = 16;
      printFormat2 = stringTable2[250];
      focusable = false;
      // loadSettingsTable runs outside the inner try. A RuntimeException it throws skips unwrap
      // and goes straight to the outer catch, which hands it to rethrow$.
      // as in ConfigSettings(String, String): readFrom reads these as defaults
      dimensions = new int[]{0, 1};
      highlightColor = Color.white;
      titleText = "";
      // the bases a sequence view shows per row, as the sibling constructor's page columns
      blockSize = 80;
      // Must run before defaultSettingsTable. If the per-user file is missing or unreadable,
      // loadSettingsTable clears the per-user choice, and defaultSettingsTable then picks the
      // primary file as well.
      DataLink dataLink = loadSettingsTable();
      try {
        // A second DataLink for the same file. readFrom reads from dataLink, while every setter it
        // calls writes into this one.
        prefStore = defaultSettingsTable();
        // Rebuilt now that prefStore exists, because setHeader, setSubtitle and the other
        // forwarding setters that readFrom calls need them.
        layoutSettings = new ConfigItems(this);
        optionsScreen = new OptionsScreen(this);
        // Source and target differ here, so reading also copies each setting into prefStore.
        readFrom(dataLink);
        // Replaces the helpers used during readFrom with fresh ones built after every setting is
        // loaded.
        layoutSettings = new ConfigItems(this);
        optionsScreen = new OptionsScreen(this);
        // When MenuAction reports no actions, Sequence receives a new two-element array of zeros.
        if (seq.MenuAction.getActions() == null) {
          Sequence.setIndices(new int[2]);
        }
      } catch (RuntimeException e) {
        // unwrap returns e itself, so the same RuntimeException leaves the inner try. The outer
        // catch then passes it through rethrow$ unchanged.
        throw unwrap(e);
      }
    } catch (Throwable undeclared) {
      // rethrow$ throws an Error itself. For any other Throwable it returns the exception to
      // throw, so the constructor always ends by throwing.
      throw rethrow$(undeclared);
    }
  }
  /**
   * Starts true and is the default for key 227 when readFrom calls setSaveOnExit.
   */
  private boolean saveOnExit = true;
  private boolean debugLog = false;
  private int backgroundLightness;
  private int cornerRadius;
  private boolean showDate2;
  private boolean showTime2;
  private boolean snapToGuides;
  private boolean flippedFlag;
  private float dpi2;
  private boolean xthru;
  private boolean autoAdvance;
  /**
   * Public static, shared by all instances. readFrom sets it through the inherited readLong rather
   * than from the store argument.
   */
  public static int counter;
  private boolean bordered;
  private String pcmSoundFont;
  private String pcmMaestroDirectory;
  private boolean useTempDirectory;
  private boolean highQuality;
  private float pcmSampleRate;
  private int pcmBitRate;
  private boolean stereo;
  private int pcmSampleSize;
  private int channelCount;
  private int flatTolerance;
  private boolean autoAdjustTempo;
  private float tempoFactor;
  private int tempo;
  private boolean loop;
  private int loopStart;
  private int loopEnd;
  private int loopCount;
  private int transpose;
  private boolean metronome;
  private int beatsPerBar;
  private int beatUnit;
  private int countIn;
  private int volume;
  private boolean muted;
  private int balance;
  private int velocity;
  private boolean autoPlay;
  private int backgroundShade;
  private int outlineWidth;
  private boolean shaded;
  private int shadowOffset;
  private int shadowBlur;
  private Color markerColor;
  private Color cursorColor;
  private Color fillColor;
  private int rows;
  private int columns;
  private int cellHeight;
  private String arpeggios;
  private int leftMargin;
  String headerText;
  private String footerText;
  private boolean showPageNumbers;
  private boolean showBorder;
  private boolean showGrid;
  private boolean showTitle;
  private boolean showCaption;
  private int rightMargin;
  private int topMargin;
  private int bottomMargin;
  private int gutter;
  private Font textFont;
  private Font font;
  private Font smallFont;
  private Color backColor;
  private int tabWidth;
  private int marginLeft2;
  private int marginRight2;
  private int marginBottom2;
  private int zoomLevel2;
  private boolean wordWrap2;
  private boolean autoIndent;
  private boolean showStatusBar;
  private boolean showLineNumbers;
  private boolean highlightSyntax;
  private boolean useTabs;
  /**
   * Holds the two entries setDimension persists. ConfigSettings(String, String) creates it as {0,
   * 1}; an index past its end throws ArrayIndexOutOfBoundsException.
   */
  private int[] dimensions;
  private int horizontalScale;
  private String header;
  private int tileCount;
  private int tileSize;
  private int squares;
  private float gnuplot;
  private float tessellation;
  private int u;
  private int pdfFont;
  private int centroid;
  private int maxBytes;
  private int left;
  private int crop;
  private boolean behindInLoops;
  private boolean matrix;
  private boolean packed;
  private boolean formatted;
  private boolean usePatterns;
  private boolean vectorMode;
  private boolean smoothing;
  private String patternName;
  private boolean autoScale;
  private String sampleFormat;
  private float gain;
  private int sampleBits;
  private int frameSize;
  private float pan;
  private int bufferSize;
  private int latency;
  private int inputDevice;
  private int outputDevice;
  private int inputChannel;
  private int outputChannel;
  private String deviceName;
  private boolean exclusive;
  private String[] recentFiles;
  private int shapeMode;
  private int stepCount;
  private boolean snapping;
  private int lowLimit;
  private int highLimit;
  private String identifier;
  private char markerChar;
  private int sizeIndex;
  private String sizeName;
  private int originX;
  private int originY;
  private int extent;
  private boolean relative;
  private int rangeStart;
  private int rangeEnd;
  private int stepSize;
  private int repeatCount;
  private boolean flatten;
  private boolean forceSquareSize;
  private int sliderWidth;
  private double canvasZoom;
  private int sliderHeight;
  private SequenceSettings sequenceSettings;
  private ExportOptions exportOptions;
  private int threshold;
  private boolean preferWiderTiles;


  
  // Reads every setting from the store, using the current value as the default.
  protected void readFrom(DataLink store) 
  {
    // Keys are read by index from stringTable2, so every index here must stay below 409. Values
    // come from store, but each setter writes into prefStore. In ConfigSettings(String, String)
    // these are one object; in the no-argument constructor they are two, so reading also copies.
    String[] keys = ConfigSettings.stringTable2;
    // Pattern for the whole method: the stored value, or the field's current value when the key is
    // absent, goes through the setter. The setter sets the field and writes the value back, so
    // after one run most keys read here are present in prefStore.
    setCopies(store.getInt(keys[358], copies));
    setJobName(store.get(keys[349], jobName));
    setHorizontalScale(store.getInt(keys[19], horizontalScale));
    setSaveOnExit(store.get(keys[227], saveOnExit));
    setDebugLog(store.get(keys[271], debugLog));
    setEnabled3(store.get(keys[170], enabled2));
    // setVisible stores into hasChanges, which hasChanges() returns; key 339 holds it.
    setVisible(store.get(keys[339], hasChanges));
    setLabel(store.get(keys[247], defaultFooter));
    setCollate(store.get(keys[37], collate));
    setSorted(store.get(keys[53], sorted));
    setRotated(store.get(keys[108], rotated));
    setFaceUp(store.get(keys[210], faceUp));
    setAllowAnimation(store.get(keys[352], allowAnimation));
    setItalic(store.get(keys[267], italic));
    setShowTips(store.get(keys[113], showTips));
    setShowRuler(store.get(keys[398], showRuler));
    setAutoComplete(store.get(keys[281], autoComplete));
    setRecentFileCount(store.getInt(keys[375], recentFileCount));
    setDpiY(store.getInt(keys[20], dpiY));
    setDpiX(store.getInt(keys[258], dpiX));
    setShowWhitespace(store.get(keys[331], showWhitespace));
    setItalicEnabled(store.get(keys[230], italicEnabled));
    setAutoSaveEnabled(store.get(keys[172], autoSaveEnabled));
    setProfileIndex(store.getInt(keys[355], profileIndex));
    setPaperSourceIndex(store.getInt(keys[304], paperSourceIndex));
    setDuplexEnabled(store.get(keys[264], duplexEnabled));
    setShowDateFlag(store.get(keys[341], showDateFlag));
    setEnabled(store.get(keys[144], enabled));
    setPageCount(store.getInt(keys[200], pageCount));
    setCellWidth(store.getInt(keys[50], cellWidth));
    setRows(store.getInt(keys[56], rows));
    setColumns(store.getInt(keys[303], columns));
    setCellHeight(store.getInt(keys[141], cellHeight));
    setLineWidth(store.getInt(keys[156], lineWidth));
    setTitle(store.get(keys[256], title));
    setSubtitle(store.get(keys[369], subtitle));
    setHeaderColor(store.get(keys[284], headerColor));
    setFooterColor(store.get(keys[325], footerColor));
    // setBaseFont replaces the static baseFont. Reading one instance's store therefore changes the
    // font that getBaseFont returns for every instance.
    setBaseFont(store.get(keys[128], baseFont));
    setTextFont(store.get(keys[111], textFont));
    setFont(store.get(keys[134], font));
    setSmallFont(store.get(keys[33], smallFont));
    setTextColor(store.get(keys[366], textColor));
    setBackColor(store.get(keys[149], backColor));
    setSelectionColor(store.get(keys[71], selectionColor));
    setHighlightColor(store.get(keys[57], highlightColor));
    // setLastDirectory writes the static lastDirectory, so the last instance read decides the
    // directory for all.
    setLastDirectory(store.get(keys[312], lastDirectory));
    setLineSpacing(store.getInt(keys[186], lineSpacing));
    // setTabWidth caps at 16. With no stored key, ConfigSettings(String, String) passes its
    // default of 20, which becomes 16 and is written back as 16.
    setTabWidth(store.getInt(keys[243], tabWidth));
    setMarginLeft2(store.getInt(keys[28], marginLeft2));
    setMarginTop(store.getInt(keys[120], marginTop));
    setMarginRight2(store.getInt(keys[318], marginRight2));
    setMarginBottom2(store.getInt(keys[289], marginBottom2));
    setWordWrap2(store.get(keys[385], wordWrap2));
    setZoomLevel2(store.getInt(keys[187], zoomLevel2));
    setAutoIndent(store.get(keys[140], autoIndent));
    setShowStatusBar(store.get(keys[13], showStatusBar));
    setShowLineNumbers(store.get(keys[180], showLineNumbers));
    setHighlightSyntax(store.get(keys[131], highlightSyntax));
    setUseTabs(store.get(keys[143], useTabs));
    setArpeggios(store.get(keys[101], arpeggios));
    // setDimension indexes dimensions directly, so both constructors must have created the array
    // with at least two entries.
    setDimension(0, store.getInt(keys[145], dimensions[0]));
    setDimension(1, store.getInt(keys[335], dimensions[1]));
    // setPagesPerSheet clamps to 1 to 10. The no-argument constructor leaves pagesPerSheet at 0,
    // so with no stored value the setting comes back as 1.
    setPagesPerSheet(store.getInt(keys[59], pagesPerSheet));
    setHeader(store.get(keys[286], header));
    setGnuplot(store.get(keys[321], gnuplot));
    setTileSize(store.getInt(keys[142], tileSize));
    setSquares(store.getInt(keys[380], squares));
    setTileCount(store.getInt(keys[248], tileCount));
    setTessellation(store.get(keys[173], tessellation));
    setU(store.getInt(keys[353], u));
    setPdfFont(store.getInt(keys[63], pdfFont));
    setCentroid(store.getInt(keys[191], centroid));
    setMaxBytes(store.getInt(keys[403], maxBytes));
    setCrop(store.getInt(keys[401], crop));
    setLeft(store.getInt(keys[344], left));
    setBehindInLoops(store.get(keys[346], behindInLoops));
    setMatrix(store.get(keys[171], matrix));
    setPacked(store.get(keys[342], packed));
    setAutoOpen(store.get(keys[55], autoOpen));
    setFormatted(store.get(keys[179], formatted));
    setUsePatterns(store.get(keys[2], usePatterns));
    setVectorMode(store.get(keys[116], vectorMode));
    setSmoothing(store.get(keys[148], smoothing));
    setPatternName(store.get(keys[373], patternName));
    setAutoScale(store.get(keys[384], autoScale));
    
    // The cast selects the String[] overload of get, so an absent key returns null and the setter
    // stores null.
    setRecentPatterns(store.get(keys[0], (String[]) null));
    setRecentTemplates(store.get(keys[64], (String[]) null));
    setRecentFolders(store.get(keys[58], (String[]) null));
    
    setSampleFormat(store.get(keys[371], sampleFormat));
    setGain(store.get(keys[348], gain));
    setSampleBits(store.getInt(keys[32], sampleBits));
    setFrameSize(store.getInt(keys[299], frameSize));
    setPan(store.get(keys[6], pan));
    setBufferSize(store.getInt(keys[4], bufferSize));
    setLatency(store.getInt(keys[272], latency));
    setInputDevice(store.getInt(keys[231], inputDevice));
    setOutputDevice(store.getInt(keys[251], outputDevice));
    setInputChannel(store.getInt(keys[218], inputChannel));
    setOutputChannel(store.getInt(keys[197], outputChannel));
    setDeviceName(store.get(keys[67], deviceName));
    setExclusive(store.get(keys[382], exclusive));
    
    setBackgroundLightness(store.getInt(keys[136], backgroundLightness));
    setAccentLevel(store.getInt(keys[205], accentLevel));
    setBorderWidth(store.getInt(keys[402], borderWidth));
    setCornerRadius(store.getInt(keys[244], cornerRadius));
    
    // These five settings use fixed defaults instead of a field value: true, false, false, true
    // and true.
    setConfirmExit(store.get(keys[162], true));
    setSmoothScroll(store.get(keys[27], false));
    setStrictMode(store.get(keys[189], false));
    setShowSplash(store.get(keys[106], true));
    setRememberLayout(store.get(keys[154], true));
    
    // Fixed defaults 0, 5 and 20 when the keys are absent, whatever the fields held before.
    setStartIndex(store.getInt(keys[195], 0));
    setMinCount(store.getInt(keys[115], 5));
    setMaxCount(store.getInt(keys[387], 20));
    
    setFlipped(store.get(keys[295], flipped));
    // Placed after setFlipped and before the brightness group. It reads the print mode and the
    // saved mode from store, and can delete two older keys from both stores.
    loadSettings(store);
    
    setBrightness(store.get(keys[300], brightness));
    setContrast(store.get(keys[1], contrast));
    setShrink(store.get(keys[324], shrink));
    setPriority(store.getInt(keys[216], priority));
    setMinLines(store.getInt(keys[88], minLines));
    setMaxLines(store.getInt(keys[350], maxLines));
    setShowGuides(store.get(keys[76], showGuides));
    setInteractive(store.get(keys[328], interactive));
    // The separator is stored as an int char code and cast back. A stored value above 65535 keeps
    // only its low 16 bits.
    setSeparator((char) store.getInt(keys[280], separator));
    setLandscape(store.get(keys[288], landscape));
    setQuality(store.getInt(keys[185], quality));
    // Same int-to-char round trip as the separator, with 'N' (78) as the starting default.
    setFillChar((char) store.getInt(keys[314], fillChar));
    setUnderlined(store.get(keys[157], underlined));
    setItalicFlag(store.get(keys[155], italicFlag));
    setDpi(store.getInt(keys[152], dpi));
    setGrayscale(store.get(keys[117], grayscale));
    setAntialias(store.get(keys[305], antialias));
    setDithered(store.get(keys[109], dithered));
    setShowDate2(store.get(keys[84], showDate2));
    setShowTime2(store.get(keys[190], showTime2));
    setSnapToGuides(store.get(keys[103], snapToGuides));
    setFlippedFlag(store.get(keys[203], flippedFlag));
    setDirty(store.get(keys[89], dirty));
    setMaxDepth(store.getInt(keys[161], maxDepth));
    setPreview(store.get(keys[365], preview));
    
    // The result is kept as savedFlags; if it is null, Token.reset runs at the end of the method.
    int[] flags = Sequence.getFlags();
    
    setDpi2(store.get(keys[320], dpi2));
    setXthru(store.get(keys[298], xthru));
    setAutoAdvance(store.get(keys[183], autoAdvance));
    setCodeLimit(store.getInt(keys[370], codeLimit));
    // Uses the fixed default 11 rather than the defaultSize field.
    setDefaultSize(store.getInt(keys[257], 11));
    // Read through the inherited readLong, not from store, and narrowed to int. A stored value
    // above Integer.MAX_VALUE wraps around.
    counter = (int) readLong(keys[311], (long) counter);
    setWidth(store.getInt(keys[135], width));
    setBordered(store.get(keys[61], bordered));
    setCanvasZoom(store.get(keys[374], canvasZoom));
    setPcmSoundFont(store.get(keys[204], pcmSoundFont));
    setPcmMaestroDirectory(store.get(keys[332], pcmMaestroDirectory));
    setUseTempDirectory(store.get(keys[153], useTempDirectory));
    setZoom(store.get(keys[8], zoom));
    int[] savedFlags = flags;

    // wrap returns its argument unchanged, so a RuntimeException from this block leaves readFrom
    // as it was thrown.
    try 
    {
      setHighQuality(store.get(keys[345], highQuality));
      setPcmSampleRate(store.get(keys[396], pcmSampleRate));
      setPcmBitRate(store.getInt(keys[18], pcmBitRate));
      setStereo(store.get(keys[217], stereo));
      setPcmSampleSize(store.getInt(keys[46], pcmSampleSize));
      setChannelCount(store.getInt(keys[86], channelCount));
      setFlatTolerance(store.getInt(keys[285], flatTolerance));
      setAutoAdjustTempo(store.get(keys[391], autoAdjustTempo));
      setTempoFactor(store.get(keys[60], tempoFactor));
      setTempo(store.getInt(keys[275], tempo));
      setLoop(store.get(keys[167], loop));
      setLoopStart(store.getInt(keys[70], loopStart));
      setLoopEnd(store.getInt(keys[400], loopEnd));
      setLoopCount(store.getInt(keys[52], loopCount));
      setTranspose(store.getInt(keys[215], transpose));
      setMetronome(store.get(keys[367], metronome));
      setBeatsPerBar(store.getInt(keys[209], beatsPerBar));
      setBeatUnit(store.getInt(keys[214], beatUnit));
      setCountIn(store.getInt(keys[390], countIn));
      setVolume(store.getInt(keys[354], volume));
      setMuted(store.get(keys[360], muted));
      setBalance(store.getInt(keys[75], balance));
      setVelocity(store.getInt(keys[347], velocity));
      // Assigned directly with no setter, so autoPlay is not written back into prefStore.
      autoPlay = store.get(keys[242], autoPlay);
      // preset, and later theme, appearance, layout, both borders, shadowBorder, fontSettings
      // and printSettings, must already be non-null here. This
      // method only updates them in place and never creates them.
      this.preset.setUseHeader(store.get(keys[293], this.preset.isUseHeader()));
      this.preset.setPageSize(store.getInt(keys[193], this.preset.getPageSize()));
      this.preset.setUseFooter(store.get(keys[294], this.preset.isUseFooter()));
      this.preset.setMargin(store.getInt(keys[96], this.preset.getMargin()));
      this.preset.setAutoFit(store.get(keys[235], this.preset.isAutoFit()));
      this.preset.setCopies(store.getInt(keys[137], this.preset.getCopies()));
      this.preset.setLandscape(store.get(keys[184], this.preset.isLandscape()));
      this.preset.setFormat(store.getInt(keys[297], this.preset.getFormat()));
      this.preset.setSorted(store.get(keys[31], this.preset.isSorted()));
      this.preset.setVisible(store.get(keys[334], this.preset.isVisible()));
      this.preset.setBold(store.get(keys[146], this.preset.isBold()));
      this.preset.setItalic(store.get(keys[253], this.preset.isItalic()));
      this.preset.setUnderline(store.get(keys[66], this.preset.isUnderline()));
      this.preset.setMode(store.getInt(keys[407], this.preset.getMode()));
      // A preset with no items gets Defaults.source() before the items are read, so the stored
      // items below have a non-null default.
      if (this.preset.getItems() == null)
      {
        this.preset.setItems(Defaults.source());
      }
    } 
    catch (RuntimeException e) 
    {
      throw wrap(e);
    }
    
    // options and this.preset are the same object. The setters mutate it in place, and the
    // same instance is then handed back through applyPreset.
    SearchOptions options = this.preset;
    String[] keyTable = ConfigSettings.stringTable2;
    // Reads the items from key 364, using the list just filled as the default.
    options.setItems(store.get(keyTable[364], this.preset.getItems()));
    this.preset.setEnabled(store.get(keyTable[40], this.preset.isEnabled()));
    // Writes all sixteen preset values into prefStore, then stores the same object back into
    // preset.
    applyPreset(this.preset);
    
    setBackgroundShade(store.getInt(keyTable[147], backgroundShade));
    setBackground(store.get(keyTable[22], background));
    setForeground(store.get(keyTable[252], foreground));
    // setHighlight stores into debugColor, the value getHighlight returns.
    setHighlight(store.get(keyTable[15], debugColor));
    setBorder(store.get(keyTable[363], border));
    setShadow(store.get(keyTable[206], shadow));
    // setSharedEnabled writes the static ready, so this affects every instance.
    setSharedEnabled(store.get(keyTable[313], ready));
    setOutlineWidth(store.getInt(keyTable[221], outlineWidth));
    setShadowBlur(store.getInt(keyTable[322], shadowBlur));
    setShadowOffset(store.getInt(keyTable[327], shadowOffset));
    setGridColor(store.get(keyTable[277], gridColor));
    setMarkerColor(store.get(keyTable[308], markerColor));
    setCursorColor(store.get(keyTable[356], cursorColor));
    setGridSpacing(store.getInt(keyTable[368], gridSpacing));
    setFillColor(store.get(keyTable[338], fillColor));
    setShaded(store.get(keyTable[39], shaded));
    setLeftMargin(store.getInt(keyTable[287], leftMargin));
    setRightMargin(store.getInt(keyTable[351], rightMargin));
    setTopMargin(store.getInt(keyTable[236], topMargin));
    setBottomMargin(store.getInt(keyTable[222], bottomMargin));
    setGutter(store.getInt(keyTable[246], gutter));
    setHeaderText(store.get(keyTable[159], headerText));
    setFooterText(store.get(keyTable[51], footerText));
    setShowHeader(store.get(keyTable[283], showHeader));
    setHeaderHeight(store.getInt(keyTable[91], headerHeight));
    setShowFooter(store.get(keyTable[110], showFooter));
    setShowPageNumbers(store.get(keyTable[125], showPageNumbers));
    setShowBorder(store.get(keyTable[361], showBorder));
    setShowGrid(store.get(keyTable[14], showGrid));
    setShowLegend(store.get(keyTable[376], showLegend));
    setShowTitle(store.get(keyTable[95], showTitle));
    setShowCaption(store.get(keyTable[261], showCaption));
    
    setSizeIndex(store.getInt(keyTable[178], sizeIndex));
    // 130 selects mode and 120 selects level in setLevel. mode comes from key 211 and level from
    // key 330, with highLimit and lowLimit as defaults instead of the values the constructors set.
    setLevel(130, store.getInt(keyTable[211], highLimit));
    setLevel(120, store.getInt(keyTable[330], lowLimit));
    // The separator is stored as a one-character string; its default is built from the current
    // separator2.
    String markerText = store.get(keyTable[319], new String(new char[] { separator2 }));
    
    try
    {
      // A stored empty string makes charAt(0) throw StringIndexOutOfBoundsException, which passes
      // out through wrap.
      setSeparator2(markerText.charAt(0));
      // These three are assigned directly with no setter, so they are not written back into
      // prefStore.
      sizeName = store.get(keyTable[296], sizeName);
      fontName = store.get(keyTable[357], fontName);
      mediaName = store.get(keyTable[386], mediaName);
    
      theme.setShowToolbar(store.get(keyTable[73], theme.isShowToolbar()));
      theme.setShowStatusBar(store.get(keyTable[234], theme.isShowStatusBar()));
      theme.setShowRuler(store.get(keyTable[163], theme.isShowRuler()));
      theme.setFontName(store.get(keyTable[114], theme.getFontName()));
      theme.setThemeName(store.get(keyTable[241], theme.getThemeName()));
      theme.setAntialiased(store.get(keyTable[85], theme.isAntialiased()));
      theme.setSmoothScrolling(store.get(keyTable[337], theme.isSmoothScrolling()));
      theme.setHighlightLine(store.get(keyTable[94], theme.isHighlightLine()));
      theme.setShowTooltips(store.get(keyTable[104], theme.isShowTooltips()));
      theme.setConfirmOnExit(store.get(keyTable[213], theme.isConfirmOnExit()));
      theme.setAutoSave(store.get(keyTable[127], theme.isAutoSave()));
      theme.setRememberSize(store.get(keyTable[165], theme.isRememberSize()));
      theme.setRememberPosition(store.get(keyTable[389], theme.isRememberPosition()));
      theme.setShowSplash(store.get(keyTable[90], theme.isShowSplash()));
    
      // Stores the recent files under key 77 as a string array.
      setRecentFiles(store.get(keyTable[77], recentFiles));
    
      appearance.setAutoIndent(store.get(keyTable[35], appearance.isAutoIndent()));
      appearance.setWrapLines(store.get(keyTable[11], appearance.getWrapLines()));
      appearance.setShowWhitespace(store.get(keyTable[112], appearance.isShowWhitespace()));
      appearance.setShowEndOfLine(store.get(keyTable[273], appearance.isShowEndOfLine()));
      appearance.setBracketMatching(store.get(keyTable[132], appearance.isBracketMatching()));
      appearance.setCodeFolding(store.get(keyTable[202], appearance.isCodeFolding()));
      appearance.setTabSize(store.getInt(keyTable[12], appearance.getTabSize()));
      appearance.setInsertSpaces(store.get(keyTable[362], appearance.getInsertSpaces()));
      appearance.setAutoComplete(store.get(keyTable[139], appearance.isAutoComplete()));
      appearance.setTrimTrailingSpaces(store.get(keyTable[208], appearance.isTrimTrailingSpaces()));
      appearance.setFontName(store.get(keyTable[10], appearance.getFontName()));
    
      setShapeMode(store.getInt(keyTable[83], shapeMode));
      layout.setLevel(store.getInt(keyTable[43], layout.getLevel()));
      layout.setLimit(store.getInt(keyTable[245], layout.getLimit()));
      layout.setEnabled(store.get(keyTable[102], layout.isEnabled()));
      layout.setLabel(store.get(keyTable[268], layout.getLabel()));
      layout.setDescription(store.get(keyTable[255], layout.getDescription()));
      primaryBorder.setLeftAligned(store.get(keyTable[306], primaryBorder.isLeftAligned()));
      primaryBorder.setRightAligned(store.get(keyTable[307], primaryBorder.isRightAligned()));
      primaryBorder.setIndent(store.getInt(keyTable[240], primaryBorder.getIndent()));
      primaryBorder.setJustified(store.get(keyTable[138], primaryBorder.isJustified()));
    
      primaryBorder.setTopAligned(store.get(keyTable[121], primaryBorder.isTopAligned()));
      primaryBorder.setBottomAligned(store.get(keyTable[124], primaryBorder.isBottomAligned()));
      // The trailing flag of the two alignment objects is fixed: false for the primary and true
      // for the secondary. Neither is read from the store.
      primaryBorder.setTrailing(false);
      secondaryBorder.setLeftAligned(store.get(keyTable[119], secondaryBorder.isLeftAligned()));
      secondaryBorder.setRightAligned(store.get(keyTable[315], secondaryBorder.isRightAligned()));
      secondaryBorder.setIndent(store.getInt(keyTable[397], secondaryBorder.getIndent()));
      secondaryBorder.setJustified(store.get(keyTable[45], secondaryBorder.isJustified()));
      secondaryBorder.setTopAligned(store.get(keyTable[150], secondaryBorder.isTopAligned()));
      secondaryBorder.setBottomAligned(store.get(keyTable[69], secondaryBorder.isBottomAligned()));
      secondaryBorder.setTrailing(true);
      shadowBorder.setMode(store.getInt(keyTable[126], shadowBorder.getMode()));
      shadowBorder.setSecondOption(store.get(keyTable[79], shadowBorder.isShowValues()));
      // Runs after the layout and all border values are in place.
      refresh();
    
      // Assigned directly, so stepCount is not written back.
      stepCount = store.getInt(keyTable[404], stepCount);
      setSnapping(store.get(keyTable[38], snapping));
    
      setOriginX(store.getInt(keyTable[237], originX));
      setOriginY(store.getInt(keyTable[377], originY));
      setExtent(store.getInt(keyTable[309], extent));
      setRelative(store.get(keyTable[408], relative));
      setRangeStart(store.getInt(keyTable[80], rangeStart));
      setRangeEnd(store.getInt(keyTable[105], rangeEnd));
      setStepSize(store.getInt(keyTable[233], stepSize));
      setRepeatCount(store.getInt(keyTable[160], repeatCount));
    
      fontSettings.setIndex(store.getInt(keyTable[158], fontSettings.getIndex()));
      fontSettings.setVisible(store.get(keyTable[68], fontSettings.getVisible()));
      fontSettings.setEnabled(store.get(keyTable[7], fontSettings.getEnabled()));
      fontSettings.setMinWidth(store.get(keyTable[395], fontSettings.getMinWidth()));
      fontSettings.setMaxWidth(store.get(keyTable[166], fontSettings.getMaxWidth()));
      fontSettings.setBottomMargin(store.getInt(keyTable[406], fontSettings.getBottomMargin()));
      fontSettings.setTopMargin(store.getInt(keyTable[26], fontSettings.getTopMargin()));
      fontSettings.setRightOffset(store.get(keyTable[405], fontSettings.getRightOffset()));
      fontSettings.setLeftOffset(store.get(keyTable[207], fontSettings.getLeftOffset()));
    
      fontSettings.setSnapEnabled(store.get(keyTable[54], fontSettings.getSnapEnabled()));
      fontSettings.setTitle(store.get(keyTable[107], fontSettings.getTitle()));
      fontSettings.setLocked(store.get(keyTable[198], fontSettings.getLocked()));
      fontSettings.setColumns(store.getInt(keyTable[381], fontSettings.getColumns()));
      fontSettings.setLabel(store.get(keyTable[122], fontSettings.getLabel()));
    
      fontSettings.setFormat(store.get(keyTable[291], fontSettings.getFormat()));
      fontSettings.setPattern(store.get(keyTable[301], fontSettings.getPattern()));
      fontSettings.setSeparator(store.get(keyTable[130], fontSettings.getSeparator()));
      fontSettings.setGap(store.get(keyTable[378], fontSettings.getGap()));
      fontSettings.setScale(store.get(keyTable[239], fontSettings.getScale()));
      fontSettings.setRatio(store.get(keyTable[176], fontSettings.getRatio()));
      fontSettings.setSpacing(store.get(keyTable[259], fontSettings.getSpacing()));
    
      fontSettings.setPrefix(store.get(keyTable[323], fontSettings.getPrefix()));
      fontSettings.setRows(store.getInt(keyTable[168], fontSettings.getRows()));
      fontSettings.setCols(store.getInt(keyTable[194], fontSettings.getCols()));
      fontSettings.setFontSize(store.get(keyTable[263], fontSettings.getFontSize()));
      fontSettings.setHeight(store.get(keyTable[359], fontSettings.getHeight()));
      fontSettings.setRowHeight(store.get(keyTable[182], fontSettings.getRowHeight()));
      fontSettings.setColHeight(store.get(keyTable[260], fontSettings.getColHeight()));
      fontSettings.setMode(store.getInt(keyTable[174], fontSettings.getMode()));
      fontSettings.setLabelSize(store.get(keyTable[219], fontSettings.getLabelSize()));
      fontSettings.setThickness(store.getInt(keyTable[177], fontSettings.getThickness()));
      fontSettings.setPadding(store.getInt(keyTable[220], fontSettings.getPadding()));
      fontSettings.setOffset(store.getInt(keyTable[3], fontSettings.getOffset()));
      fontSettings.setMinValue(store.get(keyTable[278], fontSettings.getMinValue()));
      fontSettings.setMaxValue(store.get(keyTable[317], fontSettings.getMaxValue()));
      fontSettings.setLimit(store.get(keyTable[336], fontSettings.getLimit()));
      fontSettings.setDialHeight(store.get(keyTable[310], fontSettings.getDialHeight()));
      fontSettings.setDialWidth(store.get(keyTable[274], fontSettings.getDialWidth()));
      fontSettings.setDialRadius(store.get(keyTable[383], fontSettings.getDialRadius()));
      fontSettings.setUnit(store.get(keyTable[92], fontSettings.getUnit()));
      fontSettings.setSelection(store.getInt(keyTable[29], fontSettings.getSelection()));
      fontSettings.setFlipped(store.get(keyTable[34], fontSettings.getFlipped()));
      fontSettings.setShowGrid(store.get(keyTable[266], fontSettings.getShowGrid()));
      fontSettings.setShowTicks(store.get(keyTable[65], fontSettings.getShowTicks()));
      fontSettings.setShowLabels(store.get(keyTable[129], fontSettings.getShowLabels()));
      fontSettings.setShowValues(store.get(keyTable[23], fontSettings.getShowValues()));
    
      printSettings.setPortrait(store.get(keyTable[78], printSettings.isPortrait()));
      printSettings.setFitToPage(store.get(keyTable[93], printSettings.isFitToPage()));
      printSettings.setPrintHeader(store.get(keyTable[48], printSettings.isPrintHeader()));
      printSettings.setPrintFooter(store.get(keyTable[87], printSettings.isPrintFooter()));
      printSettings.setLeftMargin(store.get(keyTable[302], printSettings.getLeftMargin()));
      printSettings.setRightMargin(store.get(keyTable[226], printSettings.getRightMargin()));
      printSettings.setScalePercent(store.getInt(keyTable[228], printSettings.getScalePercent()));
      printSettings.setPrintBorders(store.get(keyTable[343], printSettings.isPrintBorders()));
      printSettings.setPrintColor(store.get(keyTable[151], printSettings.isPrintColor()));
    
      setFlatten(store.get(keyTable[36], flatten));
      setForceSquareSize(store.get(keyTable[196], forceSquareSize));
      setSliderWidth(store.getInt(keyTable[24], sliderWidth));
      setSliderHeight(store.getInt(keyTable[118], sliderHeight));
      setThreshold(store.getInt(keyTable[175], threshold));
    
      setPreferWiderTiles(store.get(keyTable[250], preferWiderTiles));
      // Uses the Sequence.getFlags() result taken before the audio group: if it was null, Token
      // receives a new one-element array.
      if (savedFlags == null)
      {
        Token.reset(new Token[1]);
      }
    } 
    catch (RuntimeException e) 
    {
      throw wrap(e);
    }
  }

  // Setters of the settings readFrom loads; each stores its value under the key it is read from.
  private boolean confirmExit, rememberLayout, showSplash, smoothScroll;
  private int defaultSize, maxCount, minCount, startIndex;
  private String[] recentFolders, recentPatterns, recentTemplates;

  public void setAccentLevel(int accentLevel) {
    this.accentLevel = accentLevel;
    prefStore.putInt(stringTable2[205], accentLevel);
  }

  public void setArpeggios(String arpeggios) {
    this.arpeggios = arpeggios;
    prefStore.putString(stringTable2[101], arpeggios);
  }

  public void setAutoAdjustTempo(boolean autoAdjustTempo) {
    this.autoAdjustTempo = autoAdjustTempo;
    prefStore.putBoolean(stringTable2[391], autoAdjustTempo);
  }

  public void setAutoAdvance(boolean autoAdvance) {
    this.autoAdvance = autoAdvance;
    prefStore.putBoolean(stringTable2[183], autoAdvance);
  }

  public void setAutoComplete(boolean autoComplete) {
    this.autoComplete = autoComplete;
    prefStore.putBoolean(stringTable2[281], autoComplete);
  }

  public void setAutoIndent(boolean autoIndent) {
    this.autoIndent = autoIndent;
    prefStore.putBoolean(stringTable2[140], autoIndent);
  }

  public void setAutoOpen(boolean autoOpen) {
    this.autoOpen = autoOpen;
    prefStore.putBoolean(stringTable2[55], autoOpen);
  }

  public void setAutoSaveEnabled(boolean autoSaveEnabled) {
    this.autoSaveEnabled = autoSaveEnabled;
    prefStore.putBoolean(stringTable2[172], autoSaveEnabled);
  }

  public void setAutoScale(boolean autoScale) {
    this.autoScale = autoScale;
    prefStore.putBoolean(stringTable2[384], autoScale);
  }

  public void setBackColor(Color backColor) {
    this.backColor = backColor;
    prefStore.putColor(stringTable2[149], backColor);
  }

  public void setBackgroundLightness(int backgroundLightness) {
    this.backgroundLightness = backgroundLightness;
    prefStore.putInt(stringTable2[136], backgroundLightness);
  }

  public void setBackgroundShade(int backgroundShade) {
    this.backgroundShade = backgroundShade;
    prefStore.putInt(stringTable2[147], backgroundShade);
  }

  public void setBalance(int balance) {
    this.balance = balance;
    prefStore.putInt(stringTable2[75], balance);
  }

  /**
   * Writes the static baseFont, so every instance returns the new font from getBaseFont. The font
   * is stored through setFont, not a put method.
   */
  public void setBaseFont(Font baseFont) {
    ConfigSettings.baseFont = baseFont;
    prefStore.setFont(stringTable2[128], baseFont);
  }

  public void setBeatUnit(int beatUnit) {
    this.beatUnit = beatUnit;
    prefStore.putInt(stringTable2[214], beatUnit);
  }

  public void setBeatsPerBar(int beatsPerBar) {
    this.beatsPerBar = beatsPerBar;
    prefStore.putInt(stringTable2[209], beatsPerBar);
  }

  public void setBehindInLoops(boolean behindInLoops) {
    this.behindInLoops = behindInLoops;
    prefStore.putBoolean(stringTable2[346], behindInLoops);
  }

  public void setBottomMargin(int bottomMargin) {
    this.bottomMargin = bottomMargin;
    prefStore.putInt(stringTable2[222], bottomMargin);
  }

  public void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
    prefStore.putInt(stringTable2[4], bufferSize);
  }

  /**
   * The only double in this group; it is written with setDouble under key 374.
   */
  public void setCanvasZoom(double canvasZoom) {
    this.canvasZoom = canvasZoom;
    prefStore.setDouble(stringTable2[374], canvasZoom);
  }

  /**
   * readFrom's default is 8 after the no-argument constructor and 0 after ConfigSettings(String,
   * String).
   */
  public void setCellHeight(int cellHeight) {
    this.cellHeight = cellHeight;
    prefStore.putInt(stringTable2[141], cellHeight);
  }

  /**
   * readFrom's default is 40 after ConfigSettings(String, String) and 30 after the no-argument
   * constructor.
   */
  public void setCellWidth(int cellWidth) {
    this.cellWidth = cellWidth;
    prefStore.putInt(stringTable2[50], cellWidth);
  }

  public void setCentroid(int centroid) {
    this.centroid = centroid;
    prefStore.putInt(stringTable2[191], centroid);
  }

  public void setChannelCount(int channelCount) {
    this.channelCount = channelCount;
    prefStore.putInt(stringTable2[86], channelCount);
  }

  /**
   * codeLimit is public static, so this changes the limit for every instance along with the stored
   * value.
   */
  public void setCodeLimit(int codeLimit) {
    ConfigSettings.codeLimit = codeLimit;
    prefStore.putInt(stringTable2[370], codeLimit);
  }

  public void setColumns(int columns) {
    this.columns = columns;
    prefStore.putInt(stringTable2[303], columns);
  }

  /**
   * readFrom passes true here when key 162 is absent, whatever confirmExit held.
   */
  public void setConfirmExit(boolean confirmExit) {
    this.confirmExit = confirmExit;
    prefStore.putBoolean(stringTable2[162], confirmExit);
  }

  public void setCornerRadius(int cornerRadius) {
    this.cornerRadius = cornerRadius;
    prefStore.putInt(stringTable2[244], cornerRadius);
  }

  public void setCountIn(int countIn) {
    this.countIn = countIn;
    prefStore.putInt(stringTable2[390], countIn);
  }

  public void setCrop(int crop) {
    this.crop = crop;
    prefStore.putInt(stringTable2[401], crop);
  }

  public void setCursorColor(Color cursorColor) {
    this.cursorColor = cursorColor;
    prefStore.putColor(stringTable2[356], cursorColor);
  }

  public void setDebugLog(boolean debugLog) {
    this.debugLog = debugLog;
    prefStore.putBoolean(stringTable2[271], debugLog);
  }

  /**
   * readFrom passes the fixed default 11 when key 257 is absent.
   */
  public void setDefaultSize(int defaultSize) {
    this.defaultSize = defaultSize;
    prefStore.putInt(stringTable2[257], defaultSize);
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
    prefStore.putString(stringTable2[67], deviceName);
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
    prefStore.putBoolean(stringTable2[89], dirty);
  }

  public void setDpi2(float dpi2) {
    this.dpi2 = dpi2;
    prefStore.putFloat(stringTable2[320], dpi2);
  }

  /**
   * Both DPI values start at 7 in ConfigSettings(String, String) and in the field initializers.
   */
  public void setDpiX(int dpiX) {
    this.dpiX = dpiX;
    prefStore.putInt(stringTable2[258], dpiX);
  }

  public void setDpiY(int dpiY) {
    this.dpiY = dpiY;
    prefStore.putInt(stringTable2[20], dpiY);
  }

  public void setDuplexEnabled(boolean duplexEnabled) {
    this.duplexEnabled = duplexEnabled;
    prefStore.putBoolean(stringTable2[264], duplexEnabled);
  }

  public void setExclusive(boolean exclusive) {
    this.exclusive = exclusive;
    prefStore.putBoolean(stringTable2[382], exclusive);
  }

  public void setExtent(int extent) {
    this.extent = extent;
    prefStore.putInt(stringTable2[309], extent);
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
    prefStore.putColor(stringTable2[338], fillColor);
  }

  public void setFlatTolerance(int flatTolerance) {
    this.flatTolerance = flatTolerance;
    prefStore.putInt(stringTable2[285], flatTolerance);
  }

  public void setFlatten(boolean flatten) {
    this.flatten = flatten;
    prefStore.putBoolean(stringTable2[36], flatten);
  }

  public void setFlippedFlag(boolean flippedFlag) {
    this.flippedFlag = flippedFlag;
    prefStore.putBoolean(stringTable2[203], flippedFlag);
  }

  /**
   * font has no initializer and neither constructor sets it, so with key 134 absent readFrom
   * passes null here.
   */
  public void setFont(Font font) {
    this.font = font;
    prefStore.setFont(stringTable2[134], font);
  }

  public void setFooterColor(Color footerColor) {
    this.footerColor = footerColor;
    prefStore.putColor(stringTable2[325], footerColor);
  }

  public void setForceSquareSize(boolean forceSquareSize) {
    this.forceSquareSize = forceSquareSize;
    prefStore.putBoolean(stringTable2[196], forceSquareSize);
  }

  public void setFormatted(boolean formatted) {
    this.formatted = formatted;
    prefStore.putBoolean(stringTable2[179], formatted);
  }

  public void setFrameSize(int frameSize) {
    this.frameSize = frameSize;
    prefStore.putInt(stringTable2[299], frameSize);
  }

  public void setGain(float gain) {
    this.gain = gain;
    prefStore.putFloat(stringTable2[348], gain);
  }

  public void setGnuplot(float gnuplot) {
    this.gnuplot = gnuplot;
    prefStore.putFloat(stringTable2[321], gnuplot);
  }

  public void setGridColor(Color gridColor) {
    this.gridColor = gridColor;
    prefStore.putColor(stringTable2[277], gridColor);
  }

  public void setGridSpacing(int gridSpacing) {
    this.gridSpacing = gridSpacing;
    prefStore.putInt(stringTable2[368], gridSpacing);
  }

  public void setGutter(int gutter) {
    this.gutter = gutter;
    prefStore.putInt(stringTable2[246], gutter);
  }

  public void setHeaderText(String headerText) {
    this.headerText = headerText;
    prefStore.putString(stringTable2[159], headerText);
  }

  public void setHighQuality(boolean highQuality) {
    this.highQuality = highQuality;
    prefStore.putBoolean(stringTable2[345], highQuality);
  }

  public void setHighlightColor(Color highlightColor) {
    this.highlightColor = highlightColor;
    prefStore.putColor(stringTable2[57], highlightColor);
  }

  public void setHighlightSyntax(boolean highlightSyntax) {
    this.highlightSyntax = highlightSyntax;
    prefStore.putBoolean(stringTable2[131], highlightSyntax);
  }

  public void setHorizontalScale(int horizontalScale) {
    this.horizontalScale = horizontalScale;
    prefStore.putInt(stringTable2[19], horizontalScale);
  }

  public void setInputChannel(int inputChannel) {
    this.inputChannel = inputChannel;
    prefStore.putInt(stringTable2[218], inputChannel);
  }

  public void setInputDevice(int inputDevice) {
    this.inputDevice = inputDevice;
    prefStore.putInt(stringTable2[231], inputDevice);
  }

  public void setItalicEnabled(boolean italicEnabled) {
    this.italicEnabled = italicEnabled;
    prefStore.putBoolean(stringTable2[230], italicEnabled);
  }

  /**
   * Writes the static lastDirectory, so the change is seen by every instance and by
   * getLastDirectory.
   */
  public void setLastDirectory(String lastDirectory) {
    ConfigSettings.lastDirectory = lastDirectory;
    prefStore.putString(stringTable2[312], lastDirectory);
  }

  public void setLatency(int latency) {
    this.latency = latency;
    prefStore.putInt(stringTable2[272], latency);
  }

  public void setLeft(int left) {
    this.left = left;
    prefStore.putInt(stringTable2[344], left);
  }

  /**
   * Starts at 3 in ConfigSettings(String, String) and 0 after the no-argument constructor, which
   * does not set it.
   */
  public void setLineWidth(int lineWidth) {
    this.lineWidth = lineWidth;
    prefStore.putInt(stringTable2[156], lineWidth);
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
    prefStore.putBoolean(stringTable2[167], loop);
  }

  public void setLoopCount(int loopCount) {
    this.loopCount = loopCount;
    prefStore.putInt(stringTable2[52], loopCount);
  }

  public void setLoopEnd(int loopEnd) {
    this.loopEnd = loopEnd;
    prefStore.putInt(stringTable2[400], loopEnd);
  }

  public void setLoopStart(int loopStart) {
    this.loopStart = loopStart;
    prefStore.putInt(stringTable2[70], loopStart);
  }

  public void setMarginBottom2(int marginBottom2) {
    this.marginBottom2 = marginBottom2;
    prefStore.putInt(stringTable2[289], marginBottom2);
  }

  public void setMarginLeft2(int marginLeft2) {
    this.marginLeft2 = marginLeft2;
    prefStore.putInt(stringTable2[28], marginLeft2);
  }

  public void setMarginRight2(int marginRight2) {
    this.marginRight2 = marginRight2;
    prefStore.putInt(stringTable2[318], marginRight2);
  }

  public void setMarginTop(int marginTop) {
    this.marginTop = marginTop;
    prefStore.putInt(stringTable2[120], marginTop);
  }

  public void setMarkerColor(Color markerColor) {
    this.markerColor = markerColor;
    prefStore.putColor(stringTable2[308], markerColor);
  }

  public void setMatrix(boolean matrix) {
    this.matrix = matrix;
    prefStore.putBoolean(stringTable2[171], matrix);
  }

  public void setMaxBytes(int maxBytes) {
    this.maxBytes = maxBytes;
    prefStore.putInt(stringTable2[403], maxBytes);
  }

  /**
   * readFrom passes the fixed default 20 when key 387 is absent.
   */
  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
    prefStore.putInt(stringTable2[387], maxCount);
  }

  public void setMetronome(boolean metronome) {
    this.metronome = metronome;
    prefStore.putBoolean(stringTable2[367], metronome);
  }

  /**
   * readFrom passes the fixed default 5 when key 115 is absent.
   */
  public void setMinCount(int minCount) {
    this.minCount = minCount;
    prefStore.putInt(stringTable2[115], minCount);
  }

  public void setMuted(boolean muted) {
    this.muted = muted;
    prefStore.putBoolean(stringTable2[360], muted);
  }

  public void setOriginX(int originX) {
    this.originX = originX;
    prefStore.putInt(stringTable2[237], originX);
  }

  public void setOriginY(int originY) {
    this.originY = originY;
    prefStore.putInt(stringTable2[377], originY);
  }

  public void setOutlineWidth(int outlineWidth) {
    this.outlineWidth = outlineWidth;
    prefStore.putInt(stringTable2[221], outlineWidth);
  }

  public void setOutputChannel(int outputChannel) {
    this.outputChannel = outputChannel;
    prefStore.putInt(stringTable2[197], outputChannel);
  }

  public void setOutputDevice(int outputDevice) {
    this.outputDevice = outputDevice;
    prefStore.putInt(stringTable2[251], outputDevice);
  }

  public void setPacked(boolean packed) {
    this.packed = packed;
    prefStore.putBoolean(stringTable2[342], packed);
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
    prefStore.putInt(stringTable2[200], pageCount);
  }

  public void setPan(float pan) {
    this.pan = pan;
    prefStore.putFloat(stringTable2[6], pan);
  }

  public void setPaperSourceIndex(int paperSourceIndex) {
    this.paperSourceIndex = paperSourceIndex;
    prefStore.putInt(stringTable2[304], paperSourceIndex);
  }

  public void setPatternName(String patternName) {
    this.patternName = patternName;
    prefStore.putString(stringTable2[373], patternName);
  }

  public void setPcmBitRate(int pcmBitRate) {
    this.pcmBitRate = pcmBitRate;
    prefStore.putInt(stringTable2[18], pcmBitRate);
  }

  public void setPcmMaestroDirectory(String pcmMaestroDirectory) {
    this.pcmMaestroDirectory = pcmMaestroDirectory;
    prefStore.putString(stringTable2[332], pcmMaestroDirectory);
  }

  public void setPcmSampleRate(float pcmSampleRate) {
    this.pcmSampleRate = pcmSampleRate;
    prefStore.putFloat(stringTable2[396], pcmSampleRate);
  }

  public void setPcmSampleSize(int pcmSampleSize) {
    this.pcmSampleSize = pcmSampleSize;
    prefStore.putInt(stringTable2[46], pcmSampleSize);
  }

  public void setPcmSoundFont(String pcmSoundFont) {
    this.pcmSoundFont = pcmSoundFont;
    prefStore.putString(stringTable2[204], pcmSoundFont);
  }

  public void setPdfFont(int pdfFont) {
    this.pdfFont = pdfFont;
    prefStore.putInt(stringTable2[63], pdfFont);
  }

  public void setPreferWiderTiles(boolean preferWiderTiles) {
    this.preferWiderTiles = preferWiderTiles;
    prefStore.putBoolean(stringTable2[250], preferWiderTiles);
  }

  public void setProfileIndex(int profileIndex) {
    this.profileIndex = profileIndex;
    prefStore.putInt(stringTable2[355], profileIndex);
  }

  public void setRangeEnd(int rangeEnd) {
    this.rangeEnd = rangeEnd;
    prefStore.putInt(stringTable2[105], rangeEnd);
  }

  public void setRangeStart(int rangeStart) {
    this.rangeStart = rangeStart;
    prefStore.putInt(stringTable2[80], rangeStart);
  }

  public void setRecentFileCount(int recentFileCount) {
    this.recentFileCount = recentFileCount;
    prefStore.putInt(stringTable2[375], recentFileCount);
  }

  /**
   * The array is stored as given, without copying; a null from readFrom stays null here and in
   * prefStore.
   */
  public void setRecentFiles(String[] recentFiles) {
    this.recentFiles = recentFiles;
    prefStore.putStrings(stringTable2[77], recentFiles);
  }

  public void setRecentFolders(String[] recentFolders) {
    this.recentFolders = recentFolders;
    prefStore.putStrings(stringTable2[58], recentFolders);
  }

  /**
   * With key 0 absent, readFrom passes null, so recentPatterns can be null after loading.
   */
  public void setRecentPatterns(String[] recentPatterns) {
    this.recentPatterns = recentPatterns;
    prefStore.putStrings(stringTable2[0], recentPatterns);
  }

  public void setRecentTemplates(String[] recentTemplates) {
    this.recentTemplates = recentTemplates;
    prefStore.putStrings(stringTable2[64], recentTemplates);
  }

  public void setRelative(boolean relative) {
    this.relative = relative;
    prefStore.putBoolean(stringTable2[408], relative);
  }

  public void setRememberLayout(boolean rememberLayout) {
    this.rememberLayout = rememberLayout;
    prefStore.putBoolean(stringTable2[154], rememberLayout);
  }

  public void setRightMargin(int rightMargin) {
    this.rightMargin = rightMargin;
    prefStore.putInt(stringTable2[351], rightMargin);
  }

  public void setRows(int rows) {
    this.rows = rows;
    prefStore.putInt(stringTable2[56], rows);
  }

  public void setSampleBits(int sampleBits) {
    this.sampleBits = sampleBits;
    prefStore.putInt(stringTable2[32], sampleBits);
  }

  public void setSampleFormat(String sampleFormat) {
    this.sampleFormat = sampleFormat;
    prefStore.putString(stringTable2[371], sampleFormat);
  }

  public void setSaveOnExit(boolean saveOnExit) {
    this.saveOnExit = saveOnExit;
    prefStore.putBoolean(stringTable2[227], saveOnExit);
  }

  public void setSelectionColor(Color selectionColor) {
    this.selectionColor = selectionColor;
    prefStore.putColor(stringTable2[71], selectionColor);
  }

  public void setShaded(boolean shaded) {
    this.shaded = shaded;
    prefStore.putBoolean(stringTable2[39], shaded);
  }

  public void setShadowBlur(int shadowBlur) {
    this.shadowBlur = shadowBlur;
    prefStore.putInt(stringTable2[322], shadowBlur);
  }

  public void setShadowOffset(int shadowOffset) {
    this.shadowOffset = shadowOffset;
    prefStore.putInt(stringTable2[327], shadowOffset);
  }

  public void setShapeMode(int shapeMode) {
    this.shapeMode = shapeMode;
    prefStore.putInt(stringTable2[83], shapeMode);
  }

  public void setShowCaption(boolean showCaption) {
    this.showCaption = showCaption;
    prefStore.putBoolean(stringTable2[261], showCaption);
  }

  public void setShowDate2(boolean showDate2) {
    this.showDate2 = showDate2;
    prefStore.putBoolean(stringTable2[84], showDate2);
  }

  public void setShowDateFlag(boolean showDateFlag) {
    this.showDateFlag = showDateFlag;
    prefStore.putBoolean(stringTable2[341], showDateFlag);
  }

  public void setShowLegend(boolean showLegend) {
    this.showLegend = showLegend;
    prefStore.putBoolean(stringTable2[376], showLegend);
  }

  public void setShowLineNumbers(boolean showLineNumbers) {
    this.showLineNumbers = showLineNumbers;
    prefStore.putBoolean(stringTable2[180], showLineNumbers);
  }

  public void setShowRuler(boolean showRuler) {
    this.showRuler = showRuler;
    prefStore.putBoolean(stringTable2[398], showRuler);
  }

  /**
   * readFrom passes true here when key 106 is absent.
   */
  public void setShowSplash(boolean showSplash) {
    this.showSplash = showSplash;
    prefStore.putBoolean(stringTable2[106], showSplash);
  }

  public void setShowStatusBar(boolean showStatusBar) {
    this.showStatusBar = showStatusBar;
    prefStore.putBoolean(stringTable2[13], showStatusBar);
  }

  public void setShowTime2(boolean showTime2) {
    this.showTime2 = showTime2;
    prefStore.putBoolean(stringTable2[190], showTime2);
  }

  public void setShowTips(boolean showTips) {
    this.showTips = showTips;
    prefStore.putBoolean(stringTable2[113], showTips);
  }

  public void setShowTitle(boolean showTitle) {
    this.showTitle = showTitle;
    prefStore.putBoolean(stringTable2[95], showTitle);
  }

  public void setShowWhitespace(boolean showWhitespace) {
    this.showWhitespace = showWhitespace;
    prefStore.putBoolean(stringTable2[331], showWhitespace);
  }

  public void setSizeIndex(int sizeIndex) {
    this.sizeIndex = sizeIndex;
    prefStore.putInt(stringTable2[178], sizeIndex);
  }

  public void setSliderHeight(int sliderHeight) {
    this.sliderHeight = sliderHeight;
    prefStore.putInt(stringTable2[118], sliderHeight);
  }

  public void setSliderWidth(int sliderWidth) {
    this.sliderWidth = sliderWidth;
    prefStore.putInt(stringTable2[24], sliderWidth);
  }

  public void setSmallFont(Font smallFont) {
    this.smallFont = smallFont;
    prefStore.setFont(stringTable2[33], smallFont);
  }

  public void setSmoothScroll(boolean smoothScroll) {
    this.smoothScroll = smoothScroll;
    prefStore.putBoolean(stringTable2[27], smoothScroll);
  }

  public void setSmoothing(boolean smoothing) {
    this.smoothing = smoothing;
    prefStore.putBoolean(stringTable2[148], smoothing);
  }

  public void setSnapToGuides(boolean snapToGuides) {
    this.snapToGuides = snapToGuides;
    prefStore.putBoolean(stringTable2[103], snapToGuides);
  }

  public void setSnapping(boolean snapping) {
    this.snapping = snapping;
    prefStore.putBoolean(stringTable2[38], snapping);
  }

  public void setSquares(int squares) {
    this.squares = squares;
    prefStore.putInt(stringTable2[380], squares);
  }

  /**
   * readFrom passes the fixed default 0 when key 195 is absent.
   */
  public void setStartIndex(int startIndex) {
    this.startIndex = startIndex;
    prefStore.putInt(stringTable2[195], startIndex);
  }

  public void setStepSize(int stepSize) {
    this.stepSize = stepSize;
    prefStore.putInt(stringTable2[233], stepSize);
  }

  public void setStereo(boolean stereo) {
    this.stereo = stereo;
    prefStore.putBoolean(stringTable2[217], stereo);
  }

  public void setStrictMode(boolean strictMode) {
    this.strictMode = strictMode;
    prefStore.putBoolean(stringTable2[189], strictMode);
  }

  public void setTempo(int tempo) {
    this.tempo = tempo;
    prefStore.putInt(stringTable2[275], tempo);
  }

  public void setTempoFactor(float tempoFactor) {
    this.tempoFactor = tempoFactor;
    prefStore.putFloat(stringTable2[60], tempoFactor);
  }

  public void setTessellation(float tessellation) {
    this.tessellation = tessellation;
    prefStore.putFloat(stringTable2[173], tessellation);
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
    prefStore.putColor(stringTable2[366], textColor);
  }

  public void setTextFont(Font textFont) {
    this.textFont = textFont;
    prefStore.setFont(stringTable2[111], textFont);
  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
    prefStore.putInt(stringTable2[175], threshold);
  }

  public void setTileCount(int tileCount) {
    this.tileCount = tileCount;
    prefStore.putInt(stringTable2[248], tileCount);
  }

  public void setTranspose(int transpose) {
    this.transpose = transpose;
    prefStore.putInt(stringTable2[215], transpose);
  }

  public void setU(int u) {
    this.u = u;
    prefStore.putInt(stringTable2[353], u);
  }

  public void setUsePatterns(boolean usePatterns) {
    this.usePatterns = usePatterns;
    prefStore.putBoolean(stringTable2[2], usePatterns);
  }

  /**
   * Starts from Platform.isWindows() in ConfigSettings(String, String) and false in the
   * no-argument constructor.
   */
  public void setUseTabs(boolean useTabs) {
    this.useTabs = useTabs;
    prefStore.putBoolean(stringTable2[143], useTabs);
  }

  public void setUseTempDirectory(boolean useTempDirectory) {
    this.useTempDirectory = useTempDirectory;
    prefStore.putBoolean(stringTable2[153], useTempDirectory);
  }

  public void setVectorMode(boolean vectorMode) {
    this.vectorMode = vectorMode;
    prefStore.putBoolean(stringTable2[116], vectorMode);
  }

  public void setVelocity(int velocity) {
    this.velocity = velocity;
    prefStore.putInt(stringTable2[347], velocity);
  }

  public void setVolume(int volume) {
    this.volume = volume;
    prefStore.putInt(stringTable2[354], volume);
  }

  public void setWordWrap2(boolean wordWrap2) {
    this.wordWrap2 = wordWrap2;
    prefStore.putBoolean(stringTable2[385], wordWrap2);
  }

  public void setXthru(boolean xthru) {
    this.xthru = xthru;
    prefStore.putBoolean(stringTable2[298], xthru);
  }

  public void setZoomLevel2(int zoomLevel2) {
    this.zoomLevel2 = zoomLevel2;
    prefStore.putInt(stringTable2[187], zoomLevel2);
  }

    private boolean duplex;
    private boolean printBackground;
    private boolean printColors;
    private boolean printLineNumbers;
    private boolean syntaxColors;
    private String syntaxColorsKey;
    private int fontSize;
    private String fontSizeKey;
    private String boldKeywordsKey;
    private String fontFamilyKey;
    private String fontStyleKey;
    private boolean lineRangeOnly;
    private String lineRangeOnlyKey;
    private String printDateKey;
    private String printFileNameKey;
    private int headerFontSize;
    private String headerFontSizeKey;
    private int footerFontSize;
    private String footerFontSizeKey;
    private String printPageNumbersKey;
    private boolean shadeLines;
    private String shadeLinesKey;
    private String printBorderKey;
    private boolean printHidden;
    private String printHiddenKey;
    private boolean enabled3;
    private String enabledKey;
    private boolean enabledDefault;
    private boolean color;
    private String colorKey;
    private boolean colorDefault;
    private boolean mirrored;
    private String mirroredKey;
    private boolean mirroredDefault;
    private boolean inverted;
    private String invertedKey;
    private boolean invertedDefault;
    private boolean reversed;
    private String reversedKey;
    private boolean reversedDefault;
    private int columnSpan;
    private String columnSpanKey;
    private int columnSpanDefault;
    private int startPage;
    private String startPageKey;
    private int startPageDefault;
    private int endPage;
    private String endPageKey;
    private int endPageDefault;
    private String flippedKey;
    private String printModeKey;
    private String savedModeKey;
    private int savedMode;
    private String brightnessKey;
    private String contrastKey;
    private String adjustmentKey;
    private String shrinkKey;
    private String priorityKey;
    private String showGuidesKey;
    private String minLinesKey;
    private String maxLinesKey;
    private String interactiveKey;
    private String exportEncoding;
    private String exportStyle;
    private String exportTemplate;
    private String exportExtension;
    private Color secondaryColor;
    private int zoomPercent;
    /**
     * Receives values from setHeader, setLeftMargin, setTopMargin and other forwarding setters. It
     * must be set before any of them runs.
     */
    private ConfigItems layoutSettings;
    private float rightInset;
    private float leftInset;
    private int gridColumns;
    private int gridRows;
    private int pageBreak;
    private int wrapWidth;
    private int spacing;
    private boolean showGrid2;
    private boolean wordWrap;
    private String[] fontFamilies;
    private String[] printerNames;
    private String[] availableFonts;
    private OptionsScreen displaySettings;
    private float scale;
    private float lineSpacing2;
    private int indent;
    private int tabWidth2;
    private int padding;
    private int shadowSize;
    private boolean compact;
    private String storeName;
    /**
     * Has no initializer, so it is null until a constructor, loadFrom or copyFrom's caller has set
     * it. Every persisted setter dereferences it.
     */
    private DataLink prefStore;
    private String storeTitle;

    /*
     * Persisted settings.
     *
     * Each setter stores its value in the backing store and, where relevant,
     * forwards it to the layout or display model.
     */

    /** Load the page orientation from the backing store. */
    private void loadOrientation() {
        // Reads key 223, the same key setPageFormat writes, with the current orientation as the
        // default.
        orientation = prefStore.getInt(stringTable2[223], orientation);
    }

    /**
     * Return the active PageFormat, creating a default if needed.
     *
     * @return PageFormat used for printing
     */
    public PageFormat getPageFormat() {
        // The PageFormat is created on first use and kept, so later calls return the same object.
        if (pageFormat == null) {
            pageFormat = PrinterJob.getPrinterJob().defaultPage();
            // PageFormat takes LANDSCAPE (0), PORTRAIT (1) or REVERSE_LANDSCAPE (2). Any other
            // stored number makes setOrientation throw IllegalArgumentException.
            pageFormat.setOrientation(orientation);
        }
        // Returns the kept object itself. A caller's changes to it affect this object's format but
        // reach the store only through setPageFormat.
        return pageFormat;
    }

    /**
     * Persist a new PageFormat and orientation.
     *
     * @param pf PageFormat to store
     */
    public void setPageFormat(PageFormat pf) {
        // Keeps a clone, so later changes to the caller's PageFormat do not reach these settings.
        // A null argument throws NullPointerException here.
        pageFormat = (PageFormat) pf.clone();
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
        // Writes the store before the field, so if the write throws, copies keeps its old value.
        // readFrom reads the same key 358.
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
        // readFrom reads job names from the same key 349.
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
        // zoom also selects the mode of isEnabledFor: 0 enables every name, 2 enables none, and 1
        // looks each name up in the store. readFrom restores it from key 8.
        prefStore.putInt(stringTable2[8], zoom);
        this.zoom = zoom;
    }

    /** Clamp to 1-500 and store a percent zoom. */
    private void setZoomPercent(int percent) {
        // Clamps to 1 to 500: 750 becomes 500 and 0 becomes 1. The clamped value is what is
        // stored.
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
    /**
     * Flush pending changes and dispatch a command.
     *
     * @param command command id
     */
    public void sendCommand(int command) {
        // Pending changes are flushed before the event is dispatched, so listeners of the command
        // see them.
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
        // Example: 0 is stored as 1 and 12 as 10. The stored value and the field always match.
        if (numPages > 10) numPages = 10;
        prefStore.putInt(stringTable2[59], numPages);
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
        // The key is 91, the same key readFrom reads headerHeight from.
        prefStore.putInt(stringTable2[91], numer);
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
        // Example: 0 or 4 is stored as 1, while 2 is stored as 2.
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
        // A null title reads as table entry 21 without changing the field.
        return (title == null) ? stringTable2[21] : title;
    }

    /**
     * Set the title and persist it; null is ignored.
     *
     * @param title title text
     */
    public void setTitle(String title) {
        // A null title leaves both the field and the store unchanged. readFrom passes the stored
        // title here, with the current title as default.
        if (title != null) {
            prefStore.putString(stringTable2[256], title);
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
    // An index past the end of dimensions throws ArrayIndexOutOfBoundsException before anything is
    // stored.
    dimensions[dimIndex] = value;
    // Indices other than 0 and 1 change the array only, so they are lost on the next readFrom.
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
        // The sanitized text is what is stored and forwarded, so layoutSettings must be non-null
        // before the first call.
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
        // The match ignores case because both sides are lowercased, and indexOf must be above 0. A
        // header that starts with the marker, or does not contain it, is returned unchanged, and
        // null stays null.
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
        prefStore.putInt(stringTable2[287], val);
        // Forwards to layoutSettings, so that object must exist whenever this runs.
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
        // Sets both grid fields, so isShowGrid and isShowGrid2 agree after the call.
        this.showGrid2 = showGrid;
        this.showGrid = showGrid;
        prefStore.putBoolean(stringTable2[14], this.showGrid2);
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

    /** @return available font family list, empty when none was stored */
    public String[] getFontFamilies() {
        // Returns a new empty array when no list was stored. Otherwise it returns the stored array
        // itself, so changes to it change the settings' list.
        return fontFamilies == null ? new String[0] : fontFamilies;
    }

    /**
     * Set the font family list and persist it.
     *
     * @param fontFamilies font family names
     */
    public void setFontFamilies(String[] fontFamilies) {
        this.fontFamilies = fontFamilies;
        prefStore.putStrings(stringTable2[0], this.fontFamilies);
    }

    /** Returns the names of available printers, empty when none were stored. */
    public String[] getPrinterNames() {
        return printerNames == null ? new String[0] : printerNames;
    }

    /** Record the names of available printers. */
    public void setPrinterNames(String names[]) {
        printerNames = names;
        prefStore.putStrings(stringTable2[64], printerNames);
    }

    /** Returns the available fonts. */
    public String[] getAvailableFonts() {
        return availableFonts;
    }

    /** Convert a Vector of fonts to a String[] and set the available fonts. */
    public void setAvailableFontsFromVector(Vector vector) {
        // The array is sized from the vector first, so copyInto fits. An element that is not a
        // String makes copyInto throw ArrayStoreException.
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
        // The subtitle goes through the same sanitizeHeader check as the header before it is
        // stored and sent to optionsScreen.
        subtitle = sanitizeHeader(val);
        prefStore.putString(stringTable2[371], subtitle);
        optionsScreen.setSubtitle(subtitle);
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
        optionsScreen.setScale(val);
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
        optionsScreen.setColumnCount(val);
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
        optionsScreen.setRowCount(val);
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
        optionsScreen.setLineSpacing(val);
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
        // Caps only from above: 20 becomes 16, while 0 and negative values pass through.
        if (val > 16)
            val = 16;
        tabWidth2 = val;
        // Both tab width fields get the capped value, so getTabWidth and getTabWidth2 agree.
        tabWidth = val;
        prefStore.putInt(stringTable2[243], tabWidth2);
        optionsScreen.setTabWidth(val);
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
        optionsScreen.setIndent(val);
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
        optionsScreen.setPadding(val);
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
        optionsScreen.setBorderWidth(val);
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
        optionsScreen.setBorderStyle(val);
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
        optionsScreen.setShadowSize(val);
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
        optionsScreen.setFooterText(val);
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
        prefStore.putBoolean(stringTable2[365], preview);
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
        // Stored as the char's int code; readFrom casts it back with (char).
        prefStore.putInt(stringTable2[280], separator);
    }

    /**
     * Load the print mode and saved mode. If the two older flags are stored,
     * they are converted into a print mode and removed.
     *
     * @param store backing data link
     */
    private void loadSettings(DataLink store) {
        // Older settings files hold the two flags under keys 393 and 399 instead of a print mode.
        // Their presence is tested on key 393 alone.
        if (store.get(stringTable2[393]) != null) {
          boolean fwd = store.getBoolean(stringTable2[393], true);
          boolean rev = store.getBoolean(stringTable2[399], false);
          // Mapping: forward true gives 0; otherwise reverse true gives 2; both false gives 1.
          // Example: 393 false and 399 true give print mode 2.
          if (fwd) {
            printMode = 0;
          } else if (rev) {
            printMode = 2;
          } else {
            printMode = 1;
          }
          // Writes the derived mode under key 100 before the old keys are removed, so it is not
          // lost.
          setPrintMode(printMode);
          try {
            // Removes the old keys from both stores so the conversion runs only once. A failed
            // removal is ignored.
            store.remove(stringTable2[393]);
            store.remove(stringTable2[399]);
            prefStore.remove(stringTable2[393]);
            prefStore.remove(stringTable2[399]);
          } catch (Exception ignore) {
          }
        }
        else {
          // Without the old keys, the print mode comes from key 100 with the current mode as
          // default.
          setPrintMode(store.getInt(stringTable2[100], printMode));
        }
        // The saved mode defaults to the print mode just loaded when key 316 is absent.
        savedMode = printMode;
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
        // Stored as its char code, for example 'N' as 78.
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
        // readFrom reads dpi from the same key 152.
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
  private char delimiter;
  private boolean bold;
  private String underlinedTitle;
  private String underlinedKey;
  private boolean detailed;
  private boolean autoHide;
  private String readOnlyKey;
  private boolean readOnly;
  private String frozenKey;
  private boolean frozen;
  private String strictKey;
  private boolean strict;
  private String marginModeKey;
  private int marginMode;
  private String compactModeKey;
  private boolean compactMode;
  private String lineGapKey;
  private float lineGap;
  private String hiddenKey;
  private boolean hidden;
  private String expandedKey;
  private boolean expanded;
  private String scrollingKey;
  private boolean scrolling;
  private String scrollSpeedKey;
  private int scrollSpeed;
  private String colCountKey;
  private String rowCountKey;
  public static int codeLimit;
  private int colCount;
  private String autoSaveKey;
  private boolean autoSave;
  private String fileName;
  private String printableKey;
  private boolean printable;
  private String zoomRatioKey;
  private String borderedKey;
  private String opacityKey;
  private float opacity;
  private String pageStepKey;
  private int pageStep;
  private String indentLevelKey;
  private int indentLevel;
  private String columnGapKey;
  private int columnGap;
  private String tileSizeKey;
  private String cachedKey;
  private boolean cached;
  private String tintKey;
  private float tint;
  private String gridSizeKey;
  private int gridSize;
  private String snapKey;
  private boolean snap;
  private String zoomStepsKey;
  private String repeatCountKey;
  private String maxUndoKey;
  private int maxUndo;
  private String tabStopsKey;
  private int tabStops;
  private String clippedKey;
  private boolean clipped;
  private String headerSizeKey;
  private int headerSize;
  private String footerSizeKey;
  private int footerSize;
  private String rowSpanKey;
  private int rowSpan;
  private int selectedIndex;
  private String stickyLabel;
  private String stickyKey;
  private boolean sticky;
  private int columnIndex;
  private int rowIndex;
  private Color accent;
  private Color secondaryAccent;
  private Color tertiaryAccent;
  private int menuSize;
  private Color menuColor;
  private String titleText;
  private String subtitleText;
  private boolean skipBlank;
  private int pageLimit;
  private boolean rulerVisible;
  private boolean gridVisible;
  private boolean toolbarVisible;
  private boolean guidesVisible;
  private boolean snapEnabled;
  private boolean statusVisible;
  private boolean minimized;
  private int sortKey;
  private int sortOrder;
  private int filterMode;
  private int filterIndex;
  private int flags;
  private int level;
  private int mode;
  private String prefStoreKey;
  private String prefStoreName;


  public void setDithered(boolean dithered) {
    this.dithered = dithered;
    // readFrom reads dithering from the same key 109.
    prefStore.putBoolean(stringTable2[109], dithered);
  }

  public boolean isDetailed() {
    return detailed;
  }

  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
    prefStore.putBoolean(stringTable2[84], detailed);
  }

  public boolean isAutoHide() {
    return autoHide;
  }

  public void setAutoHide(boolean autoHide) {
    this.autoHide = autoHide;
    prefStore.putBoolean(stringTable2[190], autoHide);
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    prefStore.putBoolean(stringTable2[103], readOnly);
  }

  public boolean isFrozen() {
    return frozen;
  }

  public void setFrozen(boolean frozen) {
    this.frozen = frozen;
    prefStore.putBoolean(stringTable2[203], frozen);
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
    prefStore.putBoolean(stringTable2[89], strict);
  }

  public int getMarginMode() {
    return marginMode;
  }

  public void setMarginMode(int marginMode) {
    this.marginMode = marginMode;
    prefStore.putInt(stringTable2[161], marginMode);
  }

  public boolean isCompactMode() {
    return compactMode;
  }

  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
    prefStore.putBoolean(stringTable2[365], compactMode);
  }

  public float getLineGap() {
    return lineGap;
  }

  public void setLineGap(float lineGap) {
    this.lineGap = lineGap;
    prefStore.putFloat(stringTable2[320], lineGap);
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
    prefStore.putBoolean(stringTable2[298], hidden);
  }

  public boolean isScrolling() {
    return scrolling;
  }

  public void setScrolling(boolean scrolling) {
    this.scrolling = scrolling;
    prefStore.putBoolean(stringTable2[183], scrolling);
  }

  public int getScrollSpeed() {
    return scrollSpeed;
  }

  public void setScrollSpeedValue(int scrollSpeed) {
    this.scrollSpeed = scrollSpeed;
    prefStore.putInt(stringTable2[370], scrollSpeed);
  }

  public int getColCount() {
    return colCount;
  }

  public void setColCount(int colCount) {
    this.colCount = colCount;
    prefStore.putInt(stringTable2[257], colCount);
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
    prefStore.putString(stringTable2[332], fileName);
  }

  public String getFileName() {
    return fileName;
  }

  public String getTitle2() {
    return title;
  }

  public int getZoomSteps() {
    return zoomSteps;
  }

  public void setZoomSteps(int zoomSteps) {
    prefStore.putInt(stringTable2[70], zoomSteps);
    this.zoomSteps = zoomSteps;
  }

  public boolean isSnap() {
    return snap;
  }

  public void setSnap(boolean snap) {
    prefStore.putBoolean(stringTable2[167], snap);
    this.snap = snap;
  }

  public int getMaxUndo() {
    return maxUndo;
  }

  public void setMaxUndo(int maxUndo) {
    prefStore.putInt(stringTable2[52], maxUndo);
    this.maxUndo = maxUndo;
  }

  public boolean isCached() {
    return cached;
  }

  public void setCached(boolean cached) {
    prefStore.putBoolean(stringTable2[391], cached);
    this.cached = cached;
  }

  public int getGridSize() {
    return gridSize;
  }

  public void setGridSize(int gridSize) {
    prefStore.putInt(stringTable2[275], gridSize);
    this.gridSize = gridSize;
  }

  public float getTint() {
    return tint;
  }

  public void setTint(float tint) {
    prefStore.putFloat(stringTable2[60], tint);
    this.tint = tint;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setRepeatCount(int repeatCount) {
    prefStore.putInt(stringTable2[400], repeatCount);
    this.repeatCount = repeatCount;
  }

  public int getIndentLevel2() {
    return indentLevel;
  }

  public void setIndentLevel2(int indentLevel) {
    prefStore.putInt(stringTable2[46], indentLevel);
    this.indentLevel = indentLevel;
  }

  public int getTileSize() {
    return tileSize;
  }

  public void setTileSize(int tileSize) {
    prefStore.putInt(stringTable2[285], tileSize);
    this.tileSize = tileSize;
  }

  public boolean isBordered() {
    return bordered;
  }

  public void setBordered(boolean bordered) {
    prefStore.putBoolean(stringTable2[345], bordered);
    this.bordered = bordered;
  }

  public int getPageStep() {
    return pageStep;
  }

  public void setPageStep(int pageStep) {
    prefStore.putInt(stringTable2[18], pageStep);
    this.pageStep = pageStep;
  }

  public float getOpacity() {
    return opacity;
  }

  public void setOpacity(float opacity) {
    prefStore.putFloat(stringTable2[396], opacity);
    this.opacity = opacity;
  }

  public int getColumnGap() {
    return columnGap;
  }

  public void setColumnGap(int columnGap) {
    prefStore.putInt(stringTable2[86], columnGap);
    this.columnGap = columnGap;
  }

  public boolean isPrintable() {
    return printable;
  }

  public void setPrintable(boolean printable) {
    prefStore.putBoolean(stringTable2[153], printable);
    this.printable = printable;
  }

  public float getZoomRatio() {
    return zoomRatio;
  }

  public void setZoomRatio(float zoomRatio) {
    prefStore.putFloat(stringTable2[8], zoomRatio);
    this.zoomRatio = zoomRatio;
  }

  public boolean isClipped() {
    return clipped;
  }

  public void setClipped(boolean clipped) {
    prefStore.putBoolean(stringTable2[367], clipped);
    this.clipped = clipped;
  }

  public int getTabStops() {
    return tabStops;
  }

  public void setTabStops(int tabStops) {
    prefStore.putInt(stringTable2[215], tabStops);
    this.tabStops = tabStops;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  private void setHeaderSize(int headerSize) {
    prefStore.putInt(stringTable2[209], headerSize);
    this.headerSize = headerSize;
  }

  public int getFooterSize() {
    return footerSize;
  }

  private void setFooterSize(int footerSize) {
    prefStore.putInt(stringTable2[214], footerSize);
    this.footerSize = footerSize;
  }

  public int getColumnSpan() {
    return columnSpan;
  }

  private void setColumnSpan(int columnSpan) {
    prefStore.putInt(stringTable2[390], columnSpan);
    this.columnSpan = columnSpan;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  private void setRowSpan(int rowSpan) {
    prefStore.putInt(stringTable2[354], rowSpan);
    this.rowSpan = rowSpan;
  }

  public void setSecondaryFlag(boolean secondaryFlag) {
    prefStore.putBoolean(stringTable2[360], secondaryFlag);
    this.secondaryFlag = secondaryFlag;
  }

  public boolean isSecondaryFlag() {
    return secondaryFlag;
  }

  public void setRetryCount(int retryCount) {
    prefStore.putInt(stringTable2[75], retryCount);
    this.retryCount = retryCount;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setSelectedIndex(int selectedIndex) {
    prefStore.putInt(stringTable2[347], selectedIndex);
    this.selectedIndex = selectedIndex;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Writes every preset value under the same keys readFrom reads them from, then keeps the given
   * object. A null preset throws NullPointerException on the first getter.
   */
  public void applyPreset(SearchOptions preset) {
    DataLink ds = this.prefStore;
    String[] strs = stringTable2;
    ds.putBoolean(strs[293], preset.isUseHeader());
    ds.putInt(strs[193], preset.getPageSize());
    ds.putBoolean(strs[294], preset.isUseFooter());
    ds.putInt(strs[96], preset.getMargin());
    ds.putBoolean(strs[235], preset.isAutoFit());
    ds.putInt(strs[137], preset.getCopies());
    ds.putBoolean(strs[184], preset.isLandscape());
    ds.putInt(strs[297], preset.getFormat());
    ds.putBoolean(strs[31], preset.isSorted());
    ds.putBoolean(strs[334], preset.isVisible());
    ds.putBoolean(strs[146], preset.isBold());
    ds.putBoolean(strs[253], preset.isItalic());
    ds.putBoolean(strs[66], preset.isUnderline());
    ds.putInt(strs[407], preset.getMode());
    ds.putStringArray(strs[364], preset.getItems());
    ds.putBoolean(strs[40], preset.isEnabled());
    // Replaces the preset reference only after all values are written.
    this.preset = preset;
  }

  public SearchOptions getPreset() {
    return preset;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    // Writes the store before the field; readFrom reads the background from key 22.
    prefStore.putColor(stringTable2[22], background);
    this.background = background;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color foreground) {
    prefStore.putColor(stringTable2[252], foreground);
    this.foreground = foreground;
  }

  public Color getBorder() {
    return border;
  }

  public void setBorder(Color border) {
    prefStore.putColor(stringTable2[363], border);
    this.border = border;
  }

  public Color getHighlight() {
    return debugColor;
  }

  public void setHighlight(Color debugColor) {
    // Stores into debugColor, which getHighlight returns; readFrom uses key 15.
    prefStore.putColor(stringTable2[15], debugColor);
    this.debugColor = debugColor;
  }

  public Color getShadow() {
    return shadow;
  }

  public void setShadow(Color shadow) {
    prefStore.putColor(stringTable2[206], shadow);
    this.shadow = shadow;
  }

  public boolean isSharedEnabled() {
    // Returns the static ready, shared by all instances.
    return ready;
  }

  public void setSharedEnabled(boolean ready) {
    prefStore.putBoolean(stringTable2[313], ready);
    // Assigns the static field, so every instance sees the new value.
    ConfigSettings.ready = ready;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    prefStore.putInt(stringTable2[135], width);
    this.width = width;
  }

  public Color featureColor(FeatureList list) {
    // Picks a colour for a list of features. One feature gets its type's colour, several get a
    // type colour or cyan, and an empty list gets white.
    int count = list.count();
    String defaultType = "";
    ThemeColorMap cmap = ThemeColorMap.getInstance();
    if (count == 1) {
      // With exactly one feature, the colour is looked up by that feature's type.
      defaultType = list.first().getType();
      return cmap.getColor(defaultType);
    } else if (count > 1) {
      SearchOptions preset = getPreset();
      int mode = preset.getFormat();
      // Format 1 of the preset gives cyan for any list of more than one feature.
      if (mode == 1) {
        return ThemeColorMap.cyan;
      }
      int sameTypeCount = 0;
      String type = "";
      String[] types = preset.getItems();
      String[] typeNames = FeatureTypes.getNames();
      boolean exact = false;
      // In format 2, exact matching is used only when the preset items contain table entry 25.
      if (mode == 2) {
        for (String item : types) {
          if (item.equals(stringTable2[25])) {
            exact = true;
            break;
          }
        }
      }
      // Counts the features the preset filter accepts and remembers the type of the last one
      // accepted.
      for (int i = 0; i < count; i++) {
        SequenceFeature feat = list.featureAt(i);
        if (SequenceSearcher.matchesFilter(feat, types, typeNames, exact)) {
          sameTypeCount++;
          type = feat.getType();
        }
      }
      // Example: of five features, if exactly one passes the filter, its type's colour is
      // returned; two or more, or none, give cyan.
      if (sameTypeCount == 1) {
        return cmap.getColor(type);
      }
      return ThemeColorMap.cyan;
    }
    return Color.white;
  }

  public Color getColor(String t) {
    // Colour keys are the type name with the prefix from prefixKey. null is returned when none is
    // stored.
    String k = prefixKey(t);
    return prefStore.getColor(k, null);
  }

  public void putColor(String t, Color v) {
    String k = prefixKey(t);
    // Stored under the same prefixed key that getColor and getColor(String, Color) read.
    prefStore.putColor(k, v);
  }

  public int getMaxDepth() {
    return maxDepth;
  }

  public void setMaxDepth(int maxDepth) {
    // readFrom reads maxDepth from the same key 161.
    prefStore.putInt(stringTable2[161], maxDepth);
    this.maxDepth = maxDepth;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    prefStore.putInt(stringTable2[327], columnIndex);
    this.columnIndex = columnIndex;
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int rowIndex) {
    prefStore.putInt(stringTable2[322], rowIndex);
    this.rowIndex = rowIndex;
  }

  public Color getAccent() {
    return accent;
  }

  public void setAccent(Color accent) {
    prefStore.putColor(stringTable2[277], accent);
    this.accent = accent;
  }

  public Color getSecondaryAccent() {
    return secondaryAccent;
  }

  public void setSecondaryAccent(Color secondaryAccent) {
    prefStore.putColor(stringTable2[308], secondaryAccent);
    this.secondaryAccent = secondaryAccent;
  }

  public Color getTertiaryAccent() {
    return tertiaryAccent;
  }

  public void setTertiaryAccent(Color tertiaryAccent) {
    prefStore.putColor(stringTable2[356], tertiaryAccent);
    this.tertiaryAccent = tertiaryAccent;
  }

  public Color getMenuColor() {
    return menuColor;
  }

  public void setMenuColor(Color menuColor) {
    prefStore.putColor(stringTable2[338], menuColor);
    this.menuColor = menuColor;
  }

  public int getMenuSize() {
    return menuSize;
  }

  public void setMenuSize(int menuSize) {
    prefStore.putInt(stringTable2[368], menuSize);
    this.menuSize = menuSize;
  }

  public boolean isSticky() {
    return sticky;
  }

  public void setSticky(boolean sticky) {
    prefStore.putBoolean(stringTable2[39], sticky);
    this.sticky = sticky;
  }

  // zoom 0: all enabled, 2: none enabled, 1: each name looked up in the store.
  public boolean isEnabledFor(String name) {
    // Example: with zoom 1, a name with no stored flag reads as enabled, because getBoolean gets
    // true as its default. Any zoom other than 0, 1 or 2 also returns true.
    if (zoom == 0) {
      return true;
    } else if (zoom == 2) {
      return false;
    } else if (zoom == 1) {
      return prefStore.getBoolean(name, true);
    }
    return true;
  }

  public void putFlag(String name, boolean v) {
    prefStore.putBoolean(name, v);
    // Switching a flag off while all are enabled moves to per-name lookup.
    if (!v && zoom == 0) {
      setZoom(1);
    }
  }

  public int getPageIndex() {
    return pageIndex;
  }

  private void setPageIndex(int pageIndex) {
    prefStore.putInt(stringTable2[287], pageIndex);
    this.pageIndex = pageIndex;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    prefStore.putInt(stringTable2[236], sortOrder);
    this.sortOrder = sortOrder;
  }

  public int getSortKey() {
    return sortKey;
  }

  public void setSortKey(int sortKey) {
    prefStore.putInt(stringTable2[351], sortKey);
    this.sortKey = sortKey;
  }

  public int getFilterMode() {
    return filterMode;
  }

  public void setFilterMode(int filterMode) {
    prefStore.putInt(stringTable2[222], filterMode);
    this.filterMode = filterMode;
  }

  public int getFilterIndex() {
    return filterIndex;
  }

  public void setFilterIndex(int filterIndex) {
    prefStore.putInt(stringTable2[246], filterIndex);
    this.filterIndex = filterIndex;
  }

  public String getTitleText() {
    return titleText;
  }

  public void setTitleText(String titleText) {
    prefStore.putString(stringTable2[159], titleText);
    this.titleText = titleText;
  }

  public String getSubtitleText() {
    return subtitleText;
  }

  public void setSubtitleText(String subtitleText) {
    prefStore.putString(stringTable2[51], subtitleText);
    this.subtitleText = subtitleText;
  }

  public boolean isSkipBlank() {
    return skipBlank;
  }

  public void setSkipBlank(boolean skipBlank) {
    prefStore.putBoolean(stringTable2[283], skipBlank);
    this.skipBlank = skipBlank;
  }

  public int getPageLimit() {
    return pageLimit;
  }

  public void setPageLimit(int pageLimit) {
    prefStore.putInt(stringTable2[91], pageLimit);
    this.pageLimit = pageLimit;
  }

  public boolean isRulerVisible() {
    return rulerVisible;
  }

  public void setRulerVisible(boolean rulerVisible) {
    prefStore.putBoolean(stringTable2[110], rulerVisible);
    this.rulerVisible = rulerVisible;
  }

  public boolean isGridVisible() {
    return gridVisible;
  }

  public void setGridVisible(boolean gridVisible) {
    prefStore.putBoolean(stringTable2[125], gridVisible);
    this.gridVisible = gridVisible;
  }

  public void setGuidesVisible(boolean guidesVisible) {
    prefStore.putBoolean(stringTable2[14], guidesVisible);
    this.guidesVisible = guidesVisible;
  }

  public boolean isGuidesVisible() {
    return guidesVisible;
  }

  public void setSnapEnabled(boolean snapEnabled) {
    prefStore.putBoolean(stringTable2[376], snapEnabled);
    this.snapEnabled = snapEnabled;
  }

  public boolean isSnapEnabled() {
    return snapEnabled;
  }

  public boolean isToolbarVisible() {
    return toolbarVisible;
  }

  public void setToolbarVisible(boolean toolbarVisible) {
    prefStore.putBoolean(stringTable2[361], toolbarVisible);
    this.toolbarVisible = toolbarVisible;
  }

  public boolean isStatusVisible() {
    return statusVisible;
  }

  public void setStatusVisible(boolean statusVisible) {
    prefStore.putBoolean(stringTable2[95], statusVisible);
    this.statusVisible = statusVisible;
  }

  public boolean isMinimized() {
    return minimized;
  }

  public void setMinimized(boolean minimized) {
    prefStore.putBoolean(stringTable2[261], minimized);
    this.minimized = minimized;
  }

  public boolean hasGlobalTag() {
    // The path is trimmed and lowercased before the search, so the test is a plain contains check
    // on lowercase text.
    String tag = getDocumentPath().trim().toLowerCase();
    return tag.indexOf(stringTable2[97]) >= 0;
  }

  public boolean hasLocalTag() {
    String tag = getExportPath().trim().toLowerCase();
    // Same lowercase contains test as hasGlobalTag, on the export path and table entry 292.
    return stringTable2[292] != null && tag.indexOf(stringTable2[292]) >= 0;
  }

  public void setEnabled3(boolean enabled2) {
    this.enabled2 = enabled2;
    prefStore.putBoolean(stringTable2[170], enabled2);
  }

  public void setVisible(boolean hasChanges) {
    // readFrom reads this flag from the same key 339.
    this.hasChanges = hasChanges;
    prefStore.putBoolean(stringTable2[339], hasChanges);
  }

  public boolean hasChanges() {
    return hasChanges;
  }

  public String getLabel() {
    return defaultFooter;
  }

  public int getLabelWidth() {
    return labelWidth;
  }

  public void setLabel(String defaultFooter) {
    // readFrom reads this text from the same key 247.
    this.defaultFooter = defaultFooter;
    prefStore.putString(stringTable2[247], defaultFooter);
  }

  public boolean isCollate() {
    return collate;
  }

  public void setCollate(boolean collate) {
    this.collate = collate;
    prefStore.putBoolean(stringTable2[37], collate);
  }

  public boolean isSorted() {
    return sorted;
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
    prefStore.putBoolean(stringTable2[53], sorted);
  }

  public boolean isRotated() {
    return rotated;
  }

  public void setRotated(boolean rotated) {
    this.rotated = rotated;
    prefStore.putBoolean(stringTable2[108], rotated);
  }

  public boolean isFaceUp() {
    return faceUp;
  }

  public void setFaceUp(boolean faceUp) {
    this.faceUp = faceUp;
    prefStore.putBoolean(stringTable2[210], faceUp);
  }

  public void setAllowAnimation(boolean allowAnimation) {
    this.allowAnimation = allowAnimation;
    prefStore.putBoolean(stringTable2[352], allowAnimation);
  }

  public boolean isAllowAnimation() {
    return allowAnimation;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
    prefStore.putBoolean(stringTable2[267], italic);
  }

  public boolean isItalic() {
    return italic;
  }

  public boolean isFlagSet(int mask) {
    // Mode 1 passes every mask. Otherwise the bits are tested: mode 2 with mask 3 gives 2 & 3 = 2,
    // so true, while mode 2 with mask 1 gives 0, so false.
    return sequenceMode == 1 || (sequenceMode & mask) != 0;
  }

  public String[] getArray(String key) {
    // Returns null when no array is stored under the key.
    return prefStore.getStringArray(key, null);
  }

  public void saveTo(File file) {
    // Remembers the store's usual name and directory so the finally block can restore them.
    String oldDir = prefStore.getDirectory();
    String oldName = prefStore.getFileName();
    prefStore.setFileName(file.getName());
    // For a File with no parent part, getParent returns null and that null becomes the directory.
    prefStore.setDirectory(file.getParent());
    // The two restore calls below run even if save throws, so the store goes back to its usual
    // location.
    try {
      prefStore.save();
    } finally {
      prefStore.setFileName(oldName);
      prefStore.setDirectory(oldDir);
    }
  }

  public int lookupSize(int version) {
    // Shares its codes with setLevel: 120 and 121 address level, and 130 and 131 address mode.
    switch (version) {
      case 120:
      case 121:
        return level;
      case 130:
      case 131:
        return mode;
      default:
        // Any other code throws FormatException with table entry 30 as its message.
        throw new FormatException(stringTable2[30]);
    }
  }
    private int x;
    private int y;
    private String aliasKey;
    private String layoutKey;
    private int columnWidth;
    private String visibleKey;
    private int rowHeight;
    private boolean modified;
    private String wrappingKey;
    private String labelChars;
    private String valueChars;
    private String width2Key;
    private String marginKey;
    private String gapKey;
    private String padding2Key;
    private String underlined2Key;
    private String offsetXKey;
    private String offsetYKey;
    private String primaryBorderKey;
    private String secondaryBorderKey;
    private String errorColorKey;
    private String w2Key;
    private String sequenceKey;
    /**
     * Public static; the no-argument constructor sets them to 30 and 12 for every instance.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public static int defaultX;
    public static int defaultY;
    private String fontKey;
    private String printKey;
    private UserSettings theme;
    private String[] aliases;
    private String placeholderKey;
    private EditorSettings appearance;
    private int timeout;
    private Options layout;
    private AlignmentOptions primaryBorder;
    private AlignmentOptions secondaryBorder;
    private ChartOptions shadowBorder;
    private String timeoutKey;
    /**
     * Persisted as a one-character string under key 319 by setSeparator2.
     */
    private char separator2;
    private String valueText;
    private int position2;
    private String labelText;
    private int width2;
    private int height;
    private int margin;
    private boolean wrapping;
    private int padding2;
    private int gap;
    private boolean underlined2;
    private double scale2;
    private SequenceSettings fontSettings;
    private String warnColorKey;
    private String startLabel;
    private final String tabKey;
    private LayoutSettings printSettings;
    private String borderKey;
    private int tabIndex;
    private boolean focusable;
    /**
     * Filled once by the static initializer. Every key and label index in the class must be below
     * its 409 entries.
     */
    private static final String[] stringTable2;

    // Application settings that are kept in a DataLink store and written back whenever they change.

    // reads the boolean setting for the given key and stores it back
    public boolean readFlag(String key, boolean desired) {
        // A null key prints table entry 62 and a stack trace to standard error and returns false,
        // with nothing stored.
        if (key == null) {
            System.err.println(stringTable2[62]);
            Thread.dumpStack();
            return false;
        }
        // Reads with the desired value as default, then writes the result back, so the key is
        // present afterwards.
        boolean curract = prefStore.read(key,desired);
        prefStore.write(key,curract);
        return curract;
    }
    
    // saves the given boolean setting
    public void writeFlag(String key,boolean value) {
        prefStore.write(key,value);
    }

    public void setBold(boolean bold) {
        // Written with the generic write method under key 196.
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
        // An overload of setScale(float): a double argument sets scale2 and key 374, while a float
        // argument sets scale and forwards it to optionsScreen.
        this.scale2 = scale2;
        prefStore.write(stringTable2[374],scale2);
    }

    public int getDepth() {return depth;}

    /**
     * Not persisted; depth changes only in memory.
     */
    public void setDepth(int depth) {this.depth = depth;}

    public void setFontSettings(SequenceSettings settings) {
        // Writes every value under the same keys readFrom reads, so a later readFrom restores this
        // SequenceSettings.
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
        // The reference is replaced only after all writes, and readFrom then updates this new
        // object.
        this.fontSettings = settings;
    }

    public SequenceSettings getFontSettings() {return this.fontSettings;}

    public void setPrintSettings(LayoutSettings settings) {
        // Uses the nine keys readFrom reads into printSettings.
        prefStore.write(stringTable2[78],
                settings.isPortrait());
        prefStore.write(stringTable2[93],
                settings.isFitToPage());
        prefStore.write(stringTable2[302],
                settings.getLeftMargin());
        prefStore.write(stringTable2[226],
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
        prefStore.writeInt(stringTable2[175],tabIndex);
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {return tabIndex;}

    public boolean isFocusable() {return focusable;}

    public void setFocusable(boolean focusable) {
        prefStore.write(stringTable2[250],focusable);
        this.focusable = focusable;
    }

    public boolean isPersistent() {
        return true;
    }

    public void setLevel(int level, int value) {
        switch (level) {
            // 130 and 131 set mode under key 211; 120 and 121 set level under key 330. These are
            // the same pairs lookupSize reads.
            case 130, 131 -> {
                this.mode = value;
                prefStore.writeInt(stringTable2[211],value);
            }

            case 120, 121 -> {
                this.level = value;
                prefStore.writeInt(stringTable2[330],value);
            }

            default -> {
                // Unknown codes throw before anything is stored, with table entry 30 as the
                // message.
                throw new FormatException(stringTable2[30]);
            }
        }
    }

    public char getSeparator2() {
        return separator2;
    }

    public void setSeparator2(char separator2) {
        // Stores the char as a one-character string, which readFrom reads back with charAt(0).
        prefStore.writeString(stringTable2[319],new String(new char[]{separator2}));
        this.separator2 = separator2;
    }

    public char[] getLabelChars() {
        // labelText must be non-null; toCharArray returns a new array on each call.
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
        // Writes the fourteen theme values under the keys readFrom reads them from, then keeps the
        // given object.
        prefStore.write(stringTable2[73],style.isShowToolbar());
        prefStore.write(stringTable2[234],style.isShowStatusBar());
        prefStore.write(stringTable2[163],style.isShowRuler());
        prefStore.writeString(stringTable2[114],style.getFontName());
        prefStore.writeString(stringTable2[241],style.getThemeName());
        prefStore.write(stringTable2[85], style.isAntialiased());
        prefStore.write(stringTable2[337],style.isSmoothScrolling());
        prefStore.write(stringTable2[94], style.isHighlightLine());
        prefStore.write(stringTable2[104],style.isShowTooltips());
        prefStore.write(stringTable2[213],style.isConfirmOnExit());
        prefStore.write(stringTable2[127],style.isAutoSave());
        prefStore.write(stringTable2[165],style.isRememberSize());
        prefStore.write(stringTable2[389],style.isRememberPosition());
        prefStore.write(stringTable2[90],  style.isShowSplash());
        this.theme = style;
    }

    public void setAliases(String[] aliases) {
        // Example: null or {""} both become an empty array, which is what is stored and kept.
        if (aliases == null || aliases.length == 1 && aliases[0].length() == 0)
            aliases = new String[0];
        prefStore.write(stringTable2[77], aliases);
        this.aliases = aliases;
    }

    public String[] getAliases() {
        return aliases;
    }

    public void setAppearance(EditorSettings settings) {
        // Writes the eleven appearance values under the keys readFrom reads, then keeps the given
        // object.
        prefStore.write(stringTable2[35],settings.isAutoIndent());
        prefStore.write(stringTable2[11], settings.getWrapLines());
        prefStore.write(stringTable2[112],settings.isShowWhitespace());
        prefStore.write(stringTable2[273],settings.isShowEndOfLine());
        prefStore.write(stringTable2[132],settings.isBracketMatching());
        prefStore.write(stringTable2[202],settings.isCodeFolding());
        prefStore.writeInt(stringTable2[12],settings.getTabSize());
        prefStore.write(stringTable2[362],settings.getInsertSpaces());
        prefStore.write(stringTable2[139],settings.isAutoComplete());
        prefStore.write(stringTable2[208],settings.isTrimTrailingSpaces());
        prefStore.writeString(stringTable2[10],settings.getFontName());
        this.appearance = settings;
    }

    public EditorSettings getAppearance() {return appearance;}

    public void setTimeout(int timeout) {
        prefStore.writeInt(stringTable2[83],timeout);
        this.timeout = timeout;
    }

    public int getTimeout() {return timeout;}

    public void setLayout(Options settings) {
        // Writes the five layout values under the keys readFrom reads, then keeps the given
        // object.
        prefStore.writeInt(stringTable2[43],
                settings.getLevel());
        prefStore.writeInt(stringTable2[245],
                settings.getLimit());
        prefStore.write(stringTable2[102],
                settings.isEnabled());
        prefStore.writeString(stringTable2[268], settings.getLabel());
        prefStore.writeString(stringTable2[255], settings.getDescription());
        this.layout = settings;
    }

    public Options getLayout() {return this.layout;}

    public String readProperty(String key) {
        // Looks the key up with the same prefix as getColor. The cast selects the String overload,
        // so an absent key gives null.
        String internalKey = prefixKey(key);
        return prefStore.read(internalKey,(String) null);
    }

    private String prefixKey(String internalKey) {
        // Example: "a b c" becomes the entry-262 prefix followed by "a_b_c". Only spaces are
        // replaced, and a null key throws NullPointerException.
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
        // Reads table key 379 with true as the default.
        return getBooleanWithDefault(stringTable2[379], true);
    }

    public Color getErrorColor() {
        // Falls back to the RGB colour (255, 192, 192) when no error colour is stored.
        return prefStore.getColor(stringTable2[181], new Color(255,192,192));
    }

    public String getPlaceholder() {
        return getStringWithDefault(stringTable2[41], stringTable2[212]);
    }

    public Color getWarnColor() {
        return prefStore.getColor(stringTable2[388], Color.RED);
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
        prefStore.writeInt(stringTable2[377],
                height);
        this.height = height;
    }

    public int getMargin() {return margin;}

    public void setMargin(int margin) {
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

    /** The colouring of the alignment views, switched on and off from the view; kept while the program runs. */
    private ColorScheme colorScheme = new ColorScheme();

    public ColorScheme getColorScheme() {return this.colorScheme;}

    public void setColorScheme(ColorScheme scheme) {this.colorScheme = scheme;}

    public ChartOptions getShadowBorder() {return this.shadowBorder;}

    public void setShadowBorder(ChartOptions settings) {
        prefStore.writeInt(stringTable2[126],
                settings.getMode());
        prefStore.write(stringTable2[79],
                settings.isShowValues());
        this.shadowBorder = settings;
    }

    public boolean readTextProperty(String key,String textProperty) {
        DataLink settings = this.prefStore;
        // Looks for the key in this object's store first, then in the store from getSettingsStore.
        boolean hasProperty = hasProperty(settings,key,textProperty);
        if (!hasProperty) {
            settings = getSettingsStore();
            hasProperty = hasProperty(settings,key,textProperty);
        }
        if (!hasProperty) {
            return false;
        }
        // Sets the key in whichever store already holds it; a key found in neither leaves both
        // unchanged and returns false.
        settings.setProperty(key, textProperty);
        // a change in this object's own store only needs to be read back into it
        if (settings == this.prefStore) {
            readFrom(this.prefStore);
            return true;
        }
        // For a key found in the other store, everything is reloaded through the parent's
        // loadAllSettings.
        super.loadAllSettings();
        return true;
    }

    private boolean hasProperty(DataLink settings,
                                String key,
            String property) {
        // A null store counts as not holding the key.
        if (settings == null)
            return false;
        String value = settings.getProperty(key);
        return value != null;
    }

    // Settings that callers keep under their own keys.
    public int getInt(String key, int defaultValue) {
        // These general accessors go straight to prefStore with the caller's key and default,
        // without stringTable2 or a prefix.
        return prefStore.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prefStore.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefStore.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefStore.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        prefStore.setBoolean(key, value);
    }

    public ConfigItems getLayoutSettings() {
        return layoutSettings;
    }

    public OptionsScreen getDisplaySettings() {
        return optionsScreen;
    }

    public OptionsScreen getOptionsScreen() {
        return optionsScreen;
    }

    public boolean isUseTabs() {
        return useTabs;
    }

    public boolean isHighlightSyntax() {
        return highlightSyntax;
    }

    public boolean isShowLineNumbers() {
        return showLineNumbers;
    }

    public static Color getDefaultBackground() {
        return defaultBackground;
    }

    @Override
    PrefStore getStore() {
        // Returns the DataLink the setters write to, not the parent's store.
        return prefStore;
    }

    /** The directory that holds the settings, logs and lock file: the user's home directory. */
    public static String getDataRoot() {
        return System.getProperty("user.home");
    }

    /**
     * The store of the per-user settings file when one is in use, else of the settings file in the
     * data root. A per-user file that is missing or unreadable is reported, no longer used, and the
     * settings file in the data root is taken instead.
     */
    private DataLink loadSettingsTable() {
        // The per-user file is used only while isShowToolbar() holds; otherwise the primary file
        // in the active path is used.
        if (isShowToolbar()) {
            String userPath = getCurrentUser();
            File userFile = new File(userPath);
            // A file that exists but cannot be read is rejected like a missing one; the message
            // text differs between the two cases.
            if (!userFile.exists() || !userFile.canRead()) {
                // Shows a modal error with no parent window, which blocks this thread until it is
                // dismissed.
                javax.swing.JOptionPane.showMessageDialog(null,
                        stringTable2[276] + userPath + (userFile.exists() ? stringTable2[249] : stringTable2[9])
                        + stringTable2[279], stringTable2[282], javax.swing.JOptionPane.ERROR_MESSAGE);
                // Clears the per-user choice and saves the parent's store, so the failed file is
                // not tried again. The later defaultSettingsTable call then also picks the primary
                // file.
                setShowToolbar(false);
                setCurrentUser("");
                super.getStore().save();
                return new DataLink(getPrimaryFileName(), getActiveFilePath());
            }
            // Name first and directory second, the argument order DataLink takes throughout the
            // class.
            return new DataLink(userFile.getName(), userFile.getParent());
        }
        return new DataLink(getPrimaryFileName(), getActiveFilePath());
    }

    /** Like loadSettingsTable, without checking the per-user file. */
    private DataLink defaultSettingsTable() {
        // Same choice as loadSettingsTable but with no existence check or dialog, so it relies on
        // loadSettingsTable having run first.
        if (isShowToolbar()) {
            File userFile = new File(getCurrentUser());
            return new DataLink(userFile.getName(), userFile.getParent());
        }
        return new DataLink(getPrimaryFileName(), getActiveFilePath());
    }

    private static RuntimeException wrap(RuntimeException e) {
        // Returns its argument, so throw wrap(e) rethrows the same exception object; unwrap below
        // behaves the same way.
        return e;
    }

    private static RuntimeException unwrap(RuntimeException e) {
        return e;
    }

    private static RuntimeException rethrow$(Throwable t) {
        // An Error is thrown at once. A RuntimeException is returned unchanged, and any other
        // Throwable, for example an IOException, is wrapped as the cause of a new
        // RuntimeException.
        if (t instanceof Error)
            throw (Error) t;
        return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // turns an encoded string into its characters; a single character is unmasked right away
    private static char[] toCipherChars(String s) {
        // A one-character string is XORed with 0x35 here before decodeString applies its own mask.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // decodes the characters in place with a repeating seven-step key combined with the seed
    private static String decodeString(int seed, char[] chars) {
        // The key repeats every seven characters: index 9 uses 9 % 7 = 2, the third key. Each
        // character is XORed with seed ^ key, so applying the same step twice restores it.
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
        // intern returns the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }

  // Settings the callers keep only for the running program.
  private boolean filled, toggled, flagOn, firstColumnShown = true, secondColumnShown = true;
  /**
   * Not persisted. getFlags and isFlagSet read it, and setFlags changes it without checking the
   * range.
   */
  private int sequenceMode;

  /** The sequence mode, one of flagMaskA to flagMaskD. */
  public int getFlags() {
    return sequenceMode;
  }

  public void setFlags(int sequenceMode) {
    this.sequenceMode = sequenceMode;
  }

  /** Overwrite mode rather than insert mode. */
  public boolean isFilled() {
    return filled;
  }

  public void setFilled(boolean filled) {
    this.filled = filled;
  }

  /** The shadow style of the sequence context menu. */
  public boolean isToggled() {
    return toggled;
  }

  public void setToggled(boolean toggled) {
    this.toggled = toggled;
  }

  public boolean isShowRuler() {
    return showRuler;
  }

  public boolean isRunning() {
    return running;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

  /** Whether an existing settings file may be replaced. */
  public boolean isFlagOn() {
    return flagOn;
  }

  public void setFlagOn(boolean flagOn) {
    this.flagOn = flagOn;
  }

  public boolean isFirstColumnShown() {
    return firstColumnShown;
  }

  public void setFirstColumnShown(boolean firstColumnShown) {
    this.firstColumnShown = firstColumnShown;
  }

  public boolean isSecondColumnShown() {
    return secondColumnShown;
  }

  public void setSecondColumnShown(boolean secondColumnShown) {
    this.secondColumnShown = secondColumnShown;
  }

  /** Whether the file can hold the settings: an existing settings file that can be read and written. */
  public boolean isUsable(File file) throws java.io.IOException {
    // A path that is not a regular file throws FileNotFoundException with that path.
    if (!file.isFile())
      throw new java.io.FileNotFoundException(file.getPath());
    try (java.io.InputStream in = new java.io.FileInputStream(file)) {
      new java.util.Properties().load(in);
    }
    // A file that parses is accepted only if it can be both read and written.
    return file.canRead() && file.canWrite();
  }

  /** Reads the settings from the file; later changes are written to it. */
  public void loadFrom(File file) {
    // Later setter calls write to the new file. layoutSettings and optionsScreen stay the same
    // objects, and readFrom forwards the loaded values to them.
    prefStore = new DataLink(file.getName(), file.getParent());
    readFrom(prefStore);
  }

  /** Takes every setting of the other settings object. */
  public void copyFrom(ConfigSettings other) {
    // Adds the other store's entries to this store, then reads them back so the fields and the
    // forwarding targets follow.
    prefStore.putAll(other.prefStore);
    readFrom(prefStore);
  }


  // Further settings of the callers, kept for the running program.
  private Color adenineColor, cytosineColor, endColor, gradientStartColor, guanineColor, highLevelColor, lowLevelColor, midLevelColor, middleColor, otherBaseColor, speedColor, startColor, thymineColor;
  private AlignmentOptions alignmentOptions, defaultTreeOptions, treeOptions;
  private char ambiguityChar, deletionChar;
  private java.awt.Point anchor, avoidAnchor, origin, projectViewLocation;
  private String annotationText, annotationTitle, defaultHostName, delimiters, exportFilePath, hostName, hostAddress, lastFilePath, peakStringency, primaryText, secondaryText, thresholdLevel, lastPath;
  private int antialiasLevel, blockSize, clipLength, consensusMode, counterLimit, defaultPage, playbackMode, editCapacity, editRank, firstChoice, forNewKind, forNewMode, formatIndex, fourthChoice, gradientSteps, helpPageIndex, highThreshold, limitByQuality, lowThreshold, maxEntries, maxThreads, maxTraces, menuOption, modeValue, partialCapacity, passwordLength, placementMode, placementOption, primaryMode, ratio, repeatThreshold, scoreLimit, scrollColour, secondChoice, secondaryMode, shownTraceCount, speedValue, targetMode, tertiaryMode, thirdChoice, unknownsStrategy, viewHeight, wordSize, alignmentMode, batchSize, cacheSize, maxPoints, passes, segments, limit, waitTime;
  private double attenuationDb, defaultValue;
  /** The main window's bounds; none are stored, so it starts at its minimum size (see MinimumSizeListener). */
  private java.awt.Rectangle bounds = new java.awt.Rectangle(0, 0, 300, 250);
  private String[] currentFileName;
  private java.util.Date date;
  private boolean dialogOption, advancedMode, antiAliasing, applyEdits, autoAddTraces, autoCollapse, autoDisabled, autoWrap, bankIt, baselineSubtraction, colorEnabled, colored, columnLabels, configMode, dialogSuppressed, documentOpen, editSelection, expertMode, exportComments, featureTransferEnabled, fifthFlag, findMutations, flagEnabled, frequencyFilter, gapEnabled, groupSeqs, ignoreSelection, includeAnnotations, includeNames, includeRanges, leftClip, leftMask, localWarnings, lowMemoryMode, lowerCaseEnabled, maskTrim, optionChecked, postAlignEnabled, postAlignSuppressed, quietEnabled, refinementEnabled, register, removeConstant, removeIntron, removeOligo, removeRepeat, replaceAllGaps, replaceGapsWithN, reportCounts, rightClip, runnerMode, saveEnabled, scrollingTraceView, secondFlag, secondaryCheckDisabled, sequenceEnabled, showCreationDate, showEnabled, showGoodReadsOnly, showLines, showMenuBar, showSequenceCount, sortPermission, strictCase, thirdFlag, traceEnabled, unsavedTaskMode, useEncoding, useHostname, useOriginalNames, useQualityScores, usingDatabase, active, alignMode, editMode, alternateTotals, ambiguityClipping, qualityClipping, vectorClipping, cacheEnabled, clipPaths, countEnabled, fastMode, outlineOnly, passwordDisabled;
  private float frequencyThreshold, errorThreshold, regionScale, scaleValue;
  private Font headingFont, primaryFont, secondaryFont, tertiaryFont;
  private File outputDirectory;
  private java.awt.Dimension preferredViewSize, savedSize = new java.awt.Dimension(), screenSize, windowSize, projectViewSize;
  private int[] vectorScreenStarts, selectedIndices;

  public Color getAdenineColor() {
    return adenineColor;
  }

  public void setAdenineColor(Color adenineColor) {
    this.adenineColor = adenineColor;
  }

  public AlignmentOptions getAlignmentOptions() {
    return alignmentOptions;
  }

  public void setAlignmentOptions(AlignmentOptions alignmentOptions) {
    this.alignmentOptions = alignmentOptions;
  }

  public char getAmbiguityChar() {
    return ambiguityChar;
  }

  public void setAmbiguityChar(char ambiguityChar) {
    this.ambiguityChar = ambiguityChar;
  }

  public java.awt.Point getAnchor() {
    return anchor;
  }

  public String getAnnotationText() {
    return annotationText;
  }

  public String getAnnotationTitle() {
    return annotationTitle;
  }

  public void setAnnotationTitle(String annotationTitle) {
    this.annotationTitle = annotationTitle;
  }

  public int getAntialiasLevel() {
    return antialiasLevel;
  }

  public void setAntialiasLevel(int antialiasLevel) {
    this.antialiasLevel = antialiasLevel;
  }

  public double getAttenuationDb() {
    return attenuationDb;
  }

  public java.awt.Point getAvoidAnchor() {
    return avoidAnchor;
  }

  public Color getBackColor() {
    return backColor;
  }

  public int getBlockSize() {
    return blockSize;
  }

  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  public java.awt.Rectangle getBounds() {
    return bounds;
  }

  public int getClipLength() {
    return clipLength;
  }

  public void setClipLength(int clipLength) {
    this.clipLength = clipLength;
  }

  public int getConsensusMode() {
    return consensusMode;
  }

  public void setConsensusMode(int consensusMode) {
    this.consensusMode = consensusMode;
  }

  public int getCounterLimit() {
    return counterLimit;
  }

  public void setCounterLimit(int counterLimit) {
    this.counterLimit = counterLimit;
  }

  /** The recent files (RecentFiles reads them under this name). */
  public String[] getCurrentFileName() {
    // Returns an empty array instead of null when no recent files are stored.
    return recentFiles == null ? new String[0] : recentFiles;
  }

  public Color getCytosineColor() {
    return cytosineColor;
  }

  public void setCytosineColor(Color cytosineColor) {
    this.cytosineColor = cytosineColor;
  }

  public java.util.Date getDate() {
    return date;
  }

  public int getDefaultBlockSize() {
    // Returns the same blockSize as getBlockSize.
    return blockSize;
  }

  public String getDefaultHostName() {
    return defaultHostName;
  }

  public int getDefaultPage() {
    return defaultPage;
  }

  public AlignmentOptions getDefaultTreeOptions() {
    return defaultTreeOptions;
  }

  public void setDefaultTreeOptions(AlignmentOptions defaultTreeOptions) {
    this.defaultTreeOptions = defaultTreeOptions;
  }

  public double getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(double defaultValue) {
    this.defaultValue = defaultValue;
  }

  public char getDeletionChar() {
    return deletionChar;
  }

  public void setDeletionChar(char deletionChar) {
    this.deletionChar = deletionChar;
  }

  public String getDelimiters() {
    return delimiters;
  }

  public void setDelimiters(String delimiters) {
    this.delimiters = delimiters;
  }

  public boolean getDialogOption() {
    return dialogOption;
  }

  public void setDialogOption(boolean dialogOption) {
    this.dialogOption = dialogOption;
  }

  public int getDisplayMode() {
    return playbackMode;
  }

  public void setDisplayMode(int playbackMode) {
    this.playbackMode = playbackMode;
  }

  public int getEditCapacity() {
    return editCapacity;
  }

  public void setEditCapacity(int editCapacity) {
    this.editCapacity = editCapacity;
  }

  public int getEditRank() {
    return editRank;
  }

  public void setEditRank(int editRank) {
    this.editRank = editRank;
  }

  public String getEncoding() {
    return encoding;
  }

  public void setEncoding(String encoding) {
    this.encoding = encoding;
  }

  public Color getEndColor() {
    return endColor;
  }

  public void setEndColor(Color endColor) {
    this.endColor = endColor;
  }

  public String getExportFilePath() {
    return exportFilePath;
  }

  public int getFirstChoice() {
    return firstChoice;
  }

  public void setFirstChoice(int firstChoice) {
    this.firstChoice = firstChoice;
  }

  public Color getFooterColor() {
    return footerColor;
  }

  public int getForNewKind() {
    return forNewKind;
  }

  public int getForNewMode() {
    return forNewMode;
  }

  public int getFormatIndex() {
    return formatIndex;
  }

  public void setFormatIndex(int formatIndex) {
    this.formatIndex = formatIndex;
  }

  public int getFourthChoice() {
    return fourthChoice;
  }

  public void setFourthChoice(int fourthChoice) {
    this.fourthChoice = fourthChoice;
  }

  public float getFrequencyThreshold() {
    return frequencyThreshold;
  }

  public void setFrequencyThreshold(float frequencyThreshold) {
    this.frequencyThreshold = frequencyThreshold;
  }

  public Color getGradientStartColor() {
    return gradientStartColor;
  }

  public int getGradientSteps() {
    return gradientSteps;
  }

  public Color getGuanineColor() {
    return guanineColor;
  }

  public void setGuanineColor(Color guanineColor) {
    this.guanineColor = guanineColor;
  }

  public String getHeaderFormat() {
    return headerFormat;
  }

  public void setHeaderFormat(String headerFormat) {
    this.headerFormat = headerFormat;
  }

  public Font getHeadingFont() {
    return headingFont;
  }

  public void setHeadingFont(Font headingFont) {
    this.headingFont = headingFont;
  }

  public int getHelpPageIndex() {
    return helpPageIndex;
  }

  public void setHelpPageIndex(int helpPageIndex) {
    this.helpPageIndex = helpPageIndex;
  }

  public Color getHighLevelColor() {
    return highLevelColor;
  }

  public int getHighThreshold() {
    return highThreshold;
  }

  public Color getHighlightColor() {
    return highlightColor;
  }

  public String getHostName() {
    return hostName;
  }

  public void setHostName(String hostName) {
    this.hostName = hostName;
  }

  public void setHostAddress(String hostAddress) {
    this.hostAddress = hostAddress;
  }

  public String getLastFilePath() {
    return lastFilePath;
  }

  public int getLevel() {
    return level;
  }

  public int getLimitByQuality() {
    return limitByQuality;
  }

  public void setLimitByQuality(int limitByQuality) {
    this.limitByQuality = limitByQuality;
  }

  public Color getLowLevelColor() {
    return lowLevelColor;
  }

  public int getLowThreshold() {
    return lowThreshold;
  }

  public int getMarginTop() {
    return marginTop;
  }

  public int getMaxCount() {
    return maxCount;
  }

  public int getMaxEntries() {
    return maxEntries;
  }

  public int getMaxThreads() {
    return maxThreads;
  }

  public void setMaxThreads(int maxThreads) {
    this.maxThreads = maxThreads;
  }

  public int getMaxTraces() {
    return maxTraces;
  }

  public void setMaxTraces(int maxTraces) {
    this.maxTraces = maxTraces;
  }

  public int getMenuOption() {
    return menuOption;
  }

  public Color getMidLevelColor() {
    return midLevelColor;
  }

  public Color getMiddleColor() {
    return middleColor;
  }

  public void setMiddleColor(Color middleColor) {
    this.middleColor = middleColor;
  }

  public int getModeValue() {
    return modeValue;
  }

  public void setModeValue(int modeValue) {
    this.modeValue = modeValue;
  }

  public java.awt.Point getOrigin() {
    return origin;
  }

  public Color getOtherBaseColor() {
    return otherBaseColor;
  }

  public File getOutputDirectory() {
    return outputDirectory;
  }

  public int getPartialCapacity() {
    return partialCapacity;
  }

  public void setPartialCapacity(int partialCapacity) {
    this.partialCapacity = partialCapacity;
  }

  public int getPasswordLength() {
    return passwordLength;
  }

  public void setPasswordLength(int passwordLength) {
    this.passwordLength = passwordLength;
  }

  public String getPeakStringency() {
    // A null value reads as an empty string, so callers need no null check.
    return peakStringency == null ? "" : peakStringency;
  }

  public int getPlacementMode() {
    return placementMode;
  }

  public int getPlacementOption() {
    return placementOption;
  }

  public void setPlacementOption(int placementOption) {
    this.placementOption = placementOption;
  }

  public java.awt.Dimension getPreferredViewSize() {
    return preferredViewSize;
  }

  public Font getPrimaryFont() {
    return normalFont;
  }

  public int getPrimaryMode() {
    return primaryMode;
  }

  public void setPrimaryMode(int primaryMode) {
    this.primaryMode = primaryMode;
  }

  public String getPrimaryText() {
    return primaryText;
  }

  public void setPrimaryText(String primaryText) {
    this.primaryText = primaryText;
  }

  public int getRangeEnd() {
    return rangeEnd;
  }

  public int getRangeStart() {
    return rangeStart;
  }

  public int getRatio() {
    return ratio;
  }

  public String[] getRecentFiles() {
    return recentFiles;
  }

  public int getRecentFileCount() {
    return recentFileCount;
  }

  public void setRatio(int ratio) {
    this.ratio = ratio;
  }

  public int getRepeatThreshold() {
    return repeatThreshold;
  }

  public void setRepeatThreshold(int repeatThreshold) {
    this.repeatThreshold = repeatThreshold;
  }

  public String getSavedKey() {
    return savedKey;
  }

  public String getSavedPassword() {
    return savedPassword;
  }

  public java.awt.Dimension getSavedSize() {
    return savedSize;
  }

  public void restoreSize(java.awt.Dimension savedSize) {
    // Keeps the given Dimension object itself; the field initializer's empty Dimension is only the
    // starting value.
    this.savedSize = savedSize;
  }

  public int getScoreLimit() {
    return scoreLimit;
  }

  public void setScoreLimit(int scoreLimit) {
    this.scoreLimit = scoreLimit;
  }

  public java.awt.Dimension getScreenSize() {
    // Queries the default toolkit on every call. In a headless environment this throws
    // HeadlessException.
    return java.awt.Toolkit.getDefaultToolkit().getScreenSize();
  }

  public int getScrollColour() {
    return scrollColour;
  }

  public void setScrollColour(int scrollColour) {
    this.scrollColour = scrollColour;
  }

  public int getSecondChoice() {
    return secondChoice;
  }

  public void setSecondChoice(int secondChoice) {
    this.secondChoice = secondChoice;
  }

  public Font getSecondaryFont() {
    return smallerFont;
  }

  public int getSecondaryMode() {
    return secondaryMode;
  }

  public void setSecondaryMode(int secondaryMode) {
    this.secondaryMode = secondaryMode;
  }

  public String getSecondaryText() {
    return secondaryText;
  }

  public void setSecondaryText(String secondaryText) {
    this.secondaryText = secondaryText;
  }

  public int getShownTraceCount() {
    return shownTraceCount;
  }

  public void setShownTraceCount(int shownTraceCount) {
    this.shownTraceCount = shownTraceCount;
  }

  public Color getSpeedColor() {
    return speedColor;
  }

  public void setSpeedColor(Color speedColor) {
    this.speedColor = speedColor;
  }

  public int getSpeedValue() {
    return speedValue;
  }

  public void setSpeedValue(int speedValue) {
    this.speedValue = speedValue;
  }

  public Color getStartColor() {
    return startColor;
  }

  public void setStartColor(Color startColor) {
    this.startColor = startColor;
  }

  public int getTabWidth() {
    return tabWidth;
  }

  public int getTargetMode() {
    return targetMode;
  }

  public Font getTertiaryFont() {
    return largeFont;
  }

  public int getTertiaryMode() {
    return tertiaryMode;
  }

  public void setTertiaryMode(int tertiaryMode) {
    this.tertiaryMode = tertiaryMode;
  }

  public Color getTextColor() {
    return textColor;
  }

  public int getThirdChoice() {
    return thirdChoice;
  }

  public void setThirdChoice(int thirdChoice) {
    this.thirdChoice = thirdChoice;
  }

  public int getThreshold() {
    return threshold;
  }

  public String getThresholdLevel() {
    // A null level reads as an empty string.
    return thresholdLevel == null ? "" : thresholdLevel;
  }

  public Color getThymineColor() {
    return thymineColor;
  }

  public void setThymineColor(Color thymineColor) {
    this.thymineColor = thymineColor;
  }

  public AlignmentOptions getTreeOptions() {
    return treeOptions;
  }

  public void setTreeOptions(AlignmentOptions treeOptions) {
    this.treeOptions = treeOptions;
  }

  public int getUnknownsStrategy() {
    return unknownsStrategy;
  }

  public void setUnknownsStrategy(int unknownsStrategy) {
    this.unknownsStrategy = unknownsStrategy;
  }

  public int[] getVectorScreenStarts() {
    return vectorScreenStarts;
  }

  public void setVectorScreenStarts(int[] vectorScreenStarts) {
    this.vectorScreenStarts = vectorScreenStarts;
  }

  public int getViewHeight() {
    return viewHeight;
  }

  public void setViewHeight(int viewHeight) {
    this.viewHeight = viewHeight;
  }

  public java.awt.Dimension getWindowSize() {
    return windowSize;
  }

  public void setWindowSize(java.awt.Dimension windowSize) {
    this.windowSize = windowSize;
  }

  public int getWordSize() {
    return wordSize;
  }

  public void setWordSize(int wordSize) {
    this.wordSize = wordSize;
  }

  public boolean isAdvancedMode() {
    return advancedMode;
  }

  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  public void setAntiAliasing(boolean antiAliasing) {
    this.antiAliasing = antiAliasing;
  }

  public boolean isApplyEdits() {
    return applyEdits;
  }

  public boolean isAutoAddTraces() {
    return autoAddTraces;
  }

  public void setAutoAddTraces(boolean autoAddTraces) {
    this.autoAddTraces = autoAddTraces;
  }

  public boolean isAutoCollapse() {
    return autoCollapse;
  }

  public void setAutoCollapse(boolean autoCollapse) {
    this.autoCollapse = autoCollapse;
  }

  public boolean isAutoDisabled() {
    return autoDisabled;
  }

  public void setAutoDisabled(boolean autoDisabled) {
    this.autoDisabled = autoDisabled;
  }

  public boolean isAutoIndent() {
    return autoIndent;
  }

  public boolean isAutoWrap() {
    return autoWrap;
  }

  public void setAutoWrap(boolean autoWrap) {
    this.autoWrap = autoWrap;
  }

  public boolean isBankIt() {
    return bankIt;
  }

  public void setBankIt(boolean bankIt) {
    this.bankIt = bankIt;
  }

  public boolean isBaselineSubtraction() {
    return baselineSubtraction;
  }

  public void setBaselineSubtraction(boolean baselineSubtraction) {
    this.baselineSubtraction = baselineSubtraction;
  }

  public boolean isColorEnabled() {
    return colorEnabled;
  }

  public void setColorEnabled(boolean colorEnabled) {
    this.colorEnabled = colorEnabled;
  }

  public boolean isColored() {
    return colored;
  }

  public void setColored(boolean colored) {
    this.colored = colored;
  }

  public boolean isColumnLabels() {
    return columnLabels;
  }

  public void setColumnLabels(boolean columnLabels) {
    this.columnLabels = columnLabels;
  }

  public boolean isConfigMode() {
    return configMode;
  }

  public boolean isConfirmOverwrite() {
    return confirmOverwrite;
  }

  public void setConfirmOverwrite(boolean confirmOverwrite) {
    this.confirmOverwrite = confirmOverwrite;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public boolean isDebugLog() {
    return debugLog;
  }

  public boolean isDialogSuppressed() {
    return dialogSuppressed;
  }

  public boolean isDocumentOpen() {
    return documentOpen;
  }

  public boolean isEditSelection() {
    return editSelection;
  }

  public void setEditSelection(boolean editSelection) {
    this.editSelection = editSelection;
  }

  public boolean isEnabled3() {
    return enabled2;
  }

  public boolean isExpertMode() {
    return expertMode;
  }

  public boolean isExportComments() {
    return exportComments;
  }

  public void setExportComments(boolean exportComments) {
    this.exportComments = exportComments;
  }

  public boolean isFeatureTransferEnabled() {
    return featureTransferEnabled;
  }

  public boolean isFifthFlag() {
    return fifthFlag;
  }

  public void setFifthFlag(boolean fifthFlag) {
    this.fifthFlag = fifthFlag;
  }

  public boolean isFindMutations() {
    return findMutations;
  }

  public void setFindMutations(boolean findMutations) {
    this.findMutations = findMutations;
  }

  public boolean isFlagEnabled() {
    return flagEnabled;
  }

  public void setFlagEnabled(boolean flagEnabled) {
    this.flagEnabled = flagEnabled;
  }

  public boolean isFrequencyFilter() {
    return frequencyFilter;
  }

  public void setFrequencyFilter(boolean frequencyFilter) {
    this.frequencyFilter = frequencyFilter;
  }

  public boolean isGapEnabled() {
    return gapEnabled;
  }

  public void setGapEnabled(boolean gapEnabled) {
    this.gapEnabled = gapEnabled;
  }

  public boolean isGroupSeqs() {
    return groupSeqs;
  }

  public void setGroupSeqs(boolean groupSeqs) {
    this.groupSeqs = groupSeqs;
  }

  public boolean isIgnoreSelection() {
    return ignoreSelection;
  }

  public boolean isIncludeAnnotations() {
    return includeAnnotations;
  }

  public boolean isIncludeNames() {
    return includeNames;
  }

  public boolean isIncludeRanges() {
    return includeRanges;
  }

  public boolean isLeftClip() {
    return leftClip;
  }

  public void setLeftClip(boolean leftClip) {
    this.leftClip = leftClip;
  }

  public boolean isLeftMask() {
    return leftMask;
  }

  public void setLeftMask(boolean leftMask) {
    this.leftMask = leftMask;
  }

  public boolean isLocalWarnings() {
    return localWarnings;
  }

  public void setLocalWarnings(boolean localWarnings) {
    this.localWarnings = localWarnings;
  }

  public boolean isLogEnabled() {
    return logEnabled;
  }

  public void setLogEnabled(boolean logEnabled) {
    this.logEnabled = logEnabled;
  }

  public boolean isLowMemoryMode() {
    return lowMemoryMode;
  }

  public boolean isLowerCaseEnabled() {
    return lowerCaseEnabled;
  }

  public boolean isMaskTrim() {
    return maskTrim;
  }

  public void setMaskTrim(boolean maskTrim) {
    this.maskTrim = maskTrim;
  }

  public boolean isOptionChecked() {
    return optionChecked;
  }

  public boolean isPostAlignEnabled() {
    return postAlignEnabled;
  }

  public boolean isPostAlignSuppressed() {
    return postAlignSuppressed;
  }

  public boolean isQuietEnabled() {
    return quietEnabled;
  }

  public void setQuietEnabled(boolean quietEnabled) {
    this.quietEnabled = quietEnabled;
  }

  public boolean isRefinementEnabled() {
    return refinementEnabled;
  }

  public boolean isRegister() {
    return register;
  }

  public void setRegister(boolean register) {
    this.register = register;
  }

  public boolean isRemoveConstant() {
    return removeConstant;
  }

  public void setRemoveConstant(boolean removeConstant) {
    this.removeConstant = removeConstant;
  }

  public boolean isRemoveIntron() {
    return removeIntron;
  }

  public void setRemoveIntron(boolean removeIntron) {
    this.removeIntron = removeIntron;
  }

  public boolean isRemoveOligo() {
    return removeOligo;
  }

  public void setRemoveOligo(boolean removeOligo) {
    this.removeOligo = removeOligo;
  }

  public boolean isRemoveRepeat() {
    return removeRepeat;
  }

  public void setRemoveRepeat(boolean removeRepeat) {
    this.removeRepeat = removeRepeat;
  }

  public boolean isReplaceAllGaps() {
    return replaceAllGaps;
  }

  public void setReplaceAllGaps(boolean replaceAllGaps) {
    this.replaceAllGaps = replaceAllGaps;
  }

  public boolean isReplaceGapsWithN() {
    return replaceGapsWithN;
  }

  public void setReplaceGapsWithN(boolean replaceGapsWithN) {
    this.replaceGapsWithN = replaceGapsWithN;
  }

  public boolean isReportCounts() {
    return reportCounts;
  }

  public void setReportCounts(boolean reportCounts) {
    this.reportCounts = reportCounts;
  }

  public boolean isRightClip() {
    return rightClip;
  }

  public void setRightClip(boolean rightClip) {
    this.rightClip = rightClip;
  }

  public boolean isRunnerMode() {
    return runnerMode;
  }

  public boolean isSaveEnabled() {
    return saveEnabled;
  }

  public void setSaveEnabled(boolean saveEnabled) {
    this.saveEnabled = saveEnabled;
  }

  public boolean isSaveOnExit() {
    return saveOnExit;
  }

  public boolean isScrollingTraceView() {
    return scrollingTraceView;
  }

  public void setScrollingTraceView(boolean scrollingTraceView) {
    this.scrollingTraceView = scrollingTraceView;
  }

  public boolean isSecondFlag() {
    return secondFlag;
  }

  public void setSecondFlag(boolean secondFlag) {
    this.secondFlag = secondFlag;
  }

  public boolean isSecondaryCheckDisabled() {
    return secondaryCheckDisabled;
  }

  public boolean isSequenceEnabled() {
    return sequenceEnabled;
  }

  public void setSequenceEnabled(boolean sequenceEnabled) {
    this.sequenceEnabled = sequenceEnabled;
  }

  public boolean isShowCreationDate() {
    return showCreationDate;
  }

  public void setShowCreationDate(boolean showCreationDate) {
    this.showCreationDate = showCreationDate;
  }

  public boolean isShowEnabled() {
    return showEnabled;
  }

  public void setShowEnabled(boolean showEnabled) {
    this.showEnabled = showEnabled;
  }

  public boolean isShowGoodReadsOnly() {
    return showGoodReadsOnly;
  }

  public void setShowGoodReadsOnly(boolean showGoodReadsOnly) {
    this.showGoodReadsOnly = showGoodReadsOnly;
  }

  public boolean isShowGrid() {
    return showGrid;
  }

  public boolean isShowLines() {
    return showLines;
  }

  public void setShowLines(boolean showLines) {
    this.showLines = showLines;
  }

  public boolean isShowMenuBar() {
    return showMenuBar;
  }

  public void setShowMenuBar(boolean showMenuBar) {
    this.showMenuBar = showMenuBar;
  }

  public boolean isShowSequenceCount() {
    return showSequenceCount;
  }

  public void setShowSequenceCount(boolean showSequenceCount) {
    this.showSequenceCount = showSequenceCount;
  }

  public boolean isSnapToGrid() {
    return snapToGrid;
  }

  public void setSnapToGrid(boolean snapToGrid) {
    this.snapToGrid = snapToGrid;
  }

  public boolean isSortPermission() {
    return sortPermission;
  }

  public void setSortPermission(boolean sortPermission) {
    this.sortPermission = sortPermission;
  }

  public boolean isStrictCase() {
    return strictCase;
  }

  public boolean isStrictMode() {
    return strictMode;
  }

  public boolean isThirdFlag() {
    return thirdFlag;
  }

  public void setThirdFlag(boolean thirdFlag) {
    this.thirdFlag = thirdFlag;
  }

  public boolean isTraceEnabled() {
    return traceEnabled;
  }

  public boolean isUnsavedTaskMode() {
    return unsavedTaskMode;
  }

  public boolean isUseEncoding() {
    return useEncoding;
  }

  public void setUseEncoding(boolean useEncoding) {
    this.useEncoding = useEncoding;
  }

  public boolean isUseHostname() {
    return useHostname;
  }

  public void setUseHostname(boolean useHostname) {
    this.useHostname = useHostname;
  }

  public boolean isUseOriginalNames() {
    return useOriginalNames;
  }

  public void setUseOriginalNames(boolean useOriginalNames) {
    this.useOriginalNames = useOriginalNames;
  }

  public boolean isUseQualityScores() {
    return useQualityScores;
  }

  public void setUseQualityScores(boolean useQualityScores) {
    this.useQualityScores = useQualityScores;
  }

  public boolean isUsingDatabase() {
    return usingDatabase;
  }

  public void setUsingDatabase(boolean usingDatabase) {
    this.usingDatabase = usingDatabase;
  }

  public boolean isWrapLines() {
    return wrapLines;
  }

  public void setWrapLines(boolean wrapLines) {
    this.wrapLines = wrapLines;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setAlignMode(boolean alignMode) {
    this.alignMode = alignMode;
  }

  public void setEditMode(boolean editMode) {
    this.editMode = editMode;
  }

  public void setAlignmentMode(int alignmentMode) {
    this.alignmentMode = alignmentMode;
  }

  public void setAlternateTotals(boolean alternateTotals) {
    this.alternateTotals = alternateTotals;
  }

  public void setAmbiguityClipping(boolean ambiguityClipping) {
    this.ambiguityClipping = ambiguityClipping;
  }

  public void setQualityClipping(boolean qualityClipping) {
    this.qualityClipping = qualityClipping;
  }

  public void setVectorClipping(boolean vectorClipping) {
    this.vectorClipping = vectorClipping;
  }

  public void setErrorThreshold(float errorThreshold) {
    this.errorThreshold = errorThreshold;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  public void setCacheEnabled(boolean cacheEnabled) {
    this.cacheEnabled = cacheEnabled;
  }

  public void setCacheSize(int cacheSize) {
    this.cacheSize = cacheSize;
  }

  public void setClipPaths(boolean clipPaths) {
    this.clipPaths = clipPaths;
  }

  public void setCountEnabled(boolean countEnabled) {
    this.countEnabled = countEnabled;
  }

  public void setFastMode(boolean fastMode) {
    this.fastMode = fastMode;
  }

  public void setMaxPoints(int maxPoints) {
    this.maxPoints = maxPoints;
  }

  public void setPasses(int passes) {
    this.passes = passes;
  }

  public void setSegments(int segments) {
    this.segments = segments;
  }

  public void setLimit(int limit) {
    this.limit = limit;
  }

  public void setOutlineOnly(boolean outlineOnly) {
    this.outlineOnly = outlineOnly;
  }

  public void setRegionScale(float regionScale) {
    this.regionScale = regionScale;
  }

  public void setStepCount(int stepCount) {
    this.stepCount = stepCount;
  }

  public void setTabWidth2(int tabWidth2) {
    this.tabWidth2 = tabWidth2;
  }

  public void setDefaultFont(Font defaultFont) {
    // defaultFont is static, so setting it through an instance changes the value for every
    // instance.
    this.defaultFont = defaultFont;
  }

  public void setLayoutSettings(ConfigItems layoutSettings) {
    this.layoutSettings = layoutSettings;
  }

  public void setPasswordDisabled(boolean passwordDisabled) {
    this.passwordDisabled = passwordDisabled;
  }

  public void setLastPath(String lastPath) {
    this.lastPath = lastPath;
  }

  public void setProjectViewLocation(java.awt.Point projectViewLocation) {
    this.projectViewLocation = projectViewLocation;
  }

  public void setProjectViewSize(java.awt.Dimension projectViewSize) {
    this.projectViewSize = projectViewSize;
  }

  public void setScaleValue(float scaleValue) {
    this.scaleValue = scaleValue;
  }

  public void setSelectedIndices(int[] selectedIndices) {
    this.selectedIndices = selectedIndices;
  }

  public void setWaitTime(int waitTime) {
    this.waitTime = waitTime;
  }


  // The remembered login key and password; empty while none is kept.
  private String savedKey = "", savedPassword = "";
  private String taskMode;
  private boolean partnerFeatures, alternateLabel, primaryFormat;

  /** The panels of the playback settings, in the order they are built. */
  public static final int modePeriod = 0, modeSpeed = 1, modeExtra = 2, modeVoice = 3;

  /** The default of the subtitle, the same table entry as the default layout name. */
  final String defaultSubtitle = stringTable2[44];

  public void storeKey(String key) {
    // Kept only in memory and not written to the store; storePasswordKey below behaves the same
    // way.
    savedKey = key;
  }

  public void storePasswordKey(String key) {
    savedPassword = key;
  }

  /** Whether the key is preferred to the password: the password is not in use. */
  public boolean prefersKey() {
    return passwordDisabled;
  }

  public String getMode() {
    return taskMode;
  }

  public void setMode(String taskMode) {
    this.taskMode = taskMode;
  }

  public boolean usePartnerFeatures() {
    return partnerFeatures;
  }

  public boolean usesAlternateLabel() {
    return alternateLabel;
  }

  public boolean usesPrimaryFormat() {
    return primaryFormat;
  }

  public void setDisplaySettings(OptionsScreen optionsScreen) {
    this.optionsScreen = optionsScreen;
  }

  public void setOptionsScreen(OptionsScreen optionsScreen) {
    this.optionsScreen = optionsScreen;
  }

  public static Font getBaseFont() {
    return baseFont;
  }

  public static String getLastDirectory() {
    return lastDirectory;
  }

  /** The directory of temporary files. */
  public static File getTempRootDir() {
    return new File(System.getProperty("java.io.tmpdir"));
  }

  /** The directory of the program's own files: the data root. */
  public static File getCacheRootDir() {
    // The same directory as getDataRoot, built as a new File on each call, like getDataDirectory
    // and getUserDir.
    return new File(getDataRoot());
  }

  public static File getDataDirectory() {
    return new File(getDataRoot());
  }

  public static File getUserDir() {
    return new File(getDataRoot());
  }

  /** The directory the program was started from. */
  public static String getInstallDirectory() {
    return System.getProperty("user.dir");
  }

  /** A colour kept under the given type, or the fallback when none is stored. */
  public Color getColor(String t, Color fallback) {
    return prefStore.getColor(prefixKey(t), fallback);
  }

  public float getValue(String key, float defaultValue) {
    return prefStore.getFloat(key, defaultValue);
  }


  private String[] printers, fonts;
  private boolean alternate;

  public String[] getPrinters() {
    return printers;
  }

  public void setPrinters(String[] printers) {
    this.printers = printers;
  }

  public String[] getFonts() {
    return fonts;
  }

  public void setFonts(String[] fonts) {
    this.fonts = fonts;
  }

  public boolean isAlternateMode() {
    return alternate;
  }

  public void setPreferredViewSize(java.awt.Dimension preferredViewSize) {
    this.preferredViewSize = preferredViewSize;
  }

  // The version key the user chose to keep (the licence checker compares it with the one it fetches).
  private String storedKey;
  private boolean restricted;
  private Color scrollTrackColor;
  private int minQualityDifference, maxCorrectionQuality, contextMenuType = 1;

  public String getStoredKey() {
    return storedKey;
  }

  public void setStoredKey(String storedKey) {
    this.storedKey = storedKey;
  }

  public boolean isRestricted() {
    return restricted;
  }

  public Color getScrollTrackColor() {
    return scrollTrackColor;
  }

  public int getMinQualityDifference() {
    return minQualityDifference;
  }

  public int getMaxCorrectionQuality() {
    return maxCorrectionQuality;
  }

  public int getContextMenuType() {
    return contextMenuType;
  }


  // Settings of the alignment tools, kept for the running program.
  private String executablePath, extraParameters, environmentValue, outputBaseName, resultRegexp;
  private boolean optionsEnabled, useContigs, filterPresent, filterValid, filterByLevel, filterBelowThreshold, filterRows, rejectShortSequences;
  private int filterLevel, minimumLength, gapPenalty, endGapPenalty, minBlockLength, windowStart, windowEnd;
  private float filterThreshold;

  /** The path of the external aligner's program. */
  public String getExecutablePath() {
    return executablePath;
  }

  public String getExtraParameters() {
    return extraParameters;
  }

  public String getEnvironmentValue() {
    return environmentValue;
  }

  /** The path and base name of the external aligner's output files. */
  public String getOutputBaseName() {
    return outputBaseName;
  }

  public boolean isOptionsEnabled() {
    return optionsEnabled;
  }

  /** Whether an aligner run first deletes the files a former run left in its folder. */
  public boolean isCleanRun() {
    // Uses the literal key "cleanRun" instead of a table entry, with false as the default.
    return getBooleanWithDefault("cleanRun", false);
  }

  public String getResultRegexp() {
    return resultRegexp;
  }

  public void setResultRegexp(String resultRegexp) {
    this.resultRegexp = resultRegexp;
  }

  public boolean isUseContigs() {
    return useContigs;
  }

  public void setUseContigs(boolean useContigs) {
    this.useContigs = useContigs;
  }

  public boolean isFilterPresent() {
    return filterPresent;
  }

  public boolean isFilterValid() {
    return filterValid;
  }

  public boolean isFilterByLevel() {
    return filterByLevel;
  }

  public int getFilterLevel() {
    return filterLevel;
  }

  public boolean isFilterBelowThreshold() {
    return filterBelowThreshold;
  }

  public float getFilterThreshold() {
    return filterThreshold;
  }

  public boolean isFilterRows() {
    return filterRows;
  }

  public boolean isRejectShortSequences() {
    return rejectShortSequences;
  }

  public int getMinimumLength() {
    return minimumLength;
  }

  public int getGapPenalty() {
    return gapPenalty;
  }

  public int getEndGapPenalty() {
    return endGapPenalty;
  }

  public int getMinBlockLength() {
    return minBlockLength;
  }

  public int getWindowStart() {
    return windowStart;
  }

  public int getWindowEnd() {
    return windowEnd;
  }

  /** Remembers the first of the input files as the last file worked on. */
  public void storeInputFiles(java.util.List<File> files) {
    // A null or empty list gives an empty path. Otherwise only the first file counts: for [a.fa,
    // b.fa], lastFilePath becomes a.fa.
    lastFilePath = files == null || files.isEmpty() ? "" : files.get(0).getPath();
  }

  /** Remembers the first of the output files as the export file. */
  public void storeOutputFiles(java.util.List<File> files) {
    // Same rule as storeInputFiles: the first output file's path, or an empty string for a null or
    // empty list.
    exportFilePath = files == null || files.isEmpty() ? "" : files.get(0).getPath();
  }

}
