/*
 * Turns keystrokes in a sequence view into edits, caret moves and selection changes. keyTyped
 * sends IUPAC characters to typeChar, which wraps every change of one keystroke in a
 * SequenceCompoundEdit and registers it with the application. Typing either replaces the selection
 * in one sequence or, when the view is a block, repeats the character across each subgroup by
 * temporarily reassigning the view field. keyPressed routes arrow, delete and paging keys through
 * handleNavigationKey to the move and delete methods, which adjust caret and selection on the
 * current view. Many steps read ViewMouseAdapter.getStrings() and take a shorter path when it is
 * non-null.
 */
package seq.viewlisteners;

import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

import seq.AbstractDataPanel;
import seq.BackAction;
import seq.CharacterEdit;
import seq.ObjectPool;
import seq.PreviousAction;
import seq.ItemList;
import seq.ItemTree;
import seq.SectionUtils;
import seq.ViewToggleAction;
import seq.SequenceCompoundEdit;
import seq.ChangeEvent2;
import seq.Sequence2;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.AlignmentUtils;
import seq.utilities.NucleotideUtils;
import seq.utilities.Platform;

public abstract class KeyHandler extends KeyAdapter {

    /**
     * The sequence all edits and moves apply to; typeAcrossSelections sets it to each subgroup in
     * turn and restores the block only when its loop completes.
     */
    protected Sequence2 view;
    Object owner;
    KeyHandler root;
    /**
     * Queue of ChangeEvent2 objects appended by addEditEvent.
     */
    Vector pendingEdits = new Vector();

    KeyHandler() {
        // root starts as this handler and is handed to each CharacterEdit created while typing.
        root = this;
    }

    /**
     * Types IUPAC characters entered without alt, control or meta held.
     */
    public void keyTyped(KeyEvent e) {
        Application.markStartTime();
        boolean typedKey = !e.isAltDown() && !e.isControlDown() && !e.isMetaDown();
        char c;
        if (typedKey) {
            c = e.getKeyChar();

            // Only IUPAC characters are consumed; any other typed key passes on to later
            // listeners.
            if (NucleotideUtils.isIupac(c)) {
                typeChar(c);
                e.consume();
            }
        }
    }

    /**
     * Move view depending on key pressed and key modifiers
     */
    public void keyPressed(KeyEvent e) {
        Application.markStartTime();
        int k = e.getKeyCode();
        String[] strings = ViewMouseAdapter.getStrings();
        boolean mac = e.isMetaDown();
        boolean altDown = e.isAltDown();
        boolean controlDown = e.isControlDown();
        boolean shiftDown = e.isShiftDown();
        // Meta is stored as mac; navigate is true when any of meta, alt or control is held, and
        // arrow, backspace and delete keys then return unhandled.
        boolean navigate = mac || altDown || controlDown;
        // each case falls through to the next one only while no strings are set
        switch (k) {
            case KeyEvent.VK_LEFT:
            case KeyEvent.VK_UP:
            case KeyEvent.VK_RIGHT:
            case KeyEvent.VK_DOWN:
                if (navigate) {
                    return;
                }
                handleNavigationKey(e, shiftDown);
                e.consume();
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                // Backspace and delete are handled here only on Windows and only with no modifier
                // held, shift included.
                if (!Platform.isWindows() || navigate || shiftDown) {
                    return;
                }
                handleNavigationKey(e, shiftDown);
                e.consume();
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
            case KeyEvent.VK_END:
            case KeyEvent.VK_HOME:
                handleNavigationKey(e, shiftDown);
                e.consume();
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_W:
                // Meta+W with no other modifier, on Windows only, runs the view toggle action.
                if (Platform.isWindows() && mac && !shiftDown && !controlDown && !altDown) {
                    toggleCommentEvent();
                    e.consume();
                }
                return;
            default:
                return;
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Types the character into the view, or across all sequences of the block
     * when the view is the block itself.
     *
     * @param c
     *            the char
     */
    public void typeChar(char c) {
        String[] strings = ViewMouseAdapter.getStrings();
        // A locked view or busy application only beeps; nothing is edited or registered.
        boolean busy = view.isLocked() || Application.isBusy();
        if (busy) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            Sequence2 folder = AlignIRApp.getProjectModel().getFolderOf(view);
            // block is the folder that holds the view, or the view itself when it has none, so
            // view == block marks a top-level view.
            Sequence2 block = folder == null ? view : folder;
            int alignMode = view.getSelectionMode();
            // True when the block is aligned and selection mode is not 1; passed as the third
            // SequenceCompoundEdit argument.
            boolean typedKey = block.isAligned() && alignMode != 1;
            SequenceCompoundEdit compoundEdit = new SequenceCompoundEdit(block, view, typedKey);
            if (view == block) {
                // For a block the character is typed into every subgroup; with strings set the
                // edit is closed and registered at once, skipping the per-selection step.
                typeAcrossSelections(c, compoundEdit);
                if (strings != null) {
                    compoundEdit.end();
                    AlignIRApp.registerEdit(compoundEdit);
                    return;
                }
            }

            if (alignMode > 0) {
                // The first selected column decides where the caret moves afterwards, so a
                // non-empty selection is expected here.
                int[] selectedSet = view.getSelectedColumns();
                typeIntoSelection(c, compoundEdit);
                moveCaretAhead(selectedSet[0]);
                ChangeEvent2 commandSettings = null;
                // Mode 1 builds an event carrying the selected columns, but with strings null it
                // is replaced by a plain event 3; other modes always fire event 3, followed by
                // event 17.
                if (alignMode == 1) {
                    commandSettings = new ChangeEvent2(2, selectedSet);
                }
                if (alignMode != 1 || strings == null) {
                    commandSettings = new ChangeEvent2(3);
                }
                view.fireChange(commandSettings);
                view.fireChange(new ChangeEvent2(17));
            }

            // The compound edit is closed before it is registered, so all pieces typed for this
            // key undo as one step.
            compoundEdit.end();
            AlignIRApp.registerEdit(compoundEdit);

        }
    }

    private void moveCaretAhead(int column) {
        // One column to the right, clamped to the last: column 9 in a length-10 view stays 9.
        // scrollTo takes absolute positions, hence the added offset, and the selection then
        // collapses to wherever the caret ended up.
        int next = Math.min(column + 1, view.getLength() - 1);
        view.beginUpdate();
        view.scrollTo(next + view.getOffset());
        view.clearSelection();
        int c = view.getCaret();
        view.setSelection(c, c);
        view.endUpdate();
    }

    private void addEditEvent() {
        String[] strings = ViewMouseAdapter.getStrings();
        // Only views with a selection mode above 0 queue an event; extendSelection picks one
        // carrying the selected columns and active view, which strings being null replaces with a
        // plain event 3.
        if (view.getSelectionMode() > 0) {
            ChangeEvent2 event = null;
            if (extendSelection) {
                AbstractDataPanel activeView = AlignIRApp.getActiveView();
                event = new ChangeEvent2(view, 2, view.getSelectedColumns(), activeView);
            }
            if (!extendSelection || strings == null) {
                event = new ChangeEvent2(view, 3);
            }
            pendingEdits.add(event);
        }
    }

    private void typeAcrossSelections(char base, CompoundEdit compoundEdit) {
        Sequence2 block = view;
        String[] strings = ViewMouseAdapter.getStrings();
        Sequence2[] seqs = block.getSubgroups().toArray(new Sequence2[0]);
        int[] selectedSet = block.getSelectedColumns();
        if (selectedSet.length > 0) {
            Sequence2 current;
            // The block selection is read as contiguous: columns 4, 5, 6 give start 4 and end 6.
            int start = selectedSet[0];
            int end = (start + block.getSelectedColumns().length) - 1;
            // An empty compound edit for the block is closed and added first, ahead of the
            // per-sequence edits.
            SequenceCompoundEdit compoundEdit2 = new SequenceCompoundEdit(block, block);
            compoundEdit2.end();
            compoundEdit.addEdit(compoundEdit2);
            boolean completed = true;
            int i = 0;
            while (i < seqs.length) {
                // view is switched to each subgroup so typeIntoSelection and shiftSelection act on
                // it; after a break it stays on that subgroup.
                view = seqs[i];
                current = view;
                current.beginUpdate();
                int blockOffset = current.getOffset();
                // Block columns become sequence columns by subtracting the sequence offset: start
                // 4 with offset 6 gives -2, a position before the sequence begins.
                int cursorStart = start - blockOffset;
                int cursorEnd = end - blockOffset;
                int[] selection = current.getSelectedColumns();
                // With strings null the loop stops at the first subgroup, before any typing, and
                // the block's own selection update is skipped.
                if (strings == null) {
                    completed = false;
                    break;
                }
                // A range starting before the sequence moves its offset, but only for selections
                // wider than one column.
                if (cursorStart < 0 && selectedSet.length > 1) {
                    shiftSelection(cursorStart, cursorEnd);
                }
                if (selection.length > 0) {
                    typeIntoSelection(base, compoundEdit);
                }
                view.endUpdate();
                i++;
            }
            if (completed) {
                view = block;
                updateSelectionForKey(base);
            }
            // The block range is updated at start only, whether or not every subgroup was typed.
            SectionUtils.updateRange(block, block.getSequences(), start, start);
        }
    }

    private void typeIntoSelection(char c, CompoundEdit compoundEdit) {
        String[] strings = ViewMouseAdapter.getStrings();
        // Groups recurse into typeAcrossSelections and queue an event; with strings null they then
        // also reach typeReplacing.
        if (ItemList.isGroup(view)) {
            typeAcrossSelections(c, compoundEdit);
            addEditEvent();
            if (strings != null) {
                return;
            }
        }
        typeReplacing(c, compoundEdit);
    }

    private void shiftSelection(int cursorStart, int cursorEnd) {
        // length counts columns inclusively, so -3..-1 gives 3. With offset 10 and the whole range
        // before the sequence, the offset becomes 10 - 3 + 1 = 8; otherwise, or when strings is
        // null, it ends at 10 + cursorStart, here 7.
        int length = (cursorEnd - cursorStart) + 1;
        boolean doEvent = ViewMouseAdapter.getStrings() != null;
        int blockStart = view.getOffset();
        if (cursorEnd < 0) {
            view.setOffset(blockStart - length + 1);
            if (doEvent) {
                return;
            }
        }
        view.setOffset(blockStart + cursorStart);
    }

    private void typeReplacing(char c, CompoundEdit compoundEdit) {
        int selmode;
        int pos;
        if (view.isLocked()) {
            // A locked view gets a status message that includes its name, and no edit is made.
            AlignIRApp.getStatusMessageInterface().showMessage(messages[0] + view.getName() + messages[1], 3);
        } else if ((selmode = view.getSelectionMode()) > 0) {
            boolean typeAfter = true;
            // In mode 1, typing the letter already at the selection start, ignoring case, adds no
            // edit: 'a' over 'A' changes nothing.
            if (selmode == 1) {
                pos = view.getSelectionStart();
                if (Character.toUpperCase(view.charAt(pos)) == Character.toUpperCase(c)) {
                    typeAfter = false;
                }
            }
            view.beginUpdate();
            if (typeAfter) {
                // Each replacement becomes a CharacterEdit inside the caller's compound edit, so
                // the whole keystroke undoes together.
                CharacterEdit characterEdit = new CharacterEdit(view, c, root);
                compoundEdit.addEdit(characterEdit);
                updateSelectionForKey(c);
                addEditEvent();
            }
            view.endUpdate();
        }
    }
    /**
     * Read by addEditEvent to choose the column-carrying event; set through setExtendSelection.
     */
    private boolean extendSelection;

    /**
     * Shrinks a multi-column selection to one column by deleting the rest, writes b there for
     * non-group views, and returns that column. The data bounds min and max decide which column
     * survives: a selection wholly outside the data keeps its first column.
     */
    private int updateSelectionForKey(char b) {
        int caretBase;
        int caret = view.getSelectionStart();
        int dot = view.getSelectionEnd();
        String[] strings = ViewMouseAdapter.getStrings();
        if (dot > caret) {
            int min = view.getDataStart();
            int max = view.getDataEnd();
            boolean dotBeforeMin = caret < min;
            boolean dotAfterMax = dot > max;
            update: {
                if (dot < min || caret > max) {
                    caretBase = caret;
                    view.delete(caret + 1, dot);
                    if (strings != null) {
                        break update;
                    }
                }
                // A selection reaching past the data on both sides deletes everything before min
                // and then everything after position 0, leaving one column at 0.
                if (dotBeforeMin && dotAfterMax) {
                    caretBase = 0;
                    view.delete(0, min - 1);
                    view.delete(1, view.getLength() - 1);
                    if (strings != null) {
                        break update;
                    }
                }
                // Selection 2..8 with data starting at 5 deletes 6..8 and then 2..4, so old column
                // 5 slides to 2 and caretBase becomes 2.
                if (dotBeforeMin) {
                    caretBase = min;
                    if (caretBase + 1 <= dot) {
                        view.delete(caretBase + 1, dot);
                    }
                    if (caretBase - 1 >= caret) {
                        view.delete(caret, caretBase - 1);
                        caretBase = caret;
                        if (strings == null) {
                            caretBase = caret;
                            view.delete(caretBase + 1, dot);
                        }
                    }
                } else {
                    caretBase = caret;
                    view.delete(caretBase + 1, dot);
                }
            }

            // With strings null the computed column is replaced by the view's current selection
            // start.
            if (strings == null) {
                caretBase = view.getSelectionStart();
            }
        } else {
            caretBase = view.getSelectionStart();
        }
        // Groups keep their characters; only plain sequences get b written.
        if (!ItemList.isGroup(view)) {
            view.setCharAt(caretBase, b);
        }
        return caretBase;
    }

    /**
     * Dispatches a navigation or delete key to its handler.
     */
    protected void handleNavigationKey(KeyEvent e, boolean shiftDown) {
        String[] strings = ViewMouseAdapter.getStrings();
        int k = e.getKeyCode();
        // each case falls through to the next one only while no strings are set
        switch (k) {
            // Backspace and delete always stop after handleDeleteKey.
            case KeyEvent.VK_BACK_SPACE:
            case KeyEvent.VK_DELETE:
                handleDeleteKey(k);
                return;
            // The remaining cases form one chain in this order: moveToNext, moveToPrevious,
            // moveUp, pageUp, pageDown, moveHome, moveEnd, selectAllRange, then handleDeleteKey; a
            // key enters it at its own label.
            case KeyEvent.VK_RIGHT:
                moveToNext(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_LEFT:
                moveToPrevious(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_UP:
                moveUp(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_DOWN:
                pageUp(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_PAGE_UP:
                pageDown(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_PAGE_DOWN:
                moveHome(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_HOME:
                moveEnd(shiftDown);
                if (strings != null) {
                    return;
                }
            case KeyEvent.VK_END:
                selectAllRange(shiftDown);
                if (strings != null) {
                    return;
                }
                // Codes other than backspace and delete match neither test in handleDeleteKey.
                handleDeleteKey(k);
                return;
            default:
                return;
        }
    }

    protected void moveToPrevious(boolean select) {
        String[] strings = ViewMouseAdapter.getStrings();
        boolean doEvent = false;
        int oldDot = view.getCaret();
        doEvent = strings != null;

        // One column left, clamped at 0; without shift the selection collapses there, and with
        // shift, or strings null, updateSelection extends from the old caret.
        int pos = view.getCaret() - 1;
        if (pos < 0) {
            pos = 0;
        }
        view.scrollTo(pos + view.getOffset());
        if (!select) {
            view.clearSelection();
            view.setSelection(pos, pos);
            if (doEvent) {
                return;
            }
        }
        updateSelection(oldDot, pos);
    }

    protected void moveToNext(boolean select) {
        int oldDot = view.getCaret();
        String[] strings = ViewMouseAdapter.getStrings();
        boolean doEvent = false;
        // Clamped to length minus one: caret 9 in a length-10 view stays 9.
        int pos = oldDot + 1;
        doEvent = strings != null;
        int max = view.getLength();
        if (pos >= max) {
            pos = max - 1;
        }
        view.scrollTo(pos + view.getOffset());
        if (!select) {
            view.moveCaret(pos);
            if (doEvent) {
                return;
            }
        }
        updateSelection(oldDot, pos);
    }

    /**
     * Builds the new range from the old caret oldDot and the new position pos and applies it with
     * selectRange. With no selection the range is just pos; moving outward from the selection
     * start gives pos..selectionEnd, and outward from the end gives start..pos.
     */
    void updateSelection(int oldDot, int pos) {
        String[] strings = ViewMouseAdapter.getStrings();
        int[] oldSelection = view.getSelectedColumns();
        int dot = pos;
        int mark = pos;
        boolean dotBeforeMark = true;
        if (oldSelection.length > 0) {
            int caret = view.getSelectionStart();
            int selectionEnd = view.getSelectionEnd();
            boolean fromCaret = oldDot == caret;
            boolean fromEnd = oldDot == selectionEnd;
            if (fromCaret && pos < oldDot || fromEnd && pos > oldDot) {
                if (fromCaret) {
                    dot = pos;
                    mark = selectionEnd;
                    dotBeforeMark = oldSelection.length == 1 && pos > oldDot;
                    if (strings != null) {
                        view.selectRange(dot, mark, dotBeforeMark);
                        return;
                    }
                }
                if (!fromEnd) {
                    view.selectRange(dot, mark, dotBeforeMark);
                    return;
                }
                dot = caret;
                mark = pos;
                dotBeforeMark = true;
                if (strings != null) {
                    view.selectRange(dot, mark, dotBeforeMark);
                    return;
                }
            }
            // Moving inward uses the opposite edge as the fixed end, ordered by min and max:
            // selection 3..7 with the caret at 3 moving to 4 gives 4..7 with dotBeforeMark false.
            if (fromCaret) {
                dot = Math.min(selectionEnd, pos);
                mark = Math.max(selectionEnd, pos);
                dotBeforeMark = pos > selectionEnd;
                if (strings != null) {
                    view.selectRange(dot, mark, dotBeforeMark);
                    return;
                }
            }
            if (fromEnd) {
                dot = Math.min(caret, pos);
                mark = Math.max(caret, pos);
                dotBeforeMark = pos > caret;
            }
        }

        view.selectRange(dot, mark, dotBeforeMark);
    }

    /**
     * moveUp, pageUp, pageDown and moveHome do nothing here, so the navigation chain passes
     * through them unless a subclass overrides them.
     */
    protected void moveUp(boolean select) {
    }

    protected void pageUp(boolean select) {
    }

    protected void pageDown(boolean select1) {
    }

    protected void moveHome(boolean select1) {
    }

    protected void moveEnd(boolean select) {
        String[] strings = ViewMouseAdapter.getStrings();
        ItemTree projectModel = AlignIRApp.getProjectModel();
        Sequence2 folder;
        // A group is its own folder only when strings are set; otherwise the folder holding the
        // view is used.
        if (ItemList.isGroup(view)) {
            folder = view;
            if (strings == null) {
                folder = projectModel.getFolderOf(view);
            }
        } else {
            folder = projectModel.getFolderOf(view);
        }
        int xOffset = view.getOffset();
        int start = 0;
        int end;
        // The range starts at column 0 and ends at the selection end only with shift and strings
        // set, otherwise at 0; absolute positions add xOffset to the view-relative ones.
        if (select) {
            end = view.getSelectionEnd();
            if (strings == null) {
                end = start;
            }
        } else {
            end = start;
        }
        AlignmentUtils.alignBlockRange(folder, view, start + xOffset, end + xOffset, start, end, true);
        // When ObjectPool has no actions, a new three-slot array is stored in ViewMouseAdapter,
        // which changes the branch every later getStrings check takes.
        if (ObjectPool.getActions() == null) {
            strings = new String[3];
            ViewMouseAdapter.setStrings(strings);
        }
    }

    protected void selectAllRange(boolean select) {
        // With shift the range runs from the old selection start to the caret left by scrolling to
        // the last column; without shift it collapses to that caret.
        int xPos = select ? view.getSelectionStart() : 0;

        view.clearSelection();
        view.scrollTo(view.getLength() - 1 + view.getOffset());
        int endCursor = view.getCaret();
        int startCursor = select ? xPos : endCursor;
        view.setSelection(startCursor, endCursor);
    }

    protected void handleDeleteKey(int k) {
        boolean doEvent = false;
        String[] strings = ViewMouseAdapter.getStrings();
        boolean locked = view.isLocked();
        if (locked) {
            Toolkit.getDefaultToolkit().beep();
        } else {
            // Delete runs BackAction and backspace runs PreviousAction, both with a null event; a
            // delete key never matches the backspace test, so one action runs at most.
            if (k == KeyEvent.VK_DELETE) {
                BackAction action = BackAction.getInstance();
                action.actionPerformed(null);
                doEvent = strings != null;
                if (doEvent) {
                    return;
                }
            }
            if (k == KeyEvent.VK_BACK_SPACE) {
                PreviousAction action = PreviousAction.getInstance();
                action.actionPerformed(null);
            }
        }
    }

    protected void toggleCommentEvent() {
        ViewToggleAction action = ViewToggleAction.getInstance();
        action.actionPerformed(null);
    }

    protected void setExtendSelection(boolean b) {
        extendSelection = b;
    }

    /**
     * Single-character input gets one extra XOR on its only char; longer input is returned
     * unchanged as a char array.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    /**
     * XORs each char with the key combined with a mask chosen by position modulo 7, then returns
     * the interned string; the array passed in is changed in place.
     */
    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 112;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private static final String[] messages;

    static {
        // Reads s as consecutive chunks, each length taken from the char just before it and the
        // first from the starting value of c; each chunk goes through decrypt and fills the next
        // slot of the two-slot array.
        String as[] = new String[2];
        int i = 0;
        String s = "";
        char c = '\007';
        int j = s.length();
        int k = -1;
        if (j > 0) do {
            k++;
            String s1 = decrypt(15, toXorChars(s.substring(k, k + c)));
            as[i++] = s1;
            k += c;
            if (k >= j) break;
            c = s.charAt(k);
        } while (true);
        messages = as;
    }

}
