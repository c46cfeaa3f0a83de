/*
 * Runs an alignment job as a task. It picks the target alignments, tallies their leaves by
 * selection state, asks the user to confirm, and checks a memory estimate. It may transfer
 * features and run a post-align action, then totals insertions and removals and hands the targets
 * to a post-processor before showing result dialogs. The desktop is hidden and the application
 * marked busy for the run, and the finally block in run restores both. Abort paths show a status
 * line and throw AbortException, which run catches without further output.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.AlignmentUtils;
import seq.utilities.MemoryGuard;
import seq.utilities.SearchOptions;
import seq.utilities.StatusMessageInterface;

public class AlignTask3 extends AlignTaskBase {
    private ItemTree itemTree = AlignIRApp.getItemTree();
    private ConfigSettings settings = AlignIRApp.getSettings();
    private StatusMessageInterface statusMessage = AlignIRApp.getStatusMessageInterface();
    /**
     * Reset by tallyLeaves to the number of non-removable leaves that are both unselected and
     * flagged. run reads it afterwards to decide whether the post-align step is worth running.
     */
    private int count;
    /**
     * Entries are read by fixed index throughout the class, so the table's order must not change.
     */
    private static final String[] messages;

    // Decodes the message table from its encoded form.
    static {
        // Builds the table from length-prefixed chunks. The char at pos gives the next chunk's
        // length, the chunk follows it, and each chunk is run through toXorChars and decodeString
        // before being stored at the next index.
        String[] decoded = new String[34];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The initial key is the length of the first chunk, used as an int in the substring
        // bounds.
        char key = '\u0019';
        int pos = -1;
        if (encodedLength > 0) outer:
        while (true) {
            // The first source is decoded with shift 110. The second source, started after the
            // first runs out, uses 65.
            int shift = 110;
            pos += 1;
            String chunk = encoded.substring(pos, pos + key);
            int phase = -1;
            while (true) {
                String piece = decodeString(shift, toXorChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = piece;
                        if ((pos += key) < encodedLength) {
                            key = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = piece;
                        if ((pos += key) < encodedLength) {
                            key = encoded.charAt(pos);
                            continue outer;
                        }
                        // The first source is exhausted, so the state is reset to read a second
                        // source whose first chunk length is '3'. Phase 0 then ends the outer loop
                        // once that source is consumed.
                        encoded = "";
                        encodedLength = "".length();
                        key = '3';
                        pos = -1;
                        break;
                }
                shift = 65;
                pos += 1;
                chunk = encoded.substring(pos, pos + key);
                phase = 0;
            }
        }
        messages = decoded;
    }

    AlignTask3() {}

    /**
     * Order matters here: tallyLeaves must set count before the post-align check reads it, and the
     * memory estimate uses the targets already chosen.
     */
    @Override
    public void run() {
        WorkspaceDesktop workspaceDesktop = AlignIRApp.getWorkspaceDesktop();

        try {
            int treeCount = 0;
            // Paired with setBusyState(0) in the finally block, so every return and exception path
            // clears the busy state.
            Application.setBusyState(100);
            workspaceDesktop.hideAll();
            Sequence2[] allAlignments = this.selectTargets(AlignIRApp.getAlignments());
            this.tallyLeaves(allAlignments);
            statusMessage.showProgress(messages[16]);
            statusMessage.setDialogState(true);
            // The estimate is signed. Zero means no warning, a positive value gives a confirm
            // dialog, and a negative value gives a hard stop inside warnOnCount.
            treeCount = MemoryGuard.getInstance().estimateRequired(allAlignments);
            statusMessage.stopProgressIndicator();
            if (treeCount != 0) {
                this.warnOnCount(treeCount);
            }
            if (settings.isFeatureTransferEnabled()) {
                this.applyToAll(allAlignments);
            }

            // Post-align runs only when it is enabled, not suppressed, and at least one flagged
            // unselected leaf was counted.
            if (settings.isPostAlignEnabled() && !settings.isPostAlignSuppressed() && count > 0) {
                AlignAction3 property = AlignAction3.getInstance();
                property.setQuiet(true);
                property.perform((ActionEvent) null);
                statusMessage.stopProgressIndicator();
                // When the post-align action fails, the task shows a message and returns early,
                // and the finally block still restores the desktop.
                if (!AlignAction3.getInstance().isSucceeded()) {
                    statusMessage.showMessage(messages[1]);
                    return;
                }
            }

            statusMessage.startProgressIndicator(messages[7], true);
            this.processSequences(allAlignments);
            // With a single target, alignBlock is called with that alignment's current position as
            // both start and end.
            if (allAlignments.length == 1) {
                Sequence2 seq = allAlignments[0];
                int lastSeq = seq.getCurrentPosition();
                AlignmentUtils.alignBlock(seq, seq, lastSeq, lastSeq);
            }
        } catch (AbortException aborted) {
        } catch (Throwable error) {
            // Every other Throwable, including Errors, goes to the application's handler instead
            // of escaping the task.
            AlignIRApp.handleException(error);
        } finally {
            workspaceDesktop.showHidden();
            statusMessage.stopProgressIndicator();
            AlignIRApp.refreshViews();
            Application.setBusyState(0);
        }

    }

    /**
     * Only the magnitude of treeCount appears in the text; for example, -5 and 5 both show "5". A
     * negative value ends in showWarningAndAbort, which throws. Otherwise an OK/cancel dialog
     * throws AbortException when it is not confirmed.
     */
    private void warnOnCount(int treeCount) throws AbortException {
        String count = "" + Math.abs(treeCount) + messages[31];
        String[] strings = AnalysisAction.getStrings();
        String message = messages[33] + count + messages[19];
        // Outside advanced mode, the text also names the option label from OptionsPanel8.
        if (!AlignIRApp.getSettings().isAdvancedMode()) {
            message = message + messages[20] + OptionsPanel8.firstToggleLabel + messages[13];
        }

        message = message + messages[8] + AlignIRApp.getProductName() + messages[26];
        if (treeCount < 0) {
            String title = messages[29];
            String messag = messages[21] + message;
            // This call throws AbortException unconditionally, so the confirm dialog below is not
            // reached from this branch.
            this.showWarningAndAbort(messages[2] + count, messag, title);
            if (strings != null) {
                return;
            }
        }

        String title = messages[10];
        String okLabel = messages[4];
        String messagex = messages[28] + message;
        WarningDlg dialog = WarningDlg.create(AlignIRApp.getMainFrame(), title, messagex, 0, okLabel);
        dialog.show();
        if (!dialog.isOk()) {
            String msg = messages[32] + count;
            statusMessage.showMessage(msg);
            throw new AbortException(this);
        }
    }

    /**
     * Narrows the run to the active frame's alignment only when that frame is an alignment view
     * and its sequence is active. Otherwise all alignments are returned.
     */
    private Sequence2[] selectTargets(Sequence2[] allAlignments) {
        AbstractDataPanel dati = AlignIRApp.getWorkspaceDesktop().getActiveFrame();
        Sequence2[] targetAlignments;
        // view type 1 is an alignment view
        if (dati != null && dati.getIndex() == 1) {
            // The cast depends on index 1 meaning the frame is an AlignmentView2.
            Sequence2 alignment = ((AlignmentView2) dati).getSequence();
            if (alignment.isActive()) {
                targetAlignments = new Sequence2[]{alignment};
            } else {
                targetAlignments = allAlignments;
            }
        } else {
            targetAlignments = allAlignments;
        }

        return targetAlignments;
    }

    /**
     * Walks the leaves of each target and skips those itemTree reports as removable. On the path
     * where the shared strings table is present, leaves that are not unselected add to
     * selectCount, unselected flagged leaves add to count, and unselected unflagged leaves add to
     * unselectCount and are reported.
     */
    private void tallyLeaves(Sequence2[] alignment) throws AbortException {
        String[] strings = AnalysisAction.getStrings();
        count = 0;
        int selectCount = 0;
        int unselectCount = 0;
        int reportedCount = 0;
        int alignmentIndex = 0;
        int pending;

        scan:
        while (true) {
            int bound = alignmentIndex;
            recheck:
            while (true) {
                if (bound < alignment.length) {
                    Sequence[] leaves = alignment[alignmentIndex].getLeaves();
                    pending = 0;
                    if (strings == null) {
                        break;
                    }

                    int leafIndex = 0;
                    while (leafIndex < leaves.length) {
                        Sequence leaf = leaves[leafIndex];
                        bound = itemTree.isRemovable(leaf) ? 1 : 0;
                        if (strings == null) {
                            continue recheck;
                        }

                        if (bound == 0) {
                            if (!leaf.isUnselected()) {
                                ++selectCount;
                            } else {
                                boolean counted = false;
                                if (leaf.isFlagged()) {
                                    ++count;
                                    // On the path with the strings table present, a flagged leaf
                                    // is marked counted here, so it is not also tallied as
                                    // unselected.
                                    counted = strings != null;
                                }

                                if (!counted) {
                                    ++unselectCount;
                                    ++reportedCount;
                                    this.reportItem(reportedCount, leaf);
                                    if (strings == null) {
                                        ++selectCount;
                                    }
                                }
                            }
                        }

                        ++leafIndex;
                        if (strings == null) {
                            break;
                        }
                    }

                    ++alignmentIndex;
                    if (strings != null) {
                        continue scan;
                    }
                }

                // Once every alignment is scanned, pending takes unselectCount, so confirmation is
                // requested only when some unselected, unflagged leaf was found.
                pending = unselectCount;
                break;
            }

            if (pending > 0) {
                this.confirmUnselected(count, selectCount, unselectCount);
            }

            return;
        }
    }

    /**
     * count is the running number of reported leaves. Numbers 1 to 10 each show a status line with
     * the leaf name, number 11 shows one summary line instead, and later numbers show nothing.
     */
    private void reportItem(int count, Sequence leaf) {
        int number = 10;
        String[] strings = AnalysisAction.getStrings();
        if (count <= number) {
            StatusMessageInterface messageInterface = statusMessage;
            String message = messages[24] + leaf.getName() + messages[18];
            messageInterface.showMessage(message);
            if (strings != null) {
                return;
            }
        }

        if (count == number + 1) {
            String message = messages[17];
            statusMessage.showMessage(message);
        }

    }

    private void confirmUnselected(int count, int selectCount, int unselectCount) throws AbortException {
        String[] strings = AnalysisAction.getStrings();
        JFrame appFrame = AlignIRApp.getMainFrame();
        // No flagged leaves and no selected leaves means nothing would remain to align, so the
        // task stops without offering a choice.
        if (count < 1 && selectCount < 1) {
            String title = messages[27];
            String message = messages[23];
            String okLabel = messages[5];
            this.showWarningAndAbort(title, message, okLabel);
            if (strings != null) {
                return;
            }
        }

        String title = messages[0];
        String okLabel = messages[4];
        // The dialog text includes how many unselected leaves were found. Declining throws
        // AbortException after a status message.
        String messagex = messages[12] + unselectCount + messages[11];
        WarningDlg dialog = WarningDlg.create(appFrame, title, messagex, 0, okLabel);
        dialog.show();
        if (!dialog.isOk()) {
            String abortActivity = messages[14];
            statusMessage.showMessage(abortActivity);
            throw new AbortException(this);
        }
    }

    /**
     * The first argument is shown on the status line and the second is the dialog body. The third
     * goes in the position WarningDlg.create uses for the title. The method always ends by
     * throwing AbortException.
     */
    private void showWarningAndAbort(String alignPointer, String abortActivity, String message) throws AbortException {
        JFrame appFrame = AlignIRApp.getMainFrame();
        new WarningDlg(appFrame, message, abortActivity, 0, false, messages[6]);
        statusMessage.showMessage(alignPointer);
        throw new AbortException(this);
    }

    private void applyToAll(Sequence2[] alignment) {
        String[] strings = AnalysisAction.getStrings();
        int i = 0;

        while (i < alignment.length) {
            Sequence2 seqx = alignment[i];
            this.applyToNode(seqx);
            ++i;
            if (strings == null) {
                break;
            }
        }

    }

    /**
     * Applies the feature transfer to the alignment itself first, then to each of its leaves.
     */
    private void applyToNode(Sequence2 seqx) {
        String[] strings = AnalysisAction.getStrings();
        this.applyToLeaf(seqx);
        Sequence[] leaves = seqx.getLeaves();
        int leafIndex = 0;

        while (leafIndex < leaves.length) {
            Sequence leaf = leaves[leafIndex];
            this.applyToLeaf(leaf);
            ++leafIndex;
            if (strings == null) {
                break;
            }
        }

    }

    /**
     * Replays eligible features onto the sequence and then prunes its feature list.
     */
    private void applyToLeaf(Sequence leaf) {
        FeatureList fl = leaf.getFeatures();
        this.addMatchingFeatures(leaf, fl);
        if (fl != null) {
            fl.prune();
        }

    }

    private void addMatchingFeatures(Sequence leaf, FeatureList fl) {
        SequenceEditor leafEditor = new SequenceEditor();
        leafEditor.setUndoManager(null);
        String[] strings = AnalysisAction.getStrings();
        Iterator iterator = fl.iterator();

        while (iterator.hasNext()) {
            SequenceFeature seqFeatx = (SequenceFeature) iterator.next();
            // Only features that the list marks as removable and that are not special are replayed
            // through restoreEdit.
            if (fl.isRemovable(seqFeatx) && !seqFeatx.isSpecialFeature()) {
                leafEditor.restoreEdit(leaf, seqFeatx);
            }

            if (strings == null) {
                break;
            }
        }

    }

    /**
     * Sums insertions and removals over all targets as the progress maximum; for example, inserts
     * of 3 and 1 with removals of 2 and 0 give 6. It then closes the frames in state 6 for these
     * alignments before post-processing starts.
     */
    private void processSequences(Sequence2[] allAlignments) {
        int inserted = 0;
        String[] strings = AnalysisAction.getStrings();
        int removed = 0;
        int i = 0;

        while (true) {
            if (i < allAlignments.length) {
                inserted += allAlignments[i].getInsertionCount();
                removed += allAlignments[i].getRemovalCount();
                ++i;
                if (strings == null) {
                    break;
                }

                continue;
            }

            statusMessage.setProgressIndicatorMaximum(inserted + removed);
            AlignIRApp.getWorkspaceDesktop().closeFramesOfState(6, allAlignments);
            break;
        }

        AlignmentPostProcessor postProcessor = new AlignmentPostProcessor(allAlignments);
        int required = postProcessor.getInsertedCount();
        statusMessage.stopProgressIndicator();
        // A cancelled post-process or a quitting application ends the method silently, with no
        // dialogs.
        if (postProcessor.isCancelled()) {
            return;
        }

        if (Application.isQuitting()) {
            return;
        }

        // If the memory guard refuses the inserted count, the failure is reported through the same
        // path as a real out-of-memory error.
        if (!MemoryGuard.getInstance().canAllocate(required)) {
            this.reportFailure((OutOfMemoryError) null);
            if (strings != null) {
                return;
            }
        }

        try {
            statusMessage.showProgress(messages[9]);
            statusMessage.setDialogState(true);
            SearchOptions filters = SearchOptions.createWithItems(StringTables.filteredKeys());
            String title = messages[22];
            String messageA = messages[25];
            String messageB = messages[15];
            this.showWarningDialogs(allAlignments, filters, title, messageA, messageB);
        } catch (OutOfMemoryError error) {
            this.reportFailure(error);
        }

    }

    /**
     * With no error supplied, it creates one from the message table and refills its stack trace,
     * so the report points here.
     */
    private void reportFailure(OutOfMemoryError e) {
        if (e == null) {
            e = new OutOfMemoryError(messages[30]);
            e.fillInStackTrace();
        }

        String title = messages[3];
        statusMessage.stopProgressIndicator();
        Application.reportErrorWithContext(e, title);
    }

    /**
     * Returns its argument unchanged.
     */
    private static Throwable unwrapError(Throwable error) {
        return error;
    }

    /**
     * A one-character chunk gets an extra XOR with 34 before decodeString. Longer chunks are
     * returned as plain char arrays.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 34);
        }

        return chars;
    }

    /**
     * XORs each char in place with shift ^ mask, where the mask cycles through seven constants by
     * position, so position 8 uses the same mask as position 1. The result is interned, so equal
     * entries share one String instance.
     */
    private static String decodeString(int shift, char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 72;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (shift ^ mask));
        }

        return new String(chars).intern();
    }
}
