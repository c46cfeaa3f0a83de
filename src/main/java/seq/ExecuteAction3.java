/*
 * Runs the inherited command on behalf of a report dialog. It calls shutdown first and then
 * perform. Afterwards it refreshes the dialog's main panel if there is one, or shows a fixed
 * message if there is not. A Throwable from perform or from the refresh goes to the application's
 * exception handler instead of reaching the event thread.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ExecuteAction3
   extends ActionCommand2
{
   final ReportDialog owner;

   public ExecuteAction3(ReportDialog d)
   {
      super(null);
      owner = d;
   }

   @Override
   public void actionPerformed(ActionEvent event)
   {
      // shutdown runs outside the try block, so an exception from it is not passed to
      // handleException.
      shutdown();
      try
      {
         perform();

         // mainPanel is read when the event fires, not at construction, so a panel attached to the
         // dialog later is still refreshed.
         if (owner.mainPanel != null)
         {
            owner.mainPanel.refresh();
         }
         else
         {
            AlignIRApp.showMessage(target);
         }
      }
      catch (Throwable e)
      {
         AlignIRApp.handleException(e);
      }
   }
   
   private static final String target;
   static
   {
      target = decode(101, toChars(""));
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 0x2b;
      }
      return cs;
   }

   private static String decode(int key, char[] cs)
   {
      for (int pos = 0; pos < cs.length; pos++)
      {
         int mask;
         switch (pos % 7)
         {
            case 0:
               mask = 69;
               break;
            case 1:
               mask = 51;
               break;
            case 2:
               mask = 72;
               break;
            case 3:
               mask = 82;
               break;
            case 4:
               mask = 56;
               break;
            case 5:
               mask = 39;
               break;
            default:
               mask = 43;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
