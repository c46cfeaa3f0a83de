/*
 * Opens a URL in an external program by building an argument array from a per-platform command
 * prefix and passing it to Runtime.exec. The prefixes come from a static string table filled when
 * the class loads. Mac uses entry 0 and Windows uses entry 2; any other platform throws a
 * RuntimeException carrying entry 1.
 */
package seq.utilities;

import java.io.IOException;
import java.util.StringTokenizer;

public class ExternalOpener {

	private static final String[] strings;

	public static void openExternal(String url) throws IOException {
		String[] command;
		if (Platform.isMac()) {
			command = commandFor(strings[0], url);
			Runtime.getRuntime().exec(command);
		} else if (Platform.isWindows()) {
			command = commandFor(strings[2], url);
			Runtime.getRuntime().exec(command);
		} else {
			throw new RuntimeException(strings[1]);
		}
	}

	/**
	 * Splits the prefix on whitespace into separate arguments and appends the url unsplit as the
	 * last element, so a two-word prefix gives a three-element array.
	 */
	private static String[] commandFor(String prefix, String url) {
		StringTokenizer st = new StringTokenizer(prefix);
		String[] command = new String[st.countTokens() + 1];
		for (int i = 0; st.hasMoreTokens(); i++) {
			command[i] = st.nextToken();
		}
		command[command.length - 1] = url;
		return command;
	}

	static {
		strings = new String[3];
		final String encoded = "";
		final int totalLength = encoded.length();

		int count = 0;
		int start = 0;
		int chunkLength = 37;
		// each further chunk is preceded by a char holding its length
		if (totalLength > 0) while (true) {
			final char[] sChars = toCharArrayXor(encoded.substring(start, start + chunkLength));
			strings[count++] = decodeChars(81, sChars);
			start += chunkLength;
			if (start >= totalLength) {
				break;
			}
			chunkLength = encoded.charAt(start);
			start++;
		}

	}


	private static char[] toCharArrayXor(String x) {
		char[] arr = x.toCharArray();


		if(arr.length < 2) {
			arr[0] ^= 'T';
		}

		return arr;
	}

	private static String decodeChars(int key, char[] arr) {
		final int k = arr.length;

		for (int i = 0, j = 0; k > i; j = i) {
			// Each char is XORed with the key combined with one of seven values picked by its
			// position, so position 7 reuses the value for position 0.
			arr[i] ^= (char) (key ^ (j % 7 == 0 ? (char)23 : j % 7 == 1 ? (char)66 : j % 7 == 2 ? 'S' : j % 7 == 3 ? 'X' : j % 7 == 4 ? 'h' : j % 7 == 5 ? '8' : 'T'));
			++i;
		}

		return new String(arr).intern();
	}
}
