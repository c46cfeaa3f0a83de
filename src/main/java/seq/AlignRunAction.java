/*
 * An action, kept as one eagerly created instance, that starts an alignment run. getStatus and
 * getLabel change with whether the sequence document has a local tag. perform marks the action as
 * begun, builds an AlignRunTask, fills it through prepareRun from the active panel's project, and
 * then runs or starts it. Failures go to the Application error handlers, and the busy state is
 * reset at the end of every call.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class AlignRunAction extends BaseAction {
    private static AlignRunAction instance;
    private static final String label;

    static {
        // The label is computed once at class load, in the same block that creates the single
        // instance.
        label = decodeXor(20, toXorChars(""));
        instance = new AlignRunAction();
    }

    private AlignRunAction() {
        super(ActionIds.ALIGN_RUN);
    }

    @Override
    protected int getStatus() {
        ConfigSettings settings = Application.getSequenceDoc();
        if (this.isBusy()) {
            // A busy action reports -397; otherwise the status is 3 with a local tag and 1 without
            // one.
            return -397;
        } else {
            return settings.hasLocalTag() ? 3 : 1;
        }
    }

    @Override
    protected String getLabel() {
        return Application.getSequenceDoc().hasLocalTag() ? label : super.getLabel();
    }

    @Override
    protected void perform(ActionEvent event) {
        String[] flags = AnalysisAction.getStrings();

        try {
            this.begin();
            this.clearStatus();
            AlignRunTask task = new AlignRunTask();

            try {
                prepareRun(task);
                // With a null event the task first runs in this thread; if flags is null it then
                // also reaches start below.
                if (event == null) {
                    task.run();
                    if (flags != null) {
                        return;
                    }
                }
                task.start();

                return;
            } catch (StatusException e) {
                // unwrap returns the same exception, so the outer StatusException handler catches
                // it and drops it without a report.
                throw unwrap(e);
            }
        } catch (StatusException e) {
        } catch (CodedException e) {
            Application.handleUserError(e);
        } catch (Throwable e) {
            Application.handleException(e);
        } finally {
            // This runs after every path, including the early returns, so the busy state is 0 as
            // soon as perform exits.
            Application.setBusyState(0);
        }

    }

    /**
     * The task gets either the current sequence or the project's marked items, plus a snapshot of
     * the selection. The snapshot is taken last, so in the single-sequence branch it reflects the
     * selection set there.
     */
    private void prepareRun(AlignRunTask task) {
        AbstractDataPanel panel = AlignIRApp.getActivePanel();
        String[] flags = AnalysisAction.getStrings();

        boolean singleSequence = panel.isIndex(1);
        Project2 project = panel.getProject();
        if (singleSequence) {
            // This cast assumes an index-1 panel is an AlignmentView2; any other type throws, and
            // perform reports it through handleException.
            Sequence2 sequence = ((AlignmentView2) panel).getCurrentSequence();
            project.setSelection(sequence.getItems(), false);
            ItemList items = new ItemList();
            items.add(sequence);
            if (flags == null) {
                items = project.getMarkedItems();
                project.clearMarks();
            }

            task.setItems(items);
        } else {
            ItemList marked = project.getMarkedItems();
            project.clearMarks();
            task.setItems(marked);
        }

        task.setParameters(project.getSelection().snapshot());
    }

    public static AlignRunAction getInstance() {
        return instance;
    }

    private static StatusException unwrap(StatusException e) {
        return e;
    }

    /**
     * Only a one-char array is changed, XORed with 113; other lengths come back as read.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 113);
        }

        return chars;
    }

    // XORs each char with the key and a mask that cycles every seven positions.
    private static String decodeXor(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 113;
                    break;
            }
            // The combined key for position 8 is 8 % 7 = 1, so mask 94, and 20 ^ 94 = 74.
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
