package seq.utilities;

import java.awt.Color;

/* a pair of foreground and background colors */
class ColorPair {

    private Color foreground, background;

    /**
     * Accessor.
     * @return the foreground color, type Color
     * @see setForeground
     */
    public Color getForeground() {
        return foreground;
    }

    /**
     * Accessor.
     * @return the background color, type Color
     * @see setBackground
     */
    public Color getBackground() {
        return background;
    }

    void setForeground(Color newForeground) {
        foreground = newForeground;
    }

    void setBackground(Color newBackground) {
        background = newBackground;
    }
}
