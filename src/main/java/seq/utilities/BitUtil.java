package seq.utilities;

/**
 * Codon translation (by the genetic code selected, the standard one at first) and machine facts.
 * Mode 1 gives three-letter amino acid codes, mode 2 one-letter codes.
 */
public class BitUtil {

    private static final String BASES = "TCAG";
    /** The genetic codes a translation may use, with their amino acids in codon order (TCAG). */
    private static final String[] CODE_NAMES = { "Standard", "Vertebrate Mitochondrial", "Yeast Mitochondrial",
            "Mold Mitochondrial", "Invertebrate Mitochondrial", "Ciliate Nuclear", "Echinoderm Mitochondrial",
            "Euplotid Nuclear", "Bacterial and Plant Plastid", "Alternative Yeast Nuclear", "Ascidian Mitochondrial",
            "Alternative Flatworm Mitochondrial" };
    private static final String[] CODES = {
            "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSS**VVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWTTTTPPPPHHQQRRRRIIMMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSSSSVVVVAAAADDEEGGGG",
            "FFLLSSSSYYQQCC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNNKSSSSVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCCWLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CC*WLLLSPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG",
            "FFLLSSSSYY**CCWWLLLLPPPPHHQQRRRRIIMMTTTTNNKKSSGGVVVVAAAADDEEGGGG",
            "FFLLSSSSYYY*CCWWLLLLPPPPHHQQRRRRIIIMTTTTNNNKSSSSVVVVAAAADDEEGGGG" };
    private static String CODE = CODES[0];
    private static int selected;
    private static final String ONE = "ACDEFGHIKLMNPQRSTVWY*X";
    private static final String[] THREE = { "Ala", "Cys", "Asp", "Glu", "Phe", "Gly", "His", "Ile", "Lys", "Leu",
            "Met", "Asn", "Pro", "Gln", "Arg", "Ser", "Thr", "Val", "Trp", "Tyr", "Ter", "Xaa" };

    private BitUtil() {
    }

    public static int getProcessorCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The names of the genetic codes, in the order selectDevice numbers them. */
    public static String[] getDeviceNames() throws UtilityException {
        return CODE_NAMES.clone();
    }

    /** Makes the numbered genetic code the one translations use. */
    public static void selectDevice(int index) throws UtilityException {
        if (index < 0 || index >= CODES.length)
            throw new UtilityException(String.valueOf(index));
        selected = index;
        CODE = CODES[index];
    }

    /** The name of the genetic code translations use. */
    public static String getDescription() throws UtilityException {
        return CODE_NAMES[selected];
    }

    /** The one-letter amino acid of a codon of unambiguous bases ('X' if there is none). */
    private static char aminoAcid(String codon) {
        if (codon.length() != 3)
            return 'X';
        int index = 0;
        for (int i = 0; i < 3; i++) {
            int b = BASES.indexOf(NucleotideUtils.normalizeUracil(Character.toUpperCase(codon.charAt(i))));
            if (b < 0)
                return 'X';
            index = index * 4 + b;
        }
        return CODE.charAt(index);
    }

    private static String name(char aa, int mode) {
        return mode == 1 ? THREE[ONE.indexOf(aa)] : String.valueOf(aa);
    }

    public static String encode(String codon, int mode) {
        return name(aminoAcid(codon), mode);
    }

    public static String translate(String codon, int mode) {
        return encode(codon, mode);
    }

    public static String shift(String codon, int mode) {
        return encode(codon, mode);
    }

    /**
     * Translates a codon that may hold ambiguity codes: the amino acid all its readings share, null when
     * they differ or a base is no nucleotide.
     */
    public static String expand(String codon, boolean threeLetter) {
        if (codon == null || codon.length() != 3)
            return null;
        char found = 0;
        for (int i = 0; i < 64; i++) {
            char[] c = { BASES.charAt(i / 16), BASES.charAt(i / 4 % 4), BASES.charAt(i % 4) };
            boolean fits = true;
            for (int k = 0; k < 3 && fits; k++)
                fits = compatible(codon.charAt(k), c[k]);
            if (!fits)
                continue;
            char aa = CODE.charAt(i);
            if (found != 0 && found != aa)
                return null;
            found = aa;
        }
        return found == 0 ? null : name(found, threeLetter ? 1 : 2);
    }

    public static String translateAmbiguities(String codon, boolean threeLetter) {
        return expand(codon, threeLetter);
    }

    private static boolean compatible(char code, char base) {
        switch (base) {
            case 'A':
                return NucleotideUtils.isAdenineCompatible(code);
            case 'C':
                return NucleotideUtils.isCytosineCompatible(code);
            case 'G':
                return NucleotideUtils.isGuanineCompatible(code);
            default:
                return NucleotideUtils.isThymineCompatible(code);
        }
    }

    /** Whether the code stands for a stop codon. */
    public static boolean isZero(String code) {
        return code != null && (code.equals("*") || code.equals(THREE[20]));
    }

    /** Whether the code stands for methionine, the start codon. */
    public static boolean isOne(String code) {
        return code != null && (code.equals("M") || code.equals(THREE[10]));
    }
}
