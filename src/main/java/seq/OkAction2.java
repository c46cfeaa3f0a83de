/*
 * Swing action for the options dialog's OK button. It validates the selection first. Only when
 * validation passes does it mark the dialog confirmed, have it build its settings, and dispose it.
 * Validation accepts a selected list radio outright; otherwise it requires at least one configured
 * alias, and when there are none it shows a warning dialog and leaves the options dialog open with
 * confirmed unchanged. The warning's title and text are filled in by the static initializer
 * through unmask and decode.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

class OkAction2 extends AbstractAction
{

  final AlignIROptionsDialog owner;


  OkAction2( final AlignIROptionsDialog owner0 )
  {
    super();
    owner = owner0;
  }


  @Override
  public void actionPerformed( final ActionEvent event )
  {
    if( !validateSelection() )
    {
      return;
    }

    // confirmed is set before buildSettings and dispose run, so it is already true when the dialog
    // closes.
    owner.confirmed = true;
    owner.buildSettings();
    owner.dispose();
  }


  private boolean validateSelection()
  {
    if( owner.listRadio.isSelected() )
    {
      return true;
    }
    // Example: list radio unselected and zero aliases shows the warning and returns false, and
    // actionPerformed then returns without touching the dialog.
    if( AlignIRApp.getConfig().getAliases().length < 1 )
    {
      new WarningDlg( AlignIRApp.getMainWindow(), messages[ 0 ],
          messages[ 1 ], 0, false );
      return false;
    }

    return true;
  }

  private static final String[] messages;

  // Messages are stored masked and decoded at class load.
  static
  {
    final String[] decoded = new String[ 2 ];
    int index = 0;
    String packed = "";
    int length = packed.length();
    char chunkLength = '\u0013';
    int pos = -1;
    // Each chunk after the first takes its length from the char that follows the previous chunk.
    if (length > 0) while( true )
    {
      pos++;
      decoded[ index++ ] = decode( 13,
          unmask( packed.substring( pos, pos + chunkLength ) ) );
      if( ( pos += chunkLength ) >= length )
      {
        break;
      }
      chunkLength = packed.charAt( pos );
    }
    messages = decoded;
  }


  private static char[] unmask( final String s )
  {
    final char[] chars = s.toCharArray();
    // Only a one-character chunk gets this extra XOR; longer chunks are returned unchanged.
    if( chars.length < 2 )
    {
      chars[ 0 ] ^= 0x53;
    }
    return chars;
  }


  private static String decode( final int key, final char[] chars )
  {
    for( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 110;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 12;
          break;
        case 4:
          mask = 86;
          break;
        case 5:
          mask = 29;
          break;
        default:
          mask = 83;
          break;
      }
      // Each char is XORed with the key combined with a mask chosen by its position modulo 7.
      chars[ i ] = (char)( chars[ i ] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
