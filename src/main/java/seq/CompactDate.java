/*
 * Turns a 39-character dashed key into bit-field codes, checks them, and later copies the decoded
 * values into a LicenseKey. The constructor looks up each of the 32 key characters in a
 * per-position table from LicenseKey.groupNames. It stores the 6-bit result at the slot given by
 * LicenseKey.charOrder, then rebuilds date, slot and scalar codes from bit slices spread across
 * those slots. Most groups carry redundant complement or XOR check fields, and any mismatch throws
 * NumberFormatException with a message from the statically decoded messages table. exportTo reads
 * fields that only a constructor that returned normally has filled in.
 */
package seq;

class CompactDate {

    static {
        // The constructor reads indexes 0 through 6 of the finished table, so seven entries are
        // reserved.
        String[] decoded = new String[7];
        int count = 0;
        String packedText = "";
        int length = packedText.length();
        int partLength = 14;
        int pos = -1;
        int seed = 33;
        boolean secondPart = false;
        // each chunk is followed by the length of the next one
        if (length > 0) while (true) {
            // pos starts at -1 so this increment lands on index 0 for the first chunk; later it
            // steps past the length character that follows each chunk.
            pos++;
            String part = packedText.substring(pos, pos + partLength);
            decoded[count++] = decodeString(seed, toXorChars(part));
            // After a chunk, pos sits on the length character of the next chunk; running past the
            // end finishes the current text.
            if ((pos += partLength) < length) {
                partLength = packedText.charAt(pos);
                continue;
            }
            // The second text uses its own seed and first-chunk length, and the loop stops after
            // that text is used up.
            if (secondPart) {
                break;
            }
            packedText = "";
            length = packedText.length();
            partLength = 16;
            pos = -1;
            seed = 39;
            secondPart = true;
        }
        messages = decoded;
    }

    /**
     * Each packed entry is a 6-bit value and these helpers read slices of it; for 45 (binary
     * 101101) low3Bits gives 5, mid3Bits 5, low2Bits 1, mid2Bits 3, bits4To5 2, low4Bits 13 and
     * bits2To5 11.
     */
    int low3Bits(int idx) {
        return packed[idx] & 7;
    }

    int mid3Bits(int idx) {
        return (packed[idx] & 0x38) >>> 3 & 7;
    }

    int low2Bits(int idx) {
        return packed[idx] & 3;
    }

    int mid2Bits(int idx) {
        return (packed[idx] & 0xc) >>> 2 & 3;
    }

    int bits4To5(int idx) {
        return (packed[idx] & 0x30) >>> 4 & 3;
    }

    int low4Bits(int idx) {
        return packed[idx] & 0xf;
    }

    int bits2To5(int idx) {
        return (packed[idx] & 0x3c) >>> 2 & 0xf;
    }

    /**
     * Throws NumberFormatException on a bad table checksum, wrong layout, unknown character or
     * failed field check, and returns normally only when every check passes.
     */
    CompactDate(LicenseKey owner, String key) throws NumberFormatException {
        int i;
        int sum;
        target = owner;
        int[] flags = Platform.getFlags();
        dateParts = new DatePart[]{new DatePart(this), new DatePart(this), new DatePart(this)};
        slotParts = new SlotPart[]{new SlotPart(this), new SlotPart(this), new SlotPart(this),
                new SlotPart(this), new SlotPart(this), new SlotPart(this)};
        packed = new int[32];
        // the character tables must add up to a fixed checksum
        sum = 0;
        // When flags is non-null the loop stops early, and the test below then throws regardless
        // of the sum.
        for (i = 0; i < 32; ++i) {
            String name = LicenseKey.groupNames[i];
            if (flags != null) {
                break;
            }
            for (int j = 0; j < 64; ++j) {
                sum += name.charAt(j);
            }
        }
        if ((flags != null) || (sum != 174349)) {
            throw new NumberFormatException(messages[1]);
        }
        // 32 key characters plus seven dashes at every fifth position make eight groups of four.
        if (key.length() == 39 && key.charAt(4) == '-'
                && key.charAt(9) == '-' && key.charAt(14) == '-'
                && key.charAt(19) == '-' && key.charAt(24) == '-'
                && key.charAt(29) == '-' && key.charAt(34) == '-') {
            int pos = 0;
            for (i = 0; i < 32; ++i) {
                String name = LicenseKey.groupNames[i];
                char ch = key.charAt(pos);
                if (ch == '-') {
                    ch = key.charAt(++pos);
                }
                // indexOf returns the first match, so a table character that appears twice always
                // decodes to its first position.
                int where = name.indexOf(ch);
                if (where == -1) {
                    throw new NumberFormatException(messages[0]);
                }
                // Java's % keeps the sign, so where 10 stores -26; the bit helpers mask it, giving
                // the same low six bits as 38.
                packed[LicenseKey.charOrder[i]] = (where - 36) % 64;
                ++pos;

            }
            // dayCode and yearCode are 5 bits (0 to 31), monthCode 4 bits (0 to 15) and checkCode
            // 6 bits.
            dateParts[0].dayCode = (mid3Bits(11) + (bits4To5(4) << 3));
            dateParts[0].monthCode = (low2Bits(1) + (bits4To5(18) << 2));
            dateParts[0].yearCode = (mid3Bits(2) + (bits4To5(17) << 3));
            dateParts[0].checkCode = (low3Bits(12) + (low3Bits(22) << 3));
            dateParts[1].dayCode = (mid3Bits(12) + (mid2Bits(16) << 3));
            dateParts[1].monthCode = (low2Bits(8) + (mid2Bits(6) << 2));
            dateParts[1].yearCode = (low3Bits(11) + (mid2Bits(19) << 3));
            dateParts[1].checkCode = (mid3Bits(0) + (low3Bits(23) << 3));
            dateParts[2].dayCode = (mid3Bits(22) + (mid2Bits(7) << 3));
            dateParts[2].monthCode = (bits4To5(14) + (low2Bits(21) << 2));
            dateParts[2].yearCode = (mid3Bits(9) + (mid2Bits(13) << 3));
            dateParts[2].checkCode = (mid3Bits(23) + (low3Bits(0) << 3));
            // Every slot code is a 2-bit value from 0 to 3.
            slotParts[0].codeA = mid2Bits(3);
            slotParts[0].codeB = low2Bits(18);
            slotParts[0].codeC = bits4To5(8);
            slotParts[0].codeD = mid2Bits(14);
            slotParts[0].codeE = low2Bits(16);
            slotParts[1].codeA = low2Bits(13);
            slotParts[1].codeB = bits4To5(19);
            slotParts[1].codeC = bits4To5(1);
            slotParts[1].codeD = low2Bits(7);
            slotParts[1].codeE = mid2Bits(10);
            slotParts[2].codeA = low2Bits(4);
            slotParts[2].codeB = mid2Bits(17);
            slotParts[2].codeC = bits4To5(6);
            slotParts[2].codeD = low2Bits(15);
            slotParts[2].codeE = bits4To5(21);
            slotParts[3].codeA = bits4To5(10);
            slotParts[3].codeB = bits4To5(3);
            slotParts[3].codeC = low2Bits(20);
            slotParts[3].codeD = mid2Bits(4);
            slotParts[3].codeE = low2Bits(14);
            slotParts[4].codeA = low2Bits(6);
            slotParts[4].codeB = mid2Bits(21);
            slotParts[4].codeC = bits4To5(16);
            slotParts[4].codeD = low2Bits(10);
            slotParts[4].codeE = bits4To5(13);
            slotParts[5].codeA = mid2Bits(1);
            slotParts[5].codeB = bits4To5(5);
            slotParts[5].codeC = low2Bits(17);
            slotParts[5].codeD = mid2Bits(8);
            slotParts[5].codeE = mid2Bits(18);
            firstCode = (low3Bits(9) + (low3Bits(2) << 3));
            secondCode = (mid3Bits(25) + (low3Bits(27) << 3));
            // Four slices fill bits 0-3, 4-7, 8-9 and 10-13, giving 0 to 16383 before the 1 to
            // 9999 range check below.
            yearValue = (low4Bits(5) + (bits2To5(20) << 4) + (bits4To5(15) << 8) + (low4Bits(29) << 10));

            weekCode = (mid2Bits(15) + (low2Bits(3) << 2)
                    + (bits4To5(7) << 4) + (low2Bits(19) << 6));
            codeG = (low2Bits(26) + (low2Bits(31) << 2) + (bits2To5(24) << 4));
            codeH = (bits2To5(30) + (bits4To5(28) << 4) + (low2Bits(24) << 6));
            codeI = mid3Bits(27);
            codeJ = (low2Bits(30) + (low4Bits(28) << 2) + (bits4To5(29) << 6));
            codeK = (bits2To5(26) + (bits2To5(31) << 4));
            codeL = low3Bits(25);
            boolean failed = false;
            for (i = 0; i < 3; ++i) {
                int month = dateParts[i].monthCode;
                // Month codes 12, 14 and 15 fail the branch below, so only 0 to 11 and 13 are
                // accepted.
                if (month == 13) {
                    // month code 13 marks an empty date
                    if (dateParts[i].yearCode != (~dateParts[i].dayCode & 0x1f)) {
                        failed = true;
                        break;
                    }
                } else if (dateParts[i].dayCode == 0 || dateParts[i].monthCode > 11) {
                    failed = true;
                    break;
                }
                // The check is ((day << 1) ^ year) | ~month masked to six bits; for day 3, month 5
                // and year 20, 6 ^ 20 is 18, and 18 | 58 gives 58.
                if (dateParts[i].checkCode != ((dateParts[i].dayCode << 1 ^ dateParts[i].yearCode
                        | ~dateParts[i].monthCode) & 0x3f)) {
                    failed = true;
                    break;
                }
            }

            if (failed) {
                throw new NumberFormatException(messages[5]);
            }

            // sum is reused as the slot index; with A 1 and B 2 a slot needs C 2, D 1 and E 3.
            for (sum = 0; sum < 6; ++sum) {
                if (slotParts[sum].codeC == (~slotParts[sum].codeA & 3)) {
                    if (slotParts[sum].codeD == (~slotParts[sum].codeB & 3)) {
                        if (slotParts[sum].codeE == ((slotParts[sum].codeA
                                ^ slotParts[sum].codeB) & 3)) {
                            continue;
                        }
                    }
                }
                failed = true;
                break;
            }

            if (failed) {
                throw new NumberFormatException(messages[3]);
            }

            // Codes 26 to 37 are rejected, leaving 0 to 25 and 38 to 63, which exportTo maps to
            // letters.
            failed = ((firstCode > 25) && (firstCode < 38));
            failed |= ((secondCode > 25) && (secondCode < 38));
            failed |= yearValue < 1 || yearValue > 9999;
            if (failed) {
                throw new NumberFormatException(messages[4]);
            }

            // codeJ, codeK and codeL serve only as these bitwise complements of codeG, codeH and
            // codeI.
            failed = (codeJ != (~codeG & 0xff))
                    || (codeK != (~codeH & 0xff))
                    || (codeL != (~codeI & 0x7));
            if (failed) {
                throw new NumberFormatException(messages[6]);
            }

            return;
        }
        throw new NumberFormatException(messages[2]);
    }

    void exportTo(LicenseKey key) {
        int[] flags = Platform.getFlags();
        int i;
        int month = 0;
        // When flags is non-null the loop stops at the first date, leaving month at that date's
        // code for the block loop.
        for (i = 0; i < 3; ++i) {
            month = dateParts[i].monthCode;
            if (flags != null) {
                break;
            }
            if (month == 13) {
                key.parts[i] = new TimeStamp();
            } else {
                // Years start at 1999 and months become 1-based, while days count down as 32 minus
                // dayCode; codes 20, 5 and 3 give 2019, month 6, day 29.
                key.parts[i] = new TimeStamp((dateParts[i].yearCode + 1999),
                        dateParts[i].monthCode + 1,
                        31 - dateParts[i].dayCode + 1);
            }
        }

        // with flags set, at most the first block's code is copied
        for (i = 0; i < 6; ++i) {
            // month still holds the last month code read by the date loop.
            if (flags != null && month >= 13) {
                break;
            }
            key.blocks[i].codeA = slotParts[i].codeA;
            if (flags != null) {
                break;
            }
            // The 2-bit value 3 is exported as -1 rather than as a number.
            if (slotParts[i].codeB == 3) {
                key.blocks[i].codeB = -1;
            } else {
                key.blocks[i].codeB = slotParts[i].codeB;
            }
        }

        // Codes up to 25 become 'A' to 'Z' (2 gives 'C') and codes 38 to 63 become 'a' to 'z' (40
        // gives 'c'); with flags set the lowercase formula is always used.
        if ((flags == null) && (firstCode <= 25)) {
            key.prefix[0] = (char) ((firstCode + 65));
        } else {
            key.prefix[0] = (char) ((firstCode - 38) + 97);
        }

        if ((flags == null) && (secondCode <= 25)) {
            key.prefix[1] = (char) ((secondCode + 65));
        } else {
            key.prefix[1] = (char) ((secondCode - 38) + 97);
        }

        key.serial = yearValue;
        key.sum = weekCode;
        key.levelCode = codeG;
        key.lowBits = codeH;
        key.highBits = codeI;
    }

    /**
     * A one-character part is XORed with 0x16 here, before decodeString applies its own masks.
     */
    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= (char) 0x16;
        }
        return r;
    }

    /**
     * Each character is XORed with seed ^ mask, where the mask cycles through seven values by
     * position; XOR undoes itself, so encoding and decoding are the same step.
     */
    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * The constructor's failure index: 0 unknown character, 1 table checksum or flags, 2 layout, 3
     * slots, 4 prefix or year range, 5 dates, 6 complements.
     */
    private static final String[] messages;

    DatePart[] dateParts;
    SlotPart[] slotParts;
    int firstCode;
    int secondCode;
    int yearValue;
    int weekCode;
    int codeG;
    int codeH;
    int codeI;
    int codeJ;
    int codeK;
    int codeL;
    /**
     * Holds 32 six-bit values indexed by charOrder position and is not written by Java
     * serialization.
     */
    transient int[] packed;
    /**
     * Set once in the constructor; exportTo writes to its argument rather than to this field.
     */
    final LicenseKey target;
}
