/*
 * Builds a toolbar whose entries are action singletons wrapped by ResourceLookup.of, with its
 * title and id taken from a two-entry string table rebuilt from packed text when the class loads.
 * The static initializer fills labels before the constructor or getId can read it. The constructor
 * hands labels[0] to ActionToolBar, and populate uses getId's labels[1] as the prefix for every
 * wrapped entry. Entries land in items in the exact order of the add calls.
 */
package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class SetupCatalog extends ActionToolBar {
	/**
	 * Holds the decoded strings: index 0 goes to the superclass constructor, index 1 is returned
	 * by getId.
	 */
	private static final String[] labels;

	static {
		// Decodes the packed label table, each entry prefixed by its length.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = packed.length();
		// Supplies the first entry's length; every later length is read from the packed text
		// itself.
		char chunk = '\u0011';
		int pos = -1;
		// Each pass moves pos one past the length char, takes chunk chars as an entry, then reads
		// the char after them as the next length; a third entry would overflow the two-slot
		// decoded array.
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decodeString(23, toXorChars(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		labels = decoded;
	}

	public SetupCatalog() {
		// labels is already filled here, since the static initializer runs before any constructor.
		super(labels[0]);
	}
	
	@Override
	protected void populate() {
		// The id is fetched once and shared as the prefix of every entry added below.
		String prefix = getId();
		items.add(ResourceLookup.of(AlignAction6.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(ExportAction2.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ExecuteAction2.getInstance(), prefix, 0));
		items.add(ResourceLookup.of(AlignmentExporter4.getInstance(), prefix, 1));
		// ResourceLookup.EMPTY is added as a plain entry at fixed points in the sequence, so
		// moving any add call shifts what sits next to it.
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(ToolItemProvider15.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(RedoAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(ModeSwitchAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(CountTotals.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ScoreCalculator.getInstance(), prefix, 1));
		int[] filter = SequenceViewPanel2.getMarker();
		items.add(ResourceLookup.of(CountingCalculator.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(AlignmentCounter.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(AlignAction9.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ToolItemProvider23.getInstance(), prefix, 1));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(ShowHelpAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ScrollAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(CommandAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(HelpAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(HelpAction2.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(HelpAction7.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(HelpAction8.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(HelpAction5.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(LaunchToolAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(OpenHelpAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(OpenUrlAction.getInstance(), prefix, 1));
		int[] check = filter;
		items.add(ResourceLookup.of(HelpAction6.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ShiftSelectionAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(OptionsAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(ShowStatusAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(CommitEditAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(AlignAction.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(DefaultSettings.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(Sentinel2.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(SecondaryAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(UnitInstance.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(RunAlignmentAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(AlignAction8.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(ExportSelectionAction2.getInstance(), prefix, 1));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(PlaybackBuffer.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(GuardedRunner.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(CountingCommand.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(DeleteAction.getInstance(), prefix, 1));
		items.add(ResourceLookup.of(ActionFour.getInstance(), prefix, 0));
		items.add(ResourceLookup.of(ToggleAction3.getInstance(), prefix, 0));
		items.add(ResourceLookup.of(ActionFive.getInstance(), prefix, 0));
		items.add(ResourceLookup.EMPTY);
		items.add(ResourceLookup.of(HelpAction3.getInstance(), prefix, 2));
		items.add(ResourceLookup.of(StartAnalysisAction.getInstance(), prefix, 0));
		if (check != null) {
			MenuAction.setActions(new MenuAction[2]);
		}
	}

	@Override
	public String getId() {
		return labels[1];
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		// Only one-character strings get this extra XOR before decodeString; longer arrays pass
		// through unchanged. toCharArray gives a fresh array, so the later in-place edits never
		// touch the input String.
		if (chars.length < 2) {
			chars[0] = (char)(chars[0]^16);
		}
		return chars;
	}
	
	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		// Each char is XORed with key and one of seven constants chosen by i%7; for i = 8, 8%7 = 1
		// selects 47, and indexes 6, 13 and 20 fall to the default branch.
		for (int i = 0; length > i; i++) {
			switch (i%7) {
			case 0:
				chars[i] = (char)(chars[i]^key^62);
				continue;
			case 1:
				chars[i] = (char)(chars[i]^key^47);
				continue;
			case 2:
				chars[i] = (char)(chars[i]^key^121);
				continue;
			case 3:
				chars[i] = (char)(chars[i]^key^8);
				continue;
			case 4:
				chars[i] = (char)(chars[i]^key^122);
				continue;
			case 5:
				chars[i] = (char)(chars[i]^key^44);
				continue;
			default:
				chars[i] = (char)(chars[i]^key^16);
			}
		}
		// Interning makes equal decoded strings share one String instance.
		return new String(chars).intern();
	}
}
