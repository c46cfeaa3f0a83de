/*
 * Forward-only cursor over an ObjectCollection that reads the collection's size field and get on
 * every step, so removals made through it stay in step. The removable flag limits remove to once
 * per next: next clears it, remove sets it. previous always throws.
 */
package seq;

import java.util.NoSuchElementException;

class SequenceIterator implements Cursor2 {
   int index;
   boolean removable;
   private final ObjectCollection source;
   private static final String removeMessage = decodeString(31, toCharArrayXor(""));

   private SequenceIterator(ObjectCollection source) {
      this.source = source;
      this.index = 0;
   }

   public boolean hasMore() {
      try {
         // Compared against the live size field on each call, not a saved count.
         return this.index < this.source.size;
      } catch (NoSuchElementException e) {
         throw passThrough(e);
      }
   }

   public Object next() {
      if (this.index < this.source.size) {
         this.removable = false;
         Object item = this.source.get(this.index);
         ++this.index;
         return item;
      } else {
         throw new NoSuchElementException();
      }
   }

   public int previous() {
      throw new NoSuchElementException();
   }

   public void remove() {
      try {
         if (this.removable) {
            // A second remove without an intervening next throws with the class's stored message.
            throw new NoSuchElementException(removeMessage);
         }
      } catch (NoSuchElementException e) {
         throw passThrough(e);
      }

      try {
         // Set before the index check, so a failed call at index 0 also blocks remove until next
         // succeeds; index 0 means next has returned nothing yet.
         this.removable = true;
         if (this.index == 0) {
            throw new NoSuchElementException();
         }
      } catch (NoSuchElementException e) {
         throw passThrough(e);
      }

      // Deletes the element last returned by next and steps back, so the following next returns
      // the element that moved into that slot. For example, after two next calls index is 2;
      // remove deletes element 1 and index becomes 1.
      this.source.removeAt(this.index - 1);
      --this.index;
   }

   /**
    * The Placeholder argument is not used.
    */
   SequenceIterator(ObjectCollection source, Placeholder placeholder) {
      this(source);
   }

   private static NoSuchElementException passThrough(NoSuchElementException e) {
      return e;
   }

   /**
    * Only a one-character input is changed, by XORing it with 24.
    */
   private static char[] toCharArrayXor(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         char first = chars[0];
         int mask = 24;
         chars[0] = (char)(first ^ mask);
      }

      return chars;
   }

   /**
    * Same in-place XOR of seed and an index-modulo-7 mask as elsewhere, with masks 48, 70, 110,
    * 27, 72, 32, then 24.
    */
   private static String decodeString(int seed, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int key = seed;
      int index = 0;

      while(true) {
         int limit = length;
         chars = buffer;
         seed = key;
         length = limit;
         if (limit <= index) {
            return (new String(buffer)).intern();
         }

         char[] target = buffer;
         int keyCopy = key;
         int position = index;
         char current = buffer[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 48;
            break;
         case 1:
            mask = 70;
            break;
         case 2:
            mask = 110;
            break;
         case 3:
            mask = 27;
            break;
         case 4:
            mask = 72;
            break;
         case 5:
            mask = 32;
            break;
         default:
            mask = 24;
         }

         target[position] = (char)(current ^ keyCopy ^ mask);
         ++index;
      }
   }
}
