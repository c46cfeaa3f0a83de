package seq;

import seq.utilities.NucleotideUtils;

class TagEntry {
    String key;
    String value;
    String start;
    String end;
    String notes;
    int low;
    int high;
    int lineCount;
    boolean parenthesized;
    final ContinuationReader owner;

    private static final String[] strings = TagEntry.provide0();

    TagEntry(ContinuationReader owner, String aLine) {
        this.owner = owner;
        key = strings[1];
        value = "";
        start = "";
        end = "";
        notes = "";
        low = -1;
        high = -1;
        lineCount = 0;
        parenthesized = false;
        String rangeText = aLine.substring(strings[0].length() + 1).trim().toLowerCase();
        if (rangeText.indexOf(strings[5]) >= 0) {
            parenthesized = true;
            rangeText = rangeText.substring(strings[5].length() + 1).replace('(', ' ').replace(
                    ')', ' ').trim();
        }
        int wallPos = rangeText.indexOf(strings[4]);
        if (wallPos >= 0) {
            String hiText = rangeText.substring(wallPos + 2);
            rangeText = rangeText.substring(0, wallPos);
            low = Integer.parseInt(rangeText);
            high = Integer.parseInt(hiText);
        } else {
            low = Integer.parseInt(rangeText);
            high = low;
        }
        if (high < low) {
            int temp = high;
            high = low;
            low = temp;
        }
    }

    boolean isRange() {
        if (start.indexOf(45) >= 0 || end.indexOf(45) >= 0)
            return true;
        return false;
    }

    private void parseLine(String aLine) {
        String normalized = aLine.toLowerCase();
        int noteKey = normalized.indexOf(strings[2]);
        int entryKey = normalized.indexOf(key);
        if (noteKey >= 0) {
            value = owner.extractValue(aLine);
        } else if (entryKey >= 0) {
            parseValue(aLine, entryKey);
        } else {
            notes = notes + aLine.trim();
        }
    }

    private void parseValue(String aLine, int index) {
        ++lineCount;
        String remainder = aLine.substring(index + key.length() + 2)
                .replace('"', ' ').trim().toUpperCase();
        String sep = new String("");
        int wallPos = remainder.indexOf(sep);
        if (wallPos > 0) {
            try {
                start = remainder.substring(0, wallPos);
                end = remainder.substring(wallPos + 1);
                lineCount = 2;
            } catch (RuntimeException x) {
                notes = notes + " " + remainder.trim();
            }
        } else {
            if (parenthesized) {
                if (remainder.length() == 1) {
                    remainder = "" + NucleotideUtils.complementChar(remainder.charAt(0));
                } else {
                    SequenceData fasta = new SequenceData();
                    fasta.append(remainder);
                    fasta.normalize();
                    remainder = fasta.build();
                }
            }
            if (lineCount == 1)
                start = remainder;
            else
                end = remainder;
        }
    }

    private String buildText() {
        String text = "";
        if (lineCount == 2)
            text += start + "" + end + strings[3];
        text += owner.formatValue(value, parenthesized);
        return text + notes;
    }

    static void feed(TagEntry self, String aLine) {
        self.parseLine(aLine);
    }

    static String text(TagEntry self) {
        return self.buildText();
    }

    private static String[] provide0() {
        String[] strings = new String[6];
        int n = 0;
        String magic = "";
        int offset = "".length();
        char delta = '\u000e';
        int j = -1;
        if (offset > 0) outer: while (true) {
            int mode = 5;
            j++;
            String segment = magic.substring(j, j + delta);
            int phase = -1;
            while (true) {
                String decoded = decodeString(mode, decodeChars(segment));
                switch (phase) {
                case 0:
                    strings[n++] = decoded;
                    if ((j += delta) < offset) {
                        delta = magic.charAt(j);
                        break;
                    }
                    break outer;
                default:
                    strings[n++] = decoded;
                    if ((j += delta) < offset) {
                        delta = magic.charAt(j);
                        continue outer;
                    }
                    magic = "";
                    offset = "".length();
                    delta = '\u0002';
                    j = -1;
                    break;
                }
                mode = 46;
                j++;
                segment = magic.substring(j, j + delta);
                phase = 0;
            }
        }
        return strings;
    }

    private static char[] decodeChars(String magic) {
        char[] result = magic.toCharArray();
        if (result.length <= 1)
            result[0] ^= 38;
        return result;
    }

    private static String decodeString(int key, char[] container) {
        for (int offset = 0; offset < container.length; offset++) {
            int mask;
            switch (offset % 7) {
            case 0:
                mask = 75;
                break;
            case 1:
                mask = 69;
                break;
            case 2:
                mask = 5;
                break;
            case 3:
                mask = 119;
                break;
            case 4:
                mask = 112;
                break;
            case 5:
                mask = 50;
                break;
            default:
                mask = 38;
                break;
            }
            container[offset] = (char) (container[offset] ^ (key ^ mask));
        }
        return new String(container).intern();
    }

}
