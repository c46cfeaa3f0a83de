/*
 * Singleton action that applies mode 4 to the selected index of the active view when that view
 * passes isIndex(1), then refreshes it; any Throwable is reported through AlignIRApp.showError.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Applies a fixed mode to the selection of the active alignment view.
 */
public class RunAction2 extends AppAction {
  private static int mode = 4;

/**
 * Must stay above INSTANCE: static fields initialize in textual order, so the constructor would
 * otherwise see name2 as null.
 */
private static String name2=ActionIds.RUN_ACTION2_NAME;
private static  RunAction2 INSTANCE = new RunAction2();

private RunAction2() {
	  super(name2);
	  setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	try {
	  AbstractDataPanel v = AlignIRApp.getActiveView();
	  if (v == null || ! v.isIndex(1)) {
	    return;
	  }
	  AlignmentView2 v2 = (AlignmentView2) v;
	  v2.applyMode(v2.getSelectionIndex(), mode);
	  v2.refresh();
	} catch (Throwable t) {
	  AlignIRApp.showError(t);
	}
  }
	
	  public static RunAction2 getInstance() {
		return INSTANCE;
	}
  }
