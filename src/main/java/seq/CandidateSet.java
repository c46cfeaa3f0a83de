/*
 * Holds four ShiftScore candidates and picks the one with the smallest error, keeping only
 * candidates whose scale lies near the group mean. selectBest stores its pick in bestIndex and
 * sets computed, so bestValue and getBest reuse that pick after the first call. setCandidate does
 * not clear computed, so a slot replaced after selection is not judged again. trimmedMean averages
 * the lowest errors. Each loop also checks the key from ReadPileup.getLookupKey: the loops run
 * fully only when it is null and stop early otherwise.
 */
package seq;

import java.util.Arrays;

public class CandidateSet {
   ShiftScore[] candidates = new ShiftScore[4];
   private int[] mapping;
   public int bestIndex;
   boolean computed;

   /**
    * Each slot gets its own ShiftScore built from the same three arguments; a non-null guard stops
    * the loop after slot 0.
    */
   public CandidateSet(int capacity, int mismatchThreshold, int maxMismatches) {
      String guard = ReadPileup.getLookupKey();
      this.computed = false;
      int i = 0;

      while(i < this.candidates.length) {
         this.candidates[i] = new ShiftScore(capacity, mismatchThreshold, maxMismatches);
         ++i;
         if (guard != null) {
            break;
         }
      }

   }

   /**
    * Sorts the four errors ascending and averages the first divisor of them. For example, errors
    * 5, 1, 3, 2 with divisor 2 give (1 + 2) / 2 = 1.5. divisor must be 0 to 4; 0 gives 0.0 / 0.0,
    * which is NaN.
    */
   public double trimmedMean(int divisor) {
      String guard = ReadPileup.getLookupKey();
      double[] vals = new double[4];

      int i;
      for(i = 0; i < 4; ++i) {
         vals[i] = this.candidates[i].error;
         if (guard != null) {
            break;
         }
      }

      if (guard == null) {
         Arrays.sort(vals);
      }

      double total = 0.0D;
      i = 0;

      while(i < divisor) {
         total += vals[i];
         ++i;
         if (guard != null) {
            return total;
         }

         if (guard != null) {
            break;
         }
      }

      return total / (double)divisor;
   }

   public ShiftScore getCandidate(int index) {
      return this.candidates[index];
   }

   public void setCandidate(ShiftScore score, int index) {
      this.candidates[index] = score;
   }

   /**
    * After the first call this returns the stored index without looking at the candidates again.
    */
   public int selectBest() {
      String guard = ReadPileup.getLookupKey();
      if (this.computed) {
         return this.bestIndex;
      } else {
         int i = 0;

         while(i < this.candidates.length) {
            ++i;
            if (guard != null) {
               break;
            }
         }

         // Reads slots 0 to 3 directly, so all four must be non-null at this point.
         double[] vals = new double[]{this.candidates[0].scale, this.candidates[1].scale, this.candidates[2].scale, this.candidates[3].scale};
         double dev = ByteArrays.stdDev(vals);
         double avg = ByteArrays.mean(vals);
         // The accepted band is the mean of the four scales plus or minus their standard
         // deviation.
         double tLow = avg - dev;
         double tHigh = avg + dev;
         // Starts at Double.MAX_VALUE, so the first eligible candidate always wins. The strict <
         // keeps the lowest index when errors tie.
         double bestDist = 1.7976931348623157E308D;
         int k = 0;

         while(true) {
            if (k < this.candidates.length) {
               if (guard != null) {
                  return this.bestIndex;
               }

               // Small samples only accept candidates within one deviation of the mean.
               if (this.candidates[k] != null && this.candidates[k].error < bestDist && (this.candidates[0].total > 400 || !(this.candidates[k].scale < tLow) && !(this.candidates[k].scale > tHigh))) {
                  this.bestIndex = k;
                  bestDist = this.candidates[k].error;
               }

               ++k;
               if (guard == null) {
                  continue;
               }
            }

            // If no candidate qualifies, bestIndex keeps its earlier value, which is 0 for a new
            // set.
            this.computed = true;
            return this.bestIndex;
         }
      }
   }

   /**
    * Runs the selection first, so it is safe to call before selectBest.
    */
   public double bestValue() {
      this.selectBest();
      return this.candidates[this.bestIndex].scale;
   }

   public ShiftScore getBest() {
      this.selectBest();
      return this.candidates[this.bestIndex];
   }

   public void setMapping(int[] mapping) {
      this.mapping = mapping;
   }

   /**
    * Static accessor that lets package code read the private mapping.
    */
   static int[] mappingOf(CandidateSet set) {
      return set.mapping;
   }
}
