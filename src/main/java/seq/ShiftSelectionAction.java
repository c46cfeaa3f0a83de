/*
 * Asks the user for a 1-based position in the active sequence, then resolves which Sequence2 to
 * act on. It then calls AlignmentUtils.alignBlock with that position, shifted by an offset where
 * needed. resolveTarget picks between the sequence itself and its entry in the alignables
 * registry, depending on the guard, whether that entry is open and whether its view is active. A
 * project that isn't editable stops the action with an ActionException carrying one of the two
 * decoded message prefixes.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.commondialogs.NumberInputDialog;
import seq.utilities.AlignmentUtils;

public class ShiftSelectionAction extends ActionCommand2 {


    private static final String strings[];
    static {
        String decoded[] = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '1';
        int pos = -1;
        if (length > 0) do
        {
            pos++;
            decoded[count++] = decode(42, toChars(packed.substring(pos, pos + chunk)));
            if((pos += chunk) >= length)
                break;
            chunk = packed.charAt(pos);
        } while(true);
        strings = decoded;
    }

    public ShiftSelectionAction()
    {
        super(ActionIds.SHIFT_SELECTION);
    }


    public void actionPerformed(ActionEvent actionevent)
    {
        startAction();
        try
        {
            Project2 project2 = AlignIRApp.getProject();
            if(!project2.hasActiveSequence())
                return;
            Sequence sequence = project2.getActiveSequence();
            int i = sequence.getLength();
            JFrame jframe = AlignIRApp.getFrame();
            // The dialog is given the sequence length, and its accepted value is reduced by one to
            // turn the 1-based entry into a 0-based index.
            NumberInputDialog numberinputdialog = new NumberInputDialog(jframe, i);
            numberinputdialog.show();
            if(numberinputdialog.isAccepted())
                applyAt(sequence, numberinputdialog.getValue() - 1, project2);
        }
        catch(ActionException _ex) { }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
            return;
        }
    }

    public void applyAt(Sequence sequence, int i, Project2 project2)
        throws ActionException
    {
        Sequence2 sequence2 = resolveTarget(sequence, project2);
        int[] guard = SearchCommand.getGuard();
        int offset;
        // The offset is skipped only when the resolved target is the sequence itself and the guard
        // is non-null. Example: entry 10 gives i = 9, and with an offset of 5 alignBlock receives
        // 14 and 9.
        if(sequence == sequence2)
        {
            offset = 0;
            if(guard == null)
                offset = sequence.getOffset();
        } else
        {
            offset = sequence.getOffset();
        }
        AlignmentUtils.alignBlock(sequence2, sequence, i + offset, i);
    }

    /**
     * With a non-null guard, a Sequence2 resolves to itself unless its registry entry is open and
     * has an active view of kind 1. In that case the entry is used, once the project passes the
     * editability check. With a null guard, the Sequence2 path falls through every step to the
     * final editability check and the registry lookup. A sequence that isn't a Sequence2 always
     * takes that final path.
     */
    private Sequence2 resolveTarget(Sequence sequence, Project2 project2)
        throws ActionException
    {
        int[] guard = SearchCommand.getGuard();
        Sequence2 target;
        resolved:
        {
            if(sequence instanceof Sequence2)
            {
                Sequence2 sequence2 = AlignIRApp.getAlignables().find(sequence);
                chosen:
                {
                    open:
                    {
                        {
                            if(sequence2 != null && sequence2.isOpen())
                                break open;
                        }
                        target = (Sequence2)sequence;
                        if(guard != null)
                            break chosen;
                    }
                    AbstractDataPanel view = AlignIRApp.getViews().findView(1, sequence2);
                    active:
                    {
                        {
                            if(view != null && AlignIRApp.isViewActive(view))
                                break active;
                        }
                        target = (Sequence2)sequence;
                        if(guard != null)
                            break chosen;
                    }
                    target = sequence2;
                    try
                    {
                        if(!project2.isEditable())
                            throw new ActionException(this, strings[1] + project2.getName());
                    }
                    catch(ActionException _ex)
                    {
                        // passThrough returns its argument, so the same ActionException is
                        // rethrown unchanged.
                        throw passThrough(_ex);
                    }
                }
                if(guard != null)
                    break resolved;
            }
            try
            {
                if(!project2.isEditable())
                    throw new ActionException(this, strings[0] + project2.getName());
            }
            catch(ActionException _ex)
            {
                throw passThrough(_ex);
            }
            target = AlignIRApp.getAlignables().find(sequence);
        }
        // A target that reports itself unavailable becomes null.
        if(!target.isAvailable())
            target = null;
        return target;
    }

    public static ShiftSelectionAction getInstance()
    {
        return instance;
    }

    private static ActionException passThrough(ActionException _ex)
    {
        return _ex;
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x32;
        return chars;
    }

    private static String decode(int key, char chars[])
    {
        for(int pos = 0; pos < chars.length; pos++)
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 7;
                break;
            case 1:
                mask = 51;
                break;
            case 2:
                mask = 113;
                break;
            case 3:
                mask = 103;
                break;
            case 4:
                mask = 66;
                break;
            case 5:
                mask = 111;
                break;
            default:
                mask = 50;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static ShiftSelectionAction instance = new ShiftSelectionAction();

}
