package seq;

class OrderCheckingIterator implements ClosingIterator
{
   private final SourceIterator<DecodedSequence> delegate;
   private DecodedSequence previous = null;
   private EntryComparator comparator = null;

public OrderCheckingIterator(SourceIterator<DecodedSequence> sourceIterator)
   {
      this.delegate = sourceIterator;
   }

   public DecodedSequence next()
   {
      DecodedSequence current = delegate.next();
      if (comparator == null) {
         return current;
      }
      if (previous != null && comparator.compare(previous, current) > 0) {
         throw new IllegalStateException(strings[0] +
               previous.getName() + strings[3] + previous.getStart() +
               "" + previous.getEnd() + strings[4] +
               strings[1] +
               current.getName() + strings[3] +
               current.getStart() +
               "" + current.getEnd() + strings[2] +
               comparator.getClass().getName());
      }
      previous = current;
      return current;
   }

   public boolean hasNext()
   {
      return delegate.hasNext();
   }

   public void remove()
   {
      delegate.remove();
   }
   
   private static final String strings[];
   static {
      final String pieces[] = new String[5];
      int count = 0;

      String packed = "";
      int packedLength = packed.length();
      char pieceLength = '\b';
      int pos = -1;
      if (packedLength > 0) while (true) {
         pos++;
         String piece = decode(80, prepare(packed.substring(pos, pos + pieceLength)));
         pieces[count++] = piece;
         if ((pos += pieceLength) >= packedLength) {
            break;
         }
         pieceLength = packed.charAt(pos);
      }

      packed = "";
      packedLength = packed.length();
      pieceLength = '\u0002';
      pos = -1;
      if (packedLength > 0) while (true) {
         pos++;
         String piece = decode(99, prepare(packed.substring(pos, pos + pieceLength)));
         pieces[count++] = piece;
         if ((pos += pieceLength) >= packedLength) {
            break;
         }
         pieceLength = packed.charAt(pos);
      }

      strings = pieces;
   }

   // Masks a single-character piece with a fixed value
   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x4b;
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
               mask = 14;
               break;
            case 1:
               mask = 119;
               break;
            case 2:
               mask = 6;
               break;
            case 3:
               mask = 100;
               break;
            case 4:
               mask = 22;
               break;
            case 5:
               mask = 36;
               break;
            default:
               mask = 75;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
