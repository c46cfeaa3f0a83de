/*
 * Turns presses on a SequencePanel into cursor moves and range selections on its sequence, with
 * anchor as the fixed end of a range. A plain press stores the press point in pressX2 and pressY2,
 * sets the hit object as the panel's selection and dispatches on its type. A shift press first
 * moves anchor to the side of the previous selection away from the click, then extends from anchor
 * to the click. The range helpers end in moveRange or moveCursorTo, which find the alignment
 * through AlignIRApp and shift positions by the sequence offset, while subclasses supply hit
 * testing through objectAt and positionAt.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;
import seq.utilities.Platform;
import seq.viewlisteners.ViewMouseAdapter;

public class AlignmentMouseHandler extends ViewMouseAdapter 
{
  SequencePanel host;
  /**
   * Fixed end of shift selections; it starts at the sequence cursor and is reset by plain clicks
   * and by extending from a feature or annotation key.
   */
  int anchor;
  
  AlignmentMouseHandler(SequencePanel host)
  {
    this.host = host;
    
    Sequence sequence = host.getSequence();
    this.anchor = sequence.getCursor();
  }
  
  protected void onPressed(MouseEvent evt, boolean isShiftDown)
  {
    // When the marker array is null, the first matching type branch returns after its handler;
    // otherwise control falls through to the next type test.
    int[] sentinel = SequenceViewPanel2.getMarker();
    
    if (!isShiftDown)
    {
      // The press point is kept in the inherited fields because clickSelect, selectRangeOf,
      // selectObjectRange and showPopup read it later instead of the event.
      pressX2 = evt.getX();
      pressY2 = evt.getY();
      
      SequencePanel host = this.host;
      SequencePanel sequencePanel = host;

      Point p = new Point(pressX2, pressY2);
      Object selected = objectAt(p);
      sequencePanel.setSelection(selected);
      
      if (selected instanceof Sequence)
      {
        // isShiftDown is false on this path, so only a Mac right click takes clickSelect's first
        // branch.
        clickSelect(evt, isShiftDown);
        if (sentinel == null) return;
      }
      
      if (selected instanceof SequenceFeature)
      {
        selectRangeOf( (SequenceFeature) selected);
        if (sentinel == null) return;
      }
      
      if (selected instanceof RangeKey)
      {
        deleteItem((RangeKey) selected);
      }
    }
  }
  
  protected void onShiftPressed(MouseEvent evt)
  {
    int pressX = evt.getX();

    int[] sentinel = SequenceViewPanel2.getMarker();
    
    int pressY = evt.getY();
    
    Point p = new Point(pressX2, pressY2);
    Object selected = objectAt(p);

    if (selected == null) return;
    
    Object previous = host.getSelection();
    
    extend:
    if (previous != null)
    {
      // Before extending, anchor is moved to the side of the previous selection that is away from
      // the click.
      int position = positionAt(pressX, pressY);
      
      if (previous instanceof SequenceFeature)
      {
        extendSelection(position, previous);
        if (sentinel == null) break extend;
      }
      
      if (previous instanceof RangeKey)
      {
        extendSelectionToGap(position, previous);
      }
    }
    
    if (selected instanceof Sequence)
    {
      updateSelectionAt(pressX, pressY, previous);
      if (sentinel == null) return;
    }
    
    if (selected instanceof SequenceFeature)
    {
      selectObjectRange((SequenceFeature) selected);
      if (sentinel == null) return;
    }
    
    if (selected instanceof RangeKey)
    {
      selectItem((RangeKey) selected);
    }
  }
  
  private void updateSelectionAt(int pressX, int pressY, Object selection)
  {
    int position = positionAt(pressX, pressY);
    Sequence sequence = (Sequence) host.getSequence();
    
    // An anchor outside the sequence is replaced by the cursor, except after an annotation key,
    // whose anchor extendSelectionToGap has just set.
    if (!sequence.containsPosition(anchor) && !(selection instanceof RangeKey))
    {
      anchor = sequence.getCursor();
    }
    
    moveAnchor(position);
  }
  
  private void extendSelection(int position, Object selected)
  {
    SequenceFeature feature = (SequenceFeature) selected;
    
    int[] sentinel = SequenceViewPanel2.getMarker();
    
    int start = feature.getRawStart();
    int end = feature.getRawEnd();
    
    // Example: for a feature spanning 10 to 20, a click at 5 sets anchor 20, a click at 25 sets
    // anchor 10, and a click inside leaves anchor as it was.
    if (position < start)
    {
      anchor = end;
      if (sentinel == null) return;
    }
    
    if (position > end)
    {
      anchor = start;      
    }
  }
 
  private void extendSelectionToGap(int position, Object selection)
  {
    RangeKey key = (RangeKey) selection;
    int start = key.getOrder();
    
    int[] sentinel = SequenceViewPanel2.getMarker();

    // Example with order 8: a click at 3 sets anchor 7 and returns when the marker is null; every
    // other path ends with anchor 8.
    if (position < start)
    {
      anchor = start - 1;
      if (sentinel == null) return;
    }
      
    anchor = start;
    
  }

  void moveAnchor(int position)
  {
    Sequence sequence = (Sequence) host.getSequence();
    // lr records the direction: anchor 4 to position 9 gives true, 9 to 4 gives false, and equal
    // values give false.
    boolean lr = anchor < position;
    sequence.select(anchor, position, lr);
  }
  
  private void selectItem(RangeKey key)
  {
    // A key already in the annotation selection leaves the selection and cursor unchanged.
    if (host.isAnnotationSelected(key)) return;

    host.addAnnotationSelection(key);

    int position = key.getOrder();

    int start = Math.min(position, anchor);
    // Example: anchor 3 with order 10 gives range 3 to 9 and cursor 9; anchor 12 gives range 10 to
    // 12 and cursor 10.
    int end = Math.max(position - 1, anchor);
    int anchorPrime = position;
    
    if (end == position - 1)
    {
      anchorPrime = position - 1;
    }
    
    Sequence sequence = (Sequence) host.getSequence();
    moveRange(sequence, start, end, anchorPrime);
  }

  private void selectObjectRange(SequenceFeature feature)
  {
    int x = pressX2, y = pressY2;
    
    int position = positionAt(x, y);
    
    int cursor = Integer.MAX_VALUE;

    if (!host.isFeatureSelected(feature)) 
    {
      host.addSelectedFeature(feature);
    }
    
    // The range joins the feature with anchor, so a feature spanning 10 to 20 with anchor 30 gives
    // 10 to 30, and the cursor goes to the click.
    int start = Math.min(feature.getRawStart(), anchor);
    int end = Math.max(feature.getRawEnd(), anchor);
    
    moveRange(host.getSequence(), start, end, position);
  }

  private void selectRangeOf(SequenceFeature feature)
  {
    // Unlike selectObjectRange, the range is the feature alone and anchor plays no part.
    host.selectFeature(feature);
    
    int x = pressX2, y = pressY2;
    
    int position = positionAt(x, y);

    int start = feature.getRawStart();
    int end = feature.getRawEnd();
    moveRange(host.getSequence(), start, end, position);
  }
  
  private void deleteItem(RangeKey key)
  {
    // Selects the key, clears the sequence selection and places the cursor at the key's order.
    host.selectAnnotation(key);
    int position = key.getOrder();
    Sequence sequence = (Sequence) host.getSequence();
    sequence.clearSelection();
    sequence.setCursor(position);
  }
  
  /**
   * The base hit test returns null, so on its own this class stores a null selection and runs no
   * handler; ViewMouseHandler overrides it.
   */
  Object objectAt(Point p)
  {
    return null;
  }
  
  /**
   * The base mapping returns 0; subclasses map pixel coordinates to sequence positions.
   */
  int positionAt(int pressX, int pressY)
  {
    return 0;
  }

  private void clickSelect(MouseEvent evt, boolean isShiftDown)
  {
    int[] sentinel = SequenceViewPanel2.getMarker();
    
    int x = pressX2, y = pressY2;
    
    int position = positionAt(x, y);
    
    Sequence sequence = (Sequence) host.getSequence();
    
    // A shift press or a Mac right click moves the cursor only when containsPosition is false, and
    // leaves anchor unchanged when the marker is null.
    if (isShiftDown || (Platform.isMac() 
        && SwingUtilities.isRightMouseButton(evt)))
    {
      if (!sequence.containsPosition(position))
      {
        moveCursorTo(sequence, position);
      }
      if (sentinel == null) return;
    }
    
    moveCursorTo(sequence, position);
    // A plain click makes the clicked position the new anchor for later shift clicks.
    anchor = position;
  }
  
  private void moveCursorTo(Sequence sequence, int position)
  {
    AlignIRApp app = AlignIRApp.getInstance();
    Sequence2 alignment = app.findAlignment(sequence);
    
    // Without a registered alignment, a sequence that is itself a Sequence2 serves as its own
    // alignment.
    if (alignment == null && sequence instanceof Sequence2)
    {
      alignment = (Sequence2) sequence;
    }
    
    // Adding the offset gives the value passed to setOffset and alignBlock, so position 5 with
    // offset 100 gives 105.
    int offsetPosition = position + sequence.getOffset();
    
    // The selection is cleared before the offset changes, and the cursor passed to alignBlock is
    // read after setOffset.
    sequence.clearSelection();
    sequence.setOffset(offsetPosition, host.getViewSettings());
    AlignmentUtils.alignBlock(alignment, sequence, 
        offsetPosition, sequence.getCursor());
  }
  
  protected void showPopup(Component view, Point p, boolean isShiftDown)
  {
    // The handler is marked active before the menu is built, and ViewMouseHandler checks that flag
    // to block drag selection.
    setActive(true);
    JPopupMenu menu = buildPopup(view);
    if (menu != null)
    {
      addPopupListener(menu);
      // The menu opens at the stored press point rather than at p.
      menu.show(view, pressX2, pressY2);
    }
  }
  
  JPopupMenu buildPopup(Component view)
  {
    ToolbarBuilder2 popup = null;

    // Only a selected feature yields a menu; otherwise null is returned and showPopup shows
    // nothing.
    if (host.getSelectedFeature() != null)
    {
      popup = new ToolbarBuilder2(this, host.getSelectedFeature());
    }

    return popup;
  }
  
  void moveRange(Sequence sequence, int start, int end, int position)
  {
    AlignIRApp app = AlignIRApp.getInstance();
    Sequence2 alignment = app.findAlignment(sequence);
    if (alignment == null && sequence instanceof Sequence2)
    {
      alignment = (Sequence2) sequence;
    }
    int offset = sequence.getOffset();
    // Both shifted and raw bounds go to alignBlockRange, so start 10 and end 20 with offset 100
    // pass 110 and 120 along with 10 and 20; the cursor is set afterwards.
    AlignmentUtils.alignBlockRange(alignment, sequence, start + offset, end + offset, start, end, true);
    sequence.setCursor(position);
  }
}
