/*
 * Builds hyphen-joined text labels from optional parts (name, group, coordinate, a gap-adjusted
 * coordinate and a side label) and maps an index plus a side code to entries of a static string
 * table. buildLabel goes through the enabled parts in a fixed order. It calls appendSeparator so a
 * hyphen goes in front of each part except the first one written, and it calls labelFor for the
 * final part. The static initializer fills the string table once when the class loads and copies
 * four of its entries into labels, so labelFor can read the table before any call runs.
 */
package seq;

import seq.app.AlignIRApp;

public class LabelFormatter {
    /**
     * Side codes 0, 1 and 2 each pick a group. Within a group only index 1 and index 2 return
     * table entries, and any other index returns an empty string. For example, side 2 with index 1
     * gives strings[4], and side 1 gives strings[2] for both index 1 and index 2. Any other side
     * code reports an error with the side number appended and returns entry 5.
     */
    public static String labelFor(int index, short side) {
        String fallback = strings[5];
        if (side == 0) {
            if (index == 0) {
                return "";
            }
            if (index == 1) {
                return strings[7];
            }
            if (index == 2) {
                return strings[0];
            }
            if (index == 3) {
                return "";
            } else {
                return "";
            }
        }
        if (side == 2) {
            if (index == 0) {
                return "";
            }
            if (index == 1) {
                return strings[4];
            }
            if (index == 2) {
                return strings[3];
            }
            if (index == 3) {
                return "";
            } else {
                return "";
            }
        }
        if (side == 1) {
            if (index == 0) {
                return "";
            }
            if (index == 1) {
                return strings[2];
            }
            if (index == 2) {
                return strings[2];
            }
            if (index == 3) {
                return "";
            } else {
                return "";
            }
        } else {
            AlignIRApp.reportError(strings[8] + side);
            return fallback;
        }
    }

    /**
     * The first token is returned unchanged; any later token first gets a '-' added to the text
     * built so far, so writing "a" and then "b" gives "a-b".
     */
    public static String appendSeparator(String value, boolean firstToken) {
        if (!firstToken) {
            value = value + '-';
        }
        return value;
    }

    public static String buildLabel(boolean useName, boolean useGroup, boolean useSide, boolean useCoordinates, boolean useGap, int strand, short side, String name, String group, int coordinate, int gap) {
        // Fetched once at the start; only the gap branch reads it.
        int[] shared = ReportDialog.getSharedIds();
        // firstToken stays true until some part is written, so a call with all five flags false
        // returns "".
        boolean firstToken = true;
        String value = "";

        if (useName) {
            value = value + name;
            firstToken = false;
        }
        if (useGroup) {
            value = appendSeparator(value, firstToken);
            value = value + group;
            firstToken = false;
        }
        if (useCoordinates) {
            value = appendSeparator(value, firstToken);
            value = value + coordinate;
            firstToken = false;
        }
        if (useGap) {
            value = appendSeparator(value, firstToken);
            // On side 2 the gap is subtracted, so coordinate 100 with gap 5 adds 95; on other
            // sides the gap is added, which gives 105.
            if (side == 2) {
                value = value + (coordinate - gap);
                if (shared != null) {
                    value = value + (coordinate + gap);
                }
            } else {
                value = value + (coordinate + gap);
            }
            firstToken = false;
        }
        // The side label always comes last and passes strand to labelFor as the index.
        if (useSide) {
            value = appendSeparator(value, firstToken);
            value = value + labelFor(strand, side);
        }
        return value;
    }

    /**
     * Turns one segment into a char array; a segment shorter than two chars also has its first
     * char XORed with 40 here.
     */
    private static char[] decodeKey(String enc) {
        char[] decCh = enc.toCharArray();
        if (decCh.length < 2) {
            decCh[0] = (char) (decCh[0] ^ 40);
        }
        return decCh;
    }

    // XOR-decodes a protected string constant
    private static String decode(int ko, char[] ch) {
        // Each char is XORed with ko XOR a key taken by position mod 7 from a cycle of seven
        // values, so positions 0 and 7 use the same mask. The array is changed in place and the
        // result is interned.
        int n = ch.length;
        int i = ko;
        for (int ii = 0; ii < n; ii++) {
            int k;
            switch (ii % 7) {
                case 0:
                    k = 45;
                    break;
                case 1:
                    k = 103;
                    break;
                case 2:
                    k = 92;
                    break;
                case 3:
                    k = 28;
                    break;
                case 4:
                    k = 12;
                    break;
                case 5:
                    k = 57;
                    break;
                default:
                    k = 40;
                    break;
            }
            ch[ii] = (char) (ch[ii] ^ (i^k));

        }
        return new String(ch).intern();
    }

    /**
     * Four entries copied from table positions 1, 6, 10 and 9, in that order.
     */
    final static String[] labels;

    // Decodes the string table from two length-prefixed packed segments
    static
    {
        // The table has 11 slots and count is the next free one. Starting at position i, k chars
        // form one entry, and the char right after an entry gives the length of the next entry.
        // The first segment starts with length 4 and key 78, and the second with length 5 and key
        // 13.
        String[] decoded = new String[11];
        int count = 0;
        String fe = "";
        int l = fe.length();
        int k = 4;
        int h = 78;
        boolean secondPart = false;
        int i = -1;
        // The loop runs only if the first segment has chars. When the first segment ends, the
        // second is set up with new length, key and position, and the loop stops when the second
        // ends.
        if (l > 0) while (true) {
            i++;
            decoded[count++] = decode(h, decodeKey(fe.substring(i, i + k)));
            if ((i += k) < l) {
                k = fe.charAt(i);
                continue;
            }
            if (!secondPart) {
                fe = "";
                l = fe.length();
                k = 5;
                h = 13;
                i = -1;
                secondPart = true;
                continue;
            }
            break;
        }

        // strings is set before labels is filled from the same array.
        strings = decoded;
        labels = new String[4];
        labels[0] = decoded[1];
        labels[1] = decoded[6];
        labels[2] = decoded[10];
        labels[3] = decoded[9];
    }

    private static final String[] strings;
}
