package seq;

/**
 * The sequences of a list that cover one position, told as a line of text.
 */
class SpanSummary
{
   private final int position;
   private int covering;
   private int total;

   SpanSummary(ItemList items, int position)
   {
      this.position = position;
      total = items.size();
      for (int i = 0; i < total; i++)
      {
         Sequence span = items.get(i);
         if (span.getOffset() <= position && position < span.getOffset() + span.getLength())
            covering++;
      }
   }

   /** The label, the position (1-based) and how many of the sequences cover it. */
   String formatSummary(String label)
   {
      StringBuilder b = new StringBuilder();
      if (label != null)
         b.append(label).append(' ');
      b.append(position + 1).append(": ").append(covering).append('/').append(total);
      return b.toString();
   }
}
