/*
 * Runs the align command on the current project's sequence. It takes a source snapshot from the
 * alignment factory and builds a range edit at the sequence's cursor. Both go into one compound
 * edit, which is closed and registered so a single undo reverts them together. Any failure,
 * including a project with no sequence, is passed to the application's exception handler instead
 * of leaving performAction.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.undo.CompoundEdit;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * Applies a range edit to the current project's sequence as one undoable edit.
 */
public class AlignAction extends BaseAction {

    /**
     * Shared instance returned by getInstance. The constructor is public, so other instances can
     * still be created.
     */
    private static AlignAction instance = new AlignAction();
    /**
     * Built once when the class loads. It is the message used when the project has no sequence.
     */
    private static final String errorMessage = xdecode(36, xtoCharArray());

    public AlignAction() {
        super(ActionIds.ALIGN);
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            Project2 project2 = AlignIRApp.getProject();
            if (!project2.hasSequence()) {
                // Thrown inside the try, so it reaches handleException below rather than the
                // caller.
                throw xfunc(new FormatException(errorMessage));
            }
            Sequence sequence = project2.getSequence();
            Sequence2 source = AlignIRApp.getAlignmentFactory().createSource(sequence);
            SequenceCompoundEdit compoundEdit = new SequenceCompoundEdit(source, sequence);
            CompoundEdit edit = RangeEditor.buildEdit(sequence, sequence.getCursor(), false);
            compoundEdit.addEdit(edit);
            // end() must follow addEdit, because a CompoundEdit that is no longer in progress
            // refuses further edits.
            compoundEdit.end();
            Application.addUndoableEdit(compoundEdit);
        } catch (Throwable t) {
            AlignIRApp.handleException(t);
        }
    }

    public static AlignAction getInstance() {
        return instance;
    }
 
    /*
    Returns the given throwable unchanged.
     */

    private static Throwable xfunc(final Throwable t) {
        return t;
    }

    private static char[] xtoCharArray() {
        char[] c = "".toCharArray();
    if (c.length == 1) {
        int i = 0;
        c[i] ^= 81;
    }
        return c;
    }
    /**
     * XORs each character in place, from the last to the first, with d combined with one of seven
     * constants chosen by index mod 7, and returns the interned result.
     */
    private static String xdecode(int d, char[] ca) {
        int l = ca.length;
        while (l > 0) {
            --l;
            int m = l % 7;
            ca[l] ^= d ^ (m == 0? 11 :
                m == 1? 15 :
                    m == 2? 127 :
                        m == 3? 77 :
                            m == 4? 108 :
                                m == 5? 6 : 81);
        }
        return new String(ca).intern();
    }
    }
