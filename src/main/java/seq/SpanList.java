package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The spans counted by a span index, in the order they are shown.
 */
public class SpanList
{
   private final List<Span> spans;

   public SpanList(Collection<Span> spans)
   {
      this.spans = new ArrayList<Span>(spans);
   }

   public int size()
   {
      return spans.size();
   }

   public Span get(int i)
   {
      return spans.get(i);
   }
}
