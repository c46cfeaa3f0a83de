/*
 * Menu action that flips the application's italic setting to its opposite and then has the owning
 * context menu trigger its own action.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class DisplayToggleAction extends BaseAction {

  final SequenceContextMenu model;

  DisplayToggleAction(SequenceContextMenu base) {
    super(CommandKeys.da);
    model = base;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    boolean italic = !AlignIRApp.o().isItalic();
    AlignIRApp.o().setItalic(
        italic);
    model.triggerAction();
  }

}
