package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JPanel;

import seq.utilities.ColorScheme;

/**
 * ResidueBarPanel renders an overview of the entire sequence, including its features, the visible
 * block range and the cursor.
 */
public class ResidueBarPanel extends JPanel {

  private Sequence sequence;
  private SequencePanel sequencePanel;
  private ItemLayer itemLayer;
  private int rowHeight = 10;

  // pixels per base
  private double scale;

  // set while painting into an external graphics context at a given width
  private boolean exportMode = false;

  public ResidueBarPanel(SequencePanel sP) {
    sequencePanel = sP;
    sequence = sequencePanel.getSequence();
    itemLayer = new ItemLayer(sequence);

    // set preferred height
    Dimension d = this.getPreferredSize();
    this.setPreferredSize(new Dimension(d.width, 30));
    this.setMinimumSize(new Dimension(10, 30));

    ViewMouseHandler mh = new ViewMouseHandler(this);
    this.addMouseListener(mh);
    this.addMouseMotionListener(mh);


  }

  @Override
  public void paintComponent(Graphics gra) {
    int[] sentinelArray = SequenceViewPanel2.getMarker();
    Graphics2D g = (Graphics2D) gra;
    Color backgroundColor, borderColor, dropShadowColor;
    int seqLen = sequence.length();
    scale = (double) this.getWidth() / (double) seqLen;

    int[] marker = sentinelArray;

    // get background color
    backgroundColor = this.getBackground();

    int backRed = backgroundColor.getRed();
    int backGreen = backgroundColor.getGreen();
    int backBlue = backgroundColor.getBlue();
    int backAlpha = backgroundColor.getAlpha();

    // create border
    double borderFactor = 0.75;
    double dropShadowFactor = 0.95;

    int vCompBackRed = (int) (backRed * borderFactor);
    int greenComp = (int) (backGreen * borderFactor);
    int blueComp = (int) (backBlue * borderFactor);

    vCompBackRed = Math.max(vCompBackRed, 0);
    greenComp = Math.max(greenComp, 0);
    blueComp = Math.max(blueComp, 0);
    borderColor = new Color(vCompBackRed, greenComp, blueComp, backAlpha);

    // create background drop shadow
    int dropCompBackRed = (int) (backRed * dropShadowFactor);
    greenComp = (int) (backGreen * dropShadowFactor);
    blueComp = (int) (backBlue * dropShadowFactor);

    dropCompBackRed = Math.max(dropCompBackRed, 0);
    greenComp = Math.max(greenComp, 0);
    blueComp = Math.max(blueComp, 0);
    dropShadowColor = new Color(dropCompBackRed, greenComp, blueComp, backAlpha);

    int componentHeight = this.getHeight();
    int componentWidth = this.getWidth();

    int height = componentHeight;

    // Fill in background with background shadow

    g.setPaint(dropShadowColor);
    g.fillRect(0, 0, componentWidth, height);

    if (!exportMode) {
      drawSelection(g);
    }

    if (!exportMode) {
      drawCursorMarker(g);
    }

    itemLayer.clearHits();
    itemLayer.setLocked(exportMode);
    drawFeatures(g);

    // draw vertical line at end
    g.setColor(borderColor);

    // derive the end and draw a line there
    int right = this.getWidth() - 1;
    int end = this.getHeight() - 1;
    if (!exportMode) {
      g.drawLine(right, 0, right, end);

      // draw horizontal line at bottom
      g.drawLine(0, end, right, end);
      if (marker != null) {
        g.drawRect(0, 0, right, end);
      }
    } else {
      // draw a simple box
      g.drawRect(0, 0, right, end);
    }

    // dispose g if not re-used
    if (!exportMode) {
      g.dispose();
    }
  }

  int renderAtWidth(Graphics2D g, int width) {
    this.exportMode = true;
    int height = getHeight();
    int prevWidth = getWidth();
    setSize(width, height);
    paintComponent(g);
    this.exportMode = false;
    setSize(prevWidth, height);
    return height;
  }

  private void drawFeatures(Graphics2D g) {
    FeatureList fl = sequencePanel.getSelectedFeatures();
    SequenceFeature sequenceFeature = sequencePanel.getSelectedFeature();
    itemLayer.paintItems(g, 0, sequence.length() - 1, 0, rowHeight, scale, rowHeight, fl, sequenceFeature);

  }

  private void drawSelection(Graphics2D g) {
    // get some view information we need
    int block = sequencePanel.getBlockSize();
    int scrollStart = sequencePanel.getScrollStart() * block;
    int scrollEnd = sequencePanel.getScrollEnd() * block;

    // determine the selected rectangle to be drawn
    int left = (int) (scrollStart * scale);
    int right = (int) (scrollEnd * scale + block * scale);

    // draw the selection
    g.setColor(Color.white);
    g.fillRect(left, 0, right - left, this.getHeight());

  }

  private void drawCursorMarker(Graphics2D g) {
    int[] sentinelArray = SequenceViewPanel2.getMarker();
    if (sequence.hasSelection()) {
      int start = sequence.getSelectionStart();
      int end = sequence.getSelectionEnd();
      g.setColor(ColorScheme.getBackgroundColor());
      int pos, width, cHeight;
      pos = rowHeight / 2;
      cHeight = rowHeight * 2;
      if (start == end) {
        pos = (int) (start * scale);
        width = (int) 3;

        // draw an iBeam
        Stroke savedStroke = g.getStroke();
        g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine(pos, rowHeight / 2, pos, rowHeight / 2 + cHeight);
        g.drawLine(pos - width, rowHeight / 2, pos + width, rowHeight / 2);
        g.drawLine(pos - width, rowHeight / 2 + cHeight, pos + width, rowHeight / 2 + cHeight);
        g.setStroke(savedStroke);
        if (sentinelArray == null) {
          return;
        }
      }
      int cursorStart = (int) (start * scale);
      int cursorEnd = (int) (end * scale + scale);

      // draw the cursor
      g.fillRect(cursorStart, rowHeight / 2, cursorEnd - cursorStart, cHeight);

    }

  }

  /**
   * Answer the base index for any point along this x axis
   * 
   * @param point
   * @return
   */
  int pixelToIndex(int point) {
    return (int) ((double) (point / (double) scale));
  }

  /**
   * Find the SequenceFeature at the given point.
   *
   * @param point
   * @return
   */
  public SequenceFeature itemAt(Point point) {
    return itemLayer.segmentAt(point);
  }

  protected SequencePanel getModel() {
    return sequencePanel;
  }

  /**
   * As the mouse moves along the sequence and over a feature item, register the feature, select it,
   * and indicate it along this panel.
   */
  public void updateToolTip(int mX, int mY, boolean clearTip) {
    SequenceFeature newFeat = itemAt(new Point(mX, mY));
    int[] sentinelArray = SequenceViewPanel2.getMarker();
    SequenceFeature selectedFeature = sequencePanel.getSelectedFeature();
    int[] marker = sentinelArray;
    if (selectedFeature == null && newFeat == null) {
      setToolTipText(String.valueOf(pixelToIndex(mX)));
      if (marker == null) {
        return;
      }
    }
    if (newFeat != selectedFeature) {
      if (clearTip) {
        setToolTipText("");
        if (marker == null) {
          return;
        }
      }
      sequencePanel.setSelectedFeature(newFeat);
      if (newFeat == null) {
        setToolTipText(String.valueOf(pixelToIndex(mX)));
        if (marker == null) {
          return;
        }
      }
      setToolTipText(newFeat.formatFeature());
    }
  }

  public void rebuildCache() {
    itemLayer = new ItemLayer(sequence);
    repaint();
  }

  public void releaseResources() {
    sequence = null;
    sequencePanel = null;
    itemLayer = null;

  }

  public SequenceFeature itemAtIndex(int index) {
    return itemLayer.segmentCovering(index);
  }

}
