package seq;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import seq.app.AlignIRApp;

/**
 * Quits the program (menu item, window close, signal, fatal errors); a watchdog halts the virtual machine
 * if the regular exit hangs. Also the holder of a few control flags, which are not null on the normal path.
 */
public class Controller extends AppAction {
    private static Controller instance = new Controller();
    private static int[] flags = new int[0];

    private Controller() {
        super(ActionIds.EXIT);
    }

    public static Controller getInstance() {
        return instance;
    }

    /** The action run when nothing else can be done. */
    public static Action getFallbackAction() {
        return instance;
    }

    public void dispatch(ActionEvent event) {
        actionPerformed(event);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        handleAction(e);
    }

    void handleAction(ActionEvent e) {
        new ExitWatchdog(this).start();
        AlignIRApp.exit();
    }

    /** Opens the alignment view of the item of the current tree that has the name, when there is one. */
    public void openView(String name) {
        ItemTree tree = AlignIRApp.getItemTree();
        Sequence item = tree == null || name == null ? null : tree.findItem(name);
        if (item instanceof Sequence2)
            AlignIRApp.getInstance().openView(1, (Sequence2) item);
    }

    /** Shows the text in the status line of the main window. */
    void showStatus(String text) {
        seq.utilities.StatusMessageInterface status = seq.app.Application.getStatusMessageInterface();
        if (status != null)
            status.setStatusText(text);
    }

    /** Shows the count of all items of the current tree. */
    void showTotal() {
        ItemTree tree = AlignIRApp.getCurrentTree();
        showStatus(tree == null ? "" : String.valueOf(tree.countAll()));
    }

    /** Shows the count of the selected items of the current tree. */
    void showPosition() {
        ItemTree tree = AlignIRApp.getCurrentTree();
        showStatus(tree == null ? "" : tree.countSelected() + "/" + tree.countAll());
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] captureState() {
        return flags;
    }

    public static int[] flags() {
        return flags;
    }

    public static int[] controlFlags() {
        return flags;
    }

    public static int[] getSessionKeys() {
        return flags;
    }
}
