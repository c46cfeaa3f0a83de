package seq;

import java.awt.Color;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * An undoable edit that changes the colour of a Sequence feature
 */
public class ColorChangeEdit extends BaseUndoableEdit
{
  private Sequence editor;
  private SequenceFeature target;
  private String propertyName;
  private Color oldColor;
  private Color newColor;
  private boolean applyToModel;

  private static final String name = decodeString(59, xorChars(""));

  public ColorChangeEdit(Sequence editor, SequenceFeature target, String propertyName,
      Color oldColor, Color newColor, boolean applyToModel) {
    super(name);
    undoable = true;
    redoable = true;
    this.editor = editor;
    this.target = target;
    this.propertyName = propertyName;
    this.oldColor = oldColor;
    this.newColor = newColor;
    this.applyToModel = applyToModel;
  }

  public void undo() throws CannotUndoException {
    final String marker = getFlag();
    try {
      if (applyToModel) {
        /*
         * if the edit is applied to the model, restore the colour
         * stored under the property name
         */
        ThemeColorMap.
          getInstance().setColor(propertyName, oldColor);
      }
      if (!applyToModel || marker != null) {
      /*
       * restore the feature's original color
       */
        target.setColor(oldColor);
      }
    } catch (RuntimeException ex) {
      throw unwrapException(ex);
    }
    editor.refresh(16);
  }

  public void redo() throws CannotRedoException {
    final String marker = getFlag();
    try {
      if (applyToModel) {
      /*
         * if the edit is applied to the model, set the new colour
         * under the property name
       */
        ThemeColorMap.
          getInstance().setColor(propertyName, newColor);
      }
      if (!applyToModel || marker != null) {
      /*
         * apply the new color to the feature
       */
        target.setColor(newColor);
      }
    } catch (RuntimeException ex) {
      throw unwrapException(ex);
    }
    editor.refresh(16);
  }

  /**
   * Returns the given exception unchanged.
   *
   * @param e exception to pass on
   */

  private static RuntimeException unwrapException(RuntimeException e) {
    return e;
  }

  /**
   * Builds <code>char[]</code> value from specified string,
   * masking a single character.
   *
   * @param s <code>String</code> to convert.
   * @return converted <code>s</code> value.
   */

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length == 1) {
      chars[0] ^= 7;
    }
    return chars;
  }

  /**
   * Decode.
   *
   * @param seed    <code>int</code> start decoding seed.
   * @param data    <code>char[]</code> data buffer.
   * @return decoded string.
   */

  private static String decodeString(int seed, char[] data) {
    for(int index = 0, len = data.length; index < len; index++) {
      data[index] ^= seed ^ switch(index % 7) {
      case 0: yield 100;
      case 1: yield 47;
      case 2: yield 69;
      case 3: yield 41;
      case 4: yield 97;
      case 5: yield 76;
      default:yield 7;
      };
    }
    return new String(data).intern();
  }
}
