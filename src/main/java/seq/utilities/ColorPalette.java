package seq.utilities;

import java.awt.Color;

/**
 * The colours offered for picking: a column of greys, then one column per hue running from light to dark.
 */
public class ColorPalette {

    private static final int HUES = 11;
    private static final int SHADES = 7;

    public static final Color[][] colors = build();

    private ColorPalette() {
    }

    private static Color[][] build() {
        Color[][] palette = new Color[HUES + 1][SHADES];
        for (int shade = 0; shade < SHADES; shade++) {
            int grey = 255 - shade * 255 / (SHADES - 1);
            palette[0][shade] = new Color(grey, grey, grey);
        }
        for (int hue = 0; hue < HUES; hue++) {
            for (int shade = 0; shade < SHADES; shade++) {
                // lighter shades lose saturation, darker ones brightness
                float saturation = shade < 3 ? 0.25f + 0.25f * shade : 1.0f;
                float brightness = shade < 3 ? 1.0f : 1.0f - 0.2f * (shade - 2);
                palette[hue + 1][shade] = Color.getHSBColor((float) hue / HUES, saturation, brightness);
            }
        }
        return palette;
    }
}
