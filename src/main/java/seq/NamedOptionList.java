/*
 * Vector of StringSetStats options that produces display labels. getNames first recomputes each
 * option's score, then finds the highest-scoring index. It gives that index NameIndex.defaultName
 * and gives the others labelPrefix plus a 1-based position. The table from Sequence.guardTable
 * controls how far the loops run; all three loops cover every element only when the table is
 * non-null.
 */
package seq;

import java.util.Vector;

class NamedOptionList extends Vector {
   private static final String labelPrefix = decryptString(57, charsOf(""));

   private NamedOptionList() {
   }

   public String[] getNames() {
      // Example with scores 4, 9, 2 and a non-null table: the best index is 1, so the names are
      // labelPrefix+1, defaultName, labelPrefix+3.
      String[] result = new String[this.size()];
      int[] guard = Sequence.guardTable();
      // Scores must be refreshed before findBestIndex reads them.
      this.refreshItems();
      int bestIdx = this.findBestIndex();

      for(int i = 0; i < result.length; ++i) {
         if (i == bestIdx) {
            result[i] = NameIndex.defaultName;
            if (guard != null) {
               continue;
            }
         }

         result[i] = labelPrefix + (i + 1);
         if (guard == null) {
            break;
         }
      }

      return result;
   }

   private void refreshItems() {
      int[] guard = Sequence.guardTable();
      int i = 0;

      while(i < this.size()) {
         StringSetStats opt = (StringSetStats)this.elementAt(i);
         opt.computeScore();
         ++i;
         if (guard == null) {
            break;
         }
      }

   }

   private int findBestIndex() {
      int[] guard = Sequence.guardTable();
      // Starts far below normal scores. The strict > keeps the first of several equal maxima. An
      // empty list returns index 0.
      int best = -9999;
      int idx = 0;
      int i = 0;

      while(true) {
         if (i >= this.size()) {
            return idx;
         }

         int val = ((StringSetStats)this.elementAt(i)).score;
         if (guard != null) {
            if (val > best) {
               best = val;
               idx = i;
            }

            ++i;
         }

         if (guard == null) {
            return val;
         }
      }
   }

   /**
    * The marker is ignored; this constructor only lets package code create the list.
    */
   NamedOptionList(Marker marker) {
      this();
   }

   private static char[] charsOf(String s) {
      char[] cipher = s.toCharArray();
      // A one-character input has its char XORed with 127 first.
      if (cipher.length == 1) {
         cipher[0] = (char)(cipher[0] ^ 127);
      }

      return cipher;
   }

   // Decodes an obfuscated string constant.
   private static String decryptString(int key, char[] cipher) {
      // XORs each char with the key and with one of seven masks, picked by position modulo 7.
      for(int i = 0; i < cipher.length; ++i) {
         char ch = cipher[i];
         int base = key;
         int mask;
         switch(i % 7) {
         case 0:
            mask = 92;
            break;
         case 1:
            mask = 24;
            break;
         case 2:
            mask = 97;
            break;
         case 3:
            mask = 110;
            break;
         case 4:
            mask = 99;
            break;
         case 5:
            mask = 83;
            break;
         default:
            mask = 127;
         }

         cipher[i] = (char)(ch ^ base ^ mask);
      }

      return (new String(cipher)).intern();
   }
}
