package seq;

import java.util.Random;
import java.util.Vector;
import seq.app.AppDriver;

/**
 * Exercises {@link ReadPileup}'s stretch-factor estimator.
 */
public class StretchFactorTest extends BaseTestCase {

    private AppDriver reporter;
    private static final String[] strings;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001f';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 3;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 60;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    @Override
    protected void setUp() {
        logOncePerClass(strings[12]);
        reporter = (AppDriver) AppDriver.getInstance();
    }

    /**
     * Stretches consecutive windows of a generated pileup by known factors and checks that {@code fitWindow}
     * recovers the factor of each window.
     */
    public void testFindDifferentStretchFactors() throws AlignmentException2 {
        reportError(strings[0]);
        int nCells = 5000, movement = 400;
        ReadPileup pbb1 = createPbb(nCells, movement);
        double[] factors = new double[] {0.5, .6, .7, .8, .9, 1.0, 1.1, 1.2, 1.3, 1.4};
        int nWindows = factors.length;
        int windowSize = nCells / nWindows;
        ReadPileup pbb2 = runStretchPass(pbb1, nCells, factors, nWindows, windowSize);
        pbb1.printComparison(pbb2);
        double thresholdLow = 0.3;
        double thresholdHigh = 3.0;
        String key = ReadPileup.getLookupKey();
        int stepSize = windowSize;
        int pbb2WindowStart = 0;
        int currentLoc = pbb2WindowStart;
        Vector patternV1 = pbb1.buildGrid(thresholdLow, thresholdHigh, nCells);
        for (int i = 0; i < nWindows; i++) {
            int left = i * windowSize;
            int right = left + stepSize;
            int initLocFactor = 0;
            CandidateSet bestSR = pbb1.fitWindow(left, right, pbb2, currentLoc, initLocFactor, patternV1,
                    thresholdLow, thresholdHigh);
            double bestSF = bestSR.bestValue();
            System.out.println(strings[10] + left + strings[11] + right
                    + strings[2] + currentLoc
                    + strings[13] + bestSF + strings[1] + factors[i]
                    + strings[4] + bestSR.getBest().error);
            checkStretchFactor(factors[i], bestSF);
            currentLoc += stepSize * bestSF;
            if (key != null)
                break;
        }
    }

    private ReadPileup runStretchPass(ReadPileup pbb1, int nCells, double[] factors, int nSteps, int stepSize) {
        ReadPileup pbb2 = pbb1.sortedCopy();
        String key = ReadPileup.getLookupKey();
        for (int i = 0; i < nSteps; i++) {
            int right = nCells - i * stepSize;
            int left = right - stepSize;
            int f = nSteps - i - 1;
            double stretchFactor = factors[f];
            int fudge = (int) Math.round(stretchFactor * stepSize) - stepSize;
            if (key != null)
                return pbb2;
            pbb2.shiftRange(left, right, stretchFactor, fudge);
            if (key != null)
                break;
        }
        return pbb2;
    }

    /**
     * Shifts a generated pileup by a single known stretch factor and checks that {@code fitWindow} recovers it.
     */
    public void testFindStretchFactor() throws AlignmentException2 {
        reportError(strings[7]);
        int nCells = 1000, movement = 100;
        ReadPileup pbb1 = createPbb(nCells, movement);
        double sf = 2;
        ReadPileup pbb2;
        int left = 0;
        int right = left + (int) (200 * sf);
        int loc2 = (int) (left * sf);
        int right2 = loc2;
        int initLocFactor = 0;
        pbb2 = pbb1.shiftedCopy(sf, left, right2);
        double thresholdLow = .4;
        double thresholdHigh = 3.0;
        Vector patternV1 = pbb1.buildGrid(thresholdLow, thresholdHigh, nCells);
        CandidateSet bestSR = pbb1.fitWindow(left, right, pbb2, loc2, initLocFactor, patternV1,
                thresholdLow, thresholdHigh);
        checkStretchFactor(sf, bestSR.bestValue());
    }

    private void checkStretchFactor(double d, double bestSF) {
        double diff = Math.abs((d - bestSF) / d);
        System.out.println(strings[3] + ReadPileup.ratioFormat.format(bestSF)
                + strings[9] + ReadPileup.ratioFormat.format(d) + strings[6] + ReadPileup.ratioFormat.format(diff));
        if (diff > 0.01)
            reporter.reportFailure(strings[14] + ReadPileup.ratioFormat.format(d)
                    + strings[5] + ReadPileup.ratioFormat.format(bestSF) + strings[6]
                    + ReadPileup.ratioFormat.format(diff));
    }

    /**
     * Creates a pileup of {@code movement} cells, evenly spaced over {@code nCells} positions, each with a base
     * picked at random from a fixed set of three.
     *
     * @param nCells         length over which the cells are spread
     * @param movement       number of cells to create
     */
    private ReadPileup createPbb(int nCells, int movement) {
        String key = ReadPileup.getLookupKey();
        int spacing = nCells / (movement + 2);
        Random rng = new Random(1);
        ReadPileup pbb;
        pbb = new ReadPileup();
        for (int i = 0; i < movement; i++) {
            int r = rng.nextInt(3);
            char ch = strings[8].charAt(r);
            Cell sk = new Cell();
            sk.setWeight(100.0);
            sk.setPosition(spacing * (i + 1) + i);
            sk.setBase(ch);
            sk.setLength(10);
            pbb.add2(sk, ch);
            if (key != null)
                return pbb;
            if (key != null)
                break;
        }
        pbb.sortAll();
        return pbb;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
