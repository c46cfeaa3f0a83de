/*
 * Supplies a ModuleLoader with the candidate locations of one platform-specific file and wraps
 * each file it loads in a RecentFileAction2. The static initializer fills the string table first,
 * then picks fileName by whether the platform is a Mac, then creates the shared instance that
 * getInstance returns; fileName reads the table, so this order must hold. listSourceFiles builds
 * the search list from platform folders plus an optional path taken from preferences, and
 * buildPathSpec joins two folder prefixes, each followed by the same fileName, into one string.
 */
package seq;

import java.io.File;
import java.util.List;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

public class ExecutablePathProvider
	extends ModuleLoader
{
	@Override
	protected AppAction loadPlugin(File file)
	{
		// A new action is created on every call, and nothing is cached here.
		return new RecentFileAction2(file);
	}

	/**
	 * Set once by the static initializer and read by both listSourceFiles and buildPathSpec.
	 */
	private static String fileName;

	public ExecutablePathProvider() {}

	@Override
	List<File> listSourceFiles()
	{
		// The order of the adds below sets the order of the candidates in the returned list.
		List files = new Vector();

		try
		{
			if (Platform.isWindows())
			{
				files.add(new File(FileUtils.getSystemPath() + strings[13] + fileName));
				files.add(new File(strings[11] + fileName));
			}
			else
			{
				String folder = FileUtils.getApplicationFolder();
				files.add(new File(folder, fileName));

				folder = FileUtils.getHomeFolder();
				files.add(new File(folder, fileName));
			}
			// The preference value is added last and used as a complete path, without fileName
			// appended.
			String configuredPath = AlignIRApp.getPreferences().getProperty(strings[3], null);
			if (configuredPath != null) {
				files.add(new File(configuredPath));
			}
		}
		catch (Exception ex) {
			// The exception is logged and the files added before the failure are still returned,
			// so the list can be partial.
			Application.logError(ex, strings[5], null);
		}
		return files;
	}

	/**
	 * Builds prefix+first+fileName followed by prefix+second+fileName, with separator placed
	 * between the parts; off Windows, the second folder depends on Platform.isNewVersion.
	 */
	public static String buildPathSpec()
	{
		String prefix = strings[7];
		String separator = "";

		String first = null;
		String second = null;
		if (Platform.isWindows())
		{
			first = strings[1];
			second = strings[6];
		}
		else
		{
			first = strings[4];
			second = Platform.isNewVersion() ? 
					strings[0] : strings[12];
		}
		return prefix + first + separator + fileName + 
				separator + prefix + second + separator + 
				fileName + separator;
	}

	@Override
	String getKindName()
	{
		return strings[9];
	}

	@Override
	String getFolderName()
	{
		return strings[8];
	}

	/**
	 * Never null once the class has been initialized, because the static initializer assigns it.
	 */
	public static ExecutablePathProvider getInstance() {
			return instance;
	}

	private static ExecutablePathProvider instance;
	private static final String[] strings;

	// Strings are stored as length-prefixed XOR-encoded chunks in two packed blocks.
	static
	{
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\020';
		int pos = -1;

		// Each chunk's length sits in the char right after the previous chunk, and pos++ skips it;
		// for example, a first chunk of 16 reads chars 0 to 15, takes the next length from char 16
		// and starts the next chunk at 17.
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = xorDecode(57, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}

		packed = "";
		length = packed.length();
		chunkLength = '\020';
		pos = -1;

		// The second block uses key 100 and keeps filling from the current count.
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = xorDecode(100, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}

		strings = decoded;
		fileName = Platform.isMac() ? strings[2] : strings[10];
		instance = new ExecutablePathProvider();
	}

	/**
	 * Only single-char chunks get an extra XOR with 0x4C; longer chunks pass through unchanged.
	 */
	private static char[] toXorChars(String s)
	{
		char[] d = s.toCharArray();
		if (d.length < 2) {
			d[0] = ((char)(d[0] ^ 0x4C));
		}
		return d;
	}

	/**
	 * Modifies the array in place; each char is XORed with one of seven keys, chosen by position
	 * mod 7, and each key is a constant XORed with i, e.g. position 8 uses d1, which for i=57 is
	 * 54^57=15.
	 */
	private static String xorDecode(int i, char[] in)
	{
		int d0 = 117 ^ i;
		int d1 = 54 ^ i;
		int d2 = 101 ^ i;
		int d3 = 120 ^ i;
		int d4 = 92 ^ i;
		int d5 = 40 ^ i;
		int d6 = 76 ^ i;

		for (int c = 0; c < in.length; c++) {
			switch (c % 7) {
			case 0: 
				in[c] = ((char)(in[c] ^ d0));
				break;
			case 1: 
				in[c] = ((char)(in[c] ^ d1));
				break;
			case 2: 
				in[c] = ((char)(in[c] ^ d2));
				break;
			case 3: 
				in[c] = ((char)(in[c] ^ d3));
				break;
			case 4: 
				in[c] = ((char)(in[c] ^ d4));
				break;
			case 5: 
				in[c] = ((char)(in[c] ^ d5));
				break;
			default: 
				in[c] = ((char)(in[c] ^ d6));
			}
		}

		return new String(in).intern();
	}
}
