package seq;

import java.util.Vector;

import javax.swing.JTextPane;

import seq.utilities.FontManager;

/**
 * View control rendering reports not assigned to a particular panel.
 */
public class ChatMessageRenderer extends StyledTextRenderer {

    private static final String[] messages2;
    static {
        // Decodes the string table.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String decoded = decrypt(88, xorChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        messages2 = strings;
    }
    
    /**
     * @see seq.StyledTextRenderer#renderItem(java.lang.String, seq.RowSet2, int, boolean, seq.EditorSettings, javax.swing.JTextPane, seq.PanelLayout, seq.CursorState2)
     */
    @Override
    void renderItem(String title, RowSet2 rows, int format, boolean selected, EditorSettings settings, JTextPane pane, PanelLayout layout, CursorState2 cursor) {
        SequencePanel3 p = new SequencePanel3(rows, selected, title, !settings.getHighlightSyntax(), format, layout, cursor, (!settings.getInsertSpaces()));
        pane.insertComponent(p);
        insertText(System.getProperty(messages2[1]), plainAttributes, pane);
        layout.addPanel(p);
    }

    /**
     * @see seq.StyledTextRenderer#computeMaxWidth(java.util.Vector)
     */
    @Override
    int computeMaxWidth(Vector panels) {
        return 10+maxTextWidth(panels);
    }
    
    /**
     * @see seq.StyledTextRenderer#computeIndent(int, seq.SequencePanel3)
     */
    @Override
    int computeIndent(int format, SequencePanel3 panel) {
        return 10+panel.measureText(RangeKey.formatPart(format, messages2[0], 1));
    }
    
    /**
     * Measures longest report title in a series of text panels.
     * 
     * @param panels the panels to analyze
     * @return the number of pixels required to display the longest title in a series of panels
     */
    private int maxTextWidth(Vector panels) {
        int width = 0;
        String s = ReportPanel2.getTitle();
        int max;
        for (SequencePanel3 p : (Vector<SequencePanel3>) panels) {
        	String title = p.getTitle();
            max = Math.max(width, p.getFontMetrics(FontManager.boldFont(p.getFont())).stringWidth(title));
            if (s != null) {
                return max;
            }
            width = max;
            if (s != null) {
                break;
            }
        }
        return(width);
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {charArray[0] = (char)(charArray[0]^90);}
        return charArray;
    }

    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i%7) {
                case 0:
                    chars[i] = (char)(chars[i]^key^31);
                    break;
                case 1:
                    chars[i] = (char)(chars[i]^key^57);
                    break;
                case 2:
                    chars[i] = (char)(chars[i]^key^19);
                    break;
                case 3:
                    chars[i] = (char)(chars[i]^key^22);
                    break;
                case 4:
                    chars[i] = (char)(chars[i]^key^123);
                    break;
                case 5:
                    chars[i] = (char)(chars[i]^key^16);
                    break;
                default:
                    chars[i] = (char)(chars[i]^key^90);
            }
        }
        return new String(chars).intern();
    }

}
