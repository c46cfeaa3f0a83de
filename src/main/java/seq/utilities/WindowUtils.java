/*
 * Static helpers for dialogs, in four groups. Grid bag placement: every add variant ends in the
 * eleven-argument addComponent. Window placement: every centring variant ends in center(Window,
 * Component), which keeps the window inside the usable screen area. Event-thread work: tasks run
 * either synchronously through run or queued through invokeLater. Number, text and path formatting
 * is built on NumberFormat and File. No state is held, so calls need no particular order.
 */
package seq.utilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Helpers for windows and layouts, for running work on the event thread and
 * for formatting numbers, names and paths for display.
 */
public class WindowUtils {

    /**
     * Not instantiable; every member is static.
     */
    private WindowUtils() {
    }

    // ---- grid bag layout

    /** Adds a component to a grid bag container with the given constraints. */
    public static void addComponent(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        // Any other layout is replaced so the constraints passed to add are understood; a
        // container already on GridBagLayout keeps its layout.
        if (!(c.getLayout() instanceof GridBagLayout))
            c.setLayout(new GridBagLayout());
        // GridBagConstraints takes anchor before fill, the reverse of this method's parameter
        // order. null insets become zero insets, and internal padding is always 0.
        GridBagConstraints gbc = new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill,
                insets == null ? new Insets(0, 0, 0, 0) : insets, 0, 0);
        c.add(comp, gbc);
    }

    /**
     * Same as the full form with zero insets.
     */
    public static void addComponent(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, null);
    }

    /** Without weights: a component takes the extra space in the directions it fills. */
    public static void addComponent(Container c, Component comp, int x, int y, int w, int h,
            int fill, int anchor) {
        // Weights follow fill: BOTH gives 1 and 1, HORIZONTAL gives 1 and 0, VERTICAL gives 0 and
        // 1, and NONE gives 0 and 0, so a component that does not fill never takes extra space.
        boolean both = fill == GridBagConstraints.BOTH;
        addComponent(c, comp, x, y, w, h, both || fill == GridBagConstraints.HORIZONTAL ? 1 : 0,
                both || fill == GridBagConstraints.VERTICAL ? 1 : 0, fill, anchor, null);
    }

    /**
     * This and the add methods below only forward their arguments to addComponent; choose one by
     * its argument list, since the names differ only in wording.
     */
    public static void addToGrid(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addToGrid(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor);
    }

    public static void addToGrid(Container c, Component comp, int x, int y, int w, int h,
            int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, fill, anchor);
    }

    public static void addComponentWithInsets(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addToGridWithInsets(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addWithInsets(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addGridComponent(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addToPanel(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor, Insets insets) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor, insets);
    }

    public static void addToGridBag(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor);
    }

    public static void addConstrained(Container c, Component comp, int x, int y, int w, int h,
            double wx, double wy, int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, wx, wy, fill, anchor);
    }

    public static void addPanel(Container c, Component comp, int x, int y, int w, int h,
            int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, fill, anchor);
    }

    public static void addCell(Container c, Component comp, int x, int y, int w, int h,
            int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, fill, anchor);
    }

    public static void addAnchored(Container c, Component comp, int x, int y, int w, int h,
            int fill, int anchor) {
        addComponent(c, comp, x, y, w, h, fill, anchor);
    }

    // ---- placing windows

    private static Rectangle screenBounds() {
        // The maximum window bounds leave out task and menu bars, so windows placed inside them
        // are not covered.
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    }

    /** Centres the window over the component, or on the screen when there is none showing. */
    public static void center(Window w, Component over) {
        Rectangle screen = screenBounds();
        // over counts only while it is showing, because getLocationOnScreen throws for a component
        // that is not on screen.
        Rectangle area = over != null && over.isShowing()
                ? new Rectangle(over.getLocationOnScreen(), over.getSize()) : screen;
        Dimension size = w.getSize();
        // For example, an area at x 100 with width 800 and a window 300 wide give x = 100 + 250 =
        // 350.
        int x = area.x + (area.width - size.width) / 2;
        int y = area.y + (area.height - size.height) / 2;
        // Keeps the window on screen: with a screen at x 0 that is 1280 wide, a 300-wide window is
        // held within 0 to 980. A window wider than the screen lands at screen.x because max is
        // applied last.
        x = Math.max(screen.x, Math.min(x, screen.x + screen.width - size.width));
        y = Math.max(screen.y, Math.min(y, screen.y + screen.height - size.height));
        w.setLocation(x, y);
    }

    /** Centres the window over its owner, or on the screen. */
    public static void center(Window w) {
        // The owner may be null or hidden; center then uses the screen.
        center(w, w.getOwner());
    }

    /**
     * This and the other centring and placing variants below only forward to one of the two center
     * methods.
     */
    public static void centerWindow(Window w) {
        center(w);
    }

    public static void centerOn(Window w) {
        center(w);
    }

    public static void centerOn(Window w, Component over) {
        center(w, over);
    }

    public static void centerOver(Window w, Component over) {
        center(w, over);
    }

    public static void centerOnFrame(Window w, Component frame) {
        center(w, frame);
    }

    /**
     * Passing null skips any owner and centres on the screen.
     */
    public static void centerOnScreen(Window w) {
        center(w, null);
    }

    public static void position(Window w) {
        center(w);
    }

    public static void positionWindow(Window w) {
        center(w);
    }

    public static void placeWindow(Window w) {
        center(w);
    }

    public static void positionRelativeTo(Window w, Component over) {
        center(w, over);
    }

    public static void placeRelativeTo(Window w, Component over) {
        center(w, over);
    }

    /** Shrinks the window to the screen and moves it inside. */
    public static void fitToScreen(Window w) {
        Rectangle screen = screenBounds();
        Rectangle b = w.getBounds();
        // The size is cut before the clamp so the clamp always has room: a 1500-wide window on a
        // 1280-wide screen becomes 1280 wide, and x becomes screen.x.
        b.width = Math.min(b.width, screen.width);
        b.height = Math.min(b.height, screen.height);
        b.x = Math.max(screen.x, Math.min(b.x, screen.x + screen.width - b.width));
        b.y = Math.max(screen.y, Math.min(b.y, screen.y + screen.height - b.height));
        w.setBounds(b);
    }

    public static void focusAndSelect(JTextComponent field) {
        // requestFocusInWindow only asks for focus; the text is selected at once whether or not
        // focus arrives.
        field.requestFocusInWindow();
        field.selectAll();
    }

    /** Title of the frame or dialog holding the component, "" when it has none. */
    public static String getTitle(Component c) {
        // A Window passed in is used itself; otherwise the nearest window ancestor is used, which
        // is null for a component in no window.
        Window w = c instanceof Window ? (Window) c : c == null ? null : SwingUtilities.getWindowAncestor(c);
        // Only frames and dialogs carry titles here; any other window, or a null title, gives "".
        String title = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
        return title == null ? "" : title;
    }

    // ---- event thread

    /** Runs the task on the event thread and waits for it. */
    public static void run(Runnable task) {
        // On the event thread, invokeAndWait would throw an Error, so the task runs directly
        // there.
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            // An interrupt while waiting sets the flag again and returns without an exception; the
            // task may or may not have run.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Unwraps the task's own failure so callers see the original runtime exception or
            // error; any other cause is wrapped in a RuntimeException.
            Throwable t = e.getCause();
            if (t instanceof RuntimeException)
                throw (RuntimeException) t;
            if (t instanceof Error)
                throw (Error) t;
            throw new RuntimeException(t);
        }
    }

    /**
     * runTask and runOnEventThread only forward to run.
     */
    public static void runTask(Runnable task) {
        run(task);
    }

    public static void runOnEventThread(Runnable task) {
        run(task);
    }

    /** Queues the task on the event thread. */
    public static void invokeLater(Runnable task) {
        // Returns at once, even on the event thread; the task runs after the events already
        // queued.
        EventQueue.invokeLater(task);
    }

    /**
     * runLater, schedule and install only forward to invokeLater.
     */
    public static void runLater(Runnable task) {
        invokeLater(task);
    }

    public static void schedule(Runnable task) {
        invokeLater(task);
    }

    public static void install(Runnable task) {
        invokeLater(task);
    }

    // ---- numbers

    /** The value with the given number of decimals, grouped in thousands when asked. */
    public static String formatNumber(double value, int decimals, boolean grouping) {
        // A new NumberFormat for each call uses the default locale's digits and separators. Equal
        // minimum and maximum fraction digits give exactly decimals places: 1234.5 with 2 decimals
        // and grouping gives 1,234.50 in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setGroupingUsed(grouping);
        nf.setMinimumFractionDigits(decimals);
        nf.setMaximumFractionDigits(decimals);
        return nf.format(value);
    }

    public static String formatNumber(long value) {
        // Whole number with grouping: 1234567 gives 1,234,567 in an English locale.
        return formatNumber(value, 0, true);
    }

    public static String format(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String format(double value) {
        // Two decimals with grouping.
        return formatNumber(value, 2, true);
    }

    /**
     * formatDecimal through formatDuration only forward to formatNumber and show the value as
     * given, with no scaling or unit added.
     */
    public static String formatDecimal(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String formatFloat(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String formatPercent(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String formatRate(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String formatSize(double value, int decimals, boolean grouping) {
        return formatNumber(value, decimals, grouping);
    }

    public static String formatDuration(double millis, int decimals, boolean grouping) {
        return formatNumber(millis, decimals, grouping);
    }

    /**
     * formatCount, formatInt and formatMillis forward to the grouped whole-number form.
     */
    public static String formatCount(long value) {
        return formatNumber(value);
    }

    public static String formatInt(long value) {
        return formatNumber(value);
    }

    public static String formatMillis(long millis) {
        return formatNumber(millis);
    }

    /** A byte count in the largest unit that keeps it at one or more. */
    public static String formatBytes(double bytes) {
        String[] units = { "B", "KB", "MB", "GB", "TB" };
        int u = 0;
        // Divides by 1024 per step and stops at TB, so larger values stay in TB. Math.abs lets
        // negative values scale the same way.
        while (Math.abs(bytes) >= 1024 && u < units.length - 1) {
            bytes /= 1024;
            u++;
        }
        // Bytes get no decimals and the other units get one: 1536 gives 1.5 KB, while 1023 gives
        // 1023 B.
        return formatNumber(bytes, u == 0 ? 0 : 1, true) + " " + units[u];
    }

    // ---- text

    public static String capitalize(String s) {
        // null and empty come back unchanged; only the first character is upper-cased and the rest
        // is kept as is.
        return s == null || s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * formatTitle and formatName only forward to capitalize.
     */
    public static String formatTitle(String s) {
        return capitalize(s);
    }

    public static String formatName(String s) {
        return capitalize(s);
    }

    public static String formatLabel(String label, int index) {
        // Plain concatenation with no separator: "Item" and 3 give Item3.
        return label + index;
    }

    /** The text on one line: control characters become blanks. */
    public static String toDisplayString(String s) {
        // Each control character becomes one blank, so the length and positions stay the same; s
        // must not be null.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(Character.isISOControl(c) ? ' ' : c);
        }
        return sb.toString();
    }

    /** The text as html, its line breaks kept. */
    public static String toHtml(String s) {
        // & is replaced first, so the entities the later replacements add are not escaped a second
        // time.
        return "<html>" + s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")
                + "</html>";
    }

    /** The text as html broken into lines of about 60 characters. */
    public static String wrapText(String s) {
        StringBuilder sb = new StringBuilder();
        int line = 0;
        // Greedy wrap: a word goes on a new line when the line length plus the word would pass 60.
        // The joining blank is added after that check, so a line can reach 61. A word longer than
        // 60 stays whole on its own line.
        for (String word : s.split(" ")) {
            if (line > 0 && line + word.length() > 60) {
                sb.append('\n');
                line = 0;
            } else if (line > 0) {
                sb.append(' ');
                line++;
            }
            sb.append(word);
            line += word.length();
        }
        // The '\n' breaks become <br> in toHtml.
        return toHtml(sb.toString());
    }

    // ---- files

    /** The name made fit for a file name: characters not allowed in names become '_'. */
    public static String toFileName(String name) {
        // Each run of separators, reserved characters or whitespace becomes a single '_': " a b:c
        // " gives a_b_c after the trim.
        return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    /** The name without its extension. */
    public static String normalizeName(String name) {
        return normalizeName(name, false);
    }

    /** The extension of the name with its dot ("" when it has none), or the name without it. */
    public static String normalizeName(String name, boolean extension) {
        int dot = name.lastIndexOf('.');
        // A dot at index 0, as in .profile, or a dot before the last separator, as in dir.v2/file,
        // does not start an extension.
        if (dot <= 0 || dot < name.lastIndexOf(File.separatorChar))
            return extension ? "" : name;
        // report.txt gives .txt when the extension is asked for, and report otherwise.
        return extension ? name.substring(dot) : name.substring(0, dot);
    }

    /** The last part of a path. */
    public static String shortName(String path) {
        // File.getName gives the part after the last separator; an empty path gives an empty name.
        return new File(path).getName();
    }

    public static String getFileName(String path) {
        return shortName(path);
    }

    public static String getDisplayPath(String path) {
        return shortName(path);
    }

    /** The directory of a path, ending in a separator, "" when it has none. */
    public static String getDirectory(String path) {
        // getParent is null for a path with no separator, which gives "". A parent that already
        // ends in a separator, such as a root, is not given a second one.
        String parent = new File(path).getParent();
        return parent == null ? "" : parent.endsWith(File.separator) ? parent : parent + File.separator;
    }

    /**
     * getParentDirectory and getFolderPath only forward to getDirectory.
     */
    public static String getParentDirectory(String path) {
        return getDirectory(path);
    }

    public static String getFolderPath(String path) {
        return getDirectory(path);
    }

    public static String resolvePath(String path) {
        // Resolves against the working directory without removing . or .. parts.
        return new File(path).getAbsolutePath();
    }

    /** A directory for the named tool in the temporary directory. */
    public static String getTempDir(String name) {
        // Only builds the path; the directory is not created here.
        return new File(System.getProperty("java.io.tmpdir"), name).getPath();
    }
}
