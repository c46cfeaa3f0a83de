package seq;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class SqlFunctions {

    // Lookup table.
    private static final CodeTable lookup;

    // The java.text.SimpleDateFormat object whose pattern is set on each call
    // of formatWithPattern.
    static final SimpleDateFormat defaultFormat;

    static final int prefixLength;

    private static final Random random;

    static final Double piValue;

    private static final String[] strings;

    // The java.text.SimpleDateFormat object used by formatDate.
    static final SimpleDateFormat dateFormat;

    // The java.text.SimpleDateFormat object used by formatTimestamp.
    static final SimpleDateFormat timestampFormat;

    // Buffer for formatting a date.
    static final StringBuffer dateBuffer;

    // Buffer for formatting a timestamp.
    static final StringBuffer timestampBuffer;

    // Record what field of the string buffer the formatted value ended up in.
    static final FieldPosition dateFieldPosition, timestampFieldPosition;

    // Shared constant rows

    static final public String[][] primaryPairs, secondaryPairs, tertiaryPairs,
        quaternaryPairs;

    // Create the table and populate it with the contents of the paired
    // string arrays shown above.
    static ObjectMap2 buildTable() {
        ObjectMap2 table = new ObjectMap2(83, 1.0F);
        fillTable(table, primaryPairs);
        fillTable(table, secondaryPairs);
        fillTable(table, tertiaryPairs);
        fillTable(table, quaternaryPairs);
        return table;
    }

    private static void fillTable(ObjectMap2 table, String[][] entries) {
        final boolean RELEASE = AppException2.isReleaseMode();
        int start = 0;
        while (start < entries.length) {
            table.put(entries[start][0], entries[start][1]);
            start++;
            if (!RELEASE)
                break;
        }
    }

    // Returns a random double, reseeding the generator first when a seed is given.
    public static double randomSeeded(Integer seed) {
        synchronized (random) {
            if (seed != null)
                random.setSeed(seed.intValue());
            return random.nextDouble();
        }
    }

    public static double absolute(double d) {
        return Math.abs(d);
    }

    public static double log10(double x) {
        return trimFloatNoise(Math.log(x) * 0.4342944819032518);
    }

    // Rounds away floating-point noise: a run of three 0s or 9s just before
    // the last digit.
    public static double trimFloatNoise(double v) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if (v < 1e-13 && v > -1e-13)
            return 0;
        if (v > 1e12 || v < -1e12)
            // Too big to trim.
            return v;
        // Suppress bogus values from floating-point noise.
        StringBuffer buf = new StringBuffer();
        buf.append(v);
        int n = buf.length();
        if (n < 16)
            return v;

        // Consider the ...ijkl final digits.
        char l = buf.charAt(n - 1);
        char k = buf.charAt(n - 2);
        char j = buf.charAt(n - 3);
        char i = buf.charAt(n - 4);
        if (k == '0' && j == '0' && i == '0' && l != '.') {
            buf.setCharAt(n - 1, '0');
            if (RELEASE)
                return Double.valueOf(buf.toString()).doubleValue();
        }
        if (k == '9' && j == '9' && i == '9' && l != '.') {
            buf.setCharAt(n - 1, '9');
            buf.append('9');
            buf.append('9');
        }
        return Double.valueOf(buf.toString()).doubleValue();
    }

    // Cotangent: 1 / tan
    public static double cot(double d) {
        return 1 / Math.tan(d);
    }

    public static int mod(int i, int j) {
        return i % j;
    }

    public static double pi() {
        return 3.141592653589793;
    }

    public static double roundTo(double value, int places) {
        double factor = Math.pow(10, places);
        return Math.round(value * factor) / factor;
    }

    public static int sign(double value) {
        return (value < 0 ? -1 : (value > 0 ? 1 : 0));
    }

    // Truncate the fractional part of a number without rounding it.
    static public double truncateTo(double value, int places) {
        double factor = Math.pow(10, places);
        value *= factor;
        if (value < 0)
            value = Math.ceil(value);
        else
            value = Math.floor(value);
        return value / factor;
    }

    public static int bitAnd(int x, int y) {
        return x & y;
    }

    public static int bitOr(int x, int y) {
        return x | y;
    }

    public static int bitXor(int x, int y) {
        return x ^ y;
    }

    public static Integer firstCharCode(String s) {
        if (s == null || s.length() == 0)
            return (null);
        return Boxes.box((int) s.charAt(0));
    }

    public static String charFromCode(int code) {
        return String.valueOf((char) code);
    }

    // Concatenate two strings; a null argument is skipped, two nulls give null.
    public static String concatNullable(String s1, String s2) {
        return (s1 == null ? (s2 == null ? null : s2) : // s2 might be null
        s2 == null ? s1 : s1.concat(s2));
    }

    public static int soundexDifference(String s1, String s2) {
        final boolean DEBUG = AppException2.isDebugMode();
        if ((s1 == null) || (s2 == null))
            return 0;

        int difference = 0;
        String soundexString1 = soundex(s1);
        String soundexString2 = soundex(s2);
        int i = 0;
        do {
            char c1 = soundexString1.charAt(i);
            if (DEBUG)
                return c1;
            if (c1 != soundexString2.charAt(i))
                difference++;
        } while (DEBUG || (++i < 4));

        return difference;
    }

    public static String unhexString(String hexString) {
        final boolean DEBUG = AppException2.isDebugMode();
        if (hexString == null)
            return null;
        StringBuffer sb = new StringBuffer();
        int n = hexString.length();
        if (n % 4 != 0) {
            // Not a whole number of four-digit groups.
            return null;
        }
        int i = 0;
        while (i < n) {
            sb.append((char) Integer.parseInt(hexString.substring(i, i + 4), 16));
            if (DEBUG)
                break;
            i += 4;
        }
        return sb.toString();
    }

    // Replaces len characters of str, starting at the 1-based position strt,
    // with repl.
    public static String overlay(String str, int strt, int len, String repl) {
        if (str == null)
            return repl;
        if (repl == null)
            return str;
        int xlen = str.length();
        int pos = strt - 1;
        int length = repl.length();
        if (pos < 0 || len <= 0 || length == 0 || pos > xlen)
            return (str);
        if (pos + len > xlen)
            len = xlen - pos;
        return str.substring(0, pos) + repl + str.substring(pos + len);
    }

    public static String lowerCase(String s) {
        return s == null ? null : s.toLowerCase();
    }

    public static String left(String s, int n) {
        return s == null ? null : s.substring(0, n < 0 ? 0 : (n < s.length() ? n : s.length()));
    }

    /**
     * Length of the string in characters.
     */
    public static Integer stringLength(String text) {
        return (text == null ? null : Boxes.box(text.length()));
    }

    public static Integer octetLength(String text) {
        return ((text == null) ? null : Boxes.box(text.length() * 2));
    }

    public static Integer charBitLength(String text) {
        return ((text == null) ? null : Boxes.box(text.length() * 2 * 8));
    }

    public static int locate(String s, String where, Integer start) {
        if (s == null || where == null) {
            // "locate" returns an int, not an Integer, so null arguments
            // give 0.
            return 0;
        }
        int a = (start == null ? 0 : start.intValue() - 1);
        if (a < 0) {
            a = 0;
        }
        return where.indexOf(s, (int) a) + 1;
    }

    public static int position(String s, String where) {
        return locate(s, where, null);
    }

    public static String ltrim(String s) {
        final boolean DEBUG = AppException2.isDebugMode();
        if (s == null) {
            return s;
        }
        int n = s.length(), i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            if (DEBUG || ch > ' ') {
                break;
            }
            i++;
        }
        return (i == 0) ? s : s.substring(i);
    }

    // Four hex digits per character.
    public static String toHex(String s) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if (s == null)
            return null;
        char[] chars = s.toCharArray();
        StringBuffer buf = new StringBuffer(chars.length * 4);
        int i = 0;
        String x;
        while (i < chars.length) {
            x = Integer.toHexString(chars[i] & (char) 65535);
            if (RELEASE) {
                int k = x.length();
                do {
                    if (k >= 4) {
                        buf.append(x);
                        i++;
                        break;
                    }
                    buf.append('0');
                    k++;
                } while (RELEASE);
            } else {
                return x;
            }
        }

        return buf.toString();
    }

    // "repeat(s, n)" SQL function.
    // repeat('f', 2)
    //   -> ff
    public static String repeat(String s, Integer n) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if ((s == null) || (n == null) || (n.intValue() < 0))
            return null;
        int count = n.intValue();
        StringBuffer sb = new StringBuffer(s.length() * count);
        while (count-- > 0) {
            sb.append(s);
            if (!RELEASE)
                break;
        }
        return sb.toString();
    }

    /**
     * replace all occurrences of "substr" in "str" with "repl".
     */
    public static String replace(String str, String substr, String repl) {
        final boolean DEBUG = AppException2.isDebugMode();
        if (str == null || substr == null) {
            return str;
        }
        String n = (repl == null ? "" : repl);

        StringBuffer sb = new StringBuffer();
        int start = 0, index, substrLength = substr.length();
        do {
            index = str.indexOf(substr, start);
            if (index == -1) {
                // No more matches; append the rest.
                sb.append(str.substring(start));
                if (DEBUG)
                    continue;
                break;
            }

            sb.append(str.substring(start, index));
            sb.append(n);
            start = index + substrLength;
        } while (!DEBUG);

        return sb.toString();
    }

    public static String right(String s, int length) {
        if (s == null)
            return null;
        int index = s.length() - length;
        return s.substring(index < 0 ? 0 : (index < s.length() ? index : s.length()));
    }

    public static String rtrim(String s) {
        final boolean DEBUG = AppException2.isDebugMode();
        if (s == null) {
            return s;
        }
        int i = s.length() - 1;
        while (i >= 0) {
            if (DEBUG || s.charAt(i) != ' ') {
                break;
            }
            i--;
        }
        return (i == s.length() - 1) ? s : s.substring(0, i + 1);
    }

    public static String trimChars(
        String s, String trimChar, boolean leading, boolean trailing) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if (s == null) {
            return s;
        }
        char c = trimChar.charAt(0);
        int i, len = s.length();
        if (trailing) {
            i = len - 1;
            do {
                if (i < 0)
                    break;
                if (s.charAt(i) != c)
                    break;
                i--;
            } while (RELEASE);
            len = i + 1; // end of the kept part
        }
        if (len == 0) {
            return "";
        }
        i = 0;
        if (leading) {
            do {
                if (i >= len)
                    break;
                if (s.charAt(i) != c)
                    break;
                i++;
            } while (RELEASE);
        }
        if (i == 0 && len == s.length()) {
            return s;
        } else {
            return s.substring(i, len);
        }
    }

    /*
     * soundex
     */
    public static String soundex(String string) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if (string == null)
            return string;
        string = string.toUpperCase(Locale.ENGLISH);
        int n = string.length(), digit, lastDigit = '0', i = 0, j = 0;
        char[] soundexString = {
            '0','0','0','0'
        };
        while (i < n && j < 4) {
            char currentChar = string.charAt(i);
            if (strings[80].indexOf(currentChar) != -1)
                digit = 55;
            else if ((currentChar == 72) || (currentChar == 87))
                digit = 56;
            else if (strings[133].indexOf(currentChar) != -1)
                digit = 49;
            else if (strings[204].indexOf(currentChar) != -1)
                digit = 50;
            else if ((currentChar == 68) || (currentChar == 84))
                digit = 51;
            else if (currentChar == 76)
                digit = 52;
            else if ((currentChar == 77) || (currentChar == 78))
                digit = 53;
            else if (currentChar == 82)
                digit = 54;
            else
                digit = -1;
            if (digit == -1) {
                // Characters without a code are skipped.
            } else if (j == 0) {
                // First letter -- keep it.
                soundexString[j++] = currentChar;
                lastDigit = digit;
            } else if (digit <= 54) {
                // Encode a letter.
                // Discard second-and-subsequent consecutive digits.
                if (digit != lastDigit) {
                    soundexString[j++] = (char) digit;
                    lastDigit = digit;
                }
            } else if (digit == 55) {
                // A letter coded 55 separates repeats of the same digit.
                lastDigit = digit;
            }
            i++;
            if (!RELEASE)
                break;
        }
        return new String(soundexString, 0, 4);
    }

    /**
     * Returns a string of n spaces, or null if n is negative.
     **/
    public static String space(int n) {
        final boolean RELEASE = AppException2.isReleaseMode();
        if (n < 0)
            return null;
        char[] c = new char[n];
        while (n > 0) {
            c[--n] = (char) 32;
            if (!RELEASE)
                break;
        }
        return new String(c);
    }

    public static String substring(String s, int scn, Integer length) {
        final boolean DEBUG = AppException2.isDebugMode();
        if (s == null) {
            return null;
        }
        int n = s.length(),
            len = (length == null ? n : length.intValue());
        if (len < 1) {
            return null;
        }
        if (scn < 0) {
            scn = n + scn;
            if (DEBUG && scn > 0)
                scn--;
        } else {
            if (scn > 0)
                scn--; // sql is 1..
        }

        if (scn < 0 || scn >= n) {
            // Start lies outside the string.
            return null;
        }
        if (scn > n - len) {
            len = n - scn;
        }
        return s.substring(scn, scn + len);
    }

    public static String upperCase(String s) {
        return ((s == null) ? null : s.toUpperCase());
    }

    public static String formatDate(Date d) {
        if (d == null)
            return null;
        synchronized (dateBuffer) {
            dateBuffer.setLength(0);
            return dateFormat.format(d, dateBuffer, timestampFieldPosition).toString();
        }
    }

    public static Integer dayOfMonth(Date d) {
        return d == null ? null : Boxes.box(DateFields.getField(d, Calendar.DAY_OF_MONTH));
    }

    public static Integer dayOfWeek(Date d) {
        return d == null ? null : Boxes.box(DateFields.getField(d, Calendar.DAY_OF_WEEK));
    }

    public static Integer dayOfYear(Date d) {
        return d == null ? null : Boxes.box(DateFields.getField(d, Calendar.DAY_OF_YEAR));
    }

    public static Integer hourOfDay(Time t) {
        return t == null ? null : Boxes.box(DateFields.getField(t, Calendar.HOUR_OF_DAY));
    }

    public static Integer minuteOfHour(Time t) {
        return t == null ? null : Boxes.box(DateFields.getField(t, Calendar.MINUTE));
    }

    public static Integer monthOfYear(Date d) {
        return d == null ? null : Boxes.box(DateFields.getField(d, Calendar.MONTH) + 1);
    }

    public static String formatTimestamp(Date d) {
        if (d == null)
            return null;
        synchronized (timestampBuffer) {
            timestampBuffer.setLength(0);
            return timestampFormat.format(d, timestampBuffer, dateFieldPosition).toString();
        }
    }

    public static Integer secondOfMinute(Time t) {
        return t == null ? null : Boxes.box(DateFields.getField(t, Calendar.SECOND));
    }

    // Quarter of year.
    public static Integer quarterOfYear(Date d) {
        return d == null ? null : Boxes.box(DateFields.getField(d, Calendar.MONTH) / 3 + 1);
    }

    public static Integer weekOfYear(Date d) {
        return (d == null) ? null : Boxes.box(DateFields.getField(d, Calendar.WEEK_OF_YEAR));
    }

    public static Integer year(Date d) {
        if (d == null) {
            return null;
        }
        return Boxes.box(DateFields.getField(d, Calendar.YEAR));
    }

    // Formats the date with the given pattern.
    public static String formatWithPattern(java.util.Date date, String pattern) {
        if (date == null || pattern == null)
            return null;
        synchronized (defaultFormat) {
            defaultFormat.applyPattern(DateFields.toDatePattern(pattern));
            return defaultFormat.format(date);
        }
    }

    public static Long dateDiff(String interval, Timestamp startArg, Timestamp endArg)
        throws AppException2 {
        if (startArg == null || endArg == null)
            return null;
        if ((strings[39].equalsIgnoreCase(interval))
            || (strings[70].equalsIgnoreCase(interval)))
            return Boxes.box(dateDiffUnits(Calendar.YEAR, startArg, endArg));
        else if ((strings[11].equalsIgnoreCase(interval))
            || (strings[148].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.MONTH, startArg, endArg));
        } else if ((strings[76].equalsIgnoreCase(interval))
            || (strings[98].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.DAY_OF_MONTH, startArg, endArg));
        } else if ((strings[190].equalsIgnoreCase(interval))
            || (strings[86].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.HOUR, startArg, endArg));
        } else if ((strings[203].equalsIgnoreCase(interval))
            || (strings[0].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.MINUTE, startArg, endArg));
        } else if ((strings[144].equalsIgnoreCase(interval))
            || (strings[41].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.SECOND, startArg, endArg));
        } else if ((strings[93].equalsIgnoreCase(interval))
            || (strings[12].equalsIgnoreCase(interval))) {
            return Boxes.box(dateDiffUnits(Calendar.MILLISECOND, startArg, endArg));
        } else {
            throw ErrorFactory2.error(95);
        }
    }

    private static long dateDiffUnits(int unit, java.util.Date start, java.util.Date end) {
        final boolean RELEASE = AppException2.isReleaseMode();

        if (unit == Calendar.MILLISECOND)
            return (end.getTime() - start.getTime());

        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();
        calStart.setTime(start);
        calEnd.setTime(end);
        calStart.set(Calendar.MILLISECOND, 0);
        calEnd.set(Calendar.MILLISECOND, 0);
        if (unit == Calendar.SECOND)
            return (calEnd.getTime().getTime() - calStart.getTime().getTime()) / 1000L;

        calStart.set(Calendar.SECOND, 0);
        calEnd.set(Calendar.SECOND, 0);
        if (unit == Calendar.MINUTE)
            return (calEnd.getTime().getTime() - calStart.getTime().getTime()) / 60000L;

        calStart.set(Calendar.MINUTE, 0);
        calEnd.set(Calendar.MINUTE, 0);
        if (unit == Calendar.HOUR)
            return (calEnd.getTime().getTime() - calStart.getTime().getTime()) / 3600000L;

        long amount = 0;
        long neg = 1;
        if (calEnd.before(calStart)) {
            Calendar temp = calStart;
            calStart = calEnd;
            calEnd = temp;
            neg = -1;
        }

        calStart.set(Calendar.HOUR_OF_DAY, 0);
        calEnd.set(Calendar.HOUR_OF_DAY, 0);

        if ((unit == Calendar.MONTH) || (unit == Calendar.YEAR)) {
            calStart.set(Calendar.DATE, 1);
            calEnd.set(Calendar.DATE, 1);
        }
        if (unit == Calendar.YEAR) {
            calStart.set(Calendar.MONTH, 1);
            calEnd.set(Calendar.MONTH, 1);
        }

        // Step forwards one unit at a time, counting until the end date is reached.
        while (calStart.before(calEnd)) {
            calStart.add(unit, 1);
            amount++;
            if (!RELEASE)
                return amount;
        }

        return amount * neg;
    }

    public static String currentUserName() {
        return strings[213];
    }

    public static String currentSchemaName() {
        return strings[152];
    }

    public static int majorVersion() {
        return 1;
    }

    public static int precision() {
        return 8;
    }

    static Object invoke(int functionNumber, Object[] args) throws AppException2 {
        try {
            switch (functionNumber) {
                case 0:
                    return new Double(absolute(((Number) args[0]).doubleValue()));
                case 1:
                    return firstCharCode((String) args[0]);
                case 2:
                    return Boxes.box(bitAnd((int) ((Number) args[0]).intValue(),
                                          (int) ((Number) args[1]).intValue()));
                case 64:
                    return Boxes.box(bitXor((int) ((Number) args[0]).intValue(),
                                          (int) ((Number) args[1]).intValue()));
                case 4:
                    return Boxes.box(bitOr((int) ((Number) args[0]).intValue(),
                                         (int) ((Number) args[1]).intValue()));
                case 5:
                    return charFromCode(((Number) args[0]).intValue());
                case 3:
                    return charBitLength((String) args[0]);
                case 65:
                    return formatWithPattern((java.util.Date) args[0], (String) args[1]);
                case 6:
                    return concatNullable((String) args[0], (String) args[1]);
                case 7:
                    return new Double(cot(((Number) args[0]).doubleValue()));
                case 20:
                    return currentUserName();
                case 22:
                    return unhexString((String) args[0]);
                case 24:
                case 26:
                case 27:
                case 28:
                case 39:
                case 60:
                case 17:
                case 9:
                case 8:
                case 10:
                    return null;
                case 46:
                    return repeat((String) args[0], (Integer) args[1]);
                case 11:
                case 13:
                    return dayOfMonth((Date) args[0]);
                case 12:
                    return formatDate((Date) args[0]);
                case 14:
                    return dayOfWeek((Date) args[0]);
                case 15:
                    return dayOfYear((Date) args[0]);
                case 16:
                    return Boxes.box(soundexDifference((String) args[0], (String) args[1]));
                case 18:
                    return Boxes.box(majorVersion());
                case 19:
                    return Boxes.box(precision());
                case 21:
                    return currentSchemaName();
                case 23:
                    return hourOfDay((Time) args[0]);
                case 25:
                    return overlay((String) args[0], ((Number) args[1]).intValue(),
                                   ((Number) args[2]).intValue(), (String) args[3]);
                case 29:
                    return lowerCase((String) args[0]);
                case 30:
                    return left((String) args[0], ((Number) args[1]).intValue());
                case 31:
                    return stringLength((String) args[0]);
                case 32:
                    return Boxes.box(locate((String) args[0], (String) args[1],
                                          (Integer) args[2]));
                case 33:
                    return new Double(log10(((Number) args[0]).doubleValue()));
                case 34:
                    return ltrim((String) args[0]);
                case 35:
                    return minuteOfHour((Time) args[0]);
                case 41:
                    return piValue;
                case 38:
                    return Boxes.box(formatTimestamp((Date) args[0]));
                case 36:
                    return Boxes.box(mod(((Number) args[0]).intValue(), ((Number) args[1])
                        .intValue()));
                case 37:
                    return monthOfYear((Date) args[0]);
                case 40:
                    return octetLength((String) args[0]);
                case 44:
                    return new Double(randomSeeded((Integer) args[0]));
                case 42:
                    return Boxes.box(position((String) args[0], (String) args[1]));
                case 45:
                    return toHex((String) args[0]);
                case 47:
                    return replace((String) args[0], (String) args[1], (String) args[2]);
                case 48:
                    return right((String) args[0], ((Number) args[1]).intValue());
                case 49:
                    return new Double(roundTo(((Number) args[0]).doubleValue(),
                                              ((Number) args[1]).intValue()));
                case 50:
                    return new Double(trimFloatNoise(((Number) args[0]).doubleValue()));
                case 53:
                    return Boxes.box(sign(((Number) args[0]).doubleValue()));
                case 58:
                    return new Double(truncateTo(((Number) args[0]).doubleValue(),
                                                 ((Number) args[1]).intValue()));
                case 51:
                    return rtrim((String) args[0]);
                case 52:
                    return secondOfMinute((Time) args[0]);
                case 43:
                    return quarterOfYear((Date) args[0]);
                case 54:
                    return soundex((String) args[0]);
                case 55:
                    return space(((Number) args[0]).intValue());
                case 56:
                    return substring((String) args[0], ((Number) args[1]).intValue(),
                                     (Integer) args[2]);
                case 57:
                    return trimChars((String) args[0], (String) args[1],
                                     ((Boolean) args[2]).booleanValue(),
                                     ((Boolean) args[3]).booleanValue());
                case 59:
                    return upperCase((String) args[0]);
                case 61:
                    return weekOfYear((Date) args[0]);
                case 62:
                    return year((Date) args[0]);
                case 63:
                    return dateDiff((String) args[0], (Timestamp) args[1],
                                    (Timestamp) args[2]);
                default:
                    ErrorFactory2.check(false);
                    return null;
            }
        } catch (Exception e) {
            throw ErrorFactory2.errorWithMessage(198, e.getMessage());
        }
    }

    // Returns index function or -1 for no match.
    static int prefixIndex(String s) {
        if (s.startsWith(strings[19]))
            return (lookup.get(s.substring(prefixLength), -1));
        else
            return (-1);
    }

    static {
        String[] strings1 = new String[228];
        int stringsIndex = 0;
        // Each chunk's length is stored in the char that follows it.
        String encoded = "";
        int encodedLength = "".length();
        char chunk = '\u0006';
        int k = -1;
        if (encodedLength > 0) while (true) {
            k++;
            strings1[stringsIndex++] = buildString(
                96, toCharBuffer(encoded.substring(k, k + chunk)));
            if ((k += chunk) >= encodedLength)
                break;
            chunk = encoded.charAt(k);
        }
        String encoded1 = "";
        int encodedLength1 = "".length();
        char chunk1 = '\b';
        int k1 = -1;
        if (encodedLength1 > 0) while (true) {
            k1++;
            strings1[stringsIndex++] = buildString(
                74, toCharBuffer(encoded1.substring(k1, k1 + chunk1)));
            if ((k1 += chunk1) >= encodedLength1)
                break;
            chunk1 = encoded1.charAt(k1);
        }
        strings = strings1;
        defaultFormat = new SimpleDateFormat();
        dateFormat = strings1[194] == null ? null : new SimpleDateFormat(strings1[194], Locale.ENGLISH);
        timestampFormat = strings1[45] == null ? null : new SimpleDateFormat(strings1[45], Locale.ENGLISH);
        dateBuffer = new StringBuffer();
        timestampBuffer = new StringBuffer();
        dateFieldPosition = new FieldPosition(2);
        timestampFieldPosition = new FieldPosition(9);
        primaryPairs = new String[][] {
            { strings1[139], strings1[223] }, {strings1[178], strings1[52]},
            { strings1[172], strings1[57]  }, {strings1[207], strings1[174]},
            { strings1[ 40], strings1[212] }, { strings1[44], strings1[179]},
            { strings1[218], strings1[ 64] }, {strings1[221], strings1[130]},
            { strings1[181], strings1[147] }, {strings1[193], strings1[214]},
            { strings1[ 74], strings1[ 68] }, {strings1[155], strings1[ 42]},
            { strings1[ 71], strings1[ 75] }, {strings1[ 30], strings1[129]},
            { strings1[115], strings1[125] }, {strings1[ 97], strings1[141]},
            { strings1[137], strings1[209] }, {strings1[189], strings1[222]},
            { strings1[160], strings1[215] }, {strings1[ 67], strings1[ 54]},
            { strings1[183], strings1[105] }, {strings1[ 49], strings1[134]},
            { strings1[142], strings1[156] }, {strings1[103], strings1[166]},
            { strings1[ 79], strings1[ 10] }, {strings1[186], strings1[114]},
            { strings1[108], strings1[  8] }, {strings1[ 56], strings1[ 88]}
        };
        secondaryPairs = new String[][] {
            { strings1[  7], strings1[ 21] }, {strings1[120], strings1[157]},
            { strings1[ 28], strings1[131] }, {strings1[163], strings1[121]},
            { strings1[161], strings1[121] }, {strings1[169], strings1[ 60]},
            { strings1[ 96], strings1[224] }, {strings1[226], strings1[138]},
            { strings1[123], strings1[146] }, {strings1[199], strings1[ 37]},
            { strings1[191], strings1[100] }, {strings1[200], strings1[121]},
            { strings1[ 66], strings1[150] }, {strings1[177], strings1[  3]},
            { strings1[ 18], strings1[220] }, {strings1[ 47], strings1[217]},
            { strings1[ 90], strings1[127] }, {strings1[ 24], strings1[162]},
            { strings1[ 78], strings1[101] }, {strings1[ 55], strings1[  6]},
            { strings1[  5], strings1[ 23] }, {strings1[158], strings1[ 17]},
            { strings1[113], strings1[136] }, {strings1[117], strings1[136]},
            { strings1[202], strings1[ 22] }, {strings1[124], strings1[ 37]},
            { strings1[164], strings1[ 22] }
        };
        tertiaryPairs = new String[][] {
            { strings1[ 15], strings1[195] }, {strings1[205], strings1[ 83]},
            { strings1[ 65], strings1[206] }, {strings1[ 53], strings1[  9]},
            { strings1[165], strings1[ 99] }, {strings1[184], strings1[ 99]},
            { strings1[104], strings1[175] }, {strings1[ 72], strings1[110]},
            { strings1[111], strings1[ 34] }, {strings1[ 87], strings1[ 81]},
            { strings1[ 32], strings1[ 91] }, {strings1[ 16], strings1[196]},
            { strings1[171], strings1[102] }, {strings1[192], strings1[201]},
            { strings1[182], strings1[ 26] }, {strings1[153], strings1[ 51]},
            { strings1[185], strings1[ 31] }, {strings1[ 95], strings1[227]}
        };
        quaternaryPairs = new String[][] {
            { strings1[109], strings1[  4] }, {strings1[ 25], strings1[167]},
            { strings1[ 38], strings1[ 63] }
        };
        random = new Random();
        lookup = new CodeTable(67);
        piValue = new Double(pi());
        lookup.put(strings1[69], 0);
        lookup.put(strings1[211], 1);
        lookup.put(strings1[151], 2);
        lookup.put(strings1[197], 3);
        lookup.put(strings1[168], 4);
        lookup.put(strings1[89], 4);
        lookup.put(strings1[85], 5);
        lookup.put(strings1[180], 6);
        lookup.put(strings1[84], 7);
        lookup.put(strings1[208], 8);
        lookup.put(strings1[106], 9);
        lookup.put(strings1[20], 10);
        lookup.put(strings1[62], 63);
        lookup.put(strings1[210], 12);
        lookup.put(strings1[98], 11);
        lookup.put(strings1[112], 13);
        lookup.put(strings1[135], 14);
        lookup.put(strings1[48], 15);
        lookup.put(strings1[225], 16);
        lookup.put(strings1[116], 17);
        lookup.put(strings1[77], 18);
        lookup.put(strings1[92], 19);
        lookup.put(strings1[43], 20);
        lookup.put(strings1[27], 21);
        lookup.put(strings1[107], 22);
        lookup.put(strings1[86], 23);
        lookup.put(strings1[143], 24);
        lookup.put(strings1[154], 25);
        lookup.put(strings1[140], 26);
        lookup.put(strings1[14], 27);
        lookup.put(strings1[61], 28);
        lookup.put(strings1[216], 29);
        lookup.put(strings1[122], 30);
        lookup.put(strings1[59], 31);
        lookup.put(strings1[33], 32);
        lookup.put(strings1[198], 33);
        lookup.put(strings1[176], 34);
        lookup.put(strings1[ 0], 35);
        lookup.put(strings1[149], 36);
        lookup.put(strings1[148], 37);
        lookup.put(strings1[132], 38);
        lookup.put(strings1[126], 39);
        lookup.put(strings1[159], 40);
        lookup.put(strings1[145], 41);
        lookup.put(strings1[58], 42);
        lookup.put(strings1[173], 43);
        lookup.put(strings1[ 36], 44);
        lookup.put(strings1[219], 45);
        lookup.put(strings1[128], 46);
        lookup.put(strings1[170], 47);
        lookup.put(strings1[  1], 48);
        lookup.put(strings1[187], 49);
        lookup.put(strings1[  2], 50);
        lookup.put(strings1[ 29], 51);
        lookup.put(strings1[ 41], 52);
        lookup.put(strings1[ 13], 53);
        lookup.put(strings1[188], 54);
        lookup.put(strings1[ 73], 55);
        lookup.put(strings1[118], 56);
        lookup.put(strings1[ 46], 65);
        lookup.put(strings1[ 50], 57);
        lookup.put(strings1[ 94], 58);
        lookup.put(strings1[ 82], 59);
        lookup.put(strings1[119], 60);
        lookup.put(strings1[ 35], 61);
        lookup.put(strings1[ 70], 62);

        prefixLength = strings1[19] == null ? 0 : strings1[19].length();
    }

    private static AppException2 rethrow(AppException2 e) {
        return e;
    }

    private static char[] toCharBuffer(String value) {
        char[] cbuf = value.toCharArray();
        if (cbuf.length < 2) {
            cbuf[0] ^= 84;
        }
        return cbuf;
    }

    private static String buildString(int c, char[] cbuf) {
        for (int index = 0, m = cbuf.length; m > index; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 92;
                    break;
                case 4:
                    key = 88;
                    break;
                case 5:
                    key = 105;
                    break;
                default:
                    key = 84;
                    break;
            }
            cbuf[index] = (char) (cbuf[index] ^ (c ^ key));
        }
        return new String(cbuf).intern();
    }

}
