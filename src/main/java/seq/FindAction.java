/*
 * Searches the sequences of the active desktop panel by name and selects the first match.
 * actionPerformed checks that the panel is one of three supported kinds, reads the query text and
 * match mode from a ChoiceDialog, and gathers sequences with buildItems. performSearch then calls
 * findMatch, which uses matches, to locate a hit, and selectItem to select it in the panel.
 * Otherwise it builds a warning from the static strings table. Most steps read
 * SearchCommand.getGuard() to choose their path, and the static initializer fills strings before
 * creating the shared instance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.commondialogs.ChoiceDialog;
import seq.commondialogs.WarningDlg;

public class FindAction extends ActionCommand2 {
   private static FindAction instance;

   public FindAction() {
      super(ActionIds.FIND);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      this.prepareAction();
      AbstractDataPanel panel = AlignIRApp.getDesktop().getActiveFrame();

      // Any Throwable, including the FormatException that checkSelection throws for an unsupported
      // panel, goes to AlignIRApp.handleError instead of leaving the event handler.
      try {
         this.checkSelection(panel);
         ChoiceDialog dlg = new ChoiceDialog(panel);
         dlg.show();
         if (!dlg.isConfirmed()) {
            String text = dlg.getText();
            // The selected index is the match mode used by matches: 0 exact name, 1 contains, 2
            // starts with, 3 ends with.
            int scope = dlg.getSelectedIndex();
            // Whitespace-only text skips the search, though the untrimmed text is what gets
            // matched.
            if (text.trim().length() > 0) {
               ItemList items = this.buildItems(panel);
               this.performSearch(0, scope, text, items, panel);
            }
         }
      } catch (Throwable t) {
         AlignIRApp.handleError(t);
      }

   }

   public static FindAction getInstance() {
      return instance;
   }

   /**
    * Adds sequences for each kind 0, 1, 2 that isIndex reports, casting the panel to the matching
    * type; with a guard set, the first kind found is the only source.
    */
   protected ItemList buildItems(AbstractDataPanel panel) {
      boolean guarded = SearchCommand.getGuard() != null;
      ItemList items = new ItemList();
      if (panel.isIndex(0)) {
         items.addAll(((AppSettings)panel).getSequences());
         if (guarded) {
            return items;
         }
      }

      if (panel.isIndex(1)) {
         items.addAll(((AlignmentView2)panel).getSequences());
         if (guarded) {
            return items;
         }
      }

      // A panel of none of the three kinds yields an empty list, for which findMatch returns -1.
      if (!panel.isIndex(2)) {
         return items;
      }

      items.addAll(((AlignmentSequenceTarget)panel).getSequences());
      return items;
   }

   /**
    * A start of 0 counts as searching from the start, which also picks the wording of the message.
    */
   protected void performSearch(int start, int scope, String text, ItemList items, AbstractDataPanel panel) {
      boolean guarded = SearchCommand.getGuard() != null;
      boolean fromStart;
      if (start == 0) {
         fromStart = true;
      } else {
         fromStart = false;
      }

      int result = this.findMatch(start, scope, text, items);
      // On a hit, LayoutAction's shared instance is configured with the same mode and text before
      // the sequence is selected.
      if (result >= 0) {
         Sequence seq = items.get(result);
         LayoutAction action = LayoutAction.getInstance();
         action.configure(scope, text);
         this.selectItem(panel, seq);
         if (guarded) {
            return;
         }

         MenuAction.setActions(new MenuAction[2]);
      }

      // The message joins a scope-specific description, the query text and a position phrase
      // chosen by fromStart, all taken from the strings table.
      String title = strings[7];
      String itemDesc;
      // without the guard each case falls through to the next one
      switch(scope) {
      case 0:
         itemDesc = fromStart ? strings[16] : strings[11];
         if (guarded) {
            break;
         }
      case 1:
         itemDesc = fromStart ? strings[12] : strings[9];
         if (guarded) {
            break;
         }
      case 2:
         itemDesc = fromStart ? strings[15] : strings[14];
         if (guarded) {
            break;
         }
      case 3:
         itemDesc = fromStart ? strings[6] : strings[0];
         if (guarded) {
            break;
         }
      default:
         // A scope outside 0 to 3 throws FormatException before any dialog is shown.
         throw new FormatException(strings[4]);
      }

      String position;
      if (fromStart) {
         position = strings[10];
      } else {
         position = strings[8];
      }

      String message = itemDesc + strings[2] + text + strings[5] + position + strings[1];
      new WarningDlg(AlignIRApp.getFrame(), title, message, 0, false);
   }

   /**
    * An AlignmentView2 also gets updateView; an AlignmentSequenceTarget is saved if enabled and
    * then reloaded.
    */
   private void selectItem(AbstractDataPanel panel, Sequence seq) {
      boolean guarded = SearchCommand.getGuard() != null;
      if (panel instanceof AppSettings) {
         ((AppSettings)panel).select(seq);
         if (guarded) {
            return;
         }
      }

      if (panel instanceof AlignmentView2) {
         AlignmentView2 view = (AlignmentView2)panel;
         view.select(seq);
         view.updateView();
         if (guarded) {
            return;
         }
      }

      if (panel instanceof AlignmentSequenceTarget) {
         ((AlignmentSequenceTarget)panel).select(seq);
         panel.saveIfEnabled();
         panel.reload();
      }

   }

   protected int findMatch(int start, int scope, String text, ItemList items) {
      boolean guarded = SearchCommand.getGuard() != null;
      int count = items.size();
      // A negative start, or one at or past the list size, returns -1 without reading items, so an
      // empty list gives -1.
      if (start >= 0 && start < count) {
         int i = start;

         while(i < count) {
            Sequence seq = items.get(i);
            // Entries that ItemList.isGroup reports as groups are never returned as matches.
            int excluded = ItemList.isGroup(seq) ? 1 : 0;
            if (!guarded) {
               return excluded;
            }

            if (excluded == 0 && this.matches(scope, seq, text)) {
               return i;
            }

            ++i;
            if (!guarded) {
               break;
            }
         }

         return -1;
      } else {
         return -1;
      }
   }

   /**
    * Name and query are lowercased with the default locale, so case is ignored; e.g. name "Alpha"
    * and query "PH" match in scope 1 but not in scope 2. An empty query matches any name in scopes
    * 1 to 3.
    */
   private boolean matches(int scope, Sequence seq, String text) {
      String name = seq.getName().toLowerCase();
      String query = text.toLowerCase();
      switch(scope) {
      case 0:
         return name.equals(query);
      case 1:
         return name.indexOf(query) >= 0;
      case 2:
         return name.startsWith(query);
      case 3:
         return name.endsWith(query);
      default:
         throw new FormatException(strings[13]);
      }
   }

   /**
    * Rejects the panel unless isIndex reports 0, 1 or 2; the exception message ends with the
    * panel's string form.
    */
   private void checkSelection(AbstractDataPanel panel) {
      if (!panel.isIndex(1) && !panel.isIndex(0) && !panel.isIndex(2)) {
         throw new FormatException(strings[3] + panel);
      }
   }

   /**
    * Message texts at indexes 0 to 16, filled once by the static initializer and read by
    * performSearch, matches and checkSelection.
    */
   private static final String[] strings;

   static {
      // Each source holds segments stored in order: the first has a fixed length, and a char after
      // each segment gives the next one's length. Each segment passes through toXorChars and
      // decrypt with its source's seed.
      String[] result = new String[17];
      int count = 0;
      String packed = "";
      int length = ("").length();
      char partLength = 32;
      int pos = -1;
      int seed = 123;
      boolean second = false;

      // When a source runs out, the loop switches once to the second source, with its own first
      // length and seed, and stops after it.
      if (packed.length() > 0) while(true) {
         ++pos;
         String part = packed.substring(pos, pos + partLength);
         result[count++] = decrypt(seed, toXorChars(part));
         pos += partLength;
         if (pos < length) {
            partLength = packed.charAt(pos);
            continue;
         }

         if (second) {
            break;
         }

         packed = "";
         length = ("").length();
         partLength = 28;
         pos = -1;
         seed = 85;
         second = true;
      }

      strings = result;
      // Created last, so its constructor runs after strings is assigned.
      instance = new FindAction();
   }

   /**
    * Returns the characters unchanged unless there are fewer than two, in which case the first is
    * XORed with 106.
    */
   private static char[] toXorChars(String var0) {
      char[] var1 = var0.toCharArray();
      if (var1.length >= 2) {
         return var1;
      } else {
         var1[0] = (char)(var1[0] ^ 106);
         return var1;
      }
   }

   /**
    * Each char is XORed with seed and with a key picked by its position modulo 7, so position 7
    * reuses the key of position 0. The result is interned, so equal outputs share one String.
    */
   private static String decrypt(int seed, char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 18;
            break;
         case 1:
            key = 81;
            break;
         case 2:
            key = 119;
            break;
         case 3:
            key = 94;
            break;
         case 4:
            key = 113;
            break;
         case 5:
            key = 15;
            break;
         default:
            key = 106;
         }

         chars[i] = (char)(chars[i] ^ seed ^ key);
      }

      return (new String(chars)).intern();
   }
}
