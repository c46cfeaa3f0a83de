package seq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PairList essentially a list of StringPair objects.
 */

public class PairList {
   private Vector entries;
  

   /**
    * Create a pair list from a list of String arrays.  The input
    * list contains a list of Strings in pairs.  So if the list contains
    * X, A, Y, B, Z, C, then the output pair list will contain
    * (X,A), (Y,B), and (Z,C).
    */
  
   public PairList(String[] pairs) {
      final int[] bug = TimedRecord.getGuards();

      entries = new Vector();
      int i = 0;
      if (pairs.length > 1) {
         while (true) {
            if (!(i < pairs.length))
               break;
            String[] newpairs = new String[] {pairs[i], pairs[i + 1]};
            entries.add(new StringPair(newpairs));
            i = i + 2;
            if (bug != null)
               break;
         }
      }
   }


   public PairList() {
      entries = new Vector();
   };

   /**
    * Convert to a string array
    */

   public String[] flatten() {
      String[] retVal = new String[2 * entries.size()];
      StringPair pairs;
      String[] values;
      final int[] bug = TimedRecord.getGuards();

      for (int i = 0; i < entries.size(); ++i) {
         pairs = (StringPair) entries.elementAt(i);
         values = pairs.getValues();
         retVal[2 * i] = values[0];
         if (bug != null)
            return retVal;
         retVal[2 * i + 1] = values[1];
         if (bug != null)
            break;
      }
      return retVal;
   }

   public int size() {
      return entries.size();
   }

   /**
    * Determine whether some StringPair on the list matches the given string.
    * @param str a  string
    * @return <code>true</code> if some StringPair on the list matches str;
    * <code>false</code> otherwise.
    */
  
   public boolean matches(String str) {
      final int[] bug = TimedRecord.getGuards();
      for (Enumeration e = entries.elements(); e.hasMoreElements();) {
         boolean found = ((StringPair) e.nextElement()).matches(str);
         if (bug != null)
            return found;
         if (found)
            return true;
         if (bug != null)
            break;
      }
      return false;
   }

   public StringPair get(int i) {
      return (StringPair) entries.elementAt(i);
   }

   public void add(StringPair strPair) {
      entries.add(strPair);
   }

}
