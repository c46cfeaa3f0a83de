/*
 * Records a sequence's column position and whether it was reversed. Undo reselects that single
 * column through RangeEditor, with the direction flipped. The alignable passed to RangeEditor is
 * resolved once, in the constructor.
 */
package seq;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import seq.app.AlignIRApp;

/**
 * Undoable edit that restores a column position of a sequence.
 */
public class RangeUndoEdit extends AbstractEdit {

  private Sequence target;

  private boolean reversed;

  /**
   * The column index passed to the range editor on undo.
   */
  private int columnIndex;

  private Sequence2 model;

  /**
   * Built once at class load by running the empty token through toChars and decodeText; every edit
   * shares this label.
   */
  private static final String label = RangeUndoEdit.decodeText(
      23,

      toChars("")
      
      );

  public RangeUndoEdit(Sequence target, boolean reversed) {
    // Captures the target's current column index at construction time, so a later undo returns to
    // that position.
    this(target, reversed, target.getColumnIndex());
  }

  public RangeUndoEdit(Sequence target, boolean reversed, int columnIndex) {
    super(label);
    
    undoable = true;
    redoable = true;

    this.target = target;
    this.reversed = reversed;
    // A group target serves as its own alignable. Any other target is looked up through the
    // application instance.
    model = ItemList.isGroup(target) ? (Sequence2) target
        : AlignIRApp.getInstance().findAlignable(
            this.target);
    this.columnIndex = columnIndex;
  }

  /**
   * {@inheritDoc} <p>
   * 
   * Implementation selects <code>columnIndex</code> on the target with the
   * opposite direction.
   */
  @Override
  public void undo() throws CannotUndoException {
    // Passing columnIndex as both start and end selects exactly one column.
    RangeEditor
        .selectRange(target, model, columnIndex,
            columnIndex,
            !reversed);
  }

  /**
   * Does nothing.
   */
  @Override
  public void redo() throws CannotRedoException {
  }
  
  private static char[] toChars(String token) {
    char[] chars = token.toCharArray();
    // Only a token of exactly one character gets this XOR before decoding.
    if (chars.length == 1)
      chars[0] ^= 0x68;
    return chars;
  }
  
  private static String decodeText(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask cycles with period 7, so characters 0 and 7 share mask 60.
      switch (i % 7) {
      case 0:
        mask = 60;
        break;
      case 1:
        mask = 56;
        break;
      case 2:
        mask = 65;
        break;
      case 3:
        mask = 53;
        break;
      case 4:
        mask = 26;
        break;
      case 5:
        mask = 109;
        break;
      default:
        mask = 104;
        break;
      }
      chars[i] ^= (key ^ mask);
    }
    return new String(chars).intern();
  }
  
}
