package seq.utilities;

/** Reading characters written as text in settings. */
public class StringUtils {

    /**
     * The character a setting names: an escape such as \t or \n, a character
     * code given as a number, or else the first character; 0 for an empty text.
     */
    public static char parseChar(String text) {
        if (text == null || text.length() == 0)
            return 0;
        if (text.length() == 2 && text.charAt(0) == '\\') {
            switch (text.charAt(1)) {
            case 't':
                return '\t';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 'f':
                return '\f';
            case '0':
                return 0;
            default:
                return text.charAt(1);
            }
        }
        if (text.length() > 1) {
            try {
                return (char) Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                // not a code: the first character is meant
            }
        }
        return text.charAt(0);
    }
}
