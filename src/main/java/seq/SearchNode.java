/*
 * Holds the state of one search step for an owning Edge: positions, cost, gap count, bounds,
 * level, flags and a byte payload, all assigned by package code. logStateOf writes startPos,
 * maxBound, level and the payload to Edge.logger at FINEST. It joins those values with entries
 * from labels, which the static block fills.
 */
package seq;

import java.util.logging.Level;

class SearchNode {
   public int startPos;
   int endPos;
   public int cost;
   int gapCount;
   int minBound;
   int maxBound;
   int level;
   int flags;
   byte[] dataBytes;
   final Edge owner;
   private static final String[] labels;

   private SearchNode(Edge owner) {
      this.owner = owner;
   }

   private void logState(String msg) {
      // The message is built only when FINEST is on. A null dataBytes prints labels[4]; otherwise
      // the bytes become text in the platform default charset.
      if (Edge.logger.isLoggable(Level.FINEST)) {
         Edge.logger.finest((new StringBuilder()).append(msg).append(labels[2]).append(this.startPos).append(labels[1]).append(this.maxBound).append(labels[3]).append(this.level).append(labels[0]).append(this.dataBytes == null ? labels[4] : new String(this.dataBytes)).toString());
      }

   }

   /**
    * The tag is unused; it only selects this constructor from package code.
    */
   SearchNode(Edge owner, EdgeAccessTag tag) {
      this(owner);
   }

   static void logStateOf(SearchNode node, String msg) {
      node.logState(msg);
   }

   private static char[] charsOf(String s) {
      char[] cipher = s.toCharArray();
      // A one-character input has its char XORed with 123 first.
      if (cipher.length < 2) {
         cipher[0] = (char)(cipher[0] ^ 123);
      }

      return cipher;
   }

   // Decodes an obfuscated string constant.
   private static String decryptString(int key, char[] cipher) {
      // XORs each char with the key and with one of seven position-based masks.
      for(int i = 0; i < cipher.length; ++i) {
         char ch = cipher[i];
         int base = key;
         int mask;
         switch(i % 7) {
         case 0:
            mask = 12;
            break;
         case 1:
            mask = 121;
            break;
         case 2:
            mask = 126;
            break;
         case 3:
            mask = 31;
            break;
         case 4:
            mask = 71;
            break;
         case 5:
            mask = 64;
            break;
         default:
            mask = 123;
         }

         cipher[i] = (char)(ch ^ base ^ mask);
      }

      return (new String(cipher)).intern();
   }

   static {
      // Decodes segments in order into the five-slot labels array. The first length is the
      // starting delim, and each later length is the char after the previous segment.
      String[] decls = new String[5];
      int idx = 0;
      String packed = "";
      int packedLen = "".length();
      char delim = 12;
      int offset = -1;

      if (packedLen > 0) outer:
      while(true) {
         int key = 82;
         ++offset;
         String part = packed.substring(offset, offset + delim);
         int stage = -1;

         while(true) {
            String plain = decryptString(key, charsOf(part));
            switch(stage) {
            case 0:
               decls[idx++] = plain;
               if ((offset += delim) < packedLen) {
                  delim = packed.charAt(offset);
                  break;
               }

               break outer;
            default:
               decls[idx++] = plain;
               if ((offset += delim) < packedLen) {
                  delim = packed.charAt(offset);
                  continue outer;
               }

               packed = "";
               packedLen = "".length();
               delim = 13;
               offset = -1;
               break;
            }

            key = 1;
            ++offset;
            part = packed.substring(offset, offset + delim);
            stage = 0;
         }
      }
      labels = decls;
   }
}
