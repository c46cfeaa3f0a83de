/*
 * Builds file names, extensions and directories for saved sequence data, and tests names against
 * the known extensions. Its suffix and extension strings come from the strings table, which the
 * static initializer fills before any method runs. The choice between strings[7] and strings[15]
 * follows the current sequence document's usesPrimaryFormat, or the file name's own ending where
 * it has one. getOutputDir relies on isCurrentFormatPrimary, which reads the application's current
 * file name, so it needs a running application instance and a sequence document.
 */
package seq;

import java.io.File;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;

//==========================================================================
/**
 * Provides methods for generating filenames.
 */
public class FileNames
//==========================================================================
{
    /** Decoded string constants. */
    private static final String[] strings;

    static
    {
        // Holds up to 21 entries, filled in order by count; an entry that is never filled stays
        // null.
        String[] decoded = new String[21];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 7;
        int pos = -1;
        int seed = 7;
        boolean second = false;
        // Each pass reads a chunk at pos+1, then takes the character just past that chunk as the
        // length of the next one. When a data string runs out, the loop starts again once on a
        // second data string with its own first chunk length and seed, and second stops it after
        // that run.
        if (length > 0) while (true)
        {
            // The pre-increment steps pos past the length character, so for the first chunk, with
            // pos at -1, this reads substring(0, 7).
            String part = data.substring(++pos, pos + chunk);
            decoded[count++] = decode(seed, toChars(part));
            if ((pos += chunk) < length)
            {
                chunk = data.charAt(pos);
                continue;
            }
            if (second)
                break;
            data = "";
            length = data.length();
            chunk = 3;
            pos = -1;
            seed = 53;
            second = true;
        }
        strings = decoded;
    }

    //--------------------
    /**
     * Appends an appropriate suffix based on existing sequence data type
     */
    public static String appendSuffix(String name, int seqType)
    //--------------------
    {
        // An unlisted seqType returns an empty string rather than the name, while 60 returns the
        // name with nothing added, so callers can't treat an empty result as "unchanged".
        switch(seqType)
        {
            case 20: case 22: name = name + strings[1];
                                    break;
            // Code 25 gets the same suffix as 20 and 22, followed by a second one.
            case 25: name = name + strings[1] + strings[9];
                                    break;
            case 50: name = name + strings[13];
                                        break;
            case 60: return name;
            case 150: name = name + strings[8];
                                        break;
            case 160: name = name + strings[19];
                                        break;
            case 170: name += strings[2];
                                        break;
            default: return "";
        }
	return name;
    }

    //--------------------
    /** Appends an appropriate suffix based on the desired identifier type
     *  of the sequence.
     */
    public static String appendTypeSuffix(String name, int itype)
    //--------------------
    {
        // As in appendSuffix, an unlisted itype discards the name and returns an empty string;
        // each pair of cases shares one suffix.
        switch(itype)
        {
            case 30: case 40: name = name + strings[12];
                                    break;
            case 110: name = name + strings[10];
                                    break;
            case 120: case 121:
                                    name = name + strings[14];
                                    break;
            case 130: case 131:
                                    name = name + strings[16];
                                    break;
            case 140: name = name + strings[4];
                                    break;
            default:                return "";
        }
		return name;
    }

    //--------------------
    public static String codeToExtension(int code)
    //--------------------
    {
	// Only codes 60 and 50 have an extension; any other code gives an empty string.
	if (code == 60)
	    return strings[5];
	else if (code == 50)
	    return strings[0];
	return "";
    }

    //--------------------
    /** Appends the default extension to the file name.
     */
    public static String appendDefaultExtension(String fileName)
    //--------------------
    {
	// The extension is added even when fileName already ends with it; normalizeExtension avoids
	// doubling it.
	String extension = strings[15];
	return fileName+extension;
    }

    //--------------------
    /** Tells whether fileName ends with a valid alignment extension */
    public static boolean isAlignFile (String fileName)
    //--------------------
    {
        // Both the name and the extensions are lower-cased, so this test ignores case, unlike
        // isPrimaryFormat.
        boolean primary = fileName.toLowerCase().endsWith(strings[18].toLowerCase());
        boolean secondary = fileName.toLowerCase().endsWith(strings[11].toLowerCase());
        return (primary || secondary);
    }

    //--------------------
    /** Tells whether fileName ends with a valid application file extension */
    public static boolean isAppFile (String fileName)
    //--------------------
    {
        // indexOf must be greater than zero, so strings[17] counts anywhere in the name except at
        // its very start, while strings[3] counts only as an ending.
        boolean appFile = fileName.toLowerCase().indexOf(
                          strings[17].toLowerCase()) > 0;
        boolean appFile2 = fileName.toLowerCase().endsWith(
                            strings[3].toLowerCase());
        return (appFile || appFile2);
    }

    //--------------------
    public static String getDefaultExtension()
    //--------------------
    {
        String extension;
        try
        {
            // Any exception here, for instance from a missing sequence document, falls through to
            // the catch and gives strings[7].
            if (Application.getSequenceDoc().usesPrimaryFormat())
            {
                extension = strings[7];
            }
            else
            {
                extension = strings[15];
            }
        }
        catch (Exception x)
        {
            extension = strings[7];
        }

        return extension;
    }

    //--------------------
    /** Tells whether fileName uses default internal format. Falls back to
     * the current document's format if the extension does not say.
     */
    public static boolean isPrimaryFormat (String fileName)
    //--------------------
    {
        boolean result;
        // The name's own ending wins over the document's setting, with strings[15] checked first;
        // a null name or one with neither ending takes the document's format.
        if (fileName != null && fileName.endsWith(strings[15]))
            result = false;
        else if (fileName != null && fileName.endsWith(strings[7]))
            result = true;
        else
            result = Application.getSequenceDoc().usesPrimaryFormat();
        return result;
    }

    //--------------------
    public static boolean isCurrentFormatPrimary()
    //--------------------
    {
        return isPrimaryFormat(AlignIRApp.getInstance().getCurrentFileName());
    }

    //--------------------
    /** Ensures that file has an extension that indicates whether it is
     *  secondary or primary.
     */
    public static String normalizeExtension (String fileName)
    //--------------------
    {
        // A null name is returned unchanged.
        if (fileName != null)
        {
            String ext;
            String altExt;
            if (Application.getSequenceDoc().usesPrimaryFormat())
            {
                ext = strings[7];
                altExt = strings[15];
            }
            else
            {
                ext = strings[15];
                altExt = strings[7];
            }

            // The alternate extension is removed first, so "x" plus altExt becomes "x" plus ext,
            // and a name already ending in ext is left as it is.
            if (fileName.endsWith(altExt)) // if file uses alternate extension
                fileName = FileUtils.removeExtension(fileName); // strip alternate extension
            if ( ! fileName.endsWith(ext)) // if the default extension is not already there
                fileName += ext;
        }
        return fileName;
    }

	public static File getConfigFile(String path) {
		// The config file is the name in strings[20] directly inside the given directory path.
		return new File (path, strings[20]);
	}

	public static String getOutputDir() {
		String defDir = FileUtils.toDirectoryPath(Application.getPreferences().getDefaultDirectory());
		// Only the non-primary format gets the strings[6] subdirectory, which is created on first
		// use; the result of mkdirs is not checked.
		if (!isCurrentFormatPrimary())
			{
			defDir = defDir + strings[6];
			File temp = new File (defDir);
			if (!temp.exists())
				temp.mkdirs();
			}
		return defDir;
	}

    //--------------------
    private static char[] toChars(String s)
    //--------------------
    {
        char[] chars = s.toCharArray();
        // A one-character chunk gets an extra XOR with 0xd before decode.
        if (chars.length < 2)
            chars[0] ^= 0xd;
        return chars;
    }

    //--------------------
    /** Decodes a stored string constant. */
    private static String decode(int seed, char[] chars)
    //--------------------
    {
        // Each character is XORed with the seed combined with a mask that repeats every seven
        // positions; XOR undoes itself, so the same step both encodes and decodes.
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
                case 0: mask = 9; break;
                case 1: mask = 112; break;
                case 2: mask = 94; break;
                case 3: mask = 42; break;
                case 4: mask = 25; break;
                case 5: mask = 121; break;
                default: mask = 13; break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
