/*
 * Implements one grammar element whose integer kind picks a character-level rule, such as a run of
 * digits or whitespace, a quoted span, the rest of a line or a single letter, digit or hex letter.
 * consume tests the cursor's query against that rule and, when a prefix matches, writes the
 * shorter remainder back to the cursor. emit offers completion suggestions for the same kind, for
 * most kinds only when the query is empty. The labels, character sets and delimiters all come from
 * the static table S, which decipher fills once when the class loads. The kind is fixed at
 * construction, and a kind with no case, such as 9, makes toString, consume and emit throw
 * AssertionError.
 */
package seq;

import java.util.HashMap;

public class CharRule implements Element2
{
    /**
     * Shared lookup table built once at class load; the methods below index into it by fixed
     * positions.
     */
    private final static String[] S = decipher();

    // Each packed entry is preceded by its length; the first length of each table is fixed.
    private static String[] decipher()
    {
        // The table has 23 slots, filled in order by the two loops below, with count carrying on
        // from the first loop into the second.
        String[] decrypted = new String[23];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\r';
        int index = -1;
        // The index first moves past the length character, then the slice of chunk characters
        // after it is decoded with key 75, and the character just past that slice becomes the next
        // length.
        if (length > 0) while (true) {
            index++;
            String text = decode(75, toXorChars(encoded.substring(index, index + chunk)));
            decrypted[count++] = text;
            if ((index += chunk) >= length) {
                break;
            }
            chunk = encoded.charAt(index);
        }
        String encoded2 = "";
        int length2 = "".length();
        char chunk2 = '\n';
        int index2 = -1;
        // Same walk as above for the second packed table, with a starting length of 10 and key 96
        // in place of 13 and 75.
        if (length2 > 0) while (true) {
            index2++;
            String text = decode(96, toXorChars(encoded2.substring(index2, index2 + chunk2)));
            decrypted[count++] = text;
            if ((index2 += chunk2) >= length2) {
                break;
            }
            chunk2 = encoded2.charAt(index2);
        }
        return decrypted;
    }

    /**
     * Returns the text as a char array; only a one-character text has its character XORed with
     * 'e', and longer texts come back unchanged.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'e';
        }
        return chars;
    }

    /**
     * Each character is XORed with the key and with one of seven fixed characters chosen by its
     * position modulo 7, so index 9 uses 'C' just as index 2 does; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char decodedChar;
            switch (index % 7) {
                case 0:
                    decodedChar = (char) ('x' ^ key ^ chars[index]);
                    break;
                case 1:
                    decodedChar = (char) ('0' ^ key ^ chars[index]);
                    break;
                case 2:
                    decodedChar = (char) ('C' ^ key ^ chars[index]);
                    break;
                case 3:
                    decodedChar = (char) ('\u0019' ^ key ^ chars[index]);
                    break;
                case 4:
                    decodedChar = (char) ('T' ^ key ^ chars[index]);
                    break;
                case 5:
                    decodedChar = (char) (',' ^ key ^ chars[index]);
                    break;
                default:
                    decodedChar = (char) ('e' ^ key ^ chars[index]);
                    break;
            }
            chars[index] = decodedChar;
        }

        return new String(chars).intern();
    }

    /**
     * Selects which rule this element applies; set once by the constructor and read by every
     * switch below.
     */
    private final int kind;

    CharRule(final int kind)
    {
        this.kind = kind;
    }

    /**
     * Kinds 3 to 8 share one label, and kinds 2 and 12 to 16 have no entry from the table.
     */
    @Override
    public String toString()
    {
        switch (kind)
        {
            case 0:
                return S[9];
            case 1:
                return S[8];
            case 2:
                return "";
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return S[18];
            case 10:
                return S[5];
            case 11:
                return S[1];
            case 12:
                return "";
            case 13:
                return "";
            case 14:
                return "";
            case 15:
                return "";
            case 16:
                return "";
            default:
                throw new AssertionError(S[19] + kind);
        }
    }

    /**
     * Uses the same table prefix as the AssertionError messages, followed by the numeric kind.
     */
    public String describe()
    {
        return S[19] + kind;
    }

    /**
     * This element adds no named definitions to the map.
     */
    public void addTo(final HashMap<String, Context3> definitions)
    {
        // do nothing
    }

    /**
     * Returns true only when the rule removed at least one character, storing the remainder as the
     * cursor's new query. For example, with kind 2 and query "42ab" the digit loop leaves "ab",
     * which differs from the input, so the query becomes "ab" and true is returned; with query
     * "ab" nothing is removed and false is returned.
     */
    public boolean consume(final Cursor4 cursor)
    {
        int located = Cursor4.consumeFlag();
        if (cursor.shouldStop())
            return false;
        final String input = cursor.getQuery();
        // This early return guarantees at least one character, so the unconditional substring(1)
        // in kinds 15 and 16 cannot run past the end.
        if (input.length() == 0)
            return false;
        String unconsumed = input;
        int outcome;
        // When the consumeFlag value is nonzero, the first test's outcome is taken straight to the
        // check below, skipping the comparison with the input.
        decided:
        {
            scan:
            switch (kind)
            {
                // Consumes the leading run of characters found in S[16], stopping at the first
                // character not in it or at the end of the query.
                case 0:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = S[16].indexOf(unconsumed.charAt(0));
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome < 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Same run as kind 0, but checked against the character set S[2].
                case 1:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = S[2].indexOf(unconsumed.charAt(0));
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome < 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Consumes a leading run of digits as judged by Character.isDigit.
                case 2:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = Character.isDigit(unconsumed.charAt(0)) ? 1 : 0;
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome == 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Consumes a leading run of whitespace as judged by Character.isWhitespace.
                case 7:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = Character.isWhitespace(unconsumed.charAt(0)) ? 1 : 0;
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome == 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Needs at least two characters left before each test, yet removes only one
                // character for each S[15] match.
                case 6:
                    do {
                        if (unconsumed.length() <= 1) {
                            break scan;
                        }
                        outcome = unconsumed.startsWith(S[15]) ? 1 : 0;
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome == 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Consumes up to the end of the line; a newline (code 10) stops the loop and stays
                // in the query.
                case 5:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = unconsumed.charAt(0);
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome == 10) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Skips characters up to the next apostrophe (code 39). At an apostrophe that
                // starts S[14], two characters are dropped and the scan goes on; any other
                // apostrophe ends the scan and is left in the query.
                case 3:
                    while (true) {
                        int current;
                        if (unconsumed.length() > 0) {
                            current = unconsumed.charAt(0);
                            if (located == 0) {
                                if (current != 39) {
                                    unconsumed = unconsumed.substring(1);
                                    if (located == 0) {
                                        continue;
                                    }
                                }
                                current = unconsumed.startsWith(S[14]) ? 1 : 0;
                            }
                        } else {
                            current = unconsumed.startsWith(S[14]) ? 1 : 0;
                        }
                        if (current == 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(2);
                        if (located != 0) {
                            break;
                        }
                    }
                // Same scan as kind 3, but for a double quote (code 34) and the pair S[3].
                case 4:
                    while (true) {
                        int current;
                        if (unconsumed.length() > 0) {
                            current = unconsumed.charAt(0);
                            if (located == 0) {
                                if (current != 34) {
                                    unconsumed = unconsumed.substring(1);
                                    if (located == 0) {
                                        continue;
                                    }
                                }
                                current = unconsumed.startsWith(S[3]) ? 1 : 0;
                            }
                        } else {
                            current = unconsumed.startsWith(S[3]) ? 1 : 0;
                        }
                        if (current == 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(2);
                        if (located != 0) {
                            break;
                        }
                    }
                // Consumes characters one at a time until the remaining text starts with S[20];
                // the delimiter itself is not consumed, and reaching the end also stops the loop.
                case 8:
                    do {
                        if (unconsumed.length() <= 0) {
                            break scan;
                        }
                        outcome = unconsumed.startsWith(S[20]) ? 1 : 0;
                        if (located != 0) {
                            break decided;
                        }
                        if (outcome != 0) {
                            break scan;
                        }
                        unconsumed = unconsumed.substring(1);
                    } while (located == 0);
                // Drops the first two characters when the query starts with either S[4] or S[5].
                case 10:
                {
                    if (unconsumed.startsWith(S[4]) || unconsumed.startsWith(S[5])) {
                        unconsumed = unconsumed.substring(2);
                        if (located == 0) {
                            break;
                        }
                    }
                    if (!unconsumed.startsWith("")) {
                        break;
                    }
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                }
                // Drops the first two characters when the query starts with S[1].
                case 11:
                    if (unconsumed.startsWith(S[1])) {
                        unconsumed = unconsumed.substring(2);
                        if (located == 0) {
                            break;
                        }
                    }
                    if (!unconsumed.startsWith("")) {
                        break;
                    }
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                // Consumes exactly one character, which must be a letter or an underscore.
                case 12:
                    if (unconsumed.length() <= 0 || !Character.isLetter(unconsumed.charAt(0)) && unconsumed.charAt(0) != '_') {
                        break;
                    }
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                // Consumes one hex letter in either case; upper-casing lets 'c' match like 'C'.
                // Digits are not taken here, so for them the query stays unchanged and consume
                // returns false.
                case 13:
                {
                    if (unconsumed.length() <= 0) {
                        break;
                    }
                    char ch = Character.toUpperCase(unconsumed.charAt(0));
                    if (ch >= 'A' && ch <= 'F') {
                        unconsumed = unconsumed.substring(1);
                    }
                    if (located == 0) {
                        break;
                    }
                }
                // Consumes exactly one digit.
                case 14:
                    if (unconsumed.length() <= 0 || !Character.isDigit(unconsumed.charAt(0))) {
                        break;
                    }
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                // Kinds 15 and 16 consume one character, whatever it is.
                case 15:
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                case 16:
                    unconsumed = unconsumed.substring(1);
                    if (located == 0) {
                        break;
                    }
                default:
                    throw new AssertionError(S[19] + kind);
            }
            // A zero outcome here means something was removed, which is what lets the method
            // return true.
            outcome = unconsumed.equals(input) ? 1 : 0;
        }
        if (outcome != 0) {
            return false;
        }
        cursor.setQuery(unconsumed);
        return true;
    }

    /**
     * Each case adds its suggestions and returns when the value from Cursor4.emitFlag() is
     * nonzero. Most cases add them only when the query is empty, so partial input gets no
     * suggestions from this element.
     */
    public void emit(final Cursor4 cursor)
    {
        int located = Cursor4.emitFlag();
        if (cursor.shouldStop())
            return;
        final String input = cursor.getQuery();
        switch (kind)
        {
            case 0:
                if (input.length() != 0) {
                    return;
                }
                // Kinds 0 and 1 pass the same table string as both arguments.
                cursor.addCompletion(S[12], S[12], 1);
                if (located != 0) {
                    return;
                }
            case 1:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[11], S[11], 1);
                if (located != 0) {
                    return;
                }
            case 2:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[7], "", 1);
                if (located != 0) {
                    return;
                }
            // Kinds 3 and 8 offer the same pair of suggestions, the first made from S[10] and
            // S[22].
            case 3:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[10], S[22], 1);
                cursor.addCompletion("", "", 1);
                if (located != 0) {
                    return;
                }
            case 8:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[10], S[22], 1);
                cursor.addCompletion("", "", 1);
                if (located != 0) {
                    return;
                }
            case 4:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[10], S[21], 1);
                if (located != 0) {
                    return;
                }
            // Whitespace adds no suggestion.
            case 7:
                if (located != 0) {
                    return;
                }
            // With an empty query, S[5] is offered as both arguments.
            case 10:
                if (input.length() == 0) {
                    cursor.addCompletion(S[5], S[5], 1);
                    if (located != 0) {
                        return;
                    }
                }
                if (!"".equals(input)) {
                    return;
                }
                cursor.addCompletion(S[5], "", 1);
                if (located != 0) {
                    return;
                }
            // Mirrors kind 10, with S[1] in place of S[5].
            case 11:
                if (input.length() == 0) {
                    cursor.addCompletion(S[1], S[1], 1);
                    if (located != 0) {
                        return;
                    }
                }
                if (!"".equals(input)) {
                    return;
                }
                cursor.addCompletion(S[1], "", 1);
                if (located != 0) {
                    return;
                }
            // Kinds 12, 13 and 14 each add one suggestion from the table when the query is empty.
            case 12:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[17], "", 1);
                if (located != 0) {
                    return;
                }
            case 13:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[0], S[6], 1);
                if (located != 0) {
                    return;
                }
            case 14:
                if (input.length() != 0) {
                    return;
                }
                cursor.addCompletion(S[13], "", 1);
                if (located != 0) {
                    return;
                }
            // Kinds 15 and 16 add their suggestion whether or not the query is empty.
            case 15:
                cursor.addCompletion("", "", 1);
                if (located != 0) {
                    return;
                }
            case 16:
                cursor.addCompletion("", "", 1);
                if (located != 0) {
                    return;
                }
            default:
                throw new AssertionError(S[19] + kind);
        }
    }
}
