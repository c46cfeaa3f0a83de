package seq.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import seq.AbstractEditAction;
import seq.SecondaryAction;
import seq.UnitInstance;
import seq.AlignAction3;
import seq.ShowHelpAction;
import seq.AppAction;
import seq.AbstractEditAction2;
import seq.SaveCommand;
import seq.RunAction2;
import seq.DefaultSettings;
import seq.FeatureList;
import seq.ApplyStepAction;
import seq.Sentinel2;
import seq.ItemList;
import seq.ZoomInAction;
import seq.RunAlignmentAction;
import seq.AlignmentSelector;
import seq.ConfigSettings;
import seq.ProcessCommand;
import seq.ItemTree;
import seq.ClearAction;
import seq.ResultSummary;
import seq.Sequence2;
import seq.LengthCheckRule;
import seq.SelectionValidationAction;
import seq.AlignAction8;
import seq.AlignAction9;
import seq.LengthCheckRule2;
import seq.AlignPairsAction;
import seq.ExportSelectionAction2;
import seq.HelpAction;
import seq.SingleSelectionAction;
import seq.UndoAction;
import seq.DefaultSequenceHandler;
import seq.PreviewAction;
import seq.ScrollAction;
import seq.utilities.ClipboardReader;
import seq.utilities.WindowUtils;

public class FileChecker {

    private int anyType = 0;
    private int fileMode = 1;
    private int dirType = 2;

    private static FileChecker instance;

    private static final String[] strings;

    public boolean invokeToolAndWait() {
        if (LengthCheckRule2.getInstance().isEnabled()) {
            LengthCheckRule2.getInstance().actionPerformed(null);
            waitMillis(300);
            return reportSuccess(strings[180]);
        }
        return reportFailure(strings[162]);
    }

    public boolean invokeSecondToolAndWait() {
        if (LengthCheckRule.getInstance().isEnabled()) {
            LengthCheckRule.getInstance().actionPerformed(null);
            waitMillis(300);
            return reportSuccess(strings[111]);
        }
        return reportFailure(strings[64]);
    }

    public boolean triggerOptionAction() {
        AbstractEditAction2 action = DefaultSettings.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            waitWhileBusy();
            return reportSuccess(strings[205]);
        }
        return reportFailure(strings[251]);
    }


    public boolean triggerAltOptionAction() {
        AbstractEditAction2 action = Sentinel2.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            waitWhileBusy();
            return reportSuccess(strings[17]);
        }
        return reportFailure(strings[149]);
    }

    public ConfigSettings getDocumentModel() {
        return AlignIRApp.getConfigSettings();
    }

    public ItemTree getItemTree() {
        return AlignIRApp.getItemTree();
    }

    public ItemList buildSequenceCopy() {
        Sequence2[] sequences = getItemTree().getFlatGroups();
        ItemList list = new ItemList();
        list.addAll(sequences);
        return list;
    }

    public boolean waitMillis(int millis) {
        try {
            Thread.sleep(millis);
            return reportSuccess(strings[193] + millis + strings[7] + "");
        } catch (InterruptedException e) {
            return reportFailure(strings[36] + e);
        }
    }

    public boolean verifyUndoCount() {
        ItemTree tree = getItemTree();
        ProcessCommand undo = ProcessCommand.getInstance();
        int before = tree.countAll();
        int expected = AlignIRApp.getWorkItem().getRemovalCount();
        undo.actionPerformed(null);
        int after = tree.countAll();
        int expectedAfter = before - expected;
        if (after != expectedAfter) {
            return reportFailure(strings[27] + before + strings[210] + expected
                    + strings[177] + expectedAfter + strings[231] + after);
        }
        return reportSuccess(strings[225] + expected + strings[134]);
    }

    public boolean runReloadAction() {
        return runActionChecked((AppAction) ProcessCommand.getInstance(), null, strings[178]);
    }

    public boolean verifyCaretPosition() {
        String rowBefore = getTopEntry().getName();
        Sequence2[] before = AlignIRApp.getItemTree().getCopiedGroups();
        if (before == null) {
            return reportFailure(strings[77]);
        }
        Sequence2 first = before[0];
        int pre = first.getPosition() - first.getSelectionLength() - 1;
        int expectedLabel = 0;
        runActionInBackground(UndoAction.getInstance(), null, strings[83]);
        String rowAfter = getTopEntry().getName();
        int after = first.getPosition();
        if (!rowBefore.equals(rowAfter)) {
            return reportFailure(strings[218] + rowBefore + strings[53] + rowAfter);
        }
        if (after != pre) {
            return reportFailure(strings[155] + pre + strings[250] + after);
        }
        if (!first.hasLabels()) {
            return reportFailure(strings[140]);
        }
        int[] labels = first.getLabels();
        if (labels[0] != expectedLabel) {
            return reportFailure(strings[246] + expectedLabel + strings[85] + Arrays.toString(labels));
        }
        return reportSuccess(strings[157]);
    }

    public String readClipboardText(){
        ClipboardReader.setClipboardText(null);
        PreviewAction.getInstance().actionPerformed(null);
        return ClipboardReader.getClipboardText();
    }

    public boolean runClearAction() {
        ClearAction action = ClearAction.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            return reportSuccess(strings[96]);
        }
        return reportFailure(strings[38]);
    }

    public void runNextAndWait() {
        AlignAction9.getInstance().actionPerformed(null);
        waitMillis(500);
    }

    public void runPrintAction() {
        runActionChecked(AlignmentSelector.getInstance(), null, strings[109]);
    }

    public FeatureList getLayerHandle(String s) {
        return lookupEntry(s).getFeatureList();
    }

    public String getLayerName(String s) {
        return lookupEntry(s).getName();
    }

    public boolean isLayerVisible(String s) {
        return lookupEntry(s).isVisible();
    }

    public boolean runPreviewAction() {
        return runActionChecked(ScrollAction.getInstance(), null, strings[189]);
    }

    public boolean runRefreshAction() {
        return runActionChecked(ShowHelpAction.getInstance(), null, strings[197]);
    }

    public boolean runActionChecked(AppAction action, ActionEvent event, String label) {
        if (action.isEnabled()) {
            SwingUtilities.invokeLater(new InvokeLaterTask(this, action, event));
            waitMillis(500);
            return reportSuccess(label + strings[183]);
        }
        return reportFailure(label + strings[212]);
    }

    public boolean runActionInBackground(AppAction action, ActionEvent event, String label) {
        if (action.isEnabled()) {
            WindowUtils.runTask(new BackgroundTask(this, action, event));
            waitMillis(500);
            return reportSuccess(label + strings[206]);
        }
        return reportFailure(label + strings[212]);
    }

    public boolean ensureLayerSelected(String s) {
        if (!closeDocumentByName(s)) {
            return reportFailure(strings[161] + s + "");
        }
        return runActionChecked((AppAction) RunAlignmentAction.getInstance(), null, strings[224]);
    }

    public boolean runInsertAction() {
        return runActionChecked((AppAction) RunAlignmentAction.getInstance(), null, strings[224]);
    }

    public int getSequenceLength() {
        return getItemTree().getItemCount();
    }

    public boolean runBackgroundAction() {
        AlignAction3 bg = AlignAction3.getInstance();
        // in test mode the action is started even when it is disabled
        if (!Application.isTestMode() && !bg.isEnabled()) {
            return reportFailure(strings[0]);
        }
        new Thread(new ActionThread(this, bg)).start();
        waitUntilIdle();
        return reportSuccess(strings[128]);
    }

    public boolean runSearchIfReady() {
        SaveCommand saveCmd = SaveCommand.getInstance();
        if (!AlignIRApp.isDocumentLoaded() || !AlignIRApp.getWorkItem().isReady()) {
            return reportFailure(strings[237]);
        }
        if (Application.isTestMode() || saveCmd.isEnabled()) {
            saveCmd.actionPerformed(null);
            waitMillis(1500);
            return reportSuccess(strings[3]);
        }
        return reportFailure(strings[33]);
    }

    public boolean runCopyAction() {
        boolean ok = runActionChecked((AppAction) SelectionValidationAction.getInstance(), null, strings[236]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }


    public boolean runSaveAllAction() {
        boolean ok = runActionChecked((AppAction) SingleSelectionAction.getInstance(), null, strings[153]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runReplaceAction() {
        boolean ok = runActionChecked((AppAction) DefaultSequenceHandler.getInstance11(), null, strings[174]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }


    public boolean runPasteAction(){
        return runActionChecked((AppAction) AlignAction8.getInstance(), null, strings[151]);
    }

    public boolean runDeleteAction() {
        return runActionChecked(ExportSelectionAction2.getInstance(), null, strings[148]);
    }

    public boolean runCutAction() {
        return runActionChecked(AlignPairsAction.getInstance(), null, strings[35]);
    }


    public boolean runExport() {
        return runExport(true);
    }

    public boolean runPlainExport() {
        return runExport(false);
    }


    private boolean runExport(boolean random) {
        boolean dirMode = Application.useSecondaryAction();
        AppAction action = random ? (AppAction) UnitInstance.getInstance() : null;
        if (random && dirMode){
            action = SecondaryAction.getInstance();
        } else if  (!random) {
            action = SecondaryAction.getInstance();
        }
        boolean ok = runActionChecked((AppAction) action, null
                                                , strings[247] + (random ? strings[138] : strings[119]));
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runExportWithValue(int value, boolean primary) {
        boolean usePrimary = Application.usePrimaryAction();
        AbstractEditAction action;
        if (primary) {
            action = UnitInstance.getInstance();
            if (!usePrimary) {
                action = SecondaryAction.getInstance();
            }
        } else {
            action = SecondaryAction.getInstance();
        }
        if (!action.isEnabled()) {
            return false;
        }
        action.setValue(value);
        boolean ok = runActionChecked((AppAction) action, null
                                                , strings[247] + (primary ? strings[138] : strings[119]));
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runShowAction() {
            boolean ok = runActionChecked(ApplyStepAction.getInstance(), null, strings[105]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runStepAction() {
            boolean ok = runActionChecked(RunAction2.getInstance(), null, strings[59]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runExitAction() {
            boolean ok = runActionChecked(ZoomInAction.getInstance(), null, strings[170]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runImportAction() {
        boolean ok = runActionChecked((AppAction) ResultSummary.getInstance(), null, strings[223]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runHelpAction() {
        boolean ok = runActionChecked((AppAction) HelpAction.getInstance(), null, strings[261]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public void writeTextFile(File target, String content) {
        try {
            FileWriter fw = new FileWriter(target);
            fw.write(content);
            fw.close();
        } catch (IOException e) {
            reportFailure(strings[132] + target + strings[254] + e);
        }
        instance.waitMillis(500);
        if (!target.exists()) {
            reportFailure(strings[132] + target + "");
        }
    }

    public void writeTextFileUtf8(File target, String content) {
        try {
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(target), Charset.forName(strings[49]).newEncoder());
            os.write(content);
            os.close();
        } catch (IOException e) {
            reportFailure(strings[132] + target + strings[254] + e);
        }
        instance.waitMillis(500);
        if (!target.exists()) {
            reportFailure(strings[132] + target + "");
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static char[] decodeChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) { arr[0] ^= 'r'; }
        return arr;
    }

    // decodes an encoded string constant with a repeating seven-value mask
    private static String xorDecode(int seed, char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:  mask = 66;  break;
                case 3:  mask = 105; break;
                case 1:  mask = 64;  break;
                case 4:  mask = 101; break;
                case 2:  mask = 76;  break;
                case 5:  mask = 6;   break;
                default: mask = 114; break;
            }
            arr[i] ^= seed ^ mask;
        }
        return new String(arr).intern();
    }

}
