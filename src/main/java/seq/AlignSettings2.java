package seq;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import seq.app.Application;
import seq.utilities.FontManager;

/**
 * Application settings and appearance preferences, kept in a {@link PrefStore}.
 * Every setter writes its value to the store as well as to the field.
 */
public class AlignSettings2 extends ApplicationSettings {

	private int copies = 3;
	private String jobName;
	private boolean saveOnExit = true;
	private boolean debugLog = false;
	private String basePath;
	private String installPath;
	private boolean hasChanges;
	private String themeName;
	private boolean allowAnimation;
	private boolean showToolbar;
	private boolean showTips;
	private boolean showRuler;
	private int recentFileCount;
	private boolean autoComplete;
	private int scrollDelay;
	private int scrollSpeed;
	private boolean showWhitespace;
	private boolean italicEnabled;
	private boolean autoSaveEnabled;
	private int profileIndex;
	private int paperSourceIndex;
	private boolean duplexEnabled;
	private boolean showDateFlag;
	private boolean confirmOverwrite;
	private String dateLabel;
	private String lastSavedName;
	private String copyLabel;
	private String helpText;
	private String encodingName;
	private String languageName;
	private String keymapName;
	private String templateName;
	private String pluginName;
	private static boolean debugEnabled;
	private static Color defaultBackground;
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
	private ConfigItems layoutSettings;
	private OptionsScreen displaySettings;
	private boolean running;
	private String profileName;
	private PrefStore prefStore;
	private String configName;
	private static final String[] strings;

	// The packed text of the string table is not in the source: every entry stays null.
	static {
		strings = new String[399];
	}

	/**
	 * Settings read from the settings table of the current user, or from the
	 * default table when no per-user file is in use.
	 */
	public AlignSettings2() {
		this.prefStore = this.loadSettingsTable();
	}

	// ------------------------------------------------------------------ //
	//  Generic key-value option access                                    //
	// ------------------------------------------------------------------ //

	/**
	 * Stores a value of a supported type (Integer, Long, Float, Double, String,
	 * Boolean or Color) under the given key; other types are reported.
	 * @param name  key, must not be empty
	 * @param value value to store; {@code null} is reported and ignored
	 */
	public void setOption(final String name, final Object value) {
		// A null or empty key throws before the store is touched, so a bad key never leaves a
		// partial write.
		if (name == null || name.length() == 0) {
			throw new RuntimeException(strings[392]);
		}
		// A null value is only logged, with its key, to standard output; whatever the store
		// already holds under that key stays unchanged.
		if (value == null) {
			System.out.println(strings[5] + name);
			return;
		}
		// The runtime type of the value picks the typed setter. Color is the only non-final type
		// here, so any Color subclass is also stored through setColor.
		if (value instanceof Integer) {
			this.prefStore.setInt(name, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			this.prefStore.setLong(name, ((Long) value).longValue());
		} else if (value instanceof Float) {
			this.prefStore.setFloat(name, ((Float) value).floatValue());
		} else if (value instanceof Double) {
			this.prefStore.setDouble(name, ((Double) value).doubleValue());
		} else if (value instanceof String) {
			this.prefStore.setString(name, (String) value);
		} else if (value instanceof Boolean) {
			this.prefStore.setBoolean(name, ((Boolean) value).booleanValue());
		} else if (value instanceof Color) {
			this.prefStore.setColor(name, (Color) value);
		} else {
			final String message = strings[81]
					+ name
					+ strings[394]
					+ value.getClass().getName();
			// While a shutdown is pending the message also goes to both console streams;
			// Application.printLine receives it in every case.
			if (Application.isShutdownPending()) {
				System.err.println(message);
				System.out.println(message);
			}
			Application.printLine(message);
		}
	}

	/**
	 * Reads a value of the same type as the given default from the store.
	 * @param name         key, must not be empty
	 * @param defaultValue default value; its type selects the lookup
	 * @return the stored value, the default for unsupported types, or {@code null} for a {@code null} default
	 */
	public Object getOption(final String name, final Object defaultValue) {
		if (name == null || name.length() == 0) {
			throw new RuntimeException(strings[392]);
		}
		// With a null default the type to read cannot be chosen, so the store is not consulted and
		// null is returned after logging.
		if (defaultValue == null) {
			final String message = strings[269] + name;
			if (Application.isShutdownPending()) {
				System.err.println(message);
				System.out.println(message);
			}
			Application.printLine(message);
			return null;
		}
		// The default's boxed type picks the reader. getOption(k, 5) autoboxes to Integer and uses
		// getInt, while getOption(k, 5L) uses getLong, so the literal the caller writes decides
		// how the key is read.
		if (defaultValue instanceof Integer) {
			return Integer.valueOf(this.prefStore.getInt(name, ((Integer) defaultValue).intValue()));
		}
		if (defaultValue instanceof Long) {
			return Long.valueOf(this.prefStore.getLong(name, ((Long) defaultValue).longValue()));
		}
		if (defaultValue instanceof Float) {
			return Float.valueOf(this.prefStore.getFloat(name, ((Float) defaultValue).floatValue()));
		}
		if (defaultValue instanceof Double) {
			return Double.valueOf(this.prefStore.getDouble(name, ((Double) defaultValue).doubleValue()));
		}
		if (defaultValue instanceof String) {
			return this.prefStore.getString(name, (String) defaultValue);
		}
		if (defaultValue instanceof Boolean) {
			return Boolean.valueOf(this.prefStore.getBoolean(name, ((Boolean) defaultValue).booleanValue()));
		}
		if (defaultValue instanceof Color) {
			return this.prefStore.getColor(name, (Color) defaultValue);
		}
		// For an unsupported default type the message always goes to standard output, not only
		// during shutdown as in setOption, and the default is returned unchanged.
		final String message = strings[81]
				+ name
				+ strings[394]
				+ defaultValue.getClass().getName();
		System.out.println(message);
		Application.printLine(message);
		return defaultValue;
	}

	/**
	 * Reads a string from the store.
	 */
	public String getString(final String name, final String defaultValue) {
		return this.prefStore.getString(name, defaultValue);
	}

	/**
	 * Reads a boolean from the store.
	 */
	public boolean getBoolean(final String name, final boolean defaultValue) {
		return this.prefStore.getBoolean(name, defaultValue);
	}

	/**
	 * Reads a string from the store.
	 */
	public String getStringWithDefault(final String name, final String defaultValue) {
		return this.prefStore.getString(name, defaultValue);
	}

	/**
	 * Reads a boolean from the store.
	 */
	public boolean getBooleanWithDefault(final String name, final boolean defaultValue) {
		return this.prefStore.getBoolean(name, defaultValue);
	}

	/**
	 * Writes a boolean to the store.
	 */
	public void setBoolean(final String name, final boolean value) {
		this.prefStore.setBoolean(name, value);
	}

	/**
	 * Reads a colour from the store.
	 */
	public Color getColor(final String name, final Color defaultValue) {
		return this.prefStore.getColor(name, defaultValue);
	}

	/**
	 * Reads a long from the store.
	 */
	public long getLong(final String name, final long defaultValue) {
		return this.prefStore.getLong(name, defaultValue);
	}

	/**
	 * Reads an int from the store.
	 */
	public int getInt(final String name, final int defaultValue) {
		return this.prefStore.getInt(name, defaultValue);
	}

	/**
	 * Reads a float from the store.
	 */
	public float getFloat(final String name, final float defaultValue) {
		return this.prefStore.getFloat(name, defaultValue);
	}

	/**
	 * Returns the current layout settings object.
	 * @return layout settings
	 */
	public ConfigItems getLayoutSettings() {
		return this.layoutSettings;
	}

	/**
	 * Replaces the current layout settings and applies their values.
	 * @param layout new layout settings
	 */
	public void setLayoutSettings(final ConfigItems layout) {
		// The field is assigned before any value is applied, so getLayoutSettings returns the new
		// object even if a later setter throws. A null layout is stored and then fails on the next
		// line.
		this.layoutSettings = layout;
		this.setHeader(layout.getHeader());
		this.setLeftMargin(layout.getPages());
		this.setLeftInset(layout.getLeftInset());
		this.setRightInset(layout.getRightInset());
		this.setTopMargin(layout.getTopMargin());
		this.setBottomMargin(layout.getBottomMargin());
		this.setGridColumns(layout.getGridColumns());
		this.setGridRows(layout.getGridRows());
		this.setPageBreak(layout.getPageBreak());
		this.setWrapWidth(layout.getWrapWidth());
		this.setSpacing(layout.getSpacing());
		this.setTabSize(layout.getTabSize());
	}

	/**
	 * Returns the current display settings object.
	 * @return display settings
	 */
	public OptionsScreen getDisplaySettings() {
		return this.displaySettings;
	}

	/**
	 * Replaces the current display settings and applies their values.
	 * @param display new display settings
	 */
	public void setDisplaySettings(final OptionsScreen display) {
		// As in setLayoutSettings, the reference is replaced first. A null display is kept and
		// then fails on the first getter call.
		this.displaySettings = display;
		this.setDisplayMode(display.getPlayerName());
		this.setDisplayLeftInset(display.getRatio());
		this.setDisplayRightInset(display.getMargin());
		this.setDisplayTopMargin(display.getOffset());
		this.setDisplayBottomMargin(display.getStart());
		this.setDisplayGridColumns(display.getLength());
		this.setDisplayGridRows(display.getEnd());
		this.setDisplayPageBreak(display.getHeight());
		this.setDisplayWrapWidth(display.getWidth());
		this.setDisplaySpacing(display.getSpacing());
		this.setDisplayTabSize(display.getDepth());
		this.setDisplayTitle(display.getTitle());
		this.setDisplayEnabled(display.isFlagEnabled());
	}

	// ------------------------------------------------------------------ //
	//  Layout and display values                                          //
	// ------------------------------------------------------------------ //

	private String header;
	private int leftMargin, topMargin, bottomMargin, gridColumns, gridRows, pageBreak, wrapWidth, spacing, tabSize;
	private float leftInset, rightInset;
	private String displayMode, displayTitle;
	private int displayTopMargin, displayBottomMargin, displayGridColumns, displayGridRows, displayPageBreak,
			displayWrapWidth, displaySpacing, displayTabSize;
	private float displayLeftInset, displayRightInset;
	private boolean displayEnabled;

	private void setHeader(final String header) {
		this.header = header;
	}

	private void setLeftMargin(final int leftMargin) {
		this.leftMargin = leftMargin;
	}

	private void setLeftInset(final float leftInset) {
		this.leftInset = leftInset;
	}

	private void setRightInset(final float rightInset) {
		this.rightInset = rightInset;
	}

	private void setTopMargin(final int topMargin) {
		this.topMargin = topMargin;
	}

	private void setBottomMargin(final int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	private void setGridColumns(final int gridColumns) {
		this.gridColumns = gridColumns;
	}

	private void setGridRows(final int gridRows) {
		this.gridRows = gridRows;
	}

	private void setPageBreak(final int pageBreak) {
		this.pageBreak = pageBreak;
	}

	private void setWrapWidth(final int wrapWidth) {
		this.wrapWidth = wrapWidth;
	}

	private void setSpacing(final int spacing) {
		this.spacing = spacing;
	}

	private void setTabSize(final int tabSize) {
		this.tabSize = tabSize;
	}

	private void setDisplayMode(final String displayMode) {
		this.displayMode = displayMode;
	}

	private void setDisplayLeftInset(final float displayLeftInset) {
		this.displayLeftInset = displayLeftInset;
	}

	private void setDisplayRightInset(final float displayRightInset) {
		this.displayRightInset = displayRightInset;
	}

	private void setDisplayTopMargin(final int displayTopMargin) {
		this.displayTopMargin = displayTopMargin;
	}

	private void setDisplayBottomMargin(final int displayBottomMargin) {
		this.displayBottomMargin = displayBottomMargin;
	}

	private void setDisplayGridColumns(final int displayGridColumns) {
		this.displayGridColumns = displayGridColumns;
	}

	private void setDisplayGridRows(final int displayGridRows) {
		this.displayGridRows = displayGridRows;
	}

	private void setDisplayPageBreak(final int displayPageBreak) {
		this.displayPageBreak = displayPageBreak;
	}

	private void setDisplayWrapWidth(final int displayWrapWidth) {
		this.displayWrapWidth = displayWrapWidth;
	}

	private void setDisplaySpacing(final int displaySpacing) {
		this.displaySpacing = displaySpacing;
	}

	private void setDisplayTabSize(final int displayTabSize) {
		this.displayTabSize = displayTabSize;
	}

	private void setDisplayTitle(final String displayTitle) {
		this.displayTitle = displayTitle;
	}

	private void setDisplayEnabled(final boolean displayEnabled) {
		this.displayEnabled = displayEnabled;
	}

	/**
	 * Opens the settings table for the current user.
	 * If the per-user file is missing or unreadable, an error is shown, the
	 * per-user setting is cleared and the default table is used instead.
	 * @return initialised {@link PrefStore}
	 */
	private PrefStore loadSettingsTable() {
		// When isShowToolbar() is set, getCurrentUser() is treated as the path of a per-user
		// settings file.
		if (super.isShowToolbar()) {
			final String userPath = super.getCurrentUser();
			final File userFile = new File(userPath);
			// A file that exists but cannot be read takes the same fallback as a missing file.
			// Only the middle of the message differs between the two cases.
			if (!userFile.exists() || !userFile.canRead()) {
				// The dialog is modal with no parent window, so this call blocks the calling
				// thread until the user closes it.
				JOptionPane.showMessageDialog(
						null,
						strings[276] + userPath
						+ (userFile.exists() ? strings[249] : strings[9])
						+ strings[279],
						strings[282],
						JOptionPane.ERROR_MESSAGE);
				// The per-user flag and path are cleared and the inherited store is saved at once,
				// so the cleared values are written before the default table is opened.
				super.setShowToolbar(false);
				super.setCurrentUser("");
				super.getStore().save();
				return new PrefStore(
						this.getPrimaryFileName(),
						this.getActiveFilePath());
			}
			// File.getParent() returns null for a bare file name, and that null is passed to
			// PrefStore as the directory.
			return new PrefStore(userFile.getName(), userFile.getParent());
		}
		return new PrefStore(this.getPrimaryFileName(), this.getActiveFilePath());
	}

	/**
	 * Creates a PrefStore backed by either the per-user file or the default settings file.
	 * @return initialised {@link PrefStore}
	 */
	private PrefStore defaultSettingsTable() {
		// Unlike loadSettingsTable, this does not check whether the per-user file exists or can be
		// read, and shows no dialog.
		if (super.isShowToolbar()) {
			final String userPath = super.getCurrentUser();
			final File userFile = new File(userPath);
			return new PrefStore(userFile.getName(), userFile.getParent());
		}
		return new PrefStore(this.getPrimaryFileName(), this.getActiveFilePath());
	}

	/**
	 * Returns the primary path of the settings store.
	 * @return primary path
	 */
	public String getPrimaryPath() {
		return this.prefStore.getPrimaryPath();
	}

	/**
	 * Returns the secondary path of the settings store.
	 * @return secondary path
	 */
	public String getSecondaryPath() {
		return this.prefStore.getSecondaryPath();
	}

	/**
	 * Sets the running flag and writes it to the settings store immediately.
	 * @param isRunning {@code true} when the application is running
	 */
	public void setRunning(final boolean isRunning) {
		// The flag is written to the store at once but is not saved to disk here; saving happens
		// in flushSettings.
		this.running = isRunning;
		this.prefStore.setBoolean(strings[38], isRunning);
	}

	/**
	 * Returns the running flag.
	 * @return running state
	 */
	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Saves the settings. Does nothing in test mode. When the running flag is
	 * set and a per-user settings file is in use, or the status flag is off,
	 * a fresh settings object carrying the current values is saved; otherwise
	 * this object is saved directly.
	 */
	public void cloneSettings() {
		// In test mode nothing is saved, and the start time is not updated either.
		if (testMode) {
			return;
		}
		super.updateStartTime();
		// Worked cases: running with a per-user file always builds the copy; not running with
		// isShowStatus() true saves this object; isShowStatus() false always builds the copy.
		final boolean runningWithUserFile = this.running && super.isShowToolbar();
		if (!runningWithUserFile && super.isShowStatus()) {
			this.flushSettings();
			return;
		}
		// The copy carries only the values set below. Everything else comes from its own
		// construction.
		final var clone = new AlignSettings2();
		// hasChanges is cleared on the copy before any values are set on it.
		clone.setHasChanges(false);
		clone.setShowToolbar(this.isShowToolbar());
		clone.setCurrentUser(this.getCurrentUser());
		// These two calls act on this object, not on the copy.
		super.updateStartTime();
		super.setUseCount(this.getUseCount());
		clone.setRecentDirectory(this.isAutoRefresh());
		clone.setAutoSave(this.isAutoSave());
		clone.setRecentDocument(this.getRecentDocument());
		clone.setLastModule(this.getLastModule());
		clone.setEncryptedTemplate(this.getEncryptedTemplate());
		clone.setEncryptedName(this.getEncryptedName());
		clone.setEncryptedPath(this.getEncryptedPath());
		clone.setStartTime(this.getStartTime());
		clone.setDebugMode(this.isDebugMode());
		clone.setLastTimestamp(this.getLastTimestamp());
		// Only the copy's stores are saved on this path; this object's own store is not saved
		// here.
		clone.flushSettings();
	}

	// ------------------------------------------------------------------ //
	//  Private persistence                                                //
	// ------------------------------------------------------------------ //

	/**
	 * Resets the statistics and saves this object's store and the inherited store.
	 */
	private void flushSettings() {
		// The statistics are reset before both saves, so the reset values are what gets written.
		super.resetStats();
		// Two stores are written: this class's prefStore and the inherited one returned by
		// super.getStore().
		this.prefStore.save();
		super.getStore().save();
	}

	// ------------------------------------------------------------------ //
	//  Appearance preferences                                             //
	// ------------------------------------------------------------------ //

	/**
	 * Returns the application-wide default font, as last set via {@link #setDefaultFont}.
	 * @return current base font
	 */
	public static Font getDefaultFont() {
		return baseFont;
	}

	/**
	 * Sets the default font and persists it immediately.
	 * @param font new default font
	 */
	public void setDefaultFont(final Font font) {
		// baseFont is static, so a call on any instance changes what getDefaultFont() returns for
		// every instance.
		this.prefStore.setFont(strings[128], font);
		baseFont = font;
	}

	/**
	 * Returns the font used for body text.
	 * @return current text font
	 */
	public Font getTextFont() {
		return this.textFont;
	}

	/**
	 * Returns the heading font.
	 * @return current heading font
	 */
	public Font getHeadingFont() {
		return this.font;
	}

	/**
	 * Sets the heading font and persists it immediately.
	 * @param font new heading font
	 */
	public void setHeadingFont(final Font font) {
		this.font = font;
		this.prefStore.setFont(strings[134], font);
	}

	/**
	 * Sets the font used for body text, persists it and passes its size on to {@link Utilities}.
	 * @param font new text font
	 */
	public void setTextFont(final Font font) {
		// The store and the field are updated before the size is passed on, so both keep the new
		// font even if Utilities rejects it.
		this.prefStore.setFont(strings[111], font);
		this.textFont = font;
		// Throwable is caught, so Errors are swallowed as well. A null font fails at getSize
		// inside this try and is swallowed the same way.
		try {
			FontManager.applyFontSize(font.getSize());
		} catch (final Throwable ignored) {
			// a failure to pass on the size is ignored
		}
	}

	/**
	 * Returns the font used for small labels.
	 * @return current small font
	 */
	public Font getSmallFont() {
		return this.smallFont;
	}

	/**
	 * Sets the small font and persists it immediately.
	 * @param font new small font
	 */
	public void setSmallFont(final Font font) {
		this.prefStore.setFont(strings[33], font);
		this.smallFont = font;
	}

	/**
	 * Stores the last directory; {@code null} is ignored.
	 * @param directory directory path
	 */
	private void setLastDirectory(final String directory) {
		// A null directory leaves both the store and the shared static lastDirectory unchanged. An
		// empty string is stored as given.
		if (directory != null) {
			this.prefStore.setString(strings[312], directory);
			// lastDirectory is static and shared by all instances.
			lastDirectory = directory;
		}
	}

	/**
	 * Returns the default background colour.
	 * @return default background colour
	 */
	public static Color getDefaultBackground() {
		return defaultBackground;
	}

	/**
	 * Returns the selection colour.
	 * @return selection colour
	 */
	public Color getSelectionColor() {
		return this.selectionColor;
	}

	/**
	 * Sets the selection colour and persists it immediately.
	 * @param color new selection colour
	 */
	private void setSelectionColor(final Color color) {
		this.prefStore.setColor(strings[71], color);
		this.selectionColor = color;
	}

	/**
	 * Returns the highlight colour.
	 * @return highlight colour
	 */
	public Color getHighlightColor() {
		return this.highlightColor;
	}

	/**
	 * Sets the highlight colour and persists it immediately.
	 * @param color new highlight colour
	 */
	public void setHighlightColor(final Color color) {
		this.prefStore.setColor(strings[57], color);
		this.highlightColor = color;
	}

	/**
	 * Returns the text colour.
	 * @return text colour
	 */
	public Color getTextColor() {
		return this.textColor;
	}

	/**
	 * Sets the text colour and persists it immediately.
	 * @param color new text colour
	 */
	private void setTextColor(final Color color) {
		this.prefStore.setColor(strings[366], color);
		this.textColor = color;
	}

	/**
	 * Returns the background colour.
	 * @return back colour
	 */
	public Color getBackColor() {
		return this.backColor;
	}

	/**
	 * Sets the background colour and persists it immediately.
	 * @param color new back colour
	 */
	public void setBackColor(final Color color) {
		this.prefStore.setColor(strings[149], color);
		this.backColor = color;
	}

	// ------------------------------------------------------------------ //
	//  Miscellaneous preferences                                          //
	// ------------------------------------------------------------------ //

	/**
	 * Returns the shared debug flag.
	 * @return {@code true} if debug mode is on
	 */
	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * Returns the line spacing setting.
	 * @return line spacing
	 */
	public int getLineSpacing() {
		return this.lineSpacing;
	}

	/**
	 * Sets the line spacing and persists it.
	 * @param lineSpacing line spacing
	 */
	public void setLineSpacing(final int lineSpacing) {
		this.prefStore.setInt(strings[186], lineSpacing);
		this.lineSpacing = lineSpacing;
	}

	/**
	 * Returns the tab width.
	 * @return tab width
	 */
	public int getTabWidth() {
		return this.tabWidth;
	}

	/**
	 * Sets the tab width and persists it.
	 * @param tabWidth tab width
	 */
	public void setTabWidth2(final int tabWidth) {
		this.prefStore.setInt(strings[243], tabWidth);
		this.tabWidth = tabWidth;
	}

	/**
	 * Returns the left margin.
	 * @return left margin
	 */
	public int getMarginLeft2() {
		return this.marginLeft2;
	}

	/**
	 * Sets the left margin and persists it.
	 * @param marginLeft2 left margin
	 */
	public void setMarginLeft2(final int marginLeft2) {
		this.prefStore.setInt(strings[28], marginLeft2);
		this.marginLeft2 = marginLeft2;
	}

	/**
	 * Returns the top margin.
	 * @return top margin
	 */
	public int getMarginTop() {
		return this.marginTop;
	}

	/**
	 * Sets the top margin and persists it.
	 * @param marginTop top margin
	 */
	public void setMarginTop(final int marginTop) {
		this.prefStore.setInt(strings[120], marginTop);
		this.marginTop = marginTop;
	}

	/**
	 * Returns the right margin.
	 * @return right margin
	 */
	public int getMarginRight2() {
		return this.marginRight2;
	}

	/**
	 * Sets the right margin and persists it.
	 * @param marginRight2 right margin
	 */
	public void setMarginRight2(final int marginRight2) {
		this.prefStore.setInt(strings[318], marginRight2);
		this.marginRight2 = marginRight2;
	}

	/**
	 * Returns the bottom margin.
	 * @return bottom margin
	 */
	public int getMarginBottom2() {
		return this.marginBottom2;
	}

	/**
	 * Sets the bottom margin and persists it.
	 * @param marginBottom2 bottom margin
	 */
	public void setMarginBottom2(final int marginBottom2) {
		this.prefStore.setInt(strings[289], marginBottom2);
		this.marginBottom2 = marginBottom2;
	}

	/**
	 * Returns the zoom level.
	 * @return zoom level
	 */
	public int getZoomLevel2() {
		return this.zoomLevel2;
	}

	/**
	 * Sets the zoom level and persists it.
	 * @param zoomLevel2 zoom level
	 */
	public void setZoomLevel2(final int zoomLevel2) {
		this.prefStore.setInt(strings[187], zoomLevel2);
		this.zoomLevel2 = zoomLevel2;
	}

	/**
	 * Returns whether word wrap is enabled.
	 * @return {@code true} if word wrap is on
	 */
	public boolean isWordWrap() {
		return this.wordWrap2;
	}

	/**
	 * Sets the word wrap preference and persists it.
	 * @param wordWrap2 {@code true} to enable word wrap
	 */
	public void setWordWrap2(final boolean wordWrap2) {
		this.prefStore.setBoolean(strings[385], wordWrap2);
		this.wordWrap2 = wordWrap2;
	}

	/**
	 * Returns whether auto-indent is enabled.
	 * @return {@code true} if auto-indent is on
	 */
	public boolean isAutoIndent() {
		return this.autoIndent;
	}

	/**
	 * Sets the auto-indent preference and persists it.
	 * @param autoIndent {@code true} to enable auto-indent
	 */
	private void setAutoIndent(final boolean autoIndent) {
		this.prefStore.setBoolean(strings[140], autoIndent);
		this.autoIndent = autoIndent;
	}

	/**
	 * Sets whether the status bar is shown and persists it.
	 * @param showStatusBar {@code true} to show the status bar
	 */
	private void setShowStatusBar(final boolean showStatusBar) {
		this.prefStore.setBoolean(strings[13], showStatusBar);
		this.showStatusBar = showStatusBar;
	}

	/**
	 * Returns whether line numbers are shown.
	 * @return {@code true} if line numbers are visible
	 */
	public boolean isShowLineNumbers() {
		return this.showLineNumbers;
	}

	/**
	 * Sets whether line numbers are shown, persists it and refreshes.
	 * @param showLineNumbers {@code true} to show line numbers
	 */
	public void setShowLineNumbers(final boolean showLineNumbers) {
		this.prefStore.setBoolean(strings[180], showLineNumbers);
		this.showLineNumbers = showLineNumbers;
		// reset() runs after both the store and the field hold the new value, so it sees the
		// updated setting.
		this.reset();
	}

	/**
	 * Returns whether syntax highlighting is enabled.
	 * @return {@code true} if syntax highlighting is on
	 */
	public boolean isHighlightSyntax() {
		return this.highlightSyntax;
	}

	/**
	 * Sets whether syntax highlighting is enabled, persists it and refreshes.
	 * @param highlightSyntax {@code true} to enable syntax highlighting
	 */
	public void setHighlightSyntax(final boolean highlightSyntax) {
		this.prefStore.setBoolean(strings[131], highlightSyntax);
		this.highlightSyntax = highlightSyntax;
		this.reset();
	}

	/**
	 * Returns the tab usage flag.
	 * @return tab usage flag
	 */
	public boolean isUseTabs() {
		return this.useTabs;
	}

	/**
	 * Sets the tab usage flag, persists it and refreshes.
	 * @param useTabs tab usage flag
	 */
	public void setUseTabs(final boolean useTabs) {
		this.prefStore.setBoolean(strings[143], useTabs);
		this.useTabs = useTabs;
		this.reset();
	}

	// ------------------------------------------------------------------ //
	//  Simple Boolean/int setters and getters for common preferences      //
	// ------------------------------------------------------------------ //

	/**
	 * Returns the save-on-exit flag.
	 * @return {@code true} if save-on-exit is active
	 */
	public boolean isSaveOnExit() {
		return this.saveOnExit;
	}

	/**
	 * Sets the save-on-exit flag and persists it.
	 * @param saveOnExit {@code true} to enable save-on-exit
	 */
	public void setSaveOnExit(final boolean saveOnExit) {
		this.prefStore.setBoolean(strings[227], saveOnExit);
		this.saveOnExit = saveOnExit;
	}

	/**
	 * Returns the debug logging flag.
	 * @return {@code true} if debug logging is on
	 */
	public boolean isDebugLog() {
		return this.debugLog;
	}

	/**
	 * Sets the debug logging flag and persists it.
	 * @param debugLog {@code true} to enable debug logging
	 */
	public void setDebugLog(final boolean debugLog) {
		this.prefStore.setBoolean(strings[271], debugLog);
		this.debugLog = debugLog;
	}

	/**
	 * Returns whether tips are shown.
	 * @return {@code true} if tips are shown
	 */
	public boolean isShowTips() {
		return this.showTips;
	}

	/**
	 * Sets whether tips are shown and persists it.
	 * @param showTips {@code true} to show tips
	 */
	public void setShowTips(final boolean showTips) {
		this.prefStore.setBoolean(strings[113], showTips);
		this.showTips = showTips;
	}

	/**
	 * Returns the scroll speed.
	 * @return scroll speed value
	 */
	public int getScrollSpeed() {
		return this.scrollSpeed;
	}

	/**
	 * Sets the scroll speed and persists it.
	 * @param scrollSpeed scroll speed value
	 */
	private void setScrollSpeed(final int scrollSpeed) {
		this.prefStore.setInt(strings[20], scrollSpeed);
		this.scrollSpeed = scrollSpeed;
	}

	/**
	 * Sets the scroll delay and persists it.
	 * @param scrollDelay scroll delay
	 */
	private void setScrollDelay(final int scrollDelay) {
		this.prefStore.setInt(strings[258], scrollDelay);
		this.scrollDelay = scrollDelay;
	}

	/**
	 * Returns whether the ruler is shown.
	 * @return {@code true} if the ruler is visible
	 */
	public boolean isShowRuler() {
		return this.showRuler;
	}

	/**
	 * Sets whether the ruler is shown and persists it.
	 * @param showRuler {@code true} to show the ruler
	 */
	public void setShowRuler(final boolean showRuler) {
		this.prefStore.setBoolean(strings[398], showRuler);
		this.showRuler = showRuler;
	}

	/**
	 * Returns whether auto-completion is enabled.
	 * @return {@code true} if auto-complete is on
	 */
	public boolean isAutoComplete() {
		return this.autoComplete;
	}

	/**
	 * Sets whether auto-completion is enabled and persists it.
	 * @param autoComplete {@code true} to enable auto-complete
	 */
	public void setAutoComplete(final boolean autoComplete) {
		this.prefStore.setBoolean(strings[281], autoComplete);
		this.autoComplete = autoComplete;
	}

	/**
	 * Returns the recent-file count.
	 * @return recent file count
	 */
	public int getRecentFileCount() {
		return this.recentFileCount;
	}

	/**
	 * Sets the recent-file count and persists it.
	 * @param recentFileCount recent file count
	 */
	public void setRecentFileCount(final int recentFileCount) {
		this.prefStore.setInt(strings[375], recentFileCount);
		this.recentFileCount = recentFileCount;
	}

	/**
	 * Sets whether whitespace is marked and persists it.
	 * @param showWhitespace {@code true} to show whitespace markers
	 */
	public void setShowWhitespace(final boolean showWhitespace) {
		this.prefStore.setBoolean(strings[331], showWhitespace);
		this.showWhitespace = showWhitespace;
	}

	/**
	 * Returns whether whitespace is marked.
	 * @return {@code true} if whitespace markers are displayed
	 */
	public boolean isShowWhitespace() {
		return this.showWhitespace;
	}

	/**
	 * Sets the line wrapping flag and persists it.
	 * @param wordWrap {@code true} to enable wrapping
	 */
	public void setWrapLines(final boolean wordWrap) {
		this.prefStore.setBoolean(strings[230], wordWrap);
		// The value is held in italicEnabled, which isWrapLines reads back.
		this.italicEnabled = wordWrap;
	}

	/**
	 * Returns the line wrapping flag.
	 * @return {@code true} if wrapping is on
	 */
	public boolean isWrapLines() {
		return this.italicEnabled;
	}

	/**
	 * Sets whether auto-save is enabled and persists it.
	 * @param autoSaveEnabled {@code true} to enable auto-save
	 */
	public void setAutoSaveEnabled(final boolean autoSaveEnabled) {
		this.prefStore.setBoolean(strings[172], autoSaveEnabled);
		this.autoSaveEnabled = autoSaveEnabled;
	}

	/**
	 * Returns whether auto-save is enabled.
	 * @return {@code true} if auto-save is on
	 */
	public boolean isAutoSaveEnabled() {
		return this.autoSaveEnabled;
	}

	/**
	 * Sets the overwrite confirmation flag and persists it.
	 * @param confirmOverwrite {@code true} to confirm overwrites
	 */
	public void setConfirmOverwrite(final boolean confirmOverwrite) {
		this.prefStore.setBoolean(strings[49], confirmOverwrite);
		this.confirmOverwrite = confirmOverwrite;
	}

	/**
	 * Returns the overwrite confirmation flag.
	 * @return {@code true} if overwrite confirmation is enabled
	 */
	public boolean isConfirmOverwrite() {
		return this.confirmOverwrite;
	}

	// ------------------------------------------------------------------ //
	//  Integer geometry preferences                                       //
	// ------------------------------------------------------------------ //

	/**
	 * Stores the window width and persists it.
	 * @param width window width
	 */
	public void setWindowWidth(final int width) {
		this.prefStore.setInt(strings[355], width);
		// The width is held in profileIndex, which getWindowWidth reads back.
		this.profileIndex = width;
	}

	/**
	 * Returns the stored window width.
	 * @return window width
	 */
	public int getWindowWidth() {
		return this.profileIndex;
	}

	/**
	 * Returns the stored window height.
	 * @return window height
	 */
	public int getWindowHeight() {
		return this.paperSourceIndex;
	}

	/**
	 * Stores the window height and persists it.
	 * @param height window height
	 */
	public void setWindowHeight(final int height) {
		this.prefStore.setInt(strings[304], height);
		// The height is held in paperSourceIndex, which getWindowHeight reads back.
		this.paperSourceIndex = height;
	}

	/**
	 * Returns whether scroll bars are shown.
	 * @return {@code true} if scroll bars are visible
	 */
	public boolean isShowScrollbars() {
		return this.showDateFlag;
	}

	/**
	 * Sets whether scroll bars are shown and persists it.
	 * @param showScrollbars {@code true} to show scroll bars
	 */
	public void setShowScrollbars(final boolean showScrollbars) {
		this.prefStore.setBoolean(strings[341], showScrollbars);
		// The scroll-bar flag is held in showDateFlag, which isShowScrollbars reads back.
		this.showDateFlag = showScrollbars;
	}

	/**
	 * Returns whether the menu bar is shown.
	 * @return {@code true} if the menu bar is visible
	 */
	public boolean isShowMenuBar() {
		return this.duplexEnabled;
	}

	/**
	 * Sets whether the menu bar is shown and persists it.
	 * @param showMenuBar {@code true} to show the menu bar
	 */
	public void setShowMenuBar(final boolean showMenuBar) {
		this.prefStore.setBoolean(strings[264], showMenuBar);
		// The menu-bar flag is held in duplexEnabled, which isShowMenuBar reads back.
		this.duplexEnabled = showMenuBar;
	}

	// ------------------------------------------------------------------ //
	//  Store and file loading                                             //
	// ------------------------------------------------------------------ //

	/**
	 * Returns the settings store backing this object.
	 * @return the backing {@link PrefStore}
	 */
	@Override
	PrefStore getStore() {
		// This overrides the inherited accessor. Inside this class, super.getStore() still names
		// the inherited store, which flushSettings saves alongside this one.
		return this.prefStore;
	}

	/**
	 * Replaces the settings store with one backed by the given file.
	 * @param file the preferences file
	 */
	public void loadFrom(final File file) {
		// The previous store is dropped without being saved here, and no fields are reread.
		// Callers that need the fields updated follow this with readFrom, as load does.
		this.prefStore = new PrefStore(file.getName(), file.getParent());
	}

	/**
	 * Loads settings from the given primary and fallback files, then marks
	 * the settings as unmodified.
	 * @param primary  primary settings file (may be {@code null})
	 * @param fallback fallback settings file (may be {@code null})
	 */
	public void load(final File primary, final File fallback) {
		// The primary file goes to the inherited store, and the fallback replaces this class's
		// store. With both null, only the change flag is cleared.
		if (primary != null) {
			super.loadFile(primary);
		}
		if (fallback != null) {
			this.loadFrom(fallback);
			this.readFrom(this.prefStore);
		}
		// The flag is cleared last, so it reflects the state after both loads rather than any
		// changes the loading setters may have caused.
		this.setHasChanges(false);
	}

	/**
	 * Reads settings from the given file and copies its entries into the current store.
	 * @param file settings file
	 */
	public void loadFile2(final File file) {
		// The current store is kept. Keys from the file overwrite matching keys, and keys not in
		// the file keep their values.
		final PrefStore filePrefs = new PrefStore(file.getName(), file.getParent());
		// Fields are read from the file before its entries are merged, so they match the file even
		// for keys the store already held.
		this.readFrom(filePrefs);
		this.copyEntries(filePrefs);
	}

	/**
	 * Copies all non-null entries from {@code source} into the current store.
	 * @param source source key-value store
	 */
	private void copyEntries(final PrefStore source) {
		final Enumeration<?> keys = source.keys();
		while (keys.hasMoreElements()) {
			final Object key = keys.nextElement();
			final Object value = source.get(key);
			// Null values are skipped, so such keys leave any existing entry in the current store
			// untouched.
			if (value != null) {
				this.prefStore.put(key, value);
			}
		}
	}

}
