package seq;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JList;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.Platform;

public class PlotViewTest extends BaseTestCase {
    private AppDriver app;
    private boolean savedFlag;
    private int savedValue;

    private final String windowName = strings[18];
    private final String plotsTitle = strings[22];
    private final String frameName = strings[5];
    private final String dialogName = strings[11];

	public PlotViewTest() {
	}

    protected void setUp() {
        logOncePerClass(strings[16]);
        app = (AppDriver) AppDriver.getInstance();
    }

    protected void tearDown() {
        restoreSettings();
        app.shutdown();
    }

    private void overrideSettings(int wordSize, boolean show) {

        ConfigSettings settings = app.getSettings();

        savedFlag = settings.isShowEnabled();
        settings.setShowEnabled(show);

        savedValue = settings.getWordSize();
        settings.setWordSize(wordSize);
    }

    private void restoreSettings() {
        ConfigSettings settings = app.getSettings();

        settings.setShowEnabled(savedFlag);
        settings.setWordSize(savedValue);
    }

    /**
     * Checks that the Plots view opens with the expected single tab.
     */
    public void testOpenPlots() {
		reportError(strings[0]);

        boolean nonInteractive = isNotInteractive();

        app.openDocument(strings[25]);
        overrideSettings(10, true);
        AbstractDataPanel data = app.getActivePanel();

        app.setItemSelected(strings[2], true);

        app.selectMenuItem(strings[29]);
        app.invokeSelected();

        Vector tabTitles = new Vector();
        app.collectTabTitles(1000, null, tabTitles);

        if (tabTitles.size() == 1) {
            String actual = (String) tabTitles.elementAt(0);
            String expected = strings[30];
            if (!actual.equals(expected)) {
                app.fail(strings[4] + expected + strings[3] + actual + "");
            }
            if (!nonInteractive) {
                app.fail(strings[9]);
            }
        } else {
            app.fail(strings[9]);
        }

        app.selectMenuItem(strings[20]);

        showWindowAndGetPane(false, 700);

        app.activatePanel(data);

        app.selectItems(new String[] {});

        showWindowAndGetPane(true, 1000);
        app.verifyDocument(10, strings[25], 2);
    }


    public void testWordSize() {
		reportError(strings[14]);

        app.openDocument(strings[25]);
        overrideSettings(30, true);

        app.setItemSelected(strings[2], true);
        app.selectMenuItem(strings[7]);

        AlignmentPanel pane = showWindowAndGetPane(false, 500);

        int actual = pane.getZoom();
        int expected = 10;
        if (actual != expected) {
            app.fail(strings[26] + expected + strings[13] + actual);
        }
    }

    /**
     * Check the initial size of the frame and panel.
     */
    public void testInitialViewSize() {
	    reportError(strings[15]);

        boolean interactive = isInteractive();

        app.openDocument(strings[25]);
        overrideSettings(30, false);

        app.setItemSelected(strings[2], true);

        Dimension  screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if (Platform.isMac()) {
            screenSize = AlignIRApp.getMainFrame().getSize();
        }

        app.selectMenuItem(windowName);
        AlignmentPanel pane = showWindowAndGetPane(false, 500);
        int expectedWidth = 510;
        int expectedHeight = 610;
        checkDimensions(pane.getPreferredSize(), Math.min(680, screenSize.width), Math.min
                (880, screenSize.height), expectedWidth, expectedHeight,
                screenSize);

        // close view
        app.closeView();
        app.pause(100);

        app.selectMenuItem(plotsTitle);
        pane = showWindowAndGetPane(false, 6000);
        expectedWidth = screenSize.height > 1000 && !interactive ? 720 : 510;
        expectedHeight = screenSize.height > 1000 && !interactive ? 820 : 610;
        checkDimensions(pane.getPreferredSize(), Math.min(890, screenSize.width),
                        Math.min(1090, screenSize.height), expectedWidth, expectedHeight, screenSize);

        // close view
        app.closeView();
        app.pause(100);

        app.setItemSelected(strings[2], false);
        app.setItemSelected(strings[5], true);
        app.focusItem(strings[5]);

        pane = showWindowAndGetPane(true, 5000);
        expectedWidth = screenSize.height > 1000 && !interactive ? 300 : 230;
        expectedHeight = screenSize.height > 1000 && !interactive ? 880 : 610;
        checkDimensions(pane.getPreferredSize(), Math.min(470, screenSize.width), Math.min
                (1150, screenSize.height), expectedWidth, expectedHeight, screenSize);

        // close view
        app.closeView();
        app.pause(100);

        app.focusItem(strings[5]);
        app.invokeSelected();
        app.pause(1000);
		Window dialog = app.findWindow(SequenceSelectionDialog.class);
        JList list = (JList) app.findComponent(dialog, JList.class, strings[27]);
        list.setSelectedValue(dialogName, true);
        app.pause(50);
        app.pressButton(dialog, strings[1]);
        app.pause(100);
        app.pressButton(dialog, strings[8]);

        app.pause(3000);
        pane = ((AlignmentPanel2) app.getActivePanel()).getPane();

        // limits are taken before the screen height is adjusted
        int maxWidth = Math.min(900, screenSize.width);
        int maxHeight = Math.min(1916, screenSize.height);
        if (screenSize.height > 1000 && !interactive) {
            expectedWidth = 560;
            expectedHeight = 796;
        } else {
            expectedWidth = 280;
            expectedHeight = 610;
            screenSize.height += 50;
        }

        checkDimensions(pane.getPreferredSize(), maxWidth, maxHeight, expectedWidth, expectedHeight, screenSize);

        // close
        app.closeView();
    }

    private void checkDimensions(Dimension actual, int maxWidth, int maxHeight, int expectedMinWidth,
                                 int expectedMinHeight, Dimension screenSize) {

        boolean nonInteractive = isNotInteractive();

        if (Platform.isWindows()) {

            if (actual.width < expectedMinWidth || actual.width > maxWidth) {
                app.fail(strings[24] + actual.width + strings[6]+ expectedMinWidth
                       + strings[23] + maxWidth);
            }

            // a height within range ends the check here
            if (actual.height >= expectedMinHeight && actual.height <= maxHeight) {
                return;
            }

            app.fail(strings[12] + actual.height + strings[6] + expectedMinHeight +
                   strings[23] + maxHeight);

            if (nonInteractive) {
                return;
            }

        }

        if (actual.width > screenSize.width)
            app.fail(strings[24] + actual.width + strings[10] + screenSize.width);

        if (actual.height > screenSize.height)
            app.fail(strings[12] + actual.height + strings[10]+ screenSize.height);
    }

	private AlignmentPanel showWindowAndGetPane(boolean isClosed, int wait) {
		app.invokeSelected();
		if (isClosed) {
			app.pause(1000);
			Window dialog = app.findWindow(SequenceSelectionDialog.class);
			app.pressButton(dialog, strings[8]);
		}

		app.pause(wait);
		return ((AlignmentPanel2) app.getActivePanel()).getPane();
	}


	
	// Array of encrypted strings.
    static final private String[] strings;
    static {
        String[] decoded = new String[31];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        // the data holds two segments of length-prefixed chunks, each with its own key
        if (dataLength > 0) outer:
        while (true) {
            int key = 78;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int segment = -1;
            while (true) {
                String value = decodeString75(key, toCharArray(chunk));
                switch (segment) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0002';
                        pos = -1;
                        break;
                }
                key = 119;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                segment = 0;
            }
        }
        strings = decoded;
    }

    static private char[] toCharArray(final String s) {
        char c[] = s.toCharArray();
        if (c.length < 2) c[0] ^= '~'-' ';
        return c;
    }

    static private String decodeString75(int key, final char[] s) {
        int i = 0, i_max = s.length, ki = key;
        while(i_max > i) {
            char c = s[i];
            switch(i % 7) {
                case 0:
                    c ^= ki ^ 118;
                    break;
                case 1:
                    c ^= ki ^ 79;
                    break;
                case 2:
                    c ^= ki ^ 61;
                    break;
                case 3:
                    c ^= ki ^ 42;
                    break;
                case 4:
                    c ^= ki ^ 13;
                    break;
                case 5:
                    c ^= ki ^ 61;
                    break;
                default:
                    c ^= ki ^ 94;
            }
            s[i++] = c;
        }

        return new String(s).intern();
    }


}
