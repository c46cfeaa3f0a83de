package seq;

import seq.app.AppDriver;

public class SequenceIndexTest extends BaseTestCase {
	
	@SuppressWarnings("unused")
	private AppDriver app;

	private static final String[] decodedStrings5;

	// Decodes the string table from two encoded segments, each a run of length-prefixed chunks.
	static {
		String[] strings = new String[19];
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u2cc8';
		int pos = -1;
		if (length > 0) outer: while (true) {
			int key = 9;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int segment = -1;
			while (true) {
				int previousSegment = segment;
				String decoded = decrypt(key, toCharKey(chunk));
				switch (segment) {
					case 0:
						strings[count++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						strings[count++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = ""
								.length();
						chunkLength = '\u0013';
						pos = -1;
						break;
				}
				key = 118;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				segment = 0;
			}
		}
		decodedStrings5 = strings;
	}
}
