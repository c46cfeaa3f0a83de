/*
 * Builds a toolbar from a fixed, ordered list of singleton actions. populate reads the toolbar id
 * once and wraps each action with ResourceLookup.of, together with that id and a small integer.
 * Each lookup is added to the inherited items list in display order, with ResourceLookup.EMPTY
 * entries acting as spacers between groups. Both the title passed to the superclass and the id
 * come from strings20, which the static block fills when the class loads, before any instance can
 * exist.
 */
package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class TitledSourceList extends ActionToolBar {
   
   /**
    * The static initializer completes before any constructor runs, so strings20 is already
    * assigned when the title is passed up.
    */
   public TitledSourceList() { super(strings20[0]); }
   
   /**
    * @see seq.utilities.ActionToolBar#getId()
    */
   @Override
   public String getId() { return strings20[1]; }
   
   /**
    * Creates Resource Lookups.
    * @see seq.utilities.ActionToolBar#populate()
    */
   @Override
   protected void populate() {
      // Read once, so every entry on this toolbar is registered under the same id that getId
      // returns.
      String toolbarId = getId();
      // Entries appear in the order they are added, so moving a line moves its control; the third
      // argument is passed through unchanged for each action.
      items.add(ResourceLookup.of(AlignAction6.getInstance(), 
            toolbarId, 2));

      items.add(ResourceLookup.of(
         ExportAction2.getInstance(), toolbarId, 
            1));
      
      items.add(ResourceLookup.of
         (ExecuteAction2.getInstance(), 
            toolbarId, 0));
      items.add(ResourceLookup.of(AlignmentExporter4.getInstance(), 
            toolbarId, 1));
      
      // Spacer
      items.add(ResourceLookup.EMPTY);
      
      // Each run of entries between spacers forms one group; to add an action to a group, insert
      // its lookup at the wanted position inside that run.
      items.add(ResourceLookup.of
         (DataSourceAction.getInstance(), 
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (OpenExternalAction.getInstance(),
            toolbarId, 2));
      
      items.add(ResourceLookup.of(
         ModeSwitchAction.getInstance(),
         toolbarId, 1));
      
      items.add(ResourceLookup.of
         (CountTotals.getInstance(),
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (ScoreCalculator.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (CountingCalculator.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (AlignmentCounter.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (AlignAction9.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (UnproscribeAction.getInstance(), 
           toolbarId, 1));

      // Spacer
      items.add(ResourceLookup.EMPTY);
      
      // Begins the group after the second spacer, which holds most of the list's entries.
      items.add(ResourceLookup.of
         (ShowHelpAction.getInstance(), 
            toolbarId, 0));
      
      items.add(ResourceLookup.of
         (ScrollAction.getInstance(), 
               toolbarId, 0));
      
      items.add(ResourceLookup.of
         (ExecuteAction.getInstance(),  
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (AlignSequenceAction.getInstance(),
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (AlignOptionsAction.getInstance(),
            toolbarId, 2));
         
      items.add(ResourceLookup.of
         (CommandAction.getInstance(), 
            toolbarId, 1));
      items.add(ResourceLookup.of
         (CodeMenuAction.getInstance(), 
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (ConstraintMenuAction.getInstance(), 
            toolbarId, 1));
    
      items.add(ResourceLookup.of
         (HelpAction7.getInstance(), 
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (HelpAction8.getInstance(), 
            toolbarId, 1));
      
     items.add(ResourceLookup.of
         (HelpAction5.getInstance(), 
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (LaunchToolAction.getInstance(), 
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (OpenHelpAction.getInstance(),
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (OpenUrlAction.getInstance(), 
            toolbarId, 1));

     items.add(ResourceLookup.of
         (HelpAction6.getInstance(), 
            toolbarId, 1));
     
     items.add(ResourceLookup.of
        (ShiftSelectionAction.getInstance(), 
              toolbarId, 1));
     
     items.add(ResourceLookup.of
         (OptionsAction.getInstance(),
             toolbarId, 1));
     
     items.add(ResourceLookup.of
         (ShowStatusAction.getInstance(),
            toolbarId, 1));
     
      // Spacer
      items.add(ResourceLookup.EMPTY);
      
      // Begins the group after the third spacer, which ends at the double spacer below.
      items.add(ResourceLookup.of
         (AlignAction3.getInstance(), 
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (ToolItemProvider30.getInstance(),
               toolbarId, 1));
     
      items.add(ResourceLookup.of
         (AlignCheckAction.getInstance(),
                  toolbarId, 1));
      
      items.add(ResourceLookup.of
         (LengthCheckRule.getInstance(),
                     toolbarId, 1));
      
      items.add(ResourceLookup.of
         (LengthCheckRule2.getInstance(),
               toolbarId, 1));
      
      items.add(ResourceLookup.of
         (CommitEditAction.getInstance(),
          toolbarId, 1));
   
      items.add(ResourceLookup.of
         (AlignAction.getInstance(),
         toolbarId, 1));
   
      items.add(ResourceLookup.of
           (DefaultSettings.getInstance(),
           toolbarId, 1));
   
      items.add(ResourceLookup.of
      (Sentinel2.getInstance(),
           toolbarId, 1));
   
      items.add(ResourceLookup.of
      (SecondaryAction.getInstance(),
      toolbarId, 1));
   
      items.add(ResourceLookup.of
      (UnitInstance.getInstance(),
      toolbarId, 1));
   
      // Spacer
      items.add(ResourceLookup.EMPTY);
      
      // Spacer
      items.add(ResourceLookup.EMPTY);
      
      // Two spacers in a row come before this entry and one comes after it, so it stands alone
      // between the neighbouring groups.
      items.add(ResourceLookup.of
         (AlignAction8.getInstance(),
               toolbarId, 2));
      
      // Spacer
      items.add(ResourceLookup.EMPTY); 
 
      // The last group runs to the end of the method; no spacer closes it.
      items.add(ResourceLookup.of
         (GuardedRunner.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
         (CountingCommand.getInstance(),
            toolbarId, 1));
      
      items.add(ResourceLookup.of
            (HitTableAction.getInstance(),
                  toolbarId, 1));
      
      items.add(ResourceLookup.of
         (ActionFour.getInstance(),
            toolbarId, 0));
         
      items.add(ResourceLookup.of
         (ToggleAction3.getInstance(),
         toolbarId, 0));
      
      items.add(ResourceLookup.of
         (ToggleDisplayAction.getInstance(),
            toolbarId, 0));
      
      items.add(ResourceLookup.of
         (ToggleOptionAction2.getInstance(),
            toolbarId, 0));
      
      items.add(ResourceLookup.of
         (HelpAction3.getInstance(),
            toolbarId, 2));
      
      items.add(ResourceLookup.of
         (DetailsAction.getInstance(),
            toolbarId, 0));
   }
   
   /**
    * Index 0 holds the title read by the constructor and index 1 the id returned by getId; the
    * array is assigned once and never replaced.
    */
   private static final String[] strings20;
   
   // Decodes the packed message strings.
   static {
      // pos starts at -1, so the first chunk begins at index 0 with the preset length. After each
      // chunk, the character at pos gives the next length and pos++ skips it. For example, with a
      // first length of 3, characters 0 to 2 form the first chunk, character 3 holds the next
      // length, and the second chunk starts at index 4. Every chunk uses key 53.
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0012';
      int pos = -1;
      // Runs only when the packed text is non-empty, and stops as soon as pos reaches or passes
      // its end.
      if (packedLength > 0) while (true) {
         pos++;
         decoded[count++] = decode(53, unmask(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= packedLength) {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      strings20 = decoded;
   }

   /**
    * Only a single-character string changes: its one character is XORed with a fixed value.
    */
   private static char[] unmask(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x28;
      }
      return chars;
   }

   /**
    * Each character is XORed with key ^ mask, where mask is picked by index modulo 7, so the
    * pattern repeats every seven characters; the result is interned, so equal strings share one
    * instance.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 2;
               break;
            case 1:
               mask = 71;
               break;
            case 2:
               mask = 89;
               break;
            case 3:
               mask = 127;
               break;
            case 4:
               mask = 86;
               break;
            case 5:
               mask = 8;
               break;
            default:
               mask = 40;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
