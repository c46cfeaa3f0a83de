/*
 * Abstract modal dialog that routes key events. On Windows, Meta+C, Meta+V and Meta+A run copy,
 * paste and select-all on the text component a subclass returns. An Escape char whose paramString
 * holds a marker calls the subclass's onEscape. Subclasses choose the component per action index
 * through getTextComponent, where null makes the action do nothing.
 */
package seq.commondialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

import seq.utilities.ClipboardReader;
import seq.utilities.Platform;

public abstract class TextKeyDialog
   extends ShortcutDialog
{
  /**
   * Action indexes passed to getTextComponent so a subclass can tell which operation asks for its
   * component.
   */
  protected final int   copyIndex = 0;
  protected final int   pasteIndex= 1;
  protected final int   cutIndex  = 2;
  protected final int   selectAllIndex = 3;

  /** marker looked for in the parameter string of an escape key event */
  private static final String escapeMarker = TextKeyDialog .decodeText( 66, TextKeyDialog .toXorChars( "" ));

  protected abstract void onEscape();

  protected abstract JTextComponent getTextComponent( int index );


  public TextKeyDialog( Frame owner, String title )
  {
    // Every constructor passes true, so each subclass dialog is modal.
    super( owner, title, true );
  }


  public TextKeyDialog( Dialog owner, String title )
  {
    super( owner, title, true );
  }


  public TextKeyDialog( Window owner, String title )
  {
    super( owner, title, true );
  }


  public TextKeyDialog( Frame owner )
  {
    super( owner, true );
  }


  public TextKeyDialog( Dialog owner )
  {
    super( owner, true );
  }


  protected void processKeyEvent( KeyEvent evt )
  {
    int[] _fh = ShortcutDialog.getSharedState();

    // When getSharedState returns non-null, a key seen on Windows stops after the Meta handler;
    // otherwise the escape handler runs as well.
    if (Platform.isWindows())
    {
      this.handleMetaKey( evt );

      if ( (_fh != null) )
      {
        return;
      }
    }

    this.handleEscapeKey( evt );
  }


  private void handleMetaKey( KeyEvent evt )
  {
    int[] _fh = ShortcutDialog.getSharedState();

    // Key codes 67, 86 and 65 are VK_C, VK_V and VK_A. A handled key returns early only when the
    // shared state is non-null; otherwise it also reaches super.processKeyEvent.
    if ((evt.getKeyCode() == 67) && evt.isMetaDown())
    {
      this.copySelection();

      if ( (_fh != null) ) return;
    }

    if ((evt.getKeyCode() == 86) && evt.isMetaDown())
    {
      this.pasteText();

      if ( (_fh != null) ) return;
    }

    if ((evt.getKeyCode() == 65) && evt.isMetaDown())
    {
      this.selectAllText();

      if ( (_fh != null) ) return;
    }

    super.processKeyEvent( evt );
  }


  private void handleEscapeKey( KeyEvent evt )
  {
    int[] _fh = ShortcutDialog.getSharedState();

    if (evt.getKeyChar() == 27)
    {
      // An Escape char without the marker in its paramString is dropped: neither onEscape nor
      // super.processKeyEvent sees it.
      if (evt.paramString().indexOf( TextKeyDialog.escapeMarker ) <= -1)
      {
        return;
      }

      this.onEscape();

      if ( (_fh != null) )
      {
        return;
      }
    }

    super.processKeyEvent( evt );
  }


  public void copyToClipboard( String s )
  {
    ClipboardReader.setClipboardText( s );
  }


  public String sliceText( String text, int start, int end )
  {
    return ClipboardReader.pasteInto( text, start, end );
  }


  protected void copySelection()
  {
    JTextComponent  _comp;

    if ( (_comp = this.getTextComponent( this.copyIndex)) != null)
    {
      this.copyToClipboard( _comp.getSelectedText() );
    }
  }


  protected void pasteText()
  {
    JTextComponent  _comp;
    String  _text;
    int _ss;
    int _se;
    int _tl;

    if ( (_comp = this.getTextComponent( this.pasteIndex )) != null)
    {
      _text = _comp.getText();
      _ss = _comp.getSelectionStart();
      _se = _comp.getSelectionEnd();
      // _tl counts the chars after the selection, so the caret can be placed before that many
      // trailing chars. For text of length 6 with selection 2 to 4, _tl is 2; if the new text has
      // length 9, the caret goes to 7.
      _tl = (_text. length() - _se);
      _text  = this.sliceText( _text, _ss, _se );
      _comp.setText( _text );
      _comp.setCaretPosition( _text.length() - _tl );
    }
  }


  protected void selectAllText()
  {
    JTextComponent  _comp;

    if ( (_comp = this.getTextComponent( this.selectAllIndex )) != null)
    {
      _comp.selectAll();
    }
  }


  private static char[] toXorChars( String str )
  {
    char[] _chs = str.toCharArray();
    if (_chs. length == 1) _chs[0] ^= 87;
    return _chs;
  }


  /** Decodes an encoded string constant. */
  private static String decodeText( int keyVal, char[] input )
  {
    // Each char is XORed in place with keyVal ^ x, where x cycles through seven constants by index
    // mod 7; key 66 at index 0 gives a mask of 66 ^ 30 = 92.
    char[]  _chs = input;
    int _k   = keyVal;
    int _idx = 0;

    for ( int _iLen = _chs. length; (_iLen > _idx); _iLen = _chs. length)
    {
      int _x;

      switch (_idx % 7)
      {
        case 0:
          _x = 30;
          break;

        case 1:
          _x = 125;
          break;

        case 2:
          _x = 1;
          break;

        case 3:
          _x = 47;
          break;

        case 4:
          _x = 109;
          break;

        case 5:
          _x = 30;
          break;

        default:
          _x = 87;
          break;
      }

      _chs[_idx ++ ] ^= _k ^ _x;
    }

    return (new String( _chs )). intern();
  }
}
