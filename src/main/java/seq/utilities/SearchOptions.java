/*
 * Holds a set of print and display flags plus an item list, and turns the flags into lists of keys
 * from a table filled when the class loads. format chooses where resolveItems gets its names.
 * buildHeaderKeys and buildFooterKeys each walk a fixed order of flags and append one key for each
 * flag that is set, so the result follows the code's order, not the order in which flags were set.
 */
package seq.utilities;

import java.util.Vector;

import seq.StringTables;

public class SearchOptions {
   private boolean useHeader = true;
   private int pageSize = 30;
   private boolean useFooter = true;
   private int margin = 40;
   private boolean autoFit = false;
   private int copies = 3;
   private boolean landscape = false;
   private int format = 3;
   private String[] items;
   private boolean sorted = false;
   private boolean visible = true;
   private boolean bold = false;
   private boolean italic = false;
   private boolean underline = false;
   private int mode = 0;
   private boolean enabled = false;
   /**
    * Reordering of the ten table keys: LABELS[0] is KEYS[8] and LABELS[9] is KEYS[5], so index i
    * here does not match index i in KEYS.
    */
   public static final String[] LABELS;
   
   private static final String[] KEYS;

   // Decodes the key table chunk by chunk
   static {
      String[] decodedKeys = new String[10];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      int chunkLength = 0x18;
      int offset = -1;
      if (length > 0) decoding: while (true) {
         int key = 0xf;
         offset++;
         String chunk = encoded.substring(offset, offset + chunkLength);
         int phase = -1;
         while (true) {
            String str = decodeString(key, toXorChars(chunk));
            switch (phase) {
            case 0:
               decodedKeys[count++] = str;
               if ((offset += chunkLength) < length) {
                  chunkLength = encoded.charAt(offset);
                  break;
               }
               break decoding;
            default:
               decodedKeys[count++] = str;
               if ((offset += chunkLength) < length) {
                  chunkLength = encoded.charAt(offset);
                  continue decoding;
               }
               encoded = "";
               length = "".length();
               chunkLength = 0x15;
               offset = -1;
               break;
            }
            key = 0x31;
            offset++;
            chunk = encoded.substring(offset, offset + chunkLength);
            phase = 0;
         }
      }
      KEYS = decodedKeys;
      LABELS = new String[] {
            KEYS[0x8], KEYS[0x3], KEYS[0x7],
            KEYS[0x2], KEYS[0x1], KEYS[0x6],
            KEYS[0x9], KEYS[0x4], KEYS[0x0],
            KEYS[0x5]
         };
   }

   /**
    * Builds options that resolve to their own item list: format 2 makes resolveItems return items.
    * Header, footer, autofit, landscape, underline, sorted, visible and bold are cleared, while
    * pageSize, margin, copies, italic, mode and enabled keep their field defaults. Both key
    * builders then return only KEYS[5].
    */
   public static SearchOptions createWithItems(String[] items) {
      SearchOptions options = new SearchOptions();
      options.useHeader = false;
      options.useFooter = false;
      options.autoFit = false;
      options.landscape = false;
      options.underline = false;
      options.sorted = false;
      options.format = 0x2;
      options.sorted = false;
      options.visible = false;
      options.bold = false;
      options.items = items;
      return options;
   }

   /**
    * The array is stored by reference, so later changes made by the caller show through getItems
    * and resolveItems.
    */
   public void setItems(String[] items) {
      this.items = items;
   }

   public String[] getItems() {
      return items;
   }

   /**
    * format 2 returns the stored items, 3 (the default) the known names and 1 all keys. Any other
    * value, including 0, gives null, so callers must handle null.
    */
   public String[] resolveItems() {
      if (format == 0x2)
         return items;
      else if (format == 0x3)
         return StringTables.getKnownNames();
      else if (format == 0x1)
         return StringTables.allKeys();
      else
         return null;
   }

   public boolean isUseHeader() {
      return useHeader;
   }

   public void setUseHeader(boolean useHeader) {
      this.useHeader = useHeader;
   }

   public int getPageSize() {
      return pageSize;
   }

   public void setPageSize(int pageSize) {
      this.pageSize = pageSize;
   }

   public boolean isUseFooter() {
      return useFooter;
   }

   public void setUseFooter(boolean useFooter) {
      this.useFooter = useFooter;
   }

   public int getMargin() {
      return margin;
   }

   public void setMargin(int margin) {
      this.margin = margin;
   }

   public boolean isAutoFit() {
      return autoFit;
   }

   public void setAutoFit(boolean autoFit) {
      this.autoFit = autoFit;
   }

   public int getCopies() {
      return copies;
   }

   public void setCopies(int copies) {
      this.copies = copies;
   }

   public boolean isLandscape() {
      return landscape;
   }

   public void setLandscape(boolean landscape) {
      this.landscape = landscape;
   }

   public int getFormat() {
      return format;
   }

   public void setFormat(int format) {
      this.format = format;
   }

   public boolean isSorted() {
      return sorted;
   }

   public void setSorted(boolean sorted) {
      this.sorted = sorted;
   }

   public boolean isVisible() {
      return visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public boolean isBold() {
      return bold;
   }

   public void setBold(boolean bold) {
      this.bold = bold;
   }

   public boolean isItalic() {
      return italic;
   }

   public void setItalic(boolean italic) {
      this.italic = italic;
   }

   public boolean isUnderline() {
      return underline;
   }

   public void setUnderline(boolean underline) {
      this.underline = underline;
   }

   public int getMode() {
      return mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   /**
    * mode 0 counts as both simple and extended, 1 only as simple, 2 only as extended and 3 only as
    * full; any other mode matches none of the three.
    */
   public boolean isSimpleMode() {
      return mode == 0x0 || mode == 0x1;
   }

   public boolean isFullMode() {
      return mode == 0x3;
   }

   public boolean isExtendedMode() {
      return mode == 0x0 || mode == 0x2;
   }

   /**
    * Checks run in this order: header, autofit, landscape, visible, italic, format, bold, footer.
    * With the field defaults (header, footer and visible true, format 3) the result is KEYS[8],
    * KEYS[1], KEYS[5], KEYS[0].
    */
   public String[] buildHeaderKeys() {
      Vector held = new Vector();
      if (isUseHeader())
         held.add(KEYS[0x8]);
      if (isAutoFit())
         held.add(KEYS[0x3]);
      if (isLandscape())
         held.add(KEYS[0x7]);
      if (isVisible())
         held.add(KEYS[0x1]);
      if (isItalic())
         held.add(KEYS[0x6]);
      if (getFormat() != 0x0)
         held.add(KEYS[0x5]);
      if (isBold())
         held.add(KEYS[0x4]);
      if (isUseFooter())
         held.add(KEYS[0x0]);
      String[] ret = new String[held.size()];
      held.copyInto(ret);
      return ret;
   }

   /**
    * Checks footer, sorted, underline, italic, bold and format; pageSize, margin and copies never
    * contribute. With the field defaults this gives KEYS[0] and KEYS[5].
    */
   public String[] buildFooterKeys() {
      Vector held = new Vector();
      if (isUseFooter())
         held.add(KEYS[0x0]);
      if (isSorted())
         held.add(KEYS[0x2]);
      if (isUnderline())
         held.add(KEYS[0x9]);
      if (isItalic())
         held.add(KEYS[0x6]);
      if (isBold())
         held.add(KEYS[0x4]);
      if (getFormat() != 0x0)
         held.add(KEYS[0x5]);
      String[] ret = new String[held.size()];
      held.copyInto(ret);
      return ret;
   }

   /**
    * A one-character input has its char flipped with 0x29; longer input is returned unchanged.
    */
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x29;
      }
      return chars;
   }

   /**
    * Each char is XORed with the seed and one of seven constants chosen by position mod 7;
    * positions 4 and 6 share 0x29.
    */
   private static String decodeString(int seed, char[] str) {
      int len = str.length;
      for (int i = 0; i < len; ++i) {
         switch (i % 7) {
         case 0:
            str[i] ^= seed ^ 0x76;
            break;
         case 1:
            str[i] ^= seed ^ 0x2c;
            break;
         case 2:
            str[i] ^= seed ^ 0x14;
            break;
         case 3:
            str[i] ^= seed ^ 0x0a;
            break;
         case 4:
            str[i] ^= seed ^ 0x29;
            break;
         case 5:
            str[i] ^= seed ^ 0x41;
            break;
         default:
            str[i] ^= seed ^ 0x29;
            break;
         }
      }
      return new String(str).intern();
   }
}
