package seq.utilities;

import seq.app.Application;
import seq.ConfigSettings;
import seq.SegmentSearch;
import seq.Sequence;

/*Class to format Nucleotide and Peptide text for various display needs. */

public class TextFormatter {
    private String text;
    private boolean reversed;
    private int leadingWords;
    private int leadingTrim;
    private int trailingTrim;

    private static final String strings[];

    public TextFormatter(String text) {
        this(text, true, 0, 0, 0);
    }

    public TextFormatter(String text, boolean reversed, int leadingWords, int leadingTrim, int trailingTrim) {
        this.text = text;
        this.reversed = reversed;
        this.leadingWords = leadingWords;
        this.leadingTrim = leadingTrim;
        this.trailingTrim = trailingTrim;
    }

    /* return a formatted string in specified mode */

    public String format(int mode) {
        return format(mode, true);
    }

    public String format(int mode, boolean justify) {
        return formatSegment(2, beadMode(mode), justify);
    }

    private int beadMode(int mode) {
        int[] _case = ObservableSubject.getTrap();
        int _mode = 1;
        switch (mode) {
            case 0:
                _mode = 0;
                if (_case == null)
                    break;
                return _mode;
            case 1:
                return 2;
            case 2:
                break;
            default:
                return _mode;
        }
        _mode = 1;
        if (_case != null)
            return _mode;
        _mode = 2;
        return _mode;
    }

    private String formatSegment(int textMode, int beadMode, boolean justify) {
        int[] _case = ObservableSubject.getTrap();
        if (leadingWords != 0 && leadingWords != 1 && leadingWords != 2 || text.length() - leadingWords < 3)
            return "";
        boolean overlaying = textMode == 2;
        StringBuffer formattedText = new StringBuffer();

        int index = indexAfterWords(leadingWords); // number of initial words to ignore
        String unparsedText = text.substring(index);
        appendSpaces(index, formattedText);

        int cleanLength;
        while (true) {
            if (unparsedText.length() >= 3) {
                String nextNucleotides = this.nextChunk(unparsedText);
                String nucleotidesOnly = this.cleanText(nextNucleotides);
                cleanLength = nucleotidesOnly.length();
                if (_case == null)
                    break;
                String zeroPunctuatedBinary;
                if (cleanLength < 3) {
                    zeroPunctuatedBinary = this.spaces(nucleotidesOnly.length());
                    if (_case == null)
                        zeroPunctuatedBinary = BitUtil.encode(nucleotidesOnly, textMode);
                } else {
                    zeroPunctuatedBinary = BitUtil.encode(nucleotidesOnly, textMode);
                }
                int fullLength = nextNucleotides.length();

                int displacement = fullLength - nucleotidesOnly.length();
                if (overlaying && zeroPunctuatedBinary.length() > 0) {
                    displacement += 2;
                }
                String code;

                if (justify) {
                    code = this.justify(nextNucleotides, displacement, zeroPunctuatedBinary, beadMode); // space 0s and text items evenly
                    if (_case == null)
                        code = zeroPunctuatedBinary;
                } else {
                    code = zeroPunctuatedBinary;
                }

                formattedText.append(code);
                unparsedText = unparsedText.substring(fullLength);
                if (_case != null)
                    continue;
            }
            cleanLength = 0;
            break;
        }
        int remaining = cleanLength;
        StringBuffer padded;
        while (true) {
            if (remaining < unparsedText.length()) {
                padded = formattedText.append(" ");
                if (_case == null)
                    break;
                remaining++;
                if (_case != null)
                    continue;
            }
            padded = formattedText;
            break;
        }

        String trimmed = padded.substring(this.leadingTrim);
        return trimmed.substring(0, trimmed.length() - this.trailingTrim);
    } // function

    private void appendSpaces(int length, StringBuffer strbuff) {
        strbuff.append(spaces(length));
    }

    private String spaces(int length) {
        int[] _case = ObservableSubject.getTrap();
        StringBuffer buffer = new StringBuffer(length);
        int i = 0;
        while (i < length) {
            buffer.append(" ");
            i++;
            if (_case == null)
                break;
        }
        return new String(buffer);
    } // function

    public String format() {
        return format(true);
    }

    public String format(boolean justify) {
        return formatSegment(1, 0, justify);
    }

    /* return a string masking common digits */

    public String maskDigits() {
        int[] _case = ObservableSubject.getTrap();
        if (this.text.length() - leadingWords < 3)
            return "";
        StringBuffer masked = new StringBuffer();
        int index = indexAfterWords(leadingWords);
        String textToParse = this.text.substring(index);

        appendSpaces(index, masked);
        int flagofgap = 0;
        int i = 0;
        boolean inGap;
        while (true) {
            if (i < textToParse.length()) {
                char currentChar = textToParse.charAt(i);
                inGap = NucleotideUtils.isGap(currentChar);
                if (_case == null)
                    break;
                if (inGap || currentChar == '#') {
                    flagofgap++;
                    masked.append(" ");
                    i++;
                    if (_case != null)
                        continue;
                }
            }
            textToParse = textToParse.substring(flagofgap);
            inGap = false;
            break;
        }
        boolean starred = inGap;
        int ambigLength;
        while (true) {
            if (textToParse.length() >= 3) {
                String unambig = nextChunk(textToParse);
                String ambig = cleanText(unambig);
                ambigLength = ambig.length();
                if (_case == null)
                    break;
                String code;
                boolean addStar;
                complete: {
                    if (ambigLength < 3) {
                        code = strings[0];
                        addStar = false;
                        if (_case != null)
                            break complete;
                    }
                    code = BitUtil.encode(ambig, 1);
                    addStar = true;
                    if (!starred) {
                        masked.append('*');
                        starred = true;
                    }
                }
                char maskChar;
                chosen: {
                    if (BitUtil.isZero(code)) {
                        maskChar = '0';
                        if (_case != null)
                            break chosen;
                    }
                    if (BitUtil.isOne(code)) {
                        maskChar = '1';
                        if (_case == null)
                            maskChar = '-';
                    } else {
                        maskChar = '-';
                    }
                }
                int i2 = 0;
                while (true) {
                    if (i2 < unambig.length()) {
                        masked.append(maskChar);
                        i2++;
                        if (_case == null)
                            break;
                        continue;
                    }
                    if (addStar) {
                        masked.append('*');
                    }
                    textToParse = textToParse.substring(unambig.length());
                    break;
                }
                if (_case != null)
                    continue;
            }
            ambigLength = 0;
            break;
        }
        int remaining = ambigLength;
        while (true) {
            if (remaining < textToParse.length()) {
                masked.append('-');
                remaining++;
                if (_case == null)
                    break;
                continue;
            }
            remaining = this.leadingTrim;
            break;
        }
        // remove leading characters, not counting the '*' markers
        int count;
        while (true) {
            if (remaining > 0) {
                count = masked.charAt(0);
                if (_case == null)
                    break;
                if (count == '*') {
                    masked.deleteCharAt(0);
                    if (_case != null)
                        continue;
                }
                masked.deleteCharAt(0);
                remaining--;
                continue;
            }
            count = this.trailingTrim;
            break;
        }
        // remove trailing characters, not counting the '*' markers
        int charsLeft = count;
        while (charsLeft > 0) {
            int lengthMaskedString = masked.length() - 1;
            if (masked.charAt(lengthMaskedString) == '*') {
                masked.deleteCharAt(lengthMaskedString);
                if (_case == null) {
                    masked.deleteCharAt(lengthMaskedString);
                    charsLeft--;
                }
            } else {
                masked.deleteCharAt(lengthMaskedString);
                charsLeft--;
            }
            if (_case == null)
                break;
        }
        return new String(masked);
    } // function

    private String cleanText(String originalString) {
        String NoGapsString = NucleotideUtils.removeGaps(originalString);
        String NoHashString = this.removeHashes(NoGapsString);
        return NoHashString;
    }

    private String nextChunk(String buffer) {
        int[] _case = ObservableSubject.getTrap();
        StringBuffer chunk = new StringBuffer(32); // get 1st 3 nucleotides from text
        int nucCount = 0;
        int x = 0;
        int textLen = buffer.length();

        while (nucCount < 3 && x < textLen) {
            char character = buffer.charAt(x++); // ignore spaces, etc.
            chunk.append(character);
            if (character == '#' || NucleotideUtils.isGap(character))
                continue;
            nucCount++;
            if (_case == null)
                break;
        }
        String resultChunk = new String(chunk);

        if (!this.reversed) {
            int revCompLen = resultChunk.length();
            StringBuffer revComp = new StringBuffer(revCompLen);
            int handling = resultChunk.length() - 1;
            while (true) {
                if (handling >= 0) {
                    revComp.append(NucleotideUtils.complementChar(resultChunk.charAt(handling)));
                    handling--;
                    if (_case == null)
                        break;
                    continue;
                }
                handling = 0;
                break;
            }
            // count gap and '#' characters at the end
            char ch = revComp.charAt(revCompLen - 1 - handling);
            do {
                int stop;
                if (ch != '#') {
                    stop = NucleotideUtils.isGap(ch) ? 1 : 0;
                    if (_case != null) {
                        if (stop == 0)
                            break;
                        stop = handling;
                    }
                } else {
                    stop = handling;
                }
                if (stop >= revCompLen)
                    break;
                handling++;
                int flagOfNucZone = revCompLen - 1 - handling;
                if (flagOfNucZone >= 0)
                    ch = revComp.charAt(flagOfNucZone);
            } while (_case != null);
            // count gap and '#' characters at the start
            int hashesAtStart = 0;
            ch = revComp.charAt(0 + hashesAtStart);
            do {
                int stop;
                if (ch != '#') {
                    stop = NucleotideUtils.isGap(ch) ? 1 : 0;
                    if (_case != null) {
                        if (stop == 0)
                            break;
                        stop = hashesAtStart;
                    }
                } else {
                    stop = hashesAtStart;
                }
                if (stop >= revCompLen)
                    break;
                hashesAtStart++;
                int nextFlagOfNucZone = 0 + hashesAtStart;
                if (nextFlagOfNucZone < revCompLen)
                    ch = revComp.charAt(nextFlagOfNucZone);
            } while (_case != null);
            // rotate so the gaps keep their place at the ends
            int relFlagZoneDisplacement = hashesAtStart - handling;
            rotate: {
                if (relFlagZoneDisplacement < 0) {
                    int shifted = 0;
                    while (shifted > relFlagZoneDisplacement) {
                        char lastChar = revComp.charAt(revCompLen - 1);
                        revComp.deleteCharAt(revCompLen - 1);
                        revComp.insert(0, lastChar);
                        shifted--;
                        if (_case == null)
                            break rotate;
                    }
                    if (_case != null)
                        break rotate;
                }
                if (relFlagZoneDisplacement > 0) {
                    int shifted = 0;
                    do {
                        if (shifted >= relFlagZoneDisplacement)
                            break;
                        revComp.append(revComp.charAt(0));
                        revComp.deleteCharAt(0);
                        shifted++;
                        if (_case == null)
                            return resultChunk;
                    } while (_case != null);
                }
            }
            return new String(revComp);
        }
        return resultChunk;
    }

    private String removeHashes(String bufferText) {
        StringBuffer unhashedText = new StringBuffer();
        int[] _case = ObservableSubject.getTrap();
        int len = bufferText.length();
        int i = 0;
        while (i < len) {
            if (_case == null)
                return bufferText;
            char ch = bufferText.charAt(i);
            if (ch != '#') {
                unhashedText.append(ch);
            }
            i++;
            if (_case == null)
                break;
        }
        String s = new String(unhashedText);
        return s;
    }

    private int indexAfterWords(int numWords) {
        int countWords = 0;
        int[] _case = ObservableSubject.getTrap();
        int pointer = 0;
        int seqLength = text.length() - 1;
        while (countWords < numWords) {
            if (_case == null)
                return pointer;
            if (pointer > seqLength)
                break;
            if (!NucleotideUtils.isGap(text.charAt(pointer)))
                countWords++;
            pointer++;
            if (_case == null)
                break;
        }
        return pointer;
    } // function

    private String justify(String slice, int lengthBeads, String bitStrings, int justMode) {
        StringBuffer justifiedText = new StringBuffer();
        int[] _case = ObservableSubject.getTrap();
        int before = 0;
        int after = lengthBeads;
        int countLetters = 0;
        int i = 0;
        int leading;
        while (true) {
            if (i < slice.length()) {
                char ch = slice.charAt(i);
                leading = ch;
                if (_case == null)
                    break;
                if (isWordChar(ch))
                    countLetters++;
                if (countLetters <= justMode) {
                    before++;
                    after--;
                    i++;
                    continue;
                }
            }
            leading = before;
            break;
        }
        String spacesBeforeBits = this.spaces(leading);
        String spacesAfterBits = this.spaces(after);
        justifiedText.append(spacesBeforeBits);
        justifiedText.append(bitStrings);
        justifiedText.append(spacesAfterBits);
        String justified = new String(justifiedText);

        return justified;
    }

    private boolean isWordChar(char base) {
        return (!(NucleotideUtils.isGap(base) || base == '#'));
    }

    public static int modeFromSettings(Sequence sequence) {
        int[] _case = ObservableSubject.getTrap();
        ConfigSettings configSettings = Application.getSequenceDoc();
        int modeplaces = 0;
        if (configSettings.getTitle().equals(strings[1])) {
            modeplaces = 1;
            if (_case != null)
                return modeplaces;
        }
        if (configSettings.getTitle().equals(strings[4])) {
            modeplaces = 3;
            if (_case != null)
                return modeplaces;
        }
        if (configSettings.getTitle().equals(strings[2])) {
            modeplaces = 6;
            if (_case != null)
                return modeplaces;
        }
        if (configSettings.getTitle().equals(strings[3])) {
            modeplaces = (new SegmentSearch(sequence)).getPageCount();
        }
        return modeplaces;
    }

    static {
        String[] as0 = new String[5];
        int m = 0;
        String s = "";
        int j = "".length();
        char k = '\u0003';
        int a = -1;

    if (j > 0) label0:
        while (true) {
            int i = 106;
            a++;
            String s3 = s.substring(a, a + k);
            int _case = -1;
            while (true) {
                String decoded = decodeString(i, toKeyChars(s3));
                switch (_case) {
                    case (0): {
                        as0[m++] = decoded;
                        a += k;
                        if (a < j) {
                            k = s.charAt(a);
                            break;
                        }
                        break label0;
                    }
                    default: {
                        as0[m++] = decoded;
                        a += k;
                        if (a < j) {
                            k = s.charAt(a);
                            continue label0;
                        }
                        s = "";
                        j = "".length();
                        k = '\u000f';
                        a = -1;
                        break;
                    }
                } // switch
                i = 84;
                a++;
                s3 = s.substring(a, a + k);
                _case = 0;
            } // while
        } // while
    strings = as0;
    }

    private static char[] toKeyChars(String s) {
        char[] cArr = s.toCharArray();
        if (cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ 35);
        }
        return cArr;
    }

    private static String decodeString(int n, char[] cArr) {
        int i = 0;
        while (true) {
            int length = cArr.length;

            if (length <= i)
                break;
            cArr[i] = (char) (cArr[i] ^ (n ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7
                    != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 35 : 73 : 14 : 69
                    : 13 : 20 : 19)));
            i++;
        }
        return new String(cArr).intern();
    }
} // class
