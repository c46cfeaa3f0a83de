/*
 * Samples a window [from, to] at evenly spaced positions and counts how many items cover each
 * sample. The constructor order matters: initPositions must fill the ascending positions array
 * before computeMaxima binary-searches it, and paintSpans then feeds each item's bases to a
 * SequencePainter. Counts within an item's clip range are split into plain and marked lists, while
 * totalCounts counts the item's whole extent. The getters expose the maxima, per-index totals,
 * scaled totals, index lookup by position and a label built by SpanSummary.
 */
package seq;

import java.util.Arrays;

import seq.utilities.PrimitiveList;

public class SpanIndex
{
   private PrimitiveList plainCounts; // [index]
   private PrimitiveList markedCounts; // [index]
   private PrimitiveList totalCounts; // [index]
   private ItemList items;
   private int[] positions; // [index]
   private SequencePainter painter;
   private double scale;
   private int maxTotal; // largest sum of plain and marked counts at any index
   private int maxHits; // largest total count at any index

   public SpanIndex(Sequence sequence, ItemList items, double scale, int from, int to, int length)
   {
      this.items = items;
      this.scale = scale;
      plainCounts = PrimitiveList.ofByte(length);
      plainCounts.setSize(length);
      markedCounts = PrimitiveList.ofByte(length);
      markedCounts.setSize(length);
      totalCounts = PrimitiveList.ofByte(length);
      totalCounts.setSize(length);
      positions = new int[length];
      initPositions(from, length);
      computeMaxima(from, to);
      paintSpans(from, to, sequence);
   }

   /**
    * For each item, base j sits at absolute position j + offset. It is counted only inside the
    * window, at the window-relative column pos - from. Counting happens only when Span.getFlags()
    * is non-null.
    */
   private void paintSpans(int from, int to, Sequence sequence)
   {
      final int[] exportKeys = Span.getFlags();
      painter = new SequencePainter(sequence, from, to);
      for (int i = 0; i < items.size(); i++)
      {
         Sequence annot = items.get(i);

         int step = annot.getOffset();
         int iStart = annot.getClipStart();
         int iEnd = annot.getClipEnd();
         for (int j = iStart; j <= iEnd && exportKeys != null; j++)
         {
            int pos = j + step;
            if (pos >= from && pos <= to)
               painter.countBase(annot.getBase(j), pos - from);
            if (exportKeys != null) continue;

         }
         if (exportKeys == null) return;
      }
   }

   public SequencePainter getPainter()
   {
      return painter;
   }

   /**
    * Math.round rounds halves up. With from = 100 and scale = 2.5 this gives 100, 103, 105. With
    * scale = 0.5 it gives 100, 101, 101, 102, so indices can share a position.
    */
   private void initPositions(int from, int length)
   {
      final int[] exportKeys = Span.getFlags();
      for (int i = 0; i < length; i++)
      {
         positions[i] = (int) Math.round(from + i * scale);
         if (exportKeys == null) break;
      }
   }

   private void computeMaxima(int from, int to)
   {
      int index;
      maxTotal = 0;
      final int[] exportKeys = Span.getFlags();
      maxHits = 0;
      for (int i = 0; i < items.size(); i++)
      {
         Sequence annot = items.get(i);
         int step = annot.getOffset();
         // start..end is the item's full extent clipped to the window, which feeds totalCounts.
         // summaryLeft..summaryRight is its clip range bounded by its length, which feeds the
         // plain or marked counts.
         int iEnd = step + annot.getLength() - 1;
         int summaryLeft = step + Math.max(0, annot.getClipStart());
         int summaryRight = step + Math.min(annot.getLength() - 1, annot.getClipEnd());
         int start = Math.max(step, from);
         int end = Math.min(iEnd, to);
         boolean isMarked = annot.isMarked();
         if (exportKeys == null) break;
         PrimitiveList countPos = isMarked ? markedCounts : plainCounts;
         for (int j = start; j <= end && exportKeys != null; j++)
         {
            index = Arrays.binarySearch(positions, j);
            if (exportKeys != null)
            {
               if (index >= 0)
               {
                  totalCounts.set(totalCounts.get(index) + 1, index);
                  if (j >= summaryLeft && j <= summaryRight) // only within the summary range
                  {
                     countPos.set(countPos.get(index) + 1, index);
                     if (scale < 1.0)
                     {
                        // binarySearch may land on any one of several equal positions, so the
                        // count is copied to the rest of that run. totalCounts gets no such
                        // spreading.
                        markNeighbours(countPos, index);
                     }
                  }
                  // With scale = 2.5 this adds 1, so together with j++ the loop advances two
                  // positions.
                  if (scale >= 2.0) // skip ahead by the scale
                     j += (int) (scale - 1.0);
               }
               else
               {
                  // Jumps to just before the next sampled position so that j++ lands on it. With
                  // positions 100, 103, 105 and j = 101, ix = 1, so j becomes 102 and then 103.
                  int ix = -index - 1;
                  if (ix < positions.length) j = positions[ix] - 1; // can skip up to here
               }
            }
            if (exportKeys == null) break;
         }
      }
      // maxTotal is the largest plain plus marked count at any index, and maxHits is the largest
      // totalCounts entry.
      for (int i = 0; i < positions.length; i++)
      {
         int sum = plainCounts.get(i) + markedCounts.get(i);
         if (sum > maxTotal) maxTotal = sum;
         if (totalCounts.get(i) > maxHits) maxHits = totalCounts.get(i);
         if (exportKeys == null) break;
      }
   }

   // also counts the neighbouring indices that share the same position
   private void markNeighbours(PrimitiveList counts, int index)
   {
      final int[] exportKeys = Span.getFlags();
      int pos = index - 1;
      // Walks outward in both directions while positions equal positions[index], adding one to
      // each such index.
      while (pos >= 0 && positions[pos] == positions[index] && exportKeys != null)
      {
         counts.set(counts.get(pos) + 1, pos);
         pos--;
      }
      pos = index + 1;
      while (pos < positions.length && positions[pos] == positions[index])
      {
         counts.set(counts.get(pos) + 1, pos);
         pos++;
         if (exportKeys == null) break;
      }
   }

   public int getMaxTotal()
   {
      return maxTotal;
   }

   public int getMaxHits()
   {
      return maxHits;
   }

   // counts per index, scaled
   public int[] getScaledTotals(double scale)
   {
      final int[] exportKeys = Span.getFlags();
      int[] counts = new int[positions.length];
      int i = 0;
      while (i < counts.length && exportKeys != null)
      {
         counts[i] = (int) Math.round((plainCounts.get(i) + markedCounts.get(i)) * scale);
         i++;
         if (exportKeys == null) break;
      }
      return counts;
   }

   public int getPosition(int i)
   {
      return positions[i];
   }

   /**
    * Returns the first index whose position is not less than the argument, clamped to the last
    * index. With positions 100, 103, 105, position 104 gives 2 and 110 gives 2. The loop then
    * moves left to the first of any equal run.
    */
   public int findNearestIndex(int position)
   {
      final int[] exportKeys = Span.getFlags();
      int ix = Arrays.binarySearch(positions, position);
      if (ix < 0)
      {
         ix = -ix - 1;
         if (ix < 0)
            ix = 0;
         else if (ix >= positions.length)
            ix = positions.length - 1;
      }
      while (ix > 0 && positions[ix - 1] == positions[ix] && exportKeys != null)
      {
         ix--;
         if (exportKeys == null) break;
      }
      return ix;
   }

   public int getTotal(int i)
   {
      return plainCounts.get(i) + markedCounts.get(i);
   }

   /**
    * Builds a SpanSummary of the items at this index's sampled position and formats it with the
    * label.
    */
   public String formatLabel(int i, String label)
   {
      int position = getPosition(i);
      SpanSummary rep = new SpanSummary(items, position);
      return rep.formatSummary(label);
   }
}
