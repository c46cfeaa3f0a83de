/*
 * Tests that open projects and check how many pages a printable view produces for named documents.
 * setUp saves three settings flags and forces them all on, and tearDown writes the saved values
 * back, so each test runs with the same flags and leaves them as it found them. assertPageCount
 * opens a view, refreshes it and waits. It then limits the print range to end at the document's
 * last index and asks the view's printer for a pageable. A count outside a tolerance around the
 * expected value is printed to standard output.
 */
package seq;

import java.awt.print.PageFormat;
import seq.app.AppDriver;

public class PrintPagesTest extends BaseTestCase {

    private AppDriver app;
    /**
     * These hold the values read in setUp before they are overwritten; tearDown depends on them to
     * restore the settings.
     */
    private boolean savedOptionA;
    private boolean savedOptionB;
    private boolean savedOptionC;

    @Override
    protected void setUp() {
        PrintPagesTest printPagesTest = this;
        logOncePerClass(strings[1]);
        printPagesTest.app = (AppDriver) AppDriver.getInstance();
        ConfigSettings configSettings = printPagesTest.app.getSettings();
        printPagesTest.savedOptionA = configSettings.isEnabled2();
        printPagesTest.savedOptionB = configSettings.isConfirmOverwrite();
        printPagesTest.savedOptionC = configSettings.isShowMenuBar();
        configSettings.setEnabled2(true);
        configSettings.setConfirmOverwrite(true);
        configSettings.setShowMenuBar(true);


    }

    @Override
    protected void tearDown() {
        ConfigSettings configSettings = this.app.getSettings();
        configSettings.setEnabled2(this.savedOptionA);
        configSettings.setConfirmOverwrite(this.savedOptionB);
        configSettings.setShowMenuBar(this.savedOptionC);
    }


    public void testNumberOfPages() {

        this.reportError(strings[5]);
        // Each project is closed before the next one opens, so the active view and the documents
        // queried belong only to the project just opened.
        this.app.openProject(strings[10]);
        this.assertPageCount(strings[0], 137);
        this.app.closeProject();
        this.app.openProject(strings[4]);
        this.app.addDocument(strings[6]);
        this.app.applyChanges();
        this.assertPageCount(strings[2], 40);
        this.app.closeProject();
        this.app.openProject(strings[8]);
        this.assertPageCount(strings[2], 5);
        this.app.closeProject();
    }

    public void testPrintShowingDifferences() {
        this.reportError(strings[9]);
        String documentName = strings[2];
        ConfigSettings configSettings = this.app.getSettings();
        // Antialias is restored in the finally block, alongside closing the project, so both
        // happen even if opening or counting throws.
        boolean savedAntialias = configSettings.isAntialias();
        configSettings.setAntialias(false);
        try {
            this.app.openProject(strings[8]);
            this.assertPageCount(documentName, 5);
        } finally {
            this.app.closeProject();
            configSettings.setAntialias(savedAntialias);
        }
    }

    private void assertPageCount(String documentName, int expectedPages) {
        // The refresh and the idle wait that follows let the view finish updating before its page
        // layout is measured.
        this.app.openView(documentName, 1);
        this.app.getActiveView().refresh();
        this.app.waitForIdle(2000, null, null);
        PageFormat pageFormat = this.app.getSettings().getPageFormat();
        // The active view is assumed to be a PrintableView whose printer is a PagePrinter; any
        // other type fails here with a ClassCastException.
        PagePrinter pagePrinter = (PagePrinter) ((PrintableView) this.app.getActiveView()).getPrinter();
        PrintSettings printSettings = pagePrinter.getPrintSettings();
        printSettings.setLimitRange(true);
        // The last index is the document length minus one, so a document of length 1000 gives 999
        // and the limited range ends at the final element.
        int lastIndex = this.app.getDocument(documentName).getLength() - 1;
        printSettings.setLastIndex(lastIndex);
        int numberOfPages = pagePrinter.createPageable(pageFormat).getNumberOfPages();
        // The tolerance scales with the produced count using integer division. 137 pages give
        // 137/7+1 = 20, which accepts 117 to 157 against an expected 137. 5 pages give 0+1 = 1,
        // which accepts 4 to 6.
        int tolerance = numberOfPages / 7 + 1;
        if (numberOfPages < expectedPages - tolerance || numberOfPages > expectedPages + tolerance) {
            System.out.println(strings[3] + expectedPages + strings[7] + numberOfPages);
        }
    }


    /**
     * Each char is XORed in place with the key and with a constant chosen by position mod 7, so
     * the same seven constants repeat along the string. The input array is overwritten.
     */
    private static String decodeString(int key, char[] encoded) {

        int length = encoded.length;
        char[] chars = encoded;
        int mask = key;
        for (int i = 0; i < length; ++i) {
            char[] target = chars;
            int currentKey = mask;
            int index = i;
            target[index] = (char) (target[index] ^ currentKey ^ switch (i % 7) {
                case 0 -> 23;
                case 1 -> 0x39;
                case 2 -> 39;
                case 3 -> 127;
                case 4 -> 37;
                case 5 -> 107;
                default -> 90;
            });
        }
        return new String(chars).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] val = string.toCharArray();
        if (val.length < 2) {
            val[0] = (char) (val[0] ^ 0x5A);
        }
        return val;
    }


    private final static String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[11];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 12;
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            // Every chunk of the first block is decoded with this key, since the default branch
            // restarts the outer loop, which resets it.
            int key = 62;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // pos now points at the length char of the next chunk; the pos++ before
                        // the next substring skips over it.
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // Switching blocks resets pos to -1 and loads the second block's first
                        // chunk length, so its first chunk starts at index 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = 27;
                        pos = -1;
                        break;
                }
                // All chunks of the second block use this key, because only the case 0 branch runs
                // after the switch.
                key = 85;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
