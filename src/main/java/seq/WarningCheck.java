/*
 * Singleton analysis action whose input check makes sure the user agrees to go on before the
 * analysis proceeds. checkInputs runs the base checks and returns without asking when the
 * application is shutting down and warnings are disabled. Otherwise showWarnings recalculates the
 * project through execute and shows a warning dialog. It uses one variant if any project item is
 * flagged, and another if nothing is flagged but the selection is non-empty and the view holds
 * project items. Cancelling either dialog raises StatusException to stop the action. The refreshed
 * flag links showWarnings to execute so that the recalculation just done is not repeated on the
 * next execute call.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class WarningCheck extends AnalysisAction
{
  private static WarningCheck instance;

  private boolean refreshed;

  private boolean warnEnabled;

  /**
   * build warning box and ask the user to continue or not
   */
  protected void showWarnings() throws StatusException
  {
    WarningDlg dlg;
    String title;
    String reason;
    try
    {
      // Clearing the flag guarantees that the execute call below actually recalculates before
      // flagged items are inspected.
      refreshed = false;
      execute();

      title = messages[1];
      reason = messages[2];

      if (hasFlaggedItems())
      {
        dlg = WarningDlg.create(AlignIRApp.getMainFrame(),
                                     title,
                                     messages[0],
                                     0,
                                     reason);
        dlg.show();
        // Cancelling raises StatusException, which the catch below passes on to the caller.
        if (!dlg.isOk())
          throw new StatusException();
      }
      else
      {
        ItemList sel_compact_items = AlignIRApp.getSequenceView().getSelectedItems();
        if (sel_compact_items != null &&
            sel_compact_items.size() >= 1)
        {
          ItemList all_items = AlignIRApp.getProject().getAllItems();
          // This dialog shows only when the selection is non-empty and the view contains at least
          // one item from getAllItems.
          if (AlignIRApp.getSequenceView().containsAny(all_items))
          {
            dlg = WarningDlg.create(AlignIRApp.getMainFrame(),
                                         title,
                                         messages[3],
                                         1,
                                         reason);
            dlg.show();
            if (!dlg.isOk())
              throw new StatusException();
          }
        }
      }
    }
    catch (StatusException ex)
    {
      // wrapException returns the same exception object, so it is rethrown as is.
      throw wrapException(ex);
    }
  }

  @Override
  protected void checkInputs() throws StatusException
  {
    try
    {
      super.checkInputs();
      // Warnings are skipped only when both conditions hold; during normal operation, or at
      // shutdown with warnings enabled, the dialogs still run.
      if (Application.isShuttingDown() && !warnEnabled)
        return;
    }
    catch (StatusException ex)
    {
      throw wrapException(ex);
    }
    // Called outside the try because showWarnings already rethrows its own StatusException.
    showWarnings();
  }

  private boolean hasFlaggedItems()
  {
    // A null project counts as having no flagged items. Each element of getItems is cast to
    // Sequence2.
    Project2 proj = AlignIRApp.getProject();
    ItemList items;
    Sequence2 seq;
    if (proj != null)
    {
      items = proj.getItems();
      for (int i = 0; i < items.size(); i++)
      {
        seq = (Sequence2) items.get(i);
        if (seq.isFlagged())
          return true;
      }
    }
    return false;
  }

  /**
   * Recalculates the project, skipping the call right after a recalculation.
   */
  @Override
  protected void execute()
  {
    // The flag alternates between calls: after a recalculation sets it, the next call only clears
    // it and returns. For example, showWarnings recalculates and sets it, so the following execute
    // call skips the work, and the one after that recalculates again.
    if (refreshed == true)
    {
      refreshed = false;
      return;
    }

    AlignIRApp.getProject().recalculate();
    refreshed = true;
  }

  private WarningCheck()
  {
    super(ActionIds.WARNING_CHECK);
    refreshed = false;
    // Warnings start enabled, so the shutdown shortcut in checkInputs applies only after
    // setWarnEnabled(false).
    warnEnabled = true;
  }

  /**
   * getInstance
   *
   * @return WarningCheck
   */
  public static WarningCheck getInstance()
  {
    return instance;
  }

  @Override
  protected int getMode()
  {
    return 2;
  }

  public void setWarnEnabled(boolean warnEnabled)
  {
    this.warnEnabled = warnEnabled;
  }

  // hands the exception back unchanged
  private static StatusException wrapException(StatusException ex)
  {
    return ex;
  }

  private static final String[] messages;

  // unpacks the message table from two strings of length-prefixed segments
  static
  {
    // Fills the four-entry table from two packed strings of length-prefixed segments. The first
    // string uses starting length 230 and key 123, the second length 8 and key 4.
    String[] result = new String[4];
    int count = 0;
    String packed = "";
    int length = packed.length();
    int segmentLength = 230;
    int index = -1;
    int key = 123;
    boolean second = false;
    if (length > 0) while (true)
    {
      index++;
      String segment = packed.substring(index, index + segmentLength);
      result[count++] = decode(key, toChars(segment));
      index += segmentLength;
      if (index < length)
      {
        segmentLength = packed.charAt(index);
        continue;
      }
      if (second)
        break;
      second = true;
      packed = "";
      length = packed.length();
      segmentLength = 8;
      index = -1;
      key = 4;
    }
    messages = result;
    // The instance is built only after messages is set.
    instance = new WarningCheck();
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // A one-character segment gets an extra XOR with a fixed constant.
    if (chars.length < 2)
      chars[0] ^= 0x54;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 9;
          break;
        case 1:
          mask = 126;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 78;
          break;
        case 4:
          mask = 21;
          break;
        case 5:
          mask = 92;
          break;
        default:
          mask = 84;
          break;
      }
      // XORs each character with key combined with a mask that cycles on position modulo 7.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
