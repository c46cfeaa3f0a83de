/*
 * Draws one sequence as numbered rows of fixed length, optionally split into gapped groups, inside
 * a panel scrolled by a scroll bar that the host view owns. A Segmentation, built from the row
 * count and block size, maps rows to vertical pixel offsets. Each scroll stores the visible row
 * range in a FlagState, and painting walks only those rows, drawing a position label, the
 * annotation and feature layers, block shading and each character cell. Mouse coordinates map back
 * to sequence positions for tooltips and hit tests. The panel keeps the hovered feature and
 * annotation, a multi-feature selection and a two-slot annotation selection.
 */
package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import seq.app.AlignIRApp;
import seq.utilities.CellPainter;
import seq.utilities.FontManager;
import seq.viewlisteners.ViewMouseAdapter;

public class SequencePanel extends JPanel implements AdjustmentListener {
  private PageViewPanel viewHost;
  private Object selection=null;        // Selected object
  private JScrollBar scrollBar;         // Scroll bar passed from PageViewPanel
  private int sequenceLength; // Length of sequence
  private int rowCount;               // Number of rows to display
  private int height;                   // Drawable panel height
  private int width;                    // Drawable panel width

  private Sequence sequence;
  private boolean aligned;               // True if aligned against another
  /**
   * Drives scrollToRow and is stopped in releaseResources.
   */
  private RestartableTimer scroller=new RestartableTimer(this);
  private int visibleEnd;              // End of block visible on current print page
  private int visibleStart;            // Beginning of block visible on print page
  private int visibleStartOffset;      // Position in pixels that print view starts
  private boolean printing;          // True if printing
  private int labelWidth;         // Width of the sequence position numbers
  /**
   * Characters per row. Each row starts at row * blockSize, so changing this value changes the row
   * count and the layout.
   */
  private int blockSize;
  /**
   * Characters per group within a row; when gapped, one blank column is drawn between groups.
   */
  int groupSize;
  /**
   * Groups per row; computeBlockSize keeps it at least 2.
   */
  private int blockCount;
  boolean gapped;
  /**
   * Visible range from layout.segmentAt: getWidth gives the first visible row, getLimit the last,
   * and getCount the pixel offset subtracted from row tops.
   */
  FlagState scrollState=new FlagState(this,null);
  /**
   * Per-row vertical geometry; updateLayout rebuilds it when the row count or block size changes.
   */
  private Segmentation layout;
  SegmentView featureLayer;
  LabelPainter annotationLayer;
  private FeatureList selectedFeatures;
  private SequenceFeature selectedFeature;
  private RangeKey selectedAnnotation;
  /**
   * Two-slot annotation selection; slot 0 is filled first.
   */
  private RangeKey selectedAnnotations[];
  /**
   * Returned by getToolTipLocation; null lets Swing use its default tooltip location.
   */
  private Point toolTipPoint;
  /**
   * Settings key for the gap option, decoded once at class load.
   */
  private static final String SPACENAME=decodeString(103,xorChars("" ));

  public SequencePanel(PageViewPanel viewFrame) {
    gapped=AlignIRApp.getSettings().getBoolean(SPACENAME,true); // Show gaps between groups
    scrollBar=viewFrame.getScrollBar();
    viewHost=viewFrame;
    sequence = viewFrame.getOptions();
    blockSize=AlignIRApp.getSettings().getDefaultBlockSize();
    groupSize = DefaultSizes.getDefaultSize();
    // Round block count up to a whole number of groups
    blockCount=(blockSize + groupSize - 1) / groupSize;
    // The layout must exist before updateScrollBar reads its total height and before any
    // adjustment event calls layout.segmentAt.
    updateLayout(sequence);
    updateScrollBar();
    scrollBar.addAdjustmentListener(this);

    int[] mDebug=SequenceViewPanel2.getMarker();
    // One handler serves both click and motion events.
    SelectionMouseHandler tt = new SelectionMouseHandler(this);
    addMouseListener(tt);
    addMouseMotionListener(tt);
    // A Sequence2 is treated as aligned without asking the alignment manager.
    if(sequence instanceof Sequence2) {
      aligned = true;
      if(mDebug==null) return;
    }
    aligned = AlignIRApp.getAlignmentManager().getAlignedSequence(sequence).isAligned();
  }

  public SequenceViewPanel2 getViewSettings() {
    return viewHost.getModel();
  }

  public Object getSelection() {
    return selection;
  }

  public void setSelection(Object selection) {
    this.selection = selection;
  }

  public Sequence getSequence() {
    return sequence;
  }

  private int measureFontHeight() {
    return FontManager.charWidthOf(getLabelFont(),this);
  }

  int getCharWidth() {
    return FontManager.lineHeightOf(getLabelFont(),this);
  }

  int getScrollStart() {
    return FlagState.getWidth(scrollState);
  }

  int getScrollEnd() {return FlagState.getLimit(scrollState);}

  /**
   * Scroll values are pixels: the visible amount and block increment equal the panel height, and
   * the maximum is the layout's total height.
   */
  public void updateScrollBar() {
    int oldMax = scrollBar.getMaximum();
    int oldPos = scrollBar.getValue();
    updateLayout(sequence);
    int newMax = getScrollMax();
    scrollBar.setMaximum(newMax);
    scrollBar.setMinimum(0);
    scrollBar.setBlockIncrement(height);
    scrollBar.setVisibleAmount(height);
    // Keeps the thumb at the same relative place when the range changes: position 300 of 1200
    // becomes 150 of 600. Position 0 needs no scaling.
    if (oldPos > 0 && newMax != oldMax) {
      int newPos = (int) Math.round(((double) oldPos * (double) newMax) / (double) oldMax);
      scrollBar.setValue(newPos);
    }
  }

  /**
   * Unlike updateLayout, this always builds a new Segmentation, even when the row count is
   * unchanged.
   */
  void rebuildLayout() {
    layout=new Segmentation(this,rowCount,blockSize,sequence,null);
    updateScrollBar();
  }

  /*Compute and return the preferred width of this component.*/

  int computeContentWidth() {
    // Compute width based on number of columns (aminos or
    // nucliotide bases plus column of labels
    int charWidth = getCharWidth();
    // For example, a gutter of 100, blockSize 60, charWidth 8 and 6 gapped groups gives 100 + 480
    // + 40 = 620.
    int neededWidth = getGutterWidth() +
        getBlockSize() * charWidth;
    if(gapped) neededWidth+=(getBlockCount()-1)*charWidth;
    // Called only for its side effects on groupSize and blockCount; the returned size is
    // discarded.
    computeBlockSize(neededWidth);
    return neededWidth;
  }

  private int getLabelMargin() {
    // Allow space for right-justified label
    return 10 +
        getLabelWidth() + 5;
  }

  /**
   * The label margin plus 35 more pixels before the first column.
   */
  private int getGutterWidth() {
    // Get width of label plus space to separate columns
    // from the label
    return getLabelMargin() +
        25 + 10;
  }

  /**
   * Space kept on the right equals the host model's ruler width.
   */
  private int getTrailingMargin() {
    return viewHost.getModel().getRulerWidth();
  }

  public void setViewWidth(int newWidth) {
    // Change sequence block size when panel is dragged
    // to a new width
    blockSize = computeBlockSize(newWidth);
    // The layout must follow the new block size before the scroll range is recomputed from it.
    updateLayout(getSequence());
    updateScrollBar();
  }

  /*Compute a block width that will fit exactly in panel for
    display on screen or printing*/

  private int computeBlockSize(int newWidth) {
    // Fits as many whole groups as the usable width allows. When gapped, it drops groups until the
    // leftover columns can hold the blockCount - 1 gap columns, but never below 2 groups. Example:
    // 70 usable characters with groups of 10 gives 7 groups and 0 leftover, fewer than 6 gaps.
    // With 6 groups the leftover is 10, enough for 5 gaps, so the result is 60. It also sets
    // groupSize and blockCount.
    int[] mDebug=SequenceViewPanel2.getMarker();
    int charactersWide = (newWidth - getGutterWidth() -
        getTrailingMargin()) / getCharWidth();
    groupSize = DefaultSizes.getDefaultSize();
    blockCount = charactersWide / groupSize;
    if (gapped) {
      // Reduce column count and recompute
      // to block size minus gap width
      for (int span = blockCount - 1,
           offset = charactersWide - (blockCount * groupSize);
           span > offset;) {
        int blocksWide = getBlockCount();
        if (mDebug!=null) return blocksWide * 2;
        if (blocksWide <= 2)
          break;
        --blockCount;
        offset = charactersWide - (blockCount * groupSize);
        span = blockCount - 1;
      }
    }
    this.blockCount = Math.max(2,getBlockCount());
    return getBlockCount() * groupSize;
  }

  int getScrollMax() {
    return Segmentation.getTotal(layout);
  }

  /**
   * A font measure of 12 gives a row height of 18.
   */
  int getRowHeight() {
    int lineHeight=measureFontHeight();
    return lineHeight+lineHeight/2;
  }

  /* Unit scroll increment: one and a half row heights */

  private int getScrollUnit() {
    int rowHeight=getRowHeight();
    return rowHeight+rowHeight/2;
  }

  final FontMetrics getMetrics() {
    return super.getFontMetrics(getLabelFont());
  }

  private Font getLabelFont() {
    return FontManager.fontForKind(4);
  }

  /**
   * Scrolling is handed to the restartable timer rather than done at once.
   */
  void scrollToRow(int row) {
    scroller.restart(row);
  }

  /* Scroll so that the row containing position is in view */

  void adjustScrollTo(int position) {
    // Scrolls up so the row's top is at the view top when the row starts above the current value.
    // When the row lies past the last visible row, it scrolls so the row's top sits one row height
    // above the bottom edge.
    int newStart=0,newEnd=0;
    int[] mDebug=SequenceViewPanel2.getMarker();
    newStart = FlagState.getWidth(scrollState);
    newEnd = FlagState.getLimit(scrollState);
    int row = position / getBlockSize();
    int top=Segmentation.peekCumulativeBefore(layout,row);
    int bottom=Segmentation.peekCumulativeAt(layout,row);
    if (scrollBar.getValue() > top) {
      scrollBar.setValue(top);
      if(mDebug==null) return;
    }
    if (row > newEnd) {
      scrollBar.setValue(Segmentation.peekCumulativeBefore(layout,row) -
          height +
          getScrollStep(row));
    }
  }

  private int getScrollStep(int rowCount) {
    return getRowHeight();
  }

  /* Sequence position under a point; -1 left of the first row */

  public int getPositionAt(int x,int y) {
    int row, startOfRow,posX,charWidth,leftEdge,rightEdge;
    int scrollCount=getScrollStart();
    int[] mDebug=SequenceViewPanel2.getMarker();
    int rowHeight=getRowHeight();
    charWidth=getCharWidth();
    // The row comes from the layout's y mapping. An x left of the label margin snaps to the row
    // start, or to -1 on row 0, and an x right of the last column snaps to the row end.
    row = layout.indexOfPosition(y); // Get row at position
    startOfRow=row * getBlockSize(); // Find sequence position at start of row
    leftEdge=getLabelMargin();
    rightEdge=leftEdge;
    rightEdge+=getBlockSize()*charWidth;
    if(gapped) rightEdge+=(getBlockCount()-1) * charWidth ;
    if(x<leftEdge) {
      if(row==0 && mDebug==null) return -1;
      if(mDebug==null) return row * getBlockSize();
    }
    if(x>rightEdge && mDebug==null) return row * getBlockSize() + getBlockSize() - 1;
    // Correct for gaps between blocks
    posX=x-leftEdge;
    posX/=charWidth;
    // With groups of 10, every 11th pixel column is a gap. Column 11 gives 11 - 1 = 10, and the
    // gap column 10 also maps to 10, the next group's first position.
    if(gapped) posX-=posX / (groupSize+1);
    return row * getBlockSize() + posX;
  }

  /*Clamp to first or last character in sequence*/

  public int getClampedPositionAt(int x,int y) {
    // Maps -1 to 0 and any position at or past the end to the last index; on an empty sequence a
    // non-negative position yields -1.
    int[] mDebug=SequenceViewPanel2.getMarker();
    int v=getPositionAt(x,y);
    if(v<0) {
      v=0;
      if(mDebug==null) return v;
    }
    if(v>=sequenceLength) return sequenceLength-1;
    return v;
  }

  public int getBlockSize() {return blockSize;}

  public int getBlockCount() {return blockCount;}

  public boolean isAboveView(int row) {
    return row < 0;
  }

  public boolean isBelowView(int row) {
    return row > height;
  }

  /**
   * Compares what lies under the point with the hovered feature and annotation. On a change it
   * updates the hover and tooltip text, unless xOne is set, in which case it only clears the text.
   * Annotation tooltips are placed 10 pixels right of and 50 pixels above the point. With nothing
   * hovered and the grid off, it falls back to the per-position tooltip.
   */
  public void updateToolTip(int x,int y,boolean xOne) {
    Point mPoint=new Point(x,y);
    int[] mDebug=SequenceViewPanel2.getMarker();
    // Check for sequence features
    SequenceFeature f = featureLayer.segmentAt(mPoint);
    if (f != selectedFeature) {
      setToolTipPoint(null);
      if (xOne) {
        setToolTipText("");
      }
      if (!xOne || mDebug!=null) {
        setSelectedFeature(f);
        if (f == null) {
          setToolTipText("");
          if(mDebug!=null) setToolTipText(f.formatFeature());
        }
        else setToolTipText(f.formatFeature());
      }
    }
    // Check for Annotations
    RangeKey a=annotationLayer.hitTest(mPoint);
    if (a!=selectedAnnotation) {
      setToolTipPoint(new Point(x+10,y-50));
      if(xOne) {
        setToolTipText("");
      }
      if (!xOne || mDebug!=null) {
        setSelectedAnnotation(a);
        if (a==null) {
          setToolTipText("");
          if(mDebug!=null) setToolTipText(a.buildTooltip());
        }
        else setToolTipText(a.buildTooltip());
      }
    }
    if(a==null && f==null && !xOne &&
        !SequenceViewPanel2.isGridVisible()) {
      setToolTipPoint((Point)null);
      updateToolTipAt(x,y);
    }
  }

  private void setToolTipPoint(Point mPoint) {
    toolTipPoint=mPoint;
  }

  @Override
  public Point getToolTipLocation(MouseEvent evt) {
    return toolTipPoint;
  }

  /*Show description in a tooltip.*/

  protected void updateToolTipAt(int x,int y) {
    // With the ruler visible, only points inside the layout get a position tooltip; otherwise the
    // text is cleared.
    boolean b1=SequenceViewPanel2.isRulerVisible();
    int[] mDebug=SequenceViewPanel2.getMarker();
    boolean b2=true;
    if(b1) b2=layout.covers(y);
    if(!b1 || (b1 && b2)) {
      int position = getPositionAt(x,y);
      if (position < 0 || position >= sequenceLength) {
        setToolTipText("");  // Turn tooltip off
        return;
      }
      setToolTipText(getToolTipTextAt(position));
      if(mDebug==null) return;
    }
    setToolTipText("");
  }

  /**
   * The pageNumber argument is a sequence position, as updateToolTipAt passes it. Text comes from
   * a selected feature covering the position, where the last match wins. Failing that, it comes
   * from the host's page segment at the position, and then from ViewMouseAdapter's default text.
   */
  private String getToolTipTextAt(int pageNumber) {
    int[] mDebug=SequenceViewPanel2.getMarker();
    String mAux=null;
    //Find section of sequence containing mouse position
    //and return section identification
    if (selectedFeatures != null) {
      Iterator iter=selectedFeatures.iterator();
      while (iter.hasNext()) {
        SequenceFeature mFeature=(SequenceFeature)iter.next();
        if (mDebug!=null) return mAux;
        if (mFeature.includesPosition(pageNumber)) {
          mAux=mFeature.formatFeature();
        }
      }
    }
    if (mAux == null) {
      SequenceFeature mSegment = null;
      if (viewHost != null) {
        mSegment = viewHost.getPageAt(pageNumber);
      }
      if (mSegment != null) {
        mAux=mSegment.formatFeature();
        if(mDebug==null) return mAux;
      }
      mAux=ViewMouseAdapter.tooltipText(sequence,pageNumber);
    }
    return mAux;
  }

  /**
   * With both grid and ruler off this returns the sequence directly. Otherwise it tests the
   * feature layer when the grid is visible and the annotation layer when the ruler is visible,
   * then the sequence if y falls in the layout, else null.
   */
  public Object getObjectAt(Point mPoint) {
    boolean svgRun=SequenceViewPanel2.isGridVisible();
    boolean teenSpirit=SequenceViewPanel2.isRulerVisible();
    if (!svgRun && !teenSpirit) return (getSequence());
    if (svgRun) {
      SequenceFeature f = featureLayer.segmentAt(mPoint);
      if (f != null) return f;
    }
    if (teenSpirit) {
      RangeKey annotation = annotationLayer.hitTest(mPoint);
      if (annotation != null) return annotation;
    }
    if (layout.covers(mPoint.y)) return sequence;
    return null;
  }

  // Add feature to the current selection

  public void addSelectedFeature(SequenceFeature feature) {
    // The list is created lazily, so a null feature still leaves an empty list in place.
    if (selectedFeatures == null) {
      selectedFeatures=new FeatureList();
    }
    if (feature != null) selectedFeatures.addFeature(feature);
  }

  /** Selects supplied feature object. If it is already selected, returns
   * without doing anything*/

  public void selectFeature(SequenceFeature feature) {
    if (selectedFeatures == null) {
      selectedFeatures=new FeatureList();
    } else {
      if (selectedFeatures.size()==1 && selectedFeatures.contains(feature))  return; // Already there
      selectedFeatures.clear();
    }
    // Passing null leaves the selection empty.
    if (feature != null) selectedFeatures.addFeature(feature);
  }

  public boolean isFeatureSelected(SequenceFeature feature) {
    return (selectedFeatures != null &&
        feature != null &&
        selectedFeatures.contains(feature));
  }

  public FeatureList getSelectedFeatures() {return (selectedFeatures);}

  /** Removes selections outside the limits of the sequence */

  public void pruneSelectedFeatures() {
    int[] mDebug=SequenceViewPanel2.getMarker();
    if (selectedFeatures != null && !selectedFeatures.isEmpty()) {
      if (!sequence.hasLimits()) return; // No limits
      int begin=sequence.getLimitStart();
      int end=sequence.getLimitEnd();
      int start;
      boolean flag=false;
      Iterator iter=selectedFeatures.iterator();
      ArrayList obsolete=new ArrayList();
      while (iter.hasNext()) {
        SequenceFeature mAux=(SequenceFeature)iter.next();
        start=mAux.getRawStart();
        if(mDebug!=null)
            break;
        if (start<begin || mAux.getRawEnd()>end) {
          flag=true;
          obsolete.add(mAux);
        }
      }
      if (flag) selectedFeatures.removeAll(obsolete);
    }
  }

  public void pruneSelectedAnnotations() {
    // Clears a slot unless its order equals the limit start or is one past the limit end. With
    // limits 100 to 200, order 201 is kept and 150 is cleared. Relies on the two-slot array that
    // the selection methods create.
    if (selectedAnnotations==null || selectedAnnotations.length==0) return;
    if (!sequence.hasLimits()) return; // No limits
    int begin=sequence.getLimitStart();
    int end=sequence.getLimitEnd();
    RangeKey a=selectedAnnotations[0];
    RangeKey b=selectedAnnotations[1];
    if (a != null) {
      int start=a.getOrder();
      if (start!=begin && start-1!=end) {
        selectedAnnotations[0]=null;
      }
    }
    if (b != null) {
      int start=b.getOrder();
      if (start!=begin && start-1!=end) {
        selectedAnnotations[1]=null;
      }
    }
  }

  public void setSelectedFeature(SequenceFeature feature) {
    // Compares references, so a repaint and page bar update happen only when a different object is
    // hovered.
    if (feature != selectedFeature) {
      selectedFeature=feature;
      repaint();
      viewHost.getModel().updatePageBar();
    }
  }

  public SequenceFeature getSelectedFeature() {
    return selectedFeature;
  }

  public void setSelectedAnnotation(RangeKey key) {
    if (key != selectedAnnotation) {
      selectedAnnotation=key;
      repaint();
    }
  }

  public void selectAnnotation(RangeKey key) {
    // Replaces both slots, dropping any earlier second selection.
    selectedAnnotations=new RangeKey[2];
    selectedAnnotations[0]=key;
    selectedAnnotations[1]=null;
  }

  public boolean isAnnotationSelected(RangeKey annotation) {
    if (selectedAnnotations != null && annotation != null) {
      RangeKey a=selectedAnnotations[0];
      // Matches by sameAs rather than by reference.
      if (a!=null && a.sameAs(annotation)) return true;
      a=selectedAnnotations[1];
      if (a!=null && a.sameAs(annotation)) return true;
    }
    return false;
  }

  /** Puts annotation in the first slot if free or equal, else in the second */

  public void addAnnotationSelection(RangeKey annotation) {
    int[] mDebug=SequenceViewPanel2.getMarker();
    if (selectedAnnotations==null) selectedAnnotations=new RangeKey[2];
    if (selectedAnnotations[0]==null || selectedAnnotations[0].sameAs(annotation)) {
      selectedAnnotations[0]=annotation;
      if(mDebug==null) return;
    }
    // A third distinct annotation overwrites this slot.
    selectedAnnotations[1]=annotation;
  }

  @Override
  public void adjustmentValueChanged(AdjustmentEvent e) {
    if (e.getID()!=601) return; // Not a value change
    // Recomputes the visible row range for the new pixel value and viewport height before
    // repainting.
    scrollState=layout.segmentAt(e.getValue(),height);
    repaint();
    viewHost.getModel().updatePageBar();
  }

  @Override
  public void setSize(int newWidth,int newHeight) {
    super.setSize(newWidth,newHeight);
    height=newHeight;
    width=newWidth;
    updateScrollMetrics();
  }

  @Override
  public void setSize(Dimension newSize) {
    super.setSize(newSize);
    height=newSize.height;
    width=newSize.width;
    updateScrollMetrics();
  }

  @Override
  public void setBounds(int x,int y,int newWidth,int newHeight) {
    super.setBounds(x,y,newWidth,newHeight);
    height=newHeight;
    width=newWidth;
    updateScrollMetrics();
  }

  private void updateScrollMetrics() {
    // Page steps equal the viewport height, and unit steps are one and a half row heights.
    int scrollSize=getScrollUnit();
    // Set scrolling metrics
    scrollBar.setVisibleAmount(height);
    scrollBar.setBlockIncrement(height);
    scrollBar.setUnitIncrement(scrollSize);
    scrollState=layout.segmentAt(scrollBar.getValue(),height);
  }

  public int getScaledPosition(int position, double scaleFactor) {
    return layout.layoutCount(position,scaleFactor);
  }

  public void paintForExport(Graphics graphics,double usableHeight,int viewportHeight,
                             int viewPageCount) {
    // While printing is set, painting uses the page's row range and pixel offset from the layout
    // instead of the scroll state.
    printing=true;
    visibleStart=layout.startOf(viewportHeight,viewPageCount,usableHeight);
    visibleEnd=layout.endOf(viewportHeight,viewPageCount,usableHeight);
    visibleStartOffset=layout.maxSpan(viewportHeight,viewPageCount,usableHeight);
    paintComponent(graphics); // Paint to PrinterGraphics
    printing=false;
  }

  /*Paints the sequence as a series of equal length strings
    broken at a fixed number of characters per line. */

  @Override
  public void paintComponent(Graphics graphics) {
    Graphics2D g=(Graphics2D)graphics;
    Color bg=Color.white;
    // Draw background
    g.setFont(getLabelFont());
    g.setPaint(bg);
    // The fill covers the cached width and height from the size setters.
    g.fillRect(0,0,width,height); // Fill page and draw sequence

    // Refreshed on every paint so that a change in sequence length changes the row count before
    // any row is drawn.
    updateLayout(getSequence());
    FontManager.setTextAntialias(g);
    paintSequenceRows(g);
    g.dispose();
  }

  /*Recalculate the values used to draw sequence*/

  private void updateLayout(Sequence newSequence) {
    // Row count rounds up: 125 characters in rows of 60 gives 3 rows.
    sequenceLength=newSequence.length();
    int oldCount=rowCount;
    rowCount=sequenceLength/getBlockSize();
    if ((sequenceLength % getBlockSize())!=0) rowCount++;
    boolean sizeChange=false;
    if(annotationLayer!=null) {
      int originalSize=annotationLayer.getWidth();
      if(blockSize!=originalSize) sizeChange=true;
    }
    // Also rebuilt when the block size no longer matches the annotation layer's width, so that
    // layer follows a resize.
    if(rowCount!=oldCount || layout==null || sizeChange==true)
        layout=new Segmentation(this,rowCount,blockSize,sequence,null);
    // Labels have room for at least 5 digits; a length of 123456 gives 6.
    labelWidth=Math.max(5,String.valueOf(sequenceLength).length());
  }

  private void paintSequenceRows(Graphics2D g) {
    int startRow,endRow,posY,fontHeight;
    int[] mDebug=SequenceViewPanel2.getMarker();
    startRow=printing ? visibleStart : FlagState.getWidth(scrollState);
    // endRow is exclusive, one past the last visible row, and is capped at rowCount.
    endRow=(printing ? visibleEnd+1 : FlagState.getLimit(scrollState)+1);
    endRow=Math.min(endRow,rowCount);
    // Both layers reset their state before this pass, so hit tests reflect only the rows drawn
    // now.
    featureLayer.clearHits();
    featureLayer.setLocked(printing);
    annotationLayer.reset();
    annotationLayer.setDirty(printing);
    fontHeight=getMetrics().getDescent();
    int originY=getLabelMargin(); // Draw after label
    for (int row=startRow; row < endRow; ++row) {
      if(mDebug!=null) break;
      boolean svgRender=printing && row>= visibleStart && row<=visibleEnd;
      boolean likeSvg=!printing && row >= FlagState.getWidth(scrollState);
      if (svgRender || likeSvg) {
        String rowLabel=sequence.getPositionLabel(row*getBlockSize())+"";
        posY=getLabelY(row,printing);
        posY+=(Segmentation.peekValueAt(layout,row));
        // Baseline: the row top plus the font measure, less the descent and 1 pixel.
        int labelY=posY+measureFontHeight()-fontHeight-1;
        drawLabel(g,rowLabel,labelY); // Draw position number
        paintRow(g,row,originY,posY,labelY);
      }
    }
    // Selection brackets are drawn only on screen, after all rows.
    if (!printing && selectedFeature!=null) paintSelectionMarkers(g);
  }

  private void paintSelectionMarkers(Graphics2D g) {
    int begin,end,row,y;
    if (selectedFeature==null) return;
    // An opening bracket goes left of the feature's first character and a closing bracket right of
    // its last. Each sits on its own row: start 125 with rows of 60 is row 2, column 5.
    row=(begin=selectedFeature.getRawStart())/blockSize;
    y=getPixelY(row,begin % blockSize)-1;
    int top=getLabelY(row,false)+Segmentation.peekValueAt(layout,row);
    drawBracket(g,Color.red,y,top,3);
    row=(end=selectedFeature.getRawEnd())/blockSize;
    y=getPixelY(row,end % blockSize)+getCharWidth();
    top=getLabelY(row,false)+Segmentation.peekValueAt(layout,row);
    drawBracket(g,Color.red,y,top,-3);
  }

  private int getPixelY(int row,int column) {
    // This returns a horizontal pixel. With groups of 10 and gaps on, column 23 becomes 25, so x
    // is the margin plus 25 * charWidth.
    if(gapped) column+=(column/groupSize);
    return getLabelMargin()+column*getCharWidth();
  }

  private void drawBracket(Graphics2D g,Color mColor,int x,int top,int lineWidth) {
    g.setColor(mColor);
    GeneralPath mShape=new GeneralPath();
    // The bracket spans a row height less 2, centred on the text; the sign of lineWidth sets which
    // way its ends point.
    int y=top-((getRowHeight()-measureFontHeight())/2-1);
    int bottom=y+getRowHeight()-2;
    mShape.moveTo(x+lineWidth,y);
    mShape.lineTo(x,y);
    mShape.lineTo(x,bottom);
    mShape.lineTo(x+lineWidth,bottom);
    // Stroke selection bracket
    g.setStroke(new BasicStroke(2f));
    g.draw(mShape);
  }

  private void drawLabel(Graphics2D g,String s,int mSlice) {
    int x=10;
    int charWidth=getCharWidth();
    // Right-justifies the label: with labelWidth 5, "125" starts 2 character widths past x = 10.
    x+=(labelWidth - s.length())*charWidth;
    // Pad left of label so right justified
    g.setPaint(Color.black);
    g.drawString(s,x,mSlice);
  }

  private int getLabelY(int row,boolean yMode) {
    // The row top in panel coordinates is the height of all earlier rows, less the page offset
    // when printing or the scroll pixel offset on screen.
    if (yMode)
      return Segmentation.peekCumulativeBefore(layout,row)-visibleStartOffset;
    else
      return Segmentation.peekCumulativeBefore(layout,row)-FlagState.getCount(scrollState);
  }

  /**
   * Paints the annotation layer, then the feature layer one row height below the row top, then
   * block shading and each character cell. New shading starts at each group boundary, with a gap
   * column added before it when gapped.
   */
  private void paintRow(Graphics2D g,int row,int rowBegin,int rowTop,int rowEnd) {
    int startPos,endPos,charWidth,fontHeight=0,x,posY;
    int[] mDebug=SequenceViewPanel2.getMarker();
    int originX=rowBegin;
    ConfigSettings app = AlignIRApp.getSettings();
    Sequence sequence=getSequence();
    int currentPosition=sequence.getCursorPosition();

    fontHeight=measureFontHeight();
    charWidth=getCharWidth();
    boolean bl=false;
    CellPainter renderer=
        new SpecialSequence(app,sequence,printing,bl);
    // Determine stating position in sequence from result
    // of multiplying row by number of amino-acids per row
    startPos = row*getBlockSize();
    // Compute array offset of starting point of stating
    // row but don't go past end of sequence array!
    endPos = startPos + getBlockSize() - 1;
    // The last row stops at the sequence end: with length 125, row 2 spans 120 to 124.
    if(endPos>sequenceLength-1) endPos=sequenceLength-1;
    x=originX;
    annotationLayer.paint(g,rowBegin,rowTop,row,selectedAnnotation,selectedAnnotations);
    posY=rowTop+getRowHeight();
    featureLayer.paint(g,startPos,endPos,
        originX,
        posY,charWidth,fontHeight,
        selectedFeatures,selectedFeature);
    boolean lowSpec=!printing;
    boolean showFeatureMarkers=true;
    boolean printMode;
    if(printing) {
      printMode=true;
      if(mDebug!=null) {
        printMode=false;
        paintBlock(g,sequence,startPos,endPos,x,rowTop,fontHeight,charWidth,renderer);
      }
    } else {
      printMode=false;
      paintBlock(g,sequence,startPos,endPos,x,rowTop,fontHeight,charWidth,renderer);
    }
    for (int seqIndex=startPos; seqIndex <= endPos; seqIndex++) {
      char c = sequence.charAt(seqIndex);
      FormatOptions fx=sequence.getCell(seqIndex);
      if (seqIndex != startPos && seqIndex % groupSize == 0) {
        if(gapped) x+=charWidth; // Add extra char width for gap
        paintBlock(g,sequence,seqIndex,endPos,x,rowTop,fontHeight,charWidth,renderer);
      }

      boolean outOfSync=false;
      boolean masked=!fx.isVisible();
      if (aligned) {
        // The peer position is shifted by the alignment offset and must fall inside the peer.
        int cut=seqIndex+sequence.getAlignmentOffset();
        Sequence2 seq=asAlignedSequence(sequence);
        if (cut>=0 && cut<seq.length()) {
          // Get similar position in alignment peer
          boolean compare=true;
          if(sequence instanceof Sequence2) {
            Sequence2 mobileSequence=(Sequence2)sequence;
            // A Sequence2 takes its mismatch flag from isMismatch instead of a base comparison.
            outOfSync=mobileSequence.isMismatch(cut);
            compare=mDebug!=null;
          }
          if(compare) {
            char peerBase=seq.charAt(cut);
            // Hidden cells are never marked as mismatched; visible ones compare bases ignoring
            // case.
            if(!masked) {
              char x2=Character.toLowerCase(c);
              char y2=Character.toLowerCase(peerBase);
              if (x2!=y2)
                outOfSync=true;
            }
          }
        }
      }
      renderer.paintCell(seqIndex,fx,c,
          x,x,
          rowTop,rowEnd,
          g,
          charWidth,fontHeight,
          outOfSync,
          lowSpec,showFeatureMarkers,
          printMode);
      // The cursor is drawn one pixel left of the current character.
      if(seqIndex==currentPosition)
          drawCursor(g,x-1,rowTop); // Write triangular cursor
      x+=charWidth;
      if(mDebug!=null) break;
    }
  }

  private void paintBlock(Graphics2D g,Sequence seq,
                          int seqIndex,
                          int endPos,
                          int posX,
                          int posY,int fontHeight,int charWidth,CellPainter renderer) {
    // Shades up to one group, fewer at the row end: from 120 with an end of 124, 5 characters.
    int charCount = Math.min(groupSize, endPos - seqIndex + 1);
    byte v=seq.getShade(seqIndex);
    boolean leftEdge=seq.isBlockStart(seqIndex);
    boolean rightEdge=seq.isBlockEnd(seqIndex + charCount - 1);
    // On screen, a full gapped group is widened by one character when it and the next group both
    // end blocks, so the shading covers the gap column.
    if(gapped && charCount==groupSize && rightEdge &&
        printing==false) {
      if(seqIndex+groupSize <= endPos) {
        if(seq.isBlockEnd(seqIndex+groupSize)) charCount++;
      }
    }
    renderer.paintHighlight(v,
        leftEdge,posX,posY,g,
        charWidth,
        fontHeight,
        charCount,
        rightEdge);
  }

  /**
   * Another sequence's peer comes from the alignment manager.
   */
  private Sequence2 asAlignedSequence(Sequence sequence) {
    if (sequence instanceof Sequence2) return (Sequence2)sequence;
    else return AlignIRApp.getAlignmentManager().getAlignedSequence(sequence);
  }

  private void drawCursor(Graphics2D g,int posX,int posY) {
    int height=measureFontHeight();
    g.setPaint(Color.blue);
    Polygon poly=new Polygon();
    // A vertical line one font height down from the row top, with a small triangle 3 pixels to
    // each side below it.
    poly.addPoint(posX,posY);
    int cursorBottom=posY+height;
    poly.addPoint(posX,cursorBottom);
    poly.addPoint(posX-3,cursorBottom+3);
    poly.addPoint(posX+3,cursorBottom+3);
    poly.addPoint(posX,cursorBottom);
    // Write triangular mark
    g.fillPolygon(poly); // Fill with selected colour
    g.drawPolygon(poly); // Draw outline
  }

  /** Stops scrolling and drops references so that GC will collect */

  protected void releaseResources() {
    scroller.stop();
    viewHost=null;
    sequence=null;
  }

  /* Width in pixels of the sequence position labels */

  public int getLabelWidth() {
    // Digits allowed for labels times the character width.
    return(labelWidth * getCharWidth());
  }

  public StringKeyMap getAnnotationStyle() {
    return annotationLayer.getSelection();
  }

  private static char[] xorChars(String s) {
    char[] chars=s.toCharArray();
    // Only one-character strings are changed.
    if (chars.length==1) chars[0]^=0x11;
    return chars;
  }

  // XOR protection of strings
  private static String decodeString(int seed,char[] chars) {
    // Each character is XORed with the seed and a seven-entry mask cycle, so running it again with
    // the same seed restores the input.
    for (int n=0; n<chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0: mask=28; break;
        case 1: mask=105; break;
        case 2: mask=12; break;
        case 3: mask=107; break;
        case 4: mask=32; break;
        case 5: mask=19; break;
        default: mask=17; break;
      }
      chars[n]=(char)(chars[n] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
