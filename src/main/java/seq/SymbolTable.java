/*
 * Holds a fixed array of 121 interned strings built when the class loads, and answers two lookups
 * on them: indexOf maps a tag to an integer code through a CodeTable, and contains tests
 * membership in a HashBag. The static block fills the array from two packed literals and only then
 * builds the code table and the set. Both of those index into the finished array, so it must be
 * complete first. Some strings appear in both structures.
 */
package seq;

public class SymbolTable {

    private static CodeTable index;

    private static HashBag stringSet;

    private static final String[] strings;

    static {
        // Sized to hold every entry from both passes; strx carries on from the first pass into the
        // second.
        String[] strs = new String[121];
        int strx = 0;
        // Each chunk is followed by the length of the next one; the first length is fixed.
        String what = "";
        int sLen = what.length();
        int chunkLength = 5;
        // pos starts one before the text so that the pos++ at the top of the loop lands on the
        // first character; on later rounds the same step moves past the length character.
        int pos = -1;
        if (sLen > 0) for (; ; ) {
            pos++;
            strs[strx++] = decodeString(33,
                    prepareChars(
                            what.substring(pos, pos + chunkLength)
                    )
            );
            if ((pos += chunkLength) >= sLen) {
                break;
            }
            // The length is read as a char code from the position just past the chunk. For
            // example, a 5-char chunk at 0 to 4 leaves pos at 5; if that char has code 3, the next
            // round takes characters 6 to 8 and leaves pos at 9, the next length character.
            chunkLength = what.charAt(pos);
        }

        what = "";
        sLen = what.length();
        chunkLength = 4;
        pos = -1;
        // The second pass uses the same layout, with a first chunk of 4 chars and seed 19, and
        // appends after the first pass's entries.
        if (sLen > 0) for (; ; ) {
            pos++;
            strs[strx++] = decodeString(19,
                    prepareChars(
                            what.substring(pos, pos + chunkLength)
                    )
            );
            if ((pos += chunkLength) >= sLen)
                break;
            chunkLength = what.charAt(pos);
        }
        // The array is assigned only after both passes, so that buildIndex and the set loop below
        // see it complete.
        strings = strs;

        index = buildIndex();

        stringSet = new HashBag(67);
        // The set is filled from a fixed list of array slots, so a tag is contained only if it
        // equals one of these strings.
        for (String s: new String[] {
            strings[113],
            strings[29],
            strings[31],
            strings[28],
            strings[116],
            strings[106],
            strings[42],
            strings[45],
            strings[67],
            strings[25],
            strings[111],
            strings[8],
            strings[83],
            strings[103],

            strings[ 88 ],
            strings[ 82 ],
            strings[ 54 ],
            strings[ 70 ],

            strings[ 3 ],
            strings[ 66 ],
            strings[ 32 ],
            strings[ 43 ],
            strings[ 78 ],
            strings[ 41 ],
            strings[ 21 ],
            strings[ 81 ],
            strings[ 69 ],
            strings[ 100 ],
            strings[ 109 ],
            strings[ 17 ],
            strings[ 35 ],
            strings[ 65 ],
            strings[ 87 ],
            strings[ 5 ],
            strings[ 14 ],
            strings[ 30 ],
            strings[ 7 ],
            strings[ 107 ],
            strings[ 68 ],
            strings[ 108 ],
            strings[ 94 ],
            strings[ 50 ],
            strings[ 61 ],
            strings[ 36 ],
            strings[ 44 ],
            strings[ 4 ],

            strings[ 85 ],
            strings[ 51 ],
            strings[ 77 ],
            strings[ 20 ],
            strings[ 55 ],
            strings[ 74 ],

            strings[ 15 ],
            strings[ 56 ],
            strings[ 64 ],
            strings[ 63 ],
            strings[ 9 ],
            strings[ 105 ],

            strings[ 12 ],

            strings[ 52 ],

            strings[ 16 ],
            strings[ 38 ],

            strings[ 73 ],
            strings[ 57 ],

            strings[ 118 ],

            strings[ 58 ],

            strings[ 110 ],

            strings[ 90 ],
        })
        {
            stringSet.add(s);
        }
    }

    /**
     * Pairs selected strings with integer codes. The codes do not follow array order, and the
     * table is created with 67 as its constructor argument.
     */
    private static CodeTable buildIndex() {
        CodeTable ri = new CodeTable(67);

        ri.put(strings[98], 1);
        ri.put(strings[84], 300);
        ri.put(strings[0], 4);
        ri.put(strings[10], 301);
        ri.put(strings[23], 302);
        ri.put(strings[67], 23);
        ri.put(strings[72], 30);
        ri.put(strings[40], 303);
        ri.put(strings[48], 34);
        ri.put(strings[71], 35);
        ri.put(strings[89], 37);
        ri.put(strings[62], 38);
        ri.put(strings[80], 41);
        ri.put(strings[96], 337);
        ri.put(strings[6], 62);
        ri.put(strings[27], 334);
        ri.put(strings[22], 66);
        ri.put(strings[120], 70);
        ri.put(strings[43], 78);
        ri.put(strings[104], 304);
        ri.put(strings[86], 89);
        ri.put(strings[115], 96);
        ri.put(strings[112], 305);
        ri.put(strings[97], 335);
        ri.put(strings[1], 306);
        ri.put(strings[18], 112);
        ri.put(strings[87], 115);
        ri.put(strings[91], 307);
        ri.put(strings[33], 309);
        ri.put(strings[76], 310);
        ri.put(strings[36], 311);
        ri.put(strings[108], 312);
        ri.put(strings[50], 148);
        ri.put("", 313);
        ri.put(strings[37], 314);
        ri.put(strings[119], 315);
        ri.put(strings[20], 167);
        ri.put(strings[26], 316);
        ri.put(strings[92], 317);
        ri.put(strings[60], 318);
        ri.put(strings[2], 176);
        ri.put(strings[102], 319);
        ri.put(strings[13], 320);
        ri.put(strings[117], 182);
        ri.put(strings[75], 339);
        ri.put(strings[49], 184);
        ri.put(strings[11], 188);
        ri.put(strings[93], 321);
        ri.put(strings[114], 322);
        ri.put(strings[55], 193);
        ri.put("", 323);
        ri.put(strings[47], 324);
        ri.put(strings[74], 196);
        ri.put(strings[19], 325);
        ri.put(strings[39], 326);
        ri.put(strings[99], 213);
        ri.put(strings[24], 327);
        ri.put(strings[101], 328);
        ri.put(strings[79], 224);
        ri.put(strings[38], 228);
        ri.put(strings[53], 222);
        ri.put(strings[73], 227);
        ri.put(strings[95], 223);
        ri.put(strings[57], 226);
        ri.put(strings[34], 329);
        ri.put(strings[46], 330);
        ri.put(strings[59], 338);
        return ri;
    }

    public static int indexOf(String sTag) {
        // -1 is passed to get as the fallback for tags not in the table.
        return index.get(sTag, -1);
    }

    public static boolean contains(String sTag) {
        // Tests membership only; a tag's code, if it has one, comes from indexOf.
        return stringSet.contains(sTag);
    }

    private static char[] prepareChars(String str) {
        char[] c = str.toCharArray();
        // A one-character input has its char XORed with '4' before decodeString runs; longer
        // inputs pass through unchanged.
        if (c.length < 2)
            c[0] ^= '4';

        return c;
    }

    private static String decodeString(int seed, char[] in) {
        for (int i = 0, length = in.length; i < length; i++) {
            // Uses the same scheme as AlignAction10 with its own seven constants; for seed 33 the
            // mask at i = 0 is 33 ^ 103 = 70.
            in[i] = (char) (in[i] ^ (seed ^ (i % 7 == 0 ? 103 : (i % 7 == 1 ? 127 : (i % 7 == 2 ? 120 : (i % 7 == 3 ? 118 : (i % 7 == 4 ? 109 : (i % 7 == 5 ? 121 : 52))))))));
        }

        // Interning makes equal results share one instance.
        return (new String(in)).intern();
    }

}
