package seq;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

public class PagedPrintable extends PrintableBase {
   private ChartPanel[] pages;
   private int margin = 0;
   private String title;
   private int pageRows = 0;
   private int pageColumns = 0;
   private static final String[] messages;

   public PagedPrintable(PageFormat pageFormat, ChartPanel[] pages, int options, String title, Model2 script) {
      super(script);
      this.title = title;
      this.itemCount = pages.length;
      this.pages = pages;
      this.pageFormat = pageFormat;
      this.applyOptions(options);
      this.computeScale();
      this.layoutPages();
   }

   private void layoutPages() {
      ChartPanel page;
      Graphics2D g2d = (Graphics2D)(page = this.pages[0]).getGraphics();
      int maxWidth = this.getMaxWidth(g2d);
      this.itemsPerRow = (int)Math.floor(maxWidth * this.scaleFactor / this.scaleBase);
      this.rowHeight = (int)Math.ceil((double)this.getBaseHeight() * this.scaleFactor);
      this.pageColumns = (int)Math.ceil((double)this.itemCount / (double)this.itemsPerRow);
      this.pageRows = (int)Math.ceil((double)(page.getContentHeight() - this.margin) / (double)this.rowHeight);
      this.pageTotal = this.pageColumns * this.pageRows;
      g2d.dispose();
   }

   private void computeScale() {
      if (((OptionsBuilder)this.options).isFitToPage()) {
         this.scaleToFit();
      } else {
         this.scaleFactor = 1.5D;
         this.baseSize = this.pages[0].getLabelWidth();
         this.scaleBase = (double)(this.baseSize + 10);
      }

   }

   private void scaleToFit() {
      this.scaleFactor = Math.max(this.computeFitScale(), this.computeScaleFactor());
   }

   private double computeScaleFactor() {
      Graphics2D g2d = (Graphics2D)this.pages[0].getGraphics();
      int maxWidth = this.getMaxWidth(g2d);
      this.baseSize = 120;
      this.scaleBase = (double)(this.baseSize + 10) + 2.75D;
      double s = this.scaleBase * (double)this.itemCount / (double)maxWidth;
      if (s > 2.75D) {
         this.baseSize = 80;
         this.scaleBase = (double)(this.baseSize + 10) + 2.75D;
         s = this.scaleBase * (double)this.itemCount / (double)maxWidth;
      }

      if (s < 1.5D) {
         s = 1.5D;
      } else if (s > 2.75D) {
         s = 2.75D;
      }

      g2d.dispose();
      return s;
   }

   private double computeFitScale() {
      double pageHeight = (double)this.pages[0].getContentHeight();
      double pageSole = (double)this.getBaseHeight();
      double s = pageHeight / pageSole;
      if (s < 1.5D) {
         s = 1.5D;
      } else if (s > 2.75D) {
         this.margin = (int)(pageHeight - pageSole * 2.75D);
         s = 2.75D;
      }

      return s;
   }

   @Override
   int itemsInColumn() {
      int page = this.pageNumber - 1;
      int row = page / this.pageColumns;
      int col = page - row * this.pageColumns;
      return col + 1 == this.pageColumns ? this.pages.length - col * this.itemsPerRow : this.itemsPerRow;
   }

   private int rowOffset() {
      int page = this.pageNumber - 1;
      if (this.pageColumns != 0) {
         int row = this.rowIndex();
         page -= this.pageColumns * row;
      }

      return page;
   }

   private int rowIndex() {
      int page = this.pageNumber - 1;
      return page / this.pageColumns;
   }

   @Override
   ChartPanel getPage(int i) {
      return this.pages[i + this.rowOffset() * this.itemsPerRow];
   }

   @Override
   boolean usesFixedPages() {
      return true;
   }

   @Override
   int getPageX(ChartPanel page, int y) {
      return this.getPageOffset(page) + this.margin / 2 + this.rowHeight * this.rowIndex();
   }

   @Override
   int getPageEnd(ChartPanel page, int y) {
      int maxY = this.getPageOffset(page) + page.getContentHeight() - this.margin / 2;
      return Math.min(y + this.rowHeight, maxY);
   }

   private int getPageOffset(ChartPanel page) {
      return page.getContentTop();
   }

   @Override
   String describe() {
      String name = this.title + messages[1] + this.itemCount + messages[0];
      if (this.itemCount > 1) {
         name = name + "";
      }

      return name;
   }

   @Override
   int getMinX() {
      return -1;
   }

   @Override
   int getMinY() {
      return -1;
   }

   @Override
   int getMaxX() {
      return -1;
   }

   @Override
   int getMaxY() {
      return -1;
   }

   @Override
   boolean isScaled() {
      return true;
   }

   private static char[] decodeKey(String keyString) {
      char[] keyChars = keyString.toCharArray();
      if (keyChars.length < 2) {
         keyChars[0] = (char)(keyChars[0] ^ 72);
      }

      return keyChars;
   }

   private static String decodeChars(int key, char[] keyChars) {
      int iterations = keyChars.length;

      for(int i = 0; i < iterations; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 76;
            break;
         case 1:
            mask = 80;
            break;
         case 2:
            mask = 103;
            break;
         case 3:
            mask = 108;
            break;
         case 4:
            mask = 13;
            break;
         case 5:
            mask = 109;
            break;
         default:
            mask = 72;
         }

         keyChars[i] = (char)(keyChars[i] ^ (key ^ mask));
      }

      return new String(keyChars).intern();
   }

   // Builds the string table from length-prefixed encoded chunks.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0007';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         String value = decodeChars(68, decodeKey(encoded.substring(pos, pos + chunkLength)));
         decoded[count++] = value;
         if ((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(pos);
      }

      messages = decoded;
   }
}
