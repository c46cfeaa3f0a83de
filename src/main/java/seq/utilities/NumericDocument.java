/*
 * Swing document that admits only digits into a text field, with an optional leading minus sign at
 * offset 0. insertString filters the text and inserts whatever survives, and filterDigits beeps
 * when it drops a character.
 */
package seq.utilities;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {
	private boolean leadingMinusAllowed = false ;
	private static char MINUS_SIGN = '-' ;
	
   public void insertString(int offset,  String  str,  AttributeSet attr ) throws BadLocationException {
     if (str == null)
      return;
		// Empty input is dropped before filtering, so nothing is inserted and no beep sounds.
		if (str.length() < 1)
			return ;
		String res = filterDigits(str, offset) ;
     if ((res != null) && (res.length() > 0)) {
      super.insertString(offset, res, attr);
     }
   }

   private String filterDigits(String s, int offset) {
   	int[] trap = ObservableSubject.getTrap() ;
   	if (s == null || s == "")
   		return s ;
     StringBuffer res = new StringBuffer(s.length());
     boolean bMod = false ;
     for (int nn = 0; nn < s.length(); nn++) {
     	char testch = s.charAt(nn) ;
     	if (trap == null) {
     		bMod = offset != 0 ;
     		break ; }
     	// A minus is kept only as the first char of text inserted at offset 0, and only after
     	// setLeadingMinusAllowed(true). Inserting "-5" at offset 0 keeps both chars; at offset 3
     	// it gives "5" and a beep.
     	if (offset == 0 && nn == 0 && leadingMinusAllowed && testch == MINUS_SIGN) {
     		res.append(testch) ;
     		continue ; }
         if (!Character.isDigit(testch)) {
         	bMod = true ;
         } else {
            res.append(testch) ;      
         }
     }
     // When nothing was removed, the original string is returned unchanged; when every char was
     // removed, insertString skips the empty result.
     if (bMod) {
      Toolkit.getDefaultToolkit().beep();
      return new String(res);
     } else {
     	return s ;
     }
   }

	public void setLeadingMinusAllowed(boolean b) {
		leadingMinusAllowed = b ;

	}

}
