/*
 * Groups reads by their Sequence location. Each location, keyed in an insertion-ordered map, owns
 * a Scheduler that receives every read added for that location. After loading, buildEdges has each
 * Scheduler's two PeakSets resolve overlaps into one shared EdgeIndex. findLink fetches one
 * orientation-checked link between two locations, and sortedKeys lists locations by descending
 * degree. The static block fills the log messages and chooses the logger name.
 */
package seq;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

class NodeGraph implements Iterable<Sequence> {
   private static final Logger logger;
   /**
    * Insertion order is kept, so iteration, logEntries and buildEdges visit locations in the order
    * they were first added.
    */
   private Map<Sequence, Scheduler> entries = new LinkedHashMap(1000);
   private int maxDepth;
   private static final String[] messages;

   NodeGraph(int maxEntries) {
      // Passed unchanged to every Scheduler.dispatch call.
      this.maxDepth = maxEntries;
   }

   void addEntry(SequencePair read, Sequence readLoc, Model cFunction) {
      // The Scheduler is created on the first read for a location, using that call's model; later
      // calls reuse it and pass their own model only to dispatch.
      Scheduler entry = (Scheduler)this.entries.get(readLoc);
      if (entry == null) {
         entry = new Scheduler(readLoc, cFunction);
         this.entries.put(readLoc, entry);
      }

      entry.dispatch(read, this.maxDepth, cFunction);
   }

   void logEntries(Model cxx) {
      Iterator keys = this.entries.keySet().iterator();

      while(true) {
         while(keys.hasNext()) {
            Sequence key = (Sequence)keys.next();
            Scheduler entry = (Scheduler)this.entries.get(key);
            // Checks FINE once per entry; nothing is logged when FINE is off.
            if (logger.isLoggable(Level.FINE)) {
               logger.fine((new StringBuilder()).append(messages[1]).append(key).append("\n").toString());
               entry.logStatistics(cxx);
            }
         }

         return;
      }
   }

   @Override
   public Iterator<Sequence> iterator() {
      return this.entries.keySet().iterator();
   }

   Scheduler getEntry(Sequence key) {
      return (Scheduler)this.entries.get(key);
   }

   public Vector<Sequence> sortedKeys() {
      Vector result = new Vector(this.entries.size());
      result.addAll(this.entries.keySet());
      // Collections.sort is stable, so locations with equal degree keep their insertion order.
      Collections.sort(result, new DegreeComparator(this, (AccessTag)null));
      return result;
   }

   EdgeIndex buildEdges(int minSignificance) {
      EdgeIndex graph = new EdgeIndex();
      Iterator values = this.entries.values().iterator();

      while(values.hasNext()) {
         Scheduler entry = (Scheduler)values.next();
         // For each entry the secondary block is resolved before the primary, and both write into
         // the same index.
         entry.getSecondary().resolveOverlaps(minSignificance, graph);
         entry.getPrimary().resolveOverlaps(minSignificance, graph);
      }

      return graph;
   }

   /**
    * ref1's orientation chooses the block: primary if inverted1, else secondary. A found peak is
    * kept only if isInverted() equals inverted1 XOR inverted2. For example, both true expects
    * false, and true with false expects true. The method returns null for a missing entry, block
    * or peak, or for a wrong orientation.
    */
   public Edge findLink(Sequence ref1, boolean inverted1, Sequence ref2, boolean inverted2) {
      Edge nodeRef = null;
      Scheduler entry = this.getEntry(ref1);
      if (entry != null) {
         PeakSet block;
         if (inverted1) {
            block = entry.getPrimary();
         } else {
            block = entry.getSecondary();
         }

         if (block != null) {
            nodeRef = block.getPeak(ref2);
            if (nodeRef != null) {
               boolean optimal = inverted2;
               if (inverted1) {
                  optimal = !inverted2;
               }

               if (nodeRef.isInverted() != optimal) {
                  nodeRef = null;
               }
            }
         }
      }

      return nodeRef;
   }

   public int size() {
      return this.entries.size();
   }

   private static char[] charsOf(String s) {
      char[] cipher = s.toCharArray();
      // A one-character input has its char XORed with 68 first.
      if (cipher.length < 2) {
         cipher[0] = (char)(cipher[0] ^ 68);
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
            mask = 53;
            break;
         case 1:
            mask = 100;
            break;
         case 2:
            mask = 113;
            break;
         case 3:
            mask = 119;
            break;
         case 4:
            mask = 80;
            break;
         case 5:
            mask = 74;
            break;
         default:
            mask = 68;
         }

         cipher[i] = (char)(ch ^ base ^ mask);
      }

      return (new String(cipher)).intern();
   }

   static {
      // Decodes segments with key 15 into the two-slot array. The first length is the starting
      // delim, and each later length is the char after the previous segment.
      String[] decls = new String[2];
      int idx = 0;
      String packed = "";
      int packedLen = "".length();
      char delim = 6;
      int offset = -1;

      if (packedLen > 0) while(true) {
         ++offset;
         String plain = decryptString(15, charsOf(packed.substring(offset, offset + delim)));
         decls[idx++] = plain;
         if ((offset += delim) >= packedLen) {
            break;
         }

         delim = packed.charAt(offset);
      }

      messages = decls;
      // Falls back to the class's own name when the first slot is null.
      logger = messages[0] == null ? Log.getLogger(NodeGraph.class.getName()) : Log.getLogger(messages[0]);
   }
}
