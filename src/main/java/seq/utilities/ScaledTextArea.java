/*
 * A JTextArea whose three constructors all call one initializer that swaps in a smaller derived
 * font when Platform reports the secondary family.
 */
package seq.utilities;

import javax.swing.JTextArea;

public class ScaledTextArea extends JTextArea {
    public ScaledTextArea() {
        initialize();
    }

    public ScaledTextArea(int rows, int columns) {
        super(rows, columns);
        initialize();
    }

    public ScaledTextArea(String text) {
        super(text);
        initialize();
    }

    private void initialize() {
        if (Platform.isSecondaryFamily()) {
            setFont(FontManager.derivedSmallFont(getFont()));
        }
    }
}
