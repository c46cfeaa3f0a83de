package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ConfirmDialog;

public class RunAlignmentAction3 extends AbstractProcessAction {
  private static RunAlignmentAction3 instance;
  private static final String[] messages8;

  static {
    String[] parts = new String[7];
    int index = 0;
    String blob = "";
    int length = "".length();
    char size = '\u0006';
    int pos = -1;
    if (length > 0) while (true) {
      pos++;
      parts[index++] = decode(57, toMaskedChars(blob.substring(pos, pos + size)));
      if ((pos += size) >= length)
        break;
      size = blob.charAt(pos);
    }
    blob = "";
    length = "".length();
    size = '\u0016';
    pos = -1;
    if (length > 0) while (true) {
      pos++;
      parts[index++] = decode(43, toMaskedChars(blob.substring(pos, pos + size)));
      if ((pos += size) >= length)
        break;
      size = blob.charAt(pos);
    }
    messages8 = parts;
    instance = new RunAlignmentAction3();
  }

  private RunAlignmentAction3() {
    super(ActionIds.filterCandidates);
  }

  @Override
  protected void performAction(ActionEvent e) {
    try {
      Application.setBusyState(100);
      setProcessedCount(0);
      setSkippedCount(0);
      setErrorCount(0);
      ItemList itemSet = getTargetSet();
      if (itemSet == null || itemSet.count() < 1)
        return;
      if (e != null)
        confirmStart();
      SequenceEditor algorithm = new SequenceEditor();
      algorithm.setUseSelection(isQuiet());
      process(itemSet, algorithm);
      AlignIRApp.refreshViews();
      showResult(itemSet.count());
    } catch (StatusException ex) {
      // stopped before processing
    } catch (Throwable ex) {
      AlignIRApp.handleError(ex);
    } finally {
      Application.setBusyState(0);
      setQuiet(true);
    }
  }

  private void confirmStart() throws StatusException {
    String name = getContextName();
    SettingsPanelBase content = new SettingsPanel4();
    ConfirmDialog dialog = new ConfirmDialog(AlignIRApp.getMainFrame(), messages8[3], content, content, null,
        messages8[2], messages8[0], messages8[4]);
    if (dialog.isIdle()) {
      try {
        content.validate2();
      } catch (ReportedException ex) {
        ex.report();
        if (name != null)
          throw new StatusException();
      }
    } else
      throw new StatusException();
  }

  @Override
  protected String getActionName() {
    return messages8[5];
  }

  @Override
  protected ItemList getTargetSet() {
    ItemList itemSet = null;
    String name = getContextName();
    if (checkReady()) {
      Project2 prj = AlignIRApp.getProject();
      itemSet = prj.getCurrent().getItems();
      if (prj.isReadOnly()) {
        setQuiet(false);
        if (name == null)
          return itemSet;
      }
      if (prj.isModified() || prj.isDirty()) {
        setQuiet(true);
        if (name == null)
          return itemSet;
      }
      showNothingSelectedWarning();
    }
    return itemSet;
  }

  @Override
  protected void process(ItemList itemSet, SequenceEditor algorithm) {
    String name = getContextName();
    Iterator iterator = itemSet.iterator();
    while (iterator.hasNext()) {
      Sequence2 sequence = (Sequence2) iterator.next();
      int skipped = algorithm.filterCandidates(sequence);
      if (skipped > 0) {
        setProcessedCount(getProcessedCount() + 1);
        setSkippedCount(getSkippedCount() + skipped);
      }
      setErrorCount(getErrorCount() + algorithm.getSkippedCount());
      if (name != null)
        break;
    }
  }

  public static RunAlignmentAction3 getInstance() {
    return instance;
  }

  @Override
  String getItemNoun() {
    return messages8[1];
  }

  @Override
  protected boolean shouldUseRoot() {
    return false;
  }

  @Override
  public String getDialogTitle() {
    return messages8[6];
  }

  @Override
  public String getOutputPath() {
    return null;
  }

  private static char[] toMaskedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x3c;
    return chars;
  }

  // XOR-decodes the given characters in place with a 7-step key cycle
  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 25;
          break;
        case 2:
          mask = 87;
          break;
        case 3:
          mask = 43;
          break;
        case 4:
          mask = 65;
          break;
        case 5:
          mask = 68;
          break;
        default:
          mask = 60;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
