/*
 * Undoable edit that switches a `Sequence` between two feature lists. It can also switch the theme
 * colors and the selection. The state to restore on undo is passed in, while the state for redo is
 * cloned from the document in the constructor, so the command must be built after the change has
 * been applied. `undo` and `redo` each install their feature list, then their selection if one was
 * recorded, then copy their colors into the shared `ThemeColorMap`, and finally fire change 16 on
 * the document.
 */
package seq;

import gnu.trove.map.hash.THashMap;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class StyleEditCommand extends BaseUndoableEdit {
    private Sequence document;
    private FeatureList undoSnapshot;
    private FeatureList redoSnapshot;
    private THashMap<String, Color> undoColors;
    private THashMap<String, Color> redoColors;
    /**
     * Stays null until `saveUndoState` runs; when it is null, `undo` leaves the selection alone.
     */
    private GappedSequence undoFocus = null;
    /**
     * Set only inside `undo`, so `redo` restores a selection only after an undo that had one to
     * restore.
     */
    private GappedSequence redoFocus = null;
    private static final String label = decodeString(53, xorChars(""));

    public StyleEditCommand(Sequence doc, FeatureList cur) {
        // Passes no color maps, so undo and redo affect only the feature list and the selection.
        this(doc, cur, null, null, label);
    }

    public StyleEditCommand(Sequence doc, FeatureList undoSnap,
                           THashMap<String, Color> undoCol,
                           THashMap<String, Color> redoCol, String key) {
        super(key);
        this.undoable = true;
        this.redoable = true;
        this.document = doc;
        this.undoSnapshot = undoSnap;
        this.undoColors = undoCol;
        this.redoColors = redoCol;
        // Runs last, after `document` is assigned, because it reads the document's current
        // features.
        this.snapshot();
    }

    public void snapshot() {
        // Stores a clone rather than the list object that `getFeatures` returns.
        this.redoSnapshot = (FeatureList) this.document.getFeatures().clone();
    }

    public void saveUndoState() {
        // Must be called before `undo` for the selection to be restored.
        this.undoFocus = this.document.getSelector();
    }

    @Override
    public void undo() throws CannotUndoException {
        try {
            this.document.setFeatures(this.undoSnapshot);
            if (this.undoFocus != null) {
                // The current selector is saved before it is replaced, so `redo` can put it back.
                this.redoFocus = this.document.getSelector();
                this.document.replaceRange(this.undoFocus, 0);
            }
        } catch (CannotUndoException e) {
            // `wrapRuntime` returns the same exception, so it is rethrown unchanged.
            throw wrapRuntime(e);
        }

        try {
            // Colors are copied only when a map was supplied to the constructor.
            if (this.undoColors != null) {
                ThemeColorMap cm = ThemeColorMap.getInstance();
                cm.copyConverted(this.undoColors);
            }
        } catch (CannotUndoException e) {
            throw wrapRuntime(e);
        }

        // Fires change 16 after both the features and the colors have been applied.
        this.document.fireChange(16);
    }

    @Override
    public void redo() throws CannotRedoException {
        try {
            this.document.setFeatures(this.redoSnapshot);
            if (this.redoFocus != null) {
                this.document.replaceRange(this.redoFocus, 0);
            }
        } catch (CannotRedoException e) {
            throw wrapRuntime(e);
        }

        try {
            if (this.redoColors != null) {
                ThemeColorMap cm = ThemeColorMap.getInstance();
                cm.copyConverted(this.redoColors);
            }
        } catch (CannotRedoException e) {
            throw wrapRuntime(e);
        }

        // Fires the same change code as `undo`, after the redo state has been applied.
        this.document.fireChange(16);
    }

    private static RuntimeException wrapRuntime(RuntimeException e) {
        return e;
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        // A one-character array has its character XORed with '6'; longer arrays are returned as
        // they came.
        if (c.length == 1) c[0] ^= '6';

        return c;
    }

    /**
     * XORs each character in place with `k ^ mask`, where `mask` cycles through seven constants by
     * position modulo 7, and returns the interned result.
     */
    private static String decodeString(int k, char[] c) {
        for (int i = 0, klen = c.length; i < klen; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 69;
                    break;
                default:
                    mask = 54;
                    break;
            }
            c[i] = (char) (c[i] ^ (k ^ mask));
        }

        return new String(c).intern();
    }
}
