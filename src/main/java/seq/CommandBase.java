package seq;

import java.util.StringTokenizer;

/**
 * A step of a check script: a command name with its argument text. The
 * arguments are validated when the step is made; a step that does not
 * validate keeps the message and does not run.
 */
public abstract class CommandBase {

	private static boolean silent;
	private static int depth;

	private final String name;
	private final String text;
	private boolean valid = true;
	private String helpText;
	private int level;

	protected CommandBase(String name, String text) {
		this.name = name;
		this.text = text;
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
		return text == null ? 0 : new StringTokenizer(text).countTokens();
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
}
