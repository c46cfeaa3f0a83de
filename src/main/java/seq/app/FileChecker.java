package seq.app;

public class FileChecker {
	private int anyType = 0;
	private int fileMode = 1;
	private int dirType = 2;
	private final int maxCount = 500;

	private static FileChecker instance;

	// Decoded string table
	private static final String[] messages;

	static {
		String[] table = new String[263];
		int index = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\u001b';
		int pos = -1;
		// Each chunk is prefixed by its length; two packed sources are decoded with different keys
		outer: while (true) {
			int key = 111;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				int previousState = state;
				String decoded = xorDecode(key, toChars(chunk));
				switch (state) {
				case 0:
					table[index++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						break;
					}
					messages = table;
					instance = new FileChecker();
					break outer;
				default:
					table[index++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = ""
							.length();
					chunkLength = '\u000f';
					pos = -1;
					break;
				}
				key = 43;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
	}
}
