package seq;

import java.awt.Color;
import java.awt.Font;

import seq.utilities.ViewOptions;

/**
 * Settings holder whose readFrom loads each field from a PrefStore. Most reads pass the field's
 * current value as the default, so initializers such as copies = 3 and saveOnExit = true are what
 * a fallback read returns on a fresh instance.
 */
public class ConfigSettings extends ApplicationSettings
{
  private int copies = 3;
  private String jobName;
  private boolean saveOnExit = true;
  private boolean debugLog = false;
  private boolean enabled2;
  private boolean hasChanges;
  private String defaultFooter;
  private boolean collate;
  private boolean sorted;
  private boolean rotated;
  private boolean faceUp;
  private boolean allowAnimation;
  private boolean italic;
  private boolean showTips;
  private boolean showRuler;
  private int recentFileCount;
  private boolean autoComplete;
  private int dpiX;
  private int dpiY;
  private boolean showWhitespace;
  private boolean italicEnabled;
  private boolean autoSaveEnabled;
  private int profileIndex;
  private int paperSourceIndex;
  private boolean duplexEnabled;
  private boolean showDateFlag;
  private boolean enabled;
  private int backgroundLightness;
  private int accentLevel;
  private int borderWidth;
  private int cornerRadius;
  private boolean flipped;
  private float brightness;
  private float contrast;
  private boolean shrink;
  private int priority;
  private boolean showGuides;
  private int minLines;
  private int maxLines;
  private boolean interactive;
  private char separator;
  private boolean landscape;
  private int quality;
  private char fillChar;
  private boolean underlined;
  private boolean italicFlag;
  private boolean antialias;
  private boolean dithered;
  private boolean showDate2;
  private boolean showTime2;
  private boolean snapToGuides;
  private boolean flippedFlag;
  private boolean dirty;
  private int maxDepth;
  private boolean preview;
  private float dpi2;
  private boolean xthru;
  private int dpi;
  private boolean grayscale;
  private boolean autoAdvance;
  private int codeLimit;
  /**
   * Public and static, so one value is shared by all instances and is overwritten by every
   * readFrom.
   */
  public static int counter;
  private int width;
  private boolean bordered;
  private String pcmSoundFont;
  private String pcmMaestroDirectory;
  private boolean useTempDirectory;
  private float zoom;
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
  private ViewOptions viewOptions;
  private int backgroundShade;
  private Color background;
  private Color foreground;
  private Color border;
  private Color debugColor;
  private Color shadow;
  private int outlineWidth;
  private static boolean ready;
  private boolean shaded;
  private int shadowOffset;
  private int shadowBlur;
  private Color gridColor;
  private Color markerColor;
  private Color cursorColor;
  private int gridSpacing;
  private Color fillColor;
  private int lineWidth;
  private String title;
  private int rows;
  private int columns;
  private int cellWidth;
  private int cellHeight;
  private Color headerColor;
  private Color footerColor;
  private String subtitle;
  private String arpeggios;
  private int pageCount;
  private int leftMargin;
  private String headerText;
  private String footerText;
  private boolean showHeader;
  private int headerHeight;
  private boolean showFooter;
  private boolean showPageNumbers;
  private boolean showBorder;
  private boolean showGrid;
  private boolean showLegend;
  private boolean showTitle;
  private boolean showCaption;
  private int rightMargin;
  private int topMargin;
  private int bottomMargin;
  private int gutter;
  private static Font baseFont;
  private Font textFont;
  private Font font;
  private Font smallFont;
  private Color textColor;
  private Color backColor;
  private Color selectionColor;
  private Color highlightColor;
  private static String lastDirectory;
  private int lineSpacing;
  private int tabWidth;
  private int marginLeft2;
  private int marginTop;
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
   * Must hold at least two elements before readFrom runs, since indices 0 and 1 are read and set
   * there.
   */
  private int[] dimensions;
  private int horizontalScale;
  private int pagesPerSheet;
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
  private boolean autoOpen;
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
  private TextOptions textOptions;
  /**
   * Read with the current array as default, unlike the recent patterns, templates and folders,
   * which default to null.
   */
  private String[] recentFiles;
  private ShapeOptions shapeOptions;
  private int shapeMode;
  private TimingOptions timingOptions;
  private MarkerOptions startMarker;
  private MarkerOptions endMarker;
  private StepOptions stepOptions;
  private int stepCount;
  private boolean snapping;
  private int lowLimit;
  private int highLimit;
  private final String identifier;
  private char markerChar;
  private String mediaName;
  private int sizeIndex;
  private String sizeName;
  private String fontName;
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
  /**
   * readFrom indexes this table up to 408, so it needs at least 409 entries. The index is the only
   * link between a setting and its stored key, so changing an index changes which stored value
   * that setting receives.
   */
  private static final String[] keys;
  
  // Reads every setting from the store, using the current value as the default.
  protected void readFrom(PrefStore store) 
  {
    // Local reference to the static key table. The second half of the method uses keyTable, which
    // refers to the same array.
    String[] keys = ConfigSettings.keys;
    setCopies(store.getInt(keys[358], copies));
    setJobName(store.get(keys[349], jobName));
    setHorizontalScale(store.getInt(keys[19], horizontalScale));
    setSaveOnExit(store.get(keys[227], saveOnExit));
    setDebugLog(store.get(keys[271], debugLog));
    setEnabled2(store.get(keys[170], enabled2));
    setHasChanges(store.get(keys[339], hasChanges));
    setDefaultFooter(store.get(keys[247], defaultFooter));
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
    // baseFont is static, as is lastDirectory below. Each load replaces the value every instance
    // sees.
    setBaseFont(store.get(keys[128], baseFont));
    setTextFont(store.get(keys[111], textFont));
    setFont(store.get(keys[134], font));
    setSmallFont(store.get(keys[33], smallFont));
    setTextColor(store.get(keys[366], textColor));
    setBackColor(store.get(keys[149], backColor));
    setSelectionColor(store.get(keys[71], selectionColor));
    setHighlightColor(store.get(keys[57], highlightColor));
    setLastDirectory(store.get(keys[312], lastDirectory));
    setLineSpacing(store.getInt(keys[186], lineSpacing));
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
    // dimensions must be non-null with at least two elements, or these reads throw before any
    // later setting is loaded.
    setDimension(0, store.getInt(keys[145], dimensions[0]));
    setDimension(1, store.getInt(keys[335], dimensions[1]));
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
    
    // Unlike the surrounding reads, these pass null rather than the current list as the default.
    // The three setters must therefore accept null whenever the store falls back to its default.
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
    
    // These five use fixed literals as defaults instead of the current field. Whenever the store
    // falls back to the default, the setting returns to that literal rather than keeping its
    // previous value.
    setConfirmExit(store.get(keys[162], true));
    setSmoothScroll(store.get(keys[27], false));
    setStrictMode(store.get(keys[189], false));
    setShowSplash(store.get(keys[106], true));
    setRememberLayout(store.get(keys[154], true));
    
    // Fixed defaults again: start index 0, minimum count 5, maximum count 20, regardless of what
    // was set before the load.
    setStartIndex(store.getInt(keys[195], 0));
    setMinCount(store.getInt(keys[115], 5));
    setMaxCount(store.getInt(keys[387], 20));
    
    setFlipped(store.get(keys[295], flipped));
    // Called mid-sequence with the same store. Settings read after this call are applied after
    // whatever it sets.
    loadExtras(store);
    
    setBrightness(store.get(keys[300], brightness));
    setContrast(store.get(keys[1], contrast));
    setShrink(store.get(keys[324], shrink));
    setPriority(store.getInt(keys[216], priority));
    setMinLines(store.getInt(keys[88], minLines));
    setMaxLines(store.getInt(keys[350], maxLines));
    setShowGuides(store.get(keys[76], showGuides));
    setInteractive(store.get(keys[328], interactive));
    // The separator is stored as an int, and the cast keeps only the low 16 bits, so 65601 reads
    // back as 'A' (65601 - 65536 = 65). The char default is widened to int for the read.
    setSeparator((char) store.getInt(keys[280], separator));
    setLandscape(store.get(keys[288], landscape));
    setQuality(store.getInt(keys[185], quality));
    // Same int-to-char narrowing as the separator above.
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
    
    // This snapshot is taken before the audio and view reads. It is used only at the end of the
    // method, where a null result decides whether Token.reset runs.
    int[] flags = Sequence.getFlags();
    
    setDpi2(store.get(keys[320], dpi2));
    setXthru(store.get(keys[298], xthru));
    setAutoAdvance(store.get(keys[183], autoAdvance));
    setCodeLimit(store.getInt(keys[370], codeLimit));
    // The default size falls back to the literal 11, not to a current value.
    setDefaultSize(store.getInt(keys[257], 11));
    // The static counter is read through readLong rather than the store and narrowed to int. A
    // stored value above Integer.MAX_VALUE wraps, so 2147483648 becomes -2147483648. Being static,
    // it is shared by every instance, and each load overwrites it.
    counter = (int) readLong(keys[311], (long) counter);
    setWidth(store.getInt(keys[135], width));
    setBordered(store.get(keys[61], bordered));
    setCanvasZoom(store.get(keys[374], canvasZoom));
    setPcmSoundFont(store.get(keys[204], pcmSoundFont));
    setPcmMaestroDirectory(store.get(keys[332], pcmMaestroDirectory));
    setUseTempDirectory(store.get(keys[153], useTempDirectory));
    setZoom(store.get(keys[8], zoom));
    int[] savedFlags = flags;

    // A RuntimeException from any read in this block is rethrown through wrap. Settings applied
    // before the failing read stay applied, and none of the later ones run. The second try block
    // below behaves the same way.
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
      // Assigned directly rather than through a setter, unlike the fields around it.
      autoPlay = store.get(keys[242], autoPlay);
      // viewOptions, and later textOptions, shapeOptions, timingOptions, both markers,
      // stepOptions, sequenceSettings and exportOptions, must already be non-null here. This
      // method only updates them in place and never creates them.
      this.viewOptions.setMode(store.get(keys[293], this.viewOptions.getMode()));
      this.viewOptions.setWidth(store.getInt(keys[193], this.viewOptions.getWidth()));
      this.viewOptions.setStyle(store.get(keys[294], this.viewOptions.getStyle()));
      this.viewOptions.setHeight(store.getInt(keys[96], this.viewOptions.getHeight()));
      this.viewOptions.setLayout(store.get(keys[235], this.viewOptions.getLayout()));
      this.viewOptions.setSpacing(store.getInt(keys[137], this.viewOptions.getSpacing()));
      this.viewOptions.setScheme(store.get(keys[184], this.viewOptions.getScheme()));
      this.viewOptions.setMargin(store.getInt(keys[297], this.viewOptions.getMargin()));
      this.viewOptions.setTheme(store.get(keys[31], this.viewOptions.getTheme()));
      this.viewOptions.setFormat(store.get(keys[334], this.viewOptions.getFormat()));
      this.viewOptions.setAlignment(store.get(keys[146], this.viewOptions.getAlignment()));
      this.viewOptions.setOrientation(store.get(keys[253], this.viewOptions.getOrientation()));
      this.viewOptions.setPlacement(store.get(keys[66], this.viewOptions.getPlacement()));
      this.viewOptions.setPadding(store.getInt(keys[407], this.viewOptions.getPadding()));
      // The source is filled in before the source key is read below. That read's default is
      // therefore Defaults.source() rather than null.
      if (this.viewOptions.getSource() == null)
      {
        this.viewOptions.setSource(Defaults.source());
      }
    } 
    catch (RuntimeException e) 
    {
      throw wrap(e);
    }
    
    // options and this.viewOptions are the same object. The setters mutate it in place, and the
    // same instance is then handed back through setViewOptions.
    ViewOptions options = this.viewOptions;
    // Same array as keys above, under a second local name.
    String[] keyTable = ConfigSettings.keys;
    options.setSource(store.get(keyTable[364], this.viewOptions.getSource()));
    this.viewOptions.setFilter(store.get(keyTable[40], this.viewOptions.getFilter()));
    setViewOptions(this.viewOptions);
    
    setBackgroundShade(store.getInt(keyTable[147], backgroundShade));
    setBackground(store.get(keyTable[22], background));
    setForeground(store.get(keyTable[252], foreground));
    setDebugColor(store.get(keyTable[15], debugColor));
    setBorder(store.get(keyTable[363], border));
    setShadow(store.get(keyTable[206], shadow));
    // ready is static, so loading any instance changes it for all of them.
    setReady(store.get(keyTable[313], ready));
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
    // The high limit is applied before the low one.
    setLimit(130, store.getInt(keyTable[211], highLimit));
    setLimit(120, store.getInt(keyTable[330], lowLimit));
    // The marker character is stored as a string. The current char is wrapped in a one-character
    // string to serve as the default.
    String markerText = store.get(keyTable[319], new String(new char[] { markerChar }));
    
    try
    {
      // Only the first character of the stored string is kept, so "ab" gives 'a'. An empty stored
      // string makes charAt(0) throw StringIndexOutOfBoundsException, which the catch below
      // rewraps. Every read after this one in the block is then skipped.
      setMarkerChar(markerText.charAt(0));
      // These three are assigned directly rather than through setters.
      sizeName = store.get(keyTable[296], sizeName);
      fontName = store.get(keyTable[357], fontName);
      mediaName = store.get(keyTable[386], mediaName);
    
      textOptions.setName(store.get(keyTable[73], textOptions.getName()));
      textOptions.setLabel(store.get(keyTable[234], textOptions.getLabel()));
      textOptions.setCaption(store.get(keyTable[163], textOptions.getCaption()));
      textOptions.setPrefix(store.get(keyTable[114], textOptions.getPrefix()));
      textOptions.setSuffix(store.get(keyTable[241], textOptions.getSuffix()));
      textOptions.setPattern(store.get(keyTable[85], textOptions.getPattern()));
      textOptions.setStyle(store.get(keyTable[337], textOptions.getStyle()));
      textOptions.setWeight(store.get(keyTable[94], textOptions.getWeight()));
      textOptions.setEmphasis(store.get(keyTable[104], textOptions.getEmphasis()));
      textOptions.setAccent(store.get(keyTable[213], textOptions.getAccent()));
      textOptions.setOutline(store.get(keyTable[127], textOptions.getOutline()));
      textOptions.setShading(store.get(keyTable[165], textOptions.getShading()));
      textOptions.setFrame(store.get(keyTable[389], textOptions.getFrame()));
      textOptions.setAnchor(store.get(keyTable[90], textOptions.getAnchor()));
    
      setRecentFiles(store.get(keyTable[77], recentFiles));
    
      shapeOptions.setShape(store.get(keyTable[35], shapeOptions.getShape()));
      shapeOptions.setOrigin(store.get(keyTable[11], shapeOptions.getOrigin()));
      shapeOptions.setExtent(store.get(keyTable[112], shapeOptions.getExtent()));
      shapeOptions.setOutline(store.get(keyTable[273], shapeOptions.getOutline()));
      shapeOptions.setFill(store.get(keyTable[132], shapeOptions.getFill()));
      shapeOptions.setStroke(store.get(keyTable[202], shapeOptions.getStroke()));
      shapeOptions.setCount(store.getInt(keyTable[12], shapeOptions.getCount()));
      shapeOptions.setCorner(store.get(keyTable[362], shapeOptions.getCorner()));
      shapeOptions.setEdge(store.get(keyTable[139], shapeOptions.getEdge()));
      shapeOptions.setShadow(store.get(keyTable[208], shapeOptions.getShadow()));
      shapeOptions.setTexture(store.get(keyTable[10], shapeOptions.getTexture()));
    
      setShapeMode(store.getInt(keyTable[83], shapeMode));
      timingOptions.setDelay(store.getInt(keyTable[43], timingOptions.getDelay()));
      timingOptions.setDuration(store.getInt(keyTable[245], timingOptions.getDuration()));
      timingOptions.setMode(store.get(keyTable[102], timingOptions.getMode()));
      timingOptions.setCurve(store.get(keyTable[268], timingOptions.getCurve()));
      timingOptions.setTrigger(store.get(keyTable[255], timingOptions.getTrigger()));
      startMarker.setLabel(store.get(keyTable[306], startMarker.getLabel()));
      startMarker.setStyle(store.get(keyTable[307], startMarker.getStyle()));
      startMarker.setPosition(store.getInt(keyTable[240], startMarker.getPosition()));
      startMarker.setShape(store.get(keyTable[138], startMarker.getShape()));
    
      startMarker.setSymbol(store.get(keyTable[121], startMarker.getSymbol()));
      startMarker.setCaption(store.get(keyTable[124], startMarker.getCaption()));
      // The trailing flag is fixed, not read from the store. On every load the start marker is set
      // non-trailing and the end marker (see below) trailing.
      startMarker.setTrailing(false);
      endMarker.setLabel(store.get(keyTable[119], endMarker.getLabel()));
      endMarker.setStyle(store.get(keyTable[315], endMarker.getStyle()));
      endMarker.setPosition(store.getInt(keyTable[397], endMarker.getPosition()));
      endMarker.setShape(store.get(keyTable[45], endMarker.getShape()));
      endMarker.setSymbol(store.get(keyTable[150], endMarker.getSymbol()));
      endMarker.setCaption(store.get(keyTable[69], endMarker.getCaption()));
      endMarker.setTrailing(true);
      stepOptions.setUnit(store.getInt(keyTable[126], stepOptions.getUnit()));
      stepOptions.setMode(store.get(keyTable[79], stepOptions.getMode()));
      // Runs after the text, shape, timing, marker and step options are loaded. Every value read
      // below it is applied only after it returns.
      refresh();
    
      // Assigned directly, like sizeName, fontName and mediaName above.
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
    
      sequenceSettings.setLength(store.getInt(keyTable[158], sequenceSettings.getLength()));
      sequenceSettings.setMode(store.get(keyTable[68], sequenceSettings.getMode()));
      sequenceSettings.setStyle(store.get(keyTable[7], sequenceSettings.getStyle()));
      sequenceSettings.setScale(store.get(keyTable[395], sequenceSettings.getScale()));
      sequenceSettings.setKey(store.get(keyTable[166], sequenceSettings.getKey()));
      sequenceSettings.setStart(store.getInt(keyTable[406], sequenceSettings.getStart()));
      sequenceSettings.setOffset(store.getInt(keyTable[26], sequenceSettings.getOffset()));
      sequenceSettings.setClef(store.get(keyTable[405], sequenceSettings.getClef()));
      sequenceSettings.setMeter(store.get(keyTable[207], sequenceSettings.getMeter()));
    
      sequenceSettings.setVoice(store.get(keyTable[54], sequenceSettings.getVoice()));
      sequenceSettings.setTone(store.get(keyTable[107], sequenceSettings.getTone()));
      sequenceSettings.setRhythm(store.get(keyTable[198], sequenceSettings.getRhythm()));
      sequenceSettings.setLimit(store.getInt(keyTable[381], sequenceSettings.getLimit()));
      sequenceSettings.setVariant(store.get(keyTable[122], sequenceSettings.getVariant()));
    
      sequenceSettings.setRange(store.get(keyTable[291], sequenceSettings.getRange()));
      sequenceSettings.setPattern(store.get(keyTable[301], sequenceSettings.getPattern()));
      sequenceSettings.setOrder(store.get(keyTable[130], sequenceSettings.getOrder()));
      sequenceSettings.setTarget(store.get(keyTable[378], sequenceSettings.getTarget()));
      sequenceSettings.setFilter(store.get(keyTable[239], sequenceSettings.getFilter()));
      sequenceSettings.setShade(store.get(keyTable[176], sequenceSettings.getShade()));
      sequenceSettings.setLabel(store.get(keyTable[259], sequenceSettings.getLabel()));
    
      sequenceSettings.setTrace(store.get(keyTable[323], sequenceSettings.getTrace()));
      sequenceSettings.setStep(store.getInt(keyTable[168], sequenceSettings.getStep()));
      sequenceSettings.setGrain(store.getInt(keyTable[194], sequenceSettings.getGrain()));
      sequenceSettings.setRule(store.get(keyTable[263], sequenceSettings.getRule()));
      sequenceSettings.setSource(store.get(keyTable[359], sequenceSettings.getSource()));
      sequenceSettings.setChannel(store.get(keyTable[182], sequenceSettings.getChannel()));
      sequenceSettings.setRoute(store.get(keyTable[260], sequenceSettings.getRoute()));
      sequenceSettings.setPort(store.getInt(keyTable[174], sequenceSettings.getPort()));
      sequenceSettings.setCheck(store.get(keyTable[219], sequenceSettings.getCheck()));
      sequenceSettings.setSlot(store.getInt(keyTable[177], sequenceSettings.getSlot()));
      sequenceSettings.setIndex(store.getInt(keyTable[220], sequenceSettings.getIndex()));
      sequenceSettings.setPosition(store.getInt(keyTable[3], sequenceSettings.getPosition()));
      sequenceSettings.setAccidental(store.get(keyTable[278], sequenceSettings.getAccidental()));
      sequenceSettings.setRounding(store.get(keyTable[317], sequenceSettings.getRounding()));
      sequenceSettings.setNotice(store.get(keyTable[336], sequenceSettings.getNotice()));
      sequenceSettings.setBinding(store.get(keyTable[310], sequenceSettings.getBinding()));
      sequenceSettings.setLevel(store.get(keyTable[274], sequenceSettings.getLevel()));
      sequenceSettings.setAdjustment(store.get(keyTable[383], sequenceSettings.getAdjustment()));
      sequenceSettings.setStrength(store.get(keyTable[92], sequenceSettings.getStrength()));
      sequenceSettings.setRepeat(store.getInt(keyTable[29], sequenceSettings.getRepeat()));
      sequenceSettings.setTint(store.get(keyTable[34], sequenceSettings.getTint()));
      sequenceSettings.setStroke(store.get(keyTable[266], sequenceSettings.getStroke()));
      sequenceSettings.setPolicy(store.get(keyTable[65], sequenceSettings.getPolicy()));
      sequenceSettings.setScope(store.get(keyTable[129], sequenceSettings.getScope()));
      sequenceSettings.setHandling(store.get(keyTable[23], sequenceSettings.getHandling()));
    
      exportOptions.setFormat(store.get(keyTable[78], exportOptions.getFormat()));
      exportOptions.setTarget(store.get(keyTable[93], exportOptions.getTarget()));
      exportOptions.setEncoding(store.get(keyTable[48], exportOptions.getEncoding()));
      exportOptions.setCompression(store.get(keyTable[87], exportOptions.getCompression()));
      exportOptions.setWidth(store.getInt(keyTable[302], exportOptions.getWidth()));
      exportOptions.setHeight(store.getInt(keyTable[226], exportOptions.getHeight()));
      exportOptions.setDepth(store.getInt(keyTable[228], exportOptions.getDepth()));
      exportOptions.setName(store.get(keyTable[343], exportOptions.getName()));
      exportOptions.setPrefix(store.get(keyTable[151], exportOptions.getPrefix()));
    
      setFlatten(store.get(keyTable[36], flatten));
      setForceSquareSize(store.get(keyTable[196], forceSquareSize));
      setSliderWidth(store.getInt(keyTable[24], sliderWidth));
      setSliderHeight(store.getInt(keyTable[118], sliderHeight));
      setThreshold(store.getInt(keyTable[175], threshold));
    
      setPreferWiderTiles(store.get(keyTable[250], preferWiderTiles));
      // Runs only if Sequence.getFlags() returned null when it was called above.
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
}
