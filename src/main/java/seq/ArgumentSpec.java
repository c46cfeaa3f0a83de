package seq;

import java.io.File;
import java.util.List;

public class ArgumentSpec extends Environment2 {
    private String label;
    private int limit;

    private int mode = SPIN;

    private static final int LINEAR = 0;
    private static final int CHECK = 1;
    private static final int SPIN = 2;
    private static final int MULTI = 3;

    @Override
    public Object resolveValue() {
        return switch (kind) {
            case 0 -> computeFirst();
            case 1 -> computeSecond();
            case 2, 3 -> computeDefault();
            case 4 -> isEnabled();
            case 5 -> getFiles();
            default -> throw new RuntimeException(STRINGS[3] + kind);
        };
    }

    public ArgumentSpec(String key, String name, boolean allowPaths, String mode) {
        super(key, name, allowPaths, false);
        setLabel(mode);
    }

    public ArgumentSpec(String key, String name, boolean allowPaths, String mode, String defaultMode) {
        this(key, name, allowPaths, mode);
        if (defaultMode == null) {
        } else if (defaultMode.contains(STRINGS[2]))
            this.mode = CHECK;
        else if (defaultMode.contains(STRINGS[7]))
            this.mode = LINEAR;
        else if (defaultMode.contains(STRINGS[8]))
            this.mode = SPIN;
        else if (defaultMode.contains(STRINGS[9]))
            this.mode = MULTI;

        if (this.mode != SPIN)
            applyFlag(allowPaths);
    }

    public static ArgumentSpec create(String alias, String key, String name, boolean allowPaths, String mode, String defaultMode) {
        ArgumentSpec spec = new ArgumentSpec(key, name, allowPaths, mode, defaultMode);
        spec.setTag(alias);
        return spec;
    }

    public static ArgumentSpec createWithCounts(String alias, String key, String name, int min, int max, int defaultValue, int step, int units) {
        ArgumentSpec spec = new ArgumentSpec(key, name, min, max, defaultValue, step, units);
        spec.setTag(alias);
        return spec;
    }

    public ArgumentSpec(String key, String name, int min, int max, int defaultValue, int step, int units) {
        super(key, name, min, max, defaultValue, step, units);
    }

    public ArgumentSpec(String key, String name, int min, int max, int defaultValue, int step, int units, String mode) {
        super(key, name, min, max, defaultValue, step, units);
        setLabel(mode);
    }

    public ArgumentSpec(String key, String name, String[] options, String defaultValue, int limit, String mode) {
        super(key, name, options, defaultValue, defaultValue);
        activate();
        setLimit(limit);
        setLabel(mode);
    }

    public ArgumentSpec(String key, String name, String[] options, String defaultOption, String mode) {
        super(key, name, options, defaultOption, defaultOption);
        setLabel(mode);
    }

    public ArgumentSpec(String key, String name, String[] options, String defaultOption) {
        super(key, name, options, defaultOption, defaultOption);
    }

    public ArgumentSpec(String key, String name, List<File> defaultFiles, String mode) {
        super(key, name, defaultFiles);
        setLabel(mode);
    }

    public ArgumentSpec(String key, String name, float min, float max, float defaultValue, float step, String unit) {
        super(key, name, min, max, defaultValue, step);
        setLabel(unit);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String[] buildArgs() {
        if (resolveValue().equals(getDefault()))
            return null;
        else if (label == null)
            return new String[]{resolveValue().toString()};
        else if (kind == 4)
            return buildSecondaryArgs();
        else
            return new String[]{getLabel(), resolveValue().toString()};
    }

    public String[] buildSecondaryArgs() {
        String[] args = null;
        if (mode == SPIN) {
            if (isEnabled())
                return new String[]{getLabel()};
        } else {
            String errorCorrectionMode = buildModeString();
            args = new String[]{getLabel(), errorCorrectionMode};
        }

        return args;
    }

    public String buildModeString() {
        if (mode == CHECK)
            return (isEnabled()) ? "" : "";
        else if (mode == LINEAR)
            return (isEnabled()) ? STRINGS[1] : STRINGS[4];
        else if (mode == SPIN)
            return null;
        else if (mode == MULTI)
            return (isEnabled()) ? "" : "";
        return null;
    }

    public String joinWithSpaces(String[] arr) {
        String ret = "";
        if (arr == null)
            return ret;
        for (String i : arr)
            ret += i + " ";
        return ret;
    }

    public void activate() {
        if (kind == 2)
            kind = 3;
        else
            throw new RuntimeException(STRINGS[5] + kind);

    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String toString() {
        return super.toString() + " " + getKey() + " " + getHint();
    }

    public static boolean parseFlag(String flag) {
        if (flag == null)
            return false;
        flag = flag.trim();
        if ("".equals(flag))
            return true;
        if ("".equals(flag))
            return false;
        return Boolean.parseBoolean(flag);
    }

    private static final String[] STRINGS;

    // Unpacks the encoded string table in two passes with different keys.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 13;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 79;
        }
        STRINGS = decoded;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1c;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
