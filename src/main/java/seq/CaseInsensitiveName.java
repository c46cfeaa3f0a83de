package seq;

public class CaseInsensitiveName extends StringValue {

    private int        hashCache;
    private static final CaseInsensitiveName EMPTY_INSTANCE;
    private static final String[] affixes;

    protected CaseInsensitiveName(String s) {
        super(s);
    }

    @Override
    public int getTypeCode() {
        return  14;
    }

    @Override
    protected int compareValue(Row5 other, CompareMode collation) {

        CaseInsensitiveName str = (CaseInsensitiveName) other;

        return collation.compareString(value, str.value, true);
    }

    @Override
    public boolean equals(Object other) {

        if (other instanceof StringValue) {
            return value.equalsIgnoreCase(((StringValue) other).value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {

        if (hashCache == 0) {
            hashCache = value.toUpperCase().hashCode();
        }

        return hashCache;
    }

    @Override
    public String toDisplayString() {

        StringBuilder sb = new StringBuilder();

        sb.append(affixes[0]).append(StringEscaper.escape(value)).append(affixes[1]);

        return sb.toString();
    }


    public static CaseInsensitiveName parse(String s) {

        if (s.length() == 0) {
            return EMPTY_INSTANCE;
        }

        CaseInsensitiveName newString = new CaseInsensitiveName(DatumInt.cachedString(s));

        if (s.length() > DebugFlags.MAX_INTERN_LENGTH) {
            return newString;
        }

        CaseInsensitiveName existing = (CaseInsensitiveName) Row5.intern(newString);

        if (existing.value.equals(s)) {
            return existing;
        }

        return newString;
    }

    @Override
    public Row5 truncate(long l) {

        if (l == 0 || value.length() <= l) {
            return this;
        }

        int newlen = TypePrecision.toInt(l);

        return parse(value.substring(0, newlen));
    }

    static
    {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        // each chunk is preceded by its length
        if (length > 0) while (true) {
            pos++;
            strings[count++] = unscramble(80, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        affixes = strings;
        EMPTY_INSTANCE = new CaseInsensitiveName("");

    }

    private static char[] toXorChars(String string) {

        char chars[] = string.toCharArray();
        if ((chars.length < 2)) {
            chars[0] ^= 0x1d;
        }

        return chars;
    }

    // Decodes an obfuscated constant string.
    private static String unscramble(int seed, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 7)
            {
                case 0:
                    key = 107;
                    break;

                case 1:
                    key = 30;
                    break;

                case 2:
                    key = 111;
                    break;

                case 3:
                    key = 115;
                    break;

                case 4:
                    key = 83;
                    break;

                case 5:
                    key = 64;
                    break;

                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }

        return (new String(chars)).intern();
    }
}
