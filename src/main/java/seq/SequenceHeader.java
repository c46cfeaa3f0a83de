/*
 * Arranges a top ruler, a left ruler and a grid panel in a GridBagLayout, and sets a tool tip that
 * names the two sequences of the block the grid currently points at. The constructor stores the
 * parts and then builds the layout once. The static accessors give other package code access to
 * the two rulers and to the private tooltip update. clear drops the three child references, so the
 * getters and the tooltip update that use them cannot run after it.
 */
package seq;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * SequenceHeader lays out a grid panel together with a top and a left ruler, and shows the names
 * of the sequence pair under the mouse as a tool tip.
 */

class SequenceHeader extends JPanel {
  private GridPanel2 ruler;

  RulerView topBar;

  RulerView leftBar;

  final AlignmentPanel owner;

  private int rowHeight;

  private int columnWidth;

  /**
   * Pixel inset applied only below and to the right of the grid panel.
   */
  private int gap = 5;
  private static final String[] labels;
  static {
    {
      String[] s = new String[3];
      int index = 0;
      String data = "";
      int length = ("").length();
      char chunk = 4;
      int pos = -1;
      if (length > 0) while (true) {
        pos++;
        s[index++] = transform(73, toCharKey(data.substring(pos, pos + chunk)));
        if ((pos += chunk) >= length) {
          break;
        }
        chunk = data.charAt(pos);
      }
      labels = s;
    }
  }

  /**
   * Constructor for the SequenceHeader object
   *
   * @param p the owning panel
   * @param gridPanel the grid placed below the top bar
   * @param topBarPanel the component placed above the grid
   * @param leftBarPanel the component placed to the left of the grid
   * @param rowHeight
   * @param colWidth
   */
  SequenceHeader(AlignmentPanel p, GridPanel2 gridPanel, RulerView topBarPanel, RulerView leftBarPanel,
      int rowHeight, int colWidth) {
    super();
    this.owner = p;
    this.ruler = gridPanel;
    this.topBar = topBarPanel;
    this.leftBar = leftBarPanel;
    this.rowHeight = rowHeight;
    this.columnWidth = colWidth;
    // Runs last so that the children it adds are already assigned.
    buildLayout();
  }

  /**
   * Build the component's layout.
   */
  private void buildLayout() {
    this.setBackground(Color.WHITE);
    this.setLayout(new GridBagLayout());
    this.addMouseMotionListener(new HoverListener(this));

    GridBagConstraints gbc = new GridBagConstraints();
    // Cell plan: top bar at column 1 row 0, left bar at column 0 row 1, grid at column 1 row 1.
    // The grid therefore sits right of the left bar and under the top bar, and cell (0,0) stays
    // empty.
    gbc.gridx = 1;
    gbc.gridy = 0;
    this.add(topBar, gbc);

    gbc.gridx = 0;
    gbc.gridy = 1;
    this.add(leftBar, gbc);

    // gridy is still 1 from the left bar, so only the column changes; reusing one constraints
    // object works because GridBagLayout copies the constraints on each add.
    gbc.gridx = 1;


    gbc.insets = new Insets(0, 0, gap, gap);
    this.add(ruler, gbc);

  }

  public void clear() {
    this.ruler = null;
    this.topBar = null;
    this.leftBar = null;
  }

  private void updateTooltips() {
    int[] sentinel = AlignmentPanel.getSentinelArray();
    // When both rulers report that they are drawn, the tool tips on this panel and on the grid are
    // cleared.
    if (topBar.isDrawn() && leftBar.isDrawn()) {
      // clear the tool tip text
      setToolTipText(null);
      ruler.setToolTipText(null);
      if (sentinel != null) {
        return;
      }
    }
    // The grid's index selects the block in the owner's alignment, and its primary and secondary
    // names are placed between the fixed labels.
    int i = ruler.getIndex();
    SequenceBlock seqblock = owner.alignment.getItem(i);
    String seq1Id = seqblock.getPrimaryName();
    String seq2Id = seqblock.getSecondaryName();
    String toolTip =
        new StringBuilder().append(labels[1]).append(seq1Id).append(labels[0]).append(seq2Id).append(labels[2]).toString();
    setToolTipText(toolTip);
    ruler.setToolTipText(toolTip);
  }

  public GridPanel2 getRuler() {
    return ruler;
  }

  public int getTopBarHeight() {
    return this.topBar.getHeight();
  }

  public int getLeftBarWidth() {
    return this.leftBar.getWidth();
  }

  public int getColumnWidth() {
    return this.columnWidth;
  }

  public int getRowHeight() {
    return this.rowHeight;
  }

  /**
   * Scales the top bar's extent by 1.5, or by 2.5 when the alignment is optimized, then truncates.
   * For example, an extent of 40 gives 60 or 100.
   */
  public int getScaledSize() {
    double scaledSize = 1.5;
    if (owner.alignment.isOptimized()) {
      scaledSize = 2.5;
    }
    return (int) (this.topBar.getExtent() * scaledSize);

  }

  static RulerView topBarOf(SequenceHeader header) {
    return header.topBar;
  }

  static RulerView leftBarOf(SequenceHeader header) {
    return header.leftBar;
  }

  static void refreshTooltips(SequenceHeader header) {
    header.updateTooltips();
  }

  private static char[] toCharKey(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 84);
    }
    return chars;
  }

  private static String transform(int key, char[] chars) {
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 104;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 63;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 116;
          break;
        case 5:
          mask = 27;
          break;
        default:
          mask = 84;
          break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
