/*
 * Declares the preferences the program reads and writes: lookups by key that take a default, a
 * stored key, panel and table sizes as Dimension, font settings, and fixed values such as a
 * colour, offsets and quality limits. Each implementation decides where and how the values are
 * kept.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;

/** The store the program keeps its user preferences in (the item tree). */
public interface PreferenceStore {

    boolean getBoolean(String key, boolean defaultValue);

    long getLong(String key, long defaultValue);

    boolean getValue(String key, boolean defaultValue);

    String getProperty(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    String getStoredKey();

    void setStoredKey(String key);

    Dimension getPanelSize();

    void setPanelSize(Dimension size);

    Dimension getTableSize();

    void setTableSize(Dimension size);

    SequenceSettings getFontSettings();

    void setFontSettings(SequenceSettings settings);

    boolean isRestricted();

    Color getScrollTrackColor();

    int getOffsetX();

    int getOffsetY();

    int getMinQualityDifference();

    int getMaxCorrectionQuality();

    String getDefaultDirectory();

    int getContextMenuType();

    AlignmentOptions getAlignmentOptions();
}
