/*
 * PrintStream that inspects each String passed to print(String) before writing it. Text that
 * starts with a fixed prefix is reported to Application as an OutOfMemoryError, and the text is
 * then still written to the wrapped stream.
 */
package seq.utilities;

import java.io.OutputStream;
import java.io.PrintStream;

import seq.app.Application;

class MemoryWarningStream extends PrintStream {
    final StreamRedirector owner;

		private static final String MARKER_PREFIX = decodeString(0x5c,toXorChars("")) ;

    public MemoryWarningStream(StreamRedirector owner, OutputStream out) {
        super(out);
        this.owner = owner;
		  }

    /**
     * Only this String overload is overridden, and reporting does not stop the text from being
     * printed.
     */
    public void print(String x) {
	reportIfMemoryError(x);
         super.print(x);
		}
	
	 /**
	  * Null text is ignored. The boolean result tells whether a report was made, though print does
	  * not use it.
	  */
	 private boolean reportIfMemoryError(String x) {
        if (x == null) {
            return false;
				}

        if (x.startsWith(MARKER_PREFIX)) {
            Application.reportErrorIfNew(new OutOfMemoryError(), x);
            return true;
        }

        return false;
		  }

private static char[] toXorChars(String str) {
	char[] chars = str.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x7a;
	}
	return chars;
}

/**
 * Each char is XORed with the seed and a constant chosen by its position mod 7.
 */
private static String decodeString(int seed, char[] str) {
	int len = str.length;
	for (int i = 0; i < len; ++i) {
		switch (i % 7) {
			case 0:
					str[i] ^= seed ^ 0x6c;
				break;
			case 1:
					str[i] ^= seed ^ 0x40;
				break;
			case 2:
					str[i] ^= seed ^ 0x21;
				break;
			case 3:
					str[i] ^= seed ^ 0x79;
				break;
			case 4:
					str[i] ^= seed ^ 0x58;
				break;
			case 5:
					str[i] ^= seed ^ 0x3d;
				break;
			default:
					str[i] ^= seed ^ 0x7a;
				break;
		}
	}
	return new String(str).intern();
}
}
