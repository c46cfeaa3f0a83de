/*
 * Wraps a double as a Row5 value for SQL arithmetic, comparison, formatting and binding to a
 * PreparedStatement parameter. Instances come only from valueOf, which returns shared instances
 * for zero, one and NaN and passes any other value through Row5.cache. The arithmetic methods cast
 * the other operand to DoubleValue, so both operands must already be of this type, and divide
 * reports a zero divisor as error 22012.
 */
package seq;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DoubleValue extends Row5 {
   private final double value;
   /**
    * Shared instances for zero, one and NaN, built in the static initializer and returned by
    * valueOf; they must be assigned before valueOf first runs.
    */
   private static final DoubleValue zero;
   private static final DoubleValue one;
   private static final DoubleValue nan;
   /**
    * Text that toSqlString returns for positive infinity (index 0), NaN (index 1) and negative
    * infinity (index 2).
    */
   private static final String[] symbols;

   private DoubleValue(double v) {
      this.value = v;
   }

   @Override
   public Row5 add(Row5 t) {
      DoubleValue dv = (DoubleValue)t;
      return valueOf(this.value + dv.value);
   }

   @Override
   public Row5 subtract(Row5 t) {
      DoubleValue dv = (DoubleValue)t;
      return valueOf(this.value - dv.value);
   }

   @Override
   public Row5 negate() {
      return valueOf(-this.value);
   }

   @Override
   public Row5 multiply(Row5 t) {
      DoubleValue dv = (DoubleValue)t;
      return valueOf(this.value * dv.value);
   }

   @Override
   public Row5 divide(Row5 t) throws SQLException {
      DoubleValue dv = (DoubleValue)t;

      try {
         // The == test also matches -0.0, so a divisor of either sign of zero raises the error
         // instead of producing an infinity.
         if (dv.value == 0.0D) {
            throw ErrorFactory.create(22012, this.toSqlString());
         }
      } catch (SQLException e) {
         throw wrapSql(e);
      }

      return valueOf(this.value / dv.value);
   }

   @Override
   public String toSqlString() {
      if (this.value == Double.POSITIVE_INFINITY) {
         return symbols[0];
      } else if (this.value == Double.NEGATIVE_INFINITY) {
         return symbols[2];
      } else {
         return Double.isNaN(this.value) ? symbols[1] : this.formatValue();
      }
   }

   @Override
   public int getTypeCode() {
      return 7;
   }

   @Override
   protected int compareValue(Row5 t, CompareMode q) {
      DoubleValue dv = (DoubleValue)t;
      return Double.compare(this.value, dv.value);
   }

   @Override
   public int signum() {
      // NaN fails both tests and so yields 1.
      return this.value == 0.0D ? 0 : (this.value < 0.0D ? -1 : 1);
   }

   @Override
   public double doubleValue() {
      return this.value;
   }

   @Override
   public String formatValue() {
      return String.valueOf(this.value);
   }

   @Override
   public long getPrecision() {
      return 17L;
   }

   @Override
   public int getScale() {
      return 0;
   }

   @Override
   public int hashCode() {
      // Folds the upper 32 bits of the IEEE bit pattern into the lower 32, so values that differ
      // only in their high bits still hash differently.
      long longValue = Double.doubleToLongBits(this.value);
      return (int)(longValue ^ longValue >> 32);
   }

   @Override
   public Object getValue() {
      return this.value;
   }

   @Override
   public void bindTo(PreparedStatement prep, int paramIndex) throws SQLException {
      prep.setDouble(paramIndex, this.value);
   }

   public static DoubleValue valueOf(double v) {
      // Because 0.0 == -0.0, a negative zero also returns the shared zero, so negate() of zero
      // gives zero and -0.0 is never stored. NaN needs isNaN, since NaN == NaN is false.
      if (0.0D == v) {
         return zero;
      } else if (1.0D == v) {
         return one;
      } else if (Double.isNaN(v)) {
         return nan;
      } else {
         DoubleValue newObj = new DoubleValue(v);
         return (DoubleValue)Row5.cache(newObj);
      }
   }

   @Override
   public int getDisplaySize() {
      return 24;
   }

   @Override
   public boolean equals(Object obj) {
      if(!(obj instanceof DoubleValue)){
          return false;
      }else {

          // Double.compare treats NaN as equal to itself, so two NaN values are equal, which
          // agrees with hashCode built from the same bit pattern.
          return compareValue((DoubleValue) obj, null) == 0;
      }
   }

   private static SQLException wrapSql(SQLException e) {
      return e;
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 95;
      }

      return chars;
   }

   /**
    * Rebuilds the string by XORing each char with the seed combined with a key picked by its
    * position modulo 7, then interns the result.
    */
   private static String decryptString(int seed, char[] data) {
      int i = 0;

      while (data.length > i) {
         int var;
         switch (i % 7) {
         case 0:
            var = 60;
            break;
         case 1:
            var = 112;
            break;
         case 2:
            var = 104;
            break;
         case 3:
            var = 14;
            break;
         case 4:
            var = 6;
            break;
         case 5:
            var = 45;
            break;
         default:
            var = 95;
         }

         data[i] = (char)(data[i] ^ (seed ^ var));
         i++;
      }

      return (new String(data)).intern();
   }

   static {
      String[] s = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\f';
      int pos = -1;
      // Reads chunks from packed; the first chunk uses the starting length, and each later chunk's
      // length is the char just after the previous chunk.
      if (packedLength > 0) while (true) {
         pos++;
         String decoded = decryptString(12, xorChars(packed.substring(pos, pos + chunkLength)));
         s[count++] = decoded;
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      symbols = s;
      zero = new DoubleValue(0.0D);
      one = new DoubleValue(1.0D);
      nan = new DoubleValue(Double.NaN);
   }
}
