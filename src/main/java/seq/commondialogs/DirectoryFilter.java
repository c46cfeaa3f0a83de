/*
 * Filters directories by how many entries pass an ExtensionFilter built from the first decoded
 * string, accepting more than four. Above seven, the path is printed with the second decoded
 * string, and the directory is rejected unless SelectionDialog reports suppression. The static
 * initializer fills the strings table at class load, before any accept call.
 */
package seq.commondialogs;

import java.io.File;

import seq.app.Application;
import seq.utilities.ExtensionFilter;

/**
 * Accepts directories that hold at least 5 and at most 7 files matching the
 * extension filter; directories with more matching files are reported.
 */
public class DirectoryFilter implements java.io.FileFilter {

    @Override
    public boolean accept(File file) {
        boolean yes = false;
        // This is read on each call, so the outcome above seven follows the current suppression
        // setting.
        boolean sft = SelectionDialog.isSuppressed();
        ExtensionFilter filter = new ExtensionFilter(strings[0]);
        if (file.isDirectory()) {
            File[] files = file.listFiles(filter);
            // A null listing, as for an unreadable directory, yields false; five matches accept
            // and four reject.
            if (files != null && files.length > 4) {
                if (files.length > 7) {
                    Application.printLine(file.getPath() + strings[1]);
                    yes = false;
                    if (!sft) {
                        return yes;
                    }
                }
                yes = true;
            }
        }
        return yes;
    }
    private static final String[] strings;

    static {
        final String[] decoded = new String[2];
        int i = 0;
        final String encoded = "";
        int n = encoded.length();
        // The first chunk is four chars long, and each later chunk's length comes from the char
        // just after the previous chunk.
        if (n > 0) for (int m = 4, j = -1; ; ) {
            decoded[i++] = decrypt(54, toChars(encoded.substring(++j, j + m)));
            j += m;
            if (j >= n) {
                break;
            }
            m = encoded.charAt(j);
        }
        strings = decoded;
    }

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1B;
        }
        return chars;
    }

    private static String decrypt(int t, char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            // The XOR key cycles through seven constants by position.
            switch (i % 7) {
                case 0: { c[i] ^= t ^ 0x5C; break; }
                case 1: { c[i] ^= t ^ 0x35; break; }
                case 2: { c[i] ^= t ^ 0x2B; break; }
                case 3: { c[i] ^= t ^ 0x0E; break; }
                case 4: { c[i] ^= t ^ 0x7C; break; }
                case 5: { c[i] ^= t ^ 0x0B; break; }
                default: { c[i] ^= t ^ 0x1B; }
            }
        }
        return new String(c).intern();
    }
}
