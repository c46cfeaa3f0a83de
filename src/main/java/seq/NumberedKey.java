/*
 * Represents an integer-valued record whose label is a fixed prefix, computed once at class load,
 * followed by the value in decimal; every instance passes the tag 1 to the superclass.
 */
package seq;

public class NumberedKey extends TaggedRecord {
   private int value;
   private static final String prefix;

   static {
      String __prefix;
      String s = "";  char[] cs = toXorChars(s);
      if( 1 < cs.length ){ __prefix = decodeString2(90,cs); }
      else{ __prefix = decodeString2( 90, cs ); }
      prefix = __prefix;
   }

   public NumberedKey(int value) {
      super((short) 1);
      this.value = value;
   }

   @Override
   public String getLabel() {
      // String concatenation renders the int in decimal, so a value of 42 yields the prefix
      // followed by "42".
      return prefix + value;
   }


   private static char[] toXorChars(String s){ char[] cs = s.toCharArray(); if(cs.length==1){ cs[0]^= 0x1; } return cs; }
   /**
    * XORs each char in place with seed XOR a key chosen by position from seven constants,
    * repeating every seven chars, then interns the result.
    */
   private static String decodeString2(int seed, char[] src) {

      char[] cs = src;
      for (int i = 0,n = cs.length; i < n; ++i) {
         int key;
         switch (i % 7) {
            case 0: key = 59; break;
            case 1: key = 76; break;
            case 2: key = 37; break;
            case 3: key = 95; break;
            case 4: key = 9; break;
            case 5: key = 49; break;
            default: key = 1; break;
         }
         cs[i] ^= (char) (seed ^ key);
      }
      return new String(cs).intern();
   }

}
