/*
 * Checks the active project's sequences before starting a ProcessingThread for this action.
 * performAction calls prepareAction, then checkPreconditions, and only when that returns true
 * calls startAction and starts the thread. checkPreconditions walks the sequence list and counts
 * three things: non-coding sequences, coding sequences whose parent is missing or has a reserved
 * name, and eligible trace members. It then picks one of several WarningDlg messages from those
 * counts. All dialog text comes from the static messages table, which the static initializer fills
 * before it creates the singleton instance.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/*
 * Checks the current sequences before the processing thread is started
 * and warns about the problems that were found.
 */
public class SelectionValidationAction extends BaseAction {

    /**
     * Singleton; it is assigned only at the end of the static initializer, after messages is
     * filled.
     */
    private static SelectionValidationAction instance;

    /**
     * Message table with 23 slots, read by index in every dialog and name check below.
     */
    private static final String[] messages;

    private SelectionValidationAction(){
        super(ActionIds.SELECTION_VALIDATION);
    }

    @Override
    protected void performAction(ActionEvent event) {
        // Any Throwable from the checks, from startAction or from starting the thread goes to
        // AlignIRApp.handleError. The finally block clears the busy state as soon as the thread
        // has been started, not when it finishes.
        try {
            prepareAction();
            if (checkPreconditions()) {
                startAction();
                ProcessingThread thread = new ProcessingThread(this);
                thread.start();
            }
        } catch (Throwable error) {
            AlignIRApp.handleError(error);
        } finally {
            AlignIRApp.clearBusyState();
        }
    }

    public static SelectionValidationAction getInstance() {
        return instance;
    }

    /**
     * Returns true without checking anything unless the panel condition below holds. Returning
     * false stops performAction before startAction.
     */
    private boolean checkPreconditions() {
        ItemTree itemTree = AlignIRApp.getItemTree();
        // When this lookup returns null, the loop below stops at the first sequence, and
        // countEligible and the dialogs take shortened paths.
        String[] dummy = AnalysisAction.getStrings();

        AbstractDataPanel analysisPanel = AlignIRApp.getActivePanel();
        // Validation runs only when the item tree can redo only and the active panel is index 0,
        // or when the panel is index 1.
        if ((itemTree.canRedoOnly() && analysisPanel.isIndex(0))
                || analysisPanel.isIndex(1)) {
            ItemList sequences = AlignIRApp.getProject().getSequenceList();
            // Compared with leadingCount later to detect that every sequence is non-coding.
            int totalCount = sequences.getCount();

            int leadingCount = 0;
            int issueCount = 0;
            int mismatchCount = 0;
            int expected = 0;
            // value tested before the mismatch warning
            int checkValue = 0;

            // The loop is left only through a break: either the list runs out or dummy is null.
            Iterator<Sequence> iterator = sequences.iterator();
            do {
                if (!iterator.hasNext()) {
                    // mismatchCount is overwritten for each coding sequence, so this holds the
                    // value from the last coding sequence seen.
                    checkValue = mismatchCount;
                    break;
                }

                // A list entry that is not a Sequence2 throws ClassCastException here, which
                // performAction's handler receives.
                Sequence2 sequence = (Sequence2) iterator.next();
                boolean coding = sequence.isCoding();
                if (dummy == null) {
                    // With dummy null, only the first sequence's coding flag decides checkValue,
                    // and all counters stay zero.
                    checkValue = coding ? 1 : 0;
                    break;
                }

                if (!coding) {
                    leadingCount++;
                } else {
                    Sequence parent = sequence.getParentSequence();
                    if (parent == null) {
                        // A coding sequence without a parent is reported on the status interface
                        // at level 4, printed, and counted as an issue.
                        String warning = messages[8] + sequence;
                        Application.getStatusMessageInterface().showMessage(warning, 4);
                        Application.printLine(warning);
                        issueCount++;
                    } else if (hasReservedName(parent)) {
                        issueCount++;
                    }
                    // Sums size minus one over the coding sequences. For example, sizes 3 and 5
                    // give expected 2 + 4 = 6.
                    expected += sequence.getSize() - 1;
                    mismatchCount = countEligible(sequence);
                }
            } while (dummy != null);

            // When mismatchCount reaches expected (6 versus 6), validation fails after the
            // warning. With 4 versus 6 it goes on to the next checks.
            if (checkValue > 0) {
                showMismatchWarning(mismatchCount, expected);
                if (mismatchCount >= expected) {
                    return false;
                }
            }

            // Any issue aborts validation here, before the non-coding checks.
            if (issueCount > 0) {
                showCompletionDialog(issueCount);
                return false;
            }

            // Also true for an empty list, where both counts are 0, so an empty project shows this
            // warning and is rejected.
            if (leadingCount == totalCount) {
            	showWarning(messages[13], messages[10]);
                return false;
            }

            // issueCount is already zero at this point, so only non-coding sequences trigger this
            // informational warning. Processing still continues.
            if (leadingCount > 0 || issueCount > 0) {
                showCountWarning(leadingCount);
                return true;
            }

            return true;
        }
        return true;
    }

    /**
     * Counts members of start that are non-null, are not start's own parent, have a trace, and
     * whose trace node is neither locked nor has a previous node.
     */
    private int countEligible(Sequence2 start) {
        int availableCount = 0;
        Sequence[] candidates = start.getMembers();
        String[] dummy = AnalysisAction.getStrings();

        Sequence origin = start.getParentSequence();

        for (int i = 0; i < candidates.length; i++) {
            Sequence candidate = candidates[i];
            if (candidate != null && candidate != origin && candidate.hasTrace()) {
                TraceNode node = candidate.getTraceNode();
                if (!node.isLocked() && !node.hasPrevious()) {
                    availableCount++;
                }
            }

            if (dummy == null)
                break;
        }

        return availableCount;
    }

    /**
     * The upper-cased name must contain a fragment from the first group and also one from the
     * second group. Either group alone is not enough.
     */
    private boolean hasReservedName(Sequence sequence) {
        String name = sequence.getName().toUpperCase();

        if (name.contains(messages[17]) || name.contains(messages[1])
                || name.contains(messages[12])) {
            if (name.contains(messages[2]) || name.contains(messages[0])
                    || name.contains(messages[22])) {
                return true;
            }
        }
        return false;
    }

    /**
     * For count 1 the singular fragment messages[14] is used. Otherwise the number and
     * messages[18] are used, so count 3 gives messages[20] + "3" + messages[18] + messages[16].
     */
    protected void showCountWarning(int count) {
        String title = messages[15];
        String[] dummy = AnalysisAction.getStrings();

        String message = messages[20];
        if (count == 1) {
            message = message + messages[14];
            // When dummy is null, the count text is appended after the singular fragment as well.
            if (dummy == null)
                message = message + count + messages[18];
        } else {
            message = message + count + messages[18];
        }
        message = message + messages[16];

        new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0,
                false);
    }

    /**
     * leading receives mismatchCount from checkPreconditions. It uses the same singular/plural
     * rule as showCountWarning, with messages[4] and messages[6].
     */
    private void showMismatchWarning(int leading, int expected) {
        String title = messages[21];
        String[] dummy = AnalysisAction.getStrings();

        String message = messages[20];
        if (leading == 1) {
            message = message + messages[4];
            if (dummy == null)
                message = message + leading + messages[6];
        } else {
            message = message + leading + messages[6];
        }
        message = message + messages[9];
        // The extra sentence messages[7] is added only outside expert mode.
        if (!Application.getSequenceDoc().isExpertMode())
            message = message + messages[7];

        new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0,
                false);
    }

    protected void showCompletionDialog(int count) {
        String title = messages[11] + (count == 1 ? "" : "");
        // For count 1 the text is messages[3] + messages[5] + messages[19]. For count 2 it is
        // messages[3] + " 2" + messages[19].
        String message = new StringBuilder().append(messages[3])
                .append(count == 1 ? messages[5] : " " + count)
                .append(messages[19]).toString();

        new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0,
                false);
    }

    /**
     * Adds up the contig sizes. A null dummy stops the sum after the first contig.
     */
    private int sumSizes(Sequence2[] contigs) {
        int size = 0;
        String[] dummy = AnalysisAction.getStrings();
        for (int i = 0; i < contigs.length; i++) {
            Sequence2 s = contigs[i];
            size += s.getSize();
            if (dummy == null)
                break;
        }
        return size;
    }

    static {
        // Fills parts by cutting chunks from encoded. The first chunk is 2 chars long, and each
        // later chunk's length is the char just before it. Each chunk is passed through decode and
        // stored in order.
        String[] parts = new String[23];
        int idx = 0;
        String encoded = "";
        int len = encoded.length();

        int i = -1;
        char len2 = 2;

        // The loop body runs only when encoded has at least one char.
        if (len > 0) outer:
        for (;;) {
            int key = 73;
            i++;
            String chunk = encoded.substring(i, i + len2);
            int phase = -1;

            for (;;) {
                String raw = decode(key, toCharBuffer(chunk));

                // Phase -1 stores the chunk and either restarts the outer loop with key 73, or
                // resets encoded, i and len2 and falls through to key 127. Phase 0 stores the
                // chunk and either reads the next one with key 127 or ends the outer loop.
                switch (phase) {
                    case 0:
                        parts[idx++] = raw;
                        if ((i += len2) < len) {
                            len2 = encoded.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        parts[idx++] = raw;
                        if ((i += len2) < len) {
                            len2 = encoded.charAt(i);
                            continue outer;
                        }
                        encoded = "";
                        len = encoded.length();
                        len2 = (char) 20;
                        i = -1;
                        break;
                }

                key = 127;
                i++;
                chunk = encoded.substring(i, i + len2);
                phase = 0;
            }
        }
        // messages must be set before the constructor runs, so that the instance never sees a
        // missing table.
        messages = parts;
        instance = new SelectionValidationAction();
    }

    /**
     * XORs each char in place with k ^ m, where m cycles through seven values by index mod 7. For
     * example, with k 73 index 8 uses m 109, giving a mask of 73 ^ 109 = 36. The result is
     * interned.
     */
    private static String decode(int k, char[] buf) {
        for (int i = 0, n = buf.length; i < n; i++) {
            int m = 0;
            switch (i % 7) {
                case 0:
                    m = 14;
                    break;
                case 1:
                    m = 109;
                    break;
                case 2:
                    m = 81;
                    break;
                case 3:
                    m = 35;
                    break;
                case 4:
                    m = 18;
                    break;
                case 5:
                    m = 1;
                    break;
                default:
                    m = 21;
                    break;
            }
            int xval = k ^ m;
            buf[i] = (char) (buf[i] ^ xval);
        }
        return new String(buf).intern();
    }

    /**
     * A one-char chunk has its char XORed with 0x15 before decode. An empty chunk would throw
     * ArrayIndexOutOfBoundsException at chars[0].
     */
    private static char[] toCharBuffer(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int idx = 0;
            chars[idx] = (char) (chars[idx] ^ 0x15);
        }
        return chars;
    }
}
