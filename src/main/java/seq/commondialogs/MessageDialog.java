/*
 * Modeless message dialog with a label and an optional right-aligned OK button, whose text comes
 * from the title field. setVisible and dispose hand their work to WindowUtils.runTask as task
 * objects. initParent and disposeDialog call the superclass versions directly, bypassing those
 * overrides. accepted and timer are package-visible state, read through isAccepted and cleared by
 * stopTimer.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import seq.app.Application;
import seq.utilities.Acceptable;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class MessageDialog
   extends ShortcutDialog
   implements Acceptable
{
  boolean      accepted = false;
  String       title    = MessageDialog.okLabel;
  DialogHandle timer;

  private static final String okLabel = MessageDialog .decodeText( 77, MessageDialog .toXorChars( ""));

  /**
   *  Construct an empty dialog with the indicated title and allow the caller to specify
   *  whether to display a 'OK' Button
   *
   * @param  dialogTitle  Title of the dialog to be constructed
   * @param  message      Message to be displayed in dialog.
   * @param  showAcceptButton
   *                      If true, display an 'OK' Button
   */
  public MessageDialog( final String dialogTitle, String message,
                        final boolean showAcceptButton )
  {
    super( Application. getParentFrame(), dialogTitle, false );
    // The frame's close button has no effect, so the dialog must be closed from code.
    this.setDefaultCloseOperation( WindowConstants. DO_NOTHING_ON_CLOSE );
    this.buildContent( message, showAcceptButton );
    this.setResizable( false );
  }


  private
  void
  buildContent(   final String  message,
                  boolean       hasOkButton
                  )
  {
    Container cp = this.getContentPane();
    cp.setLayout( new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill   = GridBagConstraints.HORIZONTAL;
    gbc.insets.top    = 5;
    gbc.insets.bottom = 5;
    gbc.insets.left   = 5;
    gbc.insets.right  = 5;
    gbc.weightx = 1.0;
    // REMAINDER puts each added component on a row of its own, so the button sits below the label.
    gbc.gridwidth = GridBagConstraints.REMAINDER;

    final JLabel label = new JLabel(message);
    cp.add(label, gbc);

    if (hasOkButton)
    {
      JButton okButton
          = SwingFactory.createButton(this.title, 'C', "");

      okButton.addActionListener( new OkAction2( this, null ));
      new CancelAction5( this, this.getRootPane( ));
      // NONE with EAST keeps the button at its natural size against the right edge.
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      cp.add(okButton, gbc);
      ButtonPanel.applyButtonStyle(okButton);
    }
  }


  @Override
  public void setVisible( final boolean flag )
  {
    WindowUtils. runTask( new DialogInitTask( this, this, flag ));
  }


  @Override
  public void dispose()
  {
    WindowUtils. runTask( new CompilerMarker( this ));
  }

  final void initParent( final boolean flag )
  {
    // Calls the superclass directly; calling this.setVisible here would schedule another task
    // instead of changing visibility.
    super. setVisible( flag );
  }

  final void disposeDialog()
  {
    super. dispose();
  }


  final void stopTimer()
  {
    // The handle is cleared after stopping, so a second call finds null and does nothing.
    if (this.timer != null)
    {
      this.timer.stop();
      this.timer = null;
    }
  }


  @Override
  public boolean isAccepted()
  {
    return this.accepted;
  }


  private static char[] toXorChars( String str )
  {
    char[] _chs = str.toCharArray();
    if (_chs. length == 1) _chs[0] ^= 126;
    return _chs;
  }


  /** Decodes an encoded string constant. */
  private static String decodeText( int keyVal, char[] input )
  {
    // Each char is XORed in place with keyVal ^ x, where x cycles through seven constants by index
    // mod 7; for key 77 at index 3 the mask is 77 ^ 47 = 98.
    char[]  _chs = input;
    int _k   = keyVal;
    int _idx = 0;

    for ( int _iLen = _chs. length; (_iLen > _idx); _iLen = _chs. length)
    {
      int _x;

      switch (_idx % 7)
      {
        case 0:
          _x = 115;
          break;

        case 1:
          _x = 101;
          break;

        case 2:
          _x = 43;
          break;

        case 3:
          _x = 47;
          break;

        case 4:
          _x = 47;
          break;

        case 5:
          _x = 63;
          break;

        default:
          _x = 126;
          break;
      }

      _chs[_idx ++ ] ^= _k ^ _x;
    }

    return (new String( _chs )). intern();
  }
}
