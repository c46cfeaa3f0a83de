/*
 * Runs an alignment action over the project's current selection. It expands and gathers the
 * selected items, walks the group hierarchy beneath them, works out which groups would be left
 * with no references, and maps each selected item to its folder. Dialogs confirm removals and warn
 * about groups that cannot be processed; declining any dialog throws StatusException, which ends
 * the run quietly. Groups that pass go to the subclass's processGroup, then leftover enabled
 * selected items go one at a time, and the views refresh. All user-visible text comes from a table
 * decoded once when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.StatusMessageInterface;

public abstract class AbstractAlignAction extends BaseAction {
    String title;

    /**
     * Prefix placed in the status-bar text built by findPendingItems; the static block has already
     * filled messages, because class initialisation always precedes instance field initialisers.
     */
    protected String statusPrefix = messages[1];
    /**
     * When true, collectTargets and performAction print a trace line to standard error at each
     * stage.
     */
    protected boolean verbose = false;
    private static final String[] messages;

    // decodes the message table: first block with key 86, second block with key 64
    static {
        // Fixed capacity of 32, and indexes up to 31 are read elsewhere, so both blocks together
        // must yield at most 32 entries.
        String[] decoded = new String[32];
        int count = 0;
        String data = "";
        int length = "".length();
        // Each entry is stored as a length character followed by that many characters; the first
        // entry's length is given here rather than in the data.
        char chunkLength = '\u0016';
        int offset = -1;
        int key = 86;
        boolean secondBlock = false;
        if (length > 0) while (true) {
            offset++;
            // Decodes one chunk with the current block key, then moves offset onto the next length
            // character; the offset++ at the top of the loop skips that character.
            decoded[count++] = decodeChars(key, toKeyChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) < length) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // When the first block is exhausted, the loop restarts once on a second block with its
            // own first length and key 64, appending to the same array; the second exhaustion ends
            // the loop.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            length = "".length();
            chunkLength = '\r';
            offset = -1;
            key = 64;
        }
        messages = decoded;
    }

    /**
     * Subclass hook, called with a group and its collected members, or with a null group and a
     * single selected item from the second pass of processRemaining.
     */
    protected abstract void processGroup(Sequence2 ref, ItemList items);
    /**
     * Produces the body text of the count-confirmation dialog shown by warnCount.
     */
    protected abstract String resolveName(String name);

    public AbstractAlignAction(String name, String title) {
        super(name);
        this.title = title;
    }

    /**
     * Targets, hierarchy, removable set and group map are all built before any dialog so the
     * dialogs can report counts; the finally block resets the busy state whether the run finishes,
     * is cancelled or throws.
     */
    @Override
protected void performAction(ActionEvent evt) {
        try {
            if (verbose) {
                System.err.println(messages[15]);
            }
            Vector selected = collectTargets();
            Sequence[] refs = new Sequence[selected.size()];

            selected.copyInto(refs);
            if (verbose) {
                System.err.println(messages[5] + selected.size());
            }
            ItemList hierarchySet = collectHierarchy(refs);
            ItemList removables = filterRemovable(hierarchySet,refs);
            GroupMap group = buildGraph(hierarchySet,refs);
            int size=hierarchySet.size();
            if (verbose) {
                System.err.println(messages[4] + size);
            }
            Vector removeCandidates = removables.toVector();
            Application.setBusyState(100);
            warnIfMultiple(refs,size,removeCandidates);
            // Set when a modified selected item sits in an enabled folder that is not being
            // removed; it triggers an extra prompt and also lets findPendingItems include invalid
            // groups in its check.
            boolean changes = hasUnlistedChanges(selected, removeCandidates);

            if (changes) {
                showPrompt();
            }
            // The removal candidates are passed as the exclusion list, so groups about to be
            // removed are never reported as pending.
            Vector pending = findPendingItems(group,removeCandidates,changes);
            if (pending.size() > 0) {
                showWarning(group,pending);
            }
            processRemaining(group,pending, selected);
            AlignIRApp.refreshViews();
        } catch (StatusException exception) {
            // cancelled by the user
        } finally {
            Application.setBusyState(0);
        }
    }

    /**
     * Returns an empty Vector when no project is open or none is loaded; otherwise it first widens
     * the project selection with expandSelection and then returns that selection.
     */
    protected Vector collectTargets() {
        Project2 project = null;
        Vector returnSet = new Vector();
        if (!AlignIRApp.isProjectOpen()) {
            if (verbose) {
                System.err.println(messages[24]);
            }
            return returnSet;
        }
        project = AlignIRApp.getProject();
        if (project == null) {
            if (verbose) {
                System.err.println(messages[2]);
            }
            return returnSet;
        }
        if (verbose) {
            System.err.println(messages[3] + project.getSelectionCount());
        }
        project.expandSelection();
        if (verbose) {
            System.err.println(messages[10] + project.getSelectionCount());
        }
        returnSet = project.getSelection();
        return returnSet;
    }

    /** The groups below the items, at every depth. */
    protected ItemList collectHierarchy(Sequence[] refs) {
        ItemList groups = new ItemList();
        collectHierarchy(refs, groups);
        return groups;
    }

    /**
     * Depth-first walk that collects only Sequence2 children, never the starting refs themselves.
     * The contains check skips duplicates and stops recursion at a group already visited. Example:
     * if A holds B and B holds C, starting from A yields [B, C].
     */
    private void collectHierarchy(Sequence[] refs, ItemList groups) {
        for (int i = 0; i < refs.length; i++) {
            if (refs[i] instanceof Sequence2) {
                Sequence[] children = ((Sequence2) refs[i]).getChildren();
                for (int j = 0; j < children.length; j++) {
                    if (children[j] instanceof Sequence2 && !groups.contains(children[j])) {
                        groups.add(children[j]);
                        collectHierarchy(new Sequence[] {children[j]}, groups);
                    }
                }
            }
        }
    }

    /**
     * In the first pass, each group key not flagged pending is processed with its members, and
     * both the group and its members are marked seen. In the second pass, each selected Sequence2
     * that is enabled, not seen and not pending, and whose folder is absent or not pending, is
     * processed alone.
     */
    private void processRemaining(GroupMap group, Vector pending, Vector selected) {
        Enumeration e = group.keys();
        Vector seen = new Vector();
        boolean found = false;
        while (e.hasMoreElements()) {
            Sequence2 seq = (Sequence2) e.nextElement();
            found=pending.contains(seq);
            if (!found) {
                ItemList items = group.get(seq);
                seen.add(seq);
                seen.addAll(items.toVector());
                processGroup(seq, items);
            }
        }
        for (int i = 0; i < selected.size(); i++) {
            Sequence ref = (Sequence)selected.elementAt(i);
            ItemList items = new ItemList();
            if ((ref != null) && (ref instanceof Sequence2)) {
                Sequence2 seq = (Sequence2) ref;
                Sequence2 parent= AlignIRApp.getItemTree().getFolderOf((Sequence) seq);
                if (seq.isEnabled() &
                    !(seen.contains(seq)) &
                    !(pending.contains(seq)) &
                    ((parent == null) | !(pending.contains(parent)))
                    ) {
                    items.add(seq);
                }
                else if (seen.contains(seq) ||
                        pending.contains(seq) ||
                        (parent != null)
                        ) {
                    // already processed, skipped or part of a folder
                }
            }
            if (items.size() > 0) {
                processGroup(null,items);
            }
        }
    }

    /** Records the change under the name and what was done, with the items it left. */
    protected void report(String name, ItemList from, ItemList to, String detail) {
        // A null result list is recorded as an empty array, and the name and detail are joined
        // into one label for register.
        register(name + detail, to == null ? new Sequence[0] : to.getItems(), from);
    }

	/**
	 * Variant for subclasses that always leaves invalid groups out of the check.
	 */
	protected Vector findPending(GroupMap group, Vector selected) {
		return findPendingItems(group,selected,false);
	}

    /**
     * A group is pending when it is not in the exclusion list, is enabled, is not invalid (unless
     * removeInvalidOk is set), and canProcess rejects its members. Each pending group also posts a
     * status line with its member count; the wording is plural when the count exceeds 1.
     */
    private Vector findPendingItems(GroupMap group, Vector selected, boolean removeInvalidOk) {
        Enumeration e = group.keys();
        Vector vec = new Vector();
        StatusMessageInterface status = AlignIRApp.getStatusMessageInterface();
        	
		while (e.hasMoreElements()) {
			Sequence2 seq = (Sequence2) e.nextElement();
			if (selected.contains(seq)) {
				continue;
			}

			if ((seq.isEnabled()) & !(seq.isInvalid() && !removeInvalidOk)) {
				ItemList items = group.get(seq);
				if (!seq.canProcess(items.getItems())) {
					vec.add(seq);
					int groupSize =items.size();
					String processTxt = groupSize > 1 ? messages[11] : messages[13];
					status.setStatusText(
						messages[28]+statusPrefix + groupSize + " " + processTxt +messages[21] + seq);
				}
			}
		}
		return vec;
	}
    
    /**
     * Returns true at the first modified item in an enabled folder that is not among the
     * removables; returns false otherwise, including for an empty selection.
     */
    private boolean hasUnlistedChanges(Vector selected, Vector removables) {
        ItemTree tree = AlignIRApp.getItemTree();
        for (Iterator i = selected.iterator(); i.hasNext();) {
            Sequence item = (Sequence)i.next();
            boolean changed = item.isModified();
            if (changed) {
                Sequence2 parent = tree.getFolderOf(item);
                if ((parent != null) &&
                    (parent.isEnabled()) &&
                    !(removables.contains(parent))
                    ) {
                    return true;
                }
            }
        }
        return false;
    }
   
    /**
     * Every hierarchy group becomes a key even with no members. Each selected item is then added
     * under its folder; items without a folder stay out of the map and are handled by the second
     * pass of processRemaining.
     */
    protected GroupMap buildGraph(ItemList hierarchySet, Sequence[] refs) {
        GroupMap group = new GroupMap(this);
        ItemTree tree = AlignIRApp.getItemTree();

        Iterator it = hierarchySet.iterator();
        while (it.hasNext()) {
            Sequence2 ctg = (Sequence2) it.next();
            group.addGroup(ctg);
        }
        
        for (int i=0;i<refs.length;i++) {
            Sequence item = refs[i];
            Sequence2 parent = tree.getFolderOf(item);
            if (parent != null) {
                group.addGroup(parent);
                group.addMember(parent,item);
            }
        }
        return group;
    }

    /**
     * The wording depends on whether more than one group is pending and whether every group in the
     * map is pending. Example: 2 pending of 5 gives the "2 … 5" form; 1 pending of 1 uses the
     * single all-groups phrase. Plural wording is used for multiple groups or for one group with
     * more than one member.
     */
    protected void showWarning(GroupMap group, Vector pending) throws StatusException {
        int numInvalid = pending.size();
        int numGroups = group.groupCount();
        boolean invalidAllGrps = (numGroups == numInvalid);
        boolean multiGroups = numInvalid > 1;
        String title = messages[23];
        String msg = this.title + messages[0];
        int invalidInGrp = 0;
        if (multiGroups) {
            if (invalidAllGrps) {
                msg += messages[29];
            } else {
                msg += numInvalid + messages[14] + numGroups + messages[12];
            }
        } else {
            // Only one pending entry exists on this branch, and the caller calls this method only
            // when pending is non-empty, so index 0 is present.
            Sequence2 seq = (Sequence2) pending.elementAt(0);
            ItemList grpItems = group.get(seq);
            invalidInGrp = grpItems.size();
            if (invalidAllGrps) {
                msg += messages[8];
            } else {
                msg += messages[17] + numGroups + messages[12];
            }
        }
        msg += messages[26];
        String related = (invalidInGrp > 1) || multiGroups ? messages[16] : messages[22];
        msg += related+  messages[27]+ (multiGroups ? messages[7] : messages[9]) + messages[18]
                + (multiGroups ? messages[30] : messages[20]) + messages[6];
        showDialog(title, msg, false);
    }

    protected void showPrompt() throws StatusException {
        showDialog(messages[19], messages[31], true);
    }

    /**
     * Any answer other than OK throws StatusException, which performAction catches to abort the
     * run; this holds even when no cancel button is shown.
     */
    protected void showDialog(String title, String msg, boolean cancel) throws StatusException {
        WarningDlg dlg = new WarningDlg(AlignIRApp.getFrame(), title, msg, 0, cancel);
        if (!dlg.isOk()) {
            throw new StatusException();
        }
    }

    /**
     * allSelected is not read; the confirmation is shown only when at least one group would be
     * removed.
     */
    protected void warnIfMultiple(Sequence[] allSelected, int size, Vector removables) throws StatusException {
        int nRemovables = removables.size();
        if (nRemovables > 0) {
            warnCount(size, nRemovables);
        }
    }

    protected void warnCount(int count, int nRemovables) throws StatusException {
        String nTxt = count > 1 ? "" : "";
        String logNm = messages[25] + nTxt + "";
        String dispNm = resolveName(nTxt);
        showDialog(logNm, dispNm, true);
    }

    /**
     * A group is removable when its reference count, minus the selected items among its
     * references, is zero or less, and the item tree also allows its removal. Example: 3
     * references with 2 of them selected leaves 1, so the group is kept.
     */
    protected ItemList filterRemovable(ItemList valid,Sequence[] refs) {
        ItemList fltrItems = new ItemList();
        for(Iterator it=valid.iterator(); it.hasNext();) {
            Sequence2 item=(Sequence2)it.next();
            int nrefs = countMatches(item,refs);
            int remaining = item.getReferenceCount();
            remaining -= nrefs;
            boolean removable = remaining <= 0 && AlignIRApp.getItemTree().isRemovable(item);
            if(removable) {
                fltrItems.add(item);
            }
        }
        return fltrItems;
    }
    
    /**
     * Counts per position in refs, so an item that appears twice in refs is counted twice.
     */
    private int countMatches(Sequence2 item,Sequence[] refs) {
        ItemList itemRefs=item.getReferences();
        int count = 0;
        for (int i=0;i<refs.length;i++) {
            if(itemRefs.contains(refs[i])) {
                count++;
            }
        }
        return count;
     }

    /**
     * A one-character chunk is XORed with 92 before the main mask is applied.
     */
    private static char[] toKeyChars(String ks) {
        char[] ka = ks.toCharArray();
        if (ka.length < 2) ka[0] ^= 92;
        return ka;
    }

    /**
     * XORs each character in place with the key and a seven-step mask that repeats by position;
     * the result is interned so equal messages share one instance.
     */
    private static String decodeChars(int sk, char[] sa) {
        int sl = sa.length;
        for (int si = 0; sl > si; ++si) {
            sa[si] = (char) (sa[si] ^ sk ^ (si % 7 == 0 ? 87 : (si % 7 == 1 ? 31 : (si % 7 == 2 ? 13 : (si % 7 == 3 ? 76 : (si % 7 == 4 ? 123 : (si % 7 == 5 ? 14 : 92)))))));
        }
        return new String(sa).intern();
    }
}
