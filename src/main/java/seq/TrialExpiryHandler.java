/*
 * Checks a date through the inherited checkDate using upperLimit. If no ExpiredException is
 * thrown, control goes on to onDateAccepted; otherwise a modal error dialog naming the current
 * user is shown, MainApplication.initialize is called, and the process then ends with exit status
 * 17.
 */
package seq;

import java.util.Date;

import javax.swing.JOptionPane;

import seq.app.Application;

public class TrialExpiryHandler extends ClockChecker {
  // 'A'
  private final short lowerLimit = 65;
  // 'Z'
  private final short upperLimit = 90;


  @Override
  public void checkExpiry( Date currentDate ) {
    try {
      // onDateAccepted is reached only when checkDate returns normally.
      checkDate( currentDate, upperLimit );
      onDateAccepted();
    }
    catch ( ExpiredException e ) {
      showExpiredDialog();
    }
  }


  @Override
  void showExpiredDialog() {
    try {
      final String title = strings[0];
      String userName = Application.getUserName();
      // A null parent component centres the dialog on screen, and the call blocks until the user
      // dismisses it.
      JOptionPane
          .showMessageDialog( null, userName + strings[2] + userName + strings[1], title,
              JOptionPane.ERROR_MESSAGE );
      MainApplication.initialize();
    }
    finally {
      // Because this is in finally, the process exits with status 17 even if the dialog or
      // initialize throws.
      System.exit( 17 );
    }
  }


  private static char[] toChars( String s ) {
    char[] schars = s.toCharArray();
    if ( schars.length < 2 ) {
      schars[0] ^= 0x2a;
    }
    return schars;
  }


  private static String decode( int key, char[] schars ) {
    for ( int i = 0; i < schars.length; i++ ) {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 89;
          break;
        case 3:
          mask = 54;
          break;
        case 4:
          mask = 53;
          break;
        case 5:
          mask = 3;
          break;
        default:
          mask = 42;
          break;
      }
      schars[i] ^= key ^ mask;
    }
    return new String( schars ).intern();
  }
  // -xv- ------------------------------ FIELDS ---------------------------
  private static final String[] strings;
  static {
    String[] starray = new String[3];
    int i = 0;
    String s = "";
    int l = s.length(), i3 = -1;
    char k1 = '\u0017';
    if (l > 0) for (;;) {
      i3 += 1;
      starray[i++] = decode( 67, toChars( s.substring( i3, i3 + k1 ) ) );
      i3 += k1;
      if ( i3 >= l ) {
        break;
      }
      k1 = s.charAt( i3 );
    }
    strings = starray;
  }
}
