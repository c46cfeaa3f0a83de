/*
 * Checks the main frame that MainApplication.getSettings() returns. setUp logs the class label
 * once, creates a fresh TestHelper and fetches the frame. Each test first reports a label and then
 * asserts through the helper. The static block fills labels before any instance exists, so the
 * title field can read labels[0] at construction.
 */
package seq;

import javax.swing.JTabbedPane;

/**
 * Tests of the main window.
 */
public class MainWindowTest extends BaseTestCase {

	private final String title = labels[0];
	private TestHelper testClient;
	private MainFrame mainWindow;
	private static final String[] labels;

	// Decodes the string table in two passes.
	static {
		// Both passes write into this one ten-slot array through the shared strIndex, so the
		// second pass's strings follow the first's, and more than ten chunks in total would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[10];
		int strIndex = 0;
		String enc = "";
		int enclen = enc.length();
		int partLen = 18;
		int pos = -1;
		// Chunks are read back to back: the first chunk is the first 18 characters, and if text
		// remains, the character at index 18 gives the next chunk's length and that chunk starts
		// at 19.
		if (enclen > 0) while (true) {
			pos++;
			decoded[strIndex++] = decodeString(0x4d, decodeChars(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		enc = "";
		enclen = enc.length();
		partLen = 38;
		pos = -1;
		if (enclen > 0) while (true) {
			pos++;
			decoded[strIndex++] = decodeString(0x74, decodeChars(enc.substring(pos, pos + partLen)));
			if ((pos += partLen) >= enclen) {
				break;
			}
			partLen = enc.charAt(pos);
		}
		labels = decoded;
	}

	public void testMainWindowBasicDetails() {
		reportError(labels[3]);
		this.testClient.assertNotNull(mainWindow, labels[1]);
		this.testClient.assertFrameTitle(this.mainWindow, labels[5]);
	}

	public void testMainWindowChildComponents() {
		reportError(labels[4]);
		JTabbedPane tabbedPane = mainWindow.getTabbedPane();
		
		this.testClient.assertNotNull(tabbedPane, labels[2]);
		StatusPanel headerPanel = mainWindow.getHeaderPanel();
		this.testClient.assertNotNull(headerPanel, labels[7]);
		}
	
	public void testCurrentUsersPaintingWithDisconnectedUser(){
		String userName = labels[9];
		int timeOut = 12345;

		SourceLocator currentUser = testClient.sendRequest(userName, timeOut, 983L);
		if(!currentUser.isRefMode()){
			testClient.fail(labels[6]);
		}
		TimedRecord tree = currentUser.getRef();
		
		TaskScheduler scheduler = TaskScheduler.getInstance();
		// drop the user's connection before repainting
		scheduler.findByName(userName).setConnection((Connection2) null);
		testClient.getDetailTable().repaint();
		
		testClient.deleteItem(tree);
		// Any error the scheduler recorded during the repaint or the delete fails the test after
		// its stack trace is printed.
		Throwable lEx = scheduler.getLastError();
		if(lEx != null){
			lEx.printStackTrace();
			testClient.fail(labels[8]);
		}
	}

	protected void setUp() {
		logOncePerClass(this.title);
		this.testClient = new TestHelper();
		this.mainWindow = MainApplication.getSettings();
	}

	private static char[] decodeChars(String encodedStr) {
		char[] chars = encodedStr.toCharArray();
		if (chars.length < 2){
			chars[0] ^= 0x30;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			// The mask cycles through seven fixed values by index, so index 8 uses the same mask
			// as index 1.
			int keyMod = i % 7;
			int mask = 0;
			switch (keyMod) {
				case 0: mask = 0x56; break;
				case 1: mask = 0x33; break;
				case 2: mask = 0x52; break;
				case 3: mask = 0x06; break;
				case 4: mask = 0x60; break;
				case 5: mask = 0x1f; break;
				case 6: mask = 0x30; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
