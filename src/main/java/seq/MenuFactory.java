/*
 * Builds a collapsible panel that holds two drop-down menus and a round toggle button, and keeps
 * their radio items in step with the document's settings. buildContent creates the mode menu and
 * then calls addPageTypeItems for the page-type menu, storing each radio item in a field.
 * updateSelection later re-reads the preset mode and four appearance flags and re-selects those
 * stored items, so it relies on buildContent having run first. updateCounts appends counts of
 * row-set sizes to the page-type labels. Labels and error texts come from a static table that the
 * static initializer fills by decoding length-prefixed segments.
 */
package seq;

import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

import seq.app.AlignIRApp;
import seq.app.Application;

public class MenuFactory extends seq.utilities.CollapsiblePanel {

    /**
     * Mode items for preset modes 1, 2, 3 and 0; they are assigned in buildContent and re-selected
     * in updateSelection.
     */
    private JRadioButtonMenuItem singleModeItem;
    private JRadioButtonMenuItem doubleModeItem;
    private JRadioButtonMenuItem tripleModeItem;
    private JRadioButtonMenuItem zeroModeItem;

    private JRadioButtonMenuItem wrapItem;

    /**
     * Page-type items, one per appearance flag (grid, auto-save, antialias, status bar), each
     * meant to be selected when only its flag is on.
     */
    private JRadioButtonMenuItem pageTypeItemA;
    private JRadioButtonMenuItem pageTypeItemB;
    private JRadioButtonMenuItem pageTypeItemC;
    private JRadioButtonMenuItem pageTypeItemD;

    /**
     * Groups the page-type items, not the mode items; it stays null until addPageTypeItems runs,
     * which is why updateSelection checks it before clearing.
     */
    private ButtonGroup modeGroup;

    // Decodes the string table: length-prefixed segments, first table keyed 66, second keyed 52.
    static {
        String[] decoded = new String[5];
        int idx = 0;

        String enc = "";
        int end = enc.length();
        int start = -1;
        // A char assigned to an int gives its character code, so the first segment's length is 56
        // chars; the next table starts with length 58.
        int len = '8';
        int key = 66;
        boolean secondTable = false;

        if (end > 0) while (true) {
            // Moves start one past the length char, or from -1 to 0 on the first segment.
            start++;
            String g = enc.substring(start, start + len);
            decoded[idx++] = decodeString(key, toCharBuffer(g));
            // Leaves start on the char after the segment, which holds the next segment's length.
            start += len;
            if (start < end) {
                len = enc.charAt(start);
                continue;
            }
            if (secondTable) {
                break;
            }
            // After the first table is used up, the same loop starts over on the second table with
            // its own first length and key; the secondTable flag makes the end of that table break
            // the loop.
            enc = "";
            end = enc.length();
            len = ':';
            start = -1;
            key = 52;
            secondTable = true;
        }
        labels = decoded;
    }

    @Override
    public void buildContent() {
        ObjectContextMenu styl = new ObjectContextMenu();
        // Each mode item is selected only when the mode equals its value (0 to 3), so any other
        // value leaves none of them selected.
        int curSize = Application.getSequenceDoc().getPreset().getMode();

        styl.addAction(ChooseOptionsAction.getInstance());

        styl.addSeparator();

        // Grouping the four mode items makes choosing one deselect the others.
        ButtonGroup group = new ButtonGroup();

        singleModeItem = styl.addRadioItem(ActionOne.getInstance(), curSize == 1);
        tripleModeItem = styl.addRadioItem(ActionThree.getInstance(), curSize == 3);
        doubleModeItem = styl.addRadioItem(ResetViewAction.getInstance(), curSize == 2);
        zeroModeItem = styl.addRadioItem(ClearSelectionAction.getInstance(), curSize == 0);
        
        group.add(singleModeItem);
        group.add(tripleModeItem);
        group.add(doubleModeItem);
        group.add(zeroModeItem);

        styl.addSeparator();
        styl.addAction(HelpAction2.getInstance());

        wrapItem = styl.addRadioItemSwapped(ToggleOptionAction.getInstance(), ToggleOptionAction.getInstance().isPreferenceOn());

        ToggleOneAction act = ToggleOneAction.getInstance();
        // The mode menu is shown through a ToggleMenuPanel that uses labels[2] and asks the action
        // whether the first toggle is on.
        components.add(new seq.utilities.ToggleMenuPanel(act, styl, act::isFirstToggled, labels[2]));
        addPageTypeItems();
        ToggleThreeAction toggleAct = ToggleThreeAction.getInstance();
        // The button starts unselected and is then set from the action's current third-toggle
        // state.
        seq.utilities.RoundToggleButton toggleButton = new seq.utilities.RoundToggleButton(toggleAct, false);
        boolean toggleOn = toggleAct.isThirdToggled();
        toggleButton.setSelected(toggleOn);
        components.add(toggleButton);
    }

    private void addPageTypeItems() {

        EditorSettings appr = Application.getSequenceDoc().getAppearance();

        ObjectContextMenu menu = new ObjectContextMenu();

        menu.addAction(ImportFileAction.getInstance());

        menu.addSeparator();

        modeGroup = new ButtonGroup();

        // Each flag combination is true only when its own flag is on and the other three are off,
        // e.g. grid on with the rest off selects only item A.
        boolean alt = (appr.getShowGrid()) && (!appr.getAutoSave()) && (!appr.getAntialias()) && (!appr.getShowStatusBar());
        boolean origThreeLine = (!appr.getShowGrid()) && (appr.getAutoSave()) && (!appr.getAntialias()) && (!appr.getShowStatusBar());
        boolean threeLine = (!appr.getShowGrid()) && (!appr.getAutoSave()) && (appr.getAntialias()) && (!appr.getShowStatusBar());
        boolean fourLine = (!appr.getShowGrid()) && (!appr.getAutoSave()) && (!appr.getAntialias()) && (appr.getShowStatusBar());

        pageTypeItemA = menu.addRadioItem(SetAltFlagsAction.getInstance(), alt);
        pageTypeItemB = menu.addRadioItem(OrigThreeLineAction.getInstance(), origThreeLine);
        pageTypeItemC = menu.addRadioItem(SetFlagsAction.getInstance(), threeLine);
        pageTypeItemD = menu.addRadioItem(FourLineAction.getInstance(), fourLine);

        menu.addSeparator();
        menu.addAction(ConfirmAction3.getInstance());

        modeGroup.add(pageTypeItemA);
        modeGroup.add(pageTypeItemB);
        modeGroup.add(pageTypeItemC);
        modeGroup.add(pageTypeItemD);

        ToggleTwoAction act = ToggleTwoAction.getInstance();
        components.add(new seq.utilities.ToggleMenuPanel(act, menu, act::isSecondToggled, labels[4]));
    }

    protected void updateSelection(StringKeyMap mod) {

        try {
            ConfigSettings doc = Application.getSequenceDoc();
            int curSize = Application.getSequenceDoc().getPreset().getMode();

            // If buildContent has not run, these fields are null; the NullPointerException falls
            // into the catch below and goes to handleError.
            singleModeItem.setSelected(curSize == 1);
            doubleModeItem.setSelected(curSize == 2);
            tripleModeItem.setSelected(curSize == 3);
            zeroModeItem.setSelected(curSize == 0);

            EditorSettings appr = doc.getAppearance();

            // Relabels the page-type items before their selection is reset below.
            updateCounts(mod);

            boolean alt = appr.getShowGrid() && !appr.getAutoSave() && !appr.getAntialias() && !appr.getShowStatusBar();
            boolean origThreeLine = !appr.getShowGrid() && appr.getAutoSave() && !appr.getAntialias() && !appr.getShowStatusBar();
            boolean threeLine = !appr.getShowGrid() && !appr.getAutoSave() && appr.getAntialias() && !appr.getShowStatusBar();
            boolean fourLine = !appr.getShowGrid() && !appr.getAutoSave() && !appr.getAntialias() && appr.getShowStatusBar();

            
            pageTypeItemA.setSelected(alt);
            pageTypeItemB.setSelected(origThreeLine);
            pageTypeItemC.setSelected(threeLine);
            pageTypeItemD.setSelected(fourLine);

            wrapItem.setSelected(ToggleOptionAction.getInstance().isPreferenceOn());

            // more than one flag set: no single page type item applies
            boolean multiple = appr.getShowGrid() && appr.getAutoSave()
                    || appr.getShowGrid() && appr.getAntialias()
                    || appr.getShowGrid() && appr.getShowStatusBar()
                    || appr.getAutoSave() && appr.getAntialias()
                    || appr.getAutoSave() && appr.getShowStatusBar()
                    || appr.getAntialias() && appr.getShowStatusBar();
            // Example: grid and auto-save both on make all four combinations false and multiple
            // true, so the whole group is cleared.
            if (multiple && modeGroup != null) {
                modeGroup.clearSelection();
            }
        }
        catch (Exception e) {
            // Any failure while syncing is reported with labels[3] rather than thrown.
            AlignIRApp.handleError(e, labels[3], null);
        }
    }

    protected void updateCounts(StringKeyMap mod) {

        // When the marker is non-null, the loop returns at the first key before counting or
        // relabeling anything.
        int[] rangeList = SequenceViewPanel2.getMarker();
        if (mod == null) {
            return;
        }

        try {
            Iterator<String> idIt = mod.keyIterator();

            // Counters collect over all keys: size 1, size 2, size 3, and size 4 or more go to the
            // default case.
            int singleCount = 0;
            int biCount = 0;
            int triCount = 0;
            int quadCount = 0;

            while (idIt.hasNext()) {
                String id = idIt.next();
                RowSet2 seq = mod.getRowSet(id);
                if (rangeList != null) {
                    return;
                }
                // Null or empty row sets add to no counter, but the labels are still rewritten
                // with the current totals.
                if (seq != null && seq.size() > 0) {
                    // with a marker set, each case also counts into the following ones
                    switch (seq.size()) {
                        case 1:
                            singleCount++;
                            if (rangeList == null) break;
                        case 2:
                            biCount++;
                            if (rangeList == null) break;
                        case 3:
                            triCount++;
                            if (rangeList == null) break;
                        default:
                            quadCount++;
                    }
                }

                // Each label is the action's own menu text, then labels[1], then the running
                // count; because it is rewritten on every key, the last pass shows the totals.
                pageTypeItemA.setText(SetAltFlagsAction.getInstance().getMenuItem().getText() + labels[1] + singleCount + "");
                pageTypeItemB.setText(OrigThreeLineAction.getInstance().getMenuItem().getText() + labels[1] + biCount + "");
                pageTypeItemC.setText(SetFlagsAction.getInstance().getMenuItem().getText() + labels[1] + triCount + "");
                pageTypeItemD.setText(FourLineAction.getInstance().getMenuItem().getText() + labels[1] + quadCount + "");
                if (rangeList != null) {
                    return;
                }
            }
        }
        catch (Exception e) {
            // Errors while counting are reported with labels[0].
            AlignIRApp.handleError(e, labels[0], null);
        }
    }

    /**
     * Filled once by the static initializer: decoded strings go into the array in order, up to
     * five slots.
     */
    private static final String[] labels;

    /**
     * A one-char segment has that char XORed with 0x7c before decoding; longer segments pass
     * through unchanged.
     */
    private static char[] toCharBuffer(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] ^= 0x7c;
        }
        return ca;
    }

    /**
     * Decodes in place: each char is XORed with key ^ c1, where c1 cycles through seven fixed
     * values by position modulo 7. For example, index 8 gives 8 % 7 = 1, c1 = 13, and with key 66
     * the mask is 66 ^ 13 = 79. The result is interned.
     */
    private static String decodeString(int key, char[] ca) {
        int cl = ca.length;
        for (int i0 = 0; cl > i0; ++i0) {
            char c0 = ca[i0];
            char c1;
            switch (i0 % 7) {
                case 0: { 
                    c1 = 77;
                    break;
                }
                case 1: { 
                    c1 = 13;
                    break;
                }
                case 2: { 
                    c1 = 86;
                    break;
                }
                case 3: { 
                    c1 = ' ';
                    break;
                }
                case 4: { 
                    c1 = 84;
                    break;
                }
                case 5: { 
                    c1 = 17;
                    break;
                }
                default: { 
                    c1 = '|';
                    break;
                }
            }
            char c = (char)(c0 ^ (key ^ c1));
            ca[i0] = c;
        }
        return new String(ca).intern();
    }
}
