package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Hashtable;

import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.utilities.Platform;
import seq.utilities.PrintUtil;

/**
 * Base class for printable report panels.
 */
public abstract class ReportPanel extends JPanel implements Printable {

  /**
   * The imageable width and height of the page in points.
   */
  protected int imageWidth, imageHeight;

  /**
   * A zero based page number representing the first page of the document that
   * will be printed.
   */
  protected int startPage = 0;

  /**
   * The page of the document currently being printed.
   */
  protected int currentPage;

  /**
   * A reference to the application's shared configuration data.
   */
  protected ConfigSettings settings;

  /**
   * The underlying data used as the source for the report.
   */
  protected Model2 model;

  /**
   * The format defining the dimensions of one page in points.
   */
  protected PageFormat pageFormat;

  protected final int topInset = 0;

  protected final int bottomInset = 72;

  protected final int leftInset = 54;

  protected final int rightInset = 36;

  protected final int headerInset = 18;

  protected final int footerInset = 36;

  protected final int gapWidth = 5;

  /**
   * Horizontal offset of the body, set by initPage.
   */
  protected int leftOffset = 0;

  /**
   * Vertical offset of the body, set by initPage.
   */
  protected int topOffset = 0;

  /**
   * Cache mapping sequences to their truncated labels.
   */
  protected Hashtable textCache;

  /**
   * The width (in pixels) that text may take before it is truncated.
   */
  private int maxWidth = -1;

  /**
   * Set when the maximum width changed, so the cache is cleared on next use.
   */
  private boolean cacheDirty = false;

  /**
   * The font used for drawing text on pages.
   */
  protected Font font;

  private static final String[] strings;

  // Decodes the embedded string table.
  static {
    String s = "";
    int pos = -1;
    String[] values = new String[3];
    int count = 0;
    int length = "".length();
    int chunk = 43;
    if (length > 0) for (;;) {
      pos++;
      String decoded = new String(decode(toKeyChars(s.substring(pos, pos + chunk)), 12)).intern();
      values[count++] = decoded;
      pos += chunk;
      if (pos >= length) break;
      chunk = s.charAt(pos);
    }
    strings = values;
  }

  /**
   * Constructs a report panel for the given data, using the panel's current
   * font for text.
   * 
   * @param model The underlying data for the report.
   */
  public ReportPanel(Model2 model) {
    settings = AlignIRApp.getSettings();
    textCache = new Hashtable();
    font = getFont();
    this.model = model;
  }

  /**
   * Returns true if the page format orientation is 0.
   */
  protected boolean isPortrait() {
    return (pageFormat.getOrientation() == 0);
  }

  /**
   * Returns true if the page format orientation is 2.
   */
  protected boolean isReverseLandscape() {
    return (pageFormat.getOrientation() == 2);
  }

  /**
   * Returns true if the page format orientation is 1.
   */
  protected boolean isLandscape() {
    return (pageFormat.getOrientation() == 1);
  }

  /**
   * Prints the indicated page to the specified graphics device.
   * 
   * @param g The graphics object representing the current page.
   * @param pf The format of the page.
   * @param pageIndex The zero based page being printed.
   * @return One of NO_SUCH_PAGE or PAGE_EXISTS
   * @throws PrinterException If printing fails.
   */
  @Override
  public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
    int pi = pageIndex - startPage;
    if (pi < 0 || pi >= getPageCount()) return NO_SUCH_PAGE;
    g.setFont(font);
    currentPage = pi;
    paintComponent(g);
    if (currentPage != lastPrintedPage) {
      AlignIRApp.getStatusMessageInterface().showDefaultIndicator();
      lastPrintedPage = currentPage;
    }
    return PAGE_EXISTS;
  }

  /**
   * Returns the total number of pages to print. Used by print() to determine if
   * a request is out of range.
   * 
   * @return The number of pages in the current report.
   */
  public abstract int getPageCount();

  /**
   * The last page for which the status message interface was updated.
   */
  private static int lastPrintedPage = -1;

  /**
   * Initializes the page offsets, orientation and imageable size.
   * 
   * @param startPage The page to begin printing on.
   */
  protected void initPage(int startPage) {
    MenuAction[] actions = Config.getActions();
    this.startPage = startPage;
    if (Platform.isWindows() && actions != null) {
      leftOffset = 36;
      topOffset  = 36;
    } else {
      leftOffset = 5;
      topOffset  = 5;
    }
    if (!isLandscape()) {
      if (isPortrait()) {
        pageFormat.setOrientation(2);
      } else if (isReverseLandscape()) {
        // reverse landscape is kept as it is
      }
    }
    imageWidth = (int) Math.floor(pageFormat.getImageableWidth());
    imageHeight = (int) Math.floor(pageFormat.getImageableHeight());
  }

  /**
   * Returns the width left for the body after the offsets are taken off.
   */
  protected int getAvailableWidth() {
    int r = imageWidth - leftOffset - getFooterHeight();
    if (Platform.isWindows()) {
      r -= 36;
    }
    if (r <= 0) {
      throw new FormatException(strings[0]);
    }
    return r;
  }

  /**
   * Returns the label of the given sequence, truncated to the maximum width.
   * Results are cached until the maximum width changes.
   */
  protected String getCachedText(Sequence seq, FontMetrics fm) {
    MenuAction[] actions = Config.getActions();
    String s;
    if (cacheDirty) {
      textCache.clear();
      cacheDirty = false;
    }
    if (textCache.containsKey(seq)) {
      s = (String) textCache.get(seq);
      if (actions != null) return s;
    }
    String label = SequenceLabelPanel.labelFor(seq);
    s = truncateToWidth(label, fm);
    textCache.put(seq, s);
    return s;
  }

  /**
   * Shortens the text, appending a suffix, until it fits the maximum width.
   * 
   * @param text the text to truncate when drawing.
   * @param fm the current font metrics for the text.
   */
  protected String truncateToWidth(String text, FontMetrics fm) {
    MenuAction[] actions = Config.getActions();
    String trimmed = text, result = text;
    while (trimmed.length() > 1 && fm.stringWidth(result) > maxWidth) {
      trimmed = trimmed.substring(0, trimmed.length() - 1);
      result = trimmed + strings[1];
      if (actions == null) break;
    }
    return result;
  }

  /**
   * Returns the metrics of the font used for text on pages.
   */
  protected FontMetrics currentFontMetrics() {
    return getFontMetrics(font);
  }

  /**
   * Returns the height left for the body after the top offset, the column
   * header and the headers are taken off.
   */
  protected int getAvailableHeight(Graphics2D g) {
    int excess = (int) Math.ceil(topOffset + PrintUtil.getOneColumnHeaderHeight(g, false) + getHeaderHeight());
    int count = imageHeight - excess;
    if (count <= 0) {
      throw new FormatException(strings[2]);
    }
    return count;
  }

  /**
   * Sets the maximum text width; changing an already set width clears the
   * text cache on next use.
   */
  public void setMaxWidth(int width) {
    if (maxWidth > 0 && maxWidth != width) cacheDirty = true;
    maxWidth = width;
  }

  /**
   * Returns the maximum text width.
   */
  public int getMaxWidth() {
    return maxWidth;
  }

  /**
   * Returns the height taken up by headers on a page.
   */
  protected abstract float getHeaderHeight();

  /**
   * Returns the extra space taken off in getAvailableWidth; 0 by default.
   */
  protected int getFooterHeight() {
    return 0;
  }
  
  private static char[] toKeyChars(String s) {
    char[] b = s.toCharArray();
    if (b.length < 2) {
      b[0] ^= 100;
    }
    return b;
  }

  private static String decode(char[] chars, int key) {
    int i = 0;
    while (i < chars.length) {
      int rem = 100;
      switch (i % 7) {
        case 0:
          rem = 100;
          break;
        case 1:
          rem = 4;
          break;
        case 2:
          rem = 102;
          break;
        case 3:
          rem = 1;
          break;
        case 4:
          rem = 50;
          break;
        case 5:
          rem = 121;
          break;
        default:
          rem = 100;
          break;
      }
      chars[i] ^= rem ^ key;
      i++;
    }
    return new String(chars).intern();
  }
}
