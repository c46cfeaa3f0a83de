/*
 * Launches an alignment task for the project's selected or current sequence. handleAction checks
 * readiness with confirmReady, decides whether the dialog opens in comparison mode, and shows
 * ChartSettingsDialog seeded with the caption and tooltip remembered from the last accepted run.
 * It then builds an AlignTask6 from the chosen settings. The remembered values are dropped when
 * the sequence's base count or modified time differs from those stored at the end of the previous
 * call. A static block fills the message table and creates the single instance that getInstance
 * returns.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Action for launching alignments against sequences.
 */
public class AlignAction8 extends BaseAction {

  /** Singleton instance
   */
  private static AlignAction8 instance;

  private AlignAction8() {
    super(CommandKeys.ALIGN_ACTION);
  }

  /**
   * Clears the remembered caption and tooltip and sets the stored base count and time to -1, so
   * the next run opens the dialog without prior values.
   */
  public void reset() {
    lastPath = null;
    lastName = null;
    baseCount = -1;
    lastModified = -1;
  }

  /**
   * Generic action which launches alignment task.
   * 
   */
  @Override
  protected void handleAction(ActionEvent actionevent) {
    try {
      startAction();
      Project2 pinmgr = AlignIRApp.getProject();
      if (!confirmReady(pinmgr))
        return;
      // Comparison mode is on when the project is paired, has a selection, is grouped or has an
      // alignment, checked in that order; it is off only when all four are false.
      boolean isComparison;
      if (pinmgr.isPaired()) {
        isComparison = true;
      } else {
        if (pinmgr.hasSelection()) {
          isComparison = true;
        } else {
          if (pinmgr.isGrouped()) {
            isComparison = true;
          } else {
            if (pinmgr.hasAlignment()) {
              isComparison = true;
            } else {
              isComparison = false;
            }
          }
        }
      }
      Sequence aminoSet = currentDocument();
      // Example: if the last run stored baseCount 120 and the sequence now has 121 bases, the
      // caption and tooltip are cleared and the dialog starts without them.
      if (aminoSet.getBaseCount() != baseCount || lastModified != aminoSet.getModifiedDate().getTime()) {
        lastPath = null;
        lastName = null;
      }
      ChartSettingsDialog alignDialog = new ChartSettingsDialog(AlignIRApp.getFrame(), aminoSet, isComparison, lastPath, lastName);
      alignDialog.show();
      if (alignDialog.isChanged()) {
        acceptAction();
        SequenceSettings config = alignDialog.getSettings();
        lastPath = config.getCaption();
        lastName = config.getTooltip();
        AlignTask6 task = new AlignTask6(config);
        task.setInput(aminoSet);
        // A null event runs the task on the calling thread; any real event calls start instead.
        if (actionevent == null) {
          task.run();
        } else {
          task.start();
        }
      }
      // Recorded even when the dialog was not changed, so the next call compares against this
      // sequence's current state.
      baseCount = aminoSet.getBaseCount();
      lastModified = aminoSet.getModifiedDate().getTime();
    } catch(CodedException cex) {
      Application.handleUserError(cex);
    } catch(Throwable t) {
      Application.handleException(t);
    } finally {
      // Runs on every exit, including the early return from confirmReady and caught errors.
      Application.setBusyState(0);
    }
  }

  /**
   * Check appropriate sequences are selected
   */
  private boolean confirmReady(Project2 pinmgr) {
    // Warns with strings[2] and fails when there is no project; otherwise passes if a selected
    // sequence or any selection exists, and warns with strings[0] if neither does.
    String msg = null;
    String title = strings[1];
    if(pinmgr == null) {
      msg     = strings[2];
      new WarningDlg(AlignIRApp.getFrame(), title, msg, 0, false);
      return false;
    }

    // Refreshed first so both checks below see the project's current selection.
    pinmgr.updateSelection();
    if(pinmgr.hasSelectedSequence()) { return true; }
    if(pinmgr.hasSelection()) { return true; }
    msg = strings[0];
    new WarningDlg(AlignIRApp.getFrame(), title, msg, 0, false);
    return false;
  }

  /**
   * Returns null without a project, and prefers the selected sequence over the current one.
   */
  private Sequence currentDocument() {
    Sequence aminoSet = null;
    Project2 pinmgr   = AlignIRApp.getProject();

    if(pinmgr == null ) { return null; }
    if ( pinmgr.hasSelectedSequence() ) {
      aminoSet = pinmgr.getSelectedSequence();
    } else {
      aminoSet = pinmgr.getCurrentSequence();
    }
    return aminoSet; }

  public static AlignAction8 getInstance() { return instance; }

  private String lastPath     = null;
  private String lastName     = null;
  private int    baseCount = -1;
  private long   lastModified = -1;
  
  private static final String[] strings;
  
  static {
    String[] tmp = new String[3];
    int ti = 0;
    String tmp4 = "";
    char mask = 'b';
    int tmplen = tmp4.length();
    int index = -1;
    // Each pass takes mask characters after index, runs them through toXorChars and decrypt with
    // key 12, then reads the next character as the following chunk's length, stopping once index
    // reaches the end.
    if (tmplen > 0) while (true) {
      tmp[ti++] = decrypt(12, toXorChars(tmp4.substring(++index, index + mask)));
      if ((index += mask) >= tmplen)
        break;
      mask = tmp4.charAt(index);
    }
    strings = tmp;
    instance = new AlignAction8();
  }
  
  private static char[] toXorChars(String s) {
    char[] ac = s.toCharArray();
    // A one-character chunk gets an extra xor with 0x5f before decrypt.
    if(ac.length<2) { ac[0]^=0x5f; }
    return ac;
  }

  private static String decrypt(int k, char ac[]) {
    int l = ac.length;
    // Each character is xored with k ^ m, where m cycles over seven values by position; position 8
    // uses case 1 (23), so with k 12 it is xored with 27.
    for (int i = 0; i < l;) {
      int m;
      switch (i % 7) {
      case 0:
        m = 43;
        break;

      case 1:
        m = 23;
        break;

      case 2:
        m = 54;
        break;

      case 3:
        m = 71;
        break;

      case 4:
        m = 7;
        break;

      case 5:
        m = 33;
        break;

      default:
        m = 95;
        break;
      }
      ac[i] ^= k ^ m;
      i++;
    }

    return new String(ac).intern();
  }
}
