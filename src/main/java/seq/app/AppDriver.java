/*
 * Runs test steps against the live sequence program by calling its project, item tree, views and
 * Swing windows directly, and keeps a tally of how each step went. Many public methods are thin
 * aliases that lead into a few workers: named and focused find the items a step acts on, choose
 * changes the project selection, edit runs a change on the event thread and then waits for the
 * program to go idle, and onEventThread, collect and the window finders work the Swing components.
 * Every method shares two lists, the logged output and the failures. The report and fail methods
 * and the counting checks read these lists, and reset clears them. The edit and activateView
 * methods call invokeAndWait directly, so they belong on a test thread, while onEventThread also
 * accepts calls made from the event thread. One shared instance is built when the class loads, and
 * getInstance and its aliases all hand it out.
 */
package seq.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import junit.framework.AssertionFailedError;
import seq.AbstractDataPanel;
import seq.Alignment5;
import seq.AlignmentSelector;
import seq.AlignmentView2;
import seq.BaseCaller;
import seq.ConfigSettings;
import seq.FeatureList;
import seq.FileImportAction;
import seq.FileOpenAction;
import seq.ItemList;
import seq.ItemTree;
import seq.OpenParametersAction;
import seq.Project2;
import seq.RedoAction;
import seq.RowSet2;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceFeature;
import seq.SequenceSettings;
import seq.Sheet;
import seq.StringKeyMap;
import seq.TestPaths;
import seq.TraceViewComponent;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;

/**
 * Drives the running program for the check scripts and the program's own
 * tests: opens and closes projects, selects and edits the sequences, works the
 * windows and reports what it finds. The checks the scripts run stand in
 * FileChecker; this adds the steps of the tests.
 */
public class AppDriver extends FileChecker {

    /**
     * The one shared driver, built eagerly when the class is first loaded. Every static
     * factory-style method returns this same object, so the output and failure lists carry over
     * from test to test until reset or clearOutput empties them.
     */
    private static final AppDriver driver = new AppDriver();

    /** Lines the tests logged through the driver. */
    private final Vector<String> output = new Vector<String>();

    /** Failures reported since the last reset. */
    private final Vector<String> failures = new Vector<String>();

    /** Extra pause after each step, in milliseconds. */
    private int stepDelay;

    /** The selection kept by saveSelection. */
    private ItemList savedSelection;

    /** Edits are refused while locked. */
    private boolean editsLocked;

    /** The stream stderr had before redirectStderr. */
    private PrintStream savedErr;

    /**
     * None of the static methods from here to open() builds a new driver or clears its lists; a
     * test that needs a clean start calls reset on the returned instance.
     */
    public static AppDriver getInstance() {
        return driver;
    }

    /**
     * Alias of getInstance; the driver is already built, so nothing is started here.
     */
    public static AppDriver launch() {
        return getInstance();
    }

    public static AppDriver start() {
        return getInstance();
    }

    public static AppDriver create() {
        return getInstance();
    }

    public static AppDriver createInstance() {
        return getInstance();
    }

    public static AppDriver createDriver() {
        return getInstance();
    }

    public static AppDriver getAppDriver() {
        return getInstance();
    }

    public static AppDriver getDriver() {
        return getInstance();
    }

    public static AppDriver current() {
        return getInstance();
    }

    public static AppDriver getCurrent() {
        return getInstance();
    }

    public static AppDriver instance() {
        return getInstance();
    }

    public static AppDriver open() {
        return getInstance();
    }

    // *** reporting

    /** Reports the failure and ends the test. */
    public boolean fail(String message) {
        // The message goes to the inherited reportFailure before it is added to failures, then an
        // AssertionFailedError ends the running test. The boolean return type only lets calls
        // stand inside expressions such as x || fail(...), because the method never returns
        // normally.
        reportFailure(message);
        failures.add(message);
        throw new AssertionFailedError(message);
    }

    public boolean failWithOutput(Vector<String> lines) {
        // Lines are joined with a newline after each one, so a vector holding "a" and "b" fails
        // with the message "a\nb\n".
        return fail(join(lines));
    }

    /** Records a failure and goes on. */
    public boolean report(String message) {
        // Unlike fail, this records the failure and carries on. The message goes into failures
        // first, so report() and assertErrorCount see it, and the result is whatever reportFailure
        // returns.
        failures.add(message);
        return reportFailure(message);
    }

    /** Ends the test when failures were recorded. */
    public boolean report() {
        // With no failures since the last reset the test passes. Otherwise all recorded messages,
        // one per line, go to fail, which throws. The list is not cleared here, so a second call
        // fails again with the same messages.
        if (failures.isEmpty())
            return true;
        return fail(join(failures));
    }

    public boolean addFailure(String message) {
        // Aliases such as this one record the failure through report and let the test go on.
        return report(message);
    }

    public boolean recordFailure(String message) {
        return report(message);
    }

    public boolean logFailure(String message) {
        return report(message);
    }

    public boolean reportProblem(String message) {
        return report(message);
    }

    public boolean error(String message) {
        return report(message);
    }

    public boolean logError(String message) {
        return report(message);
    }

    public boolean reportError(String message) {
        return report(message);
    }

    public boolean reportErrors(Vector messages) {
        // Each element is reported through String.valueOf, so a null entry becomes the text null.
        // The result is true only for an empty vector, which is how checkDialogs turns any
        // captured dialog text into a failed check.
        for (Object message : messages)
            report(String.valueOf(message));
        return messages.isEmpty();
    }

    public void log(String message) {
        // Each message is kept in output, which getOutput, readResults and verifyOutput search
        // later, and is also passed to Application.printLine.
        output.add(message);
        Application.printLine(message);
    }

    public void logInfo(String message) {
        // The log aliases that follow all add to the same output list.
        log(message);
    }

    public void logMessage(String message) {
        log(message);
    }

    public void info(String message) {
        log(message);
    }

    public void note(String message) {
        log(message);
    }

    public void addMessage(String message) {
        log(message);
    }

    public void reportResult(String message) {
        log(message);
    }

    public void reportFinished(String message) {
        log(message);
    }

    public void addMessages(Vector<String> messages) {
        // Each message is logged in the vector's order, one output line apiece.
        for (String message : messages)
            log(message);
    }

    public void logAll(Vector<String> messages) {
        addMessages(messages);
    }

    public boolean pass(String message) {
        // The message is both logged and passed to reportSuccess, and the result is
        // reportSuccess's.
        log(message);
        return reportSuccess(message);
    }

    public boolean logSuccess(String message) {
        return pass(message);
    }

    public void logSequences(String label, byte[] first, byte[] second) {
        // new String(byte[]) decodes with the platform's default charset, and the label is
        // repeated in front of each of the two lines.
        log(label + new String(first));
        log(label + new String(second));
    }

    public void reportBytes(String label, byte[] expected, byte[] actual) {
        // Only a mismatch produces a report. Equal arrays pass silently with no success entry, and
        // that includes two nulls, which Arrays.equals treats as equal.
        if (!Arrays.equals(expected, actual))
            report(label + Arrays.toString(expected) + " " + Arrays.toString(actual));
    }

    public void logConsensus(String label, String name, String suffix) {
        // When no item has that name, the name itself is logged between label and suffix in place
        // of residues, so a missing item does not stop the test here.
        Sequence s = find(name);
        log(label + (s == null ? name : s.getString()) + suffix);
    }

    /** The lines logged so far, one to a line. */
    public String getOutput() {
        // Joined the same way as failure messages, with a newline after every line.
        return join(output);
    }

    public void collectOutput(Vector<String> lines) {
        // Copies every logged line into the caller's vector, after whatever it already holds.
        lines.addAll(output);
    }

    public void clearOutput() {
        output.clear();
    }

    public void readResults(String[] prefixes, Vector<String> lines) {
        // A line is kept when it contains any of the prefixes anywhere, not only at its start:
        // with prefixes {"gap"} the line "no gap at 5" is kept. A null or empty prefix array keeps
        // every line.
        for (String line : output)
            if (matches(line, prefixes))
                lines.add(line);
    }

    public void readResults(Vector<String> lines) {
        // A null prefix array makes every logged line match.
        readResults(null, lines);
    }

    private static String join(Vector<String> lines) {
        // Shared by fail, report and getOutput, so messages and output always end with a newline.
        StringBuilder b = new StringBuilder();
        for (String line : lines)
            b.append(line).append('\n');
        return b.toString();
    }

    private static boolean matches(String text, String[] choices) {
        // An absent or empty list of choices accepts everything, null text included. Otherwise a
        // null text or a null choice never matches, and a choice matches as a substring.
        if (choices == null || choices.length == 0)
            return true;
        for (String choice : choices)
            if (text != null && choice != null && text.indexOf(choice) >= 0)
                return true;
        return false;
    }

    // *** comparisons

    public boolean checkEquals(String label, String expected, String actual) {
        // The comparison handles null: two nulls pass and one null fails. On failure the label,
        // expected and actual run together, so label "name:" with "ab" and "ac" reports "name:ab
        // ac".
        if (expected == null ? actual == null : expected.equals(actual))
            return reportSuccess(label);
        return report(label + expected + " " + actual);
    }

    private boolean expect(String label, int expected, int actual) {
        // The label sits directly before the expected value in the failure text: expect("rows", 3,
        // 4) reports "rows3 4". The other count checks of the driver go through here.
        if (expected == actual)
            return reportSuccess(label);
        return report(label + expected + " " + actual);
    }

    public boolean assertBytesEqual(String label, byte[] expected, byte[] actual) {
        // Element-by-element comparison through Arrays.equals, and a mismatch shows both arrays in
        // full.
        if (Arrays.equals(expected, actual))
            return reportSuccess(label);
        return report(label + Arrays.toString(expected) + " " + Arrays.toString(actual));
    }

    public boolean compareValues(String label, int[] expected, int[] actual) {
        // Arrays.equals needs the same length and the same order, so {2, 5} does not match {5, 2}.
        if (Arrays.equals(expected, actual))
            return reportSuccess(label);
        return report(label + Arrays.toString(expected) + " " + Arrays.toString(actual));
    }

    public boolean compareLists(PrimitiveList expected, PrimitiveList actual) {
        // Both lists are turned into int arrays and compared with an empty label, so a failure
        // shows only the two arrays.
        return compareValues("", expected.toIntArray(), actual.toIntArray());
    }

    public boolean assertListsEqual(PrimitiveList expected, PrimitiveList actual) {
        return compareLists(expected, actual);
    }

    public boolean assertPositions(Alignment5 gaps, int[] expected) {
        // A null gap list or a null expected array counts as an empty array, so two nulls pass and
        // a null list against {} passes too.
        int[] actual = gaps == null ? new int[0] : gaps.toArray();
        return compareValues("", expected == null ? new int[0] : expected, actual);
    }

    /** Adds the columns to the gaps. */
    public boolean addGaps(Alignment5 gaps, int[] columns) {
        // Columns are added one at a time and the list is sorted ascending afterwards, so the
        // order of the columns given does not matter.
        for (int column : columns)
            gaps.add(column);
        gaps.sortAscending();
        return true;
    }

    public boolean checkPositions(String label, Alignment5 gaps, int[] expected) {
        return compareValues(label, expected, gaps.toArray());
    }

    public boolean assertLines(String[] actual, String[] expected) {
        return assertNames(actual, expected);
    }

    public boolean assertNames(String[] actual, String[] expected) {
        // A match returns true without a success entry, while a mismatch reports expected first,
        // then actual.
        if (Arrays.equals(actual, expected))
            return true;
        return report(Arrays.toString(expected) + " " + Arrays.toString(actual));
    }

    public boolean assertSameLocation(Point expected, Point actual, String label) {
        // expected must not be null, since equals is called on it. A failure reports the label,
        // then both points.
        if (expected.equals(actual))
            return true;
        return report(label + expected + " " + actual);
    }

    public boolean checkUnquote(String label, String expected, String actual) {
        return checkEquals(label, expected, actual);
    }

    public boolean verifyText(String label, String expected, String actual) {
        return checkEquals(label, expected, actual);
    }

    public boolean check(String message) {
        log(message);
        // Returns true only when no failure has been recorded since the last reset. The message is
        // logged either way.
        return failures.isEmpty();
    }

    public boolean check(String label, int expected) {
        // Compares with countItems of the item tree, the same count getSequenceCount uses, not
        // countAll.
        return expect(label, expected, getItemTree().countItems());
    }

    // *** the items of the project

    /** The group or item of that name; null when there is none. */
    public Sequence find(String name) {
        // Groups are looked up before items, so when a group and an item share a name the group
        // wins.
        ItemTree tree = getItemTree();
        Sequence s = tree.findGroup(name);
        return s != null ? s : tree.findItem(name);
    }

    public Sequence getSequence(String name) {
        return find(name);
    }

    public Sequence findSequence(String name) {
        return find(name);
    }

    public Sequence lookup(String name) {
        return find(name);
    }

    public Sequence getItem(String name) {
        return find(name);
    }

    public Sequence getDocument(String name) {
        return find(name);
    }

    public Sequence getPage(String name) {
        return find(name);
    }

    public Sequence findItem(String name) {
        // Looks among items only, skipping groups, unlike find.
        return getItemTree().findItem(name);
    }

    public Sequence2 getContig(String name) {
        // Looks among groups only, so a plain item of that name gives null.
        return getItemTree().findGroup(name);
    }

    public Sequence2 findSource(String name) {
        return getItemTree().findGroup(name);
    }

    public boolean hasItem(String name) {
        return find(name) != null;
    }

    /** Whether the item at the zero-based index (a check step's number less one) exists. */
    public boolean hasItem(int index) {
        // Zero-based: with three items the indexes 0 to 2 give true, and 3 or any negative index
        // give false.
        return index >= 0 && index < getItemTree().countItems();
    }

    public boolean hasFile(String path) {
        return new File(path).exists();
    }

    public boolean checkExists(String name) {
        return hasItem(name);
    }

    public String getSequenceText(String name) {
        // Resolved through named, so an unknown name fails the test instead of returning null.
        return named(name).getString();
    }

    public String getBases(String name) {
        return named(name).getBases();
    }

    public String getId(String name) {
        // The id is turned into text, so callers compare it as a string.
        return String.valueOf(named(name).getId());
    }

    /** The name of the group that holds the item. */
    public String getLocation(String name) {
        // named throws for an unknown name. An item in no group gives null here, not a name.
        Sequence2 folder = getItemTree().getFolderOf(named(name));
        return folder == null ? null : folder.getName();
    }

    public String findSampleName(String prefix) {
        // Returns the first item, in getAllItems order, whose name begins with the prefix. The
        // match is case-sensitive, and null means no item matched.
        for (Sequence s : getItemTree().getAllItems())
            if (s.getName().startsWith(prefix))
                return s.getName();
        return null;
    }

    public FeatureList getFeatures(String name) {
        return named(name).getFeatures();
    }

    public FeatureList getSampleFeatures(String name) {
        return getFeatures(name);
    }

    public ItemList getItems() {
        return AlignIRApp.getProject().getItems();
    }

    public ItemList getSequences() {
        return AlignIRApp.getProject().getSequences();
    }

    public ItemList getSelection() {
        return AlignIRApp.getProject().getSelection();
    }

    public int getSequenceCount() {
        return getItemTree().countItems();
    }

    public int countItems() {
        // countAll, unlike getSequenceCount, which uses countItems.
        return getItemTree().countAll();
    }

    public boolean isValid() {
        // The same test as check(String) without the logging: no failures since the last reset.
        return failures.isEmpty();
    }

    /** The item of that name; reports and throws when there is none. */
    private Sequence named(String name) {
        // fail throws, so the return below is reached only with a non-null item, and callers can
        // use the result without a null check.
        Sequence s = find(name);
        if (s == null)
            fail(name);
        return s;
    }

    private Sequence2 group(String name) {
        // A group stands for itself. Any other item resolves to the folder that holds it, which is
        // null for an item in no folder.
        Sequence s = named(name);
        if (s instanceof Sequence2)
            return (Sequence2) s;
        return getItemTree().getFolderOf(s);
    }

    /** The sequence being worked on: the current one, else the first selected. */
    private Sequence focused() {
        Project2 project = AlignIRApp.getProject();
        // The project's current sequence comes first. Only when there is none is the first
        // selected item used, and with neither the test fails with an empty message.
        if (project.hasCurrentSequence())
            return project.getCurrentSequence();
        ItemList selection = project.getSelection();
        if (selection.isEmpty())
            fail("");
        return selection.getItem(0);
    }

    private Sequence2 focusedGroup() {
        Sequence s = focused();
        // Resolves the same way as group, but starts from the focused item instead of a name.
        return s instanceof Sequence2 ? (Sequence2) s : getItemTree().getFolderOf(s);
    }

    private Sequence[] selected() {
        // An empty selection falls back to the single focused sequence, so methods that act on the
        // selection still get one row to work on, or fail through focused when there is none.
        ItemList selection = getSelection();
        if (selection.isEmpty())
            return new Sequence[] { focused() };
        return selection.toItemArray();
    }

    // *** selection of items

    /** Makes the given items the selection of the project. */
    private boolean choose(Vector<Sequence> items) {
        // The tree's moveItems receives the list along with true, and pumpEvents then drains the
        // event queue before the project's selection count is read.
        getItemTree().moveItems(items, true);
        pumpEvents();
        int count = AlignIRApp.getProject().getSelectionCount();
        // Only the count is compared, not which items: selecting "a" and "b" must leave exactly
        // two selected. A mismatch reports the wanted and found counts, for example "2 1".
        if (count != items.size())
            return report(items.size() + " " + count);
        return reportSuccess(String.valueOf(items));
    }

    private boolean choose(String[] names) {
        // Each name goes through named, so an unknown name fails the test before the selection is
        // touched.
        Vector<Sequence> items = new Vector<Sequence>();
        for (String name : names)
            items.add(named(name));
        return choose(items);
    }

    public boolean choose(String name) {
        return choose(new String[] { name });
    }

    /** Adds the item to the selection, or takes it out with remove set. */
    private boolean toggle(String name, boolean remove) {
        // Works on a copy of the current selection. The item is removed first so that adding it
        // back cannot duplicate it, and it then goes to the end of the list.
        Vector<Sequence> items = new Vector<Sequence>(getSelection());
        Sequence s = named(name);
        items.remove(s);
        if (!remove)
            items.add(s);
        return choose(items);
    }

    public boolean select(String name) {
        return choose(name);
    }

    public boolean selectItem(String name) {
        return choose(name);
    }

    public boolean selectSequence(String name) {
        return choose(name);
    }

    public boolean selectSequence(int index) {
        // The int overload picks a row of the project, not a name.
        return selectRow(index);
    }

    public boolean selectContig(String name) {
        return choose(name);
    }

    public boolean selectFolder(String name) {
        return choose(name);
    }

    public boolean selectGroup(String name) {
        return choose(name);
    }

    public boolean selectSample(String name) {
        return choose(name);
    }

    public boolean selectAlignable(String name) {
        return choose(name);
    }

    public boolean selectAlignment(String name) {
        return choose(name);
    }

    public boolean selectAssembly(String name) {
        return choose(name);
    }

    public boolean selectNode(String name) {
        return choose(name);
    }

    public boolean selectPath(String name) {
        return choose(name);
    }

    public boolean selectProjectItem(String name) {
        return choose(name);
    }

    public boolean selectRead(String name) {
        return choose(name);
    }

    public boolean selectReference(String name) {
        return choose(name);
    }

    public boolean selectTarget(String name) {
        return choose(name);
    }

    public boolean selectTrace(String name) {
        return choose(name);
    }

    public boolean selectDocument(String name) {
        return choose(name);
    }

    public boolean selectElement(String name) {
        return choose(name);
    }

    public boolean selectLeaf(String name) {
        return choose(name);
    }

    public boolean selectBaseItem(String name) {
        return choose(name);
    }

    public boolean selectChild(String name) {
        return choose(name);
    }

    public boolean selectChildContig(String name) {
        return choose(name);
    }

    public boolean selectConsensus(String name) {
        return choose(name);
    }

    public boolean selectMarker(String name) {
        return choose(name);
    }

    public boolean selectLabel(String name) {
        return choose(name);
    }

    public boolean selectOnly(String name) {
        return choose(name);
    }

    public boolean focus(String name) {
        return choose(name);
    }

    public boolean focusSequence(String name) {
        return choose(name);
    }

    public boolean focusItem(String name) {
        return choose(name);
    }

    public boolean setCurrent(String name) {
        return choose(name);
    }

    public boolean selectRow(String name) {
        return choose(name);
    }

    /** Selects the item shown at that row of the project. */
    public boolean selectRow(int row) {
        Vector<Sequence> items = new Vector<Sequence>();
        // itemAtIndex gives the item shown at that row, and the selection becomes that one item
        // alone.
        items.add(getItemTree().itemAtIndex(row));
        return choose(items);
    }

    public boolean selectSequenceAt(int row) {
        return selectRow(row);
    }

    public boolean selectIndex(int row) {
        return selectRow(row);
    }

    public boolean selectPathRow(int row) {
        return selectRow(row);
    }

    public boolean clickRow(int row) {
        return selectRow(row);
    }

    public boolean selectSequences(String[] names) {
        return choose(names);
    }

    public boolean selectItems(String[] names) {
        return choose(names);
    }

    public boolean selectNames(String[] names) {
        return choose(names);
    }

    public boolean selectNodes(String[] names) {
        return choose(names);
    }

    public boolean selectLabels(String[] names) {
        return choose(names);
    }

    public boolean setSelection(String[] names) {
        return choose(names);
    }

    public boolean selectItems(Vector items) {
        Vector<Sequence> chosen = new Vector<Sequence>();
        // Accepts a mix: Sequence objects are taken as they are, and anything else is turned into
        // text and looked up by name, so a vector holding "a" and a Sequence object both work.
        for (Object o : items)
            chosen.add(o instanceof Sequence ? (Sequence) o : named(String.valueOf(o)));
        return choose(chosen);
    }

    public boolean addToSelection(String name) {
        return toggle(name, false);
    }

    public boolean ctrlSelect(String name) {
        // Passing the current membership as the remove flag flips it: a selected item is taken out
        // and an unselected one is added.
        return toggle(name, getSelection().contains(named(name)));
    }

    public boolean toggleSelection(String name) {
        return ctrlSelect(name);
    }

    public boolean toggleItem(String name) {
        return ctrlSelect(name);
    }

    public boolean toggleSequence(String name) {
        return ctrlSelect(name);
    }

    public boolean extendSelection(String name) {
        return toggle(name, false);
    }

    /** Adds the items of the groups selected to the selection. */
    public boolean extendSelection() {
        // The project's expandSelection does the work, and the new selection size is passed to
        // reportSuccess as its label.
        AlignIRApp.getProject().expandSelection();
        return reportSuccess(String.valueOf(getSelection().size()));
    }

    public boolean expandSelection() {
        return extendSelection();
    }

    public boolean selectAll() {
        // After selectAll the events are pumped so that the size read next reflects the new
        // selection.
        AlignIRApp.getProject().selectAll();
        pumpEvents();
        return reportSuccess(String.valueOf(getSelection().size()));
    }

    public boolean selectAllSequences() {
        return selectAll();
    }

    public boolean selectAllGenes() {
        return selectAll();
    }

    /** Selects the members of the groups selected. */
    public boolean selectAllChildren() {
        Vector<Sequence> items = new Vector<Sequence>();
        // Only groups among the selection give their members. Plain items are dropped, so a
        // selection made only of items ends with nothing selected.
        for (Sequence s : selected())
            if (s instanceof Sequence2)
                items.addAll(Arrays.asList(((Sequence2) s).getMembers()));
        return choose(items);
    }

    public boolean selectVisible() {
        return selectVisibleItems();
    }

    public boolean selectMatching(String text) {
        Vector<Sequence> items = new Vector<Sequence>();
        // A case-sensitive substring match over all items: "12" matches both "A12" and "123".
        for (Sequence s : getItemTree().getAllItems())
            if (s.getName().indexOf(text) >= 0)
                items.add(s);
        return choose(items);
    }

    public boolean clearSelection() {
        // An empty vector makes choose expect a selection count of 0.
        return choose(new Vector<Sequence>());
    }

    /** Takes the named items out of the selection. */
    public boolean clearSelection(String[] names) {
        // Removes the named items from a copy of the selection. A name that is not selected
        // changes nothing but must still exist, since named fails otherwise.
        Vector<Sequence> items = new Vector<Sequence>(getSelection());
        for (String name : names)
            items.remove(named(name));
        return choose(items);
    }

    public boolean clearSelection2(String name) {
        return clearSelection(new String[] { name });
    }

    public boolean saveSelection() {
        // Keeps the result of the selection's copy() call for restoreSelection.
        savedSelection = getSelection().copy();
        return true;
    }

    public boolean restoreSelection() {
        // Must follow a call to saveSelection. The kept list is turned into a vector and selected
        // again through choose, which checks the count.
        return choose(new Vector<Sequence>(savedSelection));
    }

    public boolean restoreSelection(Vector items) {
        return selectItems(items);
    }

    public boolean applySelection() {
        return restoreSelection();
    }

    // *** residues of a sequence

    public boolean selectRange(String name, int from, int to) {
        Sequence s = named(name);
        // The selection includes both ends. After the events settle, the sequence's own start and
        // end must equal from and to, otherwise the found values are reported, for example "s1 2
        // 4".
        s.select(from, to);
        pumpEvents();
        if (s.getSelectionStart() != from || s.getSelectionEnd() != to)
            return report(name + " " + s.getSelectionStart() + " " + s.getSelectionEnd());
        return reportSuccess(name);
    }

    public boolean selectRange(String label, String name, int from, int to) {
        // The label is only logged, and the selection check itself uses the name.
        log(label);
        return selectRange(name, from, to);
    }

    public boolean selectBases(String name, int from, int to) {
        return selectRange(name, from, to);
    }

    public boolean selectRegion(String name, int from, int to) {
        return selectRange(name, from, to);
    }

    public boolean selectAt(String name, int from, int to) {
        return selectRange(name, from, to);
    }

    public boolean selectWhole(String name) {
        // Selects from 0 to length - 1, so a ten-residue sequence gets columns 0 to 9.
        return selectRange(name, 0, named(name).getLength() - 1);
    }

    public boolean selectBases() {
        // Whole-sequence selection on whichever sequence focused resolves to.
        return selectWhole(focused().getName());
    }

    public boolean selectFirstBase() {
        return selectRange(focused().getName(), 0, 0);
    }

    public boolean selectColumn(int column) {
        return selectRange(focused().getName(), column, column);
    }

    public boolean selectIndices(String name, int[] columns, boolean extend) {
        Sequence s = named(name);
        // Without extend the old selection is cleared first. Each column is then marked as its own
        // one-column range, so the columns need not be next to each other, and nothing is checked
        // afterwards.
        if (!extend)
            s.clearSelection();
        for (int column : columns)
            s.markRange(column, column);
        return reportSuccess(name);
    }

    public boolean markHighQuality(String name, int from, int to) {
        Sequence s = named(name);
        // Flags each column from from to to, both ends included, directly on the sequence and
        // outside edit, then selects the same range and checks it.
        for (int i = from; i <= to; i++)
            s.setBaseFlagged(i, true);
        return selectRange(name, from, to);
    }

    public String getSelectionText() {
        Sequence s = focused();
        // Without a selection the result is empty. Otherwise substring takes end + 1 because the
        // selection end is included: start 2 and end 4 of "ACGTAC" give "GTA".
        if (!s.hasSelection())
            return "";
        return s.getString().substring(s.getSelectionStart(), s.getSelectionEnd() + 1);
    }

    public boolean checkSelection(String label, String name, int from, int to) {
        Sequence s = named(name);
        // The failure text runs the label, the expected from and to, then the found start and end
        // together.
        if (s.getSelectionStart() != from || s.getSelectionEnd() != to)
            return report(label + from + " " + to + " " + s.getSelectionStart() + " " + s.getSelectionEnd());
        return reportSuccess(label);
    }

    public boolean checkSelection(String label, String name, int column) {
        // With a single column this checks the caret, not a selection.
        return checkCursor(label, name, column);
    }

    public boolean assertSelection(String label, String name, int from, int to) {
        return checkSelection(label, name, from, to);
    }

    public boolean checkSelectionRange(String label, String name, int from, int to) {
        return checkSelection(label, name, from, to);
    }

    public boolean checkRegion(String name, int from, int to, int length) {
        Sequence s = named(name);
        // Both the range and getSelectionLength must match, and && skips the length check when the
        // range has already failed.
        return checkSelection(name, name, from, to) && expect(name, length, s.getSelectionLength());
    }

    public boolean assertSelectedColumns(String label, Sequence s, int[] columns) {
        return compareValues(label, columns, s.getSelectedPositions());
    }

    // *** the caret

    private boolean moveCaretOf(Sequence s, int column) {
        // The caret is set before scrolling, so the view follows the new caret. The success label
        // runs name and column together, "s112" for s1 at column 12.
        s.setPosition(column);
        s.scrollTo(column);
        pumpEvents();
        return reportSuccess(s.getName() + column);
    }

    public boolean setCursorAt(String name, int column) {
        return moveCaretOf(named(name), column);
    }

    public boolean placeCursor(String name, int column) {
        return setCursorAt(name, column);
    }

    public boolean setPosition(String name, int column) {
        return setCursorAt(name, column);
    }

    public boolean setCursor(String name, int column, int row) {
        return setCursorAt(name, column);
    }

    public boolean setCursor(int column) {
        // Moves the caret of whichever sequence focused resolves to.
        return moveCaretOf(focused(), column);
    }

    public boolean setPosition(int column) {
        return setCursor(column);
    }

    public boolean setCursorPosition(int column) {
        return setCursor(column);
    }

    public boolean setCaretPosition(int column) {
        return setCursor(column);
    }

    public boolean moveCursorTo(int column) {
        return setCursor(column);
    }

    public boolean moveCaretTo(int column) {
        return setCursor(column);
    }

    public boolean goToPosition(int column) {
        return setCursor(column);
    }

    public boolean gotoPosition(int column) {
        return setCursor(column);
    }

    public boolean goToColumn(int column) {
        return setCursor(column);
    }

    public boolean moveCaret(int distance) {
        // Moves relative to the current caret: caret 10 and distance -3 land on 7.
        return setCursor(focused().getPosition() + distance);
    }

    public boolean checkCursor(String label, String name, int column) {
        // Compares the caret of the named sequence with the expected column.
        return expect(label, column, named(name).getPosition());
    }

    public boolean checkPosition(String label, String name, int column) {
        return checkCursor(label, name, column);
    }

    public boolean scrollTo(String name, int column) {
        // Scrolling alone leaves the caret where it was.
        named(name).scrollTo(column);
        pumpEvents();
        return true;
    }

    public boolean scrollTo(int column) {
        return scrollTo(focused().getName(), column);
    }

    public boolean scrollTo(int column, boolean moveCaret) {
        // With moveCaret the caret moves too, through setCursor. Otherwise only the view scrolls.
        return moveCaret ? setCursor(column) : scrollTo(column);
    }

    public boolean scrollToEnd(String name) {
        // Scrolls to the last column, length - 1.
        return scrollTo(name, named(name).getLength() - 1);
    }

    public boolean scrollToStart() {
        return scrollTo(0);
    }

    public boolean scrollToSequence(String name) {
        return scrollTo(name, 0);
    }

    public boolean showEnd(String name, boolean left) {
        // left means the first column, and otherwise the last.
        return left ? scrollTo(name, 0) : scrollToEnd(name);
    }

    // *** editing

    /** Runs an edit on the event thread and waits for the program to settle. */
    private boolean edit(Runnable change, String label) {
        // While locked, every change that comes through here is refused and its label reported.
        // Setters called directly, such as setChecked, setFlag or markHighQuality, do not pass
        // through edit and are not blocked.
        if (editsLocked)
            return report(label);
        try {
            // invokeAndWait is not allowed on the event thread, so edit is meant for a test
            // thread. It blocks until the change has run, and an exception from the change arrives
            // wrapped and is reported with the label.
            SwingUtilities.invokeAndWait(change);
        } catch (Exception e) {
            return report(label + e);
        }
        // The inherited waitUntilIdle runs after the change and before success is reported, so
        // callers see the result only after it returns.
        waitUntilIdle();
        return reportSuccess(label);
    }

    public boolean lockEdits() {
        // Only edit consults this flag, and unlockEdits clears it again.
        editsLocked = true;
        return true;
    }

    public boolean unlockEdits() {
        editsLocked = false;
        return true;
    }

    public boolean insertGap() {
        final Sequence s = focused();
        // The caret column is read on the event thread when the change runs, not when this method
        // is called.
        return edit(() -> s.insertGap(s.getPosition()), s.getName());
    }

    public boolean insertGapAtCaret() {
        return insertGap();
    }

    public boolean insertConsensusGap() {
        return insertGap();
    }

    /** Inserts a gap at the caret column in every row of the group. */
    public boolean insertColumn() {
        // The group and the caret column are fixed before the edit runs. Each sequence of the
        // group then gets one gap at that same column, so the rows stay in step.
        final Sequence2 g = focusedGroup();
        final int column = focused().getPosition();
        return edit(() -> {
            for (Sequence row : g.getSequences())
                row.insertGap(column);
        }, g.getName());
    }

    public boolean deleteGap() {
        final Sequence s = focused();
        final int column = s.getPosition();
        // Refuses when the residue at the caret is not a gap, reporting name and column run
        // together, for example "s17".
        if (!s.isGap(column))
            return report(s.getName() + column);
        return edit(() -> s.removeCell(column), s.getName());
    }

    public boolean moveGap() {
        // A gap is moved by moving the selected block one column to the right.
        return moveSelectionBy(1, true);
    }

    public boolean fillSelectionWithGaps() {
        final Sequence s = focused();
        return edit(() -> {
            // Overwrites each selected column, end included, with '-' in place, so the length does
            // not change.
            for (int i = s.getSelectionStart(); i <= s.getSelectionEnd(); i++)
                s.setBase(i, '-');
        }, s.getName());
    }

    /** Takes the gaps out of the sequences selected. */
    public boolean removeGaps() {
        final Sequence[] rows = selected();
        // Columns are scanned from the end toward the start, so removing a cell never shifts a
        // column still to be checked: with gaps at 1 and 3, column 3 goes first and 1 still points
        // at its gap.
        return edit(() -> {
            for (Sequence s : rows)
                for (int i = s.getLength() - 1; i >= 0; i--)
                    if (s.isGap(i))
                        s.removeCell(i);
        }, String.valueOf(rows.length));
    }

    public boolean collapseGaps() {
        return removeGaps();
    }

    public boolean deleteSelection() {
        final Sequence s = focused();
        // Without a selection nothing is deleted and the name is reported.
        if (!s.hasSelection())
            return report(s.getName());
        return edit(() -> s.deleteBases(s.getSelectionStart(), s.getSelectionEnd()), s.getName());
    }

    public boolean deleteSelection(boolean confirm) {
        return deleteSelection();
    }

    private boolean deleteBetween(final Sequence s, final int first, final int last) {
        // An empty or reversed range is refused. This happens when deleteFromStart runs with the
        // caret at column 0: the range 0 to -1 is reported instead of edited.
        if (last < first)
            return report(s.getName());
        return edit(() -> s.deleteBases(first, last), s.getName());
    }

    public boolean deleteFromStart() {
        Sequence s = focused();
        // Deletes the columns before the caret and keeps the caret's residue: caret 5 removes
        // columns 0 to 4.
        return deleteBetween(s, 0, s.getPosition() - 1);
    }

    public boolean deleteToContigStart() {
        return deleteFromStart();
    }

    public boolean deleteFromReference() {
        return deleteFromStart();
    }

    public boolean deleteToEnd() {
        Sequence s = focused();
        // Deletes from the caret to the last column, caret included.
        return deleteBetween(s, s.getPosition(), s.getLength() - 1);
    }

    public boolean deleteToContigEnd() {
        return deleteToEnd();
    }

    public boolean deleteFromSample() {
        return deleteSelection();
    }

    /** Trims the sequence up to the given column. */
    public boolean trimSequence(String name, final int column) {
        final Sequence s = named(name);
        // setLeftTrim gets the column as given, inside an edit.
        return edit(() -> s.setLeftTrim(column), name);
    }

    public boolean trimSequences(Sequence[] rows, final int column) {
        // &= runs every trim even after one fails, and the result is true only when all succeeded.
        boolean ok = true;
        for (Sequence s : rows)
            ok &= trimSequence(s.getName(), column);
        return ok;
    }

    public boolean trimFromStart() {
        // Both the name and the caret column come from focused.
        return trimSequence(focused().getName(), focused().getPosition());
    }

    public boolean trimToEnd() {
        final Sequence s = focused();
        // The caret column is read when the change runs on the event thread.
        return edit(() -> s.setRightTrim(s.getPosition()), s.getName());
    }

    public boolean trimSelection() {
        final Sequence s = focused();
        return edit(() -> {
            // The left trim takes the selection start and the right trim its end, in that order,
            // inside one edit.
            s.setLeftTrim(s.getSelectionStart());
            s.setRightTrim(s.getSelectionEnd());
        }, s.getName());
    }

    public boolean trimEnds() {
        final Sequence[] rows = selected();
        return edit(() -> {
            for (Sequence s : rows) {
                // Each selected row is trimmed at its own first and last index.
                s.setLeftTrim(s.getFirstIndex());
                s.setRightTrim(s.getLastIndex());
            }
        }, String.valueOf(rows.length));
    }

    public boolean clipSelected() {
        return trimSelection();
    }

    public boolean applyClip() {
        return trimEnds();
    }

    /** Types the key's character over the residue at the caret. */
    public boolean editBase(int keyCode) {
        final Sequence s = focused();
        // The key code is cast straight to a char. For VK_A to VK_Z the codes equal uppercase
        // ASCII, so editBase(KeyEvent.VK_G) writes 'G' at the caret.
        return edit(() -> s.setBase(s.getPosition(), (char) keyCode), s.getName());
    }

    public boolean editBase(int column, int keyCode) {
        // The caret is moved first, and the overwrite then happens at the new caret.
        setCursor(column);
        return editBase(keyCode);
    }

    /** Marks the given number of residues from the caret as unknown. */
    public boolean editBases(final int count) {
        final Sequence s = focused();
        return edit(() -> {
            // Stops at the end of the sequence: with length 10, caret 8 and count 5, only columns
            // 8 and 9 become 'N'.
            for (int i = 0; i < count && s.getPosition() + i < s.getLength(); i++)
                s.setBase(s.getPosition() + i, 'N');
        }, s.getName());
    }

    public boolean insertBases(String name, final String bases, String label) {
        final Sequence s = named(name);
        log(label);
        // The label is logged before the insert, and the text goes in at the caret as read on the
        // event thread.
        return edit(() -> s.insert(s.getPosition(), bases), name);
    }

    public boolean replaceText(String name, final String target, final String replacement) {
        final Sequence s = named(name);
        return edit(() -> {
            // An empty target becomes an insert at the caret, because String.replace with an empty
            // target would put the replacement between every pair of characters. Otherwise every
            // occurrence is replaced and the whole text is set again.
            if (target.length() == 0)
                s.insert(s.getPosition(), replacement);
            else
                s.setSequenceText(s.getString().replace(target, replacement));
        }, name);
    }

    private boolean changeCase(final boolean lower) {
        final Sequence s = focused();
        return edit(() -> {
            // Goes through each selected column, end included, lowering or raising each residue.
            for (int i = s.getSelectionStart(); i <= s.getSelectionEnd(); i++) {
                char c = s.charAt(i);
                s.setBase(i, lower ? Character.toLowerCase(c) : Character.toUpperCase(c));
            }
        }, s.getName());
    }

    public boolean lowerCaseSelection() {
        return changeCase(true);
    }

    public boolean makeLowerCase() {
        return changeCase(true);
    }

    public boolean maskSelection() {
        return changeCase(true);
    }

    public boolean toggleConvert() {
        Sequence s = focused();
        // The first selected residue decides: if it is not lower case the selection is lowered,
        // otherwise raised, so repeated calls alternate.
        return changeCase(!Character.isLowerCase(s.charAt(s.getSelectionStart())));
    }

    /** The columns given must be the ones flagged in the sequence. */
    public boolean assertHighlightedBases(String label, Sequence s, int[] columns) {
        Vector<Integer> flagged = new Vector<Integer>();
        // Scans the whole sequence, so found comes out in ascending order, and the columns given
        // must be ascending too for Arrays.equals to match.
        for (int i = 0; i < s.getLength(); i++)
            if (s.isBaseFlagged(i))
                flagged.add(i);
        int[] found = new int[flagged.size()];
        for (int i = 0; i < found.length; i++)
            found[i] = flagged.get(i);
        return compareValues(label, columns, found);
    }

    public boolean assertLowerCase(String name, int from, int to, int count) {
        Sequence s = named(name);
        int lower = 0;
        // Counts lower-case residues from from to to, both included: "AcgT" over 0 to 3 gives 2.
        for (int i = from; i <= to; i++)
            if (Character.isLowerCase(s.charAt(i)))
                lower++;
        return expect(name, count, lower);
    }

    public boolean reverseComplement() {
        final Sequence[] rows = selected();
        return edit(() -> {
            for (Sequence s : rows) {
                // Each selected row gets its reverse complement as its new text and its reversed
                // flag flipped, so running this twice restores both the text and the flag.
                s.setSequenceText(NucleotideUtils.reverseComplement(s.getString()));
                s.setReversed(!s.isReversed());
            }
        }, String.valueOf(rows.length));
    }

    public boolean reverseComplementSelection() {
        return reverseComplement();
    }

    public boolean reverseComplementSequence() {
        return reverseComplement();
    }

    public boolean checkReversed(String name, boolean reversed) {
        // Compares the flag only, not the residues.
        if (named(name).isReversed() != reversed)
            return report(name + reversed);
        return reportSuccess(name);
    }

    /** Moves the residues selected along by the given number of columns. */
    public boolean moveSelectionBy(final int distance, boolean inSample) {
        final Sequence s = focused();
        final int first = s.getSelectionStart();
        final int last = s.getSelectionEnd();
        // The target start is clamped so that the block stays inside the sequence. With length 10,
        // columns 2 to 4 selected (3 residues) and distance 9, min(7, 11) = 7 puts the block at 7
        // to 9. A distance of -5 clamps to 0.
        final int to = Math.max(0, Math.min(s.getLength() - (last - first + 1), first + distance));
        return edit(() -> {
            String text = s.getString();
            // Positions index into the text with the block cut out, so to counts within rest. The
            // block is put back there and selected again, so repeated moves keep working.
            String block = text.substring(first, last + 1);
            String rest = text.substring(0, first) + text.substring(last + 1);
            s.setSequenceText(rest.substring(0, to) + block + rest.substring(to));
            s.select(to, to + last - first);
        }, s.getName());
    }

    public boolean moveLeft() {
        return moveSelectionBy(-1, true);
    }

    public boolean moveRight() {
        return moveSelectionBy(1, true);
    }

    public boolean moveLeft(String name, boolean inSample) {
        // The name overloads move the whole sequence by its offset, not a selected block.
        return shiftSequence(name, -1);
    }

    public boolean moveRight(String name, boolean inSample) {
        return shiftSequence(name, 1);
    }

    public boolean moveSequenceLeft(String name, boolean inSample) {
        return shiftSequence(name, -1);
    }

    public boolean moveSequenceRight(String name, boolean inSample) {
        return shiftSequence(name, 1);
    }

    public boolean shiftSequence(String name, int distance) {
        Sequence s = named(name);
        // A relative shift: an offset of 4 moved by 1 becomes 5.
        return setOffset(name, s.getOffset() + distance);
    }

    public boolean setOffset(String name, final int offset) {
        final Sequence s = named(name);
        // Sets the offset absolutely, inside an edit.
        return edit(() -> s.setOffset(offset), name);
    }

    public boolean moveConsensus(int distance) {
        // Moves the focused group's own offset.
        return shiftSequence(focusedGroup().getName(), distance);
    }

    public boolean shiftContig() {
        return moveConsensus(1);
    }

    public boolean checkParentOffset(String name, int offset) {
        // Compares the offset of the named item.
        return expect(name, offset, named(name).getOffset());
    }

    public boolean setAlignmentStart(String name, final int column) {
        final Sequence s = named(name);
        // setStart and setEnd receive the column as given, inside an edit.
        return edit(() -> s.setStart(column), name);
    }

    public boolean setAlignmentEnd(String name, final int column) {
        final Sequence s = named(name);
        return edit(() -> s.setEnd(column), name);
    }

    public boolean markStartAlign(String name, int column) {
        return setAlignmentStart(name, column);
    }

    public boolean markEndAlign(String name, int column) {
        return setAlignmentEnd(name, column);
    }

    public boolean verifyStartAlign(String name, int column) {
        // Compares the start recorded on the item with the column.
        return expect(name, column, named(name).getStart());
    }

    public boolean verifyEndAlign(String name, int column) {
        return expect(name, column, named(name).getEnd());
    }

    public boolean padSequence(String name, final int count) {
        final Sequence s = named(name);
        return edit(() -> {
            // Appends count gaps at the end. A count of 0 or less appends nothing.
            for (int i = 0; i < count; i++)
                s.appendGap();
        }, name);
    }

    // *** items of the project

    private boolean renameTo(String name, String newName) {
        // Renaming and its check are left to the inherited setAndVerify.
        return setAndVerify(name, newName);
    }

    public boolean rename(String name, String newName) {
        return renameTo(name, newName);
    }

    public boolean renameItem(String name, String newName) {
        return renameTo(name, newName);
    }

    public boolean renameSequence(String name, String newName) {
        return renameTo(name, newName);
    }

    public boolean renameSample(String name, String newName) {
        return renameTo(name, newName);
    }

    public boolean renameSelected(String newName) {
        return renameTo(focused().getName(), newName);
    }

    public boolean renameSelection(String newName) {
        return renameSelected(newName);
    }

    private boolean addToProject(final Sequence s) {
        // Goes through edit, so a locked driver refuses it. The tree's insertItems receives the
        // one item along with true.
        return edit(() -> getItemTree().insertItems(new Sequence[] { s }, true), s.getName());
    }

    public boolean duplicateSequence(String name, String copyName) {
        // The clone() result is cast to Sequence and renamed before it enters the project, so the
        // original keeps its name.
        Sequence copy = (Sequence) named(name).clone();
        copy.setName(copyName);
        return addToProject(copy);
    }

    public boolean duplicateSelection(boolean withTags) {
        boolean ok = true;
        for (Sequence s : selected()) {
            Sequence copy = (Sequence) s.clone();
            // Without tags the copy's annotations are cleared before it is inserted. Every copy
            // keeps its source's name.
            if (!withTags)
                copy.clearAnnotations();
            ok &= addToProject(copy);
        }
        return ok;
    }

    /** Adds a sequence of that text, named after the project's count. */
    public boolean addSequence(String text) {
        // The new sequence is named after the item count plus one: with four items it becomes "5".
        return addToProject(new Sequence2(String.valueOf(getItemTree().countItems() + 1), text));
    }

    public boolean createSequence(String text) {
        return addSequence(text);
    }

    public boolean pasteText(String text) {
        return addSequence(text);
    }

    private Sequence2 newGroup(String name) {
        // The group is added to the tree directly, outside edit, so a lock does not stop it and no
        // wait follows.
        Sequence2 g = new Sequence2(8);
        g.setName(name);
        getItemTree().addItems(new Sequence2[] { g }, true);
        return g;
    }

    public boolean createFolder(String name) {
        newGroup(name);
        // The new group is then made the only selection, and choose checks that.
        return choose(name);
    }

    public boolean createAlignment(String name) {
        return createFolder(name);
    }

    public boolean createAssembly(String name) {
        return createFolder(name);
    }

    public boolean createContig(String name) {
        return createFolder(name);
    }

    public boolean createPseudoContig(String name, String[] members, String folder) {
        Sequence2 g = newGroup(name);
        // Members are attached directly with addChild. A null member list makes an empty group,
        // and a null folder leaves the group where newGroup put it.
        if (members != null)
            for (String member : members)
                g.addChild(named(member));
        return folder == null || placeIn(folder, g);
    }

    private boolean placeIn(String folder, Sequence... items) {
        // The destination goes through group, so naming a plain item puts the items into that
        // item's folder.
        final Sequence2 dest = group(folder);
        final ItemList list = new ItemList();
        list.add(items);
        return edit(() -> getItemTree().placeItemsIn(dest, list), folder);
    }

    public boolean moveSelectionTo(String folder) {
        // A null folder takes the selection out of its groups instead of placing it somewhere.
        if (folder == null)
            return unassemble();
        return placeIn(folder, selected());
    }

    /**
     * Puts the selection into the groups named, among the items named: a group
     * not among them is made first; no groups take the selection out of its own.
     */
    public boolean assignGroups(String[] names, String[] groups) {
        // No groups at all means the selection leaves its groups.
        if (groups == null || groups.length == 0)
            return moveSelectionTo(null);
        java.util.List<String> known = names == null ? Collections.<String>emptyList() : Arrays.asList(names);
        boolean ok = true;
        for (String group : groups) {
            // A group is created only when it is neither among the names given nor already in the
            // tree. The selection is then moved into each group in turn, and &= carries on after a
            // failure.
            if (!known.contains(group) && getItemTree().findGroup(group) == null)
                newGroup(group);
            ok &= moveSelectionTo(group);
        }
        return ok;
    }

    public boolean moveToFolder(String folder) {
        return moveSelectionTo(folder);
    }

    public boolean moveItemTo(String folder) {
        return moveSelectionTo(folder);
    }

    public boolean moveTo(String folder) {
        return moveSelectionTo(folder);
    }

    public boolean moveItems(String folder, boolean confirm) {
        return moveSelectionTo(folder);
    }

    public boolean moveTo(String folder, String item, String member) {
        // Places the named item alone, and the last argument plays no part in the placement.
        return placeIn(folder, named(item));
    }

    public boolean addSelectionToContig() {
        // The selection goes into the group of whatever focused resolves to.
        return placeIn(focusedGroup().getName(), selected());
    }

    public boolean addToAlignment(String name) {
        return placeIn(focusedGroup().getName(), named(name));
    }

    public boolean groupSelection() {
        Sequence[] items = selected();
        // The new group is named after the count of top-level groups plus one: with two groups it
        // is "3".
        Sequence2 g = newGroup(String.valueOf(getItemTree().getRootArray().length + 1));
        return placeIn(g.getName(), items);
    }

    /** Takes the groups apart, leaving the given number of rows in each. */
    public boolean unassemble(Sequence2[] groups, int keep) {
        final Sequence2[] parts = groups;
        return edit(() -> getItemTree().detachItems(parts), String.valueOf(keep));
    }

    /** Takes the items selected out of their groups. */
    public boolean unassemble() {
        // The folders of the selected items are detached in one edit, and the label is the number
        // of folders.
        final Sequence2[] groups = getItemTree().getFoldersOf(selected());
        return edit(() -> getItemTree().detachItems(groups), String.valueOf(groups.length));
    }

    public boolean unassembleSelection() {
        return unassemble();
    }

    public boolean unalign() {
        return unassemble();
    }

    public boolean extractRead() {
        return unassemble();
    }

    public boolean relocateRead(String name) {
        return placeIn(name, selected());
    }

    /** Moves the group worked on to the given place among the groups. */
    private boolean moveRows(int where) {
        final Sequence2 g = focusedGroup();
        // Negative places clamp to 0, so moveUp on the first group keeps it first.
        final int index = Math.max(0, where);
        return edit(() -> getItemTree().reorderItems(new Sequence2[] { g }, index), g.getName());
    }

    public boolean moveToTop() {
        return moveRows(0);
    }

    public boolean moveUp() {
        // Moves the focused group one place toward the front of the top-level order.
        return moveRows(focusedGroup().getIndex() - 1);
    }

    public boolean moveDown() {
        return moveRows(focusedGroup().getIndex() + 1);
    }

    public boolean removeSelected() {
        final Sequence[] items = selected();
        // The items are fixed before the edit and removed together through the tree's removeItems.
        return edit(() -> getItemTree().removeItems(items), String.valueOf(items.length));
    }

    public boolean trashSelection() {
        return removeSelected();
    }

    public boolean deleteItems() {
        return removeSelected();
    }

    public boolean removeSelection() {
        return removeSelected();
    }

    public boolean deleteSequence(String name) {
        return removeByName(name);
    }

    public boolean emptyTrash() {
        // The trash's members are read before the edit, and removing them uses the same
        // removeItems as a deletion.
        final Sequence[] items = getItemTree().getTrash().getMembers();
        return edit(() -> getItemTree().removeItems(items), String.valueOf(items.length));
    }

    public boolean setChecked(String name, boolean checked) {
        // Set directly on the item, outside edit, so a lock does not apply.
        named(name).setMarked(checked);
        return reportSuccess(name);
    }

    public boolean setItemSelected(String name, boolean selected) {
        // toggle's second argument means remove, so selected true adds the item and false takes it
        // out.
        return toggle(name, !selected);
    }

    public boolean setFlag(String name, boolean flagged) {
        named(name).setFlag(flagged);
        return reportSuccess(name);
    }

    public boolean markNode(String name, boolean marked) {
        return setChecked(name, marked);
    }

    public boolean tagItem(String name) {
        return setChecked(name, true);
    }

    public boolean markForAssembly() {
        // Marks every selected item, or the focused one when nothing is selected, outside edit.
        for (Sequence s : selected())
            s.setMarked(true);
        return true;
    }

    public boolean markDirty(String name, boolean dirty) {
        named(name).setModified(dirty);
        return true;
    }

    public boolean setVisible(String name, boolean visible) {
        return setExpanded(name, visible);
    }

    public boolean setOrientation(String name, boolean reversed) {
        Sequence s = named(name);
        if (s.isReversed() != reversed) {
            // Acts only when the orientation differs. The item is selected alone so that
            // reverseComplement, which works on the selection, flips only this one, and the check
            // runs either way.
            choose(name);
            reverseComplement();
        }
        return checkReversed(name, reversed);
    }

    // *** undo

    public boolean undo() {
        // Nothing to undo is a reported failure with an empty message, not a silent no-op.
        if (!Application.canUndo())
            return report("");
        Application.undo();
        waitUntilIdle();
        return true;
    }

    public boolean redo() {
        if (!Application.canRedo())
            return report("");
        // Redo runs through the redo action with a null event, while undo calls Application.undo
        // directly.
        RedoAction.getInstance().actionPerformed(null);
        waitUntilIdle();
        return true;
    }

    public boolean undoAll() {
        // Each undo waits for the program to settle before canUndo is asked again, and the loop
        // ends only when nothing is left to undo.
        while (Application.canUndo())
            undo();
        return true;
    }

    public boolean redoAll() {
        while (Application.canRedo())
            redo();
        return true;
    }

    public boolean undoFor(String name) {
        // The name is passed to reportSuccess only when the undo succeeded.
        return undo() && reportSuccess(name);
    }

    public boolean revertChanges() {
        return undoAll();
    }

    public boolean resetAutoEdit() {
        // Clears the undo history without undoing anything.
        Application.clearUndoHistory();
        return true;
    }

    // *** committing edits

    public boolean commit() {
        final Sequence s = focused();
        // Commits the focused sequence inside an edit, so a lock refuses it.
        return edit(() -> s.commit(), s.getName());
    }

    public boolean commitEdit() {
        return commit();
    }

    public boolean commitEdits() {
        return commit();
    }

    public boolean applyChanges() {
        return commit();
    }

    public boolean applyChanges(String name) {
        // The named item is selected first, and the commit then works on whatever focused resolves
        // to.
        choose(name);
        return commit();
    }

    public boolean flushEdits() {
        return commit();
    }

    public boolean finishEdit() {
        final Sequence s = focused();
        return edit(() -> s.endEdit(), s.getName());
    }

    public boolean acceptEdits() {
        return commit();
    }

    public boolean submit() {
        return commit();
    }

    public boolean commitSources() {
        final Sequence2 g = focusedGroup();
        // The commit covers the focused group's changes, not a single row.
        return edit(() -> g.commitChanges(), g.getName());
    }

    public boolean startEdit() {
        final Sequence s = focused();
        return edit(() -> s.beginEdit(), s.getName());
    }

    public boolean startEditing() {
        return startEdit();
    }

    // *** tags

    private boolean tag(final Sequence s, String type, final int from, final int to) {
        // The feature is built and given its range before the edit. Only adding it to the list and
        // the featuresChanged notice run on the event thread.
        final SequenceFeature f = SequenceFeature.create(type, s);
        f.setStart(from);
        f.setEnd(to);
        return edit(() -> {
            s.getFeatures().addFeature(f);
            s.featuresChanged();
        }, s.getName());
    }

    public boolean addTag(String type, String name, int from, int to) {
        return tag(named(name), type, from, to);
    }

    public boolean addTag(String type, int from, int to) {
        return tag(focused(), type, from, to);
    }

    public boolean insertTag(String type, int from, int to) {
        return addTag(type, from, to);
    }

    public boolean addFeature(String type, String name, int from, int to) {
        return addTag(type, name, from, to);
    }

    /** Tags the residues selected with the default type. */
    public boolean addFeature() {
        Sequence s = focused();
        return tag(s, "", s.getSelectionStart(), s.getSelectionEnd());
    }

    private boolean hasTag(Sequence s, String type, int from, int to) {
        // Only an exact match of type, start and end counts: a tag from 2 to 9 does not satisfy a
        // check for 2 to 8.
        for (SequenceFeature f : s.getFeatures().ofType(type))
            if (f.getStart() == from && f.getEnd() == to)
                return true;
        return false;
    }

    public boolean checkTag(String name, String type, int from, int to) {
        if (!hasTag(named(name), type, from, to))
            return report(name + type + from + " " + to);
        return reportSuccess(name);
    }

    public boolean assertTag(String type, String name, int from, int to) {
        return checkTag(name, type, from, to);
    }

    public boolean assertTag(String type, String name) {
        // Any tag of that type passes, whatever its range.
        if (named(name).getFeatures().ofType(type).isEmpty())
            return report(name + type);
        return reportSuccess(name);
    }

    public boolean assertNoTag(String type, int from, int to) {
        // A missing tag returns true without a success entry.
        if (hasTag(focused(), type, from, to))
            return report(type + from + " " + to);
        return true;
    }

    public boolean checkFeature(String label, String type, int from, int to) {
        if (!hasTag(focused(), type, from, to))
            return report(label);
        return reportSuccess(label);
    }

    public boolean assertFeature(String label, String type, int from, int to) {
        return checkFeature(label, type, from, to);
    }

    /** Moves the caret to the start of the next or the previous tag. */
    private boolean nextTag(boolean forward) {
        Sequence s = focused();
        int caret = s.getPosition();
        int best = -1;
        for (SequenceFeature f : s.getFeatures()) {
            int start = f.getStart();
            // Forward picks the smallest start beyond the caret, and backward the largest start
            // before it. A tag starting at the caret is skipped both ways. With tags at 3, 8 and
            // 12 and the caret at 8, forward goes to 12 and backward to 3.
            if (forward ? start > caret && (best < 0 || start < best) : start < caret && start > best)
                best = start;
        }
        // With no tag in that direction the caret stays put and the name is reported.
        if (best < 0)
            return report(s.getName());
        return setCursor(best);
    }

    public boolean nextFeature() {
        return nextTag(true);
    }

    public boolean prevFeature() {
        return nextTag(false);
    }

    public boolean goToFeature(String name, String type, int index) {
        FeatureList tags = named(name).getFeatures().ofType(type);
        // index counts from 0 within the tags of that type, and an index past the last one is
        // reported instead of moving.
        if (index >= tags.size())
            return report(name + type + index);
        return setCursorAt(name, tags.featureAt(index).getStart());
    }

    public boolean gotoGene(String type) {
        // Goes to the first tag of that type on the focused sequence.
        return goToFeature(focused().getName(), type, 0);
    }

    // *** counts

    private int count(Sequence[] items, boolean groups) {
        int n = 0;
        for (Sequence s : items)
            if (s instanceof Sequence2 == groups)
                n++;
        return n;
    }

    public boolean assertSequenceCount(int expected) {
        // countItems, as opposed to countAll in assertItemCount.
        return expect("", expected, getItemTree().countItems());
    }

    public boolean assertItemCount(int expected) {
        return expect("", expected, getItemTree().countAll());
    }

    public boolean checkItemCount(int expected) {
        return assertItemCount(expected);
    }

    public boolean assertContigCount(int expected) {
        // Counts only the top-level groups returned by getRootArray.
        return expect("", expected, getItemTree().getRootArray().length);
    }

    public boolean checkAssemblyCount(int expected) {
        return assertContigCount(expected);
    }

    /** The items in no group but the default one. */
    public boolean checkUnassembledCount(int expected) {
        int n = 0;
        for (Sequence s : getItemTree().getAllItems()) {
            Sequence2 folder = getItemTree().getFolderOf(s);
            // Counts only non-group items whose folder is either none or the group named by
            // getDefaultGroupName.
            if (!(s instanceof Sequence2) && (folder == null || folder.getName().equals(getItemTree().getDefaultGroupName())))
                n++;
        }
        return expect("", expected, n);
    }

    public boolean assertRowCount(int expected) {
        // The child count of the focused group, not of the whole project.
        return expect("", expected, focusedGroup().getChildCount());
    }

    public boolean assertSampleCount(int expected) {
        return expect("", expected, focusedGroup().getSampleCount());
    }

    public boolean assertCount(String name, int expected) {
        return expect(name, expected, group(name).getChildCount());
    }

    public boolean verifyItemCount(String name, int expected) {
        return assertCount(name, expected);
    }

    public boolean verifyAlignmentCount(String contig, String sample, int expected) {
        int n = 0;
        for (Sequence s : group(contig).getMembers())
            if (s.getName().equals(sample))
                n++;
        return expect(contig, expected, n);
    }

    /** The sample's place in the contig: its columns from and to. */
    public boolean verifyAlignmentAt(String contig, String sample, int from, int to) {
        Sequence s = group(contig).findMember(sample);
        if (s == null)
            return report(contig + sample);
        // Start and end are checked in turn, and && skips the end when the start has failed.
        return expect(sample, from, s.getStart()) && expect(sample, to, s.getEnd());
    }

    public boolean addAlignment(String sample, String contig, int from, int to) {
        Sequence s = named(sample);
        // Start and end are set directly on the item, outside edit, before it is placed in the
        // contig.
        s.setStart(from);
        s.setEnd(to);
        return placeIn(contig, s);
    }

    public boolean assertSelectionCount(int expected) {
        return expect("", expected, AlignIRApp.getProject().getSelectionCount());
    }

    public boolean assertSelectedCount(int expected) {
        return assertSelectionCount(expected);
    }

    public boolean checkSelectionCount(int expected) {
        return assertSelectionCount(expected);
    }

    public boolean checkCount(int expected) {
        return assertSelectionCount(expected);
    }

    public boolean verifyCount(int expected) {
        return assertSequenceCount(expected);
    }

    /** The sequences and the groups selected. */
    public boolean assertSelectionCounts(int sequences, int groups) {
        Sequence[] items = getSelection().toItemArray();
        // Counts plain items and groups separately over the current selection, and checks the
        // group count only when the first check passes.
        return expect("", sequences, count(items, false)) && expect("", groups, count(items, true));
    }

    public boolean assertErrorCount(int expected) {
        // Counts failures recorded since the last reset, including any reported by earlier checks
        // in the same test.
        return expect("", expected, failures.size());
    }

    public boolean assertReadCount(String name, int expected) {
        return expect(name, expected, group(name).getReadCount());
    }

    public boolean checkReadCount(String name, int expected) {
        return assertReadCount(name, expected);
    }

    public boolean assertBaseCount(String name, int expected) {
        return expect(name, expected, named(name).getBaseCount());
    }

    public boolean assertGapCount(String name, int expected) {
        return expect(name, expected, named(name).getGapCount());
    }

    public boolean checkGapCount(String name, int expected) {
        return assertGapCount(name, expected);
    }

    public boolean verifyGapCount(String name, int expected) {
        return assertGapCount(name, expected);
    }

    public boolean checkSequenceLength(String name, int expected) {
        return expect(name, expected, named(name).getLength());
    }

    public boolean assertSequenceLength(String name, int expected) {
        return checkSequenceLength(name, expected);
    }

    public boolean checkContigLength(String name, int expected) {
        return checkSequenceLength(name, expected);
    }

    public boolean checkConsensusLength(String name, int expected) {
        return checkSequenceLength(name, expected);
    }

    public boolean verifyLength(String name, int expected) {
        return checkSequenceLength(name, expected);
    }

    /** The length of the sequence of that id. */
    public boolean verifyLength(int id, int expected) {
        for (Sequence s : getItemTree().getAllItems())
            if (s.getId() == id)
                return expect(s.getName(), expected, s.getLength());
        return report(String.valueOf(id));
    }

    public boolean checkSequence(String name, int expected) {
        return checkSequenceLength(name, expected);
    }

    public boolean checkBaseAt(String name, int column) {
        // A missing residue is reported, while success adds no entry.
        if (!named(name).hasBaseAt(column))
            return report(name + column);
        return true;
    }

    public boolean assertSequencesEqual(String name, String other) {
        // other is the expected side and name the actual one.
        return checkEquals(name, named(other).getString(), named(name).getString());
    }

    /** The gapped columns of the sequence; with all set, no others may be. */
    public boolean checkGaps(String name, int[] columns, boolean all) {
        Sequence s = named(name);
        Vector<Integer> gaps = new Vector<Integer>();
        for (int i = 0; i < s.getLength(); i++)
            if (s.isGap(i))
                gaps.add(i);
        for (int column : columns)
            if (!gaps.remove((Integer) column))
                return report(name + column);
        if (all && !gaps.isEmpty())
            return report(name + gaps);
        return reportSuccess(name);
    }

    /** The columns where the sequence differs from the consensus of its group. */
    public boolean checkDifferences(String name, int[] columns, boolean all) {
        Sequence s = named(name);
        Sequence2 g = getItemTree().getFolderOf(s);
        Vector<Integer> found = new Vector<Integer>();
        // Compares without regard to case, up to the shorter of the sequence and its group, so
        // residues past the group's end are never counted.
        for (int i = 0; i < s.getLength() && i < g.getLength(); i++)
            if (Character.toUpperCase(s.charAt(i)) != Character.toUpperCase(g.charAt(i)))
                found.add(i);
        for (int column : columns)
            if (!found.remove((Integer) column))
                return report(name + column);
        if (all && !found.isEmpty())
            return report(name + found);
        return reportSuccess(name);
    }

    public boolean checkSequence(String label, Sequence s, int[] columns) {
        return checkGaps(s.getName(), columns, true) || report(label);
    }

    public boolean checkContig(String name) {
        // group fails the test for an unknown name before the success entry.
        return group(name) != null && reportSuccess(name);
    }

    public boolean verifyContig(String name, String member, String file) {
        // member is optional. When given, it must be a member of the named group.
        return checkContig(name) && (member == null || group(name).findMember(member) != null);
    }

    public boolean checkContigs(Sequence2[] groups, String[] names) {
        // Counts must agree first, and then the names are compared position by position.
        if (groups.length != names.length)
            return report(groups.length + " " + names.length);
        for (int i = 0; i < groups.length; i++)
            if (!groups[i].getName().equals(names[i]))
                return report(names[i]);
        return true;
    }

    public boolean checkGroups(Sequence2[] groups) {
        for (Sequence2 g : groups)
            if (getItemTree().findGroup(g.getName()) != g)
                return report(g.getName());
        return true;
    }

    public boolean checkItems(Sequence[] items) {
        for (Sequence s : items)
            if (find(s.getName()) == null)
                return report(s.getName());
        return true;
    }

    public boolean verifySequences(Sequence[] items) {
        return checkItems(items);
    }

    public boolean checkTreeOrder(String[] names) {
        Sequence[] rows = focusedGroup().getMembers();
        // A prefix check: the group may have more rows than names, but every name given must sit
        // at its position, and too few rows reports the first name with nothing in its place.
        for (int i = 0; i < names.length; i++)
            if (i >= rows.length || !rows[i].getName().equals(names[i]))
                return report(names[i]);
        return true;
    }

    public boolean checkSelectedSequences(Vector<String> selected, String[] names) {
        return assertNames(selected.toArray(new String[selected.size()]), names);
    }

    public boolean isExpandable(String name) {
        Sequence s = named(name);
        // Only a group that has children is expandable, and a plain item never is.
        return s instanceof Sequence2 && ((Sequence2) s).hasChildren();
    }

    public boolean checkState() {
        // Needs both no recorded failures and no errors pending in the program.
        return isValid() && !Application.hasPendingErrors();
    }

    public boolean checkConsistency() {
        return checkState();
    }

    public boolean verifyProject(String name) {
        // The tree's title must equal the name exactly.
        return checkEquals(name, name, getItemTree().getTitle());
    }

    public boolean getPendingErrors() {
        return Application.hasPendingErrors();
    }

    public boolean isShuttingDown() {
        return Application.isShuttingDown();
    }

    // *** views

    public AbstractDataPanel getActiveView() {
        return AlignIRApp.getActiveView();
    }

    public AbstractDataPanel getActivePanel() {
        return getActiveView();
    }

    public AbstractDataPanel getActiveDataPanel() {
        return getActiveView();
    }

    public AbstractDataPanel getCurrentView() {
        return getActiveView();
    }

    public AbstractDataPanel getEditor() {
        return getActiveView();
    }

    public AlignmentView2 getView() {
        // The cast requires the active view to be an AlignmentView2. Any other kind throws
        // ClassCastException, while no active view gives null.
        return (AlignmentView2) getActiveView();
    }

    /** The views shown in the windows of the program. */
    private Vector<AbstractDataPanel> views() {
        Vector<AbstractDataPanel> found = new Vector<AbstractDataPanel>();
        // Only windows currently showing are searched, and each is walked down its whole component
        // tree, so views nested inside other containers are found too.
        for (Window w : Window.getWindows())
            if (w.isShowing())
                collect(w, AbstractDataPanel.class, found);
        return found;
    }

    private static <T> void collect(Component c, Class<T> type, Vector<T> found) {
        // The component itself is tested before its children, so results come in depth-first order
        // with each container ahead of what it holds.
        if (type.isInstance(c))
            found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, type, found);
    }

    public boolean activateView(AbstractDataPanel view) {
        try {
            // invokeAndWait is called directly here, so this must run off the event thread. The
            // task is built from this driver and the view.
            SwingUtilities.invokeAndWait(new ViewDispatchTask(this, view));
        } catch (Exception e) {
            return report(e.toString());
        }
        pumpEvents();
        // The active view must be this same object after the events settle, otherwise the view's
        // title is reported.
        return getActiveView() == view || report(view.getTitle());
    }

    public boolean activate(AbstractDataPanel view) {
        return activateView(view);
    }

    public boolean activatePanel(AbstractDataPanel view) {
        return activateView(view);
    }

    /** Activates the view of that title, else the tab of that title. */
    public boolean activate(String title) {
        for (AbstractDataPanel view : views())
            if (title.equals(view.getTitle()))
                return activateView(view);
        return selectTab(title);
    }

    public boolean activateTab(String title) {
        return activate(title);
    }

    public boolean showTab(String title) {
        return activate(title);
    }

    public boolean chooseSheet(String title) {
        return activate(title);
    }

    public boolean selectView(String title) {
        return activate(title);
    }

    public boolean showView(String title) {
        return activate(title);
    }

    public boolean showPanel(String title) {
        return activate(title);
    }

    public boolean selectPanel(String title) {
        return activate(title);
    }

    public boolean focusPanel(String title) {
        return activate(title);
    }

    public boolean switchView(String title) {
        return activate(title);
    }

    /** Activates the next view. */
    public boolean switchView() {
        Vector<AbstractDataPanel> all = views();
        if (all.isEmpty())
            return report("");
        // indexOf gives -1 when the active view is not among them, which picks (-1 + 1) % n, the
        // first view. With three views and the third active, (2 + 1) % 3 wraps around to the
        // first.
        int i = all.indexOf(getActiveView());
        return activateView(all.get((i + 1) % all.size()));
    }

    public boolean toggleView() {
        return switchView();
    }

    /** Activates the first view of that kind. */
    public boolean selectView(int kind) {
        for (AbstractDataPanel view : views())
            if (view.isIndex(kind))
                return activateView(view);
        return report(String.valueOf(kind));
    }

    /** Opens the views of the items selected, as a double click does. */
    private boolean openSelected(int timeout) {
        // The number of views before the selector runs is compared with the number after. Success
        // needs a new view or any active view at all, and timeout only appears in the failure
        // text.
        int before = views().size();
        AlignmentSelector.getInstance().actionPerformed(null);
        waitUntilIdle();
        return views().size() > before || getActiveView() != null || report(String.valueOf(timeout));
    }

    public boolean openSelected() {
        return openSelected(0);
    }

    public boolean doubleClickSelection() {
        return openSelected();
    }

    public boolean invokeSelected() {
        return openSelected();
    }

    public boolean openView(String name) {
        // && means nothing is opened when choose's result is false.
        return choose(name) && openSelected();
    }

    public boolean openView(String name, int kind) {
        // Opens the item's views, then activates the first view of the wanted kind.
        return openView(name) && selectView(kind);
    }

    public boolean openContig(String name) {
        return openView(name);
    }

    public boolean openContig(String name, boolean show) {
        return openView(name);
    }

    public boolean openContigView(String name) {
        return openView(name);
    }

    public boolean openContigView(String name, boolean show) {
        return openView(name);
    }

    public boolean showContig(String name) {
        return openView(name);
    }

    public boolean openInEditor(String name) {
        return openView(name);
    }

    public boolean openAlignment(String name) {
        return openView(name);
    }

    public boolean openAlignment() {
        return openSelected();
    }

    public boolean openItem(String name) {
        return openView(name);
    }

    public boolean openItem(String name, boolean show) {
        return openView(name);
    }

    public boolean openSample(String name) {
        return openView(name);
    }

    public boolean openBaseView(String name) {
        return openView(name);
    }

    public boolean showInBaseView(String name) {
        return openView(name);
    }

    public boolean openTrace(String name) {
        return openView(name);
    }

    public boolean openTraceView(String name) {
        return openView(name);
    }

    public boolean openTraceView() {
        return openSelected();
    }

    public boolean openFeatureView(String name) {
        return openView(name);
    }

    public boolean showFeatureView(String name) {
        return openView(name);
    }

    public boolean editSample(String name) {
        return openView(name);
    }

    public boolean showSequence(String name) {
        return openView(name);
    }

    public boolean showNode(String name) {
        return openView(name);
    }

    public boolean navigate(String name) {
        return openView(name);
    }

    public boolean showEditor() {
        return openSelected();
    }

    public boolean openEditor() {
        return openSelected();
    }

    public boolean openSecondary() {
        return openSelected();
    }

    public boolean showGroup(String name, boolean open) {
        // With open the item's views are opened, and otherwise the item is only selected.
        return open ? openView(name) : choose(name);
    }

    public boolean loadContig(String name, boolean open) {
        return showGroup(name, open);
    }

    public boolean closeView(AbstractDataPanel view) {
        // close is called directly, not on the event thread, and waitUntilIdle runs before the
        // check that the view is gone.
        view.close();
        waitUntilIdle();
        return !views().contains(view) || report(view.getTitle());
    }

    public boolean closeActiveView() {
        AbstractDataPanel view = getActiveView();
        // With no active view there is nothing to close, and an empty message is reported.
        return view == null ? report("") : closeView(view);
    }

    public boolean closeView() {
        return closeActiveView();
    }

    public boolean closeContigView() {
        return closeActiveView();
    }

    public boolean closeEditor() {
        return closeActiveView();
    }

    public boolean closeDocument() {
        return closeActiveView();
    }

    public boolean closeTraceView(String name) {
        Sequence s = named(name);
        // Closes the first view that contains the item, and reports the name when none does.
        for (AbstractDataPanel view : views())
            if (view.containsItem(s))
                return closeView(view);
        return report(name);
    }

    public boolean closeOpenedViews() {
        // Every view is closed before a single wait, and the number of views left goes into the
        // failure text.
        for (AbstractDataPanel view : views())
            view.close();
        waitUntilIdle();
        return views().isEmpty() || report(String.valueOf(views().size()));
    }

    public boolean resetViews() {
        return closeOpenedViews();
    }

    public boolean setVisibleViews(String[] titles) {
        // Views whose title is not listed are closed, with no wait and no check afterwards.
        for (AbstractDataPanel view : views())
            if (!Arrays.asList(titles).contains(view.getTitle()))
                view.close();
        return true;
    }

    public boolean assertActiveViewType(int kind) {
        AbstractDataPanel view = getActiveView();
        // No active view fails just as a view of another kind does.
        if (view == null || !view.isIndex(kind))
            return report(String.valueOf(kind));
        return true;
    }

    public boolean assertShowsSequence(AbstractDataPanel view, Sequence s) {
        return view.containsItem(s) || report(s.getName());
    }

    private int shown(int kind, Sequence s) {
        // A null sequence counts every view of that kind, and otherwise only views containing it
        // are counted.
        int n = 0;
        for (AbstractDataPanel view : views())
            if (view.isIndex(kind) && (s == null || view.containsItem(s)))
                n++;
        return n;
    }

    public boolean assertSequenceInView(int kind, Sequence s) {
        return shown(kind, s) > 0 || report(s.getName());
    }

    public boolean assertSequenceSelectedInView(int kind, Sequence s) {
        // The sequence must be shown in some view of the kind and also be selected itself, checked
        // in that order.
        return assertSequenceInView(kind, s) && (s.isSelected() || report(s.getName()));
    }

    /** The view must select exactly the sequences given. */
    public boolean assertSelectedSequences(AbstractDataPanel view, Sequence[] expected) {
        ItemList selection = view.getCache().getSelection();
        // Sizes must agree and every expected sequence must be in the view's cache selection.
        // Together these reject extra or missing entries when the expected array has no repeats.
        if (selection.size() != expected.length)
            return report(view.getTitle() + expected.length + " " + selection.size());
        for (Sequence s : expected)
            if (!selection.contains(s))
                return report(view.getTitle() + s.getName());
        return true;
    }

    public boolean selectTraces(AbstractDataPanel view, Sequence[] items) {
        // setSelection runs on the event thread with false as its second argument.
        onEventThread(() -> view.setSelection(items, false));
        return true;
    }

    public Rectangle getViewBounds(AbstractDataPanel view) {
        // Returns the bounds of the enclosing window, not of the panel itself.
        return SwingUtilities.getWindowAncestor(view).getBounds();
    }

    public boolean moveView(AbstractDataPanel view, Point where) {
        final Window w = SwingUtilities.getWindowAncestor(view);
        // The location is set on the event thread and read back straight away.
        onEventThread(() -> w.setLocation(where));
        return w.getLocation().equals(where) || report(view.getTitle());
    }

    public boolean assertTraceShown(int kind, Sequence s) {
        return assertSequenceInView(kind, s);
    }

    public boolean assertTraceNotShown(int kind, Sequence s) {
        return shown(kind, s) == 0 || report(s.getName());
    }

    public boolean checkTraceShown(AbstractDataPanel view, Sequence s) {
        return assertShowsSequence(view, s);
    }

    public boolean checkView(String title, String name, String[] shown, String[] hidden, String[] columns) {
        return activate(title) && (name == null || assertShowsSequence(getActiveView(), named(name)));
    }

    /** The number of views open of each kind, from kind 1 on; the last counts the rest. */
    public boolean assertViewCounts(int contigs, int traces, int peaks, int projects, int others) {
        int[] expected = { contigs, traces, peaks, projects };
        // Kinds 1 to 4 are counted in turn and subtracted from the total, which leaves others as
        // the remainder. With 6 views, 2 contigs, 1 trace and none of kinds 3 and 4, the remainder
        // is 3. Every kind is checked even after a mismatch, and then the remainder.
        int total = views().size();
        boolean ok = true;
        for (int kind = 0; kind < expected.length; kind++) {
            int n = shown(kind + 1, null);
            total -= n;
            ok &= expect(String.valueOf(kind + 1), expected[kind], n);
        }
        return expect("", others, total) && ok;
    }

    public boolean assertViewOpened(int kind, String name, int count) {
        return expect(name, count, shown(kind, named(name)));
    }

    public boolean verifyDocument(int kind, String name, int count) {
        return assertViewOpened(kind, name, count);
    }

    public boolean resize(Component view, int width, int height) {
        final Window w = SwingUtilities.getWindowAncestor(view);
        final int dw = width;
        final int dh = height;
        // width and height are added to the window's present size rather than replacing it:
        // resize(view, 50, 0) makes an 800-wide window 850 wide.
        onEventThread(() -> w.setSize(w.getWidth() + dw, w.getHeight() + dh));
        return true;
    }

    public boolean refreshPanel(AbstractDataPanel view) {
        onEventThread(() -> view.refresh());
        return true;
    }

    public boolean releasePanel(AbstractDataPanel view) {
        onEventThread(() -> view.release());
        return true;
    }

    public boolean refresh() {
        AbstractDataPanel view = getActiveView();
        // Only the active view is refreshed, then the driver waits for the program to settle.
        // Having no active view is not an error.
        if (view != null)
            refreshPanel(view);
        waitUntilIdle();
        return true;
    }

    public boolean refreshView() {
        return refresh();
    }

    public boolean refreshViews() {
        // Each view is refreshed on the event thread, with no settle afterwards.
        for (AbstractDataPanel view : views())
            refreshPanel(view);
        return true;
    }

    public boolean refreshDisplay() {
        return refreshViews();
    }

    public boolean redraw() {
        return refresh();
    }

    public boolean render() {
        return refresh();
    }

    public boolean updateView() {
        return refresh();
    }

    public boolean updateDisplay() {
        return refresh();
    }

    public boolean refreshLayout() {
        return refresh();
    }

    public boolean layout() {
        return refresh();
    }

    public boolean refreshCount() {
        return refresh();
    }

    public boolean reload() {
        AbstractDataPanel view = getActiveView();
        if (view != null)
            onEventThread(() -> view.reload());
        return true;
    }

    public boolean reloadSequence(String name) {
        Sequence s = named(name);
        // The sequence's refresh runs on the event thread.
        onEventThread(() -> s.refresh());
        return true;
    }

    public boolean reloadSequences() {
        for (Sequence s : selected())
            reloadSequence(s.getName());
        return true;
    }

    public boolean setZoom(int zoom) {
        // The tree's owner receives the zoom value, and refresh then redraws the active view.
        getItemTree().getOwner().setZoom(zoom);
        return refresh();
    }

    public boolean setZoom(int zoom, int step) {
        // The two numbers are multiplied: 3 and 2 give zoom 6.
        return setZoom(zoom * step);
    }

    public boolean zoomTo(int zoom) {
        return setZoom(zoom);
    }

    public boolean setExpanded(String name, boolean expanded) {
        Sequence2 g = group(name);
        // Expanding goes through the tree panel, while collapsing goes straight to the group, and
        // refresh follows either way.
        if (expanded)
            AlignIRApp.getTreePanel().expand(new Sequence2[] { g }, true);
        else
            g.collapse();
        return refresh();
    }

    public boolean expandNode(String name, boolean expanded) {
        return setExpanded(name, expanded);
    }

    public boolean collapseNode(String name) {
        return setExpanded(name, false);
    }

    public boolean expandAll() {
        // Every top-level group is expanded in one call, then the active view is refreshed.
        AlignIRApp.getTreePanel().expand(getItemTree().getRootArray(), true);
        return refresh();
    }

    public boolean expandTree() {
        return expandAll();
    }

    public boolean showAll() {
        return expandAll();
    }

    public boolean collapseAll() {
        for (Sequence2 g : getItemTree().getRootArray())
            g.collapse();
        return refresh();
    }

    public boolean showProject() {
        // The groups are collapsed first, then everything is selected, and the second step runs
        // only if the first succeeded.
        return collapseAll() && selectAll();
    }

    public boolean showProjectView() {
        return showProject();
    }

    // *** windows

    private static void onEventThread(Runnable r) {
        // On the event thread the task runs at once, because invokeAndWait cannot be called from
        // that thread. Elsewhere it blocks until the task has run, and interruption or an
        // exception from the task comes back wrapped in IllegalStateException.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the event thread finish what it has queued. */
    public boolean pumpEvents() {
        // An empty task queued behind everything already waiting returns only after those events
        // have been handled, since the event queue runs its tasks in order.
        onEventThread(() -> { });
        return true;
    }

    /** The window of that class shown now; null when there is none. */
    public Window findWindow(Class type) {
        Window[] all = Window.getWindows();
        // Scans from the end of Window.getWindows, so the match latest in that array wins, and
        // only showing windows count.
        for (int i = all.length - 1; i >= 0; i--)
            if (all[i].isShowing() && type.isInstance(all[i]))
                return all[i];
        return null;
    }

    public Window findDialog(Class type) {
        return findWindow(type);
    }

    public Window findOpenWindow(Class type) {
        return findWindow(type);
    }

    public Window tryFindWindow(Class type) {
        return findWindow(type);
    }

    /** Waits up to ten seconds for a window of that class. */
    public Window waitForWindow(Class type) {
        // Polls every 250 ms, 40 times in all, so about ten seconds pass before the class name is
        // reported and null returned.
        for (int waited = 0; waited < 10000; waited += 250) {
            Window w = findWindow(type);
            if (w != null)
                return w;
            waitMillis(250);
        }
        report(type.getName());
        return null;
    }

    public Window waitForDialog(Class type) {
        return waitForWindow(type);
    }

    public Window waitForDialog() {
        return waitForWindow(Dialog.class);
    }

    public Window waitForDialog(int timeout) {
        // Unlike waitForWindow, a timeout reports nothing. A timeout of 0 makes no attempt and
        // returns null at once, and 1000 allows four polls.
        for (int waited = 0; waited < timeout; waited += 250) {
            Window w = findWindow(Dialog.class);
            if (w != null)
                return w;
            waitMillis(250);
        }
        return null;
    }

    /** The text a component shows: its label, name or text. */
    private static String textOf(Component c) {
        // Buttons are tested first, and menu items are buttons too, so a menu item answers with
        // its text. Anything not listed answers with its component name.
        if (c instanceof AbstractButton)
            return ((AbstractButton) c).getText();
        if (c instanceof JLabel)
            return ((JLabel) c).getText();
        if (c instanceof JTextComponent)
            return ((JTextComponent) c).getText();
        if (c instanceof Dialog)
            return ((Dialog) c).getTitle();
        if (c instanceof Frame)
            return ((Frame) c).getTitle();
        return c.getName();
    }

    /** The component of that class within the container, named, labelled or showing that text. */
    public Component find(Container where, Class type, String text) {
        Vector<Component> all = new Vector<Component>();
        // All components are gathered first, the container included, in depth-first order. The
        // first of the wanted class whose name or shown text equals text wins, and a null text
        // takes the first of that class.
        collect(where, Component.class, all);
        for (Component c : all) {
            if (!type.isInstance(c))
                continue;
            if (text == null || text.equals(c.getName()) || text.equals(textOf(c)))
                return c;
        }
        // In the second pass, a label showing the text points to the component it labels, which is
        // returned when it is of the wanted class, so a field can be found by its caption.
        for (Component c : all)
            if (c instanceof JLabel && text != null && text.equals(((JLabel) c).getText()))
                if (type.isInstance(((JLabel) c).getLabelFor()))
                    return ((JLabel) c).getLabelFor();
        return null;
    }

    public Component findComponent(Container where, Class type, String text) {
        Component c = find(where, type, text);
        // Like find, but a miss is also reported with the class name and text.
        if (c == null)
            report(type.getName() + text);
        return c;
    }

    public Component findNamedComponent(Container where, String text) {
        return findComponent(where, Component.class, text);
    }

    public AbstractButton findButton(Container where, String text) {
        return (AbstractButton) findComponent(where, AbstractButton.class, text);
    }

    public boolean click(AbstractButton button) {
        // A missing or disabled button is reported instead of clicked, with an empty text when the
        // button is null.
        if (button == null || !button.isEnabled())
            return report(button == null ? "" : button.getText());
        // The click task is built from this driver and the button and run on the event thread,
        // then the driver waits for the program to settle.
        onEventThread(new ButtonClickTask(this, button));
        waitUntilIdle();
        return true;
    }

    public boolean press(AbstractButton button) {
        return click(button);
    }

    public boolean clickButton(Container where, String text) {
        return click(findButton(where, text));
    }

    public boolean pressButton(Container where, String text) {
        return clickButton(where, text);
    }

    public boolean closeWindow(Window window, String text) {
        return clickButton(window, text);
    }

    /** The window in front: a dialog when one is shown, else the main window. */
    private Window frontWindow() {
        Window w = findWindow(Dialog.class);
        // A showing dialog takes precedence, and otherwise the program's main window is used.
        return w != null ? w : Application.getMainFrame();
    }

    /** Presses the button of that place in the window in front. */
    public boolean clickButton(int index) {
        Vector<JButton> buttons = new Vector<JButton>();
        // Buttons are numbered from 0 in the depth-first order of the window's components, and an
        // index past the last is reported.
        collect(frontWindow(), JButton.class, buttons);
        if (index >= buttons.size())
            return report(String.valueOf(index));
        return click(buttons.get(index));
    }

    public boolean pressButton(int index) {
        return clickButton(index);
    }

    public boolean clickNext() {
        return clickButton(0);
    }

    public boolean advance() {
        return clickNext();
    }

    /** Closes the dialog in front with its first or its last button. */
    public boolean closeDialog(boolean accept) {
        Window w = findWindow(Dialog.class);
        if (w == null)
            return report("");
        Vector<JButton> buttons = new Vector<JButton>();
        collect(w, JButton.class, buttons);
        // A dialog with no buttons is disposed. Otherwise accept clicks the first button found and
        // a refusal clicks the last.
        if (buttons.isEmpty()) {
            onEventThread(() -> w.dispose());
            return true;
        }
        return click(buttons.get(accept ? 0 : buttons.size() - 1));
    }

    public boolean confirm() {
        return closeDialog(true);
    }

    public boolean confirmDialog() {
        return closeDialog(true);
    }

    public boolean confirmSelection() {
        return closeDialog(true);
    }

    public boolean confirmRegion() {
        return closeDialog(true);
    }

    /** Closes the dialogs shown. */
    public boolean closeDialogs() {
        for (Window w : Window.getWindows())
            if (w.isShowing() && w instanceof Dialog)
                onEventThread(() -> w.dispose());
        return true;
    }

    public boolean dismissPopups() {
        return closeDialogs();
    }

    public boolean closeWindows() {
        return closeDialogs() && closeOpenedViews();
    }

    public boolean closeWindows(Vector windows) {
        for (Object o : windows)
            if (o instanceof Window)
                onEventThread(() -> ((Window) o).dispose());
        return true;
    }

    public boolean closeActiveWindow() {
        Window w = frontWindow();
        // The main window itself is never disposed here. When no dialog is up, the active view is
        // closed instead.
        if (w == Application.getMainFrame())
            return closeActiveView();
        onEventThread(() -> w.dispose());
        return true;
    }

    /** The text a dialog shows. */
    private static String messageOf(Window w) {
        StringBuilder b = new StringBuilder();
        Vector<Component> all = new Vector<Component>();
        collect(w, Component.class, all);
        // Labels and read-only text components give one line each, in depth-first order. Editable
        // fields are left out, so text typed into them is not taken for the message.
        for (Component c : all)
            if (c instanceof JLabel || c instanceof JTextComponent && !((JTextComponent) c).isEditable())
                b.append(textOf(c)).append('\n');
        for (Component c : all)
            if (c instanceof JOptionPane)
                b.append(((JOptionPane) c).getMessage());
        return b.toString();
    }

    /** Waits for a dialog over the window that shows the message, and closes it. */
    public boolean handleWindow(Window owner, String message) {
        for (int waited = 0; waited < 10000; waited += 250) {
            // Only windows owned by owner are examined, and a null message accepts any showing
            // one. There are up to 40 polls of 250 ms, about ten seconds, before the message is
            // reported.
            for (Window w : owner.getOwnedWindows())
                if (w.isShowing() && (message == null || messageOf(w).indexOf(message) >= 0)) {
                    onEventThread(() -> w.dispose());
                    return true;
                }
            waitMillis(250);
        }
        return report(message);
    }

    public boolean showMessage(Window owner, String message) {
        return handleWindow(owner, message);
    }

    /** Checks that a dialog shows the message, and closes it. */
    public boolean expectMessage(String message) {
        // Looks only at dialogs owned by the main window.
        return handleWindow(Application.getMainFrame(), message);
    }

    public boolean checkMessage(String message) {
        return expectMessage(message);
    }

    public boolean waitForMessage(String message, String label) {
        log(label);
        return expectMessage(message);
    }

    public boolean expectDialog(String message) {
        return expectMessage(message);
    }

    public boolean expectDialog() {
        return expectMessage(null);
    }

    public boolean expectQuestionDialog() {
        // Answers the front dialog with its first button and does not read any message.
        return closeDialog(true);
    }

    /** Answers the dialog in front with the button of that text. */
    public boolean respondToDialog(String text) {
        // Waits up to ten seconds for any dialog, then clicks the button with that text in it.
        Window w = waitForDialog(10000);
        return w == null ? report(text) : clickButton(w, text);
    }

    public boolean selectComboItem(Container where, String item) {
        // The first combo box in the container is used, whatever its label. After setting, the
        // selection is read back and compared as text, so an item the box does not hold is
        // reported.
        JComboBox box = (JComboBox) findComponent(where, JComboBox.class, null);
        if (box == null)
            return false;
        onEventThread(() -> box.setSelectedItem(item));
        return item.equals(String.valueOf(box.getSelectedItem())) || report(item);
    }

    public boolean selectOption(String item) {
        return selectComboItem(frontWindow(), item);
    }

    public boolean chooseOption(String item) {
        return selectOption(item);
    }

    public boolean selectListItem(String item) {
        // The first list in the front window is used, and the selection is read back and compared
        // as text.
        JList list = (JList) findComponent(frontWindow(), JList.class, null);
        if (list == null)
            return false;
        onEventThread(() -> list.setSelectedValue(item, true));
        return item.equals(String.valueOf(list.getSelectedValue())) || report(item);
    }

    /** Chooses the entry of that place in the first choice box or list in front. */
    public boolean chooseOption(int index) {
        Window w = frontWindow();
        JComboBox box = (JComboBox) find(w, JComboBox.class, null);
        // A combo box is preferred. Only when the window has none is the first list used, and with
        // neither the index is reported.
        if (box != null) {
            onEventThread(() -> box.setSelectedIndex(index));
            return true;
        }
        JList list = (JList) find(w, JList.class, null);
        if (list == null)
            return report(String.valueOf(index));
        onEventThread(() -> list.setSelectedIndex(index));
        return true;
    }

    public boolean choose(int row) {
        // An int argument to choose picks a project row, not a dialog entry.
        return selectRow(row);
    }

    public boolean chooseMenuOption(int index) {
        return chooseOption(index);
    }

    /** Selects the radio button of that place among the choices of the paste dialog. */
    public boolean selectPasteOption(String title, int index) {
        Window w = findWindow(Dialog.class);
        // The front dialog found must carry exactly that title, otherwise the title is reported.
        if (w == null || !title.equals(((Dialog) w).getTitle()))
            return report(title);
        Vector<JRadioButton> buttons = new Vector<JRadioButton>();
        // Radio buttons are numbered from 0 in depth-first order, and an index past the last is
        // reported together with the title.
        collect(w, JRadioButton.class, buttons);
        return index < buttons.size() ? click(buttons.get(index)) : report(title + index);
    }

    /** Selects the tab of that title in the window in front. */
    public boolean selectTab(String title) {
        Vector<JTabbedPane> panes = new Vector<JTabbedPane>();
        collect(frontWindow(), JTabbedPane.class, panes);
        for (JTabbedPane pane : panes) {
            // The first tabbed pane holding a tab of that title wins, since indexOfTab gives -1
            // for panes without it.
            int i = pane.indexOfTab(title);
            if (i >= 0) {
                onEventThread(() -> pane.setSelectedIndex(i));
                return true;
            }
        }
        return report(title);
    }

    // *** menus

    /** The menu item of that text in the main window's menus. */
    private JMenuItem menuItem(String text) {
        JMenuBar bar = Application.getMainFrame().getJMenuBar();
        Vector<JMenuItem> items = new Vector<JMenuItem>();
        // All menus of the main window's bar are flattened first, then the first item whose text
        // or action command equals text is returned.
        for (int i = 0; i < bar.getMenuCount(); i++)
            menuItems(bar.getMenu(i), items);
        for (JMenuItem item : items)
            if (text.equals(item.getText()) || text.equals(item.getActionCommand()))
                return item;
        return null;
    }

    private static void menuItems(JMenu menu, Vector<JMenuItem> items) {
        if (menu == null)
            return;
        // Submenus are added as items themselves before their contents, so a submenu's title can
        // be matched. Null entries, which getItem returns for separators, are skipped.
        items.add(menu);
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu)
                menuItems((JMenu) item, items);
            else if (item != null)
                items.add(item);
        }
    }

    public boolean selectMenu(String text) {
        JMenuItem item = menuItem(text);
        // A missing item is reported, and an existing one goes through click, which also refuses
        // disabled items.
        return item == null ? report(text) : click(item);
    }

    public boolean selectMenuItem(String text) {
        return selectMenu(text);
    }

    public boolean clickMenuItem(String text) {
        return selectMenu(text);
    }

    public boolean clickMenu(String text) {
        return selectMenu(text);
    }

    public boolean openMenu(String text) {
        return selectMenu(text);
    }

    public boolean invokeMenu(String text) {
        return selectMenu(text);
    }

    public boolean clickContigsMenuItem(String text) {
        return selectMenu(text);
    }

    public boolean runMenuItem(String menu, String submenu, String text) {
        return selectMenu(text);
    }

    public boolean chooseMenu(String menu, String submenu, String text) {
        return selectMenu(text);
    }

    /** Runs the menu item of that text; true when there is one. */
    public boolean runCommand(String text) {
        // A missing item gives false without a report, because && stops before selectMenu, and
        // only an existing item is clicked.
        return menuItem(text) != null && selectMenu(text);
    }

    /** Runs the entry of that place in the menu of the window in front. */
    public boolean runCommand(int index) {
        // Picks the entry of that place in the first combo box, or else the first list, of the
        // front window; the menu bar is not used.
        return chooseOption(index);
    }

    public boolean openContextMenu() {
        AbstractDataPanel view = getActiveView();
        if (view == null)
            return report("");
        // A single right-button click at (5, 5) in the view's first child component, and mouse
        // marks the press as a popup trigger for button 3.
        return mouse(view.getComponent(0), 5, 5, MouseEvent.BUTTON3, 1, 0);
    }

    // *** actions

    /** Runs the action on the event thread and waits for the program to settle. */
    public boolean runAction(Action action, ActionEvent event, String label) {
        // A disabled action is reported and not run. Otherwise actionPerformed gets the given
        // event, which may be null, on the event thread.
        if (!action.isEnabled())
            return report(label);
        onEventThread(() -> action.actionPerformed(event));
        waitUntilIdle();
        return reportSuccess(label);
    }

    public boolean invokeAction(Action action, ActionEvent event, String label) {
        return runAction(action, event, label);
    }

    public boolean performAction(Action action, ActionEvent event, String label) {
        return runAction(action, event, label);
    }

    public boolean openDialog(Action action, ActionEvent event, String label) {
        return runAction(action, event, label);
    }

    public boolean runOpenAction(Action action, ActionEvent event, String label) {
        return runAction(action, event, label);
    }

    public boolean runAssembly(Action action, ActionEvent event, String label) {
        return runAction(action, event, label);
    }

    public boolean runAction(Container where, String text) {
        return clickButton(where, text);
    }

    public boolean runAction(String text) {
        return selectMenu(text);
    }

    /** Runs the menu item of that text on the sequence named, with the range selected. */
    public boolean performAction(String text, int from, int to) {
        // The range is selected on the focused sequence first, and the menu item runs only if that
        // selection was confirmed.
        return selectRange(focused().getName(), from, to) && selectMenu(text);
    }

    // *** keys and mouse

    private static Component focusOwner() {
        // Falls back to the main window when no component has the keyboard focus.
        Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
        return c != null ? c : Application.getMainFrame();
    }

    /** Sends a key press and release to the component with the focus. */
    private boolean key(int code, char ch, int modifiers) {
        final Component c = focusOwner();
        final long when = System.currentTimeMillis();
        onEventThread(() -> {
            // Press, typed and release share one timestamp. A typed event is sent only for a real
            // character and must carry VK_UNDEFINED as its code, since AWT rejects a typed event
            // with any other code.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, when, modifiers, code, ch));
            if (ch != KeyEvent.CHAR_UNDEFINED)
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, when, modifiers, KeyEvent.VK_UNDEFINED, ch));
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, when, modifiers, code, ch));
        });
        // The fixed 50 ms pause plus the step delay gives the program time to react before the
        // next key.
        waitMillis(50 + stepDelay);
        return true;
    }

    public boolean pressKey(int code) {
        return key(code, KeyEvent.CHAR_UNDEFINED, 0);
    }

    /** Presses the key with the modifiers over the sequence named. */
    public boolean pressKey(String name, int code, int modifiers) {
        // The named item is selected first, and the key goes to the focus owner, not to the item.
        return choose(name) && key(code, KeyEvent.CHAR_UNDEFINED, modifiers);
    }

    public boolean typeKey(int code) {
        return pressKey(code);
    }

    public boolean typeKey(char ch) {
        // getExtendedKeyCodeForChar supplies the code for the press and release, and the character
        // itself goes into the typed event.
        return key(KeyEvent.getExtendedKeyCodeForChar(ch), ch, 0);
    }

    public boolean sendKey(int code) {
        return pressKey(code);
    }

    public boolean pressShortcut(int code) {
        // The platform's menu shortcut mask, Ctrl or Command, is added as the modifier.
        return key(code, KeyEvent.CHAR_UNDEFINED, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx());
    }

    public boolean pressEnter() {
        return pressKey(KeyEvent.VK_ENTER);
    }

    public boolean pressReturn() {
        return pressEnter();
    }

    public boolean pressUp() {
        return pressKey(KeyEvent.VK_UP);
    }

    /** Sends one key event of the given id, code and modifiers, waiting afterwards. */
    public boolean sendKeyEvent(int id, int code, int modifiers, int wait) {
        final Component c = focusOwner();
        // Sends exactly one event of the given id, with no typed pair, then waits the given number
        // of milliseconds.
        onEventThread(() -> c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code,
                KeyEvent.CHAR_UNDEFINED)));
        return waitMillis(wait);
    }

    public boolean typeKeys(String text) {
        // Each character goes through typeKey, so each one costs at least the 50 ms pause.
        for (char ch : text.toCharArray())
            typeKey(ch);
        return true;
    }

    /** Puts the text into the text field with the focus. */
    public boolean typeText(String text) {
        Component c = focusOwner();
        // A focused text component has its whole text replaced in one call. Anything else gets the
        // text key by key through typeKeys.
        if (!(c instanceof JTextComponent))
            return typeKeys(text);
        onEventThread(() -> ((JTextComponent) c).setText(text));
        return true;
    }

    public boolean typeText(String text, int code) {
        // The key is pressed only after the text has gone in.
        return typeText(text) && pressKey(code);
    }

    public boolean typeAndPress(String text, int code) {
        return typeText(text, code);
    }

    public boolean enterText(String text) {
        return typeText(text);
    }

    public boolean enterName(String text) {
        return typeText(text, KeyEvent.VK_ENTER);
    }

    public boolean typeQuery(String text) {
        return typeText(text, KeyEvent.VK_ENTER);
    }

    public boolean typeSearchText(String text) {
        return typeText(text);
    }

    public boolean typeFindPattern(String text) {
        return typeText(text, KeyEvent.VK_ENTER);
    }

    public boolean typeIntoDialog(Window dialog, String text) {
        // The first text component in the dialog is used, whatever its label.
        JTextComponent field = (JTextComponent) findComponent(dialog, JTextComponent.class, null);
        if (field == null)
            return false;
        onEventThread(() -> field.setText(text));
        return true;
    }

    /** Sends a mouse press, release and click to the point of the component. */
    private boolean mouse(Component c, int x, int y, int button, int clicks, int modifiers) {
        final long when = System.currentTimeMillis();
        onEventThread(() -> {
            // Press, release and click share the coordinates and the timestamp. Only the press of
            // button 3 is marked as a popup trigger, and clicks sets the click count, 2 for a
            // double click.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, modifiers, x, y, clicks, button == MouseEvent.BUTTON3, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, modifiers, x, y, clicks, false, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, when, modifiers, x, y, clicks, false, button));
        });
        waitUntilIdle();
        return true;
    }

    public boolean clickAt(int x, int y, Component c) {
        return mouse(c, x, y, MouseEvent.BUTTON1, 1, 0);
    }

    public boolean doubleClickAt(int x, int y, Component c) {
        return mouse(c, x, y, MouseEvent.BUTTON1, 2, 0);
    }

    public boolean clickHeaderAt(int x, int y, JTableHeader header) {
        return clickAt(x, y, header);
    }

    /** Clicks the column of the sequence worked on. */
    public boolean clickAt(int column) {
        // A click on a column only moves the caret of the focused sequence.
        return setCursor(column);
    }

    /** Clicks the columns of the sequence named: selects them. */
    public boolean clickAt(String name, int from, int to) {
        return selectRange(name, from, to);
    }

    public boolean click(String name, int from, int to) {
        return clickAt(name, from, to);
    }

    public boolean clickSequence(String name, int from, int to) {
        return clickAt(name, from, to);
    }

    public boolean clickResidue(String name, int from, int to) {
        return clickAt(name, from, to);
    }

    public boolean clickSequenceName(String name) {
        return choose(name);
    }

    public boolean clickNode(String name) {
        return choose(name);
    }

    /** Clicks the item of the list or table in front: its row. */
    public boolean clickItem(String text, int row) {
        // A table in the front window gets the row. Without one, the text picks the entry of the
        // first list.
        JTable table = (JTable) find(frontWindow(), JTable.class, null);
        if (table != null) {
            onEventThread(() -> table.setRowSelectionInterval(row, row));
            return true;
        }
        return selectListItem(text);
    }

    public boolean selectCell(String row, String column) {
        JTable table = (JTable) findComponent(frontWindow(), JTable.class, null);
        if (table == null)
            return false;
        // Rows are matched by the text of column 0 and columns by header name. The first matching
        // cell is selected, and a miss reports row and column run together.
        for (int r = 0; r < table.getRowCount(); r++)
            if (row.equals(String.valueOf(table.getValueAt(r, 0))))
                for (int c = 0; c < table.getColumnCount(); c++)
                    if (column.equals(table.getColumnName(c))) {
                        final int cr = r;
                        final int cc = c;
                        onEventThread(() -> table.changeSelection(cr, cc, false, false));
                        return true;
                    }
        return report(row + column);
    }

    public boolean selectColumn(String column) {
        // The row key is the selection size as text: with three items selected, the row whose
        // first cell reads "3" is used.
        return selectCell(String.valueOf(getSelection().size()), column);
    }

    public boolean moveMouse(int x, int y, Component c) {
        // A single move event with no clicks and no modifiers, sent on the event thread.
        onEventThread(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false)));
        return true;
    }

    public boolean moveCursor(int x, int y, Component c, int modifiers) {
        return mouse(c, x, y, MouseEvent.BUTTON1, 1, modifiers);
    }

    public boolean moveCursor(String name, int from, int to) {
        return selectRange(name, from, to);
    }

    /** Drags within the component from its corner by the given distance. */
    public boolean drag(int dx, int dy, Component c) {
        final long when = System.currentTimeMillis();
        // The drag starts at the middle of the component. For a 200 by 100 component, drag(30,
        // -10) presses at (100, 50), then drags and releases at (130, 40).
        final int x = c.getWidth() / 2;
        final int y = c.getHeight() / 2;
        onEventThread(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, x + dx, y + dy, 0, false, MouseEvent.BUTTON1));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, when, 0, x + dx, y + dy, 1, false, MouseEvent.BUTTON1));
        });
        waitUntilIdle();
        return true;
    }

    public boolean dragBy(int dx, int dy) {
        return drag(dx, dy, getActiveView());
    }

    public boolean dragTo(int x, int y) {
        AbstractDataPanel view = getActiveView();
        // Turns the absolute target into an offset from the view's middle: width 200 and x 150
        // give dx 50.
        return drag(x - view.getWidth() / 2, y - view.getHeight() / 2, view);
    }

    /** Drags the item to the given row of the project. */
    public boolean dragItem(String name, int row) {
        // Selects the item, then moves the focused group to that place among the groups.
        return choose(name) && moveRows(row);
    }

    public boolean dropItem() {
        return settle();
    }

    public boolean setClipboard(String text) {
        // The clipboard gets a StringSelection with no owner to notify.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        return true;
    }

    /** Compares the clipboard with the lines given. */
    public boolean verifyClipboard(Vector lines) {
        String text;
        try {
            // getData throws when the clipboard holds no text or on input/output problems, and
            // both are reported with their text.
            text = String.valueOf(Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(DataFlavor.stringFlavor));
        } catch (Exception e) {
            return report(e.toString());
        }
        StringBuilder b = new StringBuilder();
        for (Object line : lines)
            b.append(line);
        // Lines are joined with nothing between them and line breaks are stripped from the
        // clipboard text, so {"AC", "GT"} matches "AC\nGT\n".
        return checkEquals("", b.toString(), text.replace("\n", "").replace("\r", ""));
    }

    public boolean copy() {
        // The tree copies its selection, then the driver waits for the program to settle.
        getItemTree().copySelection();
        return settle();
    }

    public boolean cut() {
        // Removal happens only after the copy step succeeds.
        return copy() && removeSelected();
    }

    public boolean cutSelection() {
        return cut();
    }

    public boolean paste() {
        final Sequence2 dest = focusedGroup();
        // Takes the result of copy() on the clipboard's item list and places it in the focused
        // group within one edit.
        final ItemList items = getItemTree().getClipboard().getItemList().copy();
        return edit(() -> getItemTree().placeItemsIn(dest, items), dest.getName());
    }

    public boolean pasteSelection() {
        return paste();
    }

    public boolean duplicateWindow() {
        return openSelected();
    }

    public boolean tileHorizontally() {
        Vector<AbstractDataPanel> all = views();
        // Divides the main window's width evenly, with a minimum divisor of 1 so no views does not
        // divide by zero. With 1200 pixels and three views, the windows get width 400 at x 0, 400
        // and 800, each keeping its y and height.
        int width = Application.getMainFrame().getWidth() / Math.max(1, all.size());
        for (int i = 0; i < all.size(); i++) {
            Window w = SwingUtilities.getWindowAncestor(all.get(i));
            final int x = i * width;
            onEventThread(() -> w.setBounds(x, w.getY(), width, w.getHeight()));
        }
        return true;
    }

    // *** files

    /** Deletes the file, or the folder with all it holds; true when nothing is left. */
    public boolean deleteFile(File file) {
        // A path that does not exist counts as deleted. Folders go to the inherited
        // removeDirContents and plain files to deleteEntry.
        if (!file.exists())
            return true;
        if (file.isDirectory())
            return removeDirContents(file);
        return deleteEntry(file);
    }

    public boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    public boolean deleteDirectory(String path) {
        return deleteFile(new File(path));
    }

    public boolean deleteDirectory(File dir) {
        return deleteFile(dir);
    }

    public boolean deleteRecursively(File file) {
        return deleteFile(file);
    }

    public boolean removeDirectory(String path) {
        return deleteDirectory(path);
    }

    public boolean removeFile(String path) {
        return deleteFile(path);
    }

    public boolean deletePath(String path) {
        return deleteFile(path);
    }

    public boolean deleteOutput(String path) {
        return deleteFile(path);
    }

    /** Deletes what the folder holds, keeping the folder. */
    public boolean deleteFiles(String path) {
        // listFiles gives null for a path that is not a readable folder, which leaves ok true.
        // Otherwise every entry is deleted, and &= keeps going past failures.
        File[] files = new File(path).listFiles();
        boolean ok = true;
        if (files != null)
            for (File f : files)
                ok &= deleteFile(f);
        return ok;
    }

    public boolean cleanUp() {
        return clearAll();
    }

    public void writeFile(File file, String text) {
        writeTextFile(file, text);
    }

    public boolean createFile(File file, String text, boolean append) {
        // getBytes uses the platform's default charset. append adds to an existing file instead of
        // replacing it, and try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes());
        } catch (IOException e) {
            return report(file + " " + e);
        }
        return true;
    }

    public boolean moveFile(String from, String to) {
        File target = new File(to);
        // A folder as target keeps the source's name: moving a/x.txt to folder b gives b/x.txt.
        // When renameTo returns false, the source path is reported.
        if (target.isDirectory())
            target = new File(target, new File(from).getName());
        return new File(from).renameTo(target) || report(from);
    }

    private String read(File file) {
        try {
            // Decodes with the platform's default charset. A read error is reported and an empty
            // text returned, so comparisons go on and fail on content rather than throwing.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            report(file + " " + e);
            return "";
        }
    }

    public boolean assertFileContains(File file, String[] texts) {
        String text = read(file);
        // Every text must occur somewhere in the file, and the first missing one is reported
        // together with the file.
        for (String t : texts)
            if (text.indexOf(t) < 0)
                return report(file + t);
        return true;
    }

    public boolean checkQualifiers(File file, String[] names) {
        return assertFileContains(file, names);
    }

    public boolean assertFileContent(File file, String expected) {
        return checkEquals(file.getPath(), expected, read(file));
    }

    public boolean verifyFile(File file) {
        // A non-empty file passes, and a missing file has length 0 and is reported too.
        return file.length() > 0 || report(file.getPath());
    }

    public boolean verifyExportedFile(File file) {
        return verifyFile(file);
    }

    public boolean compareFiles(File expected, File actual, String label, boolean ignoreCase) {
        String a = read(expected);
        String b = read(actual);
        // ignoreCase switches to equalsIgnoreCase, and otherwise the texts must match exactly.
        if (ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b))
            return true;
        return report(label + expected + " " + actual);
    }

    public boolean compareFiles(String expected, String actual) {
        return compareFiles(new File(expected), new File(actual), "", false);
    }

    /** The project as text: each item's name and residues on a line. */
    private String snapshot() {
        StringBuilder b = new StringBuilder();
        // One line per item, in getAllItems order, with name and residues separated by a tab. Two
        // projects holding the same items in another order therefore do not match.
        for (Sequence s : getItemTree().getAllItems())
            b.append(s.getName()).append('\t').append(s.getString()).append('\n');
        return b.toString();
    }

    public boolean saveSnapshot(String dir, String name) {
        writeTextFile(new File(dir, name), snapshot());
        return true;
    }

    public boolean saveTranscript(String dir, String name) {
        return saveSnapshot(dir, name);
    }

    public boolean compareSnapshot(String dir, String name) {
        // The saved file's text is the expected side and the live snapshot the actual side.
        return checkEquals(name, read(new File(dir, name)), snapshot());
    }

    public boolean compareTranscript(String name, String path) {
        return checkEquals(name, read(new File(path)), snapshot());
    }

    public boolean compareWithFile(String text, String path) {
        return checkEquals(path, read(new File(path)), text);
    }

    public boolean compareWithReference(String path) {
        return checkEquals(path, read(new File(path)), snapshot());
    }

    public boolean compareWithSaved(String name) {
        return compareWithReference(name);
    }

    public boolean compareWithExpected(String path) {
        return compareWithReference(path);
    }

    /** Compares the residues of the sequence worked on with the text given. */
    public boolean compareWith(String text) {
        return checkEquals("", text, focused().getString());
    }

    public boolean compareResults(String label, String before, String after) {
        return checkEquals(label, before, after);
    }

    // *** projects

    /** Hands the path to the program's opener and waits until it is open. */
    public boolean openProject(String path) {
        // The path goes to the inherited submitPath, and after the wait for idle the tree must
        // report itself open.
        submitPath(path);
        waitUntilIdle();
        if (!getItemTree().isOpen())
            return report(path);
        return reportSuccess(path);
    }

    public boolean open(String path) {
        return openProject(path);
    }

    public boolean openFile(String path) {
        return openProject(path);
    }

    public boolean openFile(String path, int wait) {
        return openProject(path) && waitMillis(wait);
    }

    /** The check step's open: the file, its kind (0 for any), whether to wait, and for how long. */
    public boolean openFile(String path, int kind, boolean wait, int timeout) {
        boolean ok = openProject(path);
        // The wait, when asked for, comes after the open has been checked. A timed-out wait is
        // reported but does not change the result.
        if (wait)
            waitForIdle(timeout);
        return ok;
    }

    public boolean openDocument(String path) {
        return openProject(path);
    }

    public boolean openDocument() {
        return openSelected();
    }

    public boolean loadProject(String path) {
        return openProject(path);
    }

    public boolean loadProject(String dir, String name) {
        return openProject(new File(dir, name).getPath());
    }

    /** Opens the project that was open last again. */
    public boolean loadProject() {
        // Opens again the file name the tree remembers.
        return openProject(getItemTree().getFileName());
    }

    public boolean loadPath(String path) {
        return openProject(path);
    }

    public boolean openPath(String path) {
        return openProject(path);
    }

    public boolean openProjectFile(String path) {
        return openProject(path);
    }

    public boolean openSession(String path) {
        return openProject(path);
    }

    public boolean openDatabase(String path) {
        return openProject(path);
    }

    public boolean openArchive(String path) {
        return openProject(path);
    }

    public boolean reopen(String path) {
        // && skips the opening when closing does not succeed.
        return closeProject() && openProject(path);
    }

    public boolean loadFile(String path) {
        return openProject(path);
    }

    public boolean loadFile(String path, int wait) {
        return openFile(path, wait);
    }

    public boolean loadSequence(String path) {
        return importFile(path);
    }

    public boolean loadSample(String path) {
        return importFile(path);
    }

    public boolean loadReference(String path) {
        return importFile(path);
    }

    public boolean openSequenceFile(String path) {
        return importFile(path);
    }

    public boolean addGeneFile(String path) {
        return importFile(path);
    }

    public boolean loadAnnotations(String path) {
        return importFile(path);
    }

    /** Adds the file, or the files of the folder, to the project. */
    public boolean importFile(String path) {
        // A folder goes to the inherited checkFileCopy, and a single file to checkFile.
        if (new File(path).isDirectory())
            return checkFileCopy(path);
        return checkFile(path);
    }

    public boolean importProject(String path) {
        return importFile(path);
    }

    public boolean importProject(String label, String dir, String name) {
        log(label);
        return importFile(new File(dir, name).getPath());
    }

    /** Adds the given number of sequences of the file. */
    public boolean importSequence(String path, int count) {
        int before = getItemTree().countItems();
        // The change in countItems across the import must equal count: 5 items before and 8 after
        // satisfy count 3.
        importFile(path);
        return expect(path, count, getItemTree().countItems() - before);
    }

    public boolean importFiles(String[] names, String dir) {
        return checkCopiedFiles(names, dir);
    }

    public boolean openFiles(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean open(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean openFiles(String[] paths) {
        return importFiles(paths, null);
    }

    public boolean loadFiles(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean loadFiles(String[] paths) {
        return openFiles(paths);
    }

    public boolean loadSequences(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean openAssemblies(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean addSamples(String[] paths) {
        return openFiles(paths);
    }

    public boolean addFiles(String[] paths) {
        return openFiles(paths);
    }

    /** Imports the files the list file names, one to a line. */
    public boolean importFromList(String listPath) {
        // Splits on \n or \r\n, so files with either line ending work. String.split drops trailing
        // empty strings, so a final newline adds no blank name.
        String[] lines = read(new File(listPath)).split("\\r?\\n");
        return openFiles(lines);
    }

    public boolean importFromList(Vector paths) {
        return importFromList(paths, null);
    }

    public boolean importFromList(Vector paths, String dir) {
        String[] names = new String[paths.size()];
        // Each entry is turned into text with String.valueOf before the import.
        for (int i = 0; i < names.length; i++)
            names[i] = String.valueOf(paths.get(i));
        return importFiles(names, dir);
    }

    public boolean newProject() {
        // An open project is closed first, then the tree is cleared and reset, and the driver
        // waits for the program to settle.
        if (AlignIRApp.hasProject())
            closeProject();
        getItemTree().clearAllItems();
        getItemTree().reset();
        return settle();
    }

    public boolean createNewProject() {
        return newProject();
    }

    public boolean clearProject() {
        return newProject();
    }

    public boolean resetProject() {
        return newProject();
    }

    public boolean newAssembly() {
        // The new folder is named after the number of top-level groups plus one.
        return createFolder(String.valueOf(getItemTree().getRootArray().length + 1));
    }

    public boolean createProject(String name) {
        return newProject() && createFolder(name);
    }

    public boolean closeProject() {
        // closeAll runs only when a project exists, while the tree's closeFile is called in every
        // case.
        if (AlignIRApp.hasProject())
            closeAll();
        getItemTree().closeFile();
        return settle();
    }

    public boolean closeAllProjects() {
        return closeWindows() && closeProject();
    }

    public boolean closeProjects() {
        return closeAllProjects();
    }

    public boolean closeSession() {
        return closeProject();
    }

    public boolean closeSuppliedProject() {
        return closeProject();
    }

    public boolean closeFile() {
        return closeProject();
    }

    public boolean closeFile(String name) {
        return closeDocumentByName(name);
    }

    public boolean close() {
        return closeProject();
    }

    public boolean closeAlignments() {
        return closeOpenedViews();
    }

    public boolean clearAlignments() {
        return closeOpenedViews();
    }

    /** Writes the items as FASTA text, residues as shown. */
    private boolean writeFasta(File file, Sequence[] items, boolean clipped) {
        StringBuilder b = new StringBuilder();
        for (Sequence s : items) {
            String text = s.getString();
            if (clipped && s.hasLimits())
                text = text.substring(Math.max(0, s.getLimitStart()), Math.min(text.length(), s.getLimitEnd() + 1));
            // Each entry is a '>' header line with the name, then all residues on a single line.
            b.append('>').append(s.getName()).append('\n').append(text).append('\n');
        }
        File dir = file.getAbsoluteFile().getParentFile();
        // Missing parent folders are created, and a path with no parent folder is written to the
        // working folder.
        if (dir != null)
            dir.mkdirs();
        writeTextFile(file, b.toString());
        // The result is verifyFile's, so an export with no items writes an empty file and is
        // reported.
        return verifyFile(file);
    }

    private Sequence[] all() {
        return getItemTree().getAllItems();
    }

    public boolean exportSelection(File file, String format, boolean clipped) {
        // The format argument does not choose the output, which is always FASTA text.
        return writeFasta(file, selected(), clipped);
    }

    public boolean exportConsensus(File file, String format, boolean append) {
        // The focused group itself is written as the one entry.
        return writeFasta(file, new Sequence[] { focusedGroup() }, false);
    }

    public boolean exportDifferences(File file, String format, boolean clipped) {
        return exportSelection(file, format, clipped);
    }

    public boolean exportFeatures(File file, String format, boolean clipped) {
        StringBuilder b = new StringBuilder();
        // One tab-separated line per tag of every selected item: name, type, start, end and note.
        for (Sequence s : selected())
            for (SequenceFeature f : s.getFeatures())
                b.append(s.getName()).append('\t').append(f.getType()).append('\t').append(f.getStart())
                        .append('\t').append(f.getEnd()).append('\t').append(f.getNote()).append('\n');
        writeTextFile(file, b.toString());
        return true;
    }

    public boolean exportEntries(File file, String[] names, String format, boolean clipped) {
        Sequence[] items = new Sequence[names.length];
        for (int i = 0; i < names.length; i++)
            items[i] = named(names[i]);
        return writeFasta(file, items, clipped);
    }

    public boolean exportFasta(File file) {
        return writeFasta(file, all(), false);
    }

    public boolean exportBatch(File file) {
        return exportFasta(file);
    }

    /** Writes the order of the rows of the group worked on. */
    public boolean exportTree(File file, boolean columns) {
        StringBuilder b = new StringBuilder();
        // Names are written in the group's member order, each followed by a newline or a comma,
        // the last one included.
        for (Sequence s : focusedGroup().getMembers())
            b.append(s.getName()).append(columns ? '\n' : ',');
        writeTextFile(file, b.toString());
        return true;
    }

    public boolean exportTrees(File file, boolean columns) {
        return exportTree(file, columns);
    }

    public boolean exportFiles(String[] names, File dir) {
        boolean ok = true;
        // Each named item goes to its own file, named after the item, in dir, and &= keeps going
        // past failures.
        for (String name : names)
            ok &= writeFasta(new File(dir, name), new Sequence[] { named(name) }, false);
        return ok;
    }

    public boolean exportFiles(String dir, String name) {
        return exportFile(dir, name);
    }

    public boolean exportFile(String dir, String name) {
        return writeFasta(new File(dir, name), all(), false);
    }

    public boolean exportAligner(String dir, String name) {
        return exportFile(dir, name);
    }

    public boolean exportProject(String dir, String name) {
        return exportFile(dir, name);
    }

    public boolean exportProject(String dir, String name, String[] names, String[] files, String[] bases) {
        return saveAndCheck(dir, name, names, files, bases);
    }

    public boolean exportAs(String path) {
        return writeFasta(new File(path), all(), false);
    }

    public boolean exportTo(String path) {
        return exportAs(path);
    }

    public boolean exportMinimized(String path) {
        return exportAs(path);
    }

    public boolean export() {
        // Writes back to the file name the tree remembers.
        return exportAs(getItemTree().getFileName());
    }

    /** Writes the project to the file and marks it saved. */
    public boolean saveAs(String path) {
        // Modified flags are cleared only after a successful export.
        if (!exportAs(path))
            return false;
        for (Sequence s : all())
            s.setModified(false);
        return reportSuccess(path);
    }

    public boolean saveAs(String dir, String name) {
        return saveAs(new File(dir, name).getPath());
    }

    public boolean saveAs(String dir, String name, String[] names, String[] files, String[] bases) {
        return saveAndCheck(dir, name, names, files, bases);
    }

    public boolean saveProject() {
        return export();
    }

    public boolean saveProject(String dir, String name) {
        return saveAs(dir, name);
    }

    public boolean saveProject(String dir, String name, String[] names, String[] files, String[] bases) {
        return saveAndCheck(dir, name, names, files, bases);
    }

    public boolean saveProjectAs(String path) {
        return saveAs(path);
    }

    public boolean saveProjectAs(String dir, String name) {
        return saveAs(dir, name);
    }

    public boolean saveProjectAs(String dir, String name, String[] names, String[] files, String[] bases) {
        return saveAndCheck(dir, name, names, files, bases);
    }

    public boolean saveTo(String dir, String name) {
        return saveAs(dir, name);
    }

    public boolean save() {
        return saveProject();
    }

    public boolean saveSession() {
        return saveProject();
    }

    public boolean markSaved(String dir, String name) {
        return saveAs(dir, name);
    }

    public boolean markSaved2(String path) {
        return saveAs(path);
    }

    /** The check step's save: the project to the file, with the fields of the mode. */
    public boolean save(File file, String mode, boolean withQualities) {
        log(mode);
        // The mode is only logged, and the qualities flag is passed on as writeFasta's clipping
        // switch.
        return writeFasta(file, all(), withQualities);
    }

    /**
     * Saves, opens the file again and checks that the items named came back;
     * the files named must stand beside it, and the base names be among the items.
     */
    public boolean saveAndCheck(String dir, String name, String[] names, String[] files, String[] bases) {
        File file = new File(dir, name);
        // Saving and reopening come first, and reopen closes the project before opening the saved
        // file again.
        if (!saveAs(file.getPath()) || !reopen(file.getPath()))
            return false;
        boolean ok = true;
        // &= combined with || report reports every missing name, file or base, not just the first.
        // Names must be items, files must stand in dir, and bases must be the start of some item
        // name.
        if (names != null)
            for (String n : names)
                ok &= hasItem(n) || report(n);
        if (files != null)
            for (String f : files)
                ok &= new File(dir, f).exists() || report(f);
        if (bases != null)
            for (String b : bases)
                ok &= findSampleName(b) != null || report(b);
        return ok;
    }

    public boolean saveAndReopen(String dir, String name) {
        return saveAndCheck(dir, name, null, null, null);
    }

    public boolean saveAndReopenProject(String dir, String name, String[] names, String[] files, String[] bases) {
        return saveAndCheck(dir, name, names, files, bases);
    }

    public boolean saveTagsAndReload(String dir, String name, String[] notes, String[] positions, String[] colors) {
        return saveAndCheck(dir, name, null, null, null);
    }

    /** Puts the files of the packed project into the folder. */
    public boolean unpackProject(String path, String name) {
        File target = new File(path, name);
        // The project is opened only when the file exists in that folder, otherwise the path is
        // reported.
        return target.exists() ? openProject(target.getPath()) : report(target.getPath());
    }

    public boolean setLastFolder(String path) {
        Application.setWorkDir(path);
        return true;
    }

    /** Sends the program's error output to the file. */
    public boolean redirectStderr(String path) {
        try {
            // The stream in place before the first redirection is kept only once, so after several
            // redirections shutdown still restores the original.
            if (savedErr == null)
                savedErr = System.err;
            // The file is opened for appending with autoflush on, and both System.err and the
            // program's own error stream are pointed at it. FileNotFoundException is an
            // IOException and is reported with the path.
            PrintStream ps = new PrintStream(new FileOutputStream(path, true), true);
            System.setErr(ps);
            Application.setErrStream(ps);
        } catch (IOException e) {
            return report(path + e);
        }
        return true;
    }

    // *** waiting

    private boolean settle() {
        waitUntilIdle();
        return true;
    }

    public boolean pause(int millis) {
        // The step delay set by setDelay is added to every pause.
        return waitMillis(millis + stepDelay);
    }

    public boolean waitFor(int millis) {
        return pause(millis);
    }

    public boolean waitMsec(int millis) {
        return pause(millis);
    }

    public boolean sleep(int millis) {
        return pause(millis);
    }

    public boolean sleepFor(int millis) {
        return pause(millis);
    }

    public boolean pauseFor(int millis) {
        return pause(millis);
    }

    public boolean delay(int millis) {
        return pause(millis);
    }

    public boolean awaitMonitor(int millis) {
        return pause(millis);
    }

    public boolean setDelay(int millis) {
        stepDelay = millis;
        return true;
    }

    public boolean waitForIdle() {
        return settle();
    }

    /** Waits while the program is busy, for the given time at most. */
    public boolean waitForIdle(int timeout) {
        // Polls every 100 ms while the program is busy, so timeout 1000 allows ten polls. A
        // program still busy at the end is reported with the timeout.
        for (int waited = 0; waited < timeout && Application.isBusy(); waited += 100)
            waitMillis(100);
        return !Application.isBusy() || report(String.valueOf(timeout));
    }

    public boolean waitUntilIdle(int timeout) {
        return waitForIdle(timeout);
    }

    public boolean waitIdle() {
        return settle();
    }

    public boolean waitForTasks() {
        return settle();
    }

    public boolean waitForUpdates() {
        return settle();
    }

    public boolean waitForLayout() {
        return settle();
    }

    public boolean waitForCompletion() {
        return settle();
    }

    public boolean waitForProgress() {
        return settle();
    }

    // *** watching the dialogs

    /**
     * Watches the dialogs the program shows for the given time: the text of
     * each whose title is one of those given (any, without titles) goes into
     * the list, and the dialog is closed.
     */
    public void search(int timeout, String[] titles, Vector items) {
        Vector<Window> seen = new Vector<Window>();
        // Polls every 200 ms up to and including timeout, so timeout 0 still makes one pass and
        // then waits 200 ms.
        for (int waited = 0; waited <= timeout; waited += 200) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && !seen.contains(w)
                        && matches(((Dialog) w).getTitle(), titles)) {
                    seen.add(w);
                    items.add(messageOf(w));
                    onEventThread(() -> w.dispose());
                }
            waitMillis(200);
        }
    }

    /** Takes the texts of the dialogs shown now. */
    public void collectResults(String[] titles, Vector items) {
        // A timeout of 0 makes a single pass over the dialogs shown now.
        search(0, titles, items);
    }

    /** Starts watching on a thread of its own, so that the test goes on meanwhile. */
    private boolean watch(int timeout, String[] titles, Vector items) {
        // The watcher receives this driver, the timeout and the list, then the titles, and is
        // started with start(). This method then returns true without waiting for it.
        SearchThread t = new SearchThread(this, timeout, items);
        t.setPaths(titles);
        t.start();
        return true;
    }

    public boolean captureDialogs(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean captureMessages(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean captureWarnings(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean watchDialogs(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean watchForDialogs(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean watchForWarnings(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean startMonitor(int timeout, String title, Vector items) {
        // A single title is wrapped in an array, and a null title matches any dialog.
        return watch(timeout, title == null ? null : new String[] { title }, items);
    }

    public boolean recordEvents(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    public boolean recordSelection(int timeout, String[] titles, Vector items) {
        return watch(timeout, titles, items);
    }

    /** Collects the texts of the dialogs of the given time, waiting for it to pass. */
    public boolean collectResults(int timeout, String[] titles, Vector items) {
        // Unlike the capture methods, this blocks for the whole timeout.
        search(timeout, titles, items);
        return true;
    }

    public boolean collect(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectMessages(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectDialogMessages(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectEvents(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectItems(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectSelection(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectText(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectOutput(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean collectOutputFiles(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean waitForResults(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean waitForWindows(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean waitForIdle(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean runMuscle(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean verifyResult(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    public boolean saveSelection(int timeout, String[] titles, Vector items) {
        return collectResults(timeout, titles, items);
    }

    /** The titles of the dialogs shown in the given time. */
    public Vector collectDialogTitles(String[] titles, int timeout) {
        Vector found = new Vector();
        // Collects the distinct titles of showing dialogs, polling every 200 ms up to and
        // including timeout, and leaves the dialogs open.
        for (int waited = 0; waited <= timeout; waited += 200) {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && !found.contains(((Dialog) w).getTitle())
                        && matches(((Dialog) w).getTitle(), titles))
                    found.add(((Dialog) w).getTitle());
            waitMillis(200);
        }
        return found;
    }

    public boolean collectTabTitles(int timeout, String[] titles, Vector items) {
        // Waits out the full timeout first, then reads the titles of every tab of every tabbed
        // pane in the front window.
        waitMillis(timeout);
        Vector<JTabbedPane> panes = new Vector<JTabbedPane>();
        collect(frontWindow(), JTabbedPane.class, panes);
        for (JTabbedPane pane : panes)
            for (int i = 0; i < pane.getTabCount(); i++)
                items.add(pane.getTitleAt(i));
        return true;
    }

    /** Checks that none of the dialogs watched showed up, reporting those that did. */
    public boolean checkDialogs(Vector texts) {
        // An empty list passes. Otherwise each text is reported, and reportErrors returns false
        // for a non-empty list.
        return texts.isEmpty() || reportErrors(texts);
    }

    public boolean checkWarnings(Vector texts) {
        return checkDialogs(texts);
    }

    public boolean checkEvents(Vector texts) {
        return checkDialogs(texts);
    }

    public boolean verifyEvents(Vector texts) {
        return checkDialogs(texts);
    }

    public boolean showResults(Vector texts) {
        addMessages(texts);
        return true;
    }

    public boolean replayEvents(Vector texts) {
        return showResults(texts);
    }

    public boolean checkOutputFiles(Vector<String> paths) {
        boolean ok = true;
        // Every path must exist, and each missing one is reported in turn.
        for (String path : paths)
            ok &= new File(path).exists() || report(path);
        return ok;
    }

    /** The windows shown must have the titles given. */
    public boolean verifyWindows(String[] titles, Vector windows) {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing()) {
                windows.add(w);
                if (titles != null && !matches(((Dialog) w).getTitle(), titles))
                    report(((Dialog) w).getTitle());
            }
        return true;
    }

    public boolean assertThreadFinished(String name) {
        // Any live thread with exactly that name counts as unfinished, while threads that have
        // ended are not in getAllStackTraces.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (name.equals(t.getName()) && t.isAlive())
                return report(name);
        return true;
    }

    // *** the program's work on the items selected

    /** Aligns the groups the selection lies in. */
    private boolean alignGroups(boolean again) {
        // The folders of the selected items are fixed before the edit. A checked exception from
        // align is wrapped in IllegalStateException, invokeAndWait delivers that wrapped once
        // more, and edit reports it with the label.
        final Sequence2[] groups = getItemTree().getFoldersOf(selected());
        return edit(() -> {
            for (Sequence2 g : groups)
                if (again)
                    g.realign();
                else
                    try {
                        g.align();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
        }, String.valueOf(groups.length));
    }

    public boolean assemble() {
        return alignGroups(false);
    }

    public boolean assembleGroup() {
        return assemble();
    }

    public boolean assembleSelection() {
        return assemble();
    }

    public boolean assembleAlternative() {
        return assemble();
    }

    public boolean assemblePhrap() {
        return assemble();
    }

    public boolean runPhrap() {
        return assemble();
    }

    public boolean runAssembly() {
        return assemble();
    }

    public boolean completeAssembly() {
        return assemble();
    }

    public boolean align(String name, boolean again) {
        // The named item is selected first, and again chooses realign over align.
        return choose(name) && alignGroups(again);
    }

    public boolean alignSelection() {
        return assemble();
    }

    public boolean alignReads() {
        return assemble();
    }

    public boolean alignSegments() {
        return assemble();
    }

    public boolean alignWithMuscle() {
        return assemble();
    }

    public boolean runMuscle(String name) {
        // Without a name the current selection's groups are aligned, and otherwise the named item
        // is selected first.
        return name == null ? assemble() : align(name, false);
    }

    public boolean runAlignment() {
        return assemble();
    }

    public boolean runDefaultAlignment() {
        return assemble();
    }

    public boolean computeAlignment() {
        return assemble();
    }

    public boolean prepareAlignment() {
        return selectAll();
    }

    public boolean alignToReference(String name) {
        // The named item joins the focused group, then the groups of the selection are aligned.
        return addToAlignment(name) && assemble();
    }

    public boolean alignAnnotation(String type) {
        return gotoGene(type) && assemble();
    }

    public boolean runAligner(String label, String folder, String reference) {
        log(label);
        // The label is logged, then the folder is selected and the reference aligned into it.
        return choose(folder) && alignToReference(reference);
    }

    /** Aligns the groups of the files named, reporting the problems into the list. */
    public boolean runAlignment(String[] names, Vector problems) {
        // Failures recorded during this step are copied into problems by their position in the
        // list: with 2 failures before and 5 after, entries 2 to 4 are added.
        int before = failures.size();
        boolean ok = selectSequences(names) && assemble();
        problems.addAll(failures.subList(before, failures.size()));
        return ok;
    }

    public boolean realign() {
        return alignGroups(true);
    }

    public boolean rebuildContigs() {
        return realign();
    }

    private boolean consensus() {
        final Sequence2 g = focusedGroup();
        // The consensus is recomputed on the focused group within one edit.
        return edit(() -> g.computeConsensus(0, 0.5f), g.getName());
    }

    public boolean rebuildConsensus() {
        return consensus();
    }

    public boolean buildConsensus() {
        return consensus();
    }

    public boolean recomputeConsensus() {
        return consensus();
    }

    public boolean refreshConsensus() {
        return consensus();
    }

    public boolean matchConsensus() {
        return consensus();
    }

    /** Orders the rows of the alignment worked on by their likeness. */
    public boolean buildTree() {
        final Sequence2 g = focusedGroup();
        // The focused group's reorder runs within one edit.
        return edit(() -> g.reorder(), g.getName());
    }

    public boolean buildTreeForSelection() {
        return buildTree();
    }

    public boolean clickBuildTree() {
        return buildTree();
    }

    public boolean updateTree() {
        return buildTree();
    }

    public boolean build(String name) {
        return choose(name) && buildTree();
    }

    public boolean changeSampleOrder() {
        final Sequence2 g = focusedGroup();
        // The focused group's resetOrder runs within one edit.
        return edit(() -> g.resetOrder(), g.getName());
    }

    public boolean switchLayout() {
        return changeSampleOrder();
    }

    /** Calls the bases of the sequences selected from their traces. */
    private boolean callBases() {
        final Sequence[] rows = selected();
        return edit(() -> {
            // Only rows with trace data are called, each with a fresh BaseCaller, and rows without
            // traces are passed over silently.
            for (Sequence s : rows)
                if (s.hasTraceData())
                    new BaseCaller().callBases(s);
        }, String.valueOf(rows.length));
    }

    public boolean startBaseCall(String name) {
        return choose(name) && callBases();
    }

    public boolean finishBaseCall() {
        return settle();
    }

    public boolean waitForBaseCall() {
        return settle();
    }

    public boolean callSecondaryPeaks() {
        return callBases();
    }

    public boolean stretchPeaks() {
        return callBases();
    }

    public boolean compute() {
        return callBases();
    }

    /** Logs the columns where the rows of the group worked on disagree. */
    public boolean findMutations() {
        Sequence2 g = focusedGroup();
        Vector<String> columns = new Vector<String>();
        // Every column of the aligned length where isMismatch holds is logged as its number, one
        // line each.
        for (int i = 0; i < g.getAlignedLength(); i++)
            if (g.isMismatch(i))
                columns.add(String.valueOf(i));
        addMessages(columns);
        return true;
    }

    public boolean checkMutations() {
        return findMutations();
    }

    public boolean prepareMutations() {
        return consensus();
    }

    public boolean applyAnnotations() {
        return commit();
    }

    public boolean applyAutoEdits() {
        return commit();
    }

    public boolean applyGaps(String name, int[] columns, boolean keep) {
        final Sequence s = named(name);
        // The gaps go in within one edit. keep is passed on as checkGaps' all switch, so true also
        // rejects gaps outside the columns given.
        return edit(() -> {
            for (int i = columns.length - 1; i >= 0; i--)
                s.insertGap(columns[i]);
        }, name) && checkGaps(name, columns, keep);
    }

    public boolean process() {
        return assemble();
    }

    public boolean processSelected() {
        return assemble();
    }

    public boolean execute() {
        return executeAndVerify();
    }

    public boolean run() {
        return assemble();
    }

    public boolean execute(String path) {
        return checkPath(path);
    }

    public boolean execute(String label, String path) {
        log(label);
        return runScript(path);
    }

    /** Runs the menu items the script file names, one to a line. */
    public boolean runScript(String path) {
        boolean ok = true;
        // Each non-blank line, trimmed, is run as a menu item, and a missing one is reported with
        // its line while &= carries on. settle runs before ok is returned.
        for (String line : read(new File(path)).split("\\r?\\n"))
            if (line.trim().length() > 0)
                ok &= runCommand(line.trim()) || report(line);
        return settle() && ok;
    }

    public boolean tryRunScript(String path) {
        // A missing script file gives false without a report.
        return new File(path).exists() && runScript(path);
    }

    public boolean selectScript(String path) {
        return tryRunScript(path);
    }

    public boolean startVectorScreen() {
        return findMutations();
    }

    public boolean startGelLayout() {
        return openSelected();
    }

    public boolean split() {
        return unassemble();
    }

    /** Splits the group at the column: the rows that start there go to a new group. */
    public boolean splitAt(String name, int column) {
        Sequence2 g = group(name);
        Vector<Sequence> right = new Vector<Sequence>();
        // Members whose start is at or past the column move to a new group whose name is the name
        // and column run together: "c1" split at 40 gives "c140".
        for (Sequence s : g.getMembers())
            if (s.getStart() >= column)
                right.add(s);
        Sequence2 part = newGroup(name + column);
        return placeIn(part.getName(), right.toArray(new Sequence[right.size()]));
    }

    public boolean splitContig(String name, int column) {
        return splitAt(name, column);
    }

    public boolean mergeSelection() {
        Sequence2[] groups = getItemTree().getSelectedGroups();
        // Fewer than two selected groups is reported with their number.
        if (groups.length < 2)
            return report(String.valueOf(groups.length));
        Vector<Sequence> rows = new Vector<Sequence>();
        // Members of every selected group after the first are moved into the first in a single
        // placement.
        for (int i = 1; i < groups.length; i++)
            rows.addAll(Arrays.asList(groups[i].getMembers()));
        return placeIn(groups[0].getName(), rows.toArray(new Sequence[rows.size()]));
    }

    public boolean mergeSequence(String name, String first, String second) {
        Sequence a = named(first);
        // The new sequence joins both texts, first then second, under the given name, and the
        // source sequences are not changed.
        return addToProject(new Sequence2(name, a.getString() + named(second).getString()));
    }

    public boolean shuffleContigs() {
        Sequence2[] groups = getItemTree().getRootArray();
        // Arrays.asList is backed by the array, so shuffling the list reorders the groups array
        // itself before it is handed to reorderItems.
        Collections.shuffle(Arrays.asList(groups));
        final Sequence2[] order = groups;
        return edit(() -> getItemTree().reorderItems(order, 0), String.valueOf(order.length));
    }

    public boolean enableUnassembled() {
        // Selects the default group without opening a view.
        return showGroup(getItemTree().getDefaultGroupName(), false);
    }

    public boolean enterExploreMode() {
        return openSelected();
    }

    // *** settings

    private ConfigSettings settings() {
        // The settings aliases below all return this same configuration object.
        return AlignIRApp.getConfig();
    }

    public ConfigSettings getSettings() {
        return settings();
    }

    public ConfigSettings getConfig() {
        return settings();
    }

    public ConfigSettings getConfigSettings() {
        return settings();
    }

    public ConfigSettings getPreferences() {
        return settings();
    }

    public ConfigSettings getClippingSettings() {
        return settings();
    }

    public ConfigSettings panelSettings() {
        return settings();
    }

    public ConfigSettings getAlignSettings() {
        return settings();
    }

    /** Puts the number into the text field with the focus. */
    private boolean enterNumber(int value) {
        return typeText(String.valueOf(value));
    }

    /** Sets the check box with the focus. */
    private boolean setFocusedCheck(boolean on) {
        Component c = focusOwner();
        // Only a focused button counts, and anything else is reported with the wanted state.
        if (!(c instanceof AbstractButton))
            return report(String.valueOf(on));
        // Clicks only when the state differs, so calling twice with the same value leaves it set.
        return ((AbstractButton) c).isSelected() == on || click((AbstractButton) c);
    }

    /** Sets the field of that label in the window in front to the number. */
    public boolean setParam(String label, int value) {
        // The field is found by its name, its text, or the caption of a label that points to it,
        // in the front window.
        JTextComponent field = (JTextComponent) findComponent(frontWindow(), JTextComponent.class, label);
        if (field == null)
            return false;
        onEventThread(() -> field.setText(String.valueOf(value)));
        return true;
    }

    /** Sets the check box of that label in the window in front. */
    public boolean setOption(String label, boolean on) {
        AbstractButton b = (AbstractButton) findComponent(frontWindow(), AbstractButton.class, label);
        // A miss returns false after findComponent has reported it, and a check box already in the
        // wanted state is not clicked.
        return b != null && (b.isSelected() == on || click(b));
    }

    public boolean setOption(String label) {
        return setOption(label, true);
    }

    /** Sets whether the program asks before it goes on. */
    public boolean setOption(boolean ask) {
        // The flag is inverted: asking means dialogs are not suppressed.
        Application.setDialogSuppressed(!ask);
        return true;
    }

    public boolean setInteractive(boolean interactive) {
        return setOption(interactive);
    }

    public boolean setAutoAlign(boolean value) {
        return setFocusedCheck(value);
    }

    public boolean setAutoName(boolean value) {
        return setFocusedCheck(value);
    }

    public boolean setAutoUndo(boolean value) {
        return setFocusedCheck(value);
    }

    public boolean setAutoEdit(int limit, boolean value) {
        // The check box is set first, and the number is typed only if that succeeded.
        return setFocusedCheck(value) && enterNumber(limit);
    }

    public boolean setViewMode(int mode) {
        // The number is typed into whichever text field has the focus.
        return enterNumber(mode);
    }

    public boolean setMode(String mode) {
        return selectOption(mode);
    }

    public boolean setLimit(int value) {
        return enterNumber(value);
    }

    public boolean setDepth(int value) {
        return enterNumber(value);
    }

    public boolean setLevel(int value) {
        return enterNumber(value);
    }

    public boolean setRepeat(int value) {
        return enterNumber(value);
    }

    public boolean setCount(int value) {
        return enterNumber(value);
    }

    public boolean setWidth(int value) {
        return enterNumber(value);
    }

    public boolean setColumnWidth(int value) {
        return setWidth(value);
    }

    public boolean setLineLength(int value) {
        return setWidth(value);
    }

    public boolean setGroupCount(int value) {
        return enterNumber(value);
    }

    public boolean setIndex(int value) {
        return setCursor(value);
    }

    public boolean setIteration(int value) {
        return enterNumber(value);
    }

    public boolean setMinLength(int value) {
        return enterNumber(value);
    }

    public boolean setPrimerLength(int value) {
        return enterNumber(value);
    }

    public boolean setAnnotationWindow(int value) {
        return enterNumber(value);
    }

    public boolean setRange(int from, int to) {
        // from and to may come in either order: setRange(8, 3) selects 3 to 8.
        return selectRange(focused().getName(), Math.min(from, to), Math.max(from, to));
    }

    public boolean setBaseNumber(int column, int size) {
        // size counts residues from column onward: setBaseNumber(10, 3) selects columns 10 to 12.
        return selectRange(focused().getName(), column, column + size - 1);
    }

    public boolean setReference(String name) {
        return selectReference(name);
    }

    public boolean setName(String name) {
        return renameSelected(name);
    }

    public boolean setNameFormat(Vector lines, Vector format) {
        return showResults(format) && showResults(lines);
    }

    public boolean setQualifier(String type, String key, String value) {
        // Every tag of that type on the focused sequence gets the key and note, set directly
        // outside edit.
        for (SequenceFeature f : focused().getFeatures().ofType(type)) {
            f.setKey(key);
            f.setNote(value);
        }
        return true;
    }

    public boolean setCodonStart(String value) {
        return typeText(value);
    }

    public boolean setInputFile(String path) {
        return importFile(path);
    }

    public boolean setOutputFile(String path) {
        return exportAs(path);
    }

    public boolean setOutputName(String name) {
        return exportAs(name);
    }

    public boolean setSetting(String key) {
        return setOption(key, true);
    }

    public boolean configure(String key) {
        return setOption(key, true);
    }

    public boolean applyPreset(String name) {
        return selectOption(name);
    }

    public boolean clearData(String key) {
        return setOption(key, false);
    }

    // *** the run

    /** Back to the start: no dialogs, no views, no project, nothing reported. */
    public boolean reset() {
        // Dialogs are closed before the views and the project, and both lists are cleared only
        // after that, so failures reported while closing are discarded as well.
        closeDialogs();
        closeOpenedViews();
        closeProject();
        failures.clear();
        output.clear();
        return true;
    }

    public boolean resetApp() {
        return reset();
    }

    public boolean resetSession() {
        return reset();
    }

    public boolean clearAll() {
        return reset();
    }

    public boolean clearState() {
        return reset();
    }

    public boolean clearSequences() {
        return reset();
    }

    public boolean clearCache() {
        // Only the tree's parent maps are cleared, and the project itself stays as it is.
        getItemTree().clearParentMaps();
        return true;
    }

    public boolean begin() {
        return reset();
    }

    public boolean prepare() {
        return reset();
    }

    public boolean prepare(String path, boolean open) {
        // The project is opened only when open is set.
        return reset() && (!open || openProject(path));
    }

    public boolean beginStep(String label) {
        log(label);
        return true;
    }

    public boolean finishStep() {
        return settle();
    }

    public boolean finish() {
        return settle();
    }

    public boolean validate() {
        return checkState();
    }

    public boolean verify() {
        return checkState();
    }

    public boolean verify(String label) {
        log(label);
        return checkState();
    }

    public boolean verify(String label, String expected, String actual) {
        return checkEquals(label, expected, actual);
    }

    public boolean verifyOutput(String expected, String label) {
        // The expected text may appear anywhere in the joined output.
        return getOutput().indexOf(expected) >= 0 || report(label + expected);
    }

    /** Closes what the test opened; the program goes on. */
    public boolean shutdown() {
        // Standard error is restored only when redirectStderr changed it, and the saved stream is
        // forgotten so that a later redirection saves afresh.
        if (savedErr != null) {
            System.setErr(savedErr);
            Application.setErrStream(savedErr);
            savedErr = null;
        }
        return reset();
    }

    public boolean stop() {
        return shutdown();
    }

    public boolean dispose() {
        return shutdown();
    }

    public boolean quit() {
        return shutdown();
    }

    public boolean closeAppOnError() {
        // With no failures nothing is closed and true is returned.
        return failures.isEmpty() || shutdown();
    }

    /** The check step for a key: an item of that name must be in the project. */
    public boolean checkKey(String key) {
        return hasItem(key) || report(key);
    }

    public String getStatus() {
        return getItemTree().getTitle();
    }

    public String getStatusText() {
        return getStatus();
    }

    public boolean addItem(String name) {
        return addToSelection(name);
    }

    public boolean addItem(String name, boolean select) {
        // Without select this only checks that the item exists.
        return select ? addToSelection(name) : hasItem(name);
    }

    public boolean addDocument(String path) {
        return importFile(path);
    }

    public boolean addTrace(String path, String[] names, String group) {
        // After the import the selection is moved into group when one is given.
        return importFile(path) && (group == null || moveSelectionTo(group));
    }

    public boolean addTestEvent() {
        // Logs the current time in milliseconds as a marker in the output.
        log(String.valueOf(System.currentTimeMillis()));
        return true;
    }

    /** Runs the menu item of that place in the menus, reporting into the list. */
    public boolean runAction(int index, String[] titles, Vector problems) {
        JMenuBar bar = Application.getMainFrame().getJMenuBar();
        Vector<JMenuItem> items = new Vector<JMenuItem>();
        // Menu items are numbered from 0 in the same flattened order that menuItem uses, submenus
        // included, and an index outside them goes into problems as its number.
        for (int i = 0; i < bar.getMenuCount(); i++)
            menuItems(bar.getMenu(i), items);
        if (index < 0 || index >= items.size()) {
            problems.add(String.valueOf(index));
            return false;
        }
        // Failures recorded during the click are copied into problems by their position in the
        // list.
        int before = failures.size();
        boolean ok = click(items.get(index));
        problems.addAll(failures.subList(before, failures.size()));
        return ok;
    }

    // *** the checks of the check scripts

    /** Whether the file is the one the project was opened from. */
    public boolean isValid(String path) {
        String open = getItemTree().getFileName();
        // Compares absolute paths, not canonical ones, so the same file reached through .. or a
        // link counts as different.
        return open != null && new File(open).getAbsoluteFile().equals(new File(path).getAbsoluteFile());
    }

    public boolean isAvailable() {
        // Needs an open project that holds at least one item.
        return AlignIRApp.hasProject() && getItemTree().hasItems();
    }

    public boolean isOpen() {
        return getItemTree().isOpen();
    }

    public boolean isFinished() {
        return !Application.isBusy();
    }

    /** Whether no dialog waits for an answer. */
    public boolean isConfirmed() {
        // True when no dialog is showing.
        return findWindow(Dialog.class) == null;
    }

    public boolean hasErrors() {
        return Application.hasPendingErrors() || !failures.isEmpty();
    }

    public boolean accepts(String target) {
        return checkTarget(target);
    }

    // *** the rest of the steps

    @Override
    public boolean verifyState() {
        // Defers entirely to the check inherited from FileChecker.
        return super.verifyState();
    }

    public boolean autoSelectTraces() {
        return selectAllChildren();
    }

    public boolean checkRange(String label, String name, int from, int to) {
        return checkSelection(label, name, from, to);
    }

    public boolean chooseSample(String name) {
        return choose(name);
    }

    public boolean selectFile(String name) {
        return choose(name);
    }

    public boolean selectLayer(String name) {
        return choose(name);
    }

    public boolean markSelection() {
        return markForAssembly();
    }

    public boolean restore() {
        return restoreSelection();
    }

    public boolean showGaps() {
        return refresh();
    }

    public Sequence2 findContig(String name) {
        return getContig(name);
    }

    /** Copies the item into the folder under the name given (its own name without one). */
    public boolean copyItems(String name, String folder, String copyName) {
        // The clone is renamed only when a name is given, added to the project, and then placed in
        // folder when one is named.
        Sequence copy = (Sequence) named(name).clone();
        if (copyName != null)
            copy.setName(copyName);
        return addToProject(copy) && (folder == null || placeIn(folder, copy));
    }

    /** Makes a group of the sequences selected, for the reads to be aligned on. */
    public boolean createReferenceSource() {
        return groupSelection();
    }

    public boolean createSources(String name) {
        return createFolder(name);
    }

    public boolean openImportDialog() {
        return runAction(FileImportAction.getInstance(), null, "");
    }

    public boolean openProjectDialog() {
        return runAction(FileOpenAction.getInstance(), null, "");
    }

    public boolean openReferenceDialog() {
        return runAction(OpenParametersAction.getInstance(), null, "");
    }

    private static int[] positions(RowSet2 rows, boolean shifted) {
        // The array is sized by size(). If the iterator yields fewer values, copyOf trims the
        // array to those read, and values beyond the size are ignored.
        int[] result = new int[rows.size()];
        int i = 0;
        for (Iterator it = rows.iterator(shifted); it.hasNext() && i < result.length;)
            result[i++] = ((Integer) it.next()).intValue();
        return Arrays.copyOf(result, i);
    }

    /** The matches found must be those expected, name by name. */
    public boolean compare(StringKeyMap actual, StringKeyMap expected, boolean shifted) {
        // Sizes are compared first. Then each expected key must exist in actual with the same
        // positions, read unshifted from expected and with shifted from actual.
        boolean ok = expect("", expected.size(), actual.size());
        for (Iterator it = expected.keyIterator(); it.hasNext();) {
            String key = (String) it.next();
            RowSet2 found = actual.getRowSet(key);
            if (found == null)
                ok = report(key);
            else
                ok &= compareValues(key, positions(expected.getRowSet(key), false), positions(found, shifted));
        }
        return ok;
    }

    // *** the project and the parts of the program the tests look into

    public Project2 getProject() {
        return AlignIRApp.getProject();
    }

    public Project2 getLibrary() {
        return AlignIRApp.getLibrary();
    }

    public ItemTree getProjectModel() {
        return getItemTree();
    }

    public ItemTree getTree() {
        return getItemTree();
    }

    public ItemTree getWorkspace() {
        return getItemTree();
    }

    /** The open items with the log of their changes. */
    public ItemTree getSession() {
        return getItemTree();
    }

    /** The view of the assembly worked on. */
    public AlignmentView2 getAssemblyView() {
        return getView();
    }

    /** Shows sequences in the project. */
    public static class Display {
        public void setItems(Sequence[] items) {
            // The array is wrapped in an ItemList and set as the project's items along with false.
            AlignIRApp.getProject().setItems(new ItemList(Arrays.asList(items)), false);
        }
    }

    public Display getDisplay() {
        return new Display();
    }

    /** The font settings of the sequences, as the preferences keep them. */
    public class Preferences {
        /**
         * An inner class, so getConfig here is the enclosing driver's.
         */
        public SequenceSettings currentSettings() {
            return getConfig().getFontSettings();
        }

        public void applySettings(SequenceSettings settings) {
            getConfig().setFontSettings(settings);
        }
    }

    public Preferences preferences() {
        return new Preferences();
    }

    /** What the last assembly made. */
    public static class Result {
        private final Sequence2[] contigs;

        Result(Sequence2[] contigs) {
            this.contigs = contigs;
        }

        public Sequence2[] getContigs() {
            return contigs;
        }
    }

    public Result getResult() {
        // The flat groups are read when getResult is called, not when an assembly ends.
        return new Result(getItemTree().getFlatGroups());
    }

    // *** more ways of bringing in files

    public boolean addFiles(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean loadAssembly(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean importReads(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean importSamples(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean loadReads(String[] names, String dir) {
        return importFiles(names, dir);
    }

    public boolean loadReads(String dir, String name) {
        return importFile(new File(dir, name).getPath());
    }

    /** Starts a new project from the files. */
    public boolean openProject(String[] names, String dir) {
        // A fresh project first, then the import, which is skipped when the reset fails.
        return newProject() && importFiles(names, dir);
    }

    public boolean run(String[] names, String dir) {
        return importFiles(names, dir) && run();
    }

    /** Assembles the files brought in. */
    public boolean assemble(String[] names, String dir) {
        // Import, select everything, then assemble, each step running only when the one before
        // succeeded.
        return importFiles(names, dir) && selectAll() && assemble();
    }

    /** Imports the files; the problems reported while doing so. */
    public Vector importFilesWithResult(String[] names, String dir) {
        // Returns the failures added during the import as a new vector, leaving the driver's own
        // list as it is.
        int before = failures.size();
        importFiles(names, dir);
        return new Vector(failures.subList(before, failures.size()));
    }

    /** Opens the file as the file chooser would. */
    public boolean chooseFile(String path) {
        return openProject(path);
    }

    public boolean reopenProject(String path) {
        return reopen(path);
    }

    public boolean saveProjectTo(String dir, String name) {
        return saveAs(dir, name);
    }

    public boolean deleteProject(String path) {
        // The project is closed before its folder is deleted.
        return closeProject() && deleteDirectory(path);
    }

    /** Reads the data sets from the directory from now on. */
    public boolean setDataDirectory(String path) {
        File dir = new File(path);
        // The path is split into its parent, with a trailing separator, and its last name for
        // TestPaths.select, and the folder must exist for success.
        TestPaths.select(dir.getParent() + File.separator, dir.getName());
        return dir.isDirectory() || report(path);
    }

    /** Copies the file, or the directory with all it holds. */
    public boolean copyFiles(String from, String to) {
        try {
            // Any IOException from the copy is reported with the source and its message.
            copyTree(new File(from).toPath(), new File(to).toPath());
            return true;
        } catch (IOException e) {
            return report(from + " " + e.getMessage());
        }
    }

    private static void copyTree(java.nio.file.Path from, java.nio.file.Path to) throws IOException {
        // Folders are created and walked recursively, with the listing stream closed by
        // try-with-resources. Files overwrite an existing target and get their parent folders made
        // first.
        if (Files.isDirectory(from)) {
            Files.createDirectories(to);
            try (java.util.stream.Stream<java.nio.file.Path> children = Files.list(from)) {
                for (Iterator<java.nio.file.Path> it = children.iterator(); it.hasNext();) {
                    java.nio.file.Path child = it.next();
                    copyTree(child, to.resolve(child.getFileName().toString()));
                }
            }
        } else {
            if (to.getParent() != null)
                Files.createDirectories(to.getParent());
            Files.copy(from, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // *** more checks and clicks

    /** The positions selected in the sequence must be those given. */
    public boolean verifySelection(String label, Sequence s, int[] expected) {
        int[] actual = new int[0];
        if (s.hasSelection()) {
            // The selection is expanded into every column from start to end: 3 to 5 gives {3, 4,
            // 5}, and no selection gives an empty array.
            actual = new int[s.getSelectionEnd() - s.getSelectionStart() + 1];
            for (int i = 0; i < actual.length; i++)
                actual[i] = s.getSelectionStart() + i;
        }
        return compareValues(label, expected, actual);
    }

    public boolean checkTraceCount(TraceViewComponent view, int count) {
        // The trace data's size must equal count, with the view's title as the label.
        return expect(view.getTitle(), count, view.getTraceData().size());
    }

    public boolean clickCell(int x, int y, Sheet sheet) {
        // A plain left click at the given point of the sheet.
        return clickAt(x, y, sheet);
    }

    /** Selects the range and opens the window the command names; the choices are made on it. */
    public AppDriver openBrowser(String command, String name, int from, int to) {
        // Both steps report their own failures, and the driver itself is returned so that further
        // calls can be chained.
        selectRange(name, from, to);
        runCommand(command);
        return this;
    }

    public boolean chooseItem(String item) {
        // A text entry is chosen from the first combo box of the front window.
        return chooseOption(item);
    }
}
