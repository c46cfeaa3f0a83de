/*
 * Test case that checks how the application reads an XML data set file and how a selection dialog
 * reports errors. A static initializer first decodes an eleven-entry message table. It then builds
 * the working directory and XML file from two of those entries. setUp takes the AppDriver instance
 * and tearDown quits it, so each test works on a driver that is shut down afterwards. One test
 * parses the file and reports problem and error counts. The other shows a SelectionDialog built
 * from the parse result, presses a button and compares the first collected error message with an
 * expected one.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.commondialogs.SelectionDialog;

/**
 * Tests to ensure that features of files on disk are read as expected.
 */
public class OpenFileTest extends BaseTestCase {
    private AppDriver app;
    private static File workDir;
    private static File xmlFile;

    /**
     * Tests read this table by fixed index; any slot the decoder does not fill stays null.
     */
    private static final String[] messages;

    static {
        final String[] ss = new String[11];
        int outerCount = 0;
        String outerStr = "";
        int outerLength = "".length();
        // Only the first segment's length is given here; each later length is read from the
        // character that sits just before its segment.
        char segmentLength = '\u001b';
        int outerPos = -1;

        // the encoded string is split into segments, each prefixed by its length;
        // every segment is decoded with an xor of a key and a round robin mask
        if (outerLength > 0) outer: for (;;) {
            int outerKey = 68;
            outerPos++;
            String segment = outerStr.substring(outerPos, outerPos + segmentLength);
            // A value of -1 sends the first pass to the default branch; 0 is set once decoding has
            // moved to the second source.
            int innerFunction = -1;

            for (;;) {
                String data = xorString(outerKey, toCharBuffer(segment));
                switch (innerFunction) {
                    case 0:
                        ss[outerCount++] = data;
                        if ((outerPos += segmentLength) < outerLength) {
                            segmentLength = outerStr.charAt(outerPos);
                            break;
                        }
                        break outer;

                    default:
                        ss[outerCount++] = data;
                        if ((outerPos += segmentLength) < outerLength) {
                            segmentLength = outerStr.charAt(outerPos);
                            // Restarting the outer loop resets the key to 68 and steps outerPos
                            // past the length character just read.
                            continue outer;
                        }

                        // When the first source is used up, a second source with its own first
                        // length is loaded and decoded with key 36 through case 0.
                        outerStr = "";
                        outerLength = "".length();
                        segmentLength = '\u0017';
                        outerPos = -1;
                        break;
                }

                outerKey = 36;
                outerPos++;
                segment = outerStr.substring(outerPos, outerPos + segmentLength);
                innerFunction = 0;
            }
        }
        messages = ss;

        // A File is built only when its entry was decoded; otherwise null is passed on to parse.
        workDir = messages[4] == null ? null : new File(DocumentParser.getConfigPath(), messages[4]);
        xmlFile = messages[2] == null ? null : new File(DocumentParser.getDefaultPath(), messages[2]);
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void setUp() {
        logOncePerClass(messages[5]);
        app = (AppDriver) AppDriver.getInstance();
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void tearDown() {
        app.quit();
    }

    /**
     * Verifies that parsing of a typical XML document that describes an example data set
     * contains no parsing errors.
     */
    public void testParseSparseAssemblerXmlFile() throws IOException, SAXException,
            ParserConfigurationException {
        reportError(messages[10]);

        // Application state is reset before parsing so earlier tests do not leak into the counts.
        app.reset();
        DocumentParser parser;
        parser = new DocumentParser();
        parser.parse(xmlFile, workDir);
        // Problems and errors are counted separately, and each nonzero count is reported with the
        // file name.
        if (parser.countProblems() > 0) {
            app.reportFailure(parser.countProblems() + messages[3] + xmlFile);
        }
        if (parser.countErrors() > 0) {
            app.reportFailure(parser.countErrors() + messages[6] + xmlFile);
        }

    }

    /**
     * Tests that the dialog will post an error message if there are no
     * files to choose from.
     */
    public void testNoFilesInDialog() throws IOException, SAXException,
            ParserConfigurationException {
        reportError(messages[8]);
        app.reset();

        TaskContext task;

        DocumentParser parser;
        parser = new DocumentParser();
        task = parser.parse(xmlFile, workDir);

        SelectionDialog dialog = new SelectionDialog(AlignIRApp.getMainFrame(), task);
        // The dialog is shown on the Swing event thread; the one-second pause lets it appear
        // before the driver starts watching.
        SwingUtilities.invokeLater(new ShowDialogTask(this, dialog));
        app.pause(1000);

        Vector errorMsgs = new Vector();
        int timeout = 4000;
        app.watchForDialogs(timeout, new String[] { dialog.getTitle() }, errorMsgs);
        app.pressButton(dialog, messages[1]);

        // Waiting the same timeout used for watching lets the dialog watch run its full span
        // before errorMsgs is checked.
        app.pause(timeout);

        // No collected message and a wrong first message are reported as separate failures.
        if (errorMsgs.size() < 1) {
            app.reportFailure(messages[7]);
        } else if (!messages[9].equals(errorMsgs.elementAt(0))) {
            app.reportFailure(messages[0] + ((String) errorMsgs.elementAt(0)));
        }

        dialog.close();
    }

    /**
     * A one-character segment gets an extra xor with 0x1f; an empty segment throws
     * ArrayIndexOutOfBoundsException at chars[0].
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1f;
        }
        return chars;
    }

    private static String xorString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles through seven values by index. For example, index 9 gives 9 % 7 = 2,
            // so mask 28 is combined with the key.
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 75;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
