/*
 * A single shared action that runs the editor's case correction on the items of an item list, each
 * cast to Sequence2. Each item whose correction returns a positive number adds one to the
 * processed count and adds that number to the skipped count. Selection-bound mode is switched on
 * before the loop and switched off after it. The action name is a string built once, at class
 * load, by the XOR decoder below.
 */
package seq;

public class CountTotals extends AbstractProcessAction {
   private static CountTotals instance;
   /**
    * Field initializers and static blocks run in textual order, so this label is set before the
    * static block below creates the instance.
    */
   private static final String label = decodeString(57, toCharBuffer(""));

   static {
      instance = new CountTotals();
   }

   private CountTotals() {
      super(ActionIds.COUNT_TOTALS);

   }

   @Override
   protected String getActionName() {
      return label;
   }

   @Override
   protected void process(ItemList itemList, SequenceEditor editor) {
      editor.setUseSelectionBounds(true);
      String contextName = getContextName();
      int len = itemList.getCount();
      for (int i = 0; i < len; i++) {
         // The returned number drives both tallies below; a result of zero or less leaves the
         // counters unchanged.
         int skipped = editor.applyCaseCorrection((Sequence2) itemList.getItem(i));
         if (contextName != null) {
            return;
         }
         if (skipped > 0) {
            setProcessedCount(getProcessedCount() + 1);
            setSkippedCount(getSkippedCount() + skipped);
         }
         if (contextName != null) {
            break;
         }
      }
      editor.setUseSelectionBounds(false);
   }

   public static CountTotals getInstance() {
      return instance;
   }

   private static char[] toCharBuffer(String string) {
      char[] val = string.toCharArray();
      if (val.length == 1) {
         val[0] = (char) (val[0] ^ 0x71);
      }
      return val;
   }

   /**
    * Each char is XORed in place with the key and with one of seven constants chosen by position
    * mod 7, so the constants repeat every seven chars. The passed array is overwritten, and the
    * resulting string is interned.
    */
   private static String decodeString(int key, char[] encoded) {
      int length = encoded.length;
      char[] chars = encoded;
      int mask = key;
      for (int i = 0; i < length; ++i) {
         char[] target = chars;
         int currentKey = mask;
         int index = i;
         target[index] = (char) (target[index] ^ currentKey ^ switch (i % 7) {
            case 0 -> 116;
            case 1 -> 22;
            case 2 -> 79;
            case 3 -> 26;
            case 4 -> 66;
            case 5 -> 97;
            default -> 113;
         });
      }
      return new String(chars).intern();
   }
}
