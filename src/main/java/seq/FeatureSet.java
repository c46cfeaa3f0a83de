/*
 * Keeps a static registry of named flag sets that is filled once, when the class loads. The static
 * initializer rebuilds eight names from packed character data in two blocks. It creates one
 * FeatureSet per name with a fixed mix of boolean flags and registers each under its name after
 * ByteDecoder.normalize. lookup applies the same normalization, so a query matches when it
 * normalizes to the same key as a registered name. The constructor is private, so only the
 * initializer creates instances, but their flag fields stay public and mutable.
 */
package seq;

import java.util.HashMap;

/**
 * A named set of feature flags, registered by its normalized name.
 */
public class FeatureSet {
    /**
     * Keyed by the normalized name and filled only by the static initializer; a second
     * registration whose name normalizes to an existing key replaces the first entry, because
     * HashMap.put overwrites.
     */
    private static final HashMap<String, FeatureSet> registry;
    public boolean enabled;
    public boolean dirty;
    public boolean hidden;
    public boolean locked;
    public boolean frozen;
    public boolean fixed;
    public boolean hashed;
    public boolean inline;
    public boolean joined;
    public boolean keyed;
    public boolean linked;
    public boolean mapped;
    private String name;

    static {
        String[] ssTable = new String[8];
        int ssIndex = 0;

        String ssSource = "";
        int ssSourceLen = ssSource.length();
        int ssLen = 3;
        int ssOffset = -1;

        // Each pass reads ssLen characters just after ssOffset, decodes them, and reads the next
        // chunk's length from the character that follows; with ssOffset -1 and ssLen 3, the chunk
        // spans indices 0 to 2 and the length is then read from index 3.
        if (ssSourceLen > 0) do {
            int ssXorMask = 4;
            String ssChunk = ssSource.substring(++ssOffset, ssOffset + ssLen);
            String ssValue = decodeString(ssXorMask, decodeChars(ssChunk));
            ssTable[ssIndex++] = ssValue;

            ssOffset += ssLen;

            if (ssOffset >= ssSourceLen) {
                break;
            }

            ssLen = ssSource.charAt(ssOffset);
        } while (true);

        String ssSource2 = "";
        int ssSourceLen2 = ssSource2.length();
        int ssLen2 = 11;
        int ssOffset2 = -1;

        // The second block appends to the same table after the first, using its own mask and
        // starting length.
        if (ssSourceLen2 > 0) do {
            int ssXorMask2 = 105;
            String ssChunk2 = ssSource2.substring(++ssOffset2, ssOffset2 + ssLen2);
            String ssValue2 = decodeString(ssXorMask2, decodeChars(ssChunk2));
            ssTable[ssIndex++] = ssValue2;

            ssOffset2 += ssLen2;

            if (ssOffset2 >= ssSourceLen2) {
                break;
            }

            ssLen2 = ssSource2.charAt(ssOffset2);
        } while (true);

        String[] names = ssTable;

        // Must be created before the register calls below, which all put into it.
        registry = ListFactory.newMap();

        // The two flags are copied from DebugFlags at class-load time, so later changes to those
        // fields do not reach this entry.
        FeatureSet bs = new FeatureSet(names[3]);
        bs.enabled = DebugFlags.enabledFlag;
        bs.fixed = DebugFlags.fixedFlag;
        register(bs);

        FeatureSet fs = new FeatureSet(names[0]);
        fs.enabled = true;
        fs.joined = true;
        register(fs);

        FeatureSet fs2 = new FeatureSet(names[1]);
        fs2.enabled = true;
        fs2.linked = true;
        register(fs2);

        FeatureSet fs3 = new FeatureSet(names[4]);
        fs3.enabled = true;
        fs3.hidden = true;
        fs3.fixed = true;
        fs3.linked = true;
        register(fs3);

        FeatureSet fs4 = new FeatureSet(names[6]);
        fs4.enabled = true;
        fs4.inline = true;
        fs4.linked = true;
        register(fs4);

        FeatureSet fs5 = new FeatureSet(names[2]);
        fs5.dirty = true;
        fs5.locked = true;
        fs5.frozen = true;
        fs5.hashed = true;
        register(fs5);

        FeatureSet fs6 = new FeatureSet(names[7]);
        fs6.enabled = true;
        fs6.mapped = true;
        register(fs6);

        FeatureSet fs7 = new FeatureSet(names[5]);
        fs7.enabled = true;
        fs7.fixed = true;
        fs7.hashed = true;
        fs7.keyed = true;
        register(fs7);
    }

    private FeatureSet(String n) {
        name = n;
    }

    /**
     * Registers a FeatureSet.
     */
    private static void register(FeatureSet f) {
        // The key is the normalized name, not the raw name, so lookup must normalize in exactly
        // the same way.
        registry.put(ByteDecoder.normalize(f.name), f);
    }

    /**
     * Looks up the FeatureSet for a registered name.
     */
    public static FeatureSet lookup(String name) {
        // Returns null when no entry exists for the normalized key.
        return registry.get(ByteDecoder.normalize(name));
    }

    public String getName() {
        return name;
    }

    /**
     * A chunk of fewer than two characters has its only character XORed with a fixed constant;
     * longer chunks pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            char char0 = chars[0];
            int bChar = 91;
            bChar ^= char0;
            chars[0] = (char) bChar;
        }

        return chars;
    }

    /**
     * Works in place on the passed array; the result is interned, so equal decoded texts share one
     * String instance.
     */
    private static String decodeString(int xorKey, char[] chars) {
        char[] charsB = chars;
        int charsBLen = charsB.length;
        int charsIndex = 0;

        int nextKeyMod = xorKey;
        int charLen = charsBLen;

        while (charLen > charsIndex) {
            char replacementChar = charsB[charsIndex];
            int offsetKey = 0;

            switch (charsIndex % 7) {
            case 0:
                offsetKey = 'P';
                break;
            case 1:
                offsetKey = '\u0013';
                break;
            case 2:
                offsetKey = '\u001c';
                break;
            case 3:
                offsetKey = '+';
                break;
            case 4:
                offsetKey = '\u001c';
                break;
            case 5:
                offsetKey = '\u0016';
                break;
            case 6:
                offsetKey = '[';
                break;
            }

            // The per-position key is the table value at index mod 7 XORed with xorKey, so it
            // repeats every seven characters; XOR makes a second pass with the same key restore
            // the input.
            int internalKey = offsetKey ^ nextKeyMod;
            replacementChar ^= internalKey;
            charsB[charsIndex] = replacementChar;
            ++charsIndex;
        }

        String result = new String(charsB);
        return result.intern();
    }
}
