package seq;

import java.awt.Color;

/**
 * A settings object whose defaults are split between field initializers and the constructor. Field
 * initializers, including the instance block that calls Sequence.defaultIndices(), run in textual
 * order after the superclass constructor returns and before the constructor body. stringTable2
 * must therefore already hold at least 408 entries (the highest index read is 407), or
 * construction fails with ArrayIndexOutOfBoundsException.
 */
public class ConfigSettings extends ApplicationSettings {
  private final String userFolder = stringTable2[271];
  private final String appFolder = stringTable2[170];
  private boolean enabled2 = false;
  private final String themeName = stringTable2[339];
  private boolean hasChanges = true;
  /**
   * The default footer is a single space character.
   */
  private String defaultFooter = " ";
  private boolean collate = false;
  private boolean sorted = false;
  private boolean rotated = true;
  private boolean faceUp = true;
  private boolean allowAnimation = true;
  private boolean italic = false;
  private boolean showTips = false;
  private final String pageSizeName = stringTable2[113];
  private boolean showRuler = false;
  private final String unitName = stringTable2[398];
  private int recentFileCount = 1;
  private final String dateFormat = stringTable2[375];
  private boolean autoComplete = false;
  private final String timeFormat = stringTable2[281];
  private final String headerFormat = stringTable2[258];
  private final String footerFormat = stringTable2[20];
  private int dpiX = 7;
  private int dpiY = 7;
  private boolean showWhitespace = false;
  private final String fontStyle = stringTable2[331];
  private boolean italicEnabled = true;
  private final String colorName = stringTable2[230];
  private boolean autoSaveEnabled = false;
  private final String profileName = stringTable2[172];
  private int profileIndex = 10;
  private final String paperSource = stringTable2[355];
  private int paperSourceIndex = 5;
  private final String mediaType = stringTable2[304];
  private boolean duplexEnabled = true;
  private final String mediaName = stringTable2[264];
  private boolean showDateFlag = true;
  private final String outputPath = stringTable2[341];
  private boolean confirmOverwrite = false;
  private final String encoding = stringTable2[49];
  private boolean enabled = true;
  private final String locale = stringTable2[144];
  private int rightPadding = 2;
  private int leftPadding = 2;
  private int topPadding = 1;
  private int bottomPadding = 3;
  private final String sourceName = stringTable2[162];
  /**
   * Final fields with constant initializers like this one are compile-time constants, so every
   * instance holds the same value.
   */
  private final boolean landscapeFlag = true;
  private final String mirrorName = stringTable2[27];
  private final boolean mirrorFlag = false;
  private final String invertName = stringTable2[189];
  private final boolean invertFlag = false;
  private final String reverseName = stringTable2[106];
  private final boolean reverseFlag = true;
  private final String scaleName = stringTable2[154];
  private final boolean scaleFlag = true;
  private final String copyName = stringTable2[195];
  private final int copyLimit = 0;
  private final String printName = stringTable2[115];
  private final int printLimit = 5;
  private final String queueLabel = stringTable2[387];
  private final int queueLimit = 20;
  private boolean flipped = false;
  private final String nameLabel = stringTable2[295];
  private final String titleLabel = stringTable2[100];
  private final String subjectLabel = stringTable2[316];
  private int printMode = 0;
  private float brightness = 25F;
  /**
   * brightness must stay declared above this line, since Java rejects a forward reference here.
   * contrast copies 25F once, and later changes to brightness do not carry over.
   */
  private float contrast = brightness;
  private final String sizeLabel = stringTable2[393];
  private final String densityLabel = stringTable2[399];
  private final String rangeLabel = stringTable2[324];
  private boolean shrink = false;
  private final String gammaLabel = stringTable2[216];
  private int priority = 30;
  private final String tintLabel = stringTable2[76];
  private boolean showGuides = false;
  private final String guideLabel = stringTable2[88];
  private int minLines = 10;
  private final String weightLabel = stringTable2[350];
  private int maxLines = 30;
  private final String styleLabel = stringTable2[328];
  private boolean interactive = false;
  private final String dpiLabel = stringTable2[280];
  private char separator = '-';
  private boolean landscape = false;
  private int quality = 2;
  private char fillChar = 'N';
  private boolean underlined = false;
  private boolean italicFlag = false;
  private final String layoutName = stringTable2[152];
  private final String presetName = stringTable2[305];
  private boolean antialias = true;
  private boolean dithered = true;
  private boolean showLegend = true;
  private boolean compactView = false;
  private final String fontName = stringTable2[103];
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
  private final String helpKey = stringTable2[117];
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
  private final boolean logEnabled = true;
  private boolean preview = true;
  private String sessionName = "";
  private String sessionLabel = "";
  private final String sessionKey = stringTable2[153];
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
   * Each instance gets its own SearchOptions object when it is created.
   */
  private seq.utilities.SearchOptions dialogFrame = new seq.utilities.SearchOptions();
  private final String exportLabel = stringTable2[293];
  private final String exportKey = stringTable2[193];
  private final String exportTitle = stringTable2[294];
  private final String exportPath = stringTable2[96];
  private final String exportName = stringTable2[235];
  private final String exportFormat = stringTable2[137];
  private final String exportDir = stringTable2[184];
  private final String exportFile = stringTable2[297];
  private final String exportAlias = stringTable2[364];
  private final String exportHint = stringTable2[31];
  private final String exportTip = stringTable2[334];
  private final String exportNote = stringTable2[146];
  private final String exportOwner = stringTable2[253];
  private final String exportGroup = stringTable2[66];
  private final String exportKind = stringTable2[407];
  private final String exportRole = stringTable2[40];
  public static int flagMaskA;
  /**
   * Copies the static flagMaskA when each instance is built. It is 0 unless something assigned it
   * earlier, and later changes to flagMaskA leave existing instances unchanged.
   */
  private int maxDepth = flagMaskA;
  private Color background = Color.green;
  private Color foreground = Color.blue;
  private Color border = Color.black;
  private Color debugColor = Color.red;
  private Color shadow = Color.pink;
  private int width = 0;
  private final String lineLabel = stringTable2[147];
  private final String lineTitle = stringTable2[22];
  private final String lineKey = stringTable2[15];
  private final String dateLabel = stringTable2[252];
  private final String lastSavedName = stringTable2[363];
  private final String copyLabel = stringTable2[206];
  private final String helpText = stringTable2[313];
  private final String encodingName = stringTable2[327];
  private final String languageName = stringTable2[322];
  private final String keymapName = stringTable2[356];
  private final String templateName = stringTable2[308];
  private final String pluginName = stringTable2[277];
  private final String themeLabel = stringTable2[368];
  private final String iconName = stringTable2[338];
  private final String iconKey = stringTable2[221];
  private final String iconTitle = stringTable2[39];
  private boolean iconVisible = false;
  private int iconSize = 19;
  private int iconHeight = 30;
  /**
   * Opaque RGB components in the range 0 to 255. 0x20 is 32 and 0x80 is 128, so the fill is (32,
   * 255, 32), the light variant is (128, 255, 128) and the text is white.
   */
  private Color highlightFill = new Color(0x20, 0xff, 0x20);
  private Color highlightLight = new Color(0x80, 0xff, 0x80);
  private Color highlightText = new Color(0xff, 0xff, 0xff);
  private int highlightAlpha = 50;
  /**
   * Refers to the same Color object as highlightFill. Reassigning highlightFill later does not
   * change this field.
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
  private final int caretWidth = 32;
  private int caretHeight = 32;
  public static String textSecondary;
  private final String listTitle = stringTable2[159];
  private final String listKey = stringTable2[51];
  private final String listLabel = stringTable2[283];
  private final String listPath = stringTable2[91];
  private final String listName = stringTable2[110];
  private final String listFormat = stringTable2[125];
  private final String listDir = stringTable2[361];

  public ConfigSettings() {
    try {
      versionText = stringTable2[14];
      buildText = stringTable2[376];
      copyrightText = stringTable2[95];
      // Declared outside the try so its value is still in scope when level is set after the catch.
      int initialLevel;
      try {
        vendorText = stringTable2[261];
        homeText = stringTable2[178];
        // textSecondary is static and is read once here. If it was never assigned, both
        // pendingPath and pendingName start as null.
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
        // This receives the object while the constructor is still running, so fields assigned
        // further down still hold their defaults at this point. The instance is replaced after
        // readFrom.
        layoutSettings = new ConfigItems(this);
        defaultRatio = 70f;
        defaultStart = 25;
        defaultEnd = 20;
        defaultScale = 50f;
        defaultMargin = 50;
        defaultWidth = 30;
        defaultHeight = 12;
        defaultRows = 1;
        defaultOffsetX = -2;
        defaultOffsetY = -3;
        defaultSpacing = -2;
        defaultTitle2 = stringTable2[44];
        // currentTitle here and lastTitle further down share the same string object as
        // defaultTitle2.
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
        // Like layoutSettings, this is built mid-construction and replaced after readFrom.
        optionsScreen = new OptionsScreen(this);
        maxPercent = 80f;
        targetPercent = 90f;
        targetWidth = 30;
        targetHeight = 20;
        cellWidth = 30;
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
        userSettings = new UserSettings();
        tagNames2 = new String[]{stringTable2[270], stringTable2[72], stringTable2[201], stringTable2[290],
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
        editorSettings = new EditorSettings();
        rulerLabel = stringTable2[11];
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
        options = new Options();
        modeLabel = stringTable2[43];
        modeTitle = stringTable2[245];
        modeKey = stringTable2[102];
        modeName = stringTable2[268];
        modeFile = stringTable2[255];
        primaryBorder = AlignmentOptions.create();
        secondaryBorder = AlignmentOptions.createDefault();
        chartOptions = new ChartOptions();
        chartLabel = stringTable2[126];
        chartTitle = stringTable2[79];
        chartKey = stringTable2[404];
        chartIndex = 0;
        chartPath = stringTable2[38];
        running = false;
        chartName = stringTable2[211];
        chartDir = stringTable2[330];
        // Mac gives 102 and every other platform 100. This is the only value the constructor gives
        // level.
        initialLevel = seq.utilities.Platform.isMac() ? 102 : 100;
      } catch (RuntimeException e) {
        // Ending the catch with throw means the assignment of level below is reached only when the
        // try completed normally. That is what lets initialLevel count as definitely assigned
        // there.
        throw unwrap(e);
      }
      level = initialLevel;
      mode = 101;
      sourceTitle = stringTable2[319];
      // Uses '_', while the field separator declared above defaults to '-'; the two are separate
      // settings.
      separator2 = '_';
      cacheLabel = stringTable2[386];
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
      tabIndex = 16;
      printFormat2 = stringTable2[250];
      focusable = false;
      // loadSettingsTable runs outside the inner try. A RuntimeException it throws skips unwrap
      // and goes straight to the outer catch, which hands it to rethrow$.
      DataLink dataLink = loadSettingsTable();
      try {
        prefStore = defaultSettingsTable();
        readFrom(dataLink);
        // ConfigItems and OptionsScreen were first built with this before any stored values were
        // read. Building them again after readFrom gives new instances made once the loaded values
        // are in place, so these two lines must stay after readFrom.
        layoutSettings = new ConfigItems(this);
        optionsScreen = new OptionsScreen(this);
        // When getActions() returns null, the sequence indices are set to a two-element array of
        // zeros.
        if (seq.MenuAction.getActions() == null) {
          Sequence.setIndices(new int[2]);
        }
      } catch (RuntimeException e) {
        throw unwrap(e);
      }
    } catch (Throwable undeclared) {
      throw rethrow$(undeclared);
    }
  }
}
