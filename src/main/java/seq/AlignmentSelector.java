/*
 * Splits a selection of Sequence objects into two lists, items (entries that are not Sequence2, or
 * the entries of one Sequence2's current row) and prevItems (Sequence2 folders). It counts the
 * work four other commands would do on them: GuardedRunner, PlaybackBuffer, CountingCommand and
 * ItemCountAction. countItems must run first, because it fills items, prevItems and most counters;
 * process fills countC. execute then reads those counters to run each command that has work. When
 * only one command has work, execute also activates a matching frame.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;

public class AlignmentSelector extends BaseCountingCommand {

    private static AlignmentSelector instance = new AlignmentSelector();
    /**
     * Sequence2 folders from the selection, consumed by ItemCountAction; null when the active
     * frame has index 1.
     */
    private Sequence[] prevItems;
    /**
     * Entries handed to GuardedRunner, CountingCommand and PlaybackBuffer; may be null when a
     * single Sequence2's current row has no entries.
     */
    private Sequence[] items;
    /**
     * Set when PlaybackBuffer was counted in countItems; execute checks it before reporting
     * pending playback.
     */
    private boolean flagged;
    /**
     * countA, countB, countD and countE are written by countItems and summed as its result; countC
     * is written by process. execute reads A, C, D and E.
     */
    int countA, countB, countC, countD, countE;

    public static AlignmentSelector getInstance() {
        return instance;
    }

    private AlignmentSelector() {
        super(null);
    }

    @Override
    protected void clear() {
        prevItems = items = null;
    }

    @Override
    protected int countItems(Sequence[] as) {
        boolean strict = isStrictMode();
        int i = 0;
        boolean flag = strict;
        ConfigSettings settings = AlignIRApp.getSettings();
        // Must come before any count, since every counter below is computed from items or
        // prevItems.
        selectLinks(settings, as);

        boolean single = isSingleSelection();
        // PlaybackBuffer is counted when the active frame has index 1 or the settings are enabled;
        // with strict mode off, flagged and countB are reset to false and 0.
        if (single || settings.isEnabled()) {
            flagged = true;
            countB = PlaybackBuffer.getInstance().countItems(items);
            if (!flag) {
                flagged = false;
                countB = 0;
            }
        } else {
            flagged = false;
            countB = 0;
        }
        // With the active frame at index 1, the other counts are zeroed, and they are recomputed
        // only when strict mode is off.
        if (single) {
            countA = 0;
            countD = 0;
            countE = 0;
            if (!flag) {
                updateCounts(settings);
            }
        } else {
            updateCounts(settings);
        }
        int total = countA + countB + countD + countE;

        if (MenuAction.getActions() == null) {
            setStrictMode(!flag);
        }

        return total;
    }

    @Override
    protected int process(Sequence[] as) {
        ConfigSettings settings = AlignIRApp.getSettings();
        boolean flag = isAlternateMode();

        // Same condition as in countItems; countC keeps the PlaybackBuffer result only with
        // alternate mode off.
        if (isSingleSelection() || settings.isEnabled()) {
            countC = PlaybackBuffer.getInstance().process(items);
            if (flag) {
                countC = 0;
            }
        } else {
            countC = 0;
        }
        return countC;
    }

    /**
     * With alternate mode off, returns true only when an active frame exists and its getIndex() is
     * 1.
     */
    private boolean isSingleSelection() {
        boolean alternate = isAlternateMode();
        WorkspaceDesktop workspacedesktop = AlignIRApp.getDesktop();
        boolean flag = alternate;
        AbstractDataPanel abstractdatapanel = workspacedesktop.getActiveFrame();
        boolean result;
        if (abstractdatapanel == null) {
            result = false;
            if (!flag) {
                return result;
            }
        }
        if (abstractdatapanel.getIndex() == 1) {
            result = true;
            if (!flag) {
                return result;
            }
        }
        result = false;
        return result;
    }

    /**
     * countA is filled only when the color setting is on, and countD only when mirrored is on;
     * both are zeroed in alternate mode. countE is always counted from prevItems.
     */
    private void updateCounts(ConfigSettings settings) {
        boolean flag = isAlternateMode();

        if (settings.isColor()) {
            countA = GuardedRunner.getInstance().countItems(items);
            if (flag) {
                countA = 0;
            }
        } else {
            countA = 0;
        }
        if (settings.isMirrored()) {
            countD = CountingCommand.getInstance().countItems(items);
            if (flag) {
                countD = 0;
            }
        } else {
            countD = 0;
        }
        countE = ItemCountAction.getInstance().countItems(prevItems);
    }

    /**
     * Chooses how items and prevItems are built; in strict mode each branch returns as soon as it
     * has assigned both.
     */
    private void selectLinks(ConfigSettings settings, Sequence[] as) {
        boolean flag = isStrictMode();

        if (isSingleSelection()) {
            // One Sequence2 selected in the index-1 frame: items become the entries of that
            // folder's current row.
            if (isSingleMarker(as)) {
                prevItems = null;
                items = getRowItems((Sequence2) as[0]);
                if (flag) {
                    return;
                }
            }

            prevItems = null;
            items = filterMarkers(as);
            if (flag) {
                return;
            }
        }
        // Page count 1 keeps only entries in unlocked folders with unique folders as prevItems; 0
        // keeps every non-folder entry; any other value pairs the non-folder entries with the
        // distinct Sequence2 entries.
        int count = settings.getPageCount2();

        if (count == 1) {
            items = filterUnlocked(as);
            prevItems = collectUnique(as);
            if (flag) {
                return;
            }
        }

        if (count == 0) {
            items = filterMarkers(as);
            prevItems = collectUnique(as);
            if (flag) {
                return;
            }
        }

        items = filterMarkers(as);
        prevItems = collectNonDuplicates(as);
    }

    private boolean isSingleMarker(Sequence[] as) {
        if (as != null && as.length == 1) {
            if (as[0] instanceof Sequence2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * In strict mode, keeps each entry that is not a Sequence2, in input order: [S, F, T] with F a
     * Sequence2 gives [S, T]. as must not be null.
     */
    private Sequence[] filterMarkers(Sequence[] as) {
        Vector vector = new Vector<>();
        boolean strict = isStrictMode();
        int i = 0;
        boolean flag = strict;
        int count;
        while (true) {
            if (i < as.length) {
                Sequence sequence = as[i];
                count = sequence instanceof Sequence2 ? 1 : 0;
                if (!flag) {
                    break;
                }
                if (count == 0) {
                    vector.add(sequence);
                }
                i++;
                if (flag) {
                    continue;
                }
            }
            count = vector.size();
            break;
        }
        Sequence[] aresult = new Sequence[count];
        vector.copyInto(aresult);
        return aresult;
    }

    /**
     * Like filterMarkers, but an entry is kept only when its folder from the item tree reports
     * isUnlocked.
     */
    private Sequence[] filterUnlocked(Sequence[] as) {
        boolean strict = isStrictMode();
        ItemTree itemtree = AlignIRApp.getItemTree();
        Vector vector = new Vector<>();
        int i = 0;
        boolean flag = strict;
        int count;
        while (true) {
            if (i < as.length) {
                Sequence sequence = as[i];
                count = sequence instanceof Sequence2 ? 1 : 0;
                if (!flag) {
                    break;
                }
                if (count == 0 && itemtree.getFolderOf(sequence).isUnlocked()) {
                    vector.add(sequence);
                }
                i++;
                if (flag) {
                    continue;
                }
            }
            count = vector.size();
            break;
        }
        Sequence[] aresult = new Sequence[count];
        vector.copyInto(aresult);
        return aresult;
    }

    /**
     * With alternate mode off, collects each Sequence2 entry once, plus the marked folder of each
     * other entry once. Example: [F1, S in F1, S2 in marked F2] gives [F1, F2], since F1 is
     * already present when S is checked.
     */
    private Sequence[] collectUnique(Sequence[] as) {
        ItemTree itemtree = AlignIRApp.getItemTree();
        boolean flag = isAlternateMode();
        Vector vector = new Vector<>();
        int i = 0;
        int count;
        while (true) {
            if (i < as.length) {
                Sequence sequence = as[i];
                count = sequence instanceof Sequence2 ? 1 : 0;
                if (flag) {
                    break;
                }
                check: {
                    if (count != 0) {
                        if (vector.contains(sequence)) {
                            break check;
                        }
                        vector.add(sequence);
                        // With alternate mode off, a Sequence2 entry stops here, so the folder
                        // lookup below runs only for other entries.
                        if (!flag) {
                            break check;
                        }
                    }
                    Sequence2 sequence2 = itemtree.getFolderOf(sequence);
                    if (sequence2.isMarked() && !vector.contains(sequence2)) {
                        vector.add(sequence2);
                    }
                }
                i++;
                if (!flag) {
                    continue;
                }
            }
            count = vector.size();
            break;
        }
        Sequence[] aresult = new Sequence[count];
        vector.copyInto(aresult);
        return aresult;
    }

    /**
     * Takes the single-row range [row, row] at the current row; returns null when that range has
     * no entries.
     */
    private Sequence[] getRowItems(Sequence2 sequence2) {
        int i = sequence2.getCurrentRow();
        ItemList itemlist = sequence2.getItems(i, i);
        if (itemlist != null && itemlist.getCount() >= 1) {
            return itemlist.getSequences().toItemArray();
        }
        return null;
    }

    /**
     * With alternate mode off, keeps the first occurrence of each Sequence2 entry and drops all
     * other entries.
     */
    private Sequence[] collectNonDuplicates(Sequence[] as) {
        boolean alternate = isAlternateMode();
        Vector vector = new Vector<>();
        boolean flag = alternate;
        int i = 0;
        int count;
        while (true) {
            if (i < as.length) {
                Sequence sequence = as[i];
                count = sequence instanceof Sequence2 ? 1 : 0;
                if (flag) {
                    break;
                }
                if (count != 0 && !vector.contains(sequence)) {
                    vector.add(sequence);
                }
                i++;
                if (!flag) {
                    continue;
                }
            }
            count = vector.size();
            break;
        }
        Sequence[] aresult = new Sequence[count];
        vector.copyInto(aresult);
        return aresult;
    }

    @Override
    protected void execute(Sequence[] as) {
        boolean flag = isStrictMode();
        boolean hasA = countA > 0;
        boolean hasD = countD > 0;
        boolean hasE = countE > 0;
        boolean hasC = countC > 0;
        int prevCount = 0;
        if (prevItems != null) {
            prevCount = prevItems.length;
        }
        // 1 when ItemCountAction has nothing to run but prevItems is non-empty; it counts as other
        // work for the three commands after it.
        int pendingPrev = !hasE && prevCount > 0 ? 1 : 0;
        int index = 0;
        // Each othersBeside flag is false only when no other command has work, which is when
        // applyTo also activates a frame. The last argument of each call picks the frame kind: 1,
        // 4, 3 or 2.
        boolean othersBesideE = hasA || hasD || hasC;
        applyTo(hasE, ItemCountAction.getInstance(), prevItems, othersBesideE, 1);
        boolean othersBesideA = hasD || hasC || hasE || pendingPrev != 0;
        applyTo(hasA, GuardedRunner.getInstance(), items, othersBesideA, 4);
        boolean othersBesideD = hasA || hasC || hasE || pendingPrev != 0;
        applyTo(hasD, CountingCommand.getInstance(), items, othersBesideD, 3);
        boolean othersBesideC = hasA || hasD || hasE || pendingPrev != 0;
        PlaybackBuffer playbackbuffer = PlaybackBuffer.getInstance();
        applyTo(hasC, playbackbuffer, items, othersBesideC, 2);

        // PlaybackBuffer did no work of its own, but it was counted and holds exactly one pending
        // item.
        if (!hasC && flagged && playbackbuffer.pendingCount() == 1) {
            ConfigSettings settings = AlignIRApp.getSettings();

            // A single non-folder selection with mirroring off is run directly through
            // GuardedRunner; in strict mode that ends the method before reportPending.
            if (as.length == 1 && !(as[0] instanceof Sequence2) && !settings.isMirrored()) {
                GuardedRunner.getInstance().execute(as);
                if (flag) {
                    return;
                }
                MenuAction.setActions(new MenuAction[1]);
            }
            playbackbuffer.reportPending();
        }
    }

    /**
     * Runs the command when flag is set, and in strict mode returns right after. Otherwise, when
     * flag1 shows no other command has work, selects frame kind i for as; e.g. only countD > 0
     * with pendingPrev 0 activates kind 3.
     */
    private void applyTo(boolean flag, BaseCountingCommand basecountingcommand,
            Sequence[] as, boolean flag1, int i) {
        boolean flag2 = isStrictMode();

        if (flag) {
            basecountingcommand.execute(as);
            if (flag2) {
                return;
            }
        }

        if (!flag1) {
            updateSelection(i, as);
        }
    }

    /**
     * Does nothing for a null or empty array. The last entry picks the frame, and findFrame may
     * return null, in which case the active frame is left unchanged.
     */
    private void updateSelection(int i, Sequence[] as) {
        boolean flag = isStrictMode();
        if (as == null) {
            return;
        }

        if (as.length == 0) {
            return;
        }

        Sequence sequence = as[as.length - 1];

        // For kind 2 a non-folder last entry is replaced by the folder of the first link entry;
        // with no link entry nothing is activated, and with strict mode off the method returns
        // here.
        if (i == 2 && !(sequence instanceof Sequence2)) {
            Sequence link = findFirstLink(as);
            if (link == null) {
                return;
            }
            sequence = AlignIRApp.getItemTree().getFolderOf(link);
            if (!flag) {
                return;
            }
        }

        WorkspaceDesktop workspacedesktop = AlignIRApp.getDesktop();
        AbstractDataPanel abstractdatapanel = workspacedesktop.findFrame(i, sequence);

        if (abstractdatapanel != null) {
            workspacedesktop.setActiveFrame(abstractdatapanel);
        }
    }

    private Sequence findFirstLink(Sequence[] as) {
        boolean strict = isStrictMode();
        int i = 0;
        boolean flag = strict;

        // In strict mode, scans every entry; with strict mode off, only the first entry is checked
        // before the loop ends.
        while (i < as.length) {
            if (as[i].isLink()) {
                return as[i];
            }
            i++;
            if (!flag) {
                break;
            }
        }
        return null;
    }
}
