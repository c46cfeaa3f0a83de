/*
 * Opens the print preview dialog for the owner's frame on a separate thread and prints the pages
 * when the dialog reports one copy. A PreviewException is shown as a status indicator and a
 * message, while any other Throwable goes to owner.reportError. In every outcome, the dialog's
 * resources are released if the dialog was created, and the owner is told that the preview has
 * closed.
 */
package seq;

import seq.app.AlignIRApp;
import seq.utilities.ActionHandler;
import seq.utilities.StatusMessageInterface;
import seq.commondialogs.PrintPreviewDialog;

import sos.preview.PrintPreviewSupport;

// Shows the print preview dialog and reports the outcome to its owner.
class PrintPreviewThread
  extends Thread
{
  final Samples owner;
  final ActionHandler settings;
  final PrintPreviewSupport.PageableFactory pageableFactory;
  final PrintOptions printSettings;

  PrintPreviewThread(Samples owner, ActionHandler settings, PrintPreviewSupport.PageableFactory factory, PrintOptions printSettings)
  {
    super();
    this.owner = owner;
    this.settings = settings;
    this.pageableFactory = factory;
    this.printSettings = printSettings;
  }

  /** {@inheritDoc} */
  @Override
  public void run()
  {
    PrintPreviewDialog dialog = null;
    try
    {
      dialog = new PrintPreviewDialog(this.settings, this.pageableFactory,
          this.printSettings, this.owner.frame);
      // Printing happens only when getCopies() returns exactly 1; any other count closes the
      // preview without printing.
      if (dialog.getCopies() == 1)
      {
        this.owner.printPages();
      }
    }
    catch(PreviewException se)
    {
      StatusMessageInterface statusMessage =
          AlignIRApp.getStatusMessageInterface();
      statusMessage.showIndicator(messages[1], true);
      AlignIRApp.showMessage(messages[0]);
    }
    catch(Throwable t)
    {
      this.owner.reportError(t);
    }
    finally
    {
      // The dialog stays null if its constructor threw, so the release is skipped; previewClosed
      // still runs after errors as well as after success.
      if (dialog != null)
      {
        dialog.releaseResources();
      }
      this.owner.previewClosed();
    }
  }

  private static final String messages[];
  static {
    String[] values = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    int chunk = 30;
    int pos = -1;
    // Same chunked layout as the other message tables: a chunk is decoded with key 108, and the
    // character after it gives the next chunk's length, starting from 30.
    if (length > 0) while (true)
    {
      pos++;
      values[count++] = decode(108, toChars(packed.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
      {
        break;
      }
      chunk = packed.charAt(pos);
    }
    messages = values;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      // One-character input has its character xored with 0x4d; longer input is returned unchanged.
      chars[0] ^= 0x4d;
    }
    return chars;
  }

  /**
   * Decodes obfuscated text by xoring each char with the key and a
   * position-dependent mask.
   */
  private static String decode(int key, char[] chars)
  {
    // The mask is chosen by idx % 7 and combined with the key, so each group of seven characters
    // uses the same sequence of masks.
    for (int idx = 0; idx < chars.length; idx++)
    {
      int mask;
      switch (idx % 7)
      {
        case 0:
          mask = 114;
          break;
        case 1:
          mask = 55;
          break;
        case 2:
          mask = 44;
          break;
        case 3:
          mask = 28;
          break;
        case 4:
          mask = 122;
          break;
        case 5:
          mask = 16;
          break;
        default:
          mask = 77;
          break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
