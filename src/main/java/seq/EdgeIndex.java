/*
 * Undirected adjacency index over sequences. addEdge stores each edge as an EdgeTarget under both
 * endpoints, in a hash map of TreeSets, so either endpoint finds it. containsEdge looks only in
 * the source's set, which works because both directions are written. edgeCount halves the total
 * number of stored ends. The static block fills messages, which supply the log text in putEdge and
 * the logger's name.
 */
package seq;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Logger;

public class EdgeIndex {
   private static final Logger logger;
   /**
    * Initial capacity is 400. Keys are endpoints; each value holds the targets reached from that
    * key.
    */
   private Map<Sequence, Collection<EdgeTarget>> edges = new HashMap(400);
   private static final String[] messages;

   EdgeIndex() {
   }

   public void addEdge(Edge e) {
      // Written once per direction with the same distance. A TreeSet drops an entry its ordering
      // judges equal to one it already holds.
      this.putEdge(e.source, e.target, e.distance);
      this.putEdge(e.target, e.source, e.distance);
   }

   public boolean containsEdge(Edge e) {
      Sequence edge1 = e.source;
      Sequence edge2 = e.target;
      Collection edSet = (Collection)this.edges.get(edge1);
      boolean found;
      if (edSet != null) {
         // Builds a fresh EdgeTarget for the lookup. TreeSet.contains matches by the elements'
         // ordering, not by identity.
         found = edSet.contains(new EdgeTarget(this, edge2, e.distance));
         return found;
      } else {
         found = false;
         return found;
      }
   }

   private void putEdge(Sequence e1, Sequence e2, int dist) {
      // The message string is built before fine is called, even when FINE logging is off.
      logger.fine((new StringBuilder()).append(messages[3]).append(e1).append(messages[0]).append(e2).append(messages[2]).append(dist).append("\n").toString());
      Collection edSet = (Collection)this.edges.get(e1);
      // The set is created the first time an edge leaves e1.
      if (edSet == null) {
         edSet = new TreeSet();
         this.edges.put(e1, edSet);
      }

      ((Collection)edSet).add(new EdgeTarget(this, e2, dist));
   }

   public int edgeCount() {
      // For example, one addEdge between A and B gives sets of size 1 and 1, so ends = 2 and the
      // method returns 1.
      int ends = 0;
      if (this.edges != null) {
         for(Collection<EdgeTarget> targets : this.edges.values()) {
            ends += targets.size();
         }
      }

      // addEdge keeps each edge at both of its ends
      return ends / 2;
   }

   private static char[] charsOf(String s) {
      char[] cipher = s.toCharArray();
      // A one-character input has its char XORed with 33 before decoding; longer inputs pass
      // through unchanged.
      if (cipher.length < 2) {
         cipher[0] = (char)(cipher[0] ^ 33);
      }

      return cipher;
   }

   // Decodes an obfuscated string constant.
   private static String decryptString(int key, char[] cipher) {
      // Each char is XORed with the key and with a mask chosen by position modulo 7. The result is
      // interned.
      for(int i = 0; i < cipher.length; ++i) {
         char ch = cipher[i];
         int base = key;
         int mask;
         switch(i % 7) {
         case 0:
            mask = 22;
            break;
         case 1:
            mask = 46;
            break;
         case 2:
            mask = 65;
            break;
         case 3:
            mask = 57;
            break;
         case 4:
            mask = 16;
            break;
         case 5:
            mask = 77;
            break;
         default:
            mask = 33;
         }

         cipher[i] = (char)(ch ^ base ^ mask);
      }

      return (new String(cipher)).intern();
   }

   static {
      // Decodes segments in order into the four-slot array. The first segment's length is the
      // starting delim, and each later segment's length is read from the char that follows the
      // previous segment.
      String[] decls = new String[4];
      int idx = 0;
      String packed = "";
      int packedLen = "".length();
      char delim = 3;
      int offset = -1;

      if (packedLen > 0) outer:
      while(true) {
         int key = 50;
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
               delim = 10;
               offset = -1;
               break;
            }

            key = 56;
            ++offset;
            part = packed.substring(offset, offset + delim);
            stage = 0;
         }
      }
      messages = decls;
      // Uses an empty logger name when the second slot was never filled.
      logger = Log.getLogger(EdgeIndex.messages[1] == null ? "" : EdgeIndex.messages[1]);
   }
}
