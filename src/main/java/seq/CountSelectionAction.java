/*
 * Runs a batch pass over a list of sequences, handing each one to the editor's cytosine conversion
 * and adding the results to the processed and skipped counters inherited from the base action. A
 * single instance is created when the class loads, after its title is decoded, and is reached
 * through getInstance.
 */
package seq;

import seq.app.AlignIRApp;

public class CountSelectionAction
   extends AbstractProcessAction
{
   private static CountSelectionAction instance;
   private static final String title;
   static
   {
      title = decode(54, toChars(""));
      instance = new CountSelectionAction();
   }

   private CountSelectionAction()
   {
      super(ActionIds.COUNT_SELECTION);
   }

   @Override
   public String getActionName()
   {
      return title;
   }

   @Override
   protected void process(ItemList sourceList, SequenceEditor editor)
   {
      // Selection bounds are always switched off here; the selection itself is switched off only
      // when the application settings ask to ignore it.
      editor.setUseSelectionBounds(false);
      if (AlignIRApp.getSettings().isIgnoreSelection())
      {
         editor.setUseSelection(false);
      }
      final int cCount = sourceList.size();

      for (int index = 0; index < cCount; index++)
      {
         // The cast requires every item in the list to be a Sequence2; any other item type raises
         // ClassCastException and ends the loop.
         int converted = editor.convertCytosines((Sequence2) sourceList.getItem(index));
         if (converted > 0)
         {
            // A sequence counts as processed only if at least one conversion happened, while the
            // skipped counter sums the conversion totals; for example, sequences with 3 and 0
            // conversions add 1 to processed and 3 to skipped.
            setProcessedCount(getProcessedCount() + 1);
            setSkippedCount(getSkippedCount() + converted);
         }
      }
   }

   public static CountSelectionAction getInstance()
   {
      return instance;
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length == 1)
      {
         cs[0] ^= 9;
      }
      return cs;
   }

   private static String decode(int key, char[] cs)
   {
      // Each char is XORed with the key combined with one of seven masks picked by position modulo
      // 7, so the mask cycle repeats every seven chars.
      for (int pos = 0; pos < cs.length; pos++)
      {
         int mask;
         switch (pos % 7)
         {
            case 0:
               mask = 22;
               break;
            case 1:
               mask = 35;
               break;
            case 2:
               mask = 71;
               break;
            case 3:
               mask = 85;
               break;
            case 4:
               mask = 17;
               break;
            case 5:
               mask = 96;
               break;
            default:
               mask = 9;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
