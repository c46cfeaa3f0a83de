/*
 * Test case that loads int arrays into a PrimitiveList, runs Statistics.computeModeStats and
 * compares its modeFraction with an expected value. A mismatch is reported through the shared
 * AppDriver, not by an assertion, so the test goes on after it. setUp logs a message once per
 * class and fetches the driver that checkFraction reports to.
 */
package seq.utilities;

import seq.BaseTestCase;
import seq.app.AppDriver;

public class DivergentFractionTest extends BaseTestCase {
	private AppDriver app;

	protected void setUp() {
		logOncePerClass(strings[0x0]);
		app = (AppDriver) AppDriver.getInstance();
	}

	/**
	 * Expected values are fractions built from hex constants, e.g. 0x3/0x4 is 0.75 and 0x1/0xa is
	 * 0.1.
	 */
	public void testDivergentFraction() {
		reportError(strings[0x2]);
		checkFraction(new int[] {}, 0);
		checkFraction(new int[] {}, (double) (0x1) / 0x2);
		checkFraction(new int[] {}, (double) (0x1) / 0x2);
		checkFraction(new int[] {}, (double) (0x3) / 0x4);
		checkFraction(new int[] {}, (double) (0x1) / 0xa);
		checkFraction(new int[] {}, (double) (0x1) / 0xb);
		checkFraction(new int[] {}, (double) (0x2) /
				0xa);
	}

	/**
	 * Compares with exact double equality, so a match needs the computed fraction to be the very
	 * same double as the expected quotient. The failure text puts table strings around the actual
	 * and expected values.
	 */
	private void checkFraction(int vals[], double fraction) {
		PrimitiveList values = PrimitiveList.ofInt(vals.length);
		for (int i : vals) {
			values.addInt(i);
		}
		ModeStats stats = Statistics.computeModeStats(values);
		double divergence = stats.modeFraction;
		if (divergence != fraction) {
			app.reportFailure(strings[0x1] + divergence + strings[0x3] + fraction);
		}

	}

	private static final String[] strings;

	static {
		final String[] values = new String[0x4];
		{
			int i = 0;
			String source = "";
			int available = source
					.length(), partLength = 0xe, from = -1, until = 0x3b;
			boolean secondSource = false;
			if (available > 0) while (true) {
				from++;
				final String part = source.substring(from,
						from + partLength);
				final char[] array = part.toCharArray();
				if (array.length < 2)
					array[0] = (char) (array[0] ^ 0x5);
				for (int j = 0; j < array.length; j++)
					array[j] = (char) (array[j] ^ (until ^ (j % 7 == 0 ? 0x68
							: (j % 7 == 1 ? 0x30
									: (j % 7 == 2 ? 0x3
											: (j % 7 == 3 ? 0x66
													: (j % 7 == 4 ? 0x57
															: (j % 7 == 5 ? 0x59
																	: 0x5))))))));
				values[i++] = new String(array).intern();
				from += partLength;
				if (from < available) {
					partLength = source.charAt(from);
					continue;
				}
				if (secondSource)
					break;
				// the remaining entries come from a second encoded block
				source = "";
				available = source.length();
				partLength = 0x15;
				from = -1;
				until = 0x54;
				secondSource = true;
			}
		}
		strings = values;
	}
}
