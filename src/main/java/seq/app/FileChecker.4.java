package seq.app;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import seq.ItemList;
import seq.ItemTree;
import seq.ConfigSettings;
import seq.Project2;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceMenuAction;
import seq.SelectionTool;
import seq.ToolItemProvider23;
import seq.ChangeEvent2;
import seq.CountSelectionAction;
import seq.ScoreCalculator;
import seq.AlignAction10;
import seq.AlignmentCounter;
import seq.CountingCalculator;
import seq.AlignRunAction2;
import seq.AlignCheckAction;
import seq.utilities.ResultRecord;

public class FileChecker {
    private int anyType = 0;
    private int fileMode = 1;
    private int dirType = 2;
    private static FileChecker instance;
    private static final String[] messages;

    public boolean selectNamedAny(final String[] array) {
        final boolean strict = Application.isStrictMode();
        if (array.length <= 0) {
            return this.reportFailure(FileChecker.messages[156]);
        }
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Vector<Sequence> vector = new Vector<Sequence>();
        Sequence2 group = null;
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            group = itemTree.findGroup(s);
            if (group == null) {
                return this.reportFailure(FileChecker.messages[97] + s + FileChecker.messages[61]);
            }
            vector.add(group);
            if (!strict) {
                break;
            }
        }
        return this.applySelection(itemTree, vector, group);
    }

    public boolean selectNamed(final String[] array) {
        final boolean strict = Application.isStrictMode();
        if (array.length <= 0) {
            return this.reportFailure(FileChecker.messages[232]);
        }
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Vector<Sequence> vector = new Vector<Sequence>();
        Sequence2 group = null;
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            group = itemTree.findGroup(s);
            // a group with the name wins; otherwise a plain item is tried before reporting the name
            found: {
                if (group != null) {
                    vector.add(group);
                    if (strict) {
                        break found;
                    }
                }
                final Sequence item = itemTree.findItem(s);
                if (item != null) {
                    vector.add(item);
                    if (strict) {
                        break found;
                    }
                }
                this.reportFailure(FileChecker.messages[20] + s + "");
            }
            if (!strict) {
                break;
            }
        }
        return this.applySelection(itemTree, vector, group);
    }

    private boolean applySelection(final ItemTree itemTree, final Vector vector, final Sequence sequence) {
        itemTree.moveItems(vector, true);
        if (sequence != null) {
            sequence.notifyChange(new ChangeEvent2(7));
        }
        waitWhileBusy();
        final Project2 project = AlignIRApp.getProject();
        if (vector.size() != project.getSelectionCount()) {
            return this.reportFailure(FileChecker.messages[222] + vector.size() + FileChecker.messages[48] + project.getSelectionCount());
        }
        return this.reportSuccess(FileChecker.messages[107] + vector + FileChecker.messages[69]);
    }

    public boolean setSelectedValue(final int n, final int n2) {
        if (!AlignIRApp.hasProject()) {
            return this.reportFailure(FileChecker.messages[220]);
        }
        final Sequence current = AlignIRApp.getProject().getCurrentSequence();
        if (!current.hasPosition() || current.getPosition() != n) {
            current.setPosition(n);
        }
        AlignAction10.getInstance().applyAlignment(n2);
        return this.reportSuccess(FileChecker.messages[217] + n + FileChecker.messages[249] + n2);
    }

    public boolean selectVisibleItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final boolean strict = Application.isStrictMode();
        final Sequence2[] rootArray = itemTree.getRootArray();
        final Vector<Sequence> vector = new Vector<Sequence>();
        final ArrayList<Sequence2> list = new ArrayList<Sequence2>();
        int expandCount = -1;
        for (int i = 0; i < rootArray.length; ++i) {
            final Sequence2 sequence2 = rootArray[i];
            final boolean visible = sequence2.isVisible();
            if (!strict) {
                expandCount = visible ? 1 : 0;
                break;
            }
            if (visible) {
                vector.add(sequence2);
                continue;
            }
            // hidden groups contribute their children instead and get expanded afterwards
            if (!sequence2.isGroup()) {
                continue;
            }
            final ItemList children = sequence2.getNode().getChildren();
            if (children == null || children.size() <= 0) {
                continue;
            }
            vector.addAll(children.toVector());
            list.add(sequence2);
        }
        if (expandCount < 0) {
            expandCount = list.size();
        }
        if (expandCount > 0) {
            AlignIRApp.getTreePanel().expand(list.toArray(new Sequence2[list.size()]), true);
        }
        itemTree.moveItems(vector, true);
        waitWhileBusy();
        if (!Application.isHeadless()) {
            AlignIRApp.getTreePanel().refresh();
        }
        return this.reportSuccess(vector.size() + FileChecker.messages[6]);
    }

    public boolean selectAllItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final ItemList list = new ItemList();
        list.addAll(itemTree.getRootArray());
        final ItemList list2 = new ItemList();
        this.collectVisibleItems(list, list2);
        final Vector selected = list2.toVector();
        itemTree.moveItems(selected, true);
        this.waitWhileBusy();
        return this.reportSuccess(selected.size() + FileChecker.messages[6]);
    }

    private void collectVisibleItems(final ItemList list, final ItemList list2) {
        final boolean strict = Application.isStrictMode();
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final Sequence2 sequence2 = (Sequence2)iterator.next();
            if (sequence2.isVisible()) {
                list2.add(sequence2);
            }
            if (sequence2.isGroup()) {
                this.collectVisibleItems(sequence2.getNode().getChildren(), list2);
            }
            if (!strict) {
                break;
            }
        }
    }

    public boolean selectChildren(final String s) {
        final Vector<Sequence> vector = new Vector<Sequence>();
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Sequence2 group = itemTree.findGroup(s);
        final Sequence[] members = group.getMembers();
        final int length = members.length;
        final boolean strict = Application.isStrictMode();
        Sequence sequence = null;
        for (int i = 0; i < length; ++i) {
            sequence = members[i];
            final boolean added = vector.add(sequence);
            if (!strict) {
                return added;
            }
        }
        return this.applySelection(itemTree, vector, sequence);
    }

    public boolean selectFlaggedItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Sequence2[] rootArray = itemTree.getRootArray();
        final boolean relaxed = Application.isRelaxed();
        final Vector<Sequence2> vector = new Vector<Sequence2>();
        for (int i = 0; i < rootArray.length; ++i) {
            final boolean visible = rootArray[i].isVisible();
            if (relaxed) {
                return visible;
            }
            if (visible) {
                vector.add(rootArray[i]);
            }
        }
        itemTree.moveItems(vector, true);
        this.waitWhileBusy();
        return this.reportSuccess(vector.size() + FileChecker.messages[6]);
    }

    public boolean removeByName(final String s) {
        final Sequence lookupEntry = this.lookupEntry(s);
        if (lookupEntry == null) {
            return this.reportFailure(FileChecker.messages[67] + s + FileChecker.messages[61]);
        }
        final Project2 project = AlignIRApp.getProject();
        project.remove(lookupEntry);
        this.waitWhileBusy();
        String s2;
        if (lookupEntry instanceof Sequence2) {
            s2 = FileChecker.messages[182];
        }
        else {
            s2 = FileChecker.messages[91];
        }
        return this.reportSuccess(s2 + s + FileChecker.messages[100]);
    }

    public boolean removeItem(final String s) {
        return this.removeByName(s);
    }

    public boolean verifyActionEffect() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final int expected = AlignIRApp.getProject().getSelectedSequenceCount();
        final int clipCount = itemTree.getItemCount();
        ToolItemProvider23.getInstance().actionPerformed(null);
        this.waitUntilIdle();
        final int i = itemTree.getItemCount() - clipCount;
        if (expected == i) {
            return this.reportSuccess(FileChecker.messages[103]);
        }
        if (i == 0) {
            return this.reportFailure(FileChecker.messages[238]);
        }
        if (i < expected) {
            return this.reportFailure(FileChecker.messages[226]);
        }
        return this.reportFailure(FileChecker.messages[158]);
    }

    private int getSelectionCount() {
        return AlignIRApp.getItemTree().getSelectionModel().getCount();
    }

    public boolean verifyCountChange() {
        final int length = AlignIRApp.getItemTree().getSelectedSequences().length;
        final int selectionCount = this.getSelectionCount();
        SelectionTool.getInstance().actionPerformed(null);
        this.waitUntilIdle();
        final int i = this.getSelectionCount() - selectionCount;
        if (length == i) {
            return this.reportSuccess(new StringBuilder().append(length).append(FileChecker.messages[14]).toString());
        }
        if (i == 0) {
            return this.reportFailure(FileChecker.messages[209]);
        }
        if (i < length) {
            return this.reportFailure(FileChecker.messages[139]);
        }
        return this.reportFailure(FileChecker.messages[194]);
    }

    public boolean applyNamedAction(final String s) {
        final boolean relaxed = Application.isRelaxed();
        final SequenceMenuAction action = SequenceMenuAction.getInstance();
        Sequence2 sequence2 = null;
        if (s != null) {
            final Sequence lookupEntry = this.lookupEntry(s);
            if (lookupEntry == null) {
                return this.reportFailure(FileChecker.messages[28] + s);
            }
            if (!(lookupEntry instanceof Sequence2)) {
                return this.reportFailure(FileChecker.messages[110] + s + FileChecker.messages[120]);
            }
            sequence2 = (Sequence2)lookupEntry;
        }
        action.setTarget(sequence2);
        if (sequence2 == null) {
            action.performOnAll((ActionEvent)null);
            if (relaxed) {
                action.actionPerformed((ActionEvent)null);
            }
        }
        else {
            action.actionPerformed((ActionEvent)null);
        }
        FileChecker.instance.waitUntilIdle();
        return this.reportSuccess(FileChecker.messages[200] + s);
    }

    public boolean checkAlignRun() {
        final boolean relaxed = Application.isRelaxed();
        final AlignRunAction2 instance = AlignRunAction2.getInstance();
        if (!instance.isEnabled()) {
            return this.reportFailure(FileChecker.messages[215]);
        }
        instance.actionPerformed(new ActionEvent("", 0, null));
        this.waitUntilIdle();
        final int status = instance.getStatus();
        if (status == 0) {
            return this.reportSuccess(FileChecker.messages[150]);
        }
        String s;
        if (status == -20) {
            s = FileChecker.messages[239];
            if (relaxed) {
                s = FileChecker.messages[207];
            }
        }
        else {
            s = FileChecker.messages[207];
        }
        return this.reportFailure(s + FileChecker.messages[22] + status + "");
    }

    private ResultRecord getTopEntry() {
        return (ResultRecord)AlignIRApp.getItemTree().getResultLog().getEntries().lastElement();
    }

    public String getTopEntryName() {
        return ((ResultRecord)AlignIRApp.getItemTree().getResultLog().getEntries().lastElement()).getText();
    }

    public boolean checkTopEntryPrefix() {
        final AlignCheckAction instance = AlignCheckAction.getInstance();
        instance.actionPerformed(null);
        this.waitUntilIdle();
        final String text = this.getTopEntry().getText();
        if (text.startsWith(FileChecker.messages[202])) {
            return this.reportSuccess(text);
        }
        return this.reportFailure(FileChecker.messages[76] + text);
    }

    public boolean runAlignmentCounterWithFlag(final int height, final boolean b) {
        final boolean b2 = AlignmentCounter.isBatchMode();
        try {
            AlignmentCounter.setBatchMode(b);
            return this.runAlignmentCounter(height);
        }
        finally {
            AlignmentCounter.setBatchMode(b2);
        }
    }

    public boolean runAlignmentCounter(final int value) {
        final AlignmentCounter action = AlignmentCounter.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabled(action.getSettingKey());
        final int previousValue = config.getCounterLimit();
        config.setEnabled(action.getSettingKey(), false);
        if (value >= 0) {
            config.setCounterLimit(value);
        }
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[214])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[47] + text);
        }
        finally {
            config.setEnabled(action.getSettingKey(), wasEnabled);
            config.setCounterLimit(previousValue);
        }
    }

    public boolean runCountingCalculatorWithFlag(final boolean b) {
        final boolean b2 = CountingCalculator.isBatchMode();
        try {
            CountingCalculator.setBatchMode(b);
            return this.runCountingCalculator();
        }
        finally {
            CountingCalculator.setBatchMode(b2);
        }
    }

    public boolean runCountingCalculator() {
        final CountingCalculator action = CountingCalculator.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabled(action.getSettingKey());
        config.setEnabled(action.getSettingKey(), false);
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[89])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[106] + text);
        }
        finally {
            config.setEnabled(action.getSettingKey(), wasEnabled);
        }
    }

    public boolean runCountSelection() {
        final CountSelectionAction action = CountSelectionAction.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabled(action.getSettingKey());
        config.setEnabled(action.getSettingKey(), false);
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(action.getResultPrefix())) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[113] + text);
        }
        finally {
            config.setEnabled(action.getSettingKey(), wasEnabled);
        }
    }

    public boolean runScoreCalculatorWithFlag(final int width, final boolean b) {
        final boolean b2 = ScoreCalculator.isBatchMode();
        try {
            ScoreCalculator.setBatchMode(b);
            return this.runScoreCalculator(width);
        }
        finally {
            ScoreCalculator.setBatchMode(b2);
        }
    }

    public boolean runScoreCalculator(final int value) {
        final ScoreCalculator action = ScoreCalculator.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabled(action.getSettingKey());
        final int previousValue = config.getScoreLimit();
        config.setEnabled(action.getSettingKey(), false);
        if (value >= 0) {
            config.setScoreLimit(value);
        }
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[72])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[2] + text);
        }
        finally {
            config.setEnabled(action.getSettingKey(), wasEnabled);
            config.setScoreLimit(previousValue);
        }
    }
}
