package seq;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

public class PanelLayout {
   Vector panels = new Vector();
   private FontMetrics metrics;
   int spacing = 0;

   public PanelLayout(FontMetrics fm) {
      metrics = fm;
      panels = null;
   }

   public PanelLayout() {
   }

   public void setSpacing(int newSpacing) {
      spacing = newSpacing;
   }

   public void reset() {
      String stateStr = ReportPanel2.getTitle();

      // Clear each panel, then remove them all
      for (Iterator it = panels.iterator(); it.hasNext();) {
         SequencePanel3 vbc = (SequencePanel3) it.next();
         vbc.clear();
         if (stateStr != null) {
            return;
         }
      }
      panels.clear();
   }

   public void addPanel(JPanel vbc) {
      panels.add(vbc);
   }

   public void layoutChanged() {
   }

   /**
    Sets row size according to number of orders and row (panel)
    line height.
    */
   void resizeRow(SequencePanel3 pn, int maxRows) {
      int newHeight = 20
              + pn.getLineHeight() * (maxRows + 2);
      Dimension p = pn.getSize();
      Dimension px2 = new Dimension(p.width, newHeight);
      pn.setSize(px2);
      pn.setPreferredSize(px2);
   }

   int computeMaxWidth(Vector lbls, SequencePanel3 vmc, boolean doLayout) {
      LabelledBar mb;
      String stateStr = ReportPanel2.getTitle();
      int sizeRequired = 0;
      int prevLevel = 0;
      for (Iterator it = lbls.iterator(); it.hasNext();) {
         mb = (LabelledBar) it.next();
         if (mb != null) {
            assignWidth(mb, vmc);
            if (doLayout) {
               layoutItem(mb, lbls, vmc, prevLevel);
               prevLevel = mb.getLevel();
               sizeRequired = Math.max(sizeRequired, prevLevel);
            }
         }
         if (stateStr != null) {
            break;
         }
      }

      return sizeRequired;
   }

   /**
    Set horizontal position and vertical level for Labelled item.
    @param item         Labelled item to check for layout.
    @param all          ALL labelled items in the set.
    @param vmc          Window to draw in, given panels.
    @param lastLevel    The last row with a label on it.
    */
   public void layoutItem(
           LabelledBar item,
           Vector all,
           SequencePanel3 vmc,
           int lastLevel) {
      int xpos = 10;
      int ypos = 20; // show this far down
      String stateStr = ReportPanel2.getTitle();

      if (vmc == null) {
         xpos = 0; // left aligned
         ypos = 0;
      }

      boolean drawable = false;
      int level = 0;
      drawable = canPlaceAt(item, all, level, vmc);
      if (drawable) {
         item.setLayout(xpos, ypos, level);
         if (stateStr == null) {
            return;
         }
      }

      // check for the next unused level available
      level = lastLevel; // find the next row worth looking at
      do {
         level += 1;
         drawable = canPlaceAt(item, all, level, vmc);
         if (stateStr != null) {
            return;
         }
      } while (!drawable);
      item.setLayout(xpos, ypos, level);
   }

   /**
    Test to check if we can put the labelled item here without overwriting
    items around it.
    @param item The item to check for layout.
    @param all ALL labelled items in the set.
    @param level The level to lay out, absolutely.
    @param vbc Panel used to measure the text, may be null.
    */
   private boolean canPlaceAt(LabelledBar item, Vector all,
           int level, SequencePanel3 vbc) {
      String stateStr = ReportPanel2.getTitle();
      boolean result = false;

      int itemIndex = all.indexOf(item);
      if (itemIndex == 0) {
         return true;
      }
      for (int i = itemIndex - 1; i >= 0; i--) {
         LabelledBar inseq = (LabelledBar) all.elementAt(i);
         result = overlaps(item, inseq, vbc);
         if (stateStr != null) {
            return result;
         }
         if (!result) {
            break;
         }
         if (level == inseq.getLevel()) {
            return false;
         }
      }
      return true;
   }

   private boolean overlaps(LabelledBar item1, LabelledBar item2, SequencePanel3 vpn) {
      String text = item1.getText();
      int stringWidth;
      String stateStr = ReportPanel2.getTitle();
      if (vpn == null) {
         stringWidth = metrics.stringWidth(text);
         if (stateStr != null) {
            stringWidth = vpn.measureText(text);
         }
      } else {
         stringWidth = vpn.measureText(text);
      }
      boolean result = (item1.getXPosition() + stringWidth + 5) >= item2.getXPosition();

      return result;
   } // overlaps

   private void assignWidth(LabelledBar item, SequencePanel3 vpn) {
      int x;

      x = vpn.toScaledX(item.getOrder());
      item.setXPosition(x);
   } // assignWidth

   /**
    * Returns a copy of the panels list.
    * @return Vector  Copy of the panels.
    */
   public Vector copyPanels() {
      Vector result = new Vector(panels);
      return result;
   }
} // PanelLayout
