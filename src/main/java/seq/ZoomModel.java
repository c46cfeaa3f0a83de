/*
 * The scroll position is kept as a fraction of total alignment length. The zoom level indexes
 * per-level scale factors built from the view's zoom levels and grid width. The constructor builds
 * the scales, picks a starting level, sets grid sizes on the view and sets the first scroll
 * position; the other methods then read and update that state. The last level is the fit level:
 * there the visible fraction is 1, the scroll position clamps to 0 and pixel scrolling returns at
 * once.
 */
package seq;

// Tracks the zoom level and horizontal scroll position of an alignment view.
public class ZoomModel {
  private double scrollPosition;
  private int zoomLevel;
  /**
   * Number of usable levels; index levelCount - 1 is the fit level, where canZoom returns false.
   */
  int levelCount;
  private float[] scaleFactors;
  final AlignmentView panel;

  ZoomModel(AlignmentView base) {
    panel = base;
    scaleFactors = new float[AlignmentView.zoomLevels.length + 1];
    int gridWidth = base.getGridWidth();
    buildScales(base.alignment.getTotalLength(), gridWidth);
    // Keeps a saved or default level within range, e.g. default 4 with levelCount 3 gives 2.
    int pref = Math.min(preferredLevel(), levelCount - 1);
    base.updateOverview(pref, levelCount);
    zoomLevel = pref;
    base.saveScroll(zoomLevel);
    updateLayout();
    // Runs after zoomLevel is set because currentScale reads it; the visible count's fraction of
    // total, moved left by half a view, is clamped without a repaint.
    clampScroll(((double) base.alignment.getVisibleCount())
        / base.alignment.getTotalLength() - 0.5 * currentScale());
  }

  /**
   * Copies zoom factors until one would make the grid wider than total; that level is capped to
   * (total - 1) / gridWidth and becomes the last. Example: width 100, total 500, factors 1, 2, 8
   * give 1, 2, then 800 > 500 so slot 2 holds 4.99 and levelCount is 3.
   */
  private void buildScales(int total, int gridWidth) {
    int index = 0;
    for ( ; index < AlignmentView.zoomLevels.length; index++) {
      if ((int) (gridWidth * AlignmentView.zoomLevels[index]) > total) {
        scaleFactors[index] = (float) (total - 1) / gridWidth;
        break;
      }
      scaleFactors[index] = AlignmentView.zoomLevels[index];
    }
    if (index < AlignmentView.zoomLevels.length)
      index++;
    levelCount = index;
  }

  /* Changes the zoom level, refreshes the layout for it and keeps the
   * view centered on the same spot.
   */
  public void setZoomLevel(int newLevel) {
    // Computed before zoomLevel changes, so it reflects the view at the old level.
    double center = (getScrollPosition() + getScrollEnd()) / 2;
    // If the owner's reference point lies within the view, center there instead
    int spot = panel.getOwner().getAlignment().getSelectionStart()
        + panel.getOwner().getAlignment().getSelectionLength() / 2;
    // The bounds come from the old level, since zoomLevel is assigned only after this check.
    if (spot >= panel.zoom.getScrollOffsetPx()
        && spot <= panel.zoom.getViewEndPixel()
        )
      center = (double) spot / panel.alignment.getTotalLength();
    zoomLevel = newLevel;
    updateLayout();
    panel.saveScroll(newLevel);
    // Goes through scrollTo, so the new position is clamped and header and overview repaint.
    centerOn(center);
  }

  /* Picks grid unit sizes for the current scale factor. */
  private void updateLayout() {
    // Example: scale 20 gives ratio 2.5, so gridUnit 6, smallGap 2, unitSpan 8 and blockOffset 9.
    float scale = getScaleFactor();
    if (scale <= 8)
      panel.gridUnit = 10;
    else {
      float ratio = scale / 8;
      if (ratio <= 2)
        panel.gridUnit = 8;
      else if (ratio <= 4)
        panel.gridUnit = 6;
      else if (ratio <= 8)
        panel.gridUnit = 4;
      else
        panel.gridUnit = 2;
      // Above scale 8 the unit therefore ranges from 8 down to no less than 4.
      panel.gridUnit = Math.max(panel.gridUnit, 4);
    }
    panel.smallGap = panel.gridUnit / 3;
    panel.margin = 2;
    panel.unitSpan = panel.gridUnit + panel.margin;
    panel.blockOffset = panel.gridUnit + panel.gridUnit / 2;
  }

  int getZoomLevel() {
    return zoomLevel;
  }

  double getScrollPosition() {
    return scrollPosition;
  }

  double getScrollEnd() {
    double scale = currentScale();
    return scrollPosition + scale;
  }

  /**
   * Grid width times the factor, truncated, over total length; e.g. factor 2, width 100, total 500
   * gives 200 / 500 = 0.4.
   */
  double currentScale() {
    if (canZoom()) {
      int gridWidth = panel.getGridWidth();
      return ((int) (scaleFactors[zoomLevel] * gridWidth))
          / (double) panel.alignment.getTotalLength();
    }
    return 1;
  }

  int getScrollOffsetPx() {
    return (int) Math.round(getScrollPosition() * panel.alignment.getTotalLength());
  }

  int getViewEndPixel() {
    int width = panel.gridView.getWidth();
    // Before the grid has a width, uses the fraction-based end, capped at the last position.
    if (width <= 0)
      return Math.min(panel.alignment.getTotalLength() - 1,
          (int) Math.round(getScrollEnd() * panel.alignment.getTotalLength()));
    else
      return Math.round(getScrollOffsetPx() + width * getScaleFactor());
  }

  int pixelToPosition(int pixel) {
    // Inverse of positionToPixel up to rounding: remove the scroll offset, then divide by the
    // factor.
    return Math.round( (pixel - getScrollOffsetPx()) / scaleFactors[zoomLevel]);
  }

  protected float getScaleFactor() {
    return scaleFactors[zoomLevel];
  }

  int positionToPixel(int position) {
    return (int) (getScrollOffsetPx() + position * scaleFactors[zoomLevel]);
  }

  public void centerOn(double position) {
    scrollTo(position - 0.5 * currentScale());
  }

  private void clampScroll(double position) {
    // The upper bound keeps the view end inside the alignment, so a scale of 1 forces 0.
    scrollPosition = Math.min(Math.max(0, position), 1 - currentScale());
  }

  public void scrollTo(double position) {
    clampScroll(position);
    panel.headerPanel.repaint();
    panel.overviewPanel.repaint();
  }

  public void scrollBy(float delta) {
    scrollTo(scrollPosition + delta);
  }

  public boolean canZoom() {
    return zoomLevel != levelCount - 1;
  }

  /**
   * Call after total length or grid width changes; zoomLevel itself is left unchanged.
   */
  public void refresh() {
    buildScales(panel.alignment.getTotalLength(), panel.getGridWidth());
    panel.updateOverview(zoomLevel, levelCount);
  }

  boolean isVisiblePixel(int pixel) {
    int start = getScrollOffsetPx();
    int end = getViewEndPixel();
    if (pixel >= start && pixel <= end)
      return true;
    else
      return false;
  }

  /**
   * Centers on the pixel like centerOn but calls clampScroll directly, so nothing repaints.
   */
  public void scrollToPixel(int pixel) {
    clampScroll((double) pixel / panel.alignment.getTotalLength()
        - 0.5 * currentScale());
  }

  /**
   * Scrolls the view by the given positive or negative pixel amount, scaled
   * by the current zoom factor. Does nothing if zooming is not allowed, the
   * amount is zero, or the view already reaches the end in that direction.
   *
   * @param pixels the pixel amount to scroll by
   */
  public void scrollByPixels(int pixels) {
    if (!canZoom())
      return;
    if (pixels == 0 || (pixels > 0 && getScrollEnd() >= 1.0d)
        || (pixels < 0 && getScrollPosition() <= 0.d))
      return;
    // Pixels times the factor, over total length, gives a scroll fraction; e.g. 10 pixels at
    // factor 2 with total 500 moves 0.04.
    float delta = pixels * getScaleFactor()
        / panel.alignment.getTotalLength();
    scrollBy(delta);
    panel.gridView.repaint();
    panel.trackPanel.repaint();
  }

  private int preferredLevel() {
    // A level saved under the view's key comes first; otherwise a version below 25000 starts at
    // the fit level and any other starts at 4, capped later by the constructor.
    Integer keep = AlignmentView.savedPositions.get(panel.getKey());
    int pref;
    if (keep != null)
      pref = keep;
    else if (panel.getAlignmentVersion() < 25000)
      pref = levelCount - 1; // fit-to-window
    else
      pref = 4;
    return pref;
  }
}
