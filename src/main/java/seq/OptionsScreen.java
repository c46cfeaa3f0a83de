/*
 * Builds a settings group of thirteen options over a ConfigSettings store and keeps each option
 * and the store in step when a value is set. The constructor reads each option's starting value
 * from the store. Each typed setter matches an option by its key, writes the new value to both the
 * option and the store, and reports whether the key was its own; getValue gives each key's
 * default. Every key, label and choice list comes from a string table that the static initializer
 * fills when the class loads, before any instance code runs. Static helpers read the application's
 * sequence document to turn its footer text into a mode check and a numeric limit.
 */
package seq;

import seq.app.Application;

public class OptionsScreen extends OptionGroup {

  /**
   * Choice list for the option keyed strings[32]. The static block fills it after strings, and its
   * first entry, strings[22], is also that option's default in getValue.
   */
  private static String[] modes;

  private static final String[] strings;

  /**
   * Field initializers run after super() returns, so this holds strings[1], the same entry the
   * constructor assigns to title.
   */
  private final String installationExpiredPrompt = strings[1];

  /**
   * Holds strings[16], the same entry the constructor assigns to subtitle.
   */
  private final String displayStateMessage = strings[16];

  protected OptionsScreen(ConfigSettings displaySettings) {
    super();
    this.store = displaySettings;
    this.title = strings[1];
    this.subtitle = strings[16];
    // The overload is chosen by argument types. Keys built here with float literals (strings[28],
    // strings[23]) are the ones setFloatValue handles, the int-built keys match setIntValue, the
    // two string-array keys match setStringValue, and the boolean key matches setBoolValue.
    Environment2 authorNameOption = new Environment2(strings[8], strings[13], labels, this.store.getSubtitle());
    items.addElement(authorNameOption);
    Environment2 zoomOption = new Environment2(strings[28], strings[17], 50.0f, 100.0f, 5.0f, this.store.getScale());
    items.addElement(zoomOption);
    Environment2 wraplineCharOption = new Environment2(strings[14], strings[4], 10, 5000, 10, this.store.getColumnCount());
    items.addElement(wraplineCharOption);
    Environment2 modelineCharOption = new Environment2(strings[7], strings[25], 10, 5000, 10, this.store.getRowCount());
    items.addElement(modelineCharOption);
    Environment2 linespacingOption = new Environment2(strings[23], strings[2], 0.0f, 100.0f, 5.0f, this.store.getLineSpacing2());
    items.addElement(linespacingOption);
    Environment2 indentOption = new Environment2(strings[15], strings[12], 10, 250, 5, this.store.getIndent());
    items.addElement(indentOption);
    Environment2 tabWidthOption = new Environment2(strings[24], strings[19], 6, 16, 2, this.store.getTabWidth2());
    items.addElement(tabWidthOption);
    Environment2 marginOption = new Environment2(strings[26], strings[29], 1, 19, 1, this.store.getPadding());
    items.addElement(marginOption);
    // Unlike the other int options, this one and the next two take negative numbers, and their
    // defaults in getValue are negative too.
    Environment2 borderWidthOption = new Environment2(strings[5], strings[21], -19, -1, 1, this.store.getBorderWidth());
    items.addElement(borderWidthOption);
    Environment2 borderStyleOption = new Environment2(strings[9], strings[10], -19, 0, 1, this.store.getBorderStyle());
    items.addElement(borderStyleOption);
    Environment2 shadowSizeOption = new Environment2(strings[18], strings[27], -19, 0, 1, this.store.getShadowSize());
    items.addElement(shadowSizeOption);
    Environment2 cryptText = new Environment2(strings[32], strings[6], modes, this.store.getFooterText());
    items.addElement(cryptText);
    // Read once so the primitive and boxed arguments come from the same value.
    boolean fAlt = this.store.isCompact();
    Environment2 altOption = new Environment2(strings[3], strings[30], fAlt, Boolean.valueOf(fAlt));
    items.addElement(altOption);
  }

  /** A group over the same settings whose options hold their present values. */
  public OptionsScreen copy() {
    // Passes the same store reference, so writes through either group land in one store.
    return new OptionsScreen(store);
  }

  public static OptionGroup current() {
    return Application.getSequenceDoc().getDisplaySettings();
  }

  @Override
  public boolean setFloatValue(Environment2 option, float value) {
    // Keys are compared with equals, so a key matches only by its text, not by object identity.
    if (option.getKey().equals(strings[28])) {
      option.setValue(Float.valueOf(value));
      this.store.setScale(value);
      return true;
    } else if (option.getKey().equals(strings[23])) {
      option.setValue(Float.valueOf(value));
      this.store.setLineSpacing(value);
      return true;
    }
    // Returns false, changing neither the option nor the store, when the key is not one of the two
    // float options.
    return false;
  }

  @Override
  public boolean setIntValue(Environment2 option, int value) {
    // Each branch follows the same order: update the option first, then the matching store setter.
    if (option.getKey().equals(strings[14])) {
      option.setValue(Integer.valueOf(value));
      this.store.setColumnCount(value);
      return true;
    } else if (option.getKey().equals(strings[7])) {
      option.setValue(Integer.valueOf(value));
      this.store.setRowCount(value);
      return true;
    } else if (option.getKey().equals(strings[15])) {
      option.setValue(Integer.valueOf(value));
      this.store.setIndent(value);
      return true;
    } else if (option.getKey().equals(strings[24])) {
      option.setValue(Integer.valueOf(value));
      this.store.setTabWidth(value);
      return true;
    } else if (option.getKey().equals(strings[26])) {
      option.setValue(Integer.valueOf(value));
      this.store.setPadding(value);
      return true;
    } else if (option.getKey().equals(strings[5])) {
      option.setValue(Integer.valueOf(value));
      this.store.setBorderWidth(value);
      return true;
    } else if (option.getKey().equals(strings[18])) {
      option.setValue(Integer.valueOf(value));
      this.store.setShadowSize(value);
      return true;
    } else if (option.getKey().equals(strings[9])) {
      option.setValue(Integer.valueOf(value));
      this.store.setBorderStyle(value);
      return true;
    }
    // Any key outside these eight, including the float, string and boolean keys, falls through to
    // false.
    return false;
  }

  @Override
  public boolean setStringValue(Environment2 option, String value) {
    if (option.getKey().equals(strings[8])) {
      option.setValue((Object) value);
      this.store.setSubtitle(value);
      return true;
    } else if (option.getKey().equals(strings[32])) {
      option.setValue((Object) value);
      this.store.setFooterText(value);
      return true;
    }
    return false;
  }

  @Override
  public boolean setBoolValue(Environment2 option, boolean value) {
    if (option.getKey().equals(strings[3])) {
      option.setValue(Boolean.valueOf(value));
      this.store.setCompact(value);
      return true;
    }
    return false;
  }

  /**
   * Returns the default value of the given option.
   */
  @Override
  public Object getValue(Environment2 option) {
    // Each numeric default lies between the first two numbers given to that option's constructor.
    // For example, strings[24] gets 8, which is within 6 and 16, and strings[5] gets -2, which is
    // within -19 and -1. Keep this true when changing either side.
    if (option.getKey().equals(strings[14])) {
      return 30;
    } else if (option.getKey().equals(strings[7])) {
      return 20;
    } else if (option.getKey().equals(strings[15])) {
      return 30;
    } else if (option.getKey().equals(strings[24])) {
      return 8;
    } else if (option.getKey().equals(strings[26])) {
      return 1;
    } else if (option.getKey().equals(strings[5])) {
      return -2;
    } else if (option.getKey().equals(strings[18])) {
      return -3;
    } else if (option.getKey().equals(strings[9])) {
      return -2;
    } else if (option.getKey().equals(strings[28])) {
      return 80.0F;
    } else if (option.getKey().equals(strings[23])) {
      return 90.0F;
    } else if (option.getKey().equals(strings[8])) {
      // Only this default is read from the store rather than fixed here.
      return this.store.defaultSubtitle;
    } else if (option.getKey().equals(strings[32])) {
      return strings[22];
    } else if (option.getKey().equals(strings[3])) {
      return true;
    }
    // Unknown keys yield null rather than a default.
    return null;
  }

  public String getPlayerName() {
    // Reads the option, not the store, so the result reflects the last value set through
    // setStringValue or toXorChars.
    Environment2 cryptText = findProperty(strings[32]);
    return cryptText.getStringValue();
  }

  public void toXorChars(String runtimeInfo) {
    Environment2 cryptText = findProperty(strings[32]);
    // Unlike setStringValue, this updates only the option and leaves the store's footer text
    // unchanged.
    cryptText.setValue((Object) runtimeInfo);
  }

  public static boolean isCustomMode() {
    // String.equals(null) is false, so a null footer text counts as custom.
    return !strings[22].equals(Application.getSequenceDoc().getFooterText());
  }

  public static int getModeLimit() {
    String mode = Application.getSequenceDoc().getFooterText();
    // The first match wins. strings[20], strings[0] and strings[31] are modes[1] to modes[3],
    // giving 0, 50 and 100. modes[0], modes[4], any other text, or null falls through to 250.
    if (strings[20].equals(mode)) {
      return 0;
    }
    if (strings[0].equals(mode)) {
      return 50;
    }
    if (strings[31].equals(mode)) {
      return 100;
    }
    return 250;
  }

  public boolean isFlagEnabled() {
    // Same key that setBoolValue writes, so this reads back the last boolean set on the option.
    Environment2 altOption = findProperty(strings[3]);
    return altOption.getBoolValue();
  }

  // Decodes the string table from two packed, length-prefixed blocks
  static {
    // Sized for indexes 0 to 32. Entries are stored in decode order, so strings[i] is the i-th
    // chunk decoded.
    String[] decoded = new String[33];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk. Each later chunk's length is the char stored just before it, and
    // pos++ steps over that char.
    char chunkLength = '\u0011';
    int pos = -1;
    if (packedLength > 0) outer:
    for (;;) {
      // The first block is decoded with key 100 through the default branch. When it runs out, the
      // block state is reset and the inner loop switches to key 20 and stage 0.
      int key = 100;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      for (;;) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            // Stage 0 handles the second block, so running out of its data ends the whole decode.
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            // Reset for the second block: new data, new first chunk length, and pos back to -1 so
            // the pos++ below lands on index 0.
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0012';
            pos = -1;
            break;
        }
        key = 20;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
    // Built only after strings is assigned, since every entry reads from it.
    modes = new String[] {strings[22], strings[20], strings[0], strings[31], strings[11]};
  }

  private static char[] toChars(String s) {
    char[] co = s.toCharArray();
    if (co.length < 2) {
      // Only chunks shorter than two chars get this extra XOR with 9 on their first char; longer
      // chunks pass through unchanged.
      co[0] ^= 9;
    }
    return co;
  }

  private static String decode(int off, char[] co) {
    // The mask repeats every seven chars. For example, with off 100 the char at index 8 uses 8 % 7
    // = 1, so z = 15 and it is XORed with 100 ^ 15 = 107.
    for (int y = 0; y < co.length; y++) {
      int z;
      switch (y % 7) {
        case 0:
          z = 73;
          break;
        case 1:
          z = 15;
          break;
        case 2:
          z = 95;
          break;
        case 3:
          z = 30;
          break;
        case 4:
          z = 69;
          break;
        case 5:
          z = 116;
          break;
        default:
          z = 9;
          break;
      }
      co[y] = (char) (co[y] ^ (off ^ z));
    }
    // Interning makes equal decoded strings share one reference.
    return new String(co).intern();
  }

  /**
   * These fields belong to this object and are separate from store. The option setters above write
   * to store, not to these fields.
   */
  private int borderStyle, borderWidth, columnCount, indent, padding, rowCount, shadowSize, tabWidth;
  private String footerText, subtitle;
  private float lineSpacing, scale;

  /**
   * Plain accessors over the fields above, with no range checks and no link to the options or the
   * store.
   */
  public int getBorderStyle() {
    return borderStyle;
  }

  public void setBorderStyle(int borderStyle) {
    this.borderStyle = borderStyle;
  }

  public int getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(int borderWidth) {
    this.borderWidth = borderWidth;
  }

  public int getColumnCount() {
    return columnCount;
  }

  public void setColumnCount(int columnCount) {
    this.columnCount = columnCount;
  }

  public String getFooterText() {
    return footerText;
  }

  public void setFooterText(String footerText) {
    this.footerText = footerText;
  }

  public int getIndent() {
    return indent;
  }

  public void setIndent(int indent) {
    this.indent = indent;
  }

  public float getLineSpacing() {
    return lineSpacing;
  }

  public void setLineSpacing(float lineSpacing) {
    this.lineSpacing = lineSpacing;
  }

  public int getPadding() {
    return padding;
  }

  public void setPadding(int padding) {
    this.padding = padding;
  }

  public int getRowCount() {
    return rowCount;
  }

  public void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }

  public float getScale() {
    return scale;
  }

  public void setScale(float scale) {
    this.scale = scale;
  }

  public int getShadowSize() {
    return shadowSize;
  }

  public void setShadowSize(int shadowSize) {
    this.shadowSize = shadowSize;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public int getTabWidth() {
    return tabWidth;
  }

  public void setTabWidth(int tabWidth) {
    this.tabWidth = tabWidth;
  }
}
