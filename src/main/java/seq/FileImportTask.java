/*
 * Runs a file import as a chain of checks. validate reads the path, the source path and optional
 * output and error targets from the arguments and checks them. perform then builds a suppressed
 * CheckReport from four steps and runs it. perform depends on the fields validate sets, so
 * validate must succeed first. The second step is an OpenCommand only for a directory in verbose
 * mode and a ValueCheckCommand otherwise. All message text comes from the strings table that the
 * static initializer fills through decode.
 */
package seq;

import java.io.File;

public class FileImportTask extends CommandBase
{

	protected FileImportTask(String s)
	{
		super(strings[8], s);
	}

	@Override
	public boolean perform()
	{
		boolean flag = isVerbose();
		File file = new File(path);
		CommandBase commandbase;
		// A verbose directory breaks out of the block keeping the OpenCommand. A non-verbose
		// directory resets the menu actions to an empty two-slot array and then falls through, so
		// the OpenCommand is replaced by a ValueCheckCommand, as it is for a plain file.
		select:
		{
			if (file.isDirectory())
			{
				commandbase = new OpenCommand(path);
				if (flag)
					break select;
				MenuAction.setActions(new MenuAction[2]);
			}
			commandbase = new ValueCheckCommand(path);
		}
		CheckReport checkreport = new CheckReport((new StringBuilder()).append(strings[9]).append(getCommandName()).toString());
		checkreport.setSuppressed(true);
		checkreport.add(new ArchiveSource(null));
		checkreport.add(commandbase);
		checkreport.add(new ValidatingTask(null));
		checkreport.add(new FilePathCheck(sourcePath));
		// A null prefix or suffix leaves the report's current output or error destination as it
		// is.
		if (prefix != null) checkreport.redirectOutput(prefix);
		if (suffix != null) checkreport.redirectErrors(suffix);
		checkreport.buildReport();
		return checkreport.runChecks();
	}

	@Override
	protected void validate() throws AppException3
	{
	    try {
	        // Order matters here. path must be non-null, pass Options2.isValid and exist on disk
	        // before it is replaced by its resolved form. sourcePath is resolved as it is read and
	        // only then checked for null and validity.
	        arguments.checkOptions(defaults);
	        path = arguments.getValue("");
	        sourcePath = arguments.resolvePath(arguments.getValue(""));
	        if (path == null)
	            throw new AppException3((new StringBuilder()).append(strings[4]).append(describe()).toString());
	    } catch (AppException3 e) {
	        throw rethrow(e);
	    }
	    try {
	        if (!Options2.isValid(path))
	            throw new AppException3((new StringBuilder()).append(strings[3]).append(describe()).toString());
	    } catch (AppException3 e) {
            throw rethrow(e);
        }
	    try {
	        if (!(new File(path)).exists())
	        {
	            StringBuilder stringbuilder = new StringBuilder();
	            String as[] = strings;
	            stringbuilder.append(as[11]).append(path);
	            throw new AppException3(stringbuilder.append(as[7]).append(describe()).toString());
	        }
	        path = arguments.resolvePath(path);
	        if (sourcePath == null)
	            throw new AppException3((new StringBuilder()).append(strings[15]).append(describe()).toString());
	    } catch (AppException3 e) {
            throw rethrow(e);
        }
	    try {
	        if (!Options2.isValid(sourcePath))
	            throw new AppException3((new StringBuilder()).append(strings[10]).append(describe()).toString());
	    } catch (AppException3 e) {
            throw rethrow(e);
        }
	    try {
	        prefix = arguments.getValue("");
	        suffix = arguments.getValue("");
	        // Any leftover argument fails validation, and the message naming the leftovers is both
	        // written to standard error and thrown.
	        if (arguments.getRemainingCount() <= 0)
	            return;
	    } catch (AppException3 e) {
            throw rethrow(e);
        }
	    String s = (new StringBuilder()).append(strings[6]).append(arguments.getRemainingCount() > 1 ? "" : "").append(strings[5]).append(arguments.getRemaining()).append(strings[12]).append(describe()).toString();
	    System.err.println(s);
	    throw new AppException3(s);
	}

	/**
	 * Builds the usage text that is appended to every validation error, from the command name and
	 * entries of the strings table.
	 */
	protected String describe()
	{
		return (new StringBuilder()).append(strings[0]).append(getCommandName()).append(" ").append("").append(strings[1]).append("").append(strings[14]).append("").append(strings[13]).append("").append(strings[2]).toString();
	}

	private String path;
	private String sourcePath;
	private String prefix;
	private String suffix;
	private static String defaults[] =
	{
		"", "", "", ""
	};
	/**
	 * Filled once in the static initializer, and each index refers to a fixed position in the
	 * decoded tables.
	 */
	private static final String strings[];

	static
	{
		String as[] = new String[16];
		int count = 0;
		String s = "";
		int length = "".length();
		char chunk = '\007';
		int pos = -1;
		int key = 91;
		boolean second = false;

		// Two encoded tables, each a sequence of length-prefixed chunks
		if (length > 0) while (true)
		{
			// pos starts at -1, so this increment lands on the first character of the chunk. After
			// the chunk is read, pos points at the character holding the next chunk's length. For
			// a first length of 7, characters 0 to 6 are read and character 7 gives the next
			// length.
			pos++;
			as[count++] = decode(key, toKeyChars(s.substring(pos, pos + chunk)));
			if ((pos += chunk) < length)
			{
				chunk = s.charAt(pos);
				continue;
			}
			// When the first table runs out, the state is reset with the second table's own first
			// length and key. Decoded entries keep filling the same array after the first table's
			// entries.
			if (second)
				break;
			second = true;
			s = "";
			length = "".length();
			chunk = '\020';
			pos = -1;
			key = 47;
		}

		strings = as;
	}

	/**
	 * Returns its argument unchanged so that callers can write throw rethrow(e).
	 */
	private static AppException3 rethrow(AppException3 e) {
		return e;
	}

	/**
	 * A one-character chunk is XORed with 0x76 before decode applies its own mask.
	 */
	private static char[] toKeyChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x76;
		return chars;
	}

	/**
	 * Each character is XORed with key ^ mask, where the mask cycles through seven values by
	 * index. With key 91, index 0 uses 91 ^ 104 = 51 and index 8 uses 91 ^ 36 = 127. The result is
	 * interned, so equal entries share one pooled instance.
	 */
	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mask;
			switch (n % 7)
			{
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 36;
				break;
			case 2:
				mask = 34;
				break;
			case 3:
				mask = 124;
				break;
			case 4:
				mask = 63;
				break;
			case 5:
				mask = 109;
				break;
			default:
				mask = 118;
				break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
