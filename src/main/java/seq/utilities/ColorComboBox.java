/*
 * Builds a non-editable combo box of ColorIcon entries, each pairing a Color with a label from a
 * static table, plus one entry with no color. The constructor fills the list from one of three
 * fixed palettes, appends the no-color entry, and then installs a ColorCellRenderer and a
 * ColorSelectionListener that are given this box. Every entry goes through addEntry, which keeps
 * the combo's items and the colors Vector in the same order, so an index found in colors is also
 * the item's position. selectColor and addColor append a color that is not listed yet and then
 * select it.
 */
package seq.utilities;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;

public class ColorComboBox extends JComboBox {
    /**
     * Position of the no-color entry. It is -9 while the palette is filled and then the last
     * index: 10 for type 1, which adds ten colors first, and 8 for type 3, which adds eight.
     */
    int defaultIndex;
    /**
     * Mirrors the combo's items in the same order. Whichever palette method the constructor calls
     * creates it, so it is null before that call.
     */
    Vector colors;

    public ColorComboBox(String mess){
        this(mess, 1);
    }

    /** type: 1=pure colors, 3=dark colors, anything else=light colors **/
    public ColorComboBox(String mess, int type){
        defaultIndex = -9;
        if (type==1)
            addPrimaryColors();
        else if (type==3)
            addDarkColors();
        else
            addLightColors();
        // Added after the palette, so it always sits at the end. Its color is null, so
        // Color.equals in selectColor never matches it.
        addEntry(null, labels[2]);
        defaultIndex = colors.size() - 1;
        setToolTipText(mess);

        setEditable(false);
        setRenderer(new ColorCellRenderer(this));
        // The renderer and listener are attached only after all entries exist, so adding the items
        // above does not reach ColorSelectionListener.
        addItemListener(new ColorSelectionListener(this));
    }

    /**
     * Opens the standard color dialog preset to color. JColorChooser returns null if the user
     * cancels.
     */
    final Color chooseColor(Color color) {
        return JColorChooser.showDialog(this, labels[4], color);
    }

    /**
     * Always appends a new entry and then selects by color. If an equal color already appears
     * earlier in the list, selectColor picks that earlier entry and the new one remains as an
     * extra item.
     */
    final void addColor(Color color) {
        addEntry(color, colorName(color));
        selectColor(color);
    }

    private void addPrimaryColors(){
        // The Vector size is only an initial capacity. Ten entries follow, then the constructor
        // adds the no-color one.
        colors = new Vector(14);
        addEntry(Color.blue, labels[11]);
        addEntry(Color.cyan, labels[23]);
        addEntry(Color.green, labels[9]);
        addEntry(Color.red, labels[10]);
        addEntry(Color.magenta, labels[22]);
        addEntry(Color.pink, labels[1]);
        addEntry(Color.orange, labels[5]);
        addEntry(Color.yellow, labels[0]);
        addEntry(Color.black, labels[19]);
        addEntry(Color.gray, labels[13]);
    }

    private void addLightColors(){
        colors = new Vector(16);
        addEntry(new Color(64, 64, 255), labels[11]);
        addEntry(new Color(128, 128, 255), labels[8]);
        addEntry(new Color(192, 192, 255), labels[17]);
        addEntry(new Color(32, 255, 32), labels[9]);
        addEntry(new Color(128, 255, 128), labels[12]);
        addEntry(new Color(192, 255, 192), labels[14]);
        addEntry(new Color(255, 64, 64), labels[10]);
        addEntry(new Color(255, 128, 128), labels[7]);
        addEntry(new Color(255, 192, 192), labels[16]);
        addEntry(Color.white, labels[6]);
    }

    private void addDarkColors(){
        colors = new Vector(15);
        addEntry(new Color(0,0,0), labels[19]);
        addEntry(new Color(40,40,40), labels[15]);
        addEntry(new Color(0,0,64), labels[18]);
        addEntry(new Color(0,0,192), labels[11]);
        addEntry(new Color(0,64,0), labels[21]);
        addEntry(new Color(0,192,0), labels[9]);
        addEntry(new Color(64,0,0), labels[3]);
        addEntry(new Color(255,0,0), labels[10]);
    }

    /**
     * Adds to the combo and to colors in one step, so their indices stay aligned.
     */
    private ColorIcon addEntry(Color color, String mess){
        ColorIcon entry = new ColorIcon(color, mess);
        addItem(entry);
        colors.addElement(entry);
        return entry;
    }

    /** Select appropriate entry. If the exact color is not present in the
        list already, add that color as an extra entry in the list **/
    public void selectColor(Color color){
        int colNum;
        // Linear search with Color.equals, which compares the RGB and alpha values. A new Color
        // object with the same components therefore matches an existing entry.
        for (colNum=0; colNum<colors.size(); colNum++){
            if (color.equals(((ColorIcon)colors.elementAt(colNum)).getColor()))
                break;
        }
        ColorIcon entry;
        // colNum equal to colors.size() means no entry matched, so the color is appended and the
        // new entry is selected.
        if (colNum>=colors.size()) {
            entry = addEntry(color, colorName(color));
        } else
            entry = (ColorIcon)colors.elementAt(colNum);
        setSelectedItem(entry);
    }

    /**
     * Returns labels[20] for every color.
     */
    private String colorName(Color color){
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        StringBuffer buf = new StringBuffer(labels[20]);
        return buf.toString();
    }

    // Decodes one entry of the label table
    private static String decodeString(int i, char[] ac) {
        // XORs each char in place with key ^ a value chosen by its position modulo 7, then returns
        // the interned string.
        int j = ac.length;
        int k = i;
        for (int l = 0; j > l; l++) {
            int i1;
            switch (l % 7) {
                case 0: // '\0'
                    i1 = 33;
                    break;

                case 1: // '\001'
                    i1 = 108;
                    break;

                case 2: // '\002'
                    i1 = 63;
                    break;

                case 3: // '\003'
                    i1 = 20;
                    break;

                case 4: // '\004'
                    i1 = 44;
                    break;

                case 5: // '\005'
                    i1 = 75;
                    break;

                default:
                    i1 = 31;
                    break;
            }
            ac[l] = (char) (ac[l] ^ (k ^ i1));
        }

        return (new String(ac)).intern();
    }

    private static char[] toChars(String s) {
        char ac[] = s.toCharArray();
        // A one-char chunk first gets an extra XOR with 31, the same value decodeString uses at
        // position 6.
        if (ac.length < 2) {
            ac[0] ^= 31;
        }
        return ac;
    }

    private static final String labels[] = new String[24];

    // The label table is stored in two encoded parts, each with its own key
    static {
        int count = 0;
        String s = "";
        int length = s.length();
        int chunk = 6;
        int pos = -1;
        int key = 20;
        boolean secondPart = false;
        // Each pass reads one chunk. The first chunk's length is the starting chunk value, and the
        // char right after each chunk gives the next length, which pos++ skips. Example: with
        // chunk 6, pos moves from -1 to 0, chars 0 to 5 are read, pos becomes 6, the length is
        // read there, and the next chunk starts at 7. The loop runs only when the first part is
        // non-empty.
        if (length > 0) while (true) {
            pos++;
            String s1 = s.substring(pos, pos + chunk);
            labels[count++] = decodeString(key, toChars(s1));
            if ((pos += chunk) < length) {
                chunk = s.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            // When the first part ends, the same walk restarts on the second part with chunk
            // length 7 and key 123. secondPart stops the loop when the second part ends.
            s = "";
            length = s.length();
            chunk = 7;
            pos = -1;
            key = 123;
            secondPart = true;
        }
    }
}
