package seq.utilities;

import java.io.File;
import java.io.FileFilter;

/*
        Accepts files whose names end with the given extension, or every file when the
        extension is the match-all extension. Directories are never accepted.
*/

public class ExtensionFilter implements FileFilter {

    public ExtensionFilter(String name) {
        extension = name;
    }

    private String extension;
    private static final String matchAllExtension =  decrypt(102, toCharBuffer(""));

    // The normal entryPoint for checking files
    public boolean accept(File dir) {
        String name = dir.getName();
        return dir.isFile() ? matchAllExtension.equals(extension)
                || (name != null && name.endsWith(extension))
                : false;
    }


    private static char[] toCharBuffer(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x3b;
        return chars;
    }

    private static String decrypt(int input, char chars[])
    {
        // For each character in the buffer...
        for(int i = 0; i < chars.length; i++)
        {
            // The correct decoding algorithm depends on the index of the
            // character in the array.

            char c = chars[i];
            char a1;
            switch(i % 7)
            {
                case 0 : 	a1 = '\003';
                    break;

                case 1 :    a1 = '\003';
                    break;

                case 2 : 	a1 = 'V';
                    break;

                case 3 : 	a1 = '\006';
                    break;

                case 4 : 	a1 = 't';
                    break;

                case 5 : 	a1 = 'v';
                    break;

                default :
                    a1 = ';';
                    break;
            }
            char c1 = (char)(input ^ a1);
            chars[i] = (char)(c ^ c1);
        }

        return (new String(chars)).intern();

    }
}
