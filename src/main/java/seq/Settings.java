/*
 * Gives typed static access to options kept in one PrefStore over options.properties under the
 * data root. Each option getter reads one key with a fixed default passed to the store (0, false,
 * 0f or null), each setter writes that key, and save() writes the store out. Colors pass through
 * their RGB int, chars through a one-character string, and int arrays and name arrays through
 * joined text, using the private helpers. Editor and user settings stay out of the store: they sit
 * in static fields, are created on first request and are replaced by their save methods.
 * notifyChange makes the application refresh its views.
 */
package seq;

import java.awt.Color;

import seq.app.AlignIRApp;

/**
 * The options of the program's option pages, kept in their own file in the data root: each read from the file when
 * asked for and written to it when set; save() stores the file.
 */
public class Settings {

	/**
	 * Created when the class is first used; every option accessor below goes through this one
	 * store, so each key string is the name stored in the properties file, and a renamed key reads
	 * its default instead of the value saved under the old name.
	 */
	private static final PrefStore store = new PrefStore("options.properties", ConfigSettings.getDataRoot());

	/**
	 * Kept only in memory; nothing in this class writes it to the store.
	 */
	private static EditorSettings editorSettings;

	private static UserSettings userSettings;

	/**
	 * Writes out only what the store holds; the cached editor and user settings are not part of
	 * it.
	 */
	public static void save() {
		store.save();
	}

	/** Keeps the editor settings of the page for the rest of the session. */
	public static void save(EditorSettings settings) {
		// Keeps the given object itself, so later changes to it show through editorSettings();
		// saving null makes the next editorSettings() call build a new default.
		editorSettings = settings;
	}

	public static EditorSettings editorSettings() {
		// The first call, or the first after a null was saved, makes a default EditorSettings;
		// later calls return that same object.
		if (editorSettings == null)
			editorSettings = new EditorSettings();
		return editorSettings;
	}

	/** Keeps the user settings of the page for the rest of the session. */
	public static void saveUserSettings(UserSettings settings) {
		// Keeps the given object itself; saving null makes the next loadUserSettings() call build
		// a new default.
		userSettings = settings;
	}

	public static UserSettings loadUserSettings() {
		if (userSettings == null)
			userSettings = new UserSettings();
		return userSettings;
	}

	public static void saveSelectedNames(String[] names) {
		// Names are joined with newlines, so the names a and b are stored as the text a, newline,
		// b; a null array passes null to the store.
		store.setString("selectedNames", names == null ? null : String.join("\n", names));
	}

	public static String[] loadSelectedNames() {
		String text = store.getString("selectedNames", null);
		// An absent or empty value gives an empty array, never null. An array holding one empty
		// name is stored as empty text, so it loads back as no names; split drops trailing empty
		// names, and a name containing a newline loads back as two names.
		return text == null || text.length() == 0 ? new String[0] : text.split("\n");
	}

	/** The options changed: the views show them. */
	public static void notifyChange(int kind) {
		// The kind argument isn't read: every call refreshes the views the same way.
		AlignIRApp.refreshViews();
	}

	private static char charOf(String text) {
		// A missing or empty value reads as a space; otherwise only the first character counts.
		return text == null || text.length() == 0 ? ' ' : text.charAt(0);
	}

	/**
	 * Parses comma-separated integers, trimming each part, so " 3, 7" gives {3, 7}. An absent or
	 * empty text gives an empty array; an empty middle part as in "3,,7" makes parseInt throw
	 * NumberFormatException, while a trailing comma is dropped by split.
	 */
	private static int[] intsOf(String text) {
		if (text == null || text.length() == 0)
			return new int[0];
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i].trim());
		return values;
	}

	/**
	 * Inverse of intsOf: {3, 7, 12} becomes "3,7,12" with no spaces; null or an empty array gives
	 * the empty string, which intsOf turns back into an empty array.
	 */
	private static String textOf(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++)
			sb.append(i == 0 ? "" : ",").append(values[i]);
		return sb.toString();
	}

	public static boolean isAlternative() {
		return store.getBoolean("alternative", false);
	}

	public static void setAlternative(boolean v) {
		store.setBoolean("alternative", v);
	}

	public static Color getBackgroundColor() {
		// Color(int) fills in an alpha of 255 and ignores the top byte of the stored int, so the
		// default 0 is opaque black.
		return new Color(store.getInt("backgroundColor", 0));
	}

	public static void setBackgroundColor(Color v) {
		// getRGB packs alpha into the top byte, and the getter drops it again, so a translucent
		// color comes back opaque; a null color throws NullPointerException here.
		store.setInt("backgroundColor", v.getRGB());
	}

	public static int getChannel() {
		return store.getInt("channel", 0);
	}

	public static void setChannel(int v) {
		store.setInt("channel", v);
	}

	public static boolean isChoiceFlag() {
		return store.getBoolean("choiceFlag", false);
	}

	public static void setChoiceFlag(boolean v) {
		store.setBoolean("choiceFlag", v);
	}

	public static int getChoiceIndex() {
		return store.getInt("choiceIndex", 0);
	}

	public static void setChoiceIndex(int v) {
		store.setInt("choiceIndex", v);
	}

	public static boolean isChoiceSetting() {
		return store.getBoolean("choiceSetting", false);
	}

	public static void setChoiceSetting(boolean v) {
		store.setBoolean("choiceSetting", v);
	}

	public static int getCount() {
		return store.getInt("count", 0);
	}

	public static void setCount(int v) {
		store.setInt("count", v);
	}

	/**
	 * countA to countH are eight separate int keys, each defaulting to 0; nothing here ties them
	 * to each other or to count.
	 */
	public static int getCountA() {
		return store.getInt("countA", 0);
	}

	public static void setCountA(int v) {
		store.setInt("countA", v);
	}

	public static int getCountB() {
		return store.getInt("countB", 0);
	}

	public static void setCountB(int v) {
		store.setInt("countB", v);
	}

	public static int getCountC() {
		return store.getInt("countC", 0);
	}

	public static void setCountC(int v) {
		store.setInt("countC", v);
	}

	public static int getCountD() {
		return store.getInt("countD", 0);
	}

	public static void setCountD(int v) {
		store.setInt("countD", v);
	}

	public static int getCountE() {
		return store.getInt("countE", 0);
	}

	public static void setCountE(int v) {
		store.setInt("countE", v);
	}

	public static int getCountF() {
		return store.getInt("countF", 0);
	}

	public static void setCountF(int v) {
		store.setInt("countF", v);
	}

	public static int getCountG() {
		return store.getInt("countG", 0);
	}

	public static void setCountG(int v) {
		store.setInt("countG", v);
	}

	public static int getCountH() {
		return store.getInt("countH", 0);
	}

	public static void setCountH(int v) {
		store.setInt("countH", v);
	}

	public static int getDeviceIndex() {
		return store.getInt("deviceIndex", 0);
	}

	public static void setDeviceIndex(int v) {
		store.setInt("deviceIndex", v);
	}

	public static boolean getDirection() {
		return store.getBoolean("direction", false);
	}

	public static void setDirection(boolean v) {
		store.setBoolean("direction", v);
	}

	public static boolean isEnableSetting() {
		return store.getBoolean("enableSetting", false);
	}

	public static void setEnableSetting(boolean v) {
		store.setBoolean("enableSetting", v);
	}

	/**
	 * String options pass null as their default, so a key that was never set yields null rather
	 * than empty text.
	 */
	public static String getExtra() {
		return store.getString("extra", null);
	}

	public static void setExtra(String v) {
		store.setString("extra", v);
	}

	public static boolean isExtraSetting() {
		return store.getBoolean("extraSetting", false);
	}

	public static void setExtraSetting(boolean v) {
		store.setBoolean("extraSetting", v);
	}

	public static String getFilePath() {
		return store.getString("filePath", null);
	}

	public static void setFilePath(String v) {
		store.setString("filePath", v);
	}

	public static int getFirstChannel() {
		return store.getInt("firstChannel", 0);
	}

	public static void setFirstChannel(int v) {
		store.setInt("firstChannel", v);
	}

	public static String getFirstChoice() {
		return store.getString("firstChoice", null);
	}

	public static void setFirstChoice(String v) {
		store.setString("firstChoice", v);
	}

	public static boolean getFirstFlag() {
		return store.getBoolean("firstFlag", false);
	}

	public static void setFirstFlag(boolean v) {
		store.setBoolean("firstFlag", v);
	}

	public static boolean isFirstOption() {
		return store.getBoolean("firstOption", false);
	}

	public static void setFirstOption(boolean v) {
		store.setBoolean("firstOption", v);
	}

	public static boolean isFirstToggle() {
		return store.getBoolean("firstToggle", false);
	}

	public static void setFirstToggle(boolean v) {
		store.setBoolean("firstToggle", v);
	}

	/**
	 * Float options pass 0f as their default.
	 */
	public static float getFirstValue() {
		return store.getFloat("firstValue", 0f);
	}

	public static void setFirstValue(float v) {
		store.setFloat("firstValue", v);
	}

	public static boolean getFixed() {
		return store.getBoolean("fixed", false);
	}

	public static void setFixed(boolean v) {
		store.setBoolean("fixed", v);
	}

	public static boolean isFlagA() {
		return store.getBoolean("flagA", false);
	}

	public static void setFlagA(boolean v) {
		store.setBoolean("flagA", v);
	}

	public static boolean isFlagB() {
		return store.getBoolean("flagB", false);
	}

	public static void setFlagB(boolean v) {
		store.setBoolean("flagB", v);
	}

	public static boolean isFlagC() {
		// The boolean and int forms of flagC use separate keys with .boolean and .int suffixes, so
		// setting one never changes the other even though their setters share a name.
		return store.getBoolean("flagC.boolean", false);
	}

	public static void setFlagC(boolean v) {
		store.setBoolean("flagC.boolean", v);
	}

	public static int getFlagC() {
		return store.getInt("flagC.int", 0);
	}

	public static void setFlagC(int v) {
		store.setInt("flagC.int", v);
	}

	public static boolean isFlagD() {
		return store.getBoolean("flagD", false);
	}

	public static void setFlagD(boolean v) {
		store.setBoolean("flagD", v);
	}

	public static boolean isFlagE() {
		return store.getBoolean("flagE", false);
	}

	public static void setFlagE(boolean v) {
		store.setBoolean("flagE", v);
	}

	public static boolean isFlagF() {
		// As with flagC, the boolean and int forms of flagF live under separate suffixed keys and
		// never overwrite each other.
		return store.getBoolean("flagF.boolean", false);
	}

	public static void setFlagF(boolean v) {
		store.setBoolean("flagF.boolean", v);
	}

	public static int getFlagF() {
		return store.getInt("flagF.int", 0);
	}

	public static void setFlagF(int v) {
		store.setInt("flagF.int", v);
	}

	public static boolean isFlagSetting() {
		return store.getBoolean("flagSetting", false);
	}

	public static void setFlagSetting(boolean v) {
		store.setBoolean("flagSetting", v);
	}

	public static int getFlagT() {
		return store.getInt("flagT", 0);
	}

	public static void setFlagT(int v) {
		store.setInt("flagT", v);
	}

	public static Color getForegroundColor() {
		return new Color(store.getInt("foregroundColor", 0));
	}

	public static void setForegroundColor(Color v) {
		store.setInt("foregroundColor", v.getRGB());
	}

	public static char getFormatCode() {
		// The char is stored as a one-character string and read back through charOf, so an unset
		// code reads as a space.
		return charOf(store.getString("formatCode", null));
	}

	public static void setFormatCode(char v) {
		store.setString("formatCode", String.valueOf(v));
	}

	public static boolean isFormatEnabled() {
		return store.getBoolean("formatEnabled", false);
	}

	public static void setFormatEnabled(boolean v) {
		store.setBoolean("formatEnabled", v);
	}

	public static int getFormatSize() {
		return store.getInt("formatSize", 0);
	}

	public static void setFormatSize(int v) {
		store.setInt("formatSize", v);
	}

	public static int getGap() {
		return store.getInt("gap", 0);
	}

	public static void setGap(int v) {
		store.setInt("gap", v);
	}

	/**
	 * No setter in this class writes globalSourceName, so it only returns whatever the file
	 * already holds.
	 */
	public static String getGlobalSourceName() {
		return store.getString("globalSourceName", null);
	}

	public static boolean isIncludePasteboard() {
		return store.getBoolean("includePasteboard", false);
	}

	public static void setIncludePasteboard(boolean v) {
		store.setBoolean("includePasteboard", v);
	}

	public static int getIndexValue() {
		return store.getInt("indexValue", 0);
	}

	public static void setIndexValue(int v) {
		store.setInt("indexValue", v);
	}

	public static String getInput() {
		return store.getString("input", null);
	}

	public static void setInput(String v) {
		store.setString("input", v);
	}

	public static String getInputPath() {
		return store.getString("inputPath", null);
	}

	public static void setInputPath(String v) {
		store.setString("inputPath", v);
	}

	public static int getLength() {
		return store.getInt("length", 0);
	}

	public static void setLength(int v) {
		store.setInt("length", v);
	}

	public static int getLevel() {
		return store.getInt("level", 0);
	}

	public static void setLevel(int v) {
		store.setInt("level", v);
	}

	/**
	 * limitA to limitD have getters only here; each reads 0 until the file holds a value.
	 */
	public static int getLimitA() {
		return store.getInt("limitA", 0);
	}

	public static int getLimitB() {
		return store.getInt("limitB", 0);
	}

	public static int getLimitC() {
		return store.getInt("limitC", 0);
	}

	public static int getLimitD() {
		return store.getInt("limitD", 0);
	}

	public static boolean isLimitEnabled() {
		return store.getBoolean("limitEnabled", false);
	}

	public static void setLimitEnabled(boolean v) {
		store.setBoolean("limitEnabled", v);
	}

	public static boolean isLimitFirst() {
		return store.getBoolean("limitFirst", false);
	}

	public static void setLimitFirst(boolean v) {
		store.setBoolean("limitFirst", v);
	}

	/**
	 * No setter in this class writes localSourceName; it returns whatever the file holds, or null.
	 */
	public static String getLocalSourceName() {
		return store.getString("localSourceName", null);
	}

	public static boolean getLock() {
		return store.getBoolean("lock", false);
	}

	public static void setLock(boolean v) {
		store.setBoolean("lock", v);
	}

	public static boolean getLoop() {
		return store.getBoolean("loop", false);
	}

	public static void setLoop(boolean v) {
		store.setBoolean("loop", v);
	}

	public static int getMode() {
		return store.getInt("mode", 0);
	}

	public static void setMode(int v) {
		store.setInt("mode", v);
	}

	public static boolean isModeA() {
		return store.getBoolean("modeA", false);
	}

	public static void setModeA(boolean v) {
		store.setBoolean("modeA", v);
	}

	public static int getModeIndex() {
		return store.getInt("modeIndex", 0);
	}

	public static void setModeIndex(int v) {
		store.setInt("modeIndex", v);
	}

	public static String getModeName() {
		return store.getString("modeName", null);
	}

	/**
	 * Although it shares the name setMode with the int setter, this writes the modeName key read
	 * by getModeName and leaves the int mode key alone.
	 */
	public static void setMode(String v) {
		store.setString("modeName", v);
	}

	public static boolean isModePrimary() {
		return store.getBoolean("modePrimary", false);
	}

	public static void setModePrimary(boolean v) {
		store.setBoolean("modePrimary", v);
	}

	public static int getModeValue() {
		return store.getInt("modeValue", 0);
	}

	public static void setModeValue(int v) {
		store.setInt("modeValue", v);
	}

	public static boolean isOptionA() {
		return store.getBoolean("optionA", false);
	}

	public static void setOptionA(boolean v) {
		store.setBoolean("optionA", v);
	}

	public static boolean isOptionB() {
		return store.getBoolean("optionB", false);
	}

	public static void setOptionB(boolean v) {
		store.setBoolean("optionB", v);
	}

	public static boolean isOptionC() {
		return store.getBoolean("optionC", false);
	}

	public static void setOptionC(boolean v) {
		store.setBoolean("optionC", v);
	}

	public static boolean isOptionSetting() {
		return store.getBoolean("optionSetting", false);
	}

	public static void setOptionSetting(boolean v) {
		store.setBoolean("optionSetting", v);
	}

	public static String getOutput() {
		return store.getString("output", null);
	}

	public static void setOutput(String v) {
		store.setString("output", v);
	}

	public static int getOutputMode() {
		return store.getInt("outputMode", 0);
	}

	public static void setOutputMode(int v) {
		store.setInt("outputMode", v);
	}

	public static String getOutputPath() {
		return store.getString("outputPath", null);
	}

	public static void setOutputPath(String v) {
		store.setString("outputPath", v);
	}

	public static int getPageCount() {
		return store.getInt("pageCount", 0);
	}

	public static void setPageCount(int v) {
		store.setInt("pageCount", v);
	}

	public static String getPath() {
		return store.getString("path", null);
	}

	public static void setPath(String v) {
		store.setString("path", v);
	}

	public static int getPenalty() {
		return store.getInt("penalty", 0);
	}

	public static void setPenalty(int v) {
		store.setInt("penalty", v);
	}

	public static float getRatioA() {
		return store.getFloat("ratioA", 0f);
	}

	public static void setRatioA(float v) {
		store.setFloat("ratioA", v);
	}

	public static float getRatioB() {
		return store.getFloat("ratioB", 0f);
	}

	public static void setRatioB(float v) {
		store.setFloat("ratioB", v);
	}

	public static float getRatioC() {
		return store.getFloat("ratioC", 0f);
	}

	public static void setRatioC(float v) {
		store.setFloat("ratioC", v);
	}

	public static boolean getRepeat() {
		return store.getBoolean("repeat", false);
	}

	public static void setRepeat(boolean v) {
		store.setBoolean("repeat", v);
	}

	public static int getScore() {
		return store.getInt("score", 0);
	}

	public static void setScore(int v) {
		store.setInt("score", v);
	}

	public static int getSecondChannel() {
		return store.getInt("secondChannel", 0);
	}

	public static void setSecondChannel(int v) {
		store.setInt("secondChannel", v);
	}

	public static String getSecondChoice() {
		return store.getString("secondChoice", null);
	}

	public static void setSecondChoice(String v) {
		store.setString("secondChoice", v);
	}

	public static boolean getSecondFlag() {
		return store.getBoolean("secondFlag", false);
	}

	public static void setSecondFlag(boolean v) {
		store.setBoolean("secondFlag", v);
	}

	public static boolean isSecondOption() {
		return store.getBoolean("secondOption", false);
	}

	public static void setSecondOption(boolean v) {
		store.setBoolean("secondOption", v);
	}

	public static boolean isSecondToggle() {
		return store.getBoolean("secondToggle", false);
	}

	public static void setSecondToggle(boolean v) {
		store.setBoolean("secondToggle", v);
	}

	public static float getSecondValue() {
		return store.getFloat("secondValue", 0f);
	}

	public static void setSecondValue(float v) {
		store.setFloat("secondValue", v);
	}

	public static int[] getSelectedIndices() {
		// Stored as comma-separated text through textOf and parsed back by intsOf; an unset key
		// gives an empty array.
		return intsOf(store.getString("selectedIndices", null));
	}

	public static void setSelectedIndices(int[] v) {
		store.setString("selectedIndices", textOf(v));
	}

	public static boolean getShuffle() {
		return store.getBoolean("shuffle", false);
	}

	public static void setShuffle(boolean v) {
		store.setBoolean("shuffle", v);
	}

	public static int getSize() {
		return store.getInt("size", 0);
	}

	public static void setSize(int v) {
		store.setInt("size", v);
	}

	/**
	 * size, size1, size2 and sizeSetting are four separate int keys, each defaulting to 0.
	 */
	public static int getSize1() {
		return store.getInt("size1", 0);
	}

	public static void setSize1(int v) {
		store.setInt("size1", v);
	}

	public static int getSize2() {
		return store.getInt("size2", 0);
	}

	public static void setSize2(int v) {
		store.setInt("size2", v);
	}

	public static int getSizeSetting() {
		return store.getInt("sizeSetting", 0);
	}

	public static void setSizeSetting(int v) {
		store.setInt("sizeSetting", v);
	}

	public static int getSliderValue() {
		return store.getInt("sliderValue", 0);
	}

	public static void setSliderValue(int v) {
		store.setInt("sliderValue", v);
	}

	public static int getSourceType() {
		return store.getInt("sourceType", 0);
	}

	public static void setSourceType(int v) {
		store.setInt("sourceType", v);
	}

	public static boolean getThirdFlag() {
		return store.getBoolean("thirdFlag", false);
	}

	public static void setThirdFlag(boolean v) {
		store.setBoolean("thirdFlag", v);
	}

	public static boolean isThirdToggle() {
		return store.getBoolean("thirdToggle", false);
	}

	public static void setThirdToggle(boolean v) {
		store.setBoolean("thirdToggle", v);
	}

	/**
	 * The thread count defaults to 0 when unset, and no lower or upper bound is applied here, so
	 * callers decide what 0 means.
	 */
	public static int getThreadCount() {
		return store.getInt("threadCount", 0);
	}

	public static void setThreadCount(int v) {
		store.setInt("threadCount", v);
	}

	public static int getThreshold() {
		return store.getInt("threshold", 0);
	}

	public static void setThreshold(int v) {
		store.setInt("threshold", v);
	}

	public static char getTypeCode() {
		// Stored and read back the same way as formatCode: a one-character string, with an unset
		// code reading as a space.
		return charOf(store.getString("typeCode", null));
	}

	public static void setTypeCode(char v) {
		store.setString("typeCode", String.valueOf(v));
	}

	public static boolean isTypeRight() {
		return store.getBoolean("typeRight", false);
	}

	public static void setTypeRight(boolean v) {
		store.setBoolean("typeRight", v);
	}

	public static boolean isUseFirst() {
		return store.getBoolean("useFirst", false);
	}

	public static void setUseFirst(boolean v) {
		store.setBoolean("useFirst", v);
	}

	public static String getValue() {
		return store.getString("value", null);
	}

	public static void setValue(String v) {
		store.setString("value", v);
	}

	public static int getValueIndex() {
		return store.getInt("valueIndex", 0);
	}

	public static void setValueIndex(int v) {
		store.setInt("valueIndex", v);
	}

	public static int getWindow() {
		return store.getInt("window", 0);
	}

	public static void setWindow(int v) {
		store.setInt("window", v);
	}

	public static int getZoom() {
		return store.getInt("zoom", 0);
	}

	/**
	 * The zoom is stored as a plain int with no range check; the getter returns 0 until a value is
	 * set.
	 */
	public static void setZoom(int v) {
		store.setInt("zoom", v);
	}
}
