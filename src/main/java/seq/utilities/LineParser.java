/*
 * Splits a line into a code, a first field and a remainder, which are separated by spaces, and
 * records an optional one-character prefix on the code as a kind. Results stay in fields until the
 * next call; a false return can leave them partly updated.
 */
package seq.utilities;

public class LineParser {
    public final int kindNone = 0;
    public final int kindGreater = 1;
    public final int kindLess = 2;
    public final int kindUnknown = 3;
    private String code;
    private String firstField;
    private String remainder;
    private int kind;
    private final String markerGreater = ">";
    private final String markerLess = "<";
    private final String markerUnknown = "?";

    public boolean parseLine(String line) {
        int length = line.length();
        int[] trap = ObservableSubject.getTrap();
        // The first space ends the code. A space at index 0 to 2 means the code is too short, and
        // the line is rejected.
        int space = line.indexOf(32);
        if (space <= 2) return false;
        if (space >= length) return false;
        this.code = line.substring(0, space);
        this.kind = 0;
        // A four-character code loses its first character. For example, ">ABC 12 rest" gives kind
        // 1, code "ABC", first field "12" and remainder "rest". An unknown prefix leaves kind 0.
        if (this.code.length() == 4) {
            markers: {
                if (this.code.startsWith(">")) {
                    this.kind = 1;
                    if (trap != null) break markers;
                }
                if (this.code.startsWith("<")) {
                    this.kind = 2;
                    if (trap != null) break markers;
                }
                if (this.code.startsWith("?")) {
                    this.kind = 3;
                }
            }
            this.code = this.code.substring(1, 4);
        }
        // Rejects codes that started with a length other than three or four.
        if (this.code.length() != 3) {
            return false;
        }
        String rest = line.substring(space + 1);
        int restLength = rest.length();
        space = rest.indexOf(32);
        // The first field must be non-empty and followed by a space; the remainder may be empty.
        if (space <= 0) return false;
        if (space >= restLength) return false;
        this.firstField = rest.substring(0, space);
        this.remainder = rest.substring(space + 1);
        return true;
    }

    public String getCode() {
        return this.code;
    }

    public String getFirstField() {
        return this.firstField;
    }

    public String getRemainder() {
        return this.remainder;
    }

    public int getKind() {
        return this.kind;
    }
}
