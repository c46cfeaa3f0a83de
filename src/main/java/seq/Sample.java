/*
 * Pairs a weight with a RowBuffer for a ReadPileup; the two static accessors read them, and
 * nothing in the class changes them after construction.
 */
package seq;

class Sample {
   private double weight;
   private RowBuffer group;
   final ReadPileup owner;

   Sample(ReadPileup owner, double weight, RowBuffer group) {
      this.owner = owner;
      this.weight = weight;
      this.group = group;
   }

   static double getWeight(Sample sample) {
      return sample.weight;
   }

   static RowBuffer getGroup(Sample sample) {
      return sample.group;
   }
}
