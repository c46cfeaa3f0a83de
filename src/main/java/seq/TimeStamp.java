/*
 * A date with optional hour and minute, held in plain int fields. Constructors given all zeros
 * leave the object unset, so isSet is false and toString returns its unset text; otherwise
 * validateAndSet checks each field against its range, throwing NumberFormatException with a
 * message from formats, and assigns only when all checks pass. The formats table is filled at
 * class load by the static block, and toString uses formats[1] as the pattern for month, day, hour
 * and minute.
 */
package seq;

import java.text.DecimalFormat;

public class TimeStamp {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Set only by the five-argument constructor, before validation, so hour and minute are
     * range-checked only then.
     */
    private boolean hasTime = false;
    /**
     * Six slots: indexes 0, 2, 3, 4 and 5 are exception messages for year, minute, day, month and
     * hour, and index 1 is the number pattern in toString.
     */
    private static final String[] formats = new String[6];


    public TimeStamp() {
    }

    public TimeStamp(int year, int month, int day) throws NumberFormatException {
        this();
        // All zeros means no date; the fields stay 0 and isSet reports false.
        if (year == 0 && month == 0 && day == 0) {
            return;
        }
        validateAndSet(year, month, day, 0, 0);
    }

    public TimeStamp(int year, int month, int day, int hour, int minute) throws NumberFormatException {
        this();
        if (year == 0 && month == 0 && day == 0 && hour == 0 && minute == 0) {
            return;
        }
        hasTime = true;
        validateAndSet(year, month, day, hour, minute);
    }

    private void validateAndSet(int year, int month, int day, int hour, int minute)
            throws NumberFormatException {
        // Years outside 1999..2030 fail first, so TimeStamp(2031, 1, 1) throws with formats[0]
        // before month or day are looked at.
        if (year < 1999 || year > 2030) {
            throw new NumberFormatException(formats[0]);
        }
        if (month < 1 || month > 12) {
            throw new NumberFormatException(formats[4]);
        }
        // The day is checked only against 1..31, independent of month and year.
        if (day < 1 || day > 31) {
            throw new NumberFormatException(formats[3]);
        }
        if (hasTime) {
            if (hour < 0 || hour > 23) {
                throw new NumberFormatException(formats[5]);
            }
            if (minute < 0 || minute > 59) {
                throw new NumberFormatException(formats[2]);
            }
        }
        // Fields are assigned only after every check has passed.
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public String toString() {
        if (isSet()) {
            String text;
            DecimalFormat dayFormat = new DecimalFormat("");
            DecimalFormat numberFormat = new DecimalFormat(formats[1]);
            text = dayFormat.format(year) + " " + numberFormat.format(month) + " " + numberFormat.format(day);
            // Hour and minute are appended only for a timed instance, formatted with the same
            // pattern as month and day.
            if (hasTime) {
                String hourPart = numberFormat.format(hour);
                String minutePart = numberFormat.format(minute);
                text = text + " " + hourPart + "" + minutePart;
            }
            return text;
        } else {
            return "";
        }
    }

    public boolean isSet() {
        // Only year, month and day decide; hour and minute play no part.
        if (day == 0 || month == 0 || year == 0) {
            return false;
        }
        return true;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    // Static initializer using XOR encoding
    static {
        // Each encoded string holds chunks, each followed by one char giving the next chunk's
        // length: with an initial size of 12, chars 0..11 form the first chunk, char 12 holds the
        // next length n, and the next chunk is chars 13..12+n. Each chunk is decoded with key 54
        // and stored in the next formats slot.
        int currentIndex = -1;
        int chunkIndex = 0;
        String encodedParts = ""
                + "";
        int partsLength = encodedParts.length();
        int chunkSize = 12;

        if (partsLength > 0) for (; ; ) {
            currentIndex += 1;
            String chunk = encodedParts.substring(currentIndex, currentIndex + chunkSize);
            char[] chars = toCharsXor(chunk);
            String decoded = decodeString(54, chars);
            formats[chunkIndex++] = decoded;
            currentIndex += chunkSize;
            if (currentIndex < partsLength) {
                chunkSize = encodedParts.charAt(currentIndex);
                continue;
            }
            break;
        }

        // chunkIndex is not reset, so the second run's entries, decoded with key 58 from an
        // initial size of 13, follow those of the first.
        encodedParts = "" + "";
        partsLength = encodedParts.length();
        chunkSize = 13;
        currentIndex = -1;

        if (partsLength > 0) for (; ; ) {
            currentIndex += 1;
            String chunk = encodedParts.substring(currentIndex, currentIndex + chunkSize);
            char[] chars = toCharsXor(chunk);
            String decoded = decodeString(58, chars);
            formats[chunkIndex++] = decoded;
            currentIndex += chunkSize;
            if (currentIndex < partsLength) {
                chunkSize = encodedParts.charAt(currentIndex);
            } else {
                break;
            }
        }
    }

    /**
     * Only a single-character chunk is changed, by XOR with 0x3c; an empty chunk reaches chars[0]
     * and throws ArrayIndexOutOfBoundsException.
     */
    private static char[] toCharsXor(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3c);
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a repeating seven-value mask
    private static String decodeString(int key, char[] chars) {
        // Works in place on the given array and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 60;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
