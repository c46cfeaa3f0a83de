/*
 * Converts a list of cue lines from one of two layouts into the other. The constructor fixes the
 * source layout: its key width, body offset, key map, skipped keys and specially handled keys.
 * formatLines then picks the target layout's wrap width and prefix rule and walks the lines. Each
 * line is dropped, parsed as a header, sent to a comment, plain or block handler, or rewrapped
 * under a translated key. Handlers return how many following lines they consumed so the walk skips
 * them. The header fields and target settings persist across formatLines calls.
 */
package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import seq.app.Application;

/*
 * Converts cue lines between the two supported layouts.
 */
public class LineFormatter extends TextCueFormatter {
	
	/**
	 * Target layout, set by each formatLines call; handlers compare it with the inherited
	 * formatName to tell direction.
	 */
	private String mode;	
	
	/**
	 * Keys whose lines are dropped; for the second source layout this is secondaryTokens, which
	 * initTables never fills, so nothing is dropped.
	 */
	private List<String> skipTokens;
	private List<String> primaryTokens = new ArrayList<String>();
	private List<String> secondaryTokens = new ArrayList<String>();
	
	private Map<String, String> forwardMap = new HashMap<String, String>();
	private Map<String, String> reverseMap = new HashMap<String, String>();
	/**
	 * Source-key to target-key map chosen by the constructor; keys present here are rewrapped by
	 * collectWrapped.
	 */
	private Map<String, String> activeMap;

	private List<String> primaryList = new ArrayList<String>();
	private List<String> secondaryList = new ArrayList<String>();
	/**
	 * Keys routed through dispatchLine instead of the plain key map.
	 */
	private List<String> listTokens;

	/**
	 * Source key width, 2 or 12; a line's key is its first prefixLength characters.
	 */
	private int prefixLength;
	/**
	 * Column where a line's body starts, 5 or 12; in the first layout characters 2 to 4 are
	 * skipped.
	 */
	private int offsetLength;
	private int wrapWidth;
	private String prefixText = "";
	/**
	 * When true every wrapped piece gets the key prefix; when false only the first does and later
	 * pieces get prefixText.
	 */
	private boolean flagA;
	/**
	 * When true, appendContinuation joins only lines repeating the same key; when false it also
	 * joins blank-key lines.
	 */
	private boolean flagB;
	/**
	 * Header pair from the last parsed header line, later written first by addBlockLines when the
	 * target is the second layout.
	 */
	private String headerKey;
	private String headerValue;

	/**
	 * Per-key bit flags read by applyFlags: bit 1 affects the text's end, bit 2 both ends.
	 */
	private Map<String, Integer> lengthFlags = new HashMap<String, Integer>();

	private static final String[] STRINGS;

	//decodes the string table
	static {
		// Each chunk's length is read from the character before it; chunks decode with seed 108,
		// and after the table is exhausted a second pass with seed 92 may follow.
		String[] decoded = new String[48];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0011';
		int pos = -1;
		if (packedLength > 0) decode: while (true) {
			int seed = 108;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeChars(seed, prepareChars(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break decode;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < packedLength) {
							chunkLength = packed.charAt(pos);
							continue decode;
						}
						packed = "";
						packedLength = "".length();
						chunkLength = '\t';
						pos = -1;
						break;
				}
				seed = 92;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		STRINGS = decoded;
	}
	
	public LineFormatter(String mode) {
		super(mode);

		// Must run before the branches below, which select lists and maps that initTables fills.
		initTables();

		if (mode.equals(STRINGS[16])) {
			flagB = true;
			prefixLength = 2;
			offsetLength = 5;
			this.skipTokens = primaryTokens;
			this.activeMap = forwardMap;	
			listTokens = primaryList;
		}
		else if (mode.equals(STRINGS[17])) {
			flagB = false;
			prefixLength = 12;
			offsetLength = 12;

			this.skipTokens = secondaryTokens;
			this.activeMap = reverseMap;
			listTokens = secondaryList;
		}
		else {
			throw new DecodeException(STRINGS[0] + mode + "");
		}	
	}
	
	//lines = lines to convert
	//String format = format we want to convert to
	public List<String> formatLines(List<String> lines, String format) {
		
		// Returns the very same list, not a copy, when there is nothing to convert.
		if (lines == null || format.equals(formatName)) return lines;

		this.mode = format;

		if (mode.equals(STRINGS[16])) {
			flagA = true;
			wrapWidth = 75;
		}
		else if (mode.equals(STRINGS[17])) {
			flagA = false;
			prefixText = STRINGS[18];
			wrapWidth = 67;
		}
		else {
			throw new DecodeException(STRINGS[13] + formatName + "");
		}
		
		List<String> eventLines = new ArrayList<String>(lines.size());
		for(int ii = 0; ii < lines.size(); ii++) {
			String line = lines.get(ii);
			// A line shorter than prefixLength throws here, and nothing in this method catches it.
			String key = line.substring(0, prefixLength);

			// Header lines are recorded and then still processed below, since there is no
			// continue.
			if (key.equals(STRINGS[5]) || key.equals(STRINGS[21])) {
				parseHeader(line.substring(prefixLength));
			}

			if (skipTokens.contains(key)) continue;
			
			if (listTokens.contains(key)) {	
				// Adding the consumed count plus the loop's own increment moves past the lines the
				// handler already used; e.g. a return of 2 skips two lines.
				ii += dispatchLine(lines, eventLines, ii, line, key);
				
			} else if (activeMap.containsKey(key)) { 			
				//skip the continuation lines already consumed
				ii += collectWrapped(lines, eventLines, ii, line, key);
			}
		}
		
		return eventLines;
	}

	private void parseHeader(String line) {
		if (line == null) return;

		try{
			// If only one token is present, headerKey is updated, the exception is printed, and
			// headerValue keeps its earlier value.
			StringTokenizer st = new StringTokenizer(line.trim());
			headerKey = st.nextToken();
			headerValue = st.nextToken();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//joins all related lines, rewraps them and adds them with the new prefix
	private int collectWrapped(List<String> lines, List<String> eventLines, int ii, String line, String key) {

		// Uses the target-side prefix, not the source key.
		String prefix = charsOf(key);
		StringBuffer buff = new StringBuffer();

		buff.append(line.substring(offsetLength));
		int advance = appendContinuation(key, lines, ii, buff);
		String fixIt = applyFlags(key, buff.toString());
		String[] cooked = TextUtils.wrap(fixIt, wrapWidth);

		for (int kk = 0; kk < cooked.length; kk++) {
			eventLines.add(prefixLine(kk, prefix) + cooked[kk]);
		}

		// Counts only continuation lines, so formatLines skips exactly those.
		return advance;
	}
	
	private String prefixLine(int kk, String prefix) {
		//add at beginning of line		
		String last = "";
		// The first piece always carries the key prefix regardless of flagA.
		if (kk == 0 || flagA == true) {
			last = prefix;
		} else {
			last = prefixText;
		}
		
		return last;
	}

	private String charsOf(String key) {
		String prefix = activeMap.get(key);

		// Only two-character mapped keys are extended, and only when the target is the first
		// layout; keys missing from activeMap give null.
		if (prefix != null && prefix.length() == 2) {
			if (!mode.equals(STRINGS[16])) return prefix;
			
			prefix = prefix + STRINGS[15];
		}

		return prefix;
	}

	//lines = list of all lines, ii = current line
	//returns # of extra lines consumed
	private int dispatchLine(List<String> lines, List<String> eventLines, int iii, String line, String key) {
		
		// Each branch accepts a pair of keys, one per layout; a listed key matching no pair raises
		// DecodeException.
		if (key.equals(STRINGS[37]) || key.equals(STRINGS[2])) {
			return addCommentLine(lines, eventLines, iii, line, key);

		} else if (key.equals(STRINGS[26]) || key.equals(STRINGS[41])) {
			return addPlainLine(lines, eventLines, iii, line, key);

		} else if (key.equals(STRINGS[25]) || key.equals(STRINGS[34])) {
			return addBlockLines(lines, eventLines, iii, line, key);

		} else {
			throw new DecodeException(STRINGS[8] + key + "");
		}
	}
	
	private int addBlockLines(List<String> lines, List<String> eventLines, int ii, String line, String key) {

		int advance = 0;

		try {
			String prefix = charsOf(key);
			StringBuffer buff = new StringBuffer();
			
			// When the source is the second layout, the key line's own body is left out and only
			// its continuation lines are collected.
			if (!formatName.equals(STRINGS[17])) {
				buff.append(line.substring(offsetLength));
			}
			
			advance += appendContinuation(key, lines, ii, buff);

			String guts = buff.toString();
			
			String fixIt = applyFlags(key, guts);

			String[] cooked = TextUtils.wrap(fixIt, wrapWidth);

			if (mode.equals(STRINGS[17]) ) {
				int offset = 0;

				//header line goes first when one was parsed
				if (headerKey != null && headerValue != null) {
					// The header takes slot 0, so offset shifts the wrapped pieces to indexes 1
					// and up, where prefixLine gives prefixText because flagA is false for this
					// target.
					eventLines.add(prefixLine(0, prefix) + headerKey + " " + headerValue);
					offset = 1;
				}

				for (int kk = 0; kk < cooked.length; kk++) {
					eventLines.add(prefixLine(kk + offset, prefix) + cooked[kk]);
				}
			} else if (mode.equals(STRINGS[16])) {
				
				for (int kk = 0; kk < cooked.length; kk++) {
					eventLines.add(prefixLine(kk, prefix) + cooked[kk]);
				}
			} else {
				throw new DecodeException(STRINGS[32] + mode + "");
			}

		} catch(DecodeException in) {
			throw in;
		}catch(Exception e) {
			// Other failures are logged and the lines counted so far are still returned, so
			// formatLines skips them even though nothing was written.
			Application.logError(e, STRINGS[31], null);
		}
		
		return advance;
	}
	
	private int addPlainLine(List<String> lines, List<String> eventLines, int ii, String line, String key) {
		
		try {
			if (formatName.equals(STRINGS[16]) && mode.equals(STRINGS[17])) {
				int len = STRINGS[38].length();
				// First to second layout: strips a fixed-length leading marker, turns dots into
				// spaces and puts the second-layout key in front.
				String guts = line.substring(len).replace('.', ' ').trim();
				
				String str2 = STRINGS[41] + guts;
				eventLines.add(STRINGS[41] + guts);

			} else if (formatName.equals(STRINGS[17]) && mode.equals(STRINGS[16])) {
				String guts = line.substring(STRINGS[41].length()).trim();
				eventLines.add(STRINGS[7] + guts + "");
			} else {
				throw new DecodeException(STRINGS[19] + formatName + STRINGS[27] + mode + STRINGS[11] + key + "");
			}
		} catch(DecodeException in) {
			throw in;
		}catch(Exception e) {
			Application.logError(e, STRINGS[23] + line + "", null);
		}
		// A plain line never consumes following lines.
		return 0;
	}
	
	private int addCommentLine(List<String> lines, List<String> eventLines, int ii, String line, String key) {

		int advance = 0;

		try {
			if (formatName.equals(STRINGS[16]) && mode.equals(STRINGS[17])) {								
				String seqStr = line.substring(6).replace("", "").replace("", "");				
				// parseInt drops leading zeros, so a sequence of "007" becomes 7; a non-numeric
				// value throws and is logged, and the line is lost.
				String str1 = STRINGS[2] + Integer.parseInt(seqStr);					

				//look ahead at the next line
				String str2 = "";
				// With no following line this throws, and the catch below logs it and drops the
				// entry.
				String nextLine = lines.get(ii+1);

				if (nextLine.startsWith(STRINGS[45])) {
					// The merged next line is counted so formatLines does not process it again.
					advance++;
					String str3 = nextLine.replace(STRINGS[36], STRINGS[3]);

					str3 = str3.replace("", STRINGS[14]);

					str2 = str3 + "";
				}

				eventLines.add(str1 + str2);

			} else if (formatName.equals(STRINGS[17]) && mode.equals(STRINGS[16])) {
				String modLine = line.replace(STRINGS[46], "").trim()
						.replace('(', ' ')
						.replace(')', ' ').trim()
						.replace(STRINGS[33], "")
						.replace(STRINGS[42], "").trim()
						;

				StringTokenizer st = new StringTokenizer(modLine);
				String val1 = st.nextToken();
				String str1 = STRINGS[10] + val1 + "";
				eventLines.add(str1);

				// Exactly two remaining tokens are joined without a space into a second output
				// line; any other count produces only the first line.
				if (st.countTokens() == 2) {
					String val2 = st.nextToken() + "" + st.nextToken();
					String str2 = STRINGS[36] + val2+"";
					eventLines.add(str2);
				}
			}else {
				throw new DecodeException(STRINGS[19] + formatName + STRINGS[27] + mode + STRINGS[11] + key + "");
			}

		} catch(DecodeException in) {
			throw in;
		}catch(Exception e) {
			Application.logError(e, STRINGS[22] + line + "", null);
		}
		
		return advance;
	}

	private String applyFlags(String key, String str) {
		if (lengthFlags.containsKey(key)) {
			int flags = lengthFlags.get(key);
			String returnme = str;

			try {
				if (formatName.equals(STRINGS[16])) {
					// When leaving the first layout, the flags trim characters; when entering it
					// (branch below), they add them.
					if ((flags & 1) > 0) {
						if (str.endsWith("")) {
							returnme = str.substring(0, str.length()-1);
						}
					}

					if ((flags & 2) > 0) {
						if (returnme.startsWith("")) {
							returnme = returnme.substring(1);
						}

						if (returnme.endsWith("")) {
							returnme = returnme.substring(0, returnme.length()-1);
						}
					}
					
				} else if (mode.equals(STRINGS[16])) {
					
					if ((flags & 2) > 0) {
						if (!returnme.startsWith("")) {
							returnme = ""+returnme;
						}
						if (!returnme.endsWith("")) {
							returnme = returnme+"";
						}
					}

					if ((flags & 1) > 0) {
						if (str.endsWith("")) {
							;
						} else {
							returnme = returnme+"";
						}
					}
				}

			} catch(Exception e){
				Application.logError(e, STRINGS[20] + str + "", null);
			}

			return returnme;
		} else {
			return str;
		}
	}

	/**
	 * The parameter named line holds the key to match; scanning starts at ii + 1 and stops at the
	 * end of the list or at a breaking key.
	 */
	private int appendContinuation(String line, List<String> lines, int ii, StringBuffer buff) {
		//Appends a multi-line string into a single string.
		int advance = 0;

		try{
			int yy = 1;
			while(ii + yy < lines.size()) {	
				String nextLine = lines.get(ii+yy);
				
				String nextKey = nextLine.substring(0, prefixLength);
				
				if (line.equals(nextKey)) {
					buff.append(" ");
					buff.append(nextLine.substring(offsetLength));
					advance++;
					yy++;
				} else if (flagB == true) {
					break;
				} else if (nextKey.trim().equals("")) {
					//blank key marks a continuation line
					buff.append(" ");
					buff.append(nextLine.substring(offsetLength));
					advance++;
					yy++;
				} else if (!nextKey.trim().equals("")) {
					break;
				}

			}
		} catch(Exception e) {
			// A short line throws here; the count gathered so far is still returned.
			Application.logError(e, STRINGS[40] + ii, null);
		}
		
		return advance;
	}
	
	private void initTables() {
		forwardMap.put(STRINGS[35], STRINGS[4]);
		forwardMap.put(STRINGS[1], STRINGS[39]);
		forwardMap.put(STRINGS[29], STRINGS[47]);
		forwardMap.put(STRINGS[5], STRINGS[21]);
		forwardMap.put(STRINGS[34], STRINGS[25]);
		forwardMap.put(STRINGS[6], STRINGS[24]);
		forwardMap.put(STRINGS[30], STRINGS[43]);
		forwardMap.put(STRINGS[12], STRINGS[28]);
		
		// reverseMap inverts forwardMap; if two keys shared a value, only one of them would
		// survive the inversion.
		for (String str : forwardMap.keySet()) {
			String value = forwardMap.get(str);
			reverseMap.put(value, str);
		}
		
		primaryList.add(STRINGS[37]);
		primaryList.add(STRINGS[45]);
		primaryList.add(STRINGS[34]);
		primaryList.add(STRINGS[26]);
		
		secondaryList.add(STRINGS[2]);
		secondaryList.add(STRINGS[25]);
		secondaryList.add(STRINGS[41]);
		
		primaryTokens.add(STRINGS[44]);
		primaryTokens.add(STRINGS[9]);
		
		int flag1 = 1;
		int flag2 = 2;
		// 3 sets both bits, so applyFlags handles both the end-only rule and the both-ends rule
		// for those keys.
		int flag3 = flag1 + flag2;
		
		lengthFlags.put(STRINGS[35], flag1);
		lengthFlags.put(STRINGS[4], flag1);	
		
		lengthFlags.put(STRINGS[6], flag1);
		lengthFlags.put(STRINGS[24], flag1);

		lengthFlags.put(STRINGS[30], flag3);
		lengthFlags.put(STRINGS[43], flag3);	
	}

	private static char[] prepareChars(String chunk) {
		char[] chars = chunk.toCharArray();
		// Single-character chunks get an extra XOR on their only character before decodeChars
		// runs.
		if (chars.length < 2) {
			chars[0] ^= 0x76;
		}
		return chars;
	}

	private static String decodeChars(int seed, char[] chars) {
		for (int ii = 0; ii < chars.length; ii++) {
			int mask;
			switch (ii % 7) {
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 26;
					break;
				case 4:
					mask = 71;
					break;
				case 5:
					mask = 101;
					break;
				default:
					mask = 118;
					break;
			}
			// Each character is XORed with the seed combined with a mask that cycles every seven
			// positions; the result is interned.
			chars[ii] = (char) (chars[ii] ^ (seed ^ mask));
		}
		return new String(chars).intern();
	}
}
