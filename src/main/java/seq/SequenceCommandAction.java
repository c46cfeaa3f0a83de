/*
 * A singleton action that removes one feature from a sequence and records an undoable edit.
 * acceptTarget decides whether the action applies. If the active view has mode 4 and a feature is
 * selected in its panel, that feature is the target. Otherwise, when there is a cursor, the
 * features at the cursor column are collected, and the action applies only if exactly one is
 * found. Every check also stores a display label through putValue. performAction then removes the
 * first collected feature, reports it in the status message, notifies the sequence and registers
 * an undo edit built from a copy of the feature list taken beforehand.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class SequenceCommandAction
   extends SelectionDetailAction
{
   private static SequenceCommandAction instance5;

   private SequenceCommandAction()
   {
      super(ActionIds.SEQUENCE_COMMAND);
      prefix = labels[0];
      suffix = "";
   }

   public static SequenceCommandAction getInstance()
   {
      return instance5;
   }

   @Override
   protected boolean acceptTarget(Sequence seq)
   {
      // The default action's name is the fallback, so when no target is found the stored label
      // reverts to it.
      String name = ActionIds.getName(ActionIds.DEFAULT);
      boolean retVal = false;
      // callj stays true unless a selected feature was found, and in that case the cursor lookup
      // below is skipped.
      boolean callj = true;
      if (AlignIRApp.hasActiveView() && AlignIRApp.getActiveView().hasMode(4))
      {
         SequenceViewPanel2 canvas
            = (SequenceViewPanel2) AlignIRApp.getActiveView();
         SequenceFeature sf = canvas.getPanel().getSelectedFeature();
         if (sf != null)
         {
            row = seq.getCursorRow();
            column = seq.getCursorColumn();
            currentHelper = new FeatureList();
            currentHelper.add(sf);
            callj = false;
            retVal = true;
            name = buildLabel();
         }
      }

      if (callj && seq.hasCursor())
      {
         row = seq.getCursorRow();
         column = seq.getCursorColumn();
         // Only the cursor column is used for the lookup; the row is stored but not passed.
         currentHelper = seq.getFeatures().atPosition(column);
         // Zero features or several features at the column both reject the target; two overlapping
         // features give a count of 2 and false.
         retVal = currentHelper.count() == 1;
         name = buildLabel();
      }
      // The label is rewritten on every check, whether or not a target was accepted.
      putValue(labels[1], name);
      return retVal;
   }

   @Override
   protected void performAction(ActionEvent event)
   {
      Sequence seq = currentTarget;
      SequenceFeature sf = currentHelper.first();
      // The clone has to be taken before removeFeature, so that the undo edit holds the list as it
      // was with the feature still present.
      FeatureList flOld = (FeatureList) seq.getFeatures().clone();
      seq.getFeatures().removeFeature(sf);
      String message = labels[2] + sf.getDescription();
      AlignIRApp.getStatusMessageInterface().showMessage(message);
      seq.notifyChange(16);
      Application.addUndoableEdit(new StyleEditCommand(seq, flOld, null, null, labels[0]));
   }

   private static final String[] labels;
   static
   {
      String[] values = new String[3];
      int count = 0;
      // One packed table of length-prefixed entries
      String packed = "";
      char length = '\n';
      int pos = 0;
      if (packed.length() > 0) while (true)
      {
         values[count++] = decode(78,
            toChars(packed.substring(pos, pos + length)));
         pos += length;
         if (pos >= packed.length())
         {
            break;
         }
         length = packed.charAt(pos);
         pos++;
      }
      labels = values;
      // The instance is created only after labels is filled, because the constructor reads
      // labels[0].
      instance5 = new SequenceCommandAction();
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length < 2)
      {
         cs[0] ^= 0xd;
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
               mask = 99;
               break;
            case 1:
               mask = 22;
               break;
            case 2:
               mask = 117;
               break;
            case 3:
               mask = 105;
               break;
            case 4:
               mask = 99;
               break;
            case 5:
               mask = 95;
               break;
            default:
               mask = 13;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
