/*
 * Builds undoable edits over a Sequence: selecting a clamped index range, applying index arrays,
 * splitting at a boundary, and deleting a selected block after checking the children it covers.
 * selectRange, applyIndexes and addSplitEdits call each other, and each public builder hands back
 * an ended CompoundEdit. When aligning, items of the owning Sequence2 that lie outside the range
 * can be moved to the item tree's trash. buildDeletion writes the static warningMessage whenever
 * it refuses, and deleteSelected then shows it. Many branches take a different path when
 * AbstractProcessAction.getContextName() is non-null.
 */
package seq;

import java.util.Iterator;

import javax.swing.undo.CompoundEdit;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.AlignmentUtils;

public class RangeEditor {
   /**
    * Set to "" at the start of every buildDeletion call and filled in when that call returns null.
    * deleteSelected reads it right after to fill the warning dialog.
    */
   private static String warningMessage;
   /**
    * Filled once by the static initializer. Its fourteen slots are used as text fragments, indexed
    * 0 to 13.
    */
   private static final String[] messages;

   /**
    * Swaps the bounds so a <= b and clamps them to 0..count-1. It builds the RedoCommand from
    * those bounds before selecting, then returns that command. Example: a=7, b=3, count 5 gives
    * a=3, b=4.
    */
   public static BaseUndoableEdit selectRange(Sequence seq, Sequence2 ss, int a, int b, boolean reverse) {

      String contextName = AbstractProcessAction.getContextName();
      int count;
      // count serves briefly as the swap temporary before it holds the sequence length.
      if (a > b) {
         count = a;
         a = b;
         b = count;
      }

      seq.beginEdit();
      if (a < 0) {
         a = 0;
      }

      count = seq.getCount();
      int last = count - 1;
      // Only the upper bound is clamped against count, because the swap already ensures a <= b.
      if (b >= count) {
         b = count - 1;
      }

      RedoCommand cmd = new RedoCommand(seq, a, b, reverse);
      seq.select(a, b);
      if (reverse) {
         // Applies only when the folder is aligning and seq is not itself a Sequence2. The length
         // becomes offset plus range width, so offset 10 with a=3, b=7 gives 15.
         boolean isAlignment = ss.isAligning() && !(seq instanceof Sequence2);
         if (isAlignment) {
            seq.setLength(seq.getOffset() + Math.abs(a - b) + 1);
         }

         // In the reverse path the start is one below the lower bound, clamped at 0.
         int start = Math.min(a, b) - 1;
         if (start < 0) {
            start = 0;
         }

         if (contextName == null) {
            applyIndexes(seq, ss, start, a, b);
            return cmd;
         }
      }

      // Otherwise the start is the lower bound, minus one when either bound is the last index.
      // Example: count 5, a=2, b=4 gives 1.
      count = Math.min(a, b);
      if (a == last || b == last) {
         --count;
      }

      applyIndexes(seq, ss, count, a, b);
      return cmd;
   }

   /**
    * Moves the position to start plus offset, commits, collapses the selection to the caret and
    * refreshes the view. Only if a selection still remains does it collect items and apply
    * indexes. It returns true only when applyCollected moved something.
    */
   private static boolean applyIndexes(Sequence seq, Sequence2 ss, int start, int a, int b) {
      boolean rv = false;
      seq.setPosition(start + seq.getOffset());
      seq.commit();
      String contextName = AbstractProcessAction.getContextName();
      int pos = seq.getCaret();
      seq.setSelection(pos, pos);
      seq.updateView();
      if (seq.hasSelection()) {
         if (ss.isAligning()) {
            rv = applyCollected(seq, ss, a, b);
            // endAlignment runs whether or not applyCollected moved any items.
            ss.endAlignment();
         }

         // Holds consecutive indexes starting at a. For a=2, b=4 that is {2, 3, 4}.
         int size = Math.abs(b - a) + 1;
         int[] array = new int[size];
         int i = 0;

         // With no context name the whole array is filled and then setIndexes(3, array) and
         // setState(15) run. With a context name the loop leaves after the first element, and
         // neither call runs.
         while (true) {
            if (i < size) {
               array[i] = a + i;
               ++i;
               if (contextName != null) {
                  break;
               }

               if (contextName == null) {
                  continue;
               }
            }

            seq.setIndexes(3, array);
            seq.setState(15);
            break;
         }

         // Runs after either exit from the loop, so the final state is 1.
         seq.setState(1);
      }

      return rv;
   }

   /**
    * Returns true only if ss can align, seq has a folder in the item tree, and at least one item
    * was collected. Those items are moved from ss into the tree's trash.
    */
   private static boolean applyCollected(Sequence seq, Sequence2 ss, int a, int b) {

      if (!ss.canAlign()) {
         return false;
      } else {
         ItemTree sysTree = AlignIRApp.getItemTree();
         if (sysTree.getFolderOf(seq) == null) {
            return false;
         } else {
            ItemList items = collectOverlapping(ss, a, b);
            if (items != null && items.size() >= 1) {
               sysTree = AlignIRApp.getItemTree();
               sysTree.moveItemsTo(items, ss, sysTree.getTrash(), false);
               return true;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Collects items whose end, shifted by their offset, is below lower, or whose shifted start is
    * at or above upper. Example: start 0, end 4 and last 9 give lower 5 and upper 9.
    */
   private static ItemList collectOverlapping(Sequence2 ss, int start, int end) {
      ItemList items = new ItemList();
      Iterator iter = ss.getItems().iterator();
      int last = ss.getLastIndex() - 1;
      String contextName = AbstractProcessAction.getContextName();
      int lower = 0;
      int upper = last;

      if (start <= 0) {
         lower = end + 1;
      }

      // upper drops to start-1 when the range reaches the last index.
      if ((start > 0 || contextName != null) && end >= last) {
         upper = start - 1;
      }

      while (iter.hasNext()) {
         Sequence seq = (Sequence) iter.next();
         int offset = seq.getOffset();
         int start2 = seq.getStartIndex() + offset;
         if (seq.getEndIndex() + offset < lower) {
            items.add(seq);
            // With no context name, an item already added skips the second test, so it is added
            // once.
            if (contextName == null) {
               continue;
            }
         }

         if (start2 >= upper) {
            items.add(seq);
         }

         // With a context name only the first item is examined.
         if (contextName != null) {
            break;
         }
      }

      return items;
   }

   /**
    * At or past the boundary on the chosen side, only split edits are added. Otherwise it selects
    * 0..index (after) or index..count-1 (before). If seq has no folder and is a Sequence2, it
    * serves as its own folder.
    */
   public static CompoundEdit buildEdit(Sequence seq, int index, boolean after) {
      int start = seq.getStartIndex();
      String contextName = AbstractProcessAction.getContextName();
      int end = seq.getEndIndex();
      CompoundEdit ce = new CompoundEdit();
      Sequence2 ss = AlignIRApp.getItemTree().getFolderOf(seq);
      if (ss == null && seq instanceof Sequence2) {
         ss = (Sequence2) seq;
      }

      if (after && index >= end) {
         addSplitEdits(seq, ss, end, ce);
         if (contextName == null) {
            ce.end();
            return ce;
         }
      }

      if (!after && index <= start) {
         addSplitEdits(seq, ss, start, ce);
         if (contextName == null) {
            ce.end();
            return ce;
         }
      }

      // Example: before with index 3 and count 8 gives start 3, e 7, and applyIndexes starts at 2.
      int e;
      int count = seq.getCount();
      if (after) {
         e = index;
         start = 0;
         if (contextName != null) {
            e = count - 1;
            start = index;
         }
      } else {
         start = index;
         e = count - 1;
      }

      // Only this command goes into ce. The command returned by selectRange on the next lines is
      // not kept.
      RedoCommand cmd = new RedoCommand(seq, start, e, after);
      seq.beginEdit();
      selectRange(seq, ss, start, e, after);
      applyIndexes(seq, ss, after ? 0 : start - 1, start, e);
      ce.addEdit(cmd);
      ce.end();
      return ce;
   }

   /**
    * A front deletion from index 0 goes to UndoAction, and a back deletion ending at the last
    * index goes to RedoAction. Any other selection builds a deletion block. A null block shows the
    * warning dialog; otherwise the block is registered for undo, then the overlapping items are
    * marked pending and the range is realigned from start.
    */
   public static void deleteSelected(Sequence2 seq, boolean front) {
      int start = seq.getSelectionStart();
      String contextName = AbstractProcessAction.getContextName();
      int end = seq.getSelectionEnd();
      if (start == 0 && front) {
         seq.setPosition(end + seq.getOffset());
         UndoAction.getInstance().actionPerformed(null);
         if (contextName == null) {
            return;
         }
      }

      if (end == seq.getCount() - 1 && !front) {
         seq.setPosition(start + seq.getOffset());
         RedoAction.getInstance().actionPerformed(null);
         if (contextName == null) {
            return;
         }
      }

      SequenceCompoundEdit ce = new SequenceCompoundEdit(seq, seq);
      EditorBlockEdit block = buildDeletion(seq, start, end, front);
      if (block == null) {
         new WarningDlg(AlignIRApp.getMainFrame(), messages[0], warningMessage, 0, false);
      } else {
         ce.addEdit(block);
         ce.end();
         Application.addUndoableEdit(ce);
         ItemList items = seq.findOverlapping(start, end);
         if (front) {
            Sequence2 owner = AlignIRApp.getItemTree().getFolderOf((Sequence) seq);
            if (owner != null) {
               if (owner.isAligned()) {
                  // With an aligned owner, the length becomes offset plus selection width.
                  seq.setLength(seq.getOffset() + (end - start + 1));
               }
            }
         }

         if (items.size() > 0) {
            block.setPending(items);
         }

         seq.setPosition(start);
         AlignmentUtils.alignBlock(seq, seq, start, start);
      }
   }

   /**
    * Maps [a, b] into each child's local indexes by subtracting the child's offset. It recurses
    * into Sequence2 children and adds a RedoCommand for the others. A null from any level
    * propagates up. It returns the block only when no named child and no contained aligned child
    * was met; otherwise it returns null with warningMessage set.
    */
   private static EditorBlockEdit buildDeletion(Sequence2 seq, int a, int b, boolean front) {
      EditorBlockEdit block = new EditorBlockEdit(seq, front);
      String contextName = AbstractProcessAction.getContextName();
      warningMessage = "";
      int named = 0;
      String name = "";
      int aligned = 0;
      String aligned_name = "";
      Sequence[] allChildren = seq.getChildren();
      int i = 0;
      int check;

      while (true) {
         if (i < allChildren.length) {
            Sequence seq2 = allChildren[i];

            int c = a - seq2.getOffset();
            // Example: a=10, b=14 with child offset 8 and count 5 give c=2, d=6. The child
            // overlaps because d >= 0 and c <= 4.
            int d = b - seq2.getOffset();
            int lastIndex = seq2.getCount() - 1;
            // check keeps d only when a context name ends the loop early. A full pass ends the
            // block and replaces check with named.
            check = d;
            if (contextName != null) {
               break;
            }

            // only children that overlap the range take part
            if (d >= 0 && c <= lastIndex) {
               if (seq.containsRange(seq2, a, b)) {
                  if (seq2 instanceof Sequence2) {
                     ++aligned;
                     // The name recorded is that of seq, not of the child.
                     aligned_name = seq.getName();
                  }
               } else {
                  // Only the first named child's name is kept; later ones only raise the count.
                  if (seq2.isNamed() && ++named == 1) {
                     name = seq2.getName();
                  }

                  if (seq2 instanceof Sequence2) {
                     EditorBlockEdit cb = buildDeletion((Sequence2) seq2, c, d, front);
                     if (cb == null) {
                        return null;
                     }

                     block.addEdit(cb);
                  } else {
                     block.addEdit(new RedoCommand(seq2, c, d, false));
                  }
               }
            }

            ++i;
            continue;
         }

         block.end();
         check = named;
         break;
      }

      if (check > 0) {
         warningMessage = messages[13];
         // For a single named child the message includes its name. Without a context name it
         // returns here; otherwise the count is appended too.
         if (named == 1) {
            warningMessage = warningMessage + messages[11] + name + messages[1];
            if (contextName == null) {
               return null;
            }
         }

         warningMessage = warningMessage + named + messages[12];
         return null;
      } else if (aligned > 0) {
         boolean isBlock = Math.abs(b - a) > 1;
         // Uses aligned_name for one aligned child and the count for several.
         warningMessage = messages[7] + (isBlock ? "" : "") + messages[6] + (aligned == 1 ? messages[4] + aligned_name + messages[8] : "" + aligned + messages[9]) + messages[3] + (isBlock ? "" : "") + messages[10] + (aligned > 1 ? messages[2] : " ") + messages[5];
         return null;
      } else {
         return block;
      }
   }

   /**
    * True only when both the start and end indexes of seq lie within [a, b]. Example: a=2, b=8
    * with start 3, end 9 gives false.
    */
   private static boolean overlaps(Sequence seq, int a, int b) {
      boolean ok = startInRange(seq, a, b);
      boolean ok2 = endInRange(seq, a, b);
      return ok && ok2;
   }

   private static boolean startInRange(Sequence seq, int a, int b) {
      int start = seq.getStartIndex();
      return a <= start && start <= b;
   }

   private static boolean endInRange(Sequence seq, int a, int b) {
      int end = seq.getEndIndex();
      return a <= end && end <= b;
   }

   /**
    * Works from the current selection. A one-element sequence gives an empty ended edit. If seq's
    * own span lies inside the selection, split edits are added at its start index, and the
    * selection edit follows only with a context name.
    */
   public static CompoundEdit buildChangeEdit(Sequence seq, boolean after) {
      int start = seq.getSelectionStart();
      int end = seq.getSelectionEnd();
      CompoundEdit ce = new CompoundEdit();
      String contextName = AbstractProcessAction.getContextName();
      Sequence2 ss = AlignIRApp.getItemTree().getFolderOf(seq);
      if (seq.getCount() != 1) {
         if (overlaps(seq, start, end)) {
            addSplitEdits(seq, ss, seq.getStartIndex(), ce);
            if (contextName != null) {
               ce.addEdit(selectRange(seq, ss, start, end, after));
            }
         } else {
            ce.addEdit(selectRange(seq, ss, start, end, after));
         }
      }

      ce.end();
      return ce;
   }

   /**
    * Adds up to two selectRange edits: 0..start-1 reversed when start > 0, and 1..count-1 forward
    * when start < last. Example: count 6, start 2 selects 0..1, then 1..5.
    */
   private static void addSplitEdits(Sequence seq, Sequence2 ss, int start, CompoundEdit ce) {
      int first = 0;
      int last = seq.getCount() - 1;
      if (start > first) {
         ce.addEdit(selectRange(seq, ss, 0, start - 1, true));
      }

      if (start < last) {
         ce.addEdit(selectRange(seq, ss, 1, seq.getCount() - 1, false));
      }
   }

   /**
    * Copies the string into a new array. A one-character string has that character XORed with 103.
    */
   private static char[] toChars(String s) {

      char[] array = s.toCharArray();
      if (array.length < 2) {
         array[0] = (char) (array[0] ^ 103);
      }

      return array;
   }

   /**
    * XORs each char in place with key ^ mask, where the mask cycles through seven fixed values by
    * position, and returns the interned result. Example: position 8 takes mask 66, and with key 25
    * that is XOR 91.
    */
   private static String xorToString(int key, char[] in) {
      int length = in.length;

      for (int c = 0; c < length; c++) {
         int mask;
         switch (c % 7) {
            case 0:
               mask = 21;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 99;
               break;
            case 3:
               mask = 4;
               break;
            case 4:
               mask = 41;
               break;
            case 5:
               mask = 66;
               break;
            default:
               mask = 103;
         }

         in[c] = (char) (in[c] ^ (key ^ mask));
      }

      return (new String(in)).intern();
   }

   // Decodes the message table.
   static {
      String[] data = new String[14];
      int count = 0;
      String source = "";
      int length = "".length();
      char chunk = '\r';
      int pos = -1;

      // Reads length-prefixed slices: chunk holds the length of the next slice and pos walks the
      // source. Slices go into data in order, with key 25 on the first pass and key 49 after the
      // reset.
      if (length > 0) outer:
      while (true) {
         int key = 25;
         pos++;
         String part = source.substring(pos, pos + chunk);
         int stage = -1;

         while (true) {
            String value = xorToString(key, toChars(part));
            switch (stage) {
               case 0:
                  data[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = source.charAt(pos);
                     break;
                  }

                  break outer;
               default:
                  data[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = source.charAt(pos);
                     continue outer;
                  }

                  source = "";
                  length = "".length();
                  chunk = '\u0013';
                  pos = -1;
                  break;
            }

            key = 49;
            pos++;
            part = source.substring(pos, pos + chunk);
            stage = 0;
         }
      }
      // Slots the loop did not fill stay null.
      messages = data;
   }
}
