package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.AlignmentUtils;

public abstract class AbstractEditAction2
        extends BaseAction {

    boolean useAltAction;

    private static final String[] messages;

    // Decodes the message table chunk by chunk from two packed sources.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int position = -1;
        if (length > 0) outer: while (true) {
            int seed = 78;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decrypt(seed, mask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = ' ';
                        position = -1;
                        break;
                }
                seed = 1;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public AbstractEditAction2(String text) {
        super(text);
    }

    @Override
    protected void performAction(ActionEvent e) {
        String currentProcess = AbstractProcessAction.getContextName();
        Project2 project = AlignIRApp.getProject();
        Sequence sequence;
        if (project.hasSelection()) {
            sequence = project.getSelection().get(0);
            if (currentProcess != null) {
                sequence = project.getCurrent();
            }
        } else {
            sequence = project.getCurrent();
        }
        Sequence2 owner = findCurrentOwner(sequence);
        if (owner == null) {
            Application.printLine(messages[2] + sequence.getName());
            return;
        }
        SequenceCompoundEdit edit = new SequenceCompoundEdit(owner, sequence);
        try {
            applyShift(sequence, owner, edit, !useAltAction);
            if (owner.isAligned()) {
                owner.realign();
            }
            edit.addEdit(new ActionEdit(sequence, useAltAction));
            edit.end();
            Application.addUndoableEdit(edit);
        } catch (ActionException ex) {
            showWarning(ex.getMessage());
        }
    }

    private Sequence2 findCurrentOwner(Sequence sequence) {
        Sequence2 owner = AlignIRApp.getItemTree().getFolderOf(sequence);
        if (owner != null) {
            return owner;
        }
        return (sequence instanceof Sequence2) ? (Sequence2) sequence : null;
    }

    private void shiftSequence(Sequence sequence, Sequence2 owner, int position, boolean adjustStart) {
        String currentProcess = AbstractProcessAction.getContextName();
        if (owner.isAligned()) {
            sequence.detach();
            owner.detach();
            sequence.setCursor(position);
            if (adjustStart) {
                sequence.setStart(sequence.getStart() - 1);
            }
            sequence.attach();
            owner.attach();
            sequence.setMode(3);
            sequence.moveTo(position + sequence.getStart(),true);
            sequence.commit();
            sequence.setOffset(position);
            if (currentProcess == null) {
                return;
            }
        }
        sequence.setCursor(position);
        sequence.commit();
        sequence.setRange(position,position);
    }

    private void shiftChildren(SequenceCompoundEdit edit, Sequence2 owner, boolean adjustParent)
            throws ActionException {
        String currentProcess = AbstractProcessAction.getContextName();
        if (owner.isFrozen()) {
            throw new ActionException(this, messages[4]);
        }
        Sequence[] children = owner.getSequences();
        owner.lock();
        int anchor = owner.getAnchor();
        int index = 0;
        while (true) {
            if (index < children.length) {
                int start = children[index].getStart();
                int last = children[index].getLength() - 1;
                if (currentProcess != null) {
                    break;
                }
                if (start > anchor) {
                    children[index].setStart(start + 1);
                } else if (last + start >= anchor) {
                    applyShift(children[index], owner, edit, false);
                }
                index++;
                if (currentProcess == null) {
                    continue;
                }
            }
            owner.unlock();
            index = owner.getAnchor();
            edit.addEdit(new RangeUndoEdit(owner, useAltAction));
            break;
        }
        owner.setCursor(index);
        owner.realign();
        Sequence2 parent = findCurrentOwner(owner);
        if (parent != null && parent.isAligned() && parent != owner && adjustParent) {
            owner.setStart(owner.getStart() - 1);
            parent.realign();
            SectionUtils.updateRange(parent, parent.getSequences(), 0, parent.getSequenceCount() - 1);
        }
        owner.setMode(3);
        owner.commit();
        owner.setAnchor(index);
        AlignmentUtils.alignBlock(owner, owner, index, index);
    }

    private void applyShift(Sequence sequence, Sequence2 owner, SequenceCompoundEdit edit, boolean adjustStart)
            throws ActionException {
        String currentProcess = AbstractProcessAction.getContextName();
        if (ItemList.isGroup(sequence)) {
            shiftChildren(edit, (Sequence2) sequence, adjustStart);
            if (currentProcess == null) {
                return;
            }
        }
        shiftSingle(edit, sequence, owner, adjustStart);
    }

    private void shiftSingle(SequenceCompoundEdit edit, Sequence sequence, Sequence2 owner, boolean adjustStart)
            throws ActionException {
        String currentProcess = AbstractProcessAction.getContextName();
        if (!sequence.isEmpty()) {
            int anchor = sequence.getAnchor();
            if (anchor == sequence.getLength() - 1) {
                anchor++;
            }
            edit.addEdit(new RangeUndoEdit(sequence, !adjustStart, anchor));
            shiftSequence(sequence, owner, anchor, adjustStart);
            if (currentProcess == null) {
                return;
            }
        }
        String[] table = messages;
        throw new ActionException(this, table[0] + sequence.getName() + table[1]);
    }

    private void showWarning(String msg) {
        String[] table = messages;
        new WarningDlg(AlignIRApp.getMainFrame(), table[5], table[3] + msg, 1, false);
    }

    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decrypt(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 28;
                    break;
                case 4:
                    key = 60;
                    break;
                case 5:
                    key = 14;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
