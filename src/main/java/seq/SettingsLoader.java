/*
 * Loads a settings file in two stages that share one reader. readSection clears the ItemRegistry
 * singleton, skips lines up to a header, then adds key/value labels until a blank line or end of
 * input. readEntries then parses the remaining lines into TextSpan entries and hands them to the
 * StringFilter singleton. readSection must run first because it consumes the header and the pair
 * block. If the file is missing, reading fails or no header is found, a warning dialog is shown
 * and built-in defaults are parsed through the same readEntries path.
 */
package seq;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class SettingsLoader
{
	private static final String strings[];

	// Decodes the string table from two packed, length-prefixed chunks
	static {
		// Sized to hold indices 0 to 32, the highest being strings[32] in parseAssignment.
		String table[] = new String[33];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = 14;
		int pos = -1;
		// The first pass reads a 14-char piece and decodes it with key 109. Each later piece is
		// preceded by one char holding its length, which is skipped by pos++. When the first
		// source runs out, a second source is read the same way with key 83 and a first length of
		// 2, until it too runs out.
		if (length > 0) outer : while (true) {
			int key = 109;
			pos++;
			String part = data.substring(pos, pos + chunk);
			int pass = -1;
			while (true) {
				String decoded = decodeString(key, toXorChars(part));
				switch (pass) {
				case 0:
					table[count++] = decoded;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						break;
					}
					break outer;

				default:
					table[count++] = decoded;
					if ((pos += chunk) < length) {
						chunk = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = data.length();
					chunk = 2;
					pos = -1;
					break;
				}
				key = 83;
				pos++;
				part = data.substring(pos, pos + chunk);
				pass = 0;
			}
		}
		strings = table;
	}
	
	/**
	 * Two-char line prefixes that parseLine skips without effect.
	 */
	private final String keys[] = 
	{
		strings[11],
		strings[13],
		strings[15],
		strings[26],
		strings[6],
		strings[5],
		strings[21],
		strings[22],
		strings[24]
	};
	
	/**
	 * Each of the three failures logs, warns and replaces everything with defaults, even if some
	 * entries were already read. The finally block closes the reader and ignores a close error.
	 */
	public void loadFile(File file)
	{
		BufferedReader br = null;
		
		try
		{
			br = new BufferedReader(new FileReader(file));
			readSection(br);
			readEntries(br);
			Application.printLine(strings[20] + file);
		} catch (FileNotFoundException fnf) {
			Application.logError(fnf, strings[17], "");
			showWarning();
			loadDefaults();
		} catch (IOException ioe) {
			Application.logError(ioe, strings[29], "");
			showWarning();
			loadDefaults();
		} catch (FormatException fe) {
			Application.logError(fe, strings[3], "");
			showWarning();
			loadDefaults();
		}
		finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException ioe) {}
		}
	}
	
	/**
	 * Parses StringTable's text with readEntries only, so no header is needed. Only IOException is
	 * caught here, and the registry defaults load only if parsing succeeds.
	 */
	private void loadDefaults()
	{
		StringFilter.getInstance().clear();
		StringTable table = new StringTable();
		
		BufferedReader br = new BufferedReader(new StringReader(table.buildString()));
		
		try {
			readEntries(br);
			ItemRegistry.getInstance().loadDefaults();
			Application.printLine(strings[16]);
		} catch (IOException ioe) {
			Application.logError(ioe, strings[14], "");
		} finally {
			try {
				br.close();
			} catch (IOException ioe) {}
		}
	}
	
	private void showWarning()
	{
		String title = strings[23];
		String text = strings[27];
		Frame parent = Application.getParentFrame();
		
		// The message is logged before the dialog is created.
		Application.logMessage(strings[10] + title + strings[28]);
		new WarningDlg(parent, title, text, 0, false);
	}
	
	/**
	 * Entries accumulate in a LinkedHashMap, so a repeated key replaces the earlier span but keeps
	 * its first position. The filter is filled only after the whole input is read, so an
	 * IOException leaves it cleared.
	 */
	public void readEntries(BufferedReader br)
		throws IOException
	{
		StringFilter filter = StringFilter.getInstance();
		filter.clear();
		
		String line = br.readLine();
		
		EntryBuilder builder = new EntryBuilder(this, null);
		
		LinkedHashMap<String, TextSpan> map = new LinkedHashMap<String, TextSpan>();
		
		while (line != null)
		{
			try {
				parseLine(line, builder, map);
			} catch (ParseException pe) {
				// Only ParseExceptions flagged as numeric print their value; others are dropped
				// silently.
				if (ParseException.isNumeric(pe))
					Application.printLine(strings[7] + ParseException.getValue(pe) + "");
				
				// The partial entry is discarded, and the rest of its block is skipped, so one bad
				// line loses the whole entry.
				builder.reset();
				skipBlock(br);
			}
			
			line = br.readLine();
		}
		
		filter.addAll(map.values());
	}
	
	/**
	 * Also consumes the terminator line itself, so readEntries resumes on the line after it; at
	 * end of input it stops at null.
	 */
	private void skipBlock(BufferedReader br)
		throws IOException
	{
		String search = strings[30];
		
		String read = br.readLine();
		
		while (read != null && !read.startsWith(search))
			read = br.readLine();
	}
	
	/**
	 * Lines are trimmed and dispatched on their first two chars; shorter lines are ignored.
	 * Prefixes in keys are checked first, so they win over every handled prefix. A terminator line
	 * commits the current entry and starts a new one.
	 */
	private void parseLine(String line, EntryBuilder builder, LinkedHashMap<String, TextSpan> map)
		throws ParseException
	{
		line = line.trim();
		
		if (line.length() < 2)
			return;
		
		String first = line.substring(0, 2);
		
		if (isKnownKey(first))
			return;
		
		if (first.equals(strings[30]))
		{
			addEntry(builder, map);
			builder.reset();
			return;
		}
		
		if (first.equals(strings[8]))
		{
			parseText(line, builder);
			return;
		}
		
		if (first.equals(strings[1]))
		{
			parseFlag(line, builder);
			return;
		}
		
		if (first.equals(strings[25]))
		{
			parseValues(line, builder);
			return;
		}
		
		if (first.equals(strings[31]))
			parseName(line, builder);
	}
	
	private void parseName(String line, EntryBuilder builder)
	{
		line = line.substring(2).trim();
		
		builder.setName(line);
	}
	
	/**
	 * The first cut site sets the start; a second sets the end only when there are exactly two
	 * tokens, so three or more still set only the start.
	 */
	private void parseValues(String line, EntryBuilder builder)
		throws ParseException
	{
		String delim = "";
		
		if (line.indexOf(delim) >= 0)
			throw new ParseException(this, line, false);
		
		String values = line.substring(2).trim();
		
		StringTokenizer st = new StringTokenizer(values, delim);
		int c = st.countTokens();
		
		if (c <= 0)
			throw new ParseException(this, line, true);
		
		CutSite value = parseNamedInt(st.nextToken());
		builder.setStart(value);
		
		if (c == 2)
		{
			value = parseNamedInt(st.nextToken());
			builder.setEnd(value);
		}
	}
	
	/**
	 * Needs exactly a name token and an integer token; a bad integer becomes a numeric
	 * ParseException, which readEntries prints.
	 */
	private CutSite parseNamedInt(String line)
		throws ParseException
	{
		try
		{
			StringTokenizer st = new StringTokenizer(line, "");
			
			if (st.countTokens() != 2)
				throw new ParseException(this, line, true);
			
			String name = st.nextToken().trim();
			
			int pos = Integer.parseInt(st.nextToken().trim());
			
			return new CutSite(name, pos);
		} catch (NumberFormatException nfe) {
			throw new ParseException(this, line, true);
		}
	}
	
	private void parseFlag(String line, EntryBuilder builder)
	{
		// The marker must appear after index 0; the line starts with its prefix.
		boolean flag = line.indexOf(strings[9]) > 0;
		
		builder.setFlag(flag);
	}
	
	private void parseText(String line, EntryBuilder builder)
		throws ParseException
	{
		String text = line.substring(2).trim();
		
		// A prefix with nothing after it is an error, not an empty text.
		if (text.length() <= 0)
			throw new ParseException(this, line, true);
		
		builder.setText(text);
	}
	
	private void addEntry(EntryBuilder builder, LinkedHashMap<String, TextSpan> map)
	{
		// Incomplete or invalid builders are dropped silently.
		if (!builder.isComplete() || !builder.isValid())
			return;
		
		String key = builder.getKey();
		String value = builder.getValue();
		
		CutSite start = builder.getStart();
		CutSite end = builder.getEnd();
		
		TextSpan span;
		
		// Without an end site, the single-site TextSpan constructor is used.
		if (end != null)
			span = new TextSpan(key, start, end, value);
		else
			span = new TextSpan(key, start, value);
		
		map.put(key, span);
	}
	
	// Lines starting with one of these prefixes are ignored
	private boolean isKnownKey(String key)
	{
		for (int i = 0; i < keys.length; i++)
		{
			String known = keys[i];
			
			if (key.equals(known))
				return true;
		}
		
		return false;
	}
	
	public void readSection(BufferedReader br)
		throws IOException, FormatException
	{
		ItemRegistry registry = ItemRegistry.getInstance();
		
		registry.clear();
		
		readHeader(br);
		readPairs(br);
		
		// Falls back to registry defaults when the file yields no labels, then sorts in either
		// case.
		if (registry.isEmpty())
			registry.loadDefaults();
		
		registry.sort();
	}
	
	private void readPairs(BufferedReader br)
		throws IOException
	{
		String line = br.readLine();
		
		// Stops at the first empty line, which is not trimmed, so a line of spaces does not end
		// the block.
		while (line != null && line.length() > 0)
		{
			if (line.startsWith(strings[24]))
			{
				String pair = line.substring(2).trim();
				
				// After the prefix is removed and the rest trimmed, the second char must be '=';
				// for example, with a pair "A=x", charAt(1) is '='.
				if (pair.length() > 1 && pair.charAt(1) == '=')
					parseAssignment(pair);
			} else {
				Application.printLine(strings[2] + line);
			}
			
			line = br.readLine();
		}
	}
	
	private void parseAssignment(String line)
	{
		// Exactly three tokens are required. The first is the key and the second, trimmed, is the
		// value; the third is not used.
		StringTokenizer st = new StringTokenizer(line, strings[32]);
		
		if (st.countTokens() == 3)
		{
			String key = st.nextToken();
			String value = st.nextToken().trim();
			
			ItemRegistry.getInstance().add(new KeyedLabel(key, value));
		} else
		{
			Application.printLine(strings[12] + line + strings[19]);
		}
	}
	
	private void readHeader(BufferedReader br)
		throws IOException, FormatException
	{
		String line = br.readLine();
		
		while (line != null)
		{
			// Consumes and discards every line up to and including the first line that contains
			// both markers.
			if (line.indexOf(strings[4]) >= 0 && line.indexOf(strings[0]) >= 0)
				return;
			
			line = br.readLine();
		}
		
		// Reaching end of input without a header line makes loadFile fall back to defaults.
		throw new FormatException(strings[18]);
	}

	private static char[] toXorChars(String s)
    {
        char chars[] = s.toCharArray();
        // Only single-char pieces get an extra XOR with 0x61 before decodeString.
        if(chars.length < 2)
            chars[0] ^= 0x61;
        return chars;
    }


    private static String decodeString(int key, char chars[])
    {
        for(int index = 0; index < chars.length; index++)
        {
            chars[index] ^= key;
            // Each char is XORed with the key and then with one of seven constants chosen by index
            // mod 7; for example, index 9 gives 9 % 7 = 2, so it uses 3.
            switch(index % 7)
            {
            case 0:
                chars[index] ^= 0x6f;
                break;

            case 1:
                chars[index] ^= 0x2a;
                break;

            case 2:
                chars[index] ^= 3;
                break;

            case 3:
                chars[index] ^= 0x5a;
                break;

            case 4:
                chars[index] ^= 0x66;
                break;

            case 5:
                chars[index] ^= 0x3d;
                break;

            default:
                chars[index] ^= 0x61;
                break;
            }
        }

        // Interned, so equal decoded texts share one instance.
        return (new String(chars)).intern();
    }
}
