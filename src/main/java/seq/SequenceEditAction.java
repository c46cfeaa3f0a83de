/*
 * Performs a block-position edit on the project's current sequence as one undoable step.
 * performAction first calls canPerform, which needs a current sequence whose folder exists, is
 * editable and is not restricted with that sequence as its reference. It then calls createEdit,
 * which moves the block to the caret position and refreshes the affected range of the folder. The
 * returned edit is wrapped in a SequenceCompoundEdit and registered with Application's undo
 * support. User-facing text comes from the messages table built in the static initializer, which
 * also creates the shared instance returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class SequenceEditAction  extends BaseAction
{

    // message index values
    static final int TARGET_WARNING_MSG = 0;
    static final int WARNING_TITLE = 1;
    static final int NOT_PERFORMED_MSG = 2;
    static final int RESTRICTED_MSG = 3;
    static final int TARGET_WARNING_TITLE = 4;

    // title of the warning shown when the sequence cannot be edited
    public static String warningTitle;

// ///////////////////////////////////////////////
// Constructors
// ///////////////////////////////////////////////

    public SequenceEditAction() {
        super(ActionIds.SEQUENCE_EDIT);
    }

    // ///////////////////////////////////////////////
    // Overrides
    // ///////////////////////////////////////////////
    @Override
    protected void performAction(ActionEvent e) {
        // The context name is read before the try; the edit path returns early only when it is
        // null, and every other path through the try reaches the not-performed message.
        String sErrorContext = AbstractProcessAction.getContextName();
        try {
            if(canPerform()) {
                Sequence s = AlignIRApp.getProject().getCurrentSequence();
                if(s == null) {
                    return;
                }
                // The caret position becomes the target block position handed to createEdit.
                int nOldPositon = s.getCaretPosition();

                ItemTree tree = AlignIRApp.getItemTree();
                Sequence2 seq = tree.getFolderOf(s);
                // The compound edit groups the edit under the sequence's folder, and end() closes
                // it before it is registered, so one undo reverses the whole group.
                SequenceCompoundEdit otherEdits = new SequenceCompoundEdit(
                    seq, s);

                UndoableIndexEdit edit = createEdit(s, nOldPositon);
                // A null edit means the target was rejected, so nothing is added to the undo
                // history.
                if(edit == null) return;

                otherEdits.addEdit(edit);
                otherEdits.end();
                Application.addUndoableEdit(otherEdits);
                if(sErrorContext == null) {
                    return;
                }
            }
            Application.printLine(messages[NOT_PERFORMED_MSG]);
        } catch(Throwable e2) {
            // Any Throwable, not just exceptions, goes to the application handler instead of
            // escaping the action.
            AlignIRApp.handleException(e2);
        }
    }

    protected boolean canPerform() {
        Project2 c = AlignIRApp.getProject();
        if(!c.hasCurrentSequence()) {
            return false;
        }

        Sequence seq = c.getCurrentSequence();

        ItemTree tree = AlignIRApp.getItemTree();
        Sequence2 seq2 = tree.getFolderOf(seq);
        if(seq2 == null) return false;

        // A restricted folder blocks only its reference sequence and shows a warning; other
        // sequences in it fall through to the isEditable check.
        if(seq2.isRestricted() && seq2.getReference() == seq) {
            showWarning();
            return false;
        }

        return seq2.isEditable();
    }

    private void showWarning() {
        new WarningDlg(AlignIRApp.getMainFrame(), warningTitle,
                                                   messages[RESTRICTED_MSG], 0, false);

    }
// ///////////////////////////////////////////////
// Class members
// ///////////////////////////////////////////////
    static public SequenceEditAction getInstance() {
        return instance;
    }
// ///////////////////////////////////////////////
// Member functions
// ///////////////////////////////////////////////

 public UndoableIndexEdit createEdit(Sequence seq, int nOldPositon) {
    UndoableIndexEdit undo = null;
    int nLeftBlock = -1;
    ItemTree tree = AlignIRApp.getItemTree();
    Sequence[] seqArray = null;
    Sequence2 seq2 = tree.getFolderOf(seq);
    // The folder is kept only when editable; otherwise seq2 is nulled, so the range update,
    // refresh and change event below are all skipped.
    if(seq2 != null && seq2.isEditable()) {
        seqArray = seq2.getSequences();
    } else {
        seq2 = null;
    }

    int nOldPos = seq.getBlockPosition();
    int nNewPos = nOldPositon;
    if(isValidTarget(seq, nNewPos)) {
        seq.beginUpdate();
        // The undo edit is constructed before setBlockPosition is called, with the sequence and
        // the new position.
        undo= new UndoableIndexEdit(seq, nNewPos);
        seq.setBlockPosition(nNewPos);
        if(seq2 != null) {
            seq2.setLayoutState(seq2.getLayoutState());
            // The updated range is ordered and shifted to start at zero, e.g. old 5, new 2, offset
            // -4 gives min 1 and max -2, swapped to -2 and 1, then shifted to 0 and 3.
            int nOffset = seq.getOffset();
            int nMin = nOldPos + nOffset;
            int nMax = nNewPos + nOffset;
            if(nMax < nMin) {
                nMin = nNewPos + nOffset; nMax = nOldPos + nOffset;
            }
            if(nMin < 0) {
                nMax += -nMin;
                nMin = 0;
            }
            SectionUtils.updateRange(seq2,
                            seqArray, nMin, nMax);

        }
        seq.endUpdate();
        if(seq2 != null) {
            seq2.refresh();
        }
        // this is a justify, reset position
        if(seq.isJustified()) {
            seq.clearJustified();
            nLeftBlock = seq.getOffset() + nNewPos;
            seq.setLeftPosition(nLeftBlock);
            int nStarts =  seq.getCaretPosition();
            seq.select(nStarts, nStarts);
        }
        if(seq2 != null) {
            // The change event fires only when an editable folder took part in the move.
            seq2.fireChanged(30);
        }
    }
    return undo;
 }

    // checks if the target is valid: it must differ from the
    // current block position and must not lie past the block limit.
    private boolean isValidTarget(Sequence seq, int nNewPos) {
        int nPos = seq.getBlockPosition();
        int nSize = seq.getBlockLimit();
        // A negative current position or an unchanged target is rejected silently; a target equal
        // to the limit is still allowed.
        if(nPos < 0 || (nNewPos == nPos)) {
            return false;
        }
        String captionMsg = messages[TARGET_WARNING_TITLE];
        if(nNewPos > nSize) {
            new WarningDlg(AlignIRApp.getMainFrame(),
                captionMsg, messages[TARGET_WARNING_MSG],
                0, false);
            return false;
        }
        // allow it
        return true;
    }

    // turns the chars of a record into the cipher input
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 0x4e;
        }
        return cs;
    }

    // xors every char with the key and a mask that cycles every 7 chars
    private static String decode(int nKey, char[] cs) {
        int n = 0;
        while(n < cs.length) {
            int nMask;
            switch(n % 7) {
                case 0:
                    nMask = 12;
                    break;
                case 1:
                    nMask = 25;
                    break;
                case 2:
                    nMask = 80;
                    break;
                case 3:
                    nMask = 9;
                    break;
                case 4:
                    nMask = 126;
                    break;
                case 5:
                    nMask = 122;
                    break;
                default:
                    nMask = 78;
                    break;
            }
            // Each char is xored with the key combined with the mask for its position; interning
            // makes equal results share one String instance.
            cs[n] = (char) (cs[n] ^ (nKey ^ nMask));
            ++n;
        }
        return new String(cs).intern();
    }

// ///////////////////////////////////////////////
// Class data
// ///////////////////////////////////////////////
    private static final String[] messages;
    static {
        // decodes the message table; after the first record each
        // record is preceded by a char holding its length
        String[] s = new String[5];
        // The first record starts at index 0 with its length taken from nRecord; after it, nPos
        // lands on a length char that the next increment skips.
        int nCount = 0;
        String sData = "";
        int nLength = sData.length();
        int nRecord = 'L';
        int nPos = -1;
        if (nLength > 0) while(true) {
            ++nPos;
            s[nCount++] = decode(35, toChars(sData.substring(nPos, nPos + nRecord)));
            nPos += nRecord;
            if(nPos >= nLength) break;
            nRecord = sData.charAt(nPos);
        }
        sData = "";
        nLength = sData.length();
        nRecord = 'd';
        nPos = -1;
        // The second table uses its own key and first length, and nCount continues, so its records
        // follow the first table's in the same array.
        if (nLength > 0) while(true) {
            ++nPos;
            s[nCount++] = decode(105, toChars(sData.substring(nPos, nPos + nRecord)));
            nPos += nRecord;
            if(nPos >= nLength) break;
            nRecord = sData.charAt(nPos);
        }

        messages = s;
        // The title and the instance are set only after messages is assigned, so both read a
        // finished table.
        warningTitle = messages[WARNING_TITLE];
        instance =new SequenceEditAction();
    }
// hold an instance
    private static SequenceEditAction instance;
}
