/*
 * Implements an undoable action that removes or shifts the selected cells of the current track, or
 * of every track in one selected section, in the direction held by `forward`. onActionEvent may
 * first show a warning dialog, then builds a SequenceCompoundEdit from the project selection, runs
 * applyEdit, and ends and posts that edit. applyEdit sends work to applyToTrack, which routes
 * groups to applyToSection and plain tracks to applyRangeEdit. applyToSection repeats the edit for
 * each child track, then finishSectionEdit notifies listeners and realigns the moved block. The
 * shared `range` distance is reset to 1 after every action.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;
import seq.utilities.AlignmentUtils;

// Base action for editing the selected cell range of a track or section
public abstract class AbstractEditAction extends BaseAction {

    /**
     * Direction flag that onActionEvent passes to applyEdit as `up`; true selects the leftward
     * branches and false the rightward ones.
     */
    protected boolean forward;
    /**
     * When true, finishSectionEdit reports the changed span through SectionUtils.updateRange; when
     * false, it replays applyRangeEdit `range` times on the section instead.
     */
    private boolean notifyChanges = true;
    /**
     * Distance in cells that a selection moves; setRange keeps it non-negative, and onActionEvent
     * puts it back to 1 after each run.
     */
    private int range = 1;
    /**
     * These static flags are shared by every instance: once a dialog's checkbox is selected, that
     * warning is not shown again for single-cell (first) or multi-cell (second) selections.
     */
    private static boolean firstWarningShown;
    private static boolean secondWarningShown;
    /**
     * Dialog texts looked up by index 0 to 9 in buildEditTarget, applyEdit, applyRangeEdit and
     * confirmWarning.
     */
    private static final String[] messages;

    // Decodes the message table from two encoded blocks
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first segment of the current block; the length of each later segment comes
        // from the character that follows the previous segment.
        int segmentLength = '%';
        int key = 30;
        int pos = -1;
        boolean secondBlock = false;
        if (dataLength > 0) while (true) {
            // Skips the length character just read (or, at the start, moves from -1 to 0) so the
            // substring begins at the segment text.
            pos++;
            decoded[count++] = decodeChars(key, toCharBuffer(data.substring(pos, pos + segmentLength)));
            pos += segmentLength;
            if (pos < dataLength) {
                // Each segment is followed by the length of the next one
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first block runs out, the loop restarts once on the second block with its
            // own key and first segment length; running out of the second block ends the loop.
            secondBlock = true;
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '\u0019';
            key = 121;
            pos = -1;
        }
        messages = decoded;
        firstWarningShown = false;
        secondWarningShown = false;
    }

    // Constructor
    protected AbstractEditAction (String label) {
	    super(label);
    }

    // Sets range to cut
    public void setRange (int range) {
        this.range = Math.abs(range);
	}

    // Handles the action event
    @Override
    protected void onActionEvent (ActionEvent e) {
        // Steps run in a fixed order: enabled check, optional warning, edit construction,
        // application, closing the compound edit, then posting it.
        try {
            if (!isEnabled()) {
                return;
            }
            if (confirmWarning()) {
                return;
            }
            SequenceCompoundEdit cedit = buildEditTarget();
	        applyEdit(forward, cedit);
	        cedit.end();
	        AlignIRApp.postEdit(cedit);
        }
        catch (Throwable exc) {
            // Catching Throwable hands every failure, FormatException from applyEdit included, to
            // the application handler instead of letting it leave the event method.
            AlignIRApp.handleError(exc);
        }
        finally {
            // Runs on early returns and on failures too, so a range set for one action never
            // carries over to the next.
            setRange(1); // Reset range to the default
        }
	}

    // Builds the compound edit for the selected section and track
    private SequenceCompoundEdit buildEditTarget (){
        Sequence track = null;
        Sequence2 sect = null;
        Project2 proj = AlignIRApp.getProject();
        // With an item selection, exactly one item becomes both section and track; more than one
        // shows messages[7] and leaves both null; an empty list shows messages[2] and falls back
        // to the current track and its section, as a range selection or no selection does.
        if (proj.hasSelection() && !proj.isRangeSelection()) {
            Vector v = proj.getSelectedItems();
		    if (v != null && v.size() >= 1) {
                if (v.size() == 1){
                    sect = (Sequence2) v.elementAt(0);
	                track = sect;
                }
		        else AlignIRApp.showMessage(messages[7]);
            }
		    else{
                AlignIRApp.showMessage(messages[2]);
                track = proj.getCurrentTrack();
                sect = AlignIRApp.getAlignment().getSection(track);
                }
        }
        else {
            track = proj.getCurrentTrack();
            sect = AlignIRApp.getAlignment().getSection(track);
        }
        return new SequenceCompoundEdit(sect, track);
    }

    // Applies the edit to the selected track range or to the single selected section
    public void applyEdit (boolean up, SequenceCompoundEdit cedit) {
        Project2 project = AlignIRApp.getProject();
        Sequence2[] sequences = AlignIRApp.getAlignment().getSelectedSections();
        // A range selection takes priority over a section selection; an empty selection of either
        // kind is a no-op, and anything other than exactly one selected section throws.
        if (project.isRangeSelection()) {
            Sequence track = project.getCurrentTrack();
            int len = track.getSelectionLength();
            if (len <= 0) {
				return;
			}
			applyToTrack(track, up, track.getSelectionStart(), len, cedit);
        }
        else if (sequences != null && sequences.length == 1) {
            Sequence2 sequence = sequences[0];
            int len = sequence.getSelectionLength();
            if (len <= 0) {
				return;
			}
			applyToSection(sequence, up, sequence.getSelectionStart(), len, cedit);
        }
        else {
            throw new FormatException(messages[5]);
        }
	}

    // Applies the edit to the given track or section
    public void applyToTrack (Sequence track, boolean up, int start, int len, SequenceCompoundEdit cedit) {
        // A group track is cast to Sequence2 and edited through its child tracks.
        if (ItemList.isGroup(track)) {
			applyToSection((Sequence2) track, up, start, len, cedit);
		}
		else {
			applyRangeEdit(track, up, start, len, cedit);
		}
    }

    // Removes the cell range of the track, or shifts the track when the range is outside of it
    private void applyRangeEdit (Sequence track, boolean up, int start, int len, SequenceCompoundEdit cedit) {
        if (len < 1) {
			AlignIRApp.showMessage(messages[4]);
			return;
        }
        int top = track.getLength() - 1;
        boolean rejectOrIsolate = false;
        boolean leftShift = false;
        FormatOptions[] oldGaps = null;
        int[] updateRange = null;
        // Example: length 10 (top 9), start 4, len 2, range 1. Moving up gives fromDestination 3
        // and updateRange {3,5}; moving down gives min(5, 8) = 5 and updateRange {4,6}.
        boolean validRange = isValidRange(up, start, top, len);
        boolean whole = isWholeSelection(track);
		int fromDestination;
        if (validRange) { // Local edit
            oldGaps = collectSelectedNotes(track, len, start);
            // Stops only when the range holds non-gap cells and the track is protected; a range of
            // only gaps may be edited on a protected track.
            boolean editable = oldGaps == null || !AlignIRApp.getAlignment().isProtected(track);
            if (!editable) {
                return;
            }
            track.beginUpdate();
            if (len == 1) {
				track.removeCell(start);
			}
            else if (len > 1) {
				track.removeCells(start, start + len - 1);
			}
            rejectOrIsolate = true;
            if (up) {
				fromDestination = Math.max(0, start - range);
                updateRange = new int [] {fromDestination, start + len - 1};
            }
            else {
				fromDestination = Math.min(start + range, top - len + 1);
                updateRange = new int [] {start, fromDestination + len - 1};
            }
        }
        // Shift to the left
        else if (up) {
            int shifted = start - range;
            if (shifted <= top && shifted > 0) {
		        fromDestination = Math.max(1, shifted);
		        updateRange = new int [] {fromDestination, top + len};
		        leftShift = true;
            }
            else {
                // Only a start past top with range at least start (top 9, start 12, range 15 gives
                // -3) gets this far; the track is then shifted by moving its offset, and no cells
                // change.
                if (start <= top || shifted > 0) {
                    return;
                }
		        track.setOffset(track.getOffset() + len);
		        if (cedit != null) {
					cedit.addEdit(new CellRangeEdit(track, len));
				}
                return;
            }
        }
        // Shift to the right
        else {
            int shifted = start + range + len;
            if (shifted <= 0) {
                return;
            }
            // If start + range + len lands within 1..top, the offset is reduced and gaps are
            // inserted there. If it lands past top, only a negative start moves the offset.
            if (shifted <= top) {
		        track.setOffset(track.getOffset() - len);
		        fromDestination = Math.max(1, shifted);
		        updateRange = new int [] {0, fromDestination + len - 1};
		        leftShift = true;
            }
            else {
                if (start >= 0) {
                    return;
                }
		        track.setOffset(track.getOffset() - len);
		        if (cedit != null) {
					cedit.addEdit(new CellRangeEdit(track, -len));
				}
                return;
            }
        }
        // The edit is recorded before gaps are inserted, with the removed cells (oldGaps) and the
        // chosen destination, so an undo has what it needs to rebuild the track.
        if (cedit != null) {
			cedit.addEdit(new CellRangeEdit(track, up, start, fromDestination, rejectOrIsolate, oldGaps, len, leftShift));
		}
        for (int k = 0; k < len; k++) {
			track.insertGap(fromDestination + k);
		}
        track.compact();
        // Reselects the len cells at their new position, passing !whole so that a selection
        // starting at the first index is handled differently.
        track.select(fromDestination, fromDestination + len - 1, !whole);
        track.endUpdate();
        track.fireChanged(15);
        track.fireRowsChanged(2, updateRange);
        track.fireChanged(1);
    }

    // Returns the cells of the range, or null if the range holds only gaps
    private FormatOptions[] collectSelectedNotes (Sequence track, int len, int start) {
        // Returns null when every cell in the range is a gap; otherwise returns an array of len
        // holding every cell, gaps included. Example: gap, note, gap gives the array created at i
        // = 1, index 0 filled late by the catch-up loop, index 1 directly, and index 2 by the tail
        // loop.
        FormatOptions[] gaps = null;
        int d = 0;
        for (int i = 0; i < len; i++) {
            boolean sg = track.isGap(start + i);
            if (!sg) {
                if (gaps == null) {
					gaps = new FormatOptions[len];
				}
                for (; d < i; d++) {
					gaps[d] = track.getCell(start + d);
				}
                gaps[d++] = track.getCell(start + i);
            }
        }
        if (gaps != null && d < len) { // Collect the remaining cells
            for (int k = d; k < len; k++){
                gaps[k] = track.getCell(start + k);
			}
        }
        return gaps;
    }

    // Returns true if the track is selected from its first index
    private boolean isWholeSelection (Sequence track){
        // A track counts as wholly selected only when it is selected and its selection starts at
        // its first index.
        return track.isSelected() && track.getFirstIndex() == track.getSelectionStart();
    }

    // Validates the range of the selection within the boundaries of the track
    private boolean isValidRange (boolean up, int start, int top, int len){
        boolean valid = false;
        if (up) {
            // Up needs a cell to the left (start at least 1); down needs a cell after the range
            // (start + len - 1 below top).
            valid = start > 0 && start <= top;
        }
        else{
            valid = start >= 0 && start + len - 1 < top;
        }
        return valid;
    }

    // Applies the edit to every track of the section
    private void applyToSection (Sequence2 sect, boolean up, int start, int len, SequenceCompoundEdit cedit) {
        Sequence[] kids = sect.getTracks();
        sect.getFirstIndex();
        boolean whole = isWholeSelection(sect);
        for (Sequence kid : kids) {
            kid.beginUpdate();
            // Converts the section position into the child's coordinates. A child with offset 3
            // and start 10 is edited from 7, and a child that is itself a group recurses through
            // applyToSection.
            int fs = start - kid.getOffset();
            applyToTrack(kid, up, fs, len, cedit);
            kid.endUpdate();
        }
        // Adjust boundaries
        int fromDestination;
        if (up) {
	        fromDestination = Math.max(0, start - range);
        }
        else{
            // Clamped so the moved block of len cells still fits inside the alignment; moving up
            // is clamped at 0.
            fromDestination = Math.min(sect.getAlignmentLength() - len, start + range);
        }
        finishSectionEdit(sect, cedit, start, len, up, whole, fromDestination);
    }

    // Completes the section edit: notifies, aligns block range
    public void finishSectionEdit (Sequence2 sequence, SequenceCompoundEdit cedit, int start, int len, boolean up, boolean whole, int fromDestination) {
        // fs..fd spans both the old and the new position. Example: start 5, len 2, up to 4 gives
        // 4..6, so toUpdate is {4,5,6}; down to 6 gives 5..7.
        int fs = start, fd = fromDestination;
        if (!up) {
			fs = start;
			fd = fromDestination + len - 1;
        }
        else {
            fs = fromDestination;
			fd = start + len - 1;
        }
        // Sequence modification notification
        if (notifyChanges) {
			SectionUtils.updateRange(sequence, sequence.getTracks(), fs, fd);
		}
		else {
			sequence.beginUpdate(); // Hold notification
            for (int k = 0; k < range; k++) {
				// Each pass moves the start by one more cell in the chosen direction. A null edit
				// records nothing, and the surrounding begin/endUpdate holds back notifications.
				applyRangeEdit(sequence, up, up ? start - k : start + k, len, null);
			}
            sequence.endUpdate();
        }
        if (cedit != null) {
			cedit.addEdit(new CellRangeEdit(sequence, up, start, fromDestination, len, whole));
		}
        AlignmentUtils.alignBlockRange(sequence, sequence, fromDestination, fromDestination + len - 1, fromDestination, fromDestination + len - 1, whole);
        sequence.fireEvent(new ChangeEvent2(30));
	    int[] toUpdate = new int[fd - fs + 1];
		for (int k = 0; k < toUpdate.length; k++) {
			toUpdate[k] = fs + k;
		}
        sequence.fireChanged(15);
        sequence.fireRowsChanged(2, toUpdate);
    }

    // Shows a warning if needed; the action is skipped when this returns true
    private boolean confirmWarning () {
        // Does nothing once both warnings are suppressed, or unless the project is in selection
        // mode 1.
        if (firstWarningShown && secondWarningShown) {
			return false;
		}

        Project2 project = AlignIRApp.getProject();
        if (project.getSelectionMode() != 1) {
			return false;
        }
        ItemList itemList = project.getTrackList();
        int h = 0;
        for (int i = 0; i < itemList.size(); i++) {
            Sequence track = itemList.get(i);
            int start = track.getSelectionStart();
            int end = track.getSelectionEnd();
            int k = 0;
            // Counts non-gap cells from selection start to end inclusive; h keeps the largest
            // count over all tracks.
            for (int x = start; x <= end; x++) {
                boolean sg = track.isGap(x);
                if (!sg) {
					k++;
				}
            }
            h = Math.max(h, k);
        }
        String title = messages[8];
        String message = messages[0] + h + messages[9] + (h > 1 ? "" : "") + messages[3];
        String source = messages[1];
        String dest = messages[6];
        WarningDlg dlg;
        // A count of 1 uses the first flag and larger counts use the second; a count of 0 shows no
        // dialog. Returning true, when the dialog is not confirmed, makes onActionEvent skip the
        // edit.
        if (h == 1 && !firstWarningShown) {
            dlg = new WarningDlg(AlignIRApp.getFrame(), title, message, 2, true, source, dest);
            firstWarningShown = dlg.isCheckBoxSelected();
            return !dlg.isOk();
        }
        else if (h > 1 && !secondWarningShown) {
            dlg = new WarningDlg(AlignIRApp.getFrame(), title, message, 2, true, source, dest);
            secondWarningShown = dlg.isCheckBoxSelected();
            return !dlg.isOk();
        }
        return false;
    }

    /**
     * A one-character string has its character XORed with a fixed mask before decoding; longer
     * strings pass through unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) {
            buf[0] ^= 0x15;
        }
        return buf;
    }

    /**
     * XORs each character with the key combined with a constant chosen by its position modulo 7,
     * so the pattern repeats every seven characters, and positions 4 and 6 use the same constant.
     * The result is interned, so equal texts share one instance.
     */
    private static String decodeChars(int key, char[] buf) {
        int len = buf.length;
        int i = 0;
        while (len > i) {
            switch (i % 7) {
                case 0: buf[i] ^= (char) (key ^ 'v'); break;
                case 1: buf[i] ^= (char) (key ^ 13); break;
                case 2: buf[i] ^= (char) (key ^ 23); break;
                case 3: buf[i] ^= (char) (key ^ 'f'); break;
                case 4: buf[i] ^= (char) (key ^ 21); break;
                case 5: buf[i] ^= (char) (key ^ 39); break;
                default: buf[i] ^= (char) (key ^ 21);
            }
            i++;
        }
        return new String(buf).intern();
    }
}
