/*
 * Builds a toolbar subclass that fills its inherited items list with a fixed sequence of action
 * entries. A static initializer decodes the class's text constants into messages. The constructor
 * passes messages[0] to the ActionToolBar constructor, and getId returns messages[1], which
 * populate attaches to every ResourceLookup.of call. Both the constructor and getId read the array
 * the static block fills.
 */
package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class FunctionRegistry extends ActionToolBar
{
 private static final String[] messages;

 /**
  * Walks a packed string of parts. The first part's length comes from the starting partLength
  * value, and each later part is preceded by one char holding its length. Each part is decoded
  * with key 20 and stored in the next messages slot.
  */
 static
 {
  messages = new String[2];
  int idx=0;

  // The packed string holds length-prefixed encoded parts
  String packed = "";
  int packedLength = packed.length();
  char partLength = '\u0013';
  int pos = -1;
  // Runs only when packedLength is positive, and pos starts at -1.
  if (packedLength > 0) while (true)
  {
   // Steps past the length char; on the first pass this moves pos from -1 to 0.
   pos++;
   messages[idx++] = xorDecode(20,toXorChars(packed.substring(pos,pos+partLength)));
   // After the part is consumed, pos sits on the next length char, and reaching packedLength ends
   // the loop. The number of parts must not exceed the two messages slots.
   if ((pos += partLength) >= packedLength) break;
   partLength = packed.charAt(pos);
  }
 }

 public FunctionRegistry()
 {
  // messages[0] is the decoded text given to the ActionToolBar constructor.
  super(messages[0]);
 }

 @Override
 protected void populate()
 {
  // Reads the id once, so every entry below is tagged with the same value.
  String id = getId();

  // Entries are added in this fixed sequence. Each pairs an action singleton with the id and a
  // trailing 0, 1 or 2 that is interpreted by ResourceLookup.of.
  items.add(ResourceLookup.of(AlignAction6.getInstance(),id,2));
  items.add(ResourceLookup.of(ExportAction2.getInstance(),id,1));
  items.add(ResourceLookup.of(ExecuteAction2.getInstance(),id,0));
  items.add(ResourceLookup.of(AlignmentExporter4.getInstance(),id,1));
  items.add(ResourceLookup.of(ExportCommand.getInstance(),id,1));
  items.add(ResourceLookup.of(SaveCommand2.getInstance(),id,1));
  items.add(ResourceLookup.of(FileExportTask.getInstance(),id,1));
  items.add(ResourceLookup.of(ExportTask.getInstance(),id,1));
  items.add(ResourceLookup.of(SequenceExportTask.getInstance(),id,1));
  // ResourceLookup.EMPTY entries sit between runs of actions, splitting the sequence into groups.
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(ToolItemProvider15.getInstance(),id,2));
  items.add(ResourceLookup.of(ViewModeAction.getInstance(),id,2));
  items.add(ResourceLookup.of(ModeSwitchAction.getInstance(),id,1));
  items.add(ResourceLookup.of(CountTotals.getInstance(),id,2));
  items.add(ResourceLookup.of(ScoreCalculator.getInstance(),id,1));
  items.add(ResourceLookup.of(CountingCalculator.getInstance(),id,1));
  items.add(ResourceLookup.of(AlignmentCounter.getInstance(),id,1));
  items.add(ResourceLookup.of(AlignAction9.getInstance(),id,0));
  items.add(ResourceLookup.of(ToolItemProvider23.getInstance(),id,1));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(ShowHelpAction.getInstance(),id,0));
  items.add(ResourceLookup.of(ScrollAction.getInstance(),id,0));
  items.add(ResourceLookup.of(ExecuteAction.getInstance(),id,2));
  items.add(ResourceLookup.of(AlignSequenceAction.getInstance(),id,2));
  items.add(ResourceLookup.of(RunToolAction.getInstance(),id,2));
  items.add(ResourceLookup.of(CommandAction.getInstance(),id,1));
  items.add(ResourceLookup.of(HelpAction.getInstance(),id,1));
  items.add(ResourceLookup.of(RunAction.getInstance(),id,1));
  items.add(ResourceLookup.of(HelpAction7.getInstance(),id,1));
  items.add(ResourceLookup.of(HelpAction8.getInstance(),id,1));
  items.add(ResourceLookup.of(HelpAction5.getInstance(),id,1));
  items.add(ResourceLookup.of(LaunchToolAction.getInstance(),id,2));
  items.add(ResourceLookup.of(OpenHelpAction.getInstance(),id,2));
  items.add(ResourceLookup.of(OpenUrlAction.getInstance(),id,1));
  items.add(ResourceLookup.of(HelpAction6.getInstance(),id,1));
  items.add(ResourceLookup.of(ShiftSelectionAction.getInstance(),id,1));
  items.add(ResourceLookup.of(OptionsAction.getInstance(),id,2));
  items.add(ResourceLookup.of(ShowStatusAction.getInstance(),id,1));
  items.add(ResourceLookup.of(FindAction.getInstance(),id,1));
  items.add(ResourceLookup.of(LayoutAction.getInstance(),id,1));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(AlignAction3.getInstance(),id,1));
  items.add(ResourceLookup.of(ToolItemProvider30.getInstance(),id,1));
  items.add(ResourceLookup.of(LengthCheckRule.getInstance(),id,1));
  items.add(ResourceLookup.of(LengthCheckRule2.getInstance(),id,1));
  items.add(ResourceLookup.of(CommitEditAction.getInstance(),id,2));
  items.add(ResourceLookup.of(AlignAction.getInstance(),id,2));
  items.add(ResourceLookup.of(DefaultSettings.getInstance(),id,2));
  items.add(ResourceLookup.of(Sentinel2.getInstance(),id,2));
  items.add(ResourceLookup.of(SecondaryAction.getInstance(),id,2));
  items.add(ResourceLookup.of(UnitInstance.getInstance(),id,2));
  items.add(ResourceLookup.of(StepSelectionAction.getInstance(),id,2));
  items.add(ResourceLookup.of(ExitAction2.getInstance(),id,2));
  items.add(ResourceLookup.of(OpenDialogAction.getInstance(),id,1));
  items.add(ResourceLookup.of(ShowOptionsAction.getInstance(),id,1));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(ProcessCommand.getInstance(),id,1));
  items.add(ResourceLookup.of(SaveCommand.getInstance(),id,2));
  items.add(ResourceLookup.of(SaveAllAction.getInstance(),id,0));
  items.add(ResourceLookup.of(ReplaceAction.getInstance(),id,1));
  items.add(ResourceLookup.of(UndoAction.getInstance(),id,2));
  items.add(ResourceLookup.of(RedoAction.getInstance(),id,2));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(AlignAction8.getInstance(),id,2));
  items.add(ResourceLookup.of(ExportSelectionAction2.getInstance(),id,1));
  items.add(ResourceLookup.of(AlignPairsAction.getInstance(),id,1));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(PlaybackBuffer.getInstance(),id,0));
  items.add(ResourceLookup.of(GuardedRunner.getInstance(),id,1));
  items.add(ResourceLookup.of(CountingCommand.getInstance(),id,1));
  items.add(ResourceLookup.of(ConfirmedRemoveAction.getInstance(),id,1));
  items.add(ResourceLookup.of(DeleteAction.getInstance(),id,1));
  items.add(ResourceLookup.of(ActionFour.getInstance(),id,0));
  items.add(ResourceLookup.of(ToggleAction3.getInstance(),id,0));
  items.add(ResourceLookup.of(ToggleDisplayAction.getInstance(),id,0));
  items.add(ResourceLookup.of(ToggleOptionAction2.getInstance(),id,0));
  items.add(ResourceLookup.EMPTY);
  items.add(ResourceLookup.of(HelpAction3.getInstance(),id,2));
  items.add(ResourceLookup.of(StatusInfoAction.getInstance(),id,0));
 }

 @Override
 public String getId()
 {
  return messages[1];
 }

 private static char[] toXorChars(String keyword)
 {
  char[] chars = keyword.toCharArray();
  // A one-char part gets an extra XOR with 0x2f before the positional pass; a zero-length part
  // would make chars[0] throw ArrayIndexOutOfBoundsException.
  if (chars.length < 2) chars[0] ^= 0x2f;
  return chars;
 }

 private static String xorDecode(int key, char[] chars)
 {
  int m = chars.length;
  // Each char is XORed with key ^ mask, where mask cycles through seven values by i % 7. For key
  // 20 at i = 8, i % 7 is 1, mask is 6, and the char is XORed with 18. XOR is its own inverse, so
  // the same pass applied twice restores the input.
  for (int i=0; i < m; i++)
  {
   int mask;
   switch (i % 7)
   {
    case 0: mask = 67; break;
    case 1: mask = 6; break;
    case 2: mask = 54; break;
    case 3: mask = 27; break;
    case 4: mask = 25; break;
    case 5: mask = 50; break;
    default: mask = 47; break;
   }
   chars[i] = (char) (chars[i] ^ (key ^ mask));
  }

  // Interning returns the pooled canonical instance, so equal decoded strings share one object.
  return new String(chars).intern();
 }


}
