/*
 * Action that applies the current selection to a target item, asking the user through a
 * ChoiceDialog when none was set. performAction resolves the item and performSelected dispatches
 * by the item's kind to the base handling or to another action. currentItem is cleared after every
 * run, so setCurrentItem must be called just before each action. buildMenuList lists the names
 * offered as targets, findLastSelected recalls the previous choice, and processGroup moves items
 * and records an undo entry.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

/**
 * An action that applies the selection to a target item chosen by the user
 */
public class SequenceMenuAction extends AbstractAlignAction {
    /**
     * Target for the next run; null means ask the user.
     */
    private Sequence2 currentItem = null;

    /**
     * Assigned null in the static block, so comparing against it tests for an unresolved target.
     */
    private static final Sequence2 sentinel;
    private static SequenceMenuAction instance;

    /**
     * Name chosen in the last dialog, shared across runs; null until a choice is made.
     */
    private static String lastSelected;

    private final static String[] texts;

    private SequenceMenuAction() {
        super(CommandKeys.SEQUENCE_MENU, texts[9]);
    }

    public static SequenceMenuAction getInstance() {
        return instance;
    }

    public void setCurrentItem(Sequence2 getItem) {
        currentItem = getItem;
    }

    @Override
    protected void performAction(ActionEvent ae) {
        try {
            // If no item was set then ask for one
            if (currentItem == null) {
                // Cancelling the dialog returns quietly; the finally block still clears
                // currentItem.
                try {
                    currentItem = askForItem();
                } catch (AbortException ae2) {
                    return;
                }
            }

            performSelected(ae);
        } finally {
            currentItem = null;
        }
    }

    /**
     * Runs the action that fits the current item
     */
    public void performSelected(ActionEvent ae) {
        BaseAction target = null;
        // When flags is non-null the method returns right after any base handling.
        String[] flags = AnalysisAction.getFlags();

        // No item chosen?
        if (currentItem == sentinel) {
            // Reached when no target was resolved, such as when askForItem found no item for the
            // chosen name.
            super.performAction(ae);
            if (flags != null) {
                return;
            }
        }

        // Is it the clipboard?
        if (currentItem.isClipboard()) {
            // Clipboard and trash targets are delegated to their own tool actions.
            target = ToolItemProvider23.getInstance();
        } else if (currentItem.isTrash()) {
            target = SelectionTool.getInstance();
        } else {
            // Leaf items use the default handling
            if (currentItem.isLeaf()) {
                super.performAction(ae);
                if (flags != null) {
                    return;
                }
            }
            
            // Is it a sequence-based node?
            if (currentItem.isSequenceNode()) {
                // Is it an alignment node?
                if (currentItem.isAlignmentNode()) {
                    // Sequence nodes pick the alignment step, the preflight action or the warning
                    // check, tested in that order.
                    target = AlignmentStep.getInstance();
                } else if (currentItem.isPreflightNode()) {
                    target = AlignmentPreflight.getInstance();
                } else {
                    target = WarningCheck.getInstance();
                }

                // The item is selected and the project marked modified before the target's
                // isEnabled is read, so that check sees the new selection.
                AlignIRApp.getProject().select(currentItem);
                ActionState.setModified(true);

                // Undo the selection if the action is not available
                if (!target.isEnabled()) {
                    // A disabled target rolls the selection back and only reports in the status
                    // bar; target becomes null, so nothing runs.
                    AlignIRApp.getProject().deselect(currentItem);
                    
                    // Show warning to user
                    showStatus(target);
                    target = null;
                }
            }
        }

        // Perform this action
        if (target != null) {
            // Confirm-style actions are flagged as running before being invoked with a null event.
            if (target instanceof AbstractConfirmAction) {
                ((AbstractConfirmAction) target).setRunning(true);
            }
            target.actionPerformed(null);
        }
    }

    @Override
    protected Vector collectTargets() {
        // Stays empty when no project is open or none exists; otherwise the selection is refreshed
        // before it is read.
        Vector v = new Vector();

        if (AlignIRApp.isProjectOpen()) {
            Project2 project = AlignIRApp.getProject();
            if (project != null) {
                project.updateSelection();
                v = project.getSelectedItems();
            }
        }

        return v;
    }

    private void showStatus(BaseAction ta) {
        // Any failure here, such as a missing command name, is swallowed, and only the message is
        // lost.
        try {
            // Build warning message
            String cmdName = (String) ta.getValue(texts[11]);
            StringBuilder sb = new StringBuilder();
            sb.append(texts[5]).
                append(cmdName.toLowerCase()).
                append(texts[6]).
                append(cmdName).
                append(texts[10]).
                append(AlignIRApp.getProject().getName()).
                append(texts[1]).
                append(currentItem.getName()).
                append("");

            // Show in status bar
            AlignIRApp.getStatusMessageInterface().showMessage(sb.toString());
        } catch (Throwable t) {
            // Just don't show the status message
        }
    }

    private Sequence2 askForItem() throws AbortException {
        ChoiceDialog cd = new ChoiceDialog(this);
        String[] flags = AnalysisAction.getFlags();

        // The selection is read after setVisible returns; a null selection means no choice and
        // becomes an AbortException.
        cd.setVisible(true);

        String response = cd.getSelection();
        try {
            if (response == null) {
                throw new AbortException();
            }
        } catch (AbortException ae) {
            throw ae;
        }
        
        // Get the item by name
        Sequence2 target = null;
        do {
            // The texts[3] entry, which buildMenuList adds when all items are unlocked, is looked
            // up only when flags is null; otherwise target stays null.
            if (response.equals(texts[3])) {
                if (flags == null) {
                    target = (Sequence2) AlignIRApp.getItemTree().findItem(response);
                }
            } else {
                target = (Sequence2) AlignIRApp.getItemTree().findItem(response);
            }
        } while (false);
        
        // Select this for next time
        lastSelected = response;
        
        // lastSelected was updated even if target is null.
        return target;
    }

    /**
     * Returns lastSelected only if it equals an entry of names; with flags null just names[0] is
     * compared, so names {a, b} with lastSelected b gives null. No history or an empty array gives
     * null.
     */
    String findLastSelected(String[] names) {
        String[] flags = AnalysisAction.getFlags();

        // Look for historic match
        if (lastSelected != null) {
            for (int j = 0; j < names.length; ++j) {
                if (lastSelected.equals(names[j])) {
                    return lastSelected;
                }
                
                if (flags == null) {
                    return null;
                }
            }
        }

        return null;
    }

    // Lists the names of the items that can be chosen as target
    final String[] buildMenuList() {
        String[] flags = AnalysisAction.getFlags();
        ItemTree tree = AlignIRApp.getItemTree();
        Project2 model = AlignIRApp.getProject();

        // Get links to all tree items
        Sequence2[] displayableLinks = tree.getRootArray();

        // Generate list for current configuration
        Vector v = new Vector(displayableLinks.length);

        // Entries go in fixed order: texts[3] when all items are unlocked, the trash when the
        // selection tool is enabled, then tree items, then the clipboard.
        if (tree.allUnlocked()) {
            String unlocked = texts[3];
            v.add(unlocked);
        }
        
        // Add trash item as an option
        if (SelectionTool.getInstance().isEnabled()) {
            v.add(tree.getTrash().getName());
        }

        boolean isLeaf;
        // With flags null the block is left at the first root item, so no tree items are listed
        // and that item's leaf flag decides whether the clipboard is appended.
        collect: {
            // Add valid items to list
            for (int j = 0; j < displayableLinks.length; ++j) {
                Sequence2 isl = displayableLinks[j];

                isLeaf = isl.isLeaf();

                if (flags == null) {
                    break collect;
                }

                do {
                    // A leaf is listed unless selected, and either way the do-while exits, so
                    // leaves never reach the sequence-node checks.
                    if (isLeaf) {
                        // Skip selected items
                        if (model.hasSelection() && model.isSelected(isl)) {
                            break;
                        }

                        v.add(isl.getName());
                        
                        if (flags != null) {
                            break;
                        }
                    }
                    
                    if (!isl.isSequenceNode()) {
                        break;
                    }

                    // One selected alignment?
                    boolean isSA = ((model.getSelectionCount() == 1) && model.isAlignmentSelected());
                    if (flags == null) {
                        isSA = false;
                    }
                    
                    // Alignment nodes are excluded while the project has sequences; otherwise an
                    // unselected sequence node is listed when the warning check is enabled or
                    // exactly one alignment is selected.
                    boolean hasSeq = isl.isAlignmentNode() && model.hasSequences();
                    
                    // Meets standard alignment conditions?
                    boolean fixed = WarningCheck.getInstance().isEnabled();

                    // Add only unselected items that meet the conditions
                    if ((fixed || isSA) && !model.isSelected(isl) && !hasSeq) {
                        v.add(isl.getName());
                    }
                } while (false);
            }

            // After a full pass, or with no root items, the clipboard entry depends only on
            // whether the clipboard tool action is enabled.
            isLeaf = ToolItemProvider23.getInstance().isEnabled();
        }

        // Append clipboard to item list?
        if (isLeaf) {
            v.add(tree.getClipboard().getName());
        }

        // Return tally
        return (String[]) v.toArray(new String[v.size()]);
    }

    @Override
    protected void processGroup(Sequence2 isl, ItemList subtree) {
        // The parent is read after the move, and the clone is attached to it only if it is
        // non-null and still has entries.
        AlignIRApp.getItemTree().moveItemsTo(subtree, isl, currentItem, true);

        ItemList parentTree = subtree.getParent();

        ItemList newSubtree = (ItemList) subtree.clone();

        // Keep a non-empty parent
        if (parentTree != null) {
            if (parentTree.getCount() > 0) {
                newSubtree.setParent(parentTree);
            }
        }

        // Log an entry
        StringBuilder sb = new StringBuilder();
        sb.append(texts[7]);

        // The log entry names the target, or uses texts[3] when no target is set.
        if (currentItem == null) {
            sb.append(texts[3]);
        } else {
            sb.append(currentItem.getName());
        }

        // Create an entry for undo
        report(texts[0], parentTree, newSubtree, sb.toString());
    }

    @Override
    protected String resolveName(String name) {
        // Builds texts[2] + name + texts[4] + name + texts[8], so the name appears twice.
        return new StringBuilder().
                append(texts[2]).
                append(name).
                append(texts[4]).
                append(name).
                append(texts[8]).toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask picked by its position modulo 7, then interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        // One char is skipped before each segment and the char after a segment gives the next
        // length; first segments have fixed lengths 5 and 24, with keys 25 and 117 for the two
        // parts.
        String ID = "";
        String[] array = new String[12];
        int count = 0;
        int index = -1;
        int length = ID.length();
        int imports = 5;
        int key = 25;
        boolean secondPart = false;
        // The texts are packed in two parts with their own keys
        if (length > 0) while (true) {
            index++;
            array[count++] = decode(key, toXorChars(ID.substring(index, index + imports)));
            index += imports;
            if (index < length) {
                imports = ID.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            ID = "";
            length = ID.length();
            imports = 24;
            index = -1;
            key = 117;
            secondPart = true;
        }

        // texts is assigned before the instance is created because the constructor reads texts[9].
        texts = array;
        lastSelected = null;
        sentinel = null;
        instance = new SequenceMenuAction();
    }
}
