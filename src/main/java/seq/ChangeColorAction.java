package seq;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class ChangeColorAction
   extends SelectionDetailAction
{
   private static ChangeColorAction instance6;

   private ChangeColorAction()
   {
      super(ActionIds.CHANGE_COLOR);
      prefix = labels[1];
      suffix = "";
   }

   public static ChangeColorAction getInstance()
   {
      return instance6;
   }

   @Override
   protected boolean acceptTarget(Sequence seq)
   {
      boolean retVal = false;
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
         }
      }

      if (callj && seq.hasCursor())
      {
         row = seq.getCursorRow();
         column = seq.getCursorColumn();
         currentHelper = seq.getFeatures().overlapping(row, column);
         retVal = currentHelper.count() == 1;
      }

      return retVal;
   }

   @Override
   public void setTarget(SequenceFeature sf)
   {
      this.currentTarget = sf.getSequence();
      row = sf.getRawStart();
      column = sf.getRawEnd();
      currentHelper = new FeatureList();
      currentHelper.addFeature(sf);
   }

   @Override
   protected void performAction(ActionEvent event)
   {
      Sequence seq = currentTarget;
      SequenceFeature feature = currentHelper.first();
      FeatureList flOld = (FeatureList) seq.getFeatures().clone();

      Window window = AlignIRApp.getMainWindow();
      Color color = feature.getColor();

      SelectionDialog2 selector = new SelectionDialog2(window, color, null,
         labels[3], color);

      selector.setVisible(true);
      if (selector.hasSelectedColor())
      {
         applyColor(feature, currentTarget, selector.getSelectedColor(),
            selector.isSelected());
      }
   }

   private void applyColor(SequenceFeature sf, Sequence seq, Color color,
                           boolean defaultAction)
   {
      Color oldColor;

      if (defaultAction)
      {
         // Change the color shared by all features of this type
         ThemeColorMap colors = ThemeColorMap.getInstance();
         oldColor = colors.getColor(sf.getType());

         colors.setColor(sf.getType(), color);

         System.out.println(labels[4] + sf.getType()
            + labels[0] + color);
         sf.setColor((Color) null);
      }
      else
      {
         System.out.println(labels[2] + color);
         oldColor = sf.getColor();
         sf.setColor(color);
      }
      seq.fireChange(new ChangeEvent2(16));
      Application.addUndoableEdit(new ColorChangeEdit(seq, sf,
         sf.getType(), oldColor, color, defaultAction));
   }

   private static final String[] labels;
   static
   {
      String[] values = new String[5];
      int count = 0;
      // Two packed tables of length-prefixed entries, each with its own key
      String[] tables = {"", ""};
      char[] firstLengths = {'\u0004', '\u0010'};
      int[] keys = {90, 102};
      for (int table = 0; table < tables.length; table++)
      {
         String packed = tables[table];
         char length = firstLengths[table];
         int pos = 0;
         if (packed.length() > 0) while (true)
         {
            values[count++] = decode(keys[table],
               toChars(packed.substring(pos, pos + length)));
            pos += length;
            if (pos >= packed.length())
            {
               break;
            }
            length = packed.charAt(pos);
            pos++;
         }
      }
      labels = values;
      instance6 = new ChangeColorAction();
   }

   private static char[] toChars(String s)
   {
      char[] cs = s.toCharArray();
      if (cs.length < 2)
      {
         cs[0] ^= 0x25;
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
               mask = 45;
               break;
            case 1:
               mask = 47;
               break;
            case 2:
               mask = 17;
               break;
            case 3:
               mask = 88;
               break;
            case 4:
               mask = 55;
               break;
            case 5:
               mask = 122;
               break;
            default:
               mask = 37;
               break;
         }
         cs[pos] = (char) (cs[pos] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }
}
