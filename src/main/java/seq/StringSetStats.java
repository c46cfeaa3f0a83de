package seq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects String values and scores them.
 */
class StringSetStats {
    Vector values = new Vector(6, 2);
    boolean uniform = true;
    String first;
    int score = 0; // stays 0 for usable values, negative otherwise; -500 when all values are equal

    /**
     * add() adds a value to the Statistic Vector
     *
     */
    void add(String value) {
        this.values.add((Object)value);
        if (this.values.size() == 1) {
            this.first = value;
        } else if (this.uniform && !this.first.equals(value)) {
            this.uniform = false;
        }
    }

    /**
     * computeScore() scores the collected values
     *
     */
    public void computeScore() {
        if (this.uniform) {
            this.score = -500;
            return;
        }
        int maxLength = 0;
        int maxDigits = 0;
        int maxLetters = 0;
        int shortCodes = 0;
        Enumeration enumeration = this.values.elements();
        while (enumeration.hasMoreElements()) {
            String value = (String)enumeration.nextElement();
            if (value != null && value.length() > maxLength) {
                maxLength = value.length();
            } // end of if (value != null && value.length() > maxLength)
            maxDigits = Math.max(maxDigits, this.countDigits(value));
            maxLetters = Math.max(maxLetters, this.countLetters(value));
            shortCodes += this.isShortCode(value);
        }
        if (maxLength <= 1) {
            this.score = -200;
            return;
        } // end of if (maxLength <= 1)
        if (maxLetters == 0) {
            this.score = -150;
            return;
        } // end of if (maxLetters == 0)
        if (100 * shortCodes >= 90 * this.values.size()) {
            this.score = -100;
            return;
        } // end of if (100 * shortCodes >= 90 * this.values.size())
        if (maxDigits == 0) {
            this.score = -50;
            return;
        } // end of if (maxDigits == 0)
        this.score = 0;
    }

    /**
     * isShortCode() returns 1 for a letter followed by one or two
     * digits, else 0
     *
     */
    private int isShortCode(String value) {
        int result = 1;
        if (value == null || value.length() < 2 || value.length() > 3) {
            --result;
            return result;
        } // end of if (value == null || value.length() < 2 || value.length() > 3)
        if (!Character.isLetter((char)value.charAt(0))) {
            --result;
            return result;
        } // end of if (!Character.isLetter((char)value.charAt(0)))
        int index = 1;
        while (index < value.length()) {
            if (!Character.isDigit((char)value.charAt(index))) {
                --result;
                break;
            } // end of if (!Character.isDigit((char)value.charAt(index)))
            ++index;
        }
        return result;
    }

    /**
     * countLetters() counts the number of String characters that
     * are letters
     *
     */
    private int countLetters(String string) {
        int count = 0;
        if (string == null) {
            count = 0;
            return count;
        } // end of if (string == null)
        int index = 0;
        while (index < string.length()) {
            if (Character.isLetter((char)string.charAt(index))) {
                ++count;
            } // end of if (Character.isLetter((char)string.charAt(index)))
            ++index;
        }
        return count;
    }

    /**
     * countDigits() counts the number of characters that
     * are digits
     *
     */
    private int countDigits(String string) {
        int count = 0;
        if (string == null) {
            count = 0;
            return count;
        } // end of if (string == null)
        int index = 0;
        while (index < string.length()) {
            if (Character.isDigit((char)string.charAt(index))) {
                ++count;
            } // end of if (Character.isDigit((char)string.charAt(index)))
            ++index;
        }
        return count;
    }

    private StringSetStats() {
    }

    StringSetStats(Marker marker) {
        this();
    }
}
