/*
 * A singleton UI action that aligns the application's item tree, first running the ExportAction2
 * step when shouldShowWarning allows it (no file name, or a confirmed warning dialog).
 * performAction sets the busy state, may run the export, then builds and runs a TaskRunner unless
 * the tree is busy without undo. Any Throwable clears the busy state and is shown as an error. The
 * running and hasAlignment flags record which step was started, so isBusy can ask the matching
 * component.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class AlignAction6 extends BaseAction {

    /**
     * Assigned last in the static initializer, after messages is filled, so the constructor can
     * already use the texts.
     */
    private static AlignAction6 instance = null;

    /**
     * True when the last performAction started the export step; isBusy then polls ExportAction2.
     */
    private boolean hasAlignment = false;
    private boolean running      = false;

    private AlignAction6() {

        super(ActionIds.align);

        setActive(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        try {
            instance.prepareAction();

            performAction(event);
        } catch (Throwable t) {
            AlignIRApp.setBusyState(0);
            AlignIRApp.showError(
                                                               t);
        }
    }

    public void performAction(ActionEvent event) {

        AlignIRApp.setBusyState(4);

        final int mode = AbstractExportAction.getRunMode();

        // A null event means a direct call, and the task is then only run in place, never started.
        boolean sync = !(event == null);

        running = false;

        try {
            final ItemTree itemTree = AlignIRApp.getItemTree();
            final boolean     showWarning =
                shouldShowWarning(itemTree);

            if (showWarning) {
                hasAlignment = true;

                final ExportAction2 fma =
                    ExportAction2.getInstance();

                running = true;

                fma.perform(event);

                // In a nonzero run mode the export replaces the alignment; in mode 0 control falls
                // through and the alignment task runs too.
                if (mode != 0) {
                    return;
                }
            }

            hasAlignment = false;

            int c = 0;

            // A busy tree without undo stops here with a status message; with undo and a nonzero
            // mode the task gets 10 instead of 0.
            if (itemTree.isBusy()) {
                if (!itemTree.isUndoAvailable()) {
                    AlignIRApp.getStatusMessageInterface().showMessage(
                        messages[4]);

                    AlignIRApp.setBusyState(0);

                    return;
                }

                if (mode != 0) {
                    c = 10;
                }
            }

            final TaskRunner task = new TaskRunner(c,
                AlignIRApp.getItemTree(), this);

            running = true;

            if (sync) {
                task.start();

                if (mode != 0) {
                    return;
                }
            }

            task.run();
        } catch (Throwable t) {
            AlignIRApp.setBusyState(0);
            AlignIRApp.showError(
                                                               t);
        }
    }

    private boolean shouldShowWarning(final ItemTree itemTree) {

        if (itemTree.getFileName() == null) {
            return true;
        }

        if (!Application.getSequenceDoc().isLocalWarnings()) {
            return false;
        }

        final String title = itemTree.getFileName();

        // A named file shows the dialog only when local warnings are on, the name ends with
        // messages[0] and the application is not shutting down.
        if (title.endsWith(
                messages[0])) {
            if (!Application.isShuttingDown()) {
                {
                    return showWarning();
                }
            }
        }

        return false;
    }

    private boolean showWarning() {

        final String   title   = messages[2];
        final String   message = messages[5];

        return new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                                             0, true, messages[1],
                                             messages[3]).isOk();
    }

    public boolean isBusy() {

        // isBusy reads getMode while performAction reads getRunMode. Example: running false,
        // hasAlignment true and mode 2 skips both early returns and reports TaskRunner.isReady().
        final int  c  = AbstractExportAction.getMode();
        boolean busy;

        if (!running) {
            busy = false;

            if (c == 0) {
                return busy;
            }
        }

        if (hasAlignment) {
            busy = ExportAction2.getInstance().isRunning();

            if (c == 0) {
                return busy;
            }
        }

        busy = TaskRunner.isReady();

        return busy;
    }

    public static AlignAction6 getInstance() {
        return instance;
    }

    private static final String[] messages = new String[6];

    // The messages are stored as length-prefixed chunks of two packed strings.
    static {
        String  packed = "";
        int     l      = packed.length();
        // m is the length of the next chunk; the first is given here, each later one is the char
        // following the previous chunk.
        int     m      = 5;
        int     seed   = 29;
        int     n      = -1;
        int     i      = 0;
        boolean last   = false;

        if (l > 0) while (true) {
            String s = decode(seed,
                              toKeyChars(packed.substring(++n, n + m)));

            messages[i++] = s;

            // After n += m, n indexes the next length char; at the end the second packed string
            // loads once with its own length and seed, and i keeps counting.
            if ((n += m) < l) {
                m = packed.charAt(n);

                continue;
            }

            if (last) {
                break;
            }

            packed = "";
            l      = packed.length();
            m      = 22;
            seed   = 62;
            n      = -1;
            last   = true;
        }

        instance = new AlignAction6();
    }

    private static char[] toKeyChars(String s) {

        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            // Chunks shorter than two characters get an extra fixed XOR on their first character.
            chars[0] ^= 0x4a;
        }

        return chars;
    }

    // Each character is XORed with the seed and a key cycling over seven values.
    private static String decode(int seed, char[] chars) {

        for (int n = 0; n < chars.length; n++) {
            int key;

            switch (n % 7) {

                case 0 :
                    key = 109;
                    break;

                case 1 :
                    key = 17;
                    break;

                case 2 :
                    key = 45;
                    break;

                case 3 :
                    key = 60;
                    break;

                case 4 :
                    key = 13;
                    break;

                case 5 :
                    key = 99;
                    break;

                default :
                    key = 74;
                    break;
            }

            chars[n] = (char) (chars[n] ^ (seed ^ key));
        }

        return new String(chars).intern();
    }
}
