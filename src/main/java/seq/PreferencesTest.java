/*
 * Drives the application through an AppDriver, started in setUp and stopped in tearDown, to check
 * how preferences behave through menus, files and settings. Messages, the menu name and file names
 * are read by index from the strings table built in the static initializer.
 */
package seq;

import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import seq.app.AppDriver;
import seq.utilities.Clock;
import seq.utilities.SearchOptions;

public class PreferencesTest extends BaseTestCase {

	private AppDriver driver;

	private final static String[] strings;
	static {
		// The first segment of input is 8 characters long, and each later one is preceded by its
		// length character. The first input's segments are decoded with key 32. The second input,
		// which starts with a 30-character segment, is then decoded with key 76. Results fill
		// decoded in order.
		String[] decoded = new String[15];
		int idx_dec = 0;
		String input = "";
		int length = "".length();
		char nextLen = '\b';
		int state = -1;
		if (length > 0) outer: while (true) {
			int xorKey = 32;
			state++;
			String part = input.substring(state, state + nextLen);
			int branch = -1;
			while (true) {
				String str = xorDecode(xorKey, toCharBuffer(part));

				switch (branch) {
				case 0: {
					decoded[idx_dec++] = str;
					state += nextLen;
					if (state < length) {
						nextLen = input.charAt(state);
						break;
					} else {
						break outer;
					}
				}

				default:
					decoded[idx_dec++] = str;
					state += nextLen;

					if (state < length) {
						nextLen = input.charAt(state);
						continue outer;
					} else {
						input = "";
						length = input.length();
						nextLen = '\036';
						state = -1;
						break;
					}
				}

				xorKey = 76;
				state++;
				part = input.substring(state, state + nextLen);
				branch = 0;
			}
		}
		strings = decoded;
	}

	@Override
	protected void setUp() {
		super.logOncePerClass(strings[11]);
		driver = (AppDriver) AppDriver.start();
	}

	@Override
	protected void tearDown() {
		driver.stop();
	}

	public void testBadColorPrefs() {
		String msg = strings[7];
		boolean b = BaseTestCase.isInteractive();
		reportError(msg);
		driver.invokeMenu(strings[0]);
		TestPaths.installFile(TestPaths.getDirectory(), strings[14]);
		int i = 2000;
		boolean p0 = b;
		Vector vector = new Vector();
		driver.collectMessages(i, null, vector);
		waitForUiIdle();
		driver.pause(i);
		int i1 = vector.size();
		// More than one collected message counts as a failure.
		if (i1 > 1) {
			driver.fail(strings[3] + vector);
			// An interactive run continues past the failure and also records a pass.
			if (!p0)
				return;
		}
		driver.pass(strings[12]);
	}

	public void testBuiltInMemoryDetermination() {
		reportError(strings[8]);

		if (Clock.getBuiltInMemory() <= 0) {
			driver.fail(strings[9]);
		}
	}

	/**
	 * Checks that the preferences dialog can be found after invoking the menu.
	 */
	public void testOpenPreferences() {
		reportError(strings[10]);
		driver.invokeMenu(strings[0]);
		waitForUiIdle();

		java.awt.Window prefDialog = driver.findWindow(seq.AlignDialog.class);
		if (prefDialog == null) {
			driver.fail(strings[13]);
		}
		driver.closeWindow(prefDialog, strings[5]);
	}

	/**
	 * Queues an empty task on the event thread, but nothing waits for it; the 1500 ms pause is the
	 * actual wait.
	 */
	private void waitForUiIdle() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				return;
			}
		});
		driver.pause(1500);
	}

	/**
	 * Changes the margin and the header setting, reloads the preferences file
	 * and checks that both changes remain. The original values are restored
	 * afterwards.
	 */
	public void testFeaturePrefsRemain() {

		reportError(strings[2]);

		ConfigSettings alignDialog = driver.getSettings();
		boolean b = BaseTestCase.isNotInteractive();
		SearchOptions manager = alignDialog.getPreset();

		boolean p3 = b;
		int origMargin = manager.getMargin();
		boolean origShowId = manager.isUseHeader();

		// Both settings are changed first, so the reload has to keep the values margin 14 and the
		// inverted header flag.
		int testMargin = 14;
		manager.setMargin(testMargin);
		manager.setUseHeader(!manager.isUseHeader());
		boolean testShowId = manager.isUseHeader();

		try {
			String preferenceFile = TestPaths.getDirectory();
			TestPaths.loadPreferences(null, new File(preferenceFile, strings[6]));
			// Reads the preset again so the check sees the one current after the reload.
			manager = alignDialog.getPreset();
			boolean failed = manager.isUseHeader() != testShowId || manager.getMargin() != testMargin;

			if (!failed) {
				driver.pass(strings[4]);
				// Only a non-interactive run returns on success; an interactive one falls through
				// to fail as well.
				if (p3)
					return;
			}
			driver.fail(strings[1] + manager.isUseHeader() + "" + manager.getMargin());

		} finally {
			// Restores the saved values on whichever preset manager last refers to, whether the
			// check passed, failed or threw.
			manager.setMargin(origMargin);
			manager.setUseHeader(origShowId);
		}
	}

	private static char[] toCharBuffer(String input) {
		char[] b = input.toCharArray();
		if (b.length < 2) {
			b[0] ^= 7;
		}
		return b;
	}

	/**
	 * XORs each character in place with initialS combined with one of seven constants chosen by
	 * position modulo 7.
	 */
	private static String xorDecode(int initialS, char[] input) {
		int length = input.length;
		char[] out = input;

		for (int i = 0; i < length; i++) {
			char c = input[i];
			switch (i % 7) {
			case 0:
				c ^= (char) (initialS ^ 0x64);
				break;
			case 1:
				c ^= (char) (initialS ^ 0x27);
				break;
			case 2:
				c ^= (char) (initialS ^ 0x18);
				break;
			case 3:
				c ^= (char) (initialS ^ 0x40);
				break;
			case 4:
				c ^= (char) (initialS ^ 0x4f);
				break;
			case 5:
				c ^= (char) (initialS ^ 0xa);
				break;
			default:
				c ^= (char) (initialS ^ 0x7);
			}
			out[i] = c;
		}
		return new String(out).intern();
	}

}
