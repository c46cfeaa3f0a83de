/*
 * Converts attenuation levels in decibel steps to linear factors, and resolves the special level
 * codes 98 and 99 through the running AlignIRApp instance before levels are averaged or returned.
 * A table of 101 factors is filled once when the class loads. dbToLinear reads that table and
 * computes the power directly for indexes outside it.
 */
package seq.utilities;

import seq.app.AlignIRApp;

public class AttenuationUtil {
   private static int TABLE_SIZE = 100;
   /**
    * Entry i holds 10^(-i/10), so index 10 gives 0.1 and index 20 gives 0.01.
    */
   private static double[] DB_TABLE = new double[TABLE_SIZE+1];
   
   public static int defaultLevel = -11;

   static {
      for (int i=0; i <= TABLE_SIZE; i++)
         DB_TABLE[i] = Math.pow(10.0, (-0.1*i));
   }   
   
   // 99 and 98 are placeholders that are resolved from the application
   public static byte resolveSpecial(byte b) {
      if (b==99) {
         return (byte)AlignIRApp.getInstance().getCurrentLevel();
      } else if (b==98) {
         return (byte)AlignIRApp.getInstance().getDefaultLevel();
      } else {
         return b;
      }
   }

   /**
    * A negative or above-100 index throws from the array read, and the value is computed directly
    * instead, so dbToLinear(-10) still returns 10.0.
    */
   public static double dbToLinear(int i) {
      double retval;
      try {
         retval = DB_TABLE[i];
      } catch (Exception e) {
         retval = Math.pow(10.0, (-0.1*i));
      }
      return retval;
   }
   
   /**
    * Both levels are resolved first, and integer division truncates toward zero, so levels 3 and 4
    * average to 3, and -3 and -4 average to -3.
    */
   public static byte averageLevel(byte b1, byte b2) {
      return (byte)((resolveSpecial(b1) + resolveSpecial(b2))/2);
   }

   public static byte toLevel(int b1) {
      return resolveSpecial((byte)b1);
   }
   
   public static short currentIndex() {
      return (short)AlignIRApp.getInstance().getCurrentIndex();
   }
   
   // Mixed levels are rejected once a level above 1 appears; a constant
   // sequence above level 1 needs at least 15 steps
   public static boolean isSequenceValid(byte[] vals) {
   	int[] trap = ObservableSubject.getTrap() ;
   	boolean isconst = true ;
   	// vals[0] is read before the loop, so the array must hold at least one element.
   	short last = vals[0] ;
   	int max = Short.MIN_VALUE ;
   	boolean canGo = true ;
   	 for (int nn = 0; nn < vals.length; nn++) {
       	short attval = vals[nn] ;
       	if (trap == null)
       		return attval >= 98 ;
       	if (attval != 98 && attval != 99) {
       		isconst = isconst && attval == last ;
       		last = attval ;
       		max = Math.max(attval, max) ;
       		canGo = max > 1 ;
       	}
       	if (!isconst && canGo)
       		return false ;
   	}
   	if (isconst && vals.length >= 15)
   		return true ;
    return !canGo ;

   }


}
