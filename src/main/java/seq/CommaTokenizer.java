/*
 * Splits a string at commas, and returns an empty string instead of throwing once tokens run out.
 */
package seq;

import java.util.StringTokenizer;

public class CommaTokenizer
extends StringTokenizer {
    public CommaTokenizer(String string) {
        super(string, ",");
    }

    @Override
    public String nextToken() {
        try {
            return super.nextToken();
        }
        catch (Exception exp) {
            return "";
        }
    }

    public String remainder() {
        String string2 = "";
        if (this.hasMoreTokens()) {
            // An empty delimiter set returns everything left as one token; the comma it still
            // starts with is cut off.
            string2 = this.nextToken("");
            if (string2.startsWith(",")) {
                string2 = string2.substring(",".length());
            }
        }
        return string2;
    }
}
