/*
 * Checks GelResult.computeDistance over a log10 scale running from a resolution of 1000 down to
 * 100 in 500 steps. Scores below the minimum must map to the full step count, scores above the
 * maximum must map to 0, and results must never rise from one score to the next. Failures go to
 * AppDriver.report, with text taken from the strings table filled at class load.
 */
package seq;

import seq.app.AppDriver;

/**
 * Checks the travel distance calculation on a logarithmic scale.
 */
public class TravelDistanceTest extends BaseTestCase {

    private AppDriver reporter;

    @Override
    protected void setUp() {
        logOncePerClass(TravelDistanceTest.strings[7]);
        reporter = (AppDriver) AppDriver.getInstance();
    }

    public void testTravelDistance() {
        reportError(TravelDistanceTest.strings[5]);

        int[] scores = {};

        int maxResolution = 1000;
        int minResolution = 100;
        int steps = 500;
        // The scale is negative: (log10(100) - log10(1000)) / 500 = (2 - 3) / 500 = -0.002 per
        // step.
        double scale = (Math.log10(minResolution) - Math.log10(maxResolution)) / steps;
        // Starts at the largest legal result, 500, so the first score fails the ordering check
        // only if its result exceeds steps.
        double lastResult = steps;
        for (int score : scores) {
            double result = GelResult.computeDistance(score, maxResolution, scale, steps);
            // The clamp checks use exact double equality, so results at the limits must be exactly
            // steps or exactly 0.
            if (score < minResolution && result != steps) {
                reporter.report(TravelDistanceTest.strings[3] + score + TravelDistanceTest.strings[0] + steps + TravelDistanceTest.strings[8] + result);
            }
            if (score > maxResolution && result != 0) {
                reporter.report(TravelDistanceTest.strings[3] + score + TravelDistanceTest.strings[6] + result);
            }

            // Each result is compared with the one before it, so scores must come in an order
            // whose results never increase.
            if (result > lastResult) {
                reporter.report(TravelDistanceTest.strings[1] + result + TravelDistanceTest.strings[2] + score + TravelDistanceTest.strings[4] + lastResult + TravelDistanceTest.strings[8] + result);
            }
            lastResult = result;
        }
    }
    private static final String[] strings;
    static {
        String[] d = new String[9];
        int j = 0;
        String e = "";
        int b = e.length();
        char g = 11;
        int i = -1;
        // Decodes segments the same way as MacAddressTest: initial length 11 and key 51 for the
        // first source, then length 17 and key 111 for the second, filling up to nine entries.
        if (b > 0) outer:
        while (true) {
            int c1 = 51;
            i++;
            String f = e.substring(i, i + g);
            int h = -1;
            while (true) {
                String decoded = decodeLabel(c1, xorKeyChars(f));
                switch (h) {
                    case 0:
                        d[j++] = decoded;
                        i += g;
                        if (i < b) {
                            g = e.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        d[j++] = decoded;
                        i += g;
                        if (i < b) {
                            g = e.charAt(i);
                            continue outer;
                        }
                        e = "";
                        b = e.length();
                        g = 17;
                        i = -1;
                        break;
                }
                c1 = 111;
                i++;
                f = e.substring(i, i + g);
                h = 0;
            }
        }
        strings = d;
    }

    /**
     * Flips the lone char of a one-char segment with 0x46; longer segments pass through unchanged.
     */
    private static char[] xorKeyChars(String input) {
        char[] result = input.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x46;
        }
        return result;
    }

    /**
     * XORs each char in place with key ^ mask over a seven-value cycle. For example, key 51 at
     * position 0 uses mask 68, giving 51 ^ 68 = 119. The result is interned.
     */
    private static String decodeLabel(int key, char[] input) {
        char[] chars = input;
        int k = key;
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = switch (i % 7) {
                case 0 -> 68;
                case 1 -> 57;
                case 2 -> 12;
                case 3 -> 109;
                case 4 -> 112;
                case 5 -> 108;
                default -> 70;
            };
            chars[i] ^= (char) (k ^ mask);
        }
        return new String(chars).intern();
    }
}
