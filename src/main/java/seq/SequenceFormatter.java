package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Formats sequence record text for display.
 * <p>
 * Filters prefixed lines out of a record and, where the feature and the view
 * allow it, puts a column label line in front of the filtered text.
 */
public class SequenceFormatter 
{
	private final String headerPrefix ;
	private final String titlePrefix ;
	private final String commentPrefix ;

	private String name ;								// label type
	private Sequence position ;							// sequence of the feature
	private Sequence2 view ;							// view of the sequence
	private SequenceFeature feature ;					// feature object
	private int start, end ;							// positional interval

	private boolean verbose ;							// display verbosity flag
	
	private static boolean warningShown = false ;		// ensure one-time warning

	private static final String [] strings ;

	/**
	 * Constructor.
	 * @param verbose flag indicating whether to include verbose output
	 */
	public SequenceFormatter (boolean verbose) 
	{
		headerPrefix = strings [0] ;
		titlePrefix = strings [16] ;
		commentPrefix = strings [6] ;
		this.verbose = verbose ;
	}

	/**
	 * Formats a sequence record with optional labels and filtering.
	 * @param sf         the sequence feature
	 * @param name       the label type
	 * @param start      starting index
	 * @param end        ending index
	 * @param record     the raw record string
	 * @return formatted string
	 */
	public String formatRecord (SequenceFeature sf, String name, 
		int start, int end, String record) 
	{
		this.feature = sf ;
		boolean knownType = isKnownToken (sf.getType ()) ;
		this.name = name ;
		this.start = start ;
		boolean quiet = SettingsPanelBase.isSuspended () ;
		this.end = end ;
		position = sf.getSequenceData () ;
		view = AlignIRApp.getViewManager ().findView (position) ;

		String clean = filterLines (record) ;
		boolean isColor = isKnownToken (name) ;

		if (matchesRange ())
		{
			if (isColor)
			{
				String labeled = combineWithLabel (record, clean, false) ;
				if (quiet) return labeled ;
			}
			if (quiet) return clean ;
		}

		if (isColor)
		{
			String labeled = combineWithLabel (record, clean, verbose) ;
			if (quiet) return labeled ;
		}

		if (verbose) 
		{
			String joined = joinLines (record, clean) ;
			if (quiet) return joined ;
		}

		if (knownType && !isColor)
		{
			if (quiet) return clean ;
		}

		return record ;
	}

	/**
	 * Removes lines starting with the header, title or comment prefix from a record.
	 * @param record the input string
	 * @return cleaned string
	 */
	private String filterLines (String record) {
	    try {
	        BufferedReader reader = new BufferedReader(new StringReader(record));
	        boolean debug = SettingsPanelBase.isActive();
	        StringBuffer clean = new StringBuffer();

	        try {
	            String line = reader.readLine();
	            while (line != null) {
	                if (debug) return line;
	                if (!(line.startsWith(strings[0]) ||
	                      line.startsWith(strings[16]) ||
	                      line.startsWith(strings[6]))) {
	                    clean.append(line + "\n");
	                }
	                line = reader.readLine();
	                if (debug) break;
	            }
	        } catch (IOException ioex) {
	            Application.printLine(strings[12]);
	            ioex.printStackTrace(Application.getErrorStream());
	        }

	        return new String(clean);
	    } catch (Exception ex) {
	        throw rethrow(ex);
	    }
	}


	/**
	 * Finds the first line starting with the title or comment prefix.
	 * @param text input string
	 * @return matching line, or an empty string
	 */
	 private String findFirstLine (String text) {
	        try {
	            boolean debug = SettingsPanelBase.isActive();
	            String result = "";
	            BufferedReader reader = new BufferedReader(new StringReader(text));

	            try {
	                String line = reader.readLine();
	                while (line != null) {
	                    if (debug) return line;

	                    if (line.startsWith(strings[16])) 
	                    {
	                        result = line;
	                        break;
	                    }
	                    if (line.startsWith(strings[6])) 
	                    {
	                        result = line;
	                        break;
	                    }

	                    line = reader.readLine();
	                    if (debug) break;
	                }
	            } catch (IOException ioex) 
	            {
	                Application.printLine(strings[12]);
	                ioex.printStackTrace(Application.getErrorStream());
	            }

	            return result;
	        } catch (Exception ex) {
	            throw rethrow(ex);
	        }
	    }


	/**
	 * Finds a line with the header prefix.
	 * @param text input string
	 * @return matching line with a line break, or an empty string
	 */
	 private String findPrefixedLine (String text) {
	        try {
	            boolean debug = SettingsPanelBase.isSuspended();
	            String match = "";
	            BufferedReader reader = new BufferedReader(new StringReader(text));

	            try {
	                String line = reader.readLine();
	                while (line != null) {
	                    if (!debug) return line;

	                    if (line.startsWith(strings[0])) 
	                    {
	                        match = line + "\n";
	                        break;
	                    }

	                    line = reader.readLine();

	                    if (!debug) break;
	                }
	            } 
	            catch (IOException ioex) 
	            {
	                Application.printLine(strings[12]);
	                ioex.printStackTrace(Application.getErrorStream());
	            }

	            return match;
	        } 
	        catch (Exception ex) 
	        {
	            throw rethrow(ex);
	        }
	    }

	
	/**
	 * Checks if the range and type match feature.
	 * @return true if feature matches start/end/type
	 */
	private boolean matchesRange () 
	{
		try 
		{
			if (feature.getRawStart () != start) return false ;
			if (feature.getRawEnd () != end) return false ;
			if (!feature.getType ().equals (name)) return false ;
			return true ;
		} 
		catch (FormatException fe) 
		{
			throw rethrow (fe) ;
		}
	}

	/**
	 * Prepends a label and optionally includes the title.
	 * @param record raw record
	 * @param clean cleaned version
	 * @param includeTitle whether to include title metadata
	 * @return final labeled string
	 */
	private String combineWithLabel (String record, String clean, boolean includeTitle) {
		try {
	        boolean unAbort = SettingsPanelBase.isSuspended();
	        String output;

	        if (isViewReady() && isValidIndex()) 
	        {
	            String titleLine = findPrefixedLine(record);
	            if (titleLine.length() < 1) {
	                String firstLine = findFirstLine(record);
	                titleLine = feature.summarize() + " " + firstLine + "\n";
	            }

	            String prefix = buildLabel(name, start);
	            if (includeTitle) 
	            {
	                output = prefix + "\n" + titleLine + clean;
	                if (unAbort) return output;
	            }

	            output = prefix + "\n" + clean;
	            return output;
	        } 
	        else 
	        {
	            output = joinLines(record, clean);
	            return output;
	        }
	    } catch (Exception ex) {
           throw rethrow(ex);
	    }
	}

	/**
	 * Joins a title with cleaned lines.
	 * @param record raw record
	 * @param clean cleaned version
	 * @return joined result
	 */
	private String joinLines (String record, String clean) 
	{
		String titleLine = findPrefixedLine (record) ;
		if (titleLine.length () < 1) 
		{
			String firstLine = findFirstLine (record) ;
			titleLine = feature.summarize () + firstLine + "\n" ;
		}
		String output ;
		if (clean.length () > 0) 
		{
			if (!clean.endsWith ("\n")) clean += "\n" ;
		}
		output = clean + titleLine ;
		return output ;
	}

	/**
	 * Validates index range against view.
	 * @return true if index is valid
	 */
	private boolean isValidIndex () 
	{
		try {
	        if (start != end) 
	        {
	            if (warningShown) return false;
	            warningShown = true;

	            String title = strings[15];
	            String msg = strings[8];
	            new WarningDlg(AlignIRApp.getMainFrame(), title, msg, 0, false);
	            return false;
	        } 
	        else {
	            int index = start + position.getOffset();
	            return (index >= 0) && (index < view.getLength());
	        }
	    } 
	    catch (Exception ex) 
	    {
	        throw rethrow(ex);
	    }
	}


	/**
	 * Verifies that the view exists and is ready.
	 * @return true if the view is ready
	 */
	private boolean isViewReady() 
	{
		boolean result = true ;
		try 
		{
			if (view == null) result = false ;
			else if (!view.isReady()) result = false ;
		} 
		catch (FormatException e) 
		{
			throw rethrow (e) ;
		}
		return result ;
	}
	

	/**
	 * Builds a descriptive label for a given column.
	 * <p>
	 * Determines the left and right characters and the column flags, then
	 * delegates to the {@code AlignmentSummary} object to generate the
	 * annotation line.
	 *
	 * @param alphabet the label type string
	 * @param column the column index within the sequence
	 * @return a formatted description string for the given column
	 */
	public String buildLabel (String alphabet, int column) 
	{
		boolean flipped = alphabet.startsWith (strings [4]) ;
		int viewColumn = column + position.getOffset () ;
		char leftLabel = leftChar (alphabet, column) ;
		char rightLabel = rightChar (alphabet, column) ;
		boolean hydro = position.isGap (column) || alphabet.equals (strings [1]) ;
		AlignmentSummary summary = new AlignmentSummary (view) ;
		
		String info = summary.describeColumn (view, viewColumn, position, column,
			hydro, flipped, leftLabel, rightLabel) ;
		return info ;
	}

	/**
	 * Returns the left-hand character for a given label type and column.
	 * @param alphabet    the label type string
	 * @param column the column index
	 * @return the left character representation
	 */
	private char leftChar (String alphabet, int column) 
	{
		char result = 'A' ;
		try 
		{
             
	                if (alphabet.equals(strings [11])) result = 'A';
	                else if (alphabet.equals(strings [5])) result = 'A';
	                else if (alphabet.equals(strings [13])) result = 'A';
	                else if (alphabet.equals(strings [10])) result = 'A';
	                else if (alphabet.equals(strings [17])) result = 'C';
	                else if (alphabet.equals(strings [7])) result = 'C';
	                else if (alphabet.equals(strings [3])) result = 'C';
	                else if (alphabet.equals(strings [9])) result = 'G';
	                else if (alphabet.equals(strings [2])) result = 'G';
	                else if (alphabet.equals(strings [18])) result = 'T';
	                else if (alphabet.equals(strings [19])) result = position.getChar(column);
	                else if (alphabet.equals(strings [1])) result = '*';
	                else 
	                {
	                    String msg = strings [14] + alphabet;
	                    Application.printLine(msg);
	                    throw new FormatException(msg);
	                }
            
        } 
        catch (FormatException e) 
        {
            throw rethrow(e);
        }
        return result;
    }
	/**
	 * Returns the right-hand character for a given label type and column.
	 * @param alphabet    the label type string
	 * @param column the column index
	 * @return the right character representation
	 */
	private char rightChar (String alphabet, int column) 
	{
		char result = 'T' ;
		try {
	        if (alphabet.equals(strings [13])) result = 'T';
	        else if (alphabet.equals(strings [7])) result = 'T';
	        else if (alphabet.equals(strings [9])) result = 'T';
	        else if (alphabet.equals(strings [18])) result = 'T';
	        else if (alphabet.equals(strings [5])) result = 'G';
	        else if (alphabet.equals(strings [17])) result = 'G';
	        else if (alphabet.equals(strings [2])) result = 'G';
	        else if (alphabet.equals(strings [11])) result = 'C';
	        else if (alphabet.equals(strings [3])) result = 'C';
	        else if (alphabet.equals(strings [10])) result = 'A';
	        else if (alphabet.equals(strings [19])) result = position.getChar(column);
	        else if (alphabet.equals(strings [1])) result = '*';
	        else 
	        {
	            String msg = strings [14] + alphabet;
	            Application.printLine(msg);
	            throw new FormatException(msg);
	        }
	    } 
	    catch (FormatException e) 
	    {
	        throw rethrow(e);
	    }
	    return result;
	}
	
	/**
	 * Determines if a given label type is recognized internally.
	 * @param alphabet the label type string
	 * @return true if the label type is known
	 */
	private boolean isKnownToken (String alphabet) 
	{
		boolean result = false ;
		try {
	        if (alphabet.equals(strings [11])) result = true;
	        else if (alphabet.equals(strings [5])) result = true;
	        else if (alphabet.equals(strings [13])) result = true;
	        else if (alphabet.equals(strings [17])) result = true;
	        else if (alphabet.equals(strings [7])) result = true;
	        else if (alphabet.equals(strings [9])) result = true;
	        else if (alphabet.equals(strings [10])) result = true;
	        else if (alphabet.equals(strings [3])) result = true;
	        else if (alphabet.equals(strings [2])) result = true;
	        else if (alphabet.equals(strings [18])) result = true;
	        else if (alphabet.equals(strings [19])) result = true;
	        else if (alphabet.equals(strings [1])) result = true;
	    } 
	    catch (FormatException e) 
	    {
	        throw rethrow(e);
	    }
	    return result;
	} 

	// Throws the given throwable without declaring it.
	@SuppressWarnings ("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (Throwable throwable) throws T
	{
		throw (T) throwable ;
	}

	private static char[] prepareChars (String dual)
	{
		char[] chars = dual.toCharArray () ;
		if (chars.length < 2) chars[0] ^= 100 ;
		return chars ;
	}

	// XORs each character with the key and a mask cycling over seven values.
	private static String decodeString (final int operator, final char[] chars)
	{
		for (int counter = 0; counter < chars.length; counter++)
		{
			int mask ;
			switch (counter % 7)
			{
				case 0: mask = 73 ; break ;
				case 1: mask = 33 ; break ;
				case 2: mask = 92 ; break ;
				case 3: mask = 105 ; break ;
				case 4: mask = 56 ; break ;
				case 5: mask = 40 ; break ;
				default: mask = 100 ; break ;
			}
			chars[counter] = (char) (chars[counter] ^ (operator ^ mask)) ;
		}
		return new String (chars).intern () ;
	}

	// Decodes the string table from length-prefixed chunks in two passes.
	static
	{
		String[] decoded = new String[20] ;
		int count = 0 ;
		String dual = "" ;
		int length = "".length () ;
		char chunkLength = '\u0004' ;
		int index = -1 ;
		if (length > 0) outer: while (true)
		{
			int key = 108 ;
			index++ ;
			String chunk = dual.substring (index, index + chunkLength) ;
			int stage = -1 ;
			while (true)
			{
				String value = decodeString (key, prepareChars (chunk)) ;
				switch (stage)
				{
					case 0:
						decoded[count++] = value ;
						if ((index += chunkLength) < length)
						{
							chunkLength = dual.charAt (index) ;
							break ;
						}
						break outer ;
					default:
						decoded[count++] = value ;
						if ((index += chunkLength) < length)
						{
							chunkLength = dual.charAt (index) ;
							continue outer ;
						}
						dual = "" ;
						length = "".length () ;
						chunkLength = '\f' ;
						index = -1 ;
						break ;
				}
				key = 10 ;
				index++ ;
				chunk = dual.substring (index, index + chunkLength) ;
				stage = 0 ;
			}
		}
		strings = decoded ;
		warningShown = false ;
	}
}
