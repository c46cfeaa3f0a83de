package seq;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import seq.app.Application;

/**
 * A NodeRegistry keeps a list of node trees together with a list of
 * node names.
 */

public class NodeRegistry {
   private FeatureList handlers = new FeatureList();
  
   private String[] names;
   private Hashtable dates = new Hashtable();
   // Keep a list of tree roots.
   private RecordList trees = new RecordList();
   private String name;
   private Vector extraList;
  
   private boolean strict = false;
  
   private boolean verbose = false;
  
   private AlignmentStats filter;


   public void addTree(ExtendedRecord rec) {
      trees.add(rec);
   }

  
   public RecordList getTrees() {
      return trees;
   }


   public ExtendedRecord findTree(String rootName) {
      return trees.findByName(rootName);
   }


   /**
    * @return the registered feature handlers
    */
  
   public FeatureList getHandlers() {
      return handlers;
   }
  
   public void addHandler(SequenceFeature h) {
      handlers.addFeature(h);
   }



   /**
    * Get the list of node names.
    * This might return null!
    */

   public String[] getNames() {
      return names;
   }

   public String[] getValidNames() {
      if (names == null)
         return null;
      if (names.length < 1)
         return null;

      // In strict or verbose mode the names are returned as they are;
      // otherwise each is replaced by the name of the node found for it.
      if (isStrict() || isVerbose())
         return names;
      Vector<String> vnames = new Vector<String>(names.length);
      for (int i = 0; i < names.length; ++i) {
         String name1 = names[i];
         SequenceReader rec = findNode(name1);
         if (rec == null) {
            if (!messages[0].equalsIgnoreCase(name1))
               Application.printLine(messages[1] + name1 + "");
            continue;
         }

         vnames.add(rec.getName());
      }

      String[] newnames = new String[vnames.size()];
      vnames.copyInto(newnames);
      return newnames;

   }

  
   /**
    * Search all the trees for a node with the given name,
    * at any level.
    * @param nodeName is the name of the node.
    * @return null if the
    * node is not found.
    */
   public SequenceReader findNode(String nodeName) {
      int how_many = trees.size();
      SequenceReader result;
      for (int i = 0; i < how_many; ++i) {
         result = findInTree(trees.get(i), nodeName);
         if (result != null)
            return result;
      }
      return null;
   }

   /**
    * Find a node in a particular tree.
    * @param tree the tree to search, including its subtrees
    * @param nodeName a String denoting the name of the node
    * @return the node with the desired name, or null
    */
   private SequenceReader findInTree(ExtendedRecord tree, String nodeName) {
      SequenceReader result = tree.findChild(nodeName);
      if (result == null) {
         int numKids = tree.getChildCount();
         IndexedList kids = (IndexedList) tree.getChildren();
         for (int i = 0; i < numKids; ++i) {
            SequenceReader node = kids.get(i);
            if (node instanceof ExtendedRecord)
               result = findInTree((ExtendedRecord) node, nodeName);
            if (result != null)
               return result;
         }
      }
      return result;
   }


   public void setNames(String[] theNames){
      this.names = theNames;
   }


   protected Date getDate(String name) {
      return (Date) dates.get(name);
   }

   public void setDates(Hashtable theDates) {
      this.dates = theDates;
   }

   /**
    * Get the direct children of all the tree roots, in order.
    */
  
   public SequenceReader[] getAllNodes() {
      SequenceReader[] nodes = new SequenceReader[countNodes()];
      int index = 0;
      int num_trees = trees.size();
      for (int i = 0; i < num_trees; ++i) {
         IndexedList tree1 = trees.get(i).getChildren();
         int sz = tree1.size();
         for (int j = 0; j < sz; ++j) {
            nodes[index++] = tree1.get(j);
         }
      }
      return nodes;
   }


   /**
    * @return the total number of children of all the tree roots
    */
  
   public int countNodes() {
      int total = 0;

      for (int i = 0, num = trees.size(); i < num; ++i) {
         total += trees.get(i).getChildCount();
      }
      return total;
   }


   /**
    * @return the sum of the leaf counts of all the trees; trees whose
    * count fails are skipped
    */
  
   public int countItems() {
      int total = 0;

      for (int i = 0, num = trees.size(); i < num; ++i) {
         ExtendedRecord tree1 = trees.get(i);
         try {
            total += tree1.getChildren().countLeaves();
         } catch (RuntimeException e) {
         }
      }
      return total;
   }
  
   public int countEntries() {
      int total = 0;

      for (int i = 0, num = trees.size(); i < num; ++i) {
         IndexedList tree1 = trees.get(i).getChildren();
         total += tree1.totalHeight();
      }
      return total;
   }



   public String getName() {
      return name;
   }
  
   public void setName(String s) {
      name = s;
   }


   public Vector getExtraList() {
      return extraList;
   }
  
   public void setExtraList(Vector extraList) {
      this.extraList = extraList;
   }
  
   private boolean isStrict() {
      return strict;
   }
   protected void setStrict(boolean strict) {
      this.strict = strict;
   }

   public void addName(String name) {
      if (names == null) {
         names = new String[] {name};
      } else {
         String[] newnames = new String[names.length + 1];
         System.arraycopy(names, 0, newnames, 0, names.length);
         newnames[names.length] = name;
         names = newnames;
      }
   }

   public void replaceName(String oldName, String newName) {
      String name1;

      do {
         if (isStrict())

            break;
         if (!isVerbose())
            return;
      } while (false);
      if (names == null)
         return;
      int i = 0;
      while (true) {
         if (!(i < names.length))
            return;
         name1 = names[i];
         if (oldName.equals(name1)) {
            names[i] = newName;
            return;
         }
         ++i;
      }

   }

   public boolean isVerbose() {
      return verbose;
   }

   public void setVerbose(boolean verbose) {
      this.verbose = verbose;
   }

   public void setFilter(AlignmentStats filter) {
      this.filter = filter;
   }

   public AlignmentStats getFilter() {
      return filter;
   }

   private static final String[] messages;
   static {
      final String encoded = "";
      String[] strArr = new String[2];
      int key = 77;
      int incr = 4;
      String input = encoded;
      int inputsize = input.length(), i = -1, arrIndex = 0;
      String part;
      // Each part is followed by the character giving the next part's length.
      if (inputsize > 0) while (true) {
         i++;
         part = input.substring(i, i + incr);
         char[] scrambled = toChars(part);
         part = decode(key, scrambled);
         strArr[arrIndex++] = part;
         i += incr;
         if (i >= inputsize)
            break;
         incr = input.charAt(i);
      }
      messages = strArr;
   }

   // XORs the only character of a one-character array with a fixed value.

   private static char[] toChars(String str) {

      final char rot = 'y';

      char[] chars = str.toCharArray();

      if (chars.length < 2) {
         chars[0] = (char) (chars[0] ^ rot);
      }

      return chars;

   }

   // XORs each character with the key and a repeating seven-value table.

   private static String decode(int key, char[] intarr) {

      char[] theKey = new char[7];
      int j, k;

      theKey[0] = (char) 74;
      theKey[1] = (char) 35;
      theKey[2] = (char) 23;
      theKey[3] = (char) 7;
      theKey[4] = (char) 25;
      theKey[5] = (char) 91;
      theKey[6] = (char) 121;

      j = intarr.length;
      for (int i = 0; i < j; i++) {
         k = key ^ (int) (theKey[i % 7]);
         int array;

         array = (int) (intarr[i]);
         intarr[i] = (char) (array ^ k);
      }

      return new String(intarr).intern();

   }
  
}
