package seq;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.Clock;

public class MemoryLeakTest extends BaseTestCase {
	private AppDriver app;

	protected void setUp() {
		logOncePerClass(strings[6]);
		app = (AppDriver) AppDriver.getInstance();
	}

	protected void tearDown() {
		app.closeProject();
	}

	public void testProjectViewMemoryLeak() {
		reportError(strings[9]);
		System.gc();
		app.cleanUp();
		app.getSettings().setEnabled(true);
		AlignIRApp.getItemTree().reset();
		app.pause(1000);
		long memoryBefore = Clock.usedMemory();
		app.openProject(new String[] {}, TestPaths.getDefaultSettings());
		app.showGroup(ItemTree.getDefaultGroupName(), true);
		app.pause(1000);
		app.showGroup(ItemTree.getDefaultGroupName(), false);
		app.pause(1000);
		app.showGroup(ItemTree.getDefaultGroupName(), true);
		app.pause(1000);
		app.showGroup(ItemTree.getDefaultGroupName(), false);
		app.pause(1000);
		app.showGroup(ItemTree.getDefaultGroupName(), true);
		app.pause(1000);
		app.closeProject();
		app.cleanUp();
		app.pause(1000);
		long memoryAfter = Clock.usedMemory();
		long deltaMb = (memoryAfter - memoryBefore)/(1024*1024);
		if (deltaMb > 5) {
			logInfo(strings[10] + deltaMb + strings[4]);
			System.gc();
			System.gc();
			deltaMb = (memoryAfter - memoryBefore)/(1024*1024);
			logInfo(strings[3] + deltaMb + strings[4]);
			if (deltaMb > 5)
				app.reportFailure(strings[2] + deltaMb + strings[0]);
		}
	}

	public void testMemoryLeak() {
		reportError(strings[1]);
		long memory = TestPaths.getMemoryUsage();
		logDetail(Clock.memoryReport());
		memory = memory/1024;
		int bound = 22;
		assertTrue(strings[5] + bound + strings[8] + memory, memory <= bound);
	}
	private static final String[] strings;
	// Decodes the packed string table in two passes with different keys.
	static {
		String[] decoded = new String[11];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		if (length > 0) outer: while (true) {
			int key = 27;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (pass) {
					case 0:
						decoded[index++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[index++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}
						packed = "";
						length = "".length();
						chunkLength = '\u0019';
						pos = -1;
						break;
				}
				key = 94;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x6d;
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 48;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 109;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
