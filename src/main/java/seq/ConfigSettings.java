package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import seq.utilities.SearchOptions;

/**
 * Each final field below without an initializer must be assigned exactly once in every
 * constructor, or the class does not compile, so adding one means updating every constructor.
 */
public class ConfigSettings extends ApplicationSettings {
    /**
     * Starts at 3 rather than Java's default of 0, so a new instance asks for three copies until
     * something changes it.
     */
    private int copies = 3;
    private String jobName;
    /**
     * Explicitly true. Every boolean field without an initializer starts as false.
     */
    private boolean showPrintDialog = true;
    /**
     * The initializer matches Java's default of false, so removing it changes no behaviour.
     */
    private boolean logDebug = false;
    private final String userHome;
    private final String appHome;
    private boolean romEnabled;
    private final String romPath;
    private boolean romUpdate;
    private String romUrl;
    private boolean romAsync;
    private boolean romScreenLock;
    private boolean romWifiLock;
    private boolean googleDriveEnabled;
    private boolean googleDriveAutoSync;
    private boolean googleDriveReadOnly;
    private boolean autopilotEnabled;
    private final String pageSize;
    private boolean showRuler;
    private final String units;
    private int recentFiles;
    private final String dateFormat;
    private boolean lineNumbers;
    private final String timeFormat;
    private final String headerText;
    private final String footerText;
    private int dpiX;
    private int dpiY;
    private boolean autoSaveEnabled;
    private final String fontFamily;
    private boolean boldFont;
    private final String displayMode;
    private boolean showConfirmDialog;
    private final String conflictDirection;
    private int conflictPolicy;
    private final String theme;
    private int themeIndex;
    private final String fileFilter;
    private boolean showFormatIndicator;
    private final String exportFormat;
    private boolean askDownloadLocation;
    private final String printFontFamily;
    private boolean isCodePrintFont;
    private final String printOrientation;
    private boolean printLandscape;
    private final String paperMode;
    private int minFontScale;
    private int maxFontScale;
    private int printQuality;
    private int autoSaveIntervalMs;
    private boolean autoConvertToCodePage;
    /**
     * Settings with a stored form come as a key string, an optional final default and a mutable
     * current value. The key and default are fixed once the instance is built; only the current
     * value changes afterwards.
     */
    private final String collateKey;
    private final boolean collateDefault;
    private boolean collate;
    private final String grayscaleKey;
    private final boolean grayscaleDefault;
    private boolean grayscale;
    private final String reverseOrderKey;
    private final boolean reverseOrderDefault;
    private boolean reverseOrder;
    private final String duplexPrintKey;
    private final boolean duplexPrintDefault;
    private boolean duplexPrint;
    private final String italicFontKey;
    private final boolean italicFontDefault;
    private int pagesPerSheet;
    private final String borderWidthKey;
    private final int borderWidthDefault;
    private int borderWidth;
    private final String linesPerPageKey;
    private final int linesPerPageDefault;
    private int linesPerPage;
    private final String rawThresholdKey;
    private final int arrayLimit;
    private boolean invertColors;
    private final String pageOrientation;
    private final String colorMode;
    private final String pageMargins;
    private int printDpi;
    private int rawThreshold;
    /**
     * Float fields without an initializer start at 0.0f, so any margin or scale read before
     * assignment is zero.
     */
    private float marginHorizontal;
    private float marginVertical;
    private final String currencyFormat;
    private final String paperSize;
    private final String duplexMode;
    private boolean showHeader;
    private final String headerLinesKey;
    private int headerLines;
    private final String showFooterKey;
    private boolean showFooter;
    private final String tabSizeKey;
    private int tabSize;
    private final String indentSizeKey;
    private int indentSize;
    private final String wrapLinesKey;
    private boolean wrapLines;
    private final String separatorKey;
    private char separatorChar;
    private boolean useSeparator;
    private int separatorWidth;
    private char fillChar;
    private boolean useFillChar;
    private boolean trimTrailing;
    private final String printFontPath;
    private final String pageBreakLanguages;
    private boolean cssEnabled;
    private boolean jsEnabled;
    private boolean htmlEnabled;
    private boolean enableSavedState;
    private final String lineNumbersInPrintKey;
    private boolean showLineNumbersInPrint;
    private final String crashedFlagKey;
    private boolean isCrashedFlag;
    private final String advancedConflictKey;
    private boolean showAdvancedConflictUI;
    private final String maxFileSizeKey;
    private int maxFileSizeWarningMB;
    private final String adaptiveThemeKey;
    private boolean adaptiveThemeEnabled;
    private final String scrollMomentumKey;
    private float scrollMomentum;
    private final String highlightMatchesKey;
    private boolean highlightAllMatchesEnabled;
    private int matchLimit;
    private final String snapToGridKey;
    private boolean snapToGridEnabled;
    private final String tooltipsKey;
    private boolean guidedTooltipsEnabled;
    private final String splashDurationKey;
    private int splashDuration;
    private final String exportPrefix;
    private final String keywordColor;
    /**
     * Public and static, so every instance shares one value that any class can overwrite. Changing
     * it through one settings object changes it for all of them.
     */
    public static int seqMax;
    private int pageWidth;
    private int pageHeight;
    private int pageCount;
    private final String symbolToolbarKey;
    private final boolean symbolToolbarDefault;
    private boolean symbolToolbarEnabled;
    private String lastSeqKeyword;
    private String lastOpenedTab;
    private final String syncRawCodeKey;
    private boolean syncRawCodeEnabled;
    private final String fontScaleKey;
    private float fontScale;
    private final String highContrastKey;
    private boolean highContrast;
    private final String contrastLevelKey;
    private float contrastLevel;
    private final String updateIntervalKey;
    private int updateInterval;
    private final String autoLockKey;
    private boolean autoLock;
    private final String remoteTimeoutKey;
    private int remoteTimeoutSeconds;
    private final String codingTimeoutKey;
    private int codingTimeoutMs;
    private final String workspaceModeKey;
    private int workspaceMode;
    private final String soundFeedbackKey;
    private boolean soundFeedback;
    private final String hueKey;
    private float hue;
    private final String retryCountKey;
    private int retryCount;
    private final String limitedAnimationsKey;
    private boolean limitedAnimations;
    private final String tagCountKey;
    private int tagCount;
    private final String safeTagLimitKey;
    private int safeTagLimit;
    private final String textPerSessionKey;
    private int textPerSession;
    private final String toolPerSessionKey;
    private int toolPerSession;
    private final String autoReconnectKey;
    private boolean autoReconnect;
    private final String pageBreakTypeKey;
    private int pageBreakType;
    private final String marginTopKey;
    private int marginTop;
    private final String marginBottomKey;
    private int marginBottom;
    private final String marginLeftKey;
    private int marginLeft;
    private final String autoFlashKey;
    private boolean autoFlash;
    private final String marginRightKey;
    private int marginRight;
    private final String jsonSizeLimitKey;
    private int jsonSizeLimitBytes;
    private final String remoteDebugKey;
    private boolean remoteDebug;
    /**
     * Object fields without an initializer, including this one, start as null, so code reading
     * them before assignment must handle null.
     */
    private SearchOptions searchOptions;
    private final String remarkColor;
    private final String stringColor;
    private final String tagColor;
    private final String literalColor;
    private final String constantColor;
    private final String xmlTagColor;
    private final String operatorColor;
    private final String keyColor;
    private final String numberColor;
    private final String commentColor;
    private final String annotationColor;
    private final String typeColor;
    private final String functionColor;
    private final String variableColor;
    private final String bracketColor;
    private final String backgroundColor;
    /**
     * These public static bounds are shared across every instance and default to 0 until assigned.
     * With all of them at 0, any range they describe is empty.
     */
    public static int seqMin;
    public static int seqStep;
    public static int seqStart;
    public static int seqEnd;
    private int colorCount;
    /**
     * Colors start as null rather than any default color until something assigns them.
     */
    private Color textColor;
    private Color paperColor;
    private Color highlightColor;
    private Color selectionColor;
    private Color lineNumberColor;
    private int highlightAlpha;
    /**
     * Static flag shared by all instances that starts as false. Setting it on behalf of one
     * instance makes it true for every other instance too.
     */
    private static boolean isCrashing;
    private final String fontRegular;
    private final String fontBold;
    private final String fontItalic;
    private final String fontSerif;
    private final String fontSans;
    private final String fontMonospace;
    private final String fontMonospaceBold;
    private final String fontMonospaceItalic;
    private final String monoBoldItalic;
    private final String fontCursive;
    private final String fontScript;
    private final String fontSquare;
    private final String fontMoire;
    private final String fontGravity;
    private final String fontGravityItalic;
    private final String fontPixovil;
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
    private String headerFormat;
    private String footerFormat;
    private int footerHeight;
    private final String headerHeightKey;
    private final int headerHeightDefault;
    private int headerHeight;
    /**
     * Public static strings that stay null until assigned, and are shared by every instance.
     */
    public static String defaultFontName;
    public static String defaultEncoding;
    public static String defaultLineSeparator;
    private final String printerName;
    private final String mediaName;
    private final String sourceName;
    private final String dpiName;
    private final String scaleName;
    private final String invertName;
    private final String grayscaleName;
    private final String borderName;
    private final String shadowName;
    private final String mirrorName;
    private final String flipName;
    private final String foldName;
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
    private final String headerLeft;
    private final String headerCenter;
    private final String headerRight;
    private final String footerCenter;
    private int printableX;
    private int printableY;
    private int printableWidth;
    private int printableHeight;
    /**
     * Shared across instances and null until set. colorsInitialized starts false and, being
     * static, describes the class as a whole rather than one object.
     */
    public static Color defaultTextColor;
    private static boolean colorsInitialized;
    private static Color defaultBackground;
    private static Font defaultFont;
    private final String headerFontKey;
    private Font headerFont;
    private final String footerFontKey;
    private Font footerFont;
    private final String bodyFontKey;
    private Font bodyFont;
    private Color headerTextColor;
    private Color footerTextColor;
    private Color headerBackgroundColor;
    private Color footerBackgroundColor;
    /**
     * One value for the whole class, so every instance sees the same last directory. It is null
     * until first assigned.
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
    /**
     * Null until an array is assigned, so the number of stops is unknown before that point.
     */
    private int[] tabStops;
    private int currentPage;
    private int totalPages;
    private PrintTask printTask;
    /**
     * Public but final: readable from anywhere, yet fixed per instance once the constructor
     * finishes.
     */
    public final float defaultScale;
    public final int defaultColumns;
    public final int defaultRows;
    public final float defaultLineHeight;
    public final int defaultMarginTop;
    public final int defaultMarginBottom;
    public final int defaultMarginLeft;
    public final int defaultMarginRight;
    public final int defaultFontSize;
    public final int defaultTabSize;
    public final int defaultDpi;
    public String title;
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
    private PrintPreview preview;
    /**
     * Each limit is set once per instance in the constructor and cannot be changed afterwards,
     * even though it is public.
     */
    public final float minZoom;
    public final float maxZoom;
    public final int minCopies;
    public final int maxCopies;
    public final int minDpi;
    public final int maxDpi;
    public final int minMargin;
    public final int maxMargin;
    public final int minTabSize;
    public final int maxTabSize;
    public final String defaultTitle;
    public final boolean defaultColorPrint;
    private String documentName;
    private float zoom;
    private int zoomIndex;
    private int pageIndex;
    private float pageScale;
    private int previewX;
    private int previewY;
    private int previewWidth;
    private int previewHeight;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private String outputPath;
    private boolean outputToFile;
    private PageFormat pageFormat;
    private int orientation;
    private PageLayout pageLayout;
    private String[] paperNames;
    private final String printLabel;
    private final String previewLabel;
    private final String pageSetupLabel;
    private final String copiesLabel;
    private final String rangeLabel;
    private final String allPagesLabel;
    private final String currentPageLabel;
    private final String selectionLabel;
    private final String fromLabel;
    private final String toLabel;
    private final String orientationLabel;
    private final String portraitLabel;
    private final String landscapeLabel;
    private final String marginsLabel;
    private final String scaleLabel;
    private FontChooser fontChooser;
    private final String okLabel;
    private final String cancelLabel;
    private final String applyLabel;
    private final String closeLabel;
    private final String helpLabel;
    private final String resetLabel;
    private final String fontLabel;
    private final String sizeLabel;
    private final String styleLabel;
    private final String colorLabel;
    private final String previewTitleLabel;
    private final String sampleText;
    private int selectedFontSize;
    private ColorChooser colorChooser;
    private final String headerLabel;
    private final String footerLabel;
    private final String leftLabel;
    private final String centerLabel;
    private final String rightLabel;
    private TextTemplate headerTemplate;
    private TextTemplate footerTemplate;
    private PageCounter pageCounter;
    private final String pageNumberFormat;
    private final String dateFormatPattern;
    private final String timeFormatPattern;
    private int dateStyle;
    private final String showWatermarkKey;
    private boolean showWatermark;
    private final String watermarkKey;
    private final String watermarkFontKey;
    private int watermarkOpacity;
    private int watermarkRotation;
    private final String lineSeparatorKey;
    private char lineSeparatorChar;
    private final String encodingKey;
    private String encoding;
    private int encodingIndex;
    private SyntaxHighlighter highlighter;
    private final String languageKey;
    private final String highlightKey;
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
    private final String printingMessage;
    private final String printedMessage;
    private final String cancelledMessage;
    private final String errorMessage;
    private final String noPrinterMessage;
    private final String pageOfMessage;
    private final String preparingMessage;
    private final String spoolingMessage;
    private final String doneMessage;
    private final String confirmCancelMessage;
    private final String saveChangesMessage;
    private final String overwriteMessage;
    private final String fileNotFoundMessage;
    private final String readErrorMessage;
    private final String writeErrorMessage;
    private final String unsupportedEncodingMessage;
    private final String invalidRangeMessage;
    private final String invalidCopiesMessage;
    private final String invalidMarginMessage;
    private final String invalidScaleMessage;
    private final String fontNotFoundMessage;
    private final String pageSetupTitle;
    private final String printTitle;
    private final String previewTitle;
    private final String fontTitle;
    private final String colorTitle;
    private final String headerFooterTitle;
    private final String optionsTitle;
    private final String aboutTitle;
    private final String helpTitle;
    private final String firstPageTooltip;
    private final String previousPageTooltip;
    private final String nextPageTooltip;
    private final String lastPageTooltip;
    private final String zoomInTooltip;
    private final String zoomOutTooltip;
    private final String fitWidthTooltip;
    private final String fitPageTooltip;
    private final String printTooltip;
    private final String closeTooltip;
    private final String pageSetupTooltip;
    private final String settingsTooltip;
    private final String fileMenuLabel;
    private final String editMenuLabel;
    private final String viewMenuLabel;
    private final String helpMenuLabel;
    private SettingsStore settingsStore;
    private final String recentFileKey;
    private final String recentDirectoryKey;
    private final String windowXKey;
    private final String windowYKey;
    private final String windowWidthKey;
    private final String windowHeightKey;
    private final String dividerKey;
    private final String lookAndFeelKey;
    private final String localeKey;
    private final String lastPrinterKey;
    private int windowState;
    private final String maximizedKey;
    private boolean maximized;
    /**
     * Static final with no initializer, so it must be assigned exactly once in a static
     * initializer. Only the array reference is fixed; its elements can still be replaced.
     */
    private static final String[] stringTable;
}
