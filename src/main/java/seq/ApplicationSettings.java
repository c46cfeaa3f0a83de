package seq;

import java.io.File;

import seq.utilities.ObservableSubject;

/**
 * Settings of the whole program, kept in their own file in the data root and
 * shared by every settings object built on it: whether a per-user settings
 * file is in use and its path, the document and export paths, start time and
 * use count. Observers are told of changes with a ChangeEvent2.
 */
public abstract class ApplicationSettings extends ObservableSubject {
	private static final String PRIMARY_FILE = "settings.properties";
	private static final String SHARED_FILE = "application.properties";

	private DataLink store;
	private boolean showToolbar;
	private String currentUser;
	private String documentPath;
	private String exportPath;
	private long startTime;
	private int useCount;
	private boolean autoRefresh;
	private boolean autoSave;
	private boolean debugMode;
	private String recentDocument;
	private String lastModule;
	private String encryptedTemplate;
	private String encryptedName;
	private String encryptedPath;
	private long lastTimestamp;
	private boolean hasChanges;
	/** While set, settings are not saved (the program's tests set it). */
	protected static boolean testMode;

	protected ApplicationSettings() {
		store = new DataLink(SHARED_FILE, ConfigSettings.getDataRoot());
		loadAllSettings();
	}

	/** The name of the settings file of a settings object. */
	public static String getPrimaryFileName() {
		return PRIMARY_FILE;
	}

	/** The directory of the settings files. */
	public String getActiveFilePath() {
		return ConfigSettings.getDataRoot();
	}

	PrefStore getStore() {
		return store;
	}

	public DataLink getSettingsStore() {
		return store;
	}

	/** Reads the shared settings from the given file; later changes go to it. */
	void loadFile(File file) {
		store = new DataLink(file.getName(), file.getParent());
		loadAllSettings();
	}

	public void loadAllSettings() {
		readFrom(store);
	}

	/** Reads the shared settings from the given store. */
	protected void readFrom(PrefStore store) {
		showToolbar = store.getBoolean("perUser", false);
		currentUser = store.getString("perUserFile", "");
		documentPath = store.getString("documentPath", "");
		exportPath = store.getString("exportPath", "");
		startTime = store.getLong("startTime", 0L);
		useCount = store.getInt("useCount", 0);
		autoRefresh = store.getBoolean("autoRefresh", false);
		autoSave = store.getBoolean("autoSave", false);
		debugMode = store.getBoolean("debugMode", false);
		recentDocument = store.getString("recentDocument", "");
		lastModule = store.getString("lastModule", "");
		encryptedTemplate = store.getString("encryptedTemplate", "");
		encryptedName = store.getString("encryptedName", "");
		encryptedPath = store.getString("encryptedPath", "");
		lastTimestamp = store.getLong("lastTimestamp", 0L);
	}

	/** Whether a per-user settings file (getCurrentUser) is in use. */
	public boolean isShowToolbar() {
		return showToolbar;
	}

	public void setShowToolbar(boolean showToolbar) {
		this.showToolbar = showToolbar;
		store.setBoolean("perUser", showToolbar);
	}

	/** The path of the per-user settings file. */
	public String getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(String currentUser) {
		this.currentUser = currentUser;
		store.setString("perUserFile", currentUser);
	}

	public String getDocumentPath() {
		return documentPath;
	}

	public String getExportPath() {
		return exportPath;
	}

	public long getStartTime() {
		return startTime;
	}

	public void updateStartTime() {
		setStartTime(System.currentTimeMillis());
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		store.setLong("startTime", startTime);
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setRecentDirectory(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
		store.setBoolean("autoRefresh", autoRefresh);
	}

	public boolean isAutoSave() {
		return autoSave;
	}

	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
		store.setBoolean("autoSave", autoSave);
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		store.setBoolean("debugMode", debugMode);
	}

	public String getRecentDocument() {
		return recentDocument;
	}

	public void setRecentDocument(String recentDocument) {
		this.recentDocument = recentDocument;
		store.setString("recentDocument", recentDocument);
	}

	public String getLastModule() {
		return lastModule;
	}

	public void setLastModule(String lastModule) {
		this.lastModule = lastModule;
		store.setString("lastModule", lastModule);
	}

	public String getEncryptedTemplate() {
		return encryptedTemplate;
	}

	public void setEncryptedTemplate(String encryptedTemplate) {
		this.encryptedTemplate = encryptedTemplate;
		store.setString("encryptedTemplate", encryptedTemplate);
	}

	public String getEncryptedName() {
		return encryptedName;
	}

	public void setEncryptedName(String encryptedName) {
		this.encryptedName = encryptedName;
		store.setString("encryptedName", encryptedName);
	}

	public String getEncryptedPath() {
		return encryptedPath;
	}

	public void setEncryptedPath(String encryptedPath) {
		this.encryptedPath = encryptedPath;
		store.setString("encryptedPath", encryptedPath);
	}

	public long getLastTimestamp() {
		return lastTimestamp;
	}

	public void setLastTimestamp(long lastTimestamp) {
		this.lastTimestamp = lastTimestamp;
		store.setLong("lastTimestamp", lastTimestamp);
	}

	/** Whether settings changed since they were last read or saved. */
	public boolean hasChanges() {
		return hasChanges;
	}

	public void setHasChanges(boolean hasChanges) {
		this.hasChanges = hasChanges;
	}

	public int getUseCount() {
		return useCount;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
		store.setInt("useCount", useCount);
	}

	/** Counts this run; the statistics are then written with the store. */
	public void resetStats() {
		setUseCount(useCount + 1);
	}

	/** Whether the settings are saved in place: no per-user file is in use. */
	public boolean isShowStatus() {
		return !showToolbar;
	}

	protected long readLong(String key, long defaultValue) {
		return store.getLong(key, defaultValue);
	}

	public boolean getBooleanWithDefault(String key, boolean defaultValue) {
		return store.getBoolean(key, defaultValue);
	}

	public String getStringWithDefault(String key, String defaultValue) {
		return store.getString(key, defaultValue);
	}

	/** Writes the settings of this object to its file. */
	protected void flushPending() {
		getStore().save();
	}

	/** Tells the observers of a change. */
	protected void dispatch(ChangeEvent2 event) {
		setChanged();
		notifyObservers(event);
	}

	/** Saves the settings and tells the observers (command 110). */
	public void reset() {
		flushPending();
		dispatch(new ChangeEvent2(110));
	}

	/** Tells the observers that the settings were read again. */
	protected void refresh() {
		setChanged();
		notifyObserversNull();
	}
}
