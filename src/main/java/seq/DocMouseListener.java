package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import seq.app.AlignIRApp;
import seq.viewlisteners.SelectionMouseListener;

class DocMouseListener extends SelectionMouseListener {

  final doc owner;

  private DocMouseListener(final doc paramjTextSequenceWindow) { owner = paramjTextSequenceWindow; }

  // respond to mouse press on the given point
  @Override
  protected void onPressed(MouseEvent evt, boolean controlDown)
  {
    this.owner.pickRow(evt.getPoint());

    boolean gotClickedObject =
        !controlDown
            && AlignIRApp.getInstance().isSelectionEnabled()
            && this.owner.panel
                    .isSelectable();

    if (gotClickedObject)
    {
      this.owner.startSelection(evt);
    }
  }

  // respond to shift-press on the given point
  @Override
  protected void onShiftPressed(MouseEvent evt)
  {
    this.owner.extendSelection(evt.getPoint());
  }

  /*
   * Extend selections if mouse is dragged
   */
  @Override
  public void mouseDragged(MouseEvent evt)
  {
    trackDrag(evt);

    if (!isDragIgnored())
    {
      this.owner.extendSelection(evt.getPoint());
    }
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    super.mouseReleased(e);
    this.owner.updateSelection();
  }

  /*
   * On a double-click with the first button flag set and the other two flags
   * clear, update the selection and run the alignment action.
   */
  @Override
  public void onDoubleClick(MouseEvent evt)
  {
    boolean button1Down = (evt.getModifiers() & 0x10) > 0;
    boolean button2Down = (evt.getModifiers() & 0x800) > 0;
    boolean ctrlKeyDown = (evt.getModifiers() & 0x80) > 0;

    boolean button1DoubleClick = evt.getClickCount() == 2 && button1Down
            && !button2Down && !ctrlKeyDown;

    if (button1DoubleClick)
    {
     this.owner.updateSelection();

      AlignmentSelector.getInstance().actionPerformed(null);
    }
  }

  /*
   * Display the context menu
   */
  @Override
  protected void showPopup(Component component, Point evtPoint, boolean b)
  {
    this.owner.pickRow(evtPoint);
    Sequence sequence = this.owner.getSequenceAt(this.owner.getSelectedRow());
    int clickedResidue = sequence == null ? 0 : sequence.getClickedResidue();

    setActive(true);
    SequenceContextMenu popup = new SequenceContextMenu(sequence, component,
            clickedResidue);
    popup.show(component, pressX2, pressY2);
  }

  DocMouseListener(doc paramjTextSequenceWindow, ConstructorMarker access)
  {
    this(paramjTextSequenceWindow);
  }
}
