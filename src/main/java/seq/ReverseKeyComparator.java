/*
 * Orders SequenceFeature objects in descending order of getDate by negating the natural
 * comparison; the stored FeatureList owner plays no part in the ordering.
 */
package seq;

import java.util.Comparator;

class ReverseKeyComparator implements Comparator {
   final FeatureList owner;

   private ReverseKeyComparator(FeatureList owner) {
      this.owner = owner;
   }

   @Override
   public int compare(Object first, Object second) {
      return -((SequenceFeature)first).getDate().compareTo(((SequenceFeature)second).getDate());
   }

   ReverseKeyComparator(FeatureList owner, ComparatorSupport support) {
      this(owner);
   }
}
