/*
 * Filters files by name ending for both Swing file choosers and java.io listings. Each filter
 * holds a list of extensions and a description, and java.io calls resolve the name against its
 * directory and go through the same per-file test. Static factories build preset filters from a
 * string table that the static initializer fills once at class load, and forCode picks presets by
 * a numeric option code. Matching and the description text both change with whether
 * ShortcutDialog's shared state is null.
 */
package seq.commondialogs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

class ExtensionFileFilter
    extends FileFilter
    implements FilenameFilter
{
    /**
     * Extensions in the order added; the constructor always adds one, so every filter has at least
     * one entry, and duplicates are kept.
     */
    private Vector extensions = new Vector();
    private String description;

    ExtensionFileFilter(String extension, String description)
    {
        addExtension(extension);
        this.description = description;
    }

    public void addExtension(String extension)
    {
        extensions.add(extension);
    }

    @Override
    public boolean accept(File directory, String filename)
    {
        // Resolves the name against its directory so the java.io test reuses the Swing accept
        // logic below.
        File file = new File(directory, filename);
        return accept(file);
    }

    @Override
    public boolean accept(File file)
    {
        int[] _t = ShortcutDialog.getSharedState();
        // Directories always pass so a chooser can still navigate into them.
        if ( file.isDirectory() ) return true;

        String filename = file.getName();
        for ( Enumeration e = extensions.elements(); e.hasMoreElements(); ) {
            String ext = (String)e.nextElement();
            if ( matches(filename, ext) ) return true;
            // With a null shared state only the first extension is tried.
            if ( _t == null ) break;
        }

        return false;
    }

    private boolean matches(String filename, String extension)
    {
        // Both sides are lowercased so a name such as REPORT.CSV matches an extension given as
        // .csv.
        extension = extension.toLowerCase();
        filename = filename.toLowerCase();
        int[] _t = ShortcutDialog.getSharedState();

        if ( extension.endsWith("") ) {
            // Looks for the extension minus its last character anywhere in the name, e.g. .cs for
            // .csv; with a non-null shared state a miss returns false and the suffix test is not
            // reached.
            if ( filename.indexOf(extension.substring(0, extension.length()-1)) >= 0 ) return true;
            if( _t != null ) return false;
        }

        if ( filename.endsWith(extension) ) return true;
        return false;
    }

    @Override
    public String getDescription()
    {
        int[] _t = ShortcutDialog.getSharedState();
        // Appends each extension after the description, putting strings[9] between entries; with a
        // null shared state the first extension alone is returned instead.
        String string = description + "";
        for ( Enumeration e = extensions.elements(); e.hasMoreElements(); ) {
            String ext = (String)e.nextElement();
            string += "" + ext;
            if ( _t == null ) return ext;
            // Identity comparison with the last element keeps the separator off the final entry,
            // so extensions a and b give description, a, separator, b.
            if ( ext != extensions.lastElement() ) {
                string += strings[9];
            }
            if ( _t == null ) break;
        }
        string += "";
        return string;
    }

    /**
     * Code 9 gives all four filters of all(); codes 1, 2, 3, 4, 20, 21 and 31 each give one
     * preset; 0 returns null quietly, and any other code is printed to standard error and also
     * yields null.
     */
    public static ExtensionFileFilter[] forCode(int ioFileOptions) {
        if ( ioFileOptions == 9 )
            return all();
        if ( ioFileOptions == 3 )
            return new ExtensionFileFilter[] { altMultiFilter() };
        if ( ioFileOptions == 2 )
            return new ExtensionFileFilter[] { altFilter() };
        if ( ioFileOptions == 1 )
            return new ExtensionFileFilter[] { fileFilter() };
        if ( ioFileOptions == 4 )
            return new ExtensionFileFilter[] { namedFilter() };
        if ( ioFileOptions == 20 )
            return new ExtensionFileFilter[] { oneExtensionFilter() };
        if ( ioFileOptions == 21 )
            return new ExtensionFileFilter[] { multiExtensionFilter() };
        if ( ioFileOptions == 31 )
            return new ExtensionFileFilter[] { plainFilter() };
        if ( ioFileOptions == 0 )
            return null;
        else
            System.err.println(strings[17]
                    + ioFileOptions);
        return null;
    }

    public static ExtensionFileFilter[] all() {
        // The same filters as codes 2, 3, 4 and 1, in that order.
        ExtensionFileFilter[] filters = new ExtensionFileFilter[4];
        filters[0] = altFilter();
        filters[1] = altMultiFilter();
        filters[2] = namedFilter();
        filters[3] = fileFilter();
        return filters;
    }

    public static ExtensionFileFilter oneExtensionFilter() {
        ExtensionFileFilter filter =
                new ExtensionFileFilter(strings[7], strings[0]);
        filter.addExtension(strings[2]);
        return filter;
    }

    public static ExtensionFileFilter multiExtensionFilter() {
        ExtensionFileFilter filter =
                new ExtensionFileFilter(strings[7], strings[10]);
        filter.addExtension(strings[2]);
        filter.addExtension(strings[11]);
        filter.addExtension(strings[8]);
        return filter;
    }

    public static ExtensionFileFilter plainFilter() {
        return new ExtensionFileFilter(strings[1],
                strings[3]);
    }

    public static ExtensionFileFilter namedFilter() {
        return new ExtensionFileFilter(strings[14],
                strings[12]);
    }

    public static ExtensionFileFilter fileFilter() {
        return new ExtensionFileFilter(strings[6],
                strings[15]);
    }

    public static ExtensionFileFilter altFilter() {
        ExtensionFileFilter filter =
                new ExtensionFileFilter(strings[18],
                    strings[4]);
        filter.addExtension(strings[5]);
        return filter;
    }

    public static ExtensionFileFilter altMultiFilter() {
        ExtensionFileFilter filter =
                new ExtensionFileFilter(strings[18],
                    strings[13]);
        filter.addExtension(strings[5]);
        filter.addExtension(strings[16]);
        return filter;
    }

    /**
     * Filled once by the static initializer below and read by every factory and by getDescription.
     */
    private static final String[] strings;

    // Decode the string table (two parts with different keys)
    static {
        // Each part is a run of chunks: the first chunk length is a constant, and each later chunk
        // follows one char holding its length. Starting pos at -1 lets the increment skip that
        // char; with a first length of 3, chars 0 to 2 form the first chunk, char 3 gives the next
        // length, and the next chunk starts at 4.
        String[] decoded = new String[19];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(36, decodeChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\u001c';
        pos = -1;
        // The second part continues at count with its own salt and first length, so its strings
        // follow the first part's in the table.
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decodeString(7, decodeChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String string) {
		// Only a single-char string has its char XORed here; longer strings pass through
		// unchanged.
		char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decodeString(int salt, char[] chars) {
        int len = chars.length;
        // Each char is XORed with a key picked by its position mod 7 and combined with the salt,
        // so the pattern repeats every seven chars; interning lets equal results share one
        // instance.
        for (int i = 0; i < len; i++) {
            switch(i % 7)
            {
                case 0: chars[i] ^= 4^salt; break;
                case 1: chars[i] ^= 103^salt; break;
                case 2: chars[i] ^= 71^salt; break;
                case 3: chars[i] ^= 98^salt; break;
                case 4: chars[i] ^= 22^salt; break;
                case 5: chars[i] ^= 113^salt; break;
                default: chars[i] ^= 33^salt; break;
            }
        }
        return new String(chars).intern();
    }
}
