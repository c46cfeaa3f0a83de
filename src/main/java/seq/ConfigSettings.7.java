package seq;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import seq.utilities.SearchOptions;
import seq.utilities.SequenceSearcher;

/**
 * Holds user settings, each mirrored in prefStore. Every setter writes through at once under a
 * fixed key from the strings table, so the in-memory field and the stored value change together.
 */
public class ConfigSettings extends ApplicationSettings {
  private boolean enabled2;
  private boolean hasChanges;
  private String defaultFooter;
  private boolean collate;
  private boolean sorted;
  private boolean rotated;
  private boolean faceUp;
  private boolean allowAnimation;
  private boolean italic;
  private char delimiter;
  private boolean italicFlag;
  private boolean bold;
  private final String underlinedTitle;
  private final String underlinedKey;
  private boolean underlined;
  private boolean dithered;
  private boolean detailed;
  private boolean autoHide;
  private final String readOnlyKey;
  private boolean readOnly;
  private final String frozenKey;
  private boolean frozen;
  private final String strictKey;
  private boolean strict;
  private final String marginModeKey;
  private int marginMode;
  private final String compactModeKey;
  private boolean compactMode;
  private final String lineGapKey;
  private float lineGap;
  private final String hiddenKey;
  private boolean hidden;
  private int dpi;
  private final String expandedKey;
  private boolean expanded;
  private final String scrollingKey;
  private boolean scrolling;
  private final String scrollSpeedKey;
  private int scrollSpeed;
  private final String colCountKey;
  private final String rowCountKey;
  public static int codeLimit;
  private int rowCount;
  private int colCount;
  private int pageWidth;
  private final String autoSaveKey;
  private final boolean colorMode;
  private boolean autoSave;
  private String title;
  private String fileName;
  private final String printableKey;
  private boolean printable;
  private final String zoomRatioKey;
  private float zoomRatio;
  private final String borderedKey;
  private boolean bordered;
  private final String opacityKey;
  private float opacity;
  private final String pageStepKey;
  private int pageStep;
  private final String invertedKey;
  private boolean inverted;
  private final String indentLevelKey;
  private int indentLevel;
  private final String columnGapKey;
  private int columnGap;
  private final String tileSizeKey;
  private int tileSize;
  private final String cachedKey;
  private boolean cached;
  private final String tintKey;
  private float tint;
  private final String gridSizeKey;
  private int gridSize;
  private final String snapKey;
  private boolean snap;
  private final String zoomStepsKey;
  private int zoomSteps;
  private final String repeatCountKey;
  private int repeatCount;
  private final String maxUndoKey;
  private int maxUndo;
  private final String tabStopsKey;
  private int tabStops;
  private final String clippedKey;
  private boolean clipped;
  private final String headerSizeKey;
  private int headerSize;
  private final String footerSizeKey;
  private int footerSize;
  private final String columnSpanKey;
  private int columnSpan;
  private final String rowSpanKey;
  private int rowSpan;
  private boolean secondaryFlag;
  private int retryCount;
  private int selectedIndex;
  private SearchOptions preset;
  private int maxDepth;
  private Color background;
  private Color foreground;
  private Color border;
  private Color debugColor;
  private Color shadow;
  private int width;
  private static boolean ready;
  private final String stickyLabel;
  private final String stickyKey;
  private boolean sticky;
  private int columnIndex;
  private int rowIndex;
  private Color accent;
  private Color secondaryAccent;
  private Color tertiaryAccent;
  private int menuSize;
  private Color menuColor;
  private int zoom;
  private int pageIndex;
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
  private Font font;
  private int flags;
  private int level;
  private int mode;
  private final String prefStoreKey;
  private DataLink prefStore;
  private final String prefStoreName;
  private static final String[] strings;

  /**
   * The field is set first. If the store write throws, the field already holds the new value while
   * the store does not.
   */
  public void setDithered(boolean dithered) {
    this.dithered = dithered;
    prefStore.putBoolean(strings[109], dithered);
  }

  public boolean isDetailed() {
    return detailed;
  }

  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
    prefStore.putBoolean(strings[84], detailed);
  }

  public boolean isAutoHide() {
    return autoHide;
  }

  public void setAutoHide(boolean autoHide) {
    this.autoHide = autoHide;
    prefStore.putBoolean(strings[190], autoHide);
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
    prefStore.putBoolean(strings[103], readOnly);
  }

  public boolean isFrozen() {
    return frozen;
  }

  public void setFrozen(boolean frozen) {
    this.frozen = frozen;
    prefStore.putBoolean(strings[203], frozen);
  }

  public boolean isStrict() {
    return strict;
  }

  public void setStrict(boolean strict) {
    this.strict = strict;
    prefStore.putBoolean(strings[89], strict);
  }

  public int getMarginMode() {
    return marginMode;
  }

  public void setMarginMode(int marginMode) {
    this.marginMode = marginMode;
    prefStore.putInt(strings[161], marginMode);
  }

  public boolean isCompactMode() {
    return compactMode;
  }

  public void setCompactMode(boolean compactMode) {
    this.compactMode = compactMode;
    prefStore.putBoolean(strings[365], compactMode);
  }

  public float getLineGap() {
    return lineGap;
  }

  public void setLineGap(float lineGap) {
    this.lineGap = lineGap;
    prefStore.putFloat(strings[320], lineGap);
  }

  public boolean isHidden() {
    return hidden;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
    prefStore.putBoolean(strings[298], hidden);
  }

  public boolean isScrolling() {
    return scrolling;
  }

  public void setScrolling(boolean scrolling) {
    this.scrolling = scrolling;
    prefStore.putBoolean(strings[183], scrolling);
  }

  public int getScrollSpeed() {
    return scrollSpeed;
  }

  public void setScrollSpeedValue(int scrollSpeed) {
    this.scrollSpeed = scrollSpeed;
    prefStore.putInt(strings[370], scrollSpeed);
  }

  public int getColCount() {
    return colCount;
  }

  public void setColCount(int colCount) {
    this.colCount = colCount;
    prefStore.putInt(strings[257], colCount);
  }

  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
    prefStore.putInt(strings[135], rowCount);
  }

  public int getRowCount() {
    return rowCount;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
    prefStore.putString(strings[332], fileName);
  }

  public String getFileName() {
    return fileName;
  }

  public String getTitle2() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
    prefStore.putString(strings[204], title);
  }

  public int getZoomSteps() {
    return zoomSteps;
  }

  /**
   * The store is written first. If that write throws, the field keeps its old value, the reverse
   * of the ordering in setters such as setDithered.
   */
  public void setZoomSteps(int zoomSteps) {
    prefStore.putInt(strings[70], zoomSteps);
    this.zoomSteps = zoomSteps;
  }

  public boolean isSnap() {
    return snap;
  }

  public void setSnap(boolean snap) {
    prefStore.putBoolean(strings[167], snap);
    this.snap = snap;
  }

  public int getMaxUndo() {
    return maxUndo;
  }

  public void setMaxUndo(int maxUndo) {
    prefStore.putInt(strings[52], maxUndo);
    this.maxUndo = maxUndo;
  }

  public boolean isCached() {
    return cached;
  }

  public void setCached(boolean cached) {
    prefStore.putBoolean(strings[391], cached);
    this.cached = cached;
  }

  public int getGridSize() {
    return gridSize;
  }

  public void setGridSize(int gridSize) {
    prefStore.putInt(strings[275], gridSize);
    this.gridSize = gridSize;
  }

  public float getTint() {
    return tint;
  }

  public void setTint(float tint) {
    prefStore.putFloat(strings[60], tint);
    this.tint = tint;
  }

  public int getRepeatCount() {
    return repeatCount;
  }

  public void setRepeatCount(int repeatCount) {
    prefStore.putInt(strings[400], repeatCount);
    this.repeatCount = repeatCount;
  }

  public int getIndentLevel2() {
    return indentLevel;
  }

  public void setIndentLevel2(int indentLevel) {
    prefStore.putInt(strings[46], indentLevel);
    this.indentLevel = indentLevel;
  }

  public boolean isInverted() {
    return inverted;
  }

  public void setInverted(boolean inverted) {
    prefStore.putBoolean(strings[217], inverted);
    this.inverted = inverted;
  }

  public int getTileSize() {
    return tileSize;
  }

  public void setTileSize(int tileSize) {
    prefStore.putInt(strings[285], tileSize);
    this.tileSize = tileSize;
  }

  public boolean isBordered() {
    return bordered;
  }

  public void setBordered(boolean bordered) {
    prefStore.putBoolean(strings[345], bordered);
    this.bordered = bordered;
  }

  public int getPageStep() {
    return pageStep;
  }

  public void setPageStep(int pageStep) {
    prefStore.putInt(strings[18], pageStep);
    this.pageStep = pageStep;
  }

  public float getOpacity() {
    return opacity;
  }

  public void setOpacity(float opacity) {
    prefStore.putFloat(strings[396], opacity);
    this.opacity = opacity;
  }

  public int getColumnGap() {
    return columnGap;
  }

  public void setColumnGap(int columnGap) {
    prefStore.putInt(strings[86], columnGap);
    this.columnGap = columnGap;
  }

  public boolean isPrintable() {
    return printable;
  }

  public void setPrintable(boolean printable) {
    prefStore.putBoolean(strings[153], printable);
    this.printable = printable;
  }

  public float getZoomRatio() {
    return zoomRatio;
  }

  public void setZoomRatio(float zoomRatio) {
    prefStore.putFloat(strings[8], zoomRatio);
    this.zoomRatio = zoomRatio;
  }

  public boolean isClipped() {
    return clipped;
  }

  public void setClipped(boolean clipped) {
    prefStore.putBoolean(strings[367], clipped);
    this.clipped = clipped;
  }

  public int getTabStops() {
    return tabStops;
  }

  public void setTabStops(int tabStops) {
    prefStore.putInt(strings[215], tabStops);
    this.tabStops = tabStops;
  }

  public int getHeaderSize() {
    return headerSize;
  }

  /**
   * Private, so header size changes only from inside this class, and each change still writes
   * through to the store.
   */
  private void setHeaderSize(int headerSize) {
    prefStore.putInt(strings[209], headerSize);
    this.headerSize = headerSize;
  }

  public int getFooterSize() {
    return footerSize;
  }

  private void setFooterSize(int footerSize) {
    prefStore.putInt(strings[214], footerSize);
    this.footerSize = footerSize;
  }

  public int getColumnSpan() {
    return columnSpan;
  }

  private void setColumnSpan(int columnSpan) {
    prefStore.putInt(strings[390], columnSpan);
    this.columnSpan = columnSpan;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  private void setRowSpan(int rowSpan) {
    prefStore.putInt(strings[354], rowSpan);
    this.rowSpan = rowSpan;
  }

  public void setSecondaryFlag(boolean secondaryFlag) {
    prefStore.putBoolean(strings[360], secondaryFlag);
    this.secondaryFlag = secondaryFlag;
  }

  public boolean isSecondaryFlag() {
    return secondaryFlag;
  }

  public void setRetryCount(int retryCount) {
    prefStore.putInt(strings[75], retryCount);
    this.retryCount = retryCount;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public void setSelectedIndex(int selectedIndex) {
    prefStore.putInt(strings[347], selectedIndex);
    this.selectedIndex = selectedIndex;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Writes every preset field to the store before keeping the reference. A null preset throws on
   * the first read, before any write, and the old preset is kept.
   */
  public void applyPreset(SearchOptions preset) {
    DataLink ds = this.prefStore;
    String[] strs = strings;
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
    // Assigned last, so a failing store write leaves getPreset returning the previous preset.
    this.preset = preset;
  }

  public SearchOptions getPreset() {
    return preset;
  }

  public Color getBackground() {
    return background;
  }

  public void setBackground(Color background) {
    prefStore.putColor(strings[22], background);
    this.background = background;
  }

  public Color getForeground() {
    return foreground;
  }

  public void setForeground(Color foreground) {
    prefStore.putColor(strings[252], foreground);
    this.foreground = foreground;
  }

  public Color getBorder() {
    return border;
  }

  public void setBorder(Color border) {
    prefStore.putColor(strings[363], border);
    this.border = border;
  }

  public Color getHighlight() {
    return debugColor;
  }

  public void setHighlight(Color debugColor) {
    prefStore.putColor(strings[15], debugColor);
    this.debugColor = debugColor;
  }

  public Color getShadow() {
    return shadow;
  }

  public void setShadow(Color shadow) {
    prefStore.putColor(strings[206], shadow);
    this.shadow = shadow;
  }

  /**
   * ready is static, so this value is shared by every ConfigSettings instance.
   */
  public boolean isSharedEnabled() {
    return ready;
  }

  /**
   * The store write goes to this instance's store, but the flag it sets is shared. Another
   * instance's store can still hold the old value.
   */
  public void setSharedEnabled(boolean ready) {
    prefStore.putBoolean(strings[313], ready);
    ConfigSettings.ready = ready;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    prefStore.putInt(strings[221], width);
    this.width = width;
  }

  /**
   * Picks one colour for a group of features. One feature gets its type's colour. Several get cyan
   * unless exactly one of them passes the preset filter. An empty or negative count gets white.
   */
  public Color featureColor(FeatureList list) {
    int count = list.count();
    String defaultType = "";
    ThemeColorMap cmap = ThemeColorMap.getInstance();
    if (count == 1) {
      defaultType = list.first().getType();
      return cmap.getColor(defaultType);
    } else if (count > 1) {
      // From here getPreset() must not be null, so applyPreset must have run before a list with
      // two or more features is passed in.
      SearchOptions preset = getPreset();
      int mode = preset.getFormat();
      // Format 1 skips filtering and always yields cyan for multiple features.
      if (mode == 1) {
        return ThemeColorMap.cyan;
      }
      int sameTypeCount = 0;
      // Ends up holding the type of the last feature that passed the filter. It is used only when
      // exactly one passed.
      String type = "";
      String[] types = preset.getItems();
      String[] typeNames = FeatureTypes.getNames();
      boolean exact = false;
      // Only in format 2 can a matching item switch the filter to exact matching. In every other
      // format, exact stays false.
      if (mode == 2) {
        for (String item : types) {
          if (item.equals(strings[25])) {
            exact = true;
            break;
          }
        }
      }
      for (int i = 0; i < count; i++) {
        SequenceFeature feat = list.featureAt(i);
        if (SequenceSearcher.matchesFilter(feat, types, typeNames, exact)) {
          sameTypeCount++;
          type = feat.getType();
        }
      }
      // Example: of 3 features, only one passes, so that feature's type colour is returned. If 2
      // pass, or none do, the result falls through to cyan.
      if (sameTypeCount == 1) {
        return cmap.getColor(type);
      }
      return ThemeColorMap.cyan;
    }
    return Color.white;
  }

  /**
   * Per-type colours share one key prefix, so they do not clash with the fixed setting keys. The
   * fallback passed is null, so callers should expect null for a type with no stored colour.
   */
  public Color getColor(String t) {
    String k = prefixKey(t);
    return prefStore.getColor(k, null);
  }

  // Store key for a per-type colour.
  private String prefixKey(String key) {
    return strings[192] + key;
  }

  /**
   * Writes through the same prefixed key that getColor reads.
   */
  public void putColor(String t, Color v) {
    String k = prefixKey(t);
    prefStore.putColor(k, v);
  }

  public int getMaxDepth() {
    return maxDepth;
  }

  public void setMaxDepth(int maxDepth) {
    prefStore.putInt(strings[147], maxDepth);
    this.maxDepth = maxDepth;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  public void setColumnIndex(int columnIndex) {
    prefStore.putInt(strings[327], columnIndex);
    this.columnIndex = columnIndex;
  }

  public int getRowIndex() {
    return rowIndex;
  }

  public void setRowIndex(int rowIndex) {
    prefStore.putInt(strings[322], rowIndex);
    this.rowIndex = rowIndex;
  }

  public Color getAccent() {
    return accent;
  }

  public void setAccent(Color accent) {
    prefStore.putColor(strings[277], accent);
    this.accent = accent;
  }

  public Color getSecondaryAccent() {
    return secondaryAccent;
  }

  public void setSecondaryAccent(Color secondaryAccent) {
    prefStore.putColor(strings[308], secondaryAccent);
    this.secondaryAccent = secondaryAccent;
  }

  public Color getTertiaryAccent() {
    return tertiaryAccent;
  }

  public void setTertiaryAccent(Color tertiaryAccent) {
    prefStore.putColor(strings[356], tertiaryAccent);
    this.tertiaryAccent = tertiaryAccent;
  }

  public Color getMenuColor() {
    return menuColor;
  }

  public void setMenuColor(Color menuColor) {
    prefStore.putColor(strings[338], menuColor);
    this.menuColor = menuColor;
  }

  public int getMenuSize() {
    return menuSize;
  }

  public void setMenuSize(int menuSize) {
    prefStore.putInt(strings[368], menuSize);
    this.menuSize = menuSize;
  }

  public boolean isSticky() {
    return sticky;
  }

  public void setSticky(boolean sticky) {
    prefStore.putBoolean(strings[39], sticky);
    this.sticky = sticky;
  }

  // zoom 0: all enabled, 2: none enabled, 1: each name looked up in the store.
  public boolean isEnabledFor(String name) {
    if (zoom == 0) {
      return true;
    } else if (zoom == 2) {
      return false;
    } else if (zoom == 1) {
      // A name never stored counts as enabled.
      return prefStore.getBoolean(name, true);
    }
    // A zoom value outside 0, 1 and 2 acts like 0.
    return true;
  }

  /**
   * The value is always stored. Switching on, or switching off while zoom is 1 or 2, leaves zoom
   * as it is. With zoom at 2, the stored values stay unused until zoom changes.
   */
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
    prefStore.putInt(strings[287], pageIndex);
    this.pageIndex = pageIndex;
  }

  public int getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(int sortOrder) {
    prefStore.putInt(strings[236], sortOrder);
    this.sortOrder = sortOrder;
  }

  public int getSortKey() {
    return sortKey;
  }

  public void setSortKey(int sortKey) {
    prefStore.putInt(strings[351], sortKey);
    this.sortKey = sortKey;
  }

  public int getFilterMode() {
    return filterMode;
  }

  public void setFilterMode(int filterMode) {
    prefStore.putInt(strings[222], filterMode);
    this.filterMode = filterMode;
  }

  public int getFilterIndex() {
    return filterIndex;
  }

  public void setFilterIndex(int filterIndex) {
    prefStore.putInt(strings[246], filterIndex);
    this.filterIndex = filterIndex;
  }

  public String getTitleText() {
    return titleText;
  }

  public void setTitleText(String titleText) {
    prefStore.putString(strings[159], titleText);
    this.titleText = titleText;
  }

  public String getSubtitleText() {
    return subtitleText;
  }

  public void setSubtitleText(String subtitleText) {
    prefStore.putString(strings[51], subtitleText);
    this.subtitleText = subtitleText;
  }

  public boolean isSkipBlank() {
    return skipBlank;
  }

  public void setSkipBlank(boolean skipBlank) {
    prefStore.putBoolean(strings[283], skipBlank);
    this.skipBlank = skipBlank;
  }

  public int getPageLimit() {
    return pageLimit;
  }

  public void setPageLimit(int pageLimit) {
    prefStore.putInt(strings[91], pageLimit);
    this.pageLimit = pageLimit;
  }

  public boolean isRulerVisible() {
    return rulerVisible;
  }

  public void setRulerVisible(boolean rulerVisible) {
    prefStore.putBoolean(strings[110], rulerVisible);
    this.rulerVisible = rulerVisible;
  }

  public boolean isGridVisible() {
    return gridVisible;
  }

  public void setGridVisible(boolean gridVisible) {
    prefStore.putBoolean(strings[125], gridVisible);
    this.gridVisible = gridVisible;
  }

  public void setGuidesVisible(boolean guidesVisible) {
    prefStore.putBoolean(strings[14], guidesVisible);
    this.guidesVisible = guidesVisible;
  }

  public boolean isGuidesVisible() {
    return guidesVisible;
  }

  public void setSnapEnabled(boolean snapEnabled) {
    prefStore.putBoolean(strings[376], snapEnabled);
    this.snapEnabled = snapEnabled;
  }

  public boolean isSnapEnabled() {
    return snapEnabled;
  }

  public boolean isToolbarVisible() {
    return toolbarVisible;
  }

  public void setToolbarVisible(boolean toolbarVisible) {
    prefStore.putBoolean(strings[361], toolbarVisible);
    this.toolbarVisible = toolbarVisible;
  }

  public boolean isStatusVisible() {
    return statusVisible;
  }

  public void setStatusVisible(boolean statusVisible) {
    prefStore.putBoolean(strings[95], statusVisible);
    this.statusVisible = statusVisible;
  }

  public boolean isMinimized() {
    return minimized;
  }

  public void setMinimized(boolean minimized) {
    prefStore.putBoolean(strings[261], minimized);
    this.minimized = minimized;
  }

  /**
   * Trims and lowercases the path before a substring search. Only the lowercase form of the key
   * can ever match.
   */
  public boolean hasGlobalTag() {
    String tag = getDocumentPath().trim().toLowerCase();
    return tag.indexOf(strings[97]) >= 0;
  }

  /**
   * Same matching rule as hasGlobalTag, but applied to the export path.
   */
  public boolean hasLocalTag() {
    String tag = getExportPath().trim().toLowerCase();
    return tag.indexOf(strings[292]) >= 0;
  }

  public boolean isEnabled2() {
    return enabled2;
  }

  public void setEnabled3(boolean enabled2) {
    this.enabled2 = enabled2;
    prefStore.putBoolean(strings[170], enabled2);
  }

  public void setVisible(boolean hasChanges) {
    this.hasChanges = hasChanges;
    prefStore.putBoolean(strings[339], hasChanges);
  }

  public boolean hasChanges() {
    return hasChanges;
  }

  public String getLabel() {
    return defaultFooter;
  }

  public void setLabel(String defaultFooter) {
    this.defaultFooter = defaultFooter;
    prefStore.putString(strings[247], defaultFooter);
  }

  public boolean isCollate() {
    return collate;
  }

  public void setCollate(boolean collate) {
    this.collate = collate;
    prefStore.putBoolean(strings[37], collate);
  }

  public boolean isSorted() {
    return sorted;
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
    prefStore.putBoolean(strings[53], sorted);
  }

  public boolean isRotated() {
    return rotated;
  }

  public void setRotated(boolean rotated) {
    this.rotated = rotated;
    prefStore.putBoolean(strings[108], rotated);
  }

  public boolean isFaceUp() {
    return faceUp;
  }

  public void setFaceUp(boolean faceUp) {
    this.faceUp = faceUp;
    prefStore.putBoolean(strings[210], faceUp);
  }

  public void setAllowAnimation(boolean allowAnimation) {
    this.allowAnimation = allowAnimation;
    prefStore.putBoolean(strings[352], allowAnimation);
  }

  public boolean isAllowAnimation() {
    return allowAnimation;
  }

  public void setItalic(boolean italic) {
    this.italic = italic;
    prefStore.putBoolean(strings[267], italic);
  }

  public boolean isItalic() {
    return italic;
  }

  /**
   * A flags value of exactly 1 matches every mask. Otherwise this is a plain bit test. Example:
   * with flags 6, mask 2 gives true and mask 1 gives false.
   */
  public boolean isFlagSet(int mask) {
    return flags == 1 || (flags & mask) != 0;
  }

  /**
   * The key is used as given, with no prefix. The fallback passed is null.
   */
  public String[] getArray(String key) {
    return prefStore.getStringArray(key, null);
  }

  /**
   * Points the store at the given file only for this one save, then restores its own name and
   * directory. Later saves go back to the usual location.
   */
  public void saveTo(File file) {
    String oldDir = prefStore.getDirectory();
    String oldName = prefStore.getFileName();
    prefStore.setFileName(file.getName());
    prefStore.setDirectory(file.getParent());
    // If save throws, the two restore calls below never run, and the store keeps pointing at the
    // given file.
    prefStore.save();
    prefStore.setFileName(oldName);
    prefStore.setDirectory(oldDir);
  }

  /**
   * Only versions 120 and 121 (giving level) and 130 and 131 (giving mode) are known. Any other
   * version throws FormatException rather than returning a default.
   */
  public int lookupSize(int version) {
    switch (version) {
      case 120:
      case 121:
        return level;
      case 130:
      case 131:
        return mode;
      default:
        throw new FormatException(strings[30]);
    }
  }

}
