/*
 * Fills a toolbar by adding action entries in a fixed order, each bound to this toolbar's id
 * through ResourceLookup.of. ResourceLookup.EMPTY entries split the actions into groups. The
 * constructor's superclass argument and the id from getId both come from texts, which the static
 * initializer fills with prepareChars and decodeText before any instance can exist. After all
 * entries are added, populate replaces the MenuAction actions with a two-slot array if
 * SettingsPanelBase reported active at the start.
 */
package seq;

import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;

public class ToolbarBuilder extends ActionToolBar {
    private static final String[] texts;

    /**
     * Only single-character entries are changed here, by XOR with 127, before decodeText runs.
     */
    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 127);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string with a position-dependent mask
    private static String decodeText(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            int mask;
            char current = chars[index];
            // The mask cycles every seven positions, and each character is XORed with both the key
            // and its position's mask.
            switch (index % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 127;
            }

            chars[index] = (char) (current ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }

    public ToolbarBuilder() {
        // The superclass receives the second decoded entry, while getId returns the first.
        super(texts[1]);
    }

    @Override
    protected void populate() {
        // The id is read once and passed to every entry, so all the actions share one group id.
        String groupId = this.getId();
        // The flag is read before any entries are added but is acted on only after the last one.
        boolean appliedSettings = SettingsPanelBase.isActive();
        // The third argument is 0, 1 or 2 depending on the entry and is passed to ResourceLookup
        // unchanged; the order of the adds is the order of items.
        this.items.add(ResourceLookup.of(AlignAction6.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(ExportAction2.getInstance(), groupId, 0));
        boolean applied = appliedSettings;
        this.items.add(ResourceLookup.of(ExecuteAction2.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(OpenFilesAction.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(DirectoryImporter.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(SaveFileAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ToolItemProvider07.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignmentExporter4.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ExportCommand.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SaveCommand2.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(FileExportTask.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ExportTask.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SequenceExportTask.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SaveAsAction.getInstance(), groupId, 1));
        // EMPTY entries split items into groups; they do not refer to any action.
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(ToolItemProvider15.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(RedoAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ModeSwitchAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(CountTotals.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ScoreCalculator.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(CountingCalculator.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignmentCounter.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignAction9.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ToolItemProvider23.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(FindAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(LayoutAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(FlaggedSelectionAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(UnflaggedSelectionAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignRunAction2.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignAction3.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ToolItemProvider30.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignCheckAction.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.of(RunAlignmentAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(WarningCheck.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(AlignOptionsAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SettingsAction.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.of(AlignmentPreflight.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(RunnerAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(UnsavedChangesTask.getInstance2(), groupId, 1));
        this.items.add(ResourceLookup.of(ConfigAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignmentStep.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(AlignmentAction4.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SequenceAlignAction.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.of(ProcessCommand.getInstance(), groupId, 0));
        this.items.add(ResourceLookup.of(SaveCommand.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(SaveAllAction.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(AlignAction8.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.of(ExportSelectionAction2.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(AlignPairsAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(ItemCountAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(PlaybackBuffer.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(GuardedRunner.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(CountingCommand.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ConfirmedRemoveAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(DeleteAction.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.of(ToggleOptionAction2.getInstance(), groupId, 1));
        this.items.add(ResourceLookup.EMPTY);
        this.items.add(ResourceLookup.of(HelpAction3.getInstance(), groupId, 2));
        this.items.add(ResourceLookup.of(HelpAction2.getInstance(), groupId, 0));
        if (applied) {
            // The new array has two null slots, and it is set only when the settings flag was
            // true.
            MenuAction.setActions(new MenuAction[2]);
        }

    }

    @Override
    public String getId() {
        // Returns the first entry of texts.
        return texts[0];
    }

    static {
        // Holds exactly the two entries used by the constructor and by getId.
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first entry's length is given here; each later length is the character that follows
        // the previous entry.
        char chunk = 4;
        int pos = -1;

        if (length > 0) while (true) {
            ++pos;
            decoded[count++] = decodeText(81, prepareChars(encoded.substring(pos, pos + chunk)));
            if ((pos += chunk) >= length) {
                break;
            }

            // The length character is skipped by the pre-increment at the top of the next pass.
            chunk = encoded.charAt(pos);
        }

        texts = decoded;
    }
}
