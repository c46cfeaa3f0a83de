package seq;

/**
 * Command that is valid only if the given file matches the current primary
 * file.
 */
public class FileTypeValidator extends CommandBase {

    /**
     * Constructor taking the file to check.
     */
    protected FileTypeValidator(String toCheck) {
        super(names[1], toCheck);
    }

    /**
     * Returns the validity of the field
     */
    @Override
    protected boolean perform() {
        String filename = arguments.get(0);
        return handler.checkPath(filename);
    }

    /**
     * Verifies that the file to check either contains the primary file name
     * or ends with the expected extension.
     */
    @Override
    protected void validate() throws AppException3 {
        checkArgCount(1);
        String filename = arguments.get(0).toLowerCase();
        boolean type = (filename
                .indexOf(ApplicationSettings.getPrimaryFileName().toLowerCase()) >= 0) ||
                filename.endsWith(names[2].toLowerCase());

        if (!type) {
            throw new AppException3(names[0] +
                    ApplicationSettings.getPrimaryFileName() + "");
        }
    }

    private static final String[] names;
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = 'W';
        int pos = -1;
        // each chunk is prefixed by its length
        if (length > 0) while (true) {
            pos++;
            decoded[count++] = decode(25, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        names = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
