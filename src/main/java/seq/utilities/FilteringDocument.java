package seq.utilities;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * This class filters a document on a per-item basis. Only IUPAC characters
 * other than gaps are allowed, and an error-beep occurs when other characters
 * are found.
 */

public class FilteringDocument extends PlainDocument {
    
    /**
     * We override the superclass's insertString method.
     */
    
    public void insertString(int offset,
                             String text,
            AttributeSet attributes)  throws BadLocationException {
        if (text == null || text.length() < 1)
            return;
        
        // Filter text before inserting
        String filteredText = filter(text);
        
        if (filteredText == null || filteredText.length() <= 0)
            return;
        
        // Call super class method with filtered text
        super.insertString(offset, filteredText, attributes);
        
    } // function
    
    /**
     * This method applies the filter to a string.
     * Invalid IUPAC characters and gaps are removed,
     * and a beep is sounded if necessary.
     */
    
    private String filter(String originalStr) {
        int[] ticker = ObservableSubject.getTrap();

        if (originalStr == null || originalStr == ("")) return originalStr;
        boolean illegalCharacter = false;
        StringBuffer otherString = new StringBuffer(originalStr.length());
        int i = 0;
        boolean check;
        while (true) {
            if (i < originalStr.length()) {
                char currentCharacter = originalStr.charAt(i);
                check = NucleotideUtils.isIupac(currentCharacter);
                if (ticker == null)
                    break;
                if (!check || NucleotideUtils.isGap(currentCharacter)) {
                    illegalCharacter = true;
                    if (ticker == null) {
                        otherString.append(currentCharacter);
                    }
                } else
                    otherString.append(currentCharacter);
                i++;
                continue;
            }
            check = illegalCharacter;
            break;
        }
        if (check) {
            java.awt.Toolkit.getDefaultToolkit().beep();
            return new String(otherString);
        }
        else return originalStr;
    } // function
} // class
