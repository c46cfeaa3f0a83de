package seq;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JPanel;

import seq.utilities.FontManager;

/**
 * A panel that draws text in the font of its kind (createFont) and measures its lines and characters by it.
 */
public abstract class BasePanel extends JPanel {

    /** The font of this kind of panel; the primary text font unless a subclass chooses another. */
    protected Font createFont() {
        return FontManager.fontForKind(0);
    }

    protected Font getPanelFont() {
        return FontManager.fontOrOriginal(createFont());
    }

    protected Font getDefaultFont() {
        return getPanelFont();
    }

    protected int getLineHeight() {
        return FontManager.lineHeight(getPanelMetrics());
    }

    protected int getCharWidth() {
        return FontManager.charWidthW(getPanelMetrics());
    }

    protected int getRowHeight() {
        return getLineHeight();
    }

    /** The top of the row the panel draws, below its border. */
    protected int getRowTop() {
        return getInsets().top;
    }

    private FontMetrics getPanelMetrics() {
        return getFontMetrics(getPanelFont());
    }
}
