/*
 * Runs an alignment job on exactly one selected group. performAction checks, in order, the
 * selection, the item count, an optional confirmation dialog and a size limit. Any failed check
 * shows a message and throws StatusException, which ends the action quietly, while other
 * throwables go to Application.handleException. When every check passes, an AlignmentWorker is
 * started with this action. openDocument either shows the existing alignment view for a sequence
 * or queues a job that builds one. Messages come from the strings table decoded in the static
 * initializer.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ConfirmDialog;
import seq.commondialogs.WarningDlg;

public class SaveAllAction extends BaseAction {

    private static SaveAllAction instance;
    /**
     * Passed to the options panel shown in the confirmation dialog.
     */
    protected boolean quiet = false;

    private SaveAllAction() {
        super(ActionIds.SAVE_ALL);
    }

    SaveAllAction(String s) {
        super(s);
    }

    @Override
    protected void performAction(ActionEvent event)
    {
        try
        {
            beginAction();
            Sequence2[] seq = getSelection();
            if (!isSingleSelection(seq))
            {
                showMessage(strings[0], strings[5]);
                throw new StatusException();
            }
            Sequence2 sequence = seq[0];
            checkItemCount(sequence);
            prepareRun();
            // A null event, as from a programmatic call, skips the confirmation dialog.
            if (event != null) {
                showConfirmation();
            }
            checkSizeLimit(sequence);
            launchTask(sequence);
        } catch(StatusException statusexception) {
            return;
        } catch(Throwable throwable) {
            Application.handleException(throwable);
        }
    }

    Sequence[] getItems(Sequence2 sequence2)
    {
        return sequence2.getSequences();
    }

    public boolean isSingleSelection(Sequence2 seq[])
    {
        return seq != null && seq.length == 1;
    }

    /**
     * When the active panel reports isIndex(1), it is treated as an alignment view and its single
     * sequence is returned. Otherwise the tree's selected groups are used, which may be none or
     * several.
     */
    public Sequence2[] getSelection()
    {
        AbstractDataPanel abstractdatapanel = AlignIRApp.getViewManager().getActivePanel();
        if (abstractdatapanel.isIndex(1))
        {
            Sequence2 sequence = ((AlignmentView2)abstractdatapanel).getSequence();
            return (new Sequence2[] {sequence});
        }
        return AlignIRApp.getItemTree().getSelectedGroups();
    }

    private void launchTask(Sequence2 sequence2)
        throws StatusException
    {
        (new AlignmentWorker(this, strings[7], sequence2)).start();
    }

    // Shows the existing view for the sequence, or schedules a job to create one.
    @SuppressWarnings("all")
	void openDocument(Sequence2 sequence2)
    {
        ensureMinimumWidth();
        String[] flags = AnalysisAction.getStrings();
        AlignmentView2 alignmentview2 = (AlignmentView2)AlignIRApp.getViewManager().findView(1, sequence2);
        // When no view exists, the open job is queued only after Application.waitWhileBusy
        // returns. The method then returns early when AnalysisAction.getStrings() is non-null.
        if (alignmentview2 == null)
        {
            OpenJobTask openjobtask = new OpenJobTask(this, sequence2);
            Application.waitWhileBusy();
            SwingUtilities.invokeLater(openjobtask);
            if (flags != null) {
                return;
            }
        }
        SwingUtilities.invokeLater(new ShowViewTask(this, alignmentview2));
    }

    private void ensureMinimumWidth()
    {
        Dimension dimension = AlignIRApp.getPreferences().getPanelSize();
        // Widths below 20 are reset to 100 and saved. For example, 15 becomes 100, while 20 is
        // kept.
        if (dimension.width < 20)
        {
            dimension.width = 100;
            AlignIRApp.getPreferences().setPanelSize(dimension);
        }
    }

    private void showConfirmation()
        throws StatusException
    {
        AlignOptionsPanel2 alignoptionspanel2 = new AlignOptionsPanel2(quiet);
        JFrame mainwnd = AlignIRApp.getMainFrame();
        ConfirmDialog confirmdialog = new ConfirmDialog(mainwnd, strings[6], alignoptionspanel2, strings[6], strings[1]);
        
        // Any state from the dialog other than idle aborts the action.
        if (!confirmdialog.isIdle())
        	throw new StatusException();
    }

    void checkItemCount(Sequence2 sequence)
        throws StatusException
    {
        // A reference sequence is not counted. With a reference, 3 sequences count as 2 and
        // trigger the warning, while 3 without one pass. The extra message part appears only when
        // a reference is present.
        int count = sequence.getSequenceCount();
        if (sequence.hasReference())
            count--;
        if (count < 3)
        {
            String s = sequence.hasReference() ? strings[9] : "";
            showWarning(strings[2], (new StringBuilder()).append(strings[8]).append(s).append(strings[10]).toString());
            throw new StatusException();
        }
    }

    AlignmentOptions getOptions()
    {
        return Application.getPreferences().getAlignmentOptions();
    }

    void checkSizeLimit(Sequence2 item)
        throws StatusException
    {
        // There is no size check when the complement option is on, and a limit of zero or less
        // also disables it.
        if (getOptions().isComplement()) {
            return;
        }
        int limit = ChartModel.getLimit();
        int total = item.getTotal();
        // The warning fires only when the total is below a positive limit. With a limit of 50, a
        // total of 40 is rejected and 50 passes.
        if ((limit <= 0) || (total >= limit)) {
            return;
        }
        
        showWarning(strings[2], (new StringBuilder()).append(strings[3]).append(limit).append(strings[4]).toString());
        throw new StatusException();
    }

    void showWarning(String title, String message)
    {
        new WarningDlg(AlignIRApp.getMainFrame(), title, message, 0, false);
    }

    @Override
    protected int getKind()
    {
        return 1;
    }


    /**
     * Start and end are inclusive indexes covering the whole item, so a length of 10 gives 0
     * through 9.
     */
    protected int getStartIndex(Sequence2 item)
    {
        return 0;
    }

    protected int getEndIndex(Sequence2 item)
    {
        return item.getLength() - 1;
    }

    public static SaveAllAction getInstance()
    {
        return instance;
    }

    private static final String strings[];

    /**
     * Reads two tables with first lengths 14 and 38 and keys 60 and 57. The second table's entries
     * continue after the first's in the same array, and the singleton is created last.
     */
    static 
    {
        String as[] = new String[11];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunk = '\016';
        int pos = -1;
        int key = 60;
        boolean second = false;

        // Two encoded tables, each a sequence of length-prefixed chunks
        if (length > 0) while (true)
        {
            pos++;
            as[count++] = decode(key, toKeyChars(s.substring(pos, pos + chunk)));
            if ((pos += chunk) < length)
            {
                chunk = s.charAt(pos);
                continue;
            }
            if (second)
                break;
            second = true;
            s = "";
            length = "".length();
            chunk = '&';
            pos = -1;
            key = 57;
        }

        strings = as;
        instance = new SaveAllAction();
    }

    private static char[] toKeyChars(String s)
    {
        char[] chars = s.toCharArray();
        // One-character chunks get an extra XOR with 1 before decoding.
        if (chars.length < 2)
            chars[0] ^= 1;
        return chars;
    }

    /**
     * XORs each character with key ^ mask, with the mask chosen by index mod 7. With key 60, index
     * 0 uses 60 ^ 40 = 20.
     */
    private static String decode(int key, char[] chars)
    {
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
            case 0:
                mask = 40;
                break;
            case 1:
                mask = 119;
                break;
            case 2:
                mask = 114;
                break;
            case 3:
                mask = 8;
                break;
            case 4:
                mask = 119;
                break;
            case 5:
                mask = 111;
                break;
            default:
                mask = 1;
                break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
