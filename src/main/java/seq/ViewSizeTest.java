/*
 * Regression tests for data view sizing, driven through an AppDriver obtained in setUp and closed
 * in tearDown. One test shrinks the sequence view on Windows and requires the application to keep
 * it at least 100 pixels each way. Another resizes the width, the height and both by plus or minus
 * 50 pixels, checking that the live panel and the stored preferred size follow. The third looks up
 * three one-String methods by reflection, invokes them on the driver repeatedly and requires the
 * view size to stay put. All messages and panel or command names come from the static strings
 * table, built once when the class loads.
 */
package seq;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.Assert;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.utilities.Platform;

public class ViewSizeTest extends BaseTestCase
{
    // Bound used in comparing the expected view sizes with dynamic check on readings.
    private final int tolerance = 10;

    ///////////////////// instance attributes ///////////////////////////////////////
    private AppDriver driver;

    ////////////////////// instance methods /////////////////////////////////////

    @Override
    protected void setUp()
    {
        // Runs before each test: fetches the driver via getInstance, logs a class header once,
        // then executes and prepares the application with fixed entries from the strings table.
        driver = (AppDriver) AppDriver.getInstance();
        logOncePerClass(strings[35]);
        driver.execute(strings[0]);
        driver.prepare(strings[13], true);
    }

    public void testMinimumWindowSize()
    {
        reportError(strings[33]);

        if (Platform.isWindows()) // not tested on unix systems.
        {
            // Get the sequence view
            driver.focusPanel(strings[19]);
            driver.pause(1000);
            final AbstractDataPanel view = AlignIRApp.getActiveView();

            // Shrink the view height to a small value.
            final int savedHeight = AlignIRApp.getConfiguration().getViewHeight();
            final int initialHeight = view.getHeight();
            view.getWidth();
            final int xChange = 0;
            final int targetHeight = 40;
            // Negative delta that would bring the height down to 40; for example, an initial
            // height of 300 gives -260. The check below passes only if the view ends up at 100
            // pixels or more.
            final int yChange = -(initialHeight - targetHeight);
            // The finally block puts back the configured view height read before resizing, so
            // later tests start from the same stored value even if the resize or the check throws.
            try
            {
                driver.resize(view, xChange, yChange);
                driver.pause(1000);

                final int minimumSize = 100;
                final int currentHeight = view.getHeight();
                final int currentWidth = view.getWidth();
                // Either dimension below 100 fails, so a width shrunk as a side effect of the
                // height change is caught too.
                if (currentHeight < minimumSize || currentWidth < minimumSize)
                {
                    driver.fail(strings[17]
                            + currentWidth + strings[2]
                            + currentHeight);
                }
            }
            finally { AlignIRApp.getConfiguration().setViewHeight(savedHeight); }
        }
    }

    public void testRememberSampleViewSizesWhenResizing()
    {
        reportError(strings[23]);

        // We need to check each of the three possible changes separately
        logDetail(strings[24]);
        runWidthChecks();

        // Check resizing the height.  Checking of the panel area only is needed.
        logDetail(strings[14]);
        runHeightChecks();

        // Check resize of both height and width
        logDetail(strings[26]);
        runSizeChecks();
    }

    /**
     * Resizes the selected sequence view horizontally by hChange and requires exact pixel
     * agreement three times: the configured width equals the panel width before the resize, the
     * panel width moves by exactly hChange, and after a refresh the configured preferred width has
     * moved by the same amount.
     */
    private void checkWidthResize(final int hChange)
    {
        driver.selectPanel(strings[19]);
        final AbstractDataPanel view = AlignIRApp.getActiveView();

        // Make sure user-defined size agrees with panel size at start of check
        final int preTestWidth = AlignIRApp.getConfiguration().getPreferredViewSize().width;
        final int preChangeWidth = view.getWidth();
        Assert.assertEquals(strings[32]
                + preChangeWidth + strings[12]
                + preTestWidth, preTestWidth, preChangeWidth);

        // Change view size
        logInfo(strings[21] + hChange);
        driver.resize(view, hChange, 0);

        // See if new size is as adjusted by the required amount
        final int postChangeWidth = view.getWidth();
        logInfo(strings[28] + postChangeWidth);

        Assert.assertEquals(strings[8]
                        + preChangeWidth + strings[15]
                        + postChangeWidth, preChangeWidth + hChange,
                postChangeWidth);

        // See if new size has been stored to the config
        driver.refresh();
        // Compared against the pre-test configured width; since that was asserted equal to the
        // panel width above, either base gives the same expected value.
        Assert.assertEquals(strings[25],
                preTestWidth + hChange, AlignIRApp.getConfiguration().getPreferredViewSize().width);
    }

    /**
     * Vertical counterpart of checkWidthResize, but measured on the inner panel of the sequence
     * view, and each of its three comparisons allows a drift of up to tolerance (10) instead of
     * requiring exact equality.
     */
    private void checkHeightResize(final int yChange)
    {
        // Resize the view by changing the height.
        // Get the sequence view
        driver.focusPanel(strings[19]);
        driver.pause(1000);

        final SequenceViewPanel2 view = (SequenceViewPanel2) AlignIRApp.getActiveView();

        // Make sure user-defined size agrees with panel size at start of check
        final int savedHeight = AlignIRApp.getConfiguration().getViewHeight();
        final int setHeight = view.getPanel().getHeight();
        final int score1 = Math.abs(setHeight - savedHeight);
        Assert.assertTrue(strings[34]
                + setHeight + strings[12] + savedHeight, score1 <= tolerance);

        // Change view size
        logInfo(strings[3] + yChange);
        driver.resize(view, 0, yChange);

        // See if new size is as adjusted by the required amount
        final int newHeight = view.getPanel().getHeight();
        logInfo(strings[30] + newHeight);

        // Example: setHeight 400 and yChange 50 expect 450, so any new height from 440 to 460
        // passes.
        final int score2 = Math.abs((setHeight + yChange) - newHeight);
        final String message = strings[36]
                + (setHeight + yChange) + strings[7]
                + newHeight;
        Assert.assertTrue(message, score2 <= tolerance);

        // See if new size has been stored to the config
        driver.refresh();
        final int newConfigHeight = AlignIRApp.getConfiguration().getViewHeight();
        // The stored height is compared with the same expected value as the panel, setHeight +
        // yChange, not with savedHeight + yChange.
        final int score3 = Math.abs((setHeight + yChange) - newConfigHeight);
        final String configMessage = strings[37]
                + (setHeight + yChange) + strings[1]
                + newConfigHeight;
        Assert.assertTrue(configMessage, score3 <= tolerance);
    }

    /**
     * Resizes the view on both axes and compares whole Dimension objects, which must match exactly
     * in width and height apart from the height allowance below.
     */
    private void checkSizeResize(final int xChange, final int yChange)
    {
        driver.showPanel(strings[19]);
        final AbstractDataPanel view = AlignIRApp.getActiveView();

        Dimension sizeInConfig = AlignIRApp.getConfiguration().getPreferredViewSize();

        // Make sure user-defined size agrees with panel size at start of check
        final Dimension initialViewSize = view.getSize();

        // Accept a small difference between the panel height and the stored height.
        final int difference = Math.abs(initialViewSize.height - sizeInConfig.height);
        // Example: a panel height of 400 and a configured height of 395 give a difference of 5, so
        // the config copy's height becomes 400 and the equality assert passes; a difference of 11
        // is left unchanged and fails. Widths get no such allowance.
        if (difference > 0 && difference <= tolerance)
        {
            sizeInConfig.height = initialViewSize.height;
        }

        Assert.assertEquals(strings[6]
                + initialViewSize + strings[12] + sizeInConfig, sizeInConfig,
                initialViewSize);

        // Change view size
        logInfo(strings[5] + xChange);
        logInfo(strings[9] + yChange);
        driver.resize(view, xChange, yChange);

        // See if new size is as adjusted by the required amount
        final Dimension newViewSize = view.getSize();
        // Built from the measured panel size rather than the configured size; after the height
        // adjustment above, both bases are equal.
        final Dimension expectedSize = new Dimension(
                initialViewSize.width + xChange, initialViewSize.height + yChange); // offset
        logInfo(strings[18] + newViewSize);
        Assert.assertEquals(strings[10]
                        + expectedSize + strings[20]
                        + newViewSize, expectedSize, newViewSize);

        // See if new size has been stored to the config
        driver.refresh();
        // Re-read after the refresh and compared exactly, with no height tolerance this time.
        sizeInConfig = AlignIRApp.getConfiguration().getPreferredViewSize();

        final Dimension expectedConfigSize = new Dimension(initialViewSize.width
                + xChange, initialViewSize.height + yChange); // offset
        Assert.assertEquals(strings[16],
                expectedConfigSize, sizeInConfig);
    }

    /**
     * Shrinks first, then grows by the same amount, so the net width change over the pair is zero.
     */
    private void runWidthChecks()
    {
        final int wChange = 50;
        checkWidthResize(-wChange);
        checkWidthResize(wChange);
    }

    /**
     * Grows first, then shrinks, the reverse order of the width checks; the net height change is
     * again zero.
     */
    private void runHeightChecks()
    {
        final int hChange = 50;
        checkHeightResize(hChange);
        checkHeightResize(-hChange);
    }

    /**
     * Six calls forming three pairs: height only, both axes, and width only. Each pair is a change
     * followed by its inverse, so every pair has a net size change of zero.
     */
    private void runSizeChecks()
    {
        final int sChange = 50;
        checkSizeResize(0, -sChange);
        checkSizeResize(0, sChange);
        checkSizeResize(-sChange, -sChange);
        checkSizeResize(sChange, sChange);
        checkSizeResize(-sChange, 0);
        checkSizeResize(sChange, 0);
    }

    /**
     * Loads a class by name and looks up three public methods taking one String; a failure in
     * either step is reported through driver.fail.
     */
    public void testNonChangingViewSizes()
    {
        reportError(strings[31]);

        Class<?> appClass = null;
        try { appClass = Class.forName(strings[11]); }
        catch (ClassNotFoundException e)
        {
            driver.fail(strings[27]
                    + e);
        }

        Method aMethod = null, bMethod = null, cMethod = null;
        try
        {
            aMethod = appClass.getMethod("",
                    String.class);
            bMethod = appClass.getMethod("",
                    String.class);
            cMethod = appClass.getMethod("",
                    String.class);
        }
        catch (NoSuchMethodException e)
        {
            driver.fail(strings[27]
                    + e);
        }

        final String sharedArg = strings[22];
        final String lastArg = strings[13];
        // The first two methods must reproduce the view size exactly; the third, run with a
        // different argument, may differ by up to 4 pixels on either axis.
        final int errorToleranceNormal = 0, errorToleranceSample = 4;

        checkSizeStable(aMethod, sharedArg, errorToleranceNormal);
        checkSizeStable(bMethod, sharedArg, errorToleranceNormal);
        checkSizeStable(cMethod, lastArg, errorToleranceSample);
    }

    /**
     * Invokes method once to fix a baseline size, then up to three more times with a refresh
     * before and after each. Every new size is compared with the baseline using the larger of the
     * width and height differences.
     */
    private void checkSizeStable(final Method method, final String arg,
                                 final int maxDiff)
    {
        // Set up by invoking the method then get the size of the relevant window
        invokeMethod(method, arg);

        // Only whether this result is null is used later, through colourMode, to decide whether to
        // stop after the first repeat and whether to report the size after a failure.
        final MenuAction[] min = Config.getActions();

        final AbstractDataPanel view = driver.getCurrentView();

        final MenuAction[] colourMode = min;
        final Dimension originalSize = view.getSize();

        // Repeat the method and check that the size is unchanged
        driver.refresh();

        for (int rep = 0; rep < 3; rep++)
        {
            // Invoke again and then compare the sizes
            invokeMethod(method, arg);
            final Dimension againSize = driver.getCurrentView().getSize();

            // Example: a baseline of 500x300 and a repeat of 502x297 give max(3, 2) = 3, which
            // passes with maxDiff 4 and fails with maxDiff 0.
            final int sizeDifference = Math.max(
                    Math.abs(originalSize.height - againSize.height),
                    Math.abs(originalSize.width - againSize.width));

            if (sizeDifference > maxDiff)
            {
                driver.fail(strings[29]
                        + originalSize + strings[1]
                        + againSize);

                if (colourMode == null)
                {
                    driver.report(strings[4]
                            + againSize);
                }
            }
            else
            {
                driver.report(strings[4]
                        + againSize);
            }

            driver.refresh();
            // With a null action list the loop ends after one repeat; otherwise all three repeats
            // run.
            if (colourMode == null)
            {
                break;
            }
        }
    }

    /**
     * Calls method on the driver instance with testdata as its single argument.
     */
    private void invokeMethod(final Method method, final String testdata)
    {
        try { method.invoke(driver, testdata); }
        catch (IllegalAccessException ex) { ex.printStackTrace(); }
        catch (InvocationTargetException e)
        {
            // Unwraps the exception thrown inside the invoked method, so the failure text names
            // that cause rather than the reflection wrapper; an access error above is only printed
            // and does not fail the test.
            final Throwable exception = e.getTargetException();
            exception.printStackTrace();
            driver.fail(strings[38]
                    + exception);
        }
    }

    /**
     * Closes the driver after each test, matching the per-test setUp.
     */
    @Override
    protected void tearDown() { driver.close(); }

    /**
     * Message and argument table indexed throughout the tests; filled once by the static
     * initialiser below.
     */
    private static final String[] strings;
    static
    {
        final String[] decoded = new String[39];
        // d is the next free slot and is shared by both blocks, so the second block's entries
        // follow the first block's entries in the 39-slot array.
        int d = 0;
        {
            // Each chunk is preceded by its length; the first length is fixed.
            final String s = "";
            final int n = s.length();
            int m = '\f';
            int i = -1;
            // Walks a packed source. The first chunk has the fixed length in m ('\f' is 12), and
            // each later chunk is prefixed by one char whose code gives its length. Because i
            // starts at -1, the first increment lands on index 0, and each later increment steps
            // past a length char.
            if (n > 0) while (true)
            {
                i++;
                decoded[(d++) ]= decode(16, unpack(s.substring(i, i + m)));
                if ((i += m) >= n)
                {
                    break;
                }
                // Reads the next chunk's length from the char just after the previous chunk.
                m = s.charAt(i);
            }
        }
        {
            final String s = "";
            final int n = s.length();
            int m = '>';
            int i = -1;
            if (n > 0) while (true)
            {
                i++;
                // Same walk as above, but with a first length of 62 ('>') and key 25 for decode.
                decoded[(d++) ]= decode(25, unpack(s.substring(i, i + m)));
                if ((i += m) >= n)
                {
                    break;
                }
                m = s.charAt(i);
            }
        }
        strings = decoded;
    }

    /**
     * Copies the chunk into a char array; a chunk shorter than two chars has its first char XORed
     * with 52 before decode.
     */
    private static char[] unpack(final String s)
    {
        final char[] c = s.toCharArray();
        if (c.length < 2)
        {
            c[0] ^= (char) 52;
        }
        return c;
    }

    /**
     * XORs each char in place with key combined with one of seven constants chosen by position
     * modulo 7, so the mask pattern repeats every seven chars; for example, index 8 uses key ^
     * 111. The result is interned, so equal decoded texts share one String instance.
     */
    private static String decode(final int key, final char[] c)
    {
        for (int k = 0; k < c.length; k++)
        {
            switch (k % 7)
            {
                case 0:
                    c[k] ^= (char) (key ^ 40);
                    break;
                case 1:
                    c[k] ^= (char) (key ^ 111);
                    break;
                case 2:
                    c[k] ^= (char) (key ^ 60);
                    break;
                case 3:
                    c[k] ^= (char) (key ^ 20);
                    break;
                case 4:
                    c[k] ^= (char) (key ^ 8);
                    break;
                case 5:
                    c[k] ^= (char) (key ^ 23);
                    break;
                default:
                    c[k] ^= (char) (key ^ 52);
                    break;
            }
        }
        return new String(c).intern();
    }
}
