/*
 * Quiet variant of the save-all action that works on a sequence's own start-to-end range plus its
 * template, using the document's secondary border as options. It refuses to run, with a warning,
 * unless the anchor is ready and yields at least three items, and it does no size limit checks.
 * Its messages come from a string table decoded when the class loads, and the single instance is
 * built only after that table is filled.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.ItemContext;

public class ReplaceAction extends SaveAllAction {

   private ReplaceAction() {
      super(ActionIds.REPLACE);
      quiet = true;
   }

   @Override
   AlignmentOptions getOptions() {
      return Application.getSequenceDoc().getSecondaryBorder();
   }

   /**
    * Make sure we have at least 3 sequences; otherwise warn and throw.
    */
   @Override
   void checkItemCount(Sequence2 anchor) throws StatusException {
      // The template counts toward the three, so two ranged sequences plus a template give 3 items
      // and pass.
      if (!anchor.isReady() || getItems(anchor).length < 3) {
         String title = strings[1];
         // strings[2] is inserted only when the anchor has a selection.
         String msg = strings[0] +
                 (anchor.hasSelection() ? strings[2] : "") + strings[3];
         showWarning(title, msg);
         throw new StatusException();
      }
   }

   /**
    * Sequences in the anchor's range, plus its template when there is one.
    */
   @Override
   Sequence[] getItems(Sequence2 anchor) {
      // A null template adds nothing, so the result holds just the subList range.
      Sequence template = AlignIRApp.getTemplateStore().getTemplate(anchor);
      ItemList list = anchor.subList(getStartIndex(anchor), getEndIndex(anchor));
      if (template != null) {
         list.add(template, (ItemContext) null);
      }
      return list.toArray();
   }

   /**
    * No checks, so this step never throws for this action.
    */
   @Override
   void checkSizeLimit(Sequence2 anchor) throws StatusException {
   }

   @Override
   protected int getStartIndex(Sequence2 anchor) {
      return anchor.getStart();
   }

   @Override
   protected int getEndIndex(Sequence2 anchor) {
      return anchor.getEnd();
   }

   private static ReplaceAction instance;

   public static SaveAllAction getInstance(){
      return instance;
   }

   private static final String[] strings;

   static {
      String[] decoded = new String[4];
      int count = 0;
      String s = "";
      int n2 = "".length();
      char c = 'H';
      int n = -1;

      // first block of entries
      if (n2 > 0) while (true) {
         n++;
         decoded[count++] = decode(48, toChars(s.substring(n, n + c)));
         if ((n += c) >= n2) {
            break;
         }
         c = s.charAt(n);
      }

      // second block of entries, with its own key
      s = "";
      n2 = "".length();
      c = '&';
      n = -1;
      if (n2 > 0) while (true) {
         n++;
         // count carries on from the first block, so these entries follow the first block's
         // entries in strings.
         decoded[count++] = decode(17, toChars(s.substring(n, n + c)));
         if ((n += c) >= n2) {
            break;
         }
         c = s.charAt(n);
      }

      strings = decoded;
      instance = new ReplaceAction();
   }

   private static char[] toChars(String s) {
      char[] charArray = s.toCharArray();
      if (charArray.length < 2) {
         charArray[0] = (char) (charArray[0] ^ 111);
      }
      return charArray;
   }

   private static String decode(int key, char[] cs) {
      for (int n = 0; n < cs.length; n++) {
         int r = n % 7;
         cs[n] = (char) (cs[n] ^ (key ^ (r == 0 ? 98 : (r == 1 ? 42 : (r == 2 ? 34 : (r == 3 ? 10 : (r == 4 ? 15 : (r == 5 ? 49 : 111))))))));
      }
      return new String(cs).intern();
   }
}
