/*
 * Holds a report's version, label and description and prints each on its own line after a prefix
 * from a static string table. The table is filled once at class load by cutting a source string
 * into length-prefixed chunks and XOR-decoding each chunk through toXorChars and decodeString.
 */
package seq;

import java.io.PrintStream;

class ReportPrinter {
    private static final String[] strings;
    static {
        String[] decoded = new String[3];
        
        int index = 0;
        String obfuscated = "";
        int obfuscatedLength = obfuscated.length();
        char chunkLength = '\n';
        int offset = -1;
        if (obfuscatedLength > 0) while (true) {
            offset++;
            decoded[index++] = decodeString(
                    25,
                    toXorChars(
                            obfuscated.substring(
                                    offset,
                                    offset + chunkLength)));
            if ((offset += chunkLength) >= obfuscatedLength) {
                break;
            }
            // The char right after each chunk gives the next chunk's length; the offset++ at the
            // loop top then steps past it.
            chunkLength = obfuscated.charAt(offset);
        }
        
        strings = decoded;
    }
    
    String label;
    String description;
    String version;

    final Options options;

    private ReportPrinter(Options options) {
        this.options = options;
    }
    
    /** Prints the version, label and description */
    void printTo(PrintStream out) {
        out.println(strings[1] + version);
        out.println(strings[2] + label);
        out.println(strings[0] + description);
    }    
	private static char[] toXorChars(String p) {
		char[] val=p.toCharArray();
		// A one-char chunk gets an extra XOR before the shared decode step.
		if (val.length<2) { val[0]^=0x75;}
		return val;
	}
	private static String decodeString(int offset, char[] val) {
		for (int i=0,n=val.length ; i<n ; ++i) { 
			// Each char's key is the offset argument XORed with table entry i mod 7, so the key
			// pattern repeats every seven chars; at i = 8, entry 1 is used.
			val[i]^=(offset^(new int[] {
					0x40,
					0x30,
					0x7a,
					0x3c,
					0x5d,
					0x19,
					0x75,
			})[i%7]); }
		return new String(val).intern();
	}
}
