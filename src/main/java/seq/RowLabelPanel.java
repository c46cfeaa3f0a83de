/*
 * Draws one row of the sequence-label track for an alignment view: the row's sequence name, on an
 * accent-coloured background when the workspace has that sequence selected. Both sizes take their
 * height from the inherited row height, and getLabelWidth measures the label of whichever sequence
 * the model reports under the mouse.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import seq.app.Application;
import seq.utilities.FontManager;
import seq.utilities.WindowUtils;

class RowLabelPanel extends TrackPanel
{
   /**
     * Label shown for a sequence without a name
     */
   private static final String placeholder = decode(43, prepare(""));
   public RowLabelPanel(AlignmentView2 av)
   {
      super(av);
   }

   @Override
   public Dimension getMinimumSize()
   {
      // One pixel wide and one row tall, so the panel can shrink almost to nothing horizontally
      // but always keeps a full row.
      Dimension size = new Dimension();
      size.width = 1;
      size.height = getRowHeight();
      return size;
   }

   @Override
   public Dimension getPreferredSize() {
      // Takes the parent's full width, so a parent must be set before layout asks for this size.
      Dimension returnSize = new Dimension();
      returnSize.width = getParent().getWidth();
      returnSize.height = getRowHeight();
      return returnSize;
   }

   @Override
   void paintTrack(Sequence2 s, int rowHeight, Graphics g)
   {
      String label;
      int x = 1;
      int y = getRowTop() + 1;

      // The highlight starts one pixel in from the left, stops one pixel short of the right edge
      // and is one pixel shorter than the row.
      if (s != null && Application.getWorkspace().isSelected((Sequence) s)) {
         g.setColor(ConfigSettings.accentColor);
         g.fillRect(x, y, super.getSize().width-2, rowHeight - 1);
      }

      // Names pass through toDisplayString before drawing; a missing name falls back to the shared
      // placeholder.
      if ((label = s.getName()) != null) {
         label = WindowUtils.toDisplayString(label);
      } else {
         label = RowLabelPanel.placeholder;
      }
      g.setColor(Color.black);
      // Puts the baseline 4 pixels above the row bottom: with the row top at 40 and rowHeight 20,
      // y becomes 41 + 15 = 56.
      y += rowHeight - 5;
      // The cast requires painting to be done through a Graphics2D.
      FontManager.setTextAntialias((Graphics2D) g);
      g.drawString(label + "", x + 1, y);
   }

   public int getLabelWidth()
   {
      int width = 0;
      Sequence2 mouseOverSequence = model.getMouseOverSequence();

      // Returns 0 when no sequence is under the mouse, otherwise the pixel width of that
      // sequence's label in the panel's current font.
      if (mouseOverSequence != null) {
         width = getFontMetrics(getFont()).stringWidth(this
               .labelFor(mouseOverSequence));
      }

      return width;
   }

   // Masks a single-character piece with a fixed value
   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      // Only a one-character input gets this extra XOR before decode.
      if (chars.length == 1) {
         chars[0] ^= 0x32;
      }
      return chars;
   }

   // Restores a string stored in masked form
   private static String decode(int key, char[] chars)
   {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 67;
               break;
            case 1:
               mask = 126;
               break;
            case 2:
               mask = 91;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 108;
               break;
            case 5:
               mask = 2;
               break;
            default:
               mask = 50;
               break;
         }
         // XORs each char with the key combined with one of seven masks chosen by index mod 7; the
         // same key applied twice restores the input.
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
