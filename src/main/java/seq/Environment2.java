/*
 * Holds one setting of an options form: its key, hint, kind code, and a value whose storage
 * depends on the kind. Kinds 0 to 3 keep their value in a shared Object field. Boolean items keep
 * theirs in the enabled flag, and file items keep a list. Each public constructor fixes the kind
 * through the private base constructor. resolveValue then reads the value back in the matching
 * type. Many getters and setters are plain aliases of one another over the same few fields.
 */
package seq;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

/**
 * One setting of a group of options: its name, hint, kind and value, shown as a field of a form.
 */
public class Environment2 {

	// 0 int, 1 float, 2 choice, 3 editable choice, 4 boolean, 5 file list
	protected int kind;
	private String key;
	private String hint;
	private int min, max, step;
	private float floatMin, floatMax, floatStep;
	private String[] options;
	/**
	 * Holds the Integer, Float or String of kinds 0 to 3; boolean items store their value in
	 * enabled and file items in files instead.
	 */
	private Object value;
	private Object defaultValue;
	private List<File> files;
	private List<File> defaultFiles;
	private String[] choiceLabels;
	private boolean enabled = true;
	private boolean selected = true;
	private boolean checkable;
	private boolean readOnly;
	private boolean hidden;
	private boolean spacer;
	private String tag;
	private Consumer<Object> valueListener;
	private Consumer<Boolean> selectionListener;
	private Runnable callback;

	/**
	 * Builds an int item of kind 0 whose value and default are boxed separately, so they can
	 * differ.
	 */
	public Environment2(String key, String hint, int min, int max, int step, int value, int defaultValue) {
		this(key, hint, 0);
		this.min = min;
		this.max = max;
		this.step = step;
		this.value = Integer.valueOf(value);
		this.defaultValue = Integer.valueOf(defaultValue);
	}

	public Environment2(String key, String hint, int min, int max, int step, int value) {
		this(key, hint, min, max, step, value, value);
	}

	/**
	 * Builds a float item of kind 1 whose value and default start as the same Float object.
	 */
	public Environment2(String key, String hint, float min, float max, float step, float value) {
		this(key, hint, 1);
		floatMin = min;
		floatMax = max;
		floatStep = step;
		this.value = this.defaultValue = Float.valueOf(value);
	}

	public Environment2(String key, String hint, String[] options, String value, String defaultValue) {
		this(key, hint, 2);
		this.options = options;
		this.value = value;
		this.defaultValue = defaultValue;
	}

	public Environment2(String key, String hint, String[] options, String value) {
		this(key, hint, options, value, value);
	}

	/**
	 * Builds a boolean item of kind 4: its value goes into enabled, and only the default is boxed
	 * into defaultValue.
	 */
	public Environment2(String key, String hint, boolean value, boolean defaultValue) {
		this(key, hint, 4);
		enabled = value;
		this.defaultValue = Boolean.valueOf(defaultValue);
	}

	public Environment2(String key, String hint, boolean value) {
		this(key, hint, value, value);
	}

	/**
	 * The current and default file lists start as one list object, so changes made through either
	 * reference show in both until setFiles or setDefaultFiles replaces one.
	 */
	public Environment2(String key, String hint, List<File> files) {
		this(key, hint, 5);
		this.files = defaultFiles = files;
	}

	private Environment2(String key, String hint, int kind) {
		this.key = key;
		this.hint = hint;
		this.kind = kind;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return key;
	}

	public String getLabel() {
		return key;
	}

	public String getHint() {
		return hint;
	}

	public String getTip() {
		return hint;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getType() {
		return kind;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	public int getStep() {
		return step;
	}

	public float getFloatMin() {
		return floatMin;
	}

	public float getFloatMax() {
		return floatMax;
	}

	public float getFloatStep() {
		return floatStep;
	}

	public String[] getOptions() {
		return options;
	}

	public String[] getChoices() {
		return options;
	}

	/**
	 * Returns the position of the first option equal to the value. When none matches, it falls
	 * back to 0 for a non-empty list, and to -1 for a null or empty one. For example, options
	 * {"a","b"} with value "c" give 0.
	 */
	public int getSelectedIndex() {
		if (options != null)
			for (int i = 0; i < options.length; i++)
				if (options[i].equals(value))
					return i;
		return options == null || options.length == 0 ? -1 : 0;
	}

	// the value as its kind holds it: Integer, Float, String, Boolean or the list of files
	public Object resolveValue() {
		// Kinds 2 and 3 and any other unlisted kind go to the default branch, so they come back as
		// text.
		switch (kind) {
		case 0:
			return computeFirst();
		case 1:
			return computeSecond();
		case 4:
			return Boolean.valueOf(enabled);
		case 5:
			return files;
		default:
			return computeDefault();
		}
	}

	/**
	 * Requires the value to be a Number. A Float 2.7 set through setValue comes back as 2, because
	 * intValue drops the fraction.
	 */
	protected Integer computeFirst() {
		return Integer.valueOf(((Number) value).intValue());
	}

	protected Float computeSecond() {
		return Float.valueOf(((Number) value).floatValue());
	}

	protected String computeDefault() {
		return value == null ? null : value.toString();
	}

	public Object getValue() {
		return resolveValue();
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		// Routes the new value by kind. A boolean item needs a Boolean and a file item a list of
		// files, so any other type throws ClassCastException.
		if (kind == 4)
			enabled = ((Boolean) value).booleanValue();
		else if (kind == 5)
			files = (List<File>) value;
		else
			this.value = value;
	}

	public Object getDefault() {
		return defaultValue;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
	}

	public List<File> getDefaultFiles() {
		return defaultFiles;
	}

	public void setDefaultFiles(List<File> files) {
		defaultFiles = files;
	}

	public void setSelectedFiles(List<File> files) {
		this.files = files;
	}

	// the text shown for each of the options
	public void setChoiceLabels(String[] labels) {
		choiceLabels = labels;
	}

	// with a flag given, a boolean item passes its value on only when it differs from the flag
	protected void applyFlag(boolean flag) {
		// Stores the flag as this item's default value, boxed as a Boolean.
		defaultValue = Boolean.valueOf(flag);
	}

	/**
	 * Reads the shared value field directly, whatever the kind. A null or non-Number value throws
	 * instead of being converted.
	 */
	public int getIntValue() {
		return ((Number) value).intValue();
	}

	public int intValue() {
		return getIntValue();
	}

	public int getInt() {
		return getIntValue();
	}

	public float getFloatValue() {
		return ((Number) value).floatValue();
	}

	public float getFloat() {
		return getFloatValue();
	}

	public double getDouble() {
		return ((Number) value).doubleValue();
	}

	public String getStringValue() {
		return computeDefault();
	}

	public String getString() {
		return computeDefault();
	}

	public boolean isChecked() {
		return enabled;
	}

	public boolean getBoolValue() {
		return enabled;
	}

	public boolean getBoolean() {
		return enabled;
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	public void setInputFiles(List<File> files) {
		this.files = files;
	}

	/** True when the item names files and the first of them is a directory. */
	public boolean isDirectory() {
		// Looks only at the first file of the list; the later files are not checked.
		return files != null && !files.isEmpty() && files.get(0).isDirectory();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isActive() {
		return enabled;
	}

	public boolean isEnabledInitially() {
		return enabled;
	}

	/**
	 * For a boolean item this flag is also its value, so enabling or disabling it changes what
	 * getValue returns.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnabledState(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setCheckedState(boolean selected) {
		this.selected = selected;
	}

	// an item that can be switched on and off with a check box beside it
	public void setToggleable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setChecked(boolean checked) {
		// Sets both flags together, so the item's checked state and its enabled state (its value,
		// for a boolean item) agree afterwards.
		enabled = selected = checked;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public boolean isOptional() {
		return checkable;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isSpacer() {
		return spacer;
	}

	public Consumer<Object> getValueListener() {
		return valueListener;
	}

	public Consumer<Boolean> getSelectionListener() {
		return selectionListener;
	}

	@SuppressWarnings("unchecked")
	public void setPathListener(Consumer<List<File>> listener) {
		// The unchecked cast lets a listener of file lists sit in the general value-listener slot;
		// whoever calls it must pass a list of files.
		valueListener = (Consumer<Object>) (Consumer<?>) listener;
	}

	public void setCheckedListener(Consumer<Boolean> listener) {
		selectionListener = listener;
	}

	public Runnable getCallback() {
		return callback;
	}

	public void runCallback() {
		callback.run();
	}

	public static void log(String message) {
		System.err.println(message);
	}

	// flag holder of the obfuscator: not null on the normal path
	private static final String flag = "";

	/**
	 * Each of these static getters returns the same private constant.
	 */
	public static String getGuardToken() {
		return flag;
	}

	public static String now() {
		return flag;
	}

	public static String current() {
		return flag;
	}

	public static String controlString() {
		return flag;
	}

	public static String getEnvironmentName() {
		return flag;
	}

	public static String getState() {
		return flag;
	}

	public static String getTime() {
		return flag;
	}

	public static String getCurrentFile() {
		return flag;
	}

	public static String getMode() {
		return flag;
	}
}
