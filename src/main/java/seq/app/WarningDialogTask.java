/*
 * Runnable that shows a warning dialog over the active frame, taking its title and two button
 * labels from its own string table. It stores in result whether the user confirmed, for the caller
 * to read after run returns.
 */
package seq.app;

import seq.commondialogs.WarningDlg;

class WarningDialogTask implements Runnable
  
  {
  final AppDriver owner;
  
  String message;
  
  boolean result;

  WarningDialogTask( AppDriver owner, String str )

    {
    this.owner = owner;
    
    message = str;
    }
  
  public void run()
        
    {
    final String title = strings[1];
    
    final String firstButtonLabel = strings[2];
    
    final String secondButtonLabel = strings[0];
    
    WarningDlg dlg = new WarningDlg( AlignIRApp.getActiveFrame(), title, 
 
      message, 0, true, firstButtonLabel, secondButtonLabel );
          
    result = dlg.isOk();      
    }

  /**
   * Filled once by the static initializer; run reads entry 1 as the title and entries 2 and 0 as
   * button labels.
   */
  private static String[] strings;
  

  /**
   * Length-prefixed chunks: the first is 6 characters, then the character at i after each chunk
   * gives the next length; every chunk decodes with key 37.
   */
  static
  {
    String[] strs = new String[ 3 ];
    int index = 0;
    String coded = "";
    int length = "".length();
    char chr = 6;
    int i = -1;
    
    if (length > 0) while ( true )
      {
      String s = coded.substring( ++i, i + chr );
      
      strs[ index++ ] = decode( 37, toChars( s ) );
      
      if ( ( i += chr ) >= length )
        break;
      
      chr = coded.charAt( i );
      }
      
    strings = strs;
    }

  private static char[] toChars( String s )
  
    {
    char[] chars = s.toCharArray();
    
    if ( chars.length < 2 )
      chars[ 0 ] ^= 0x64;
    
    return chars;
    }

  /**
   * Single-character chunks were already XORed with 0x64; here each character is XORed with key ^
   * mask, the mask repeating every seven positions.
   */
  private static String decode( int key, char[] chars )
  
    {
    for ( int i = 0; i < chars.length; i++ )
    
      {
      int mask;
      
      switch ( i % 7 )
      
        {
        case 0:  mask = 108; break;
        case 1:  mask = 37;  break;
        case 2:  mask = 123; break;
        case 3:  mask = 17;  break;
        case 4:  mask = 117; break;
        case 5:  mask = 7;   break;
        default: mask = 100; break;
        }
      
      chars[ i ] = (char) ( chars[ i ] ^ ( key ^ mask ) );
      }
    
    return new String( chars ).intern();
    }
  
  }
