package seq;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import seq.app.AlignIRApp;
import seq.app.FileChecker;

/**
 * A step of a check script: a command name with its argument text. The
 * arguments are validated when the step is made; a step that does not
 * validate keeps the message and does not run. The checks themselves are
 * run by the file checker, the step's handler.
 */
public abstract class CommandBase {

	private static boolean silent;
	private static int depth;

	private final String name;
	private final String text;
	private boolean valid = true;
	private String helpText;
	private int level;

	/** Runs the checks of the step. */
	protected final FileChecker handler = FileChecker.getInstance();

	/** The words of the argument text: the positional ones, and the options. */
	protected final Arguments arguments;

	protected CommandBase(String name, String text) {
		this(name, text, new Arguments(text, null, null, null));
	}

	/** The options named take the next word as their value. */
	protected CommandBase(String name, String text, String[] valueOptions) {
		this(name, text, new Arguments(text, valueOptions, null, null));
	}

	/** The options set the settings of the same key. */
	protected CommandBase(String name, String text, Vector<Environment2> settings) {
		this(name, text, new Arguments(text, null, settings, null));
	}

	/** The options set the items of the group of the same key. */
	protected CommandBase(String name, String text, OptionGroup group) {
		this(name, text, new Arguments(text, null, group.getItems(), group));
	}

	private CommandBase(String name, String text, Arguments arguments) {
		this.name = name;
		this.text = text;
		this.arguments = arguments;
		try {
			validate();
		} catch (AppException3 e) {
			valid = false;
			helpText = e.getMessage();
		}
	}

	/** Checks the arguments; throws with the message when they do not fit. */
	protected void validate() throws AppException3 {
		validateArguments();
	}

	protected void validateArguments() throws AppException3 {
	}

	/** Runs the step when it is valid; true when it succeeded. */
	public boolean execute() {
		return valid && perform();
	}

	protected boolean perform() {
		return isSatisfied();
	}

	public boolean isSatisfied() {
		return c();
	}

	/**
	 * Whether the step has its project: one is open and holds more than the
	 * given number of items. Otherwise the failure is reported with the
	 * message, or the step's name when there is none.
	 */
	protected boolean executeStep(int minItems, String message) {
		if (AlignIRApp.hasProject() && AlignIRApp.getProject().count() > minItems)
			return true;
		return handler.reportFailure(message != null ? message : getDisplayName());
	}

	/** Writes the warning to the log of the script. */
	protected void showWarning(String message) {
		SequenceList.logLine(message);
	}

	/** The end of the run hook: a step that overrides none of it fails. */
	public boolean c() {
		return false;
	}

	public boolean isEnabled() {
		return valid;
	}

	public String getHelpText() {
		return helpText;
	}

	// *** argument checks

	private int argCount() {
		return arguments.size();
	}

	/** Throws unless the step has the given number of arguments. */
	protected void checkArgCount(int count) throws LoadException {
		if (argCount() != count)
			throw new LoadException(getDisplayName());
	}

	protected void checkArguments() throws LoadException {
		checkArgCount(0);
	}

	protected void verifyState() throws LoadException {
		checkArgCount(0);
	}

	// *** names

	public String getName() {
		return name;
	}

	public String getCommandName() {
		return name;
	}

	public String getDisplayName() {
		return text == null || text.length() == 0 ? name : name + " " + text;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// *** run state shared by all steps

	public static boolean isSilent() {
		return silent;
	}

	public static void setSilent(boolean b) {
		silent = b;
	}

	public static boolean isVerbose() {
		return !silent;
	}

	/** Counts the nesting of running scripts up or down. */
	public static void addCount(int n) {
		depth = Math.max(0, depth + n);
	}

	/** Two blanks for each level of nesting. */
	public static String indentation() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++)
			sb.append("  ");
		return sb.toString();
	}

	/**
	 * The argument text of a step split into words (a word in double quotes
	 * may hold blanks). A word that starts with '-' is an option, -key or
	 * -key=value; an option named as taking a value takes the next word when
	 * it has no '='. The other words are the positional arguments, which the
	 * list holds in their order. With settings, each option sets the setting
	 * of its key.
	 */
	public static class Arguments extends Vector<String> {

		private final String text;
		private final String[] valueOptions;
		private final Vector<Environment2> settings;
		private final OptionGroup group;
		private final List<String> optionNames = new Vector<String>();
		private final List<String> optionValues = new Vector<String>();
		private final List<String> optionWords = new Vector<String>();
		private final List<String> used = new Vector<String>();
		private int mode;

		Arguments(String text, String[] valueOptions, Vector<Environment2> settings, OptionGroup group) {
			this.text = text == null ? "" : text.trim();
			this.valueOptions = valueOptions;
			this.settings = settings;
			this.group = group;
			List<String> words = split(this.text);
			for (int i = 0; i < words.size(); i++) {
				String word = words.get(i);
				if (!isOption(word)) {
					add(word);
					continue;
				}
				String key = word.substring(1);
				String value = null;
				int eq = key.indexOf('=');
				if (eq >= 0) {
					value = key.substring(eq + 1);
					key = key.substring(0, eq);
				} else if (takesValue(key) && i + 1 < words.size() && !isOption(words.get(i + 1))) {
					value = words.get(++i);
					word = word + " " + value;
				}
				optionNames.add(key);
				optionValues.add(value);
				optionWords.add(word);
			}
		}

		private static List<String> split(String text) {
			List<String> words = new Vector<String>();
			StringBuilder word = null;
			boolean quoted = false;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '"') {
					quoted = !quoted;
					if (word == null)
						word = new StringBuilder();
				} else if (Character.isWhitespace(c) && !quoted) {
					if (word != null)
						words.add(word.toString());
					word = null;
				} else {
					if (word == null)
						word = new StringBuilder();
					word.append(c);
				}
			}
			if (word != null)
				words.add(word.toString());
			return words;
		}

		private static boolean isOption(String word) {
			return word.length() > 1 && word.charAt(0) == '-' && !Character.isDigit(word.charAt(1)) && word.charAt(1) != '.';
		}

		private boolean takesValue(String key) {
			if (valueOptions != null)
				for (int i = 0; i < valueOptions.length; i++)
					if (key.equals(valueOptions[i]))
						return true;
			return false;
		}

		private static String join(List<String> words) {
			StringBuilder b = new StringBuilder();
			for (String w : words) {
				if (b.length() > 0)
					b.append(' ');
				b.append(w);
			}
			return b.toString();
		}

		/** The argument text as written; null when there is none. */
		public String getKey() {
			return text.length() == 0 ? null : text;
		}

		/** The positional arguments, one blank between them. */
		public String getArgText() {
			return join(this);
		}

		/** The options as written, one blank between them. */
		public String getOptionText() {
			return join(optionWords);
		}

		public int getOptionCount() {
			return optionNames.size();
		}

		public boolean hasOption(String key) {
			return optionNames.contains(key);
		}

		/** The value given to the option (null without one, or when the option is not given). */
		public String getValue(String key) {
			int i = optionNames.indexOf(key);
			if (i < 0)
				return null;
			if (!used.contains(key))
				used.add(key);
			return optionValues.get(i);
		}

		/** The setting of the key. */
		public Environment2 getOption(String key) {
			if (settings != null)
				for (Environment2 setting : settings)
					if (Objects.equals(key, setting.getKey()))
						return setting;
			return null;
		}

		/** Throws unless each option given is one of those named. */
		public void checkOptions(String[] allowed) throws LoadException {
			for (int i = 0; i < optionNames.size(); i++) {
				boolean known = false;
				for (int j = 0; allowed != null && j < allowed.length && !known; j++)
					known = optionNames.get(i).equals(allowed[j]);
				if (!known)
					throw new LoadException(optionWords.get(i));
			}
		}

		/** Throws unless each option named is given. */
		public void requireOptions(String[] keys) throws LoadException {
			for (int i = 0; i < keys.length; i++)
				if (!hasOption(keys[i]))
					throw new LoadException(keys[i]);
		}

		/** Throws when the option is given with a value that is no whole number. */
		public void validateIntegerOption(String key) throws LoadException {
			if (!hasOption(key))
				return;
			String value = optionValues.get(optionNames.indexOf(key));
			try {
				Integer.parseInt(value == null ? "" : value.trim());
			} catch (NumberFormatException e) {
				throw new LoadException(key + "=" + value);
			}
		}

		/** The arguments and options not read yet. */
		public int getRemainingCount() throws LoadException {
			return remaining().size();
		}

		public String getRemaining() {
			return join(remaining());
		}

		private List<String> remaining() {
			List<String> rest = new Vector<String>(this);
			for (int i = 0; i < optionNames.size(); i++)
				if (!used.contains(optionNames.get(i)))
					rest.add(optionWords.get(i));
			return rest;
		}

		/** The path made absolute; null stays null. */
		public String resolvePath(String path) {
			return path == null ? null : new File(path).getAbsolutePath();
		}

		/** With 1, apply sets the items through their group, which stores the values in the settings. */
		public void setMode(int mode) {
			this.mode = mode;
		}

		/**
		 * Checks the options against the settings: each names a setting and
		 * has a value of its kind.
		 */
		public void reset() throws LoadException {
			for (int i = 0; i < optionNames.size(); i++) {
				Environment2 setting = getOption(optionNames.get(i));
				if (setting == null || !fits(setting, optionValues.get(i)))
					throw new LoadException(optionWords.get(i));
			}
		}

		private static boolean fits(Environment2 setting, String value) {
			try {
				switch (setting.getType()) {
				case 0:
					int n = Integer.parseInt(value);
					return n >= setting.getMin() && n <= setting.getMax();
				case 1:
					float f = Float.parseFloat(value);
					return f >= setting.getFloatMin() && f <= setting.getFloatMax();
				case 2:
					String[] choices = setting.getOptions();
					if (choices == null)
						return value != null;
					for (int i = 0; value != null && i < choices.length; i++)
						if (value.equals(choices[i]))
							return true;
					return false;
				case 4:
					return value == null || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
				default:
					return value != null;
				}
			} catch (RuntimeException e) {
				return false;
			}
		}

		/** Gives each setting named by an option the option's value. */
		public void apply() {
			boolean viaGroup = mode == 1 && group != null;
			for (int i = 0; i < optionNames.size(); i++) {
				Environment2 setting = getOption(optionNames.get(i));
				String value = optionValues.get(i);
				if (setting == null || !fits(setting, value))
					continue;
				switch (setting.getType()) {
				case 0:
					if (!viaGroup || !group.setIntValue(setting, Integer.parseInt(value)))
						setting.setValue(Integer.valueOf(value));
					break;
				case 1:
					if (!viaGroup || !group.setFloatValue(setting, Float.parseFloat(value)))
						setting.setValue(Float.valueOf(value));
					break;
				case 4:
					boolean b = value == null || Boolean.parseBoolean(value);
					if (!viaGroup || !group.setBoolValue(setting, b))
						setting.setValue(Boolean.valueOf(b));
					break;
				case 5:
					Vector<File> files = new Vector<File>();
					for (String path : split(value.replace(File.pathSeparatorChar, ' ')))
						files.add(new File(path));
					if (!viaGroup || !group.setFileValue(setting, files))
						setting.setValue(files);
					break;
				default:
					if (!viaGroup || !group.setStringValue(setting, value))
						setting.setValue(value);
					break;
				}
			}
		}
	}
}
