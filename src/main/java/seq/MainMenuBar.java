package seq;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import seq.app.AlignIRApp;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

/**
 * A menu bar for the application.
 *
 */
public class MainMenuBar extends BaseMenuBar {

    /**
     * The File menu.
     */
    private JMenu fileMenu;
    private JMenu recentMenu;

    /**
     * The Edit menu.
     */
    private JMenu editMenu;

    /**
     * The Insert menu.
     */
    private JMenu insertMenu;

    /**
     * The Format menu.
     */
    private JMenu formatMenu;

    /**
     * The Tools menu.
     */
    private JMenu toolsMenu;

    /**
     * The Align menu.
     */
    private JMenu alignMenu;

    /**
     * The View menu.
     */
    private JMenu viewMenu;

    /**
     * The Window menu.
     */
    private JMenu windowMenu;

    /**
     * The Help menu.
     */
    private JMenu helpMenu;

    /**
     * The Options menu.
     */
    private JMenu optionsMenu;

    /**
     * The per-window radio items of the Window menu are put into this ButtonGroup.
     */
    private ButtonGroup modeGroup = new ButtonGroup();

    // Items of the mode submenu
    private JRadioButtonMenuItem nucleotideItem;
    private JRadioButtonMenuItem proteinItem;
    private JRadioButtonMenuItem codonItem;
    private JRadioButtonMenuItem noneItem;

    // Items of the selection submenu
    private JRadioButtonMenuItem insertModeItem;
    private JRadioButtonMenuItem overwriteModeItem;
    private JRadioButtonMenuItem singleSelItem;
    private JRadioButtonMenuItem pairSelItem;
    private JRadioButtonMenuItem blockSelItem;

    // Items of the font submenu
    private JRadioButtonMenuItem fontItemA;
    private JRadioButtonMenuItem fontItemB;
    private JRadioButtonMenuItem fontItemC;
    private JRadioButtonMenuItem fontItemD;
    private JRadioButtonMenuItem fontItemE;
    private JRadioButtonMenuItem fontItemF;
    private JRadioButtonMenuItem fontItemG;

    // Items of the alignment side submenu
    private JRadioButtonMenuItem leftAlignItem;
    private JRadioButtonMenuItem rightAlignItem;

    JRadioButtonMenuItem rulerItem;

    JRadioButtonMenuItem gridItem;

    //The index where the window menu first begins to place items
    private int windowBaseCount;

    //The settings this menu bar reflects
    ConfigSettings app;

    private final int recentIndex = 3;

    private JMenuItem toggleItem;

    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            int key = 78;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0003';
                        pos = -1;
                        break;
                }
                key = 82;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public MainMenuBar(ConfigSettings cm) {
        app = cm;

        //Initialize the menus and attach them to the menu bar
        fileMenu = new JMenu(ActionIds.getText(ActionIds.FILE_MENU));
        fileMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.FILE_MENU));
        buildFileMenu(fileMenu);
        add(fileMenu);

        editMenu = new JMenu(ActionIds.getText(ActionIds.EDIT_MENU));
        editMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.EDIT_MENU));
        buildEditMenu(editMenu);
        add(editMenu);

        insertMenu = new JMenu(ActionIds.getText(ActionIds.INSERT_MENU));
        insertMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.INSERT_MENU));
        buildInsertMenu(insertMenu);
        add(insertMenu);

        formatMenu = new JMenu(ActionIds.getText(ActionIds.FORMAT_MENU));
        formatMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.FORMAT_MENU));
        buildFormatMenu(formatMenu);
        add(formatMenu);

        toolsMenu = new JMenu(ActionIds.getText(ActionIds.TOOLS_MENU));
        toolsMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.TOOLS_MENU));
        buildAlignMenu(toolsMenu);
        add(toolsMenu);

        alignMenu = new JMenu(ActionIds.getText(ActionIds.ALIGN_MENU));
        alignMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.ALIGN_MENU));
        buildViewMenu(alignMenu);
        add(alignMenu);

        viewMenu = new JMenu(ActionIds.getText(ActionIds.VIEW_MENU));
        viewMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.VIEW_MENU));
        viewMenu.addMenuListener( new MenuSelectionListener( this ));
        buildOptionsMenu(viewMenu);
        add(viewMenu);

        windowMenu = new JMenu(ActionIds.getText(ActionIds.WINDOW_MENU));
        windowMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.WINDOW_MENU));
        windowMenu.addMenuListener( new WindowMenuListener( this ));
        buildWindowMenu(windowMenu);
        add(windowMenu);

        optionsMenu = new JMenu(ActionIds.getText(ActionIds.OPTIONS_MENU));
        optionsMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.OPTIONS_MENU));
        buildExtraMenu(optionsMenu);
        add(optionsMenu);

        ActionState.refresh();
    }

    private void buildFileMenu(JMenu menu) {
        toggleItem = menu.add(AlignmentAction3.getInstance());
        updateToggleLabel();
        attachAction(toggleItem, AlignmentAction3.getInstance());

        JMenuItem mi;
        mi = menu.add(OpenParametersAction.getInstance());
        attachAction(mi, OpenParametersAction.getInstance());

        mi = menu.add(OpenFilesCommand.getInstance());
        attachAction(mi, OpenFilesCommand.getInstance());

        //Add the "Open Recent" menu item.
        recentMenu = createMenu(ActionIds.RECENT_MENU);
        populateRecentMenu();
        menu.add(recentMenu);

        menu.addSeparator();

        mi = menu.add(ApplyAlignmentAction.getInstance());
        attachAction(mi, ApplyAlignmentAction.getInstance());

        mi = menu.add(AlignAction6.getInstance());
        attachAction(mi, AlignAction6.getInstance());

        mi = menu.add(ExportAction2.getInstance());
        attachAction(mi, ExportAction2.getInstance());

        menu.addSeparator();

        //Add the import submenu
        JMenu importMenu = createMenu(ActionIds.IMPORT_MENU);
        menu.add(importMenu);

        mi = importMenu.add(OpenFilesAction.getInstance());
        attachAction(mi, OpenFilesAction.getInstance());

        mi = importMenu.add(FileOpenAction.getInstance3());
        attachAction(mi, FileOpenAction.getInstance3());

        mi = importMenu.add(DirectoryImporter.getInstance());
        attachAction(mi, DirectoryImporter.getInstance());

        importMenu.addSeparator();

        mi = importMenu.add(SaveFileAction.getInstance());
        attachAction(mi, SaveFileAction.getInstance());

        importMenu.addSeparator();

        mi = importMenu.add(ToolItemProvider07.getInstance());
        attachAction(mi, ToolItemProvider07.getInstance());

        //Add the export submenu
        JMenu exportMenu = createMenu(ActionIds.EXPORT_MENU);
        menu.add(exportMenu);

        mi = exportMenu.add(ExportAction5.getInstance());
        attachAction(mi, ExportAction5.getInstance());

        mi = exportMenu.add(AlignmentExporter4.getInstance());
        attachAction(mi, AlignmentExporter4.getInstance());

        mi = exportMenu.add(ExportCommand.getInstance());
        attachAction(mi, ExportCommand.getInstance());

        mi = exportMenu.add(SaveCommand2.getInstance());
        attachAction(mi, SaveCommand2.getInstance());

        mi = exportMenu.add(FileImportAction.getInstance());
        attachAction(mi, FileImportAction.getInstance());

        exportMenu.addSeparator();

        mi = exportMenu.add(FileExportTask.getInstance());
        attachAction(mi, FileExportTask.getInstance());

        mi = exportMenu.add(RegionExporter.getInstance());
        attachAction(mi, RegionExporter.getInstance());

        mi = exportMenu.add(ExportTask.getInstance());
        attachAction(mi, ExportTask.getInstance());

        mi = exportMenu.add(SequenceExportTask.getInstance());
        attachAction(mi, SequenceExportTask.getInstance());

        menu.addSeparator();

        mi = menu.add(PageSetupAction.getInstance());
        attachAction(mi, PageSetupAction.getInstance());

        mi = menu.add(ExecuteAction2.getInstance());
        attachAction(mi, ExecuteAction2.getInstance());

        menu.addSeparator();

        mi = menu.add(SaveAsAction.getInstance());
        attachAction(mi, SaveAsAction.getInstance());

        mi = menu.add(AlignAction4.getInstance());
        attachAction(mi, AlignAction4.getInstance());

        menu.addSeparator();

        mi = menu.add(DuplicateAction.getInstance());
        attachAction(mi, DuplicateAction.getInstance());

        menu.addSeparator();

        mi = menu.add(ConfirmRemoveAction.getInstance());
        attachAction(mi, ConfirmRemoveAction.getInstance());

        if (!Platform.isWindows()) {
            menu.addSeparator();
            mi = menu.add(Controller.getInstance());
            attachAction(mi, Controller.getInstance());
        }

    }

    private void buildEditMenu(JMenu menu) {
        JMenuItem mi;

        mi = menu.add(ToolItemProvider15.getInstance());
        attachAction(mi, ToolItemProvider15.getInstance());

        mi = menu.add(RedoAction.getInstance());
        attachAction(mi, RedoAction.getInstance());

        menu.addSeparator();

        mi = menu.add(AlignSelectionAction.getInstance());
        attachAction(mi, AlignSelectionAction.getInstance());

        mi = menu.add(EditCommand2.getInstance());
        attachAction(mi, EditCommand2.getInstance());

        menu.addSeparator();

        mi = menu.add(PlayAction.getInstance());
        attachAction(mi, PlayAction.getInstance());

        mi = menu.add(EditToggleAction.getInstance());
        attachAction(mi, EditToggleAction.getInstance());

        mi = menu.add(EditToggleAction2.getInstance());
        attachAction(mi, EditToggleAction2.getInstance());

        mi = menu.add(SelectRangeStatusAction.getInstance());
        attachAction(mi, SelectRangeStatusAction.getInstance());

        mi = menu.add(ProcessDialogAction.getInstance());
        attachAction(mi, ProcessDialogAction.getInstance());

        menu.addSeparator();

        mi = menu.add(ShowHelpAction.getInstance());
        attachAction(mi, ShowHelpAction.getInstance());

        mi = menu.add(ShowReportAction.getInstance());
        attachAction(mi, ShowReportAction.getInstance());

        JMenu submenu = createMenu(ActionIds.COUNT_MENU);
        mi = submenu.add(CountTotals.getInstance());
        attachAction(mi, CountTotals.getInstance());

        mi = submenu.add(ScoreCalculator.getInstance());
        attachAction(mi, ScoreCalculator.getInstance());

        mi = submenu.add(CountingCalculator.getInstance());
        attachAction(mi, CountingCalculator.getInstance());

        mi = submenu.add(AlignmentCounter.getInstance());
        attachAction(mi, AlignmentCounter.getInstance());

        mi = submenu.add(CountSelectionAction.getInstance());
        attachAction(mi, CountSelectionAction.getInstance());

        mi = submenu.add(CountCalculator.getInstance());
        attachAction(mi, CountCalculator.getInstance());

        submenu.addSeparator();

        mi = submenu.add(ModeSwitchAction.getInstance());
        attachAction(mi, ModeSwitchAction.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(AlignAction9.getInstance());
        attachAction(mi, AlignAction9.getInstance());

        menu.addSeparator();

        mi = menu.add(SelectionTool.getInstance());
        attachAction(mi, SelectionTool.getInstance());

        mi = menu.add(ToolItemProvider23.getInstance());
        attachAction(mi, ToolItemProvider23.getInstance());

        mi = menu.add(SequenceMenuAction.getInstance());
        attachAction(mi, SequenceMenuAction.getInstance());

        if (!Platform.isWindows()) {
            menu.addSeparator();
        }
        mi = menu.add(HelpAction3.getInstance());
        attachAction(mi, HelpAction3.getInstance());
        mi.setVisible(!Platform.isWindows());
    }

    private void buildInsertMenu(JMenu menu) {
        JMenuItem mi;

        mi = menu.add(HelpAction2.getInstance());
        attachAction(mi, HelpAction2.getInstance());

        menu.addSeparator();

        mi = menu.add(HelpAction.getInstance());
        attachAction(mi, HelpAction.getInstance());

        JMenu submenu = createMenu(ActionIds.HELP_TOPICS_MENU);

        mi = submenu.add(HelpAction9.getInstance());
        attachAction(mi, HelpAction9.getInstance());

        mi = submenu.add(HelpAction7.getInstance());
        attachAction(mi, HelpAction7.getInstance());

        submenu.addSeparator();

        mi = submenu.add(HelpAction5.getInstance());
        attachAction(mi, HelpAction5.getInstance());

        mi = submenu.add(OpenHelpAction.getInstance());
        attachAction(mi, OpenHelpAction.getInstance());

        mi = submenu.add(HelpAction6.getInstance());
        attachAction(mi, HelpAction6.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(RunAction.getInstance());
        attachAction(mi, RunAction.getInstance());

        submenu = createMenu(ActionIds.LAUNCH_MENU);

        mi = submenu.add(CommandAction.getInstance());
        attachAction(mi, CommandAction.getInstance());

        mi = submenu.add(ForwardAlignAction.getInstance());
        attachAction(mi, ForwardAlignAction.getInstance());

        submenu.addSeparator();

        mi = submenu.add(HelpAction8.getInstance());
        attachAction(mi, HelpAction8.getInstance());

        mi = submenu.add(LaunchToolAction.getInstance());
        attachAction(mi, LaunchToolAction.getInstance());

        mi = submenu.add(OpenUrlAction.getInstance());
        attachAction(mi, OpenUrlAction.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(ShiftSelectionAction.getInstance());
        attachAction(mi, ShiftSelectionAction.getInstance());

        mi = menu.add(ShiftSelectionAction2.getInstance());
        attachAction(mi, ShiftSelectionAction2.getInstance());

        mi = menu.add(ShiftSelectionAction3.getInstance());
        attachAction(mi, ShiftSelectionAction3.getInstance());

        menu.addSeparator();

        mi = menu.add(OptionsAction.getInstance());
        attachAction(mi, OptionsAction.getInstance());

        mi = menu.add(ShowStatusAction.getInstance());
        attachAction(mi, ShowStatusAction.getInstance());

        menu.addSeparator();

        mi = menu.add(FindAction.getInstance());
        attachAction(mi, FindAction.getInstance());

        mi = menu.add(LayoutAction.getInstance());
        attachAction(mi, LayoutAction.getInstance());

        menu.addSeparator();
        submenu = createMenu(ActionIds.PREFERENCES_MENU);
        mi = submenu.add(ProjectPreferences.getInstance());
        attachAction(mi, ProjectPreferences.getInstance());

        mi = submenu.add(DefaultOptions.getInstance());
        attachAction(mi, DefaultOptions.getInstance());

        mi = submenu.add(SettingsDefaults.getInstance());
        attachAction(mi, SettingsDefaults.getInstance());

        mi = submenu.add(SettingsAction2.getInstance());
        attachAction(mi, SettingsAction2.getInstance());

        menu.add(submenu);
    }

    private void buildFormatMenu(JMenu menu) {
        JMenuItem mi;

        mi = menu.add(AlignRunAction2.getInstance());
        attachAction(mi, AlignRunAction2.getInstance());

        menu.addSeparator();

        mi = menu.add(AlignAction3.getInstance());
        attachAction(mi, AlignAction3.getInstance());

        mi = menu.add(ToolItemProvider30.getInstance());
        attachAction(mi, ToolItemProvider30.getInstance());

        menu.addSeparator();

        mi = menu.add(AlignCheckAction.getInstance());
        attachAction(mi, AlignCheckAction.getInstance());

        mi = menu.add(AlignDialogAction.getInstance());
        attachAction(mi, AlignDialogAction.getInstance());

        menu.addSeparator();

        JMenu submenu = createMenu(ActionIds.DEFAULTS_MENU);

        mi = submenu.add(DefaultSettings.getInstance());
        attachAction(mi, DefaultSettings.getInstance());

        mi = submenu.add(Sentinel2.getInstance());
        attachAction(mi, Sentinel2.getInstance());

        menu.add(submenu);

        submenu = createMenu(ActionIds.RULES_MENU);

        mi = submenu.add(LengthCheckRule.getInstance());
        attachAction(mi, LengthCheckRule.getInstance());

        mi = submenu.add(LengthCheckRule2.getInstance());
        attachAction(mi, LengthCheckRule2.getInstance());

        mi = submenu.add(CommitEditAction.getInstance());
        attachAction(mi, CommitEditAction.getInstance());

        mi = submenu.add(AlignAction.getInstance());
        attachAction(mi, AlignAction.getInstance());

        menu.add(submenu);

        submenu = createMenu(ActionIds.STEP_MENU);

        mi = submenu.add(SecondaryAction.getInstance());
        attachAction(mi, SecondaryAction.getInstance());

        mi = submenu.add(UnitInstance.getInstance());
        attachAction(mi, UnitInstance.getInstance());

        mi = submenu.add(StepSelectionAction.getInstance());
        attachAction(mi, StepSelectionAction.getInstance());

        mi = submenu.add(ExitAction2.getInstance());
        attachAction(mi, ExitAction2.getInstance());

        menu.add(submenu);

        submenu = createMenu(ActionIds.SEQUENCE_EDIT_MENU);

        mi = submenu.add(SequenceEditAction.getInstance());
        attachAction(mi, SequenceEditAction.getInstance());

        mi = submenu.add(AlignmentAction.getInstance());
        attachAction(mi, AlignmentAction.getInstance());

        menu.add(submenu);

        submenu = createMenu(ActionIds.SEQUENCE_COMMAND_MENU);

        mi = submenu.add(SelectionDetailAction.getInstance());
        attachAction(mi, SelectionDetailAction.getInstance());

        mi = submenu.add(SequenceCommandAction.getInstance());
        attachAction(mi, SequenceCommandAction.getInstance());

        mi = submenu.add(ExecuteAction.getInstance());
        attachAction(mi, ExecuteAction.getInstance());

        mi = submenu.add(AlignSequenceAction.getInstance());
        attachAction(mi, AlignSequenceAction.getInstance());

        mi = submenu.add(AlignAction2.getInstance());
        attachAction(mi, AlignAction2.getInstance());

        mi = submenu.add(ChangeColorAction.getInstance());
        attachAction(mi, ChangeColorAction.getInstance());

        mi = submenu.add(OpenDialogAction.getInstance());
        attachAction(mi, OpenDialogAction.getInstance());

        mi = submenu.add(ShowOptionsAction.getInstance());
        attachAction(mi, ShowOptionsAction.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(AlignAction10.getInstance());
        attachAction(mi, AlignAction10.getInstance());

        menu.addSeparator();

        mi = menu.add(RunAlignmentAction.getInstance());
        attachAction(mi, RunAlignmentAction.getInstance());

        menu.addSeparator();

        submenu = createMenu(ActionIds.COLOR_MENU);

        buildToolsMenu(submenu);

        menu.add(submenu);

        mi = menu.add(ShowAlignmentAction.getInstance());
        attachAction(mi, ShowAlignmentAction.getInstance());
    }

    private void buildToolsMenu(JMenu menu) {
        boolean loop = SettingsPanelBase.isActive();
        ColorSwatchAction[] items = ColorSwatchAction.values();
        int i = 0;
        for (; i < items.length; i++) {
            ColorSwatchAction action = items[i];
            JMenuItem mi = menu.add(action);
            attachAction(mi, action);
            if (loop)
                break;
        }
    }

    private void buildAlignMenu(JMenu menu) {
        JMenuItem mi = menu.add(WarningCheck.getInstance());
        attachAction(mi, WarningCheck.getInstance());

        JMenu submenu = createMenu(ActionIds.ALIGN_OPTIONS_MENU);

        mi = submenu.add(AlignOptionsAction.getInstance());
        attachAction(mi, AlignOptionsAction.getInstance());

        mi = submenu.add(SettingsAction.getInstance());
        attachAction(mi, SettingsAction.getInstance());

        mi = submenu.add(AlignmentPreflight.getInstance());
        attachAction(mi, AlignmentPreflight.getInstance());

        mi = submenu.add(AlignRefreshAction.getInstance());
        attachAction(mi, AlignRefreshAction.getInstance());

        mi = submenu.add(AlignRunAction.getInstance());
        attachAction(mi, AlignRunAction.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(RunnerAction.getInstance());
        attachAction(mi, RunnerAction.getInstance());

        mi = menu.add(UnsavedChangesTask.getInstance2());
        attachAction(mi, UnsavedChangesTask.getInstance2());

        mi = menu.add(ConfigAction.getInstance());
        attachAction(mi, ConfigAction.getInstance());

        menu.addSeparator();

        mi = menu.add(AlignmentStep.getInstance());
        attachAction(mi, AlignmentStep.getInstance());

        submenu = createMenu(ActionIds.SEQUENCE_ALIGN_MENU);

        mi = submenu.add(AlignmentAction4.getInstance());
        attachAction(mi, AlignmentAction4.getInstance());

        mi = submenu.add(SequenceAlignAction.getInstance());
        attachAction(mi, SequenceAlignAction.getInstance());

        mi = submenu.add(ViewCommand.getInstance());
        attachAction(mi, ViewCommand.getInstance());

        menu.add(submenu);

        menu.addSeparator();

        mi = menu.add(ProcessCommand.getInstance());
        attachAction(mi, ProcessCommand.getInstance());

        mi = menu.add(ResultSummary.getInstance());
        attachAction(mi, ResultSummary.getInstance());

        menu.addSeparator();

        mi = menu.add(SaveCommand.getInstance());
        attachAction(mi, SaveCommand.getInstance());

        mi = menu.add(RunAlignmentAction2.getInstance());
        attachAction(mi, RunAlignmentAction2.getInstance());

        mi = menu.add(SelectionValidationAction.getInstance());
        attachAction(mi, SelectionValidationAction.getInstance());

        menu.addSeparator();

        mi = menu.add(SaveAllAction.getInstance());
        attachAction(mi, SaveAllAction.getInstance());

        mi = menu.add(ReplaceAction.getInstance());
        attachAction(mi, ReplaceAction.getInstance());

        menu.addSeparator();

        submenu = createMenu(ActionIds.RULES_MENU);

        mi = submenu.add(RedoAction.getInstance());
        attachAction(mi, RedoAction.getInstance());

        mi = submenu.add(RedoAction2.getInstance());
        attachAction(mi, RedoAction2.getInstance());

        menu.add(submenu);

        mi = menu.add(RunAlignmentAction3.getInstance());
        attachAction(mi, RunAlignmentAction3.getInstance());

        menu.addSeparator();

        mi = menu.add(AlignAction11.getInstance());
        attachAction(mi, AlignAction11.getInstance());

        menu.addSeparator();

        mi = menu.add(ScriptAction.getInstance());
        attachAction(mi, ScriptAction.getInstance());
    }

    private void buildViewMenu(JMenu menu) {

        JMenuItem mi = menu.add(AlignAction8.getInstance());
        attachAction(mi, AlignAction8.getInstance());

        mi = menu.add(ExportSelectionAction2.getInstance());
        attachAction(mi, ExportSelectionAction2.getInstance());

        if (app.getBooleanWithDefault(strings[8], false)) {
            mi = menu.add(SequenceReportAction.getInstance());
            attachAction(mi, SequenceReportAction.getInstance());
        }
        mi = menu.add(AlignPairsAction.getInstance());
        attachAction(mi, AlignPairsAction.getInstance());

        menu.addSeparator();

        addActionGroup(menu, SourceRegistry.getInstance4(), ActionIds.SOURCE_GROUP, null);

        addActionGroup(menu, ToolModuleLoader.getInstance(), ActionIds.TOOL_GROUP, ActionIds.getText(ActionIds.TOOL_GROUP) + strings[11]);

        mi = menu.add(AlignIRAction.getInstance());
        attachAction(mi, AlignIRAction.getInstance());

        menu.addSeparator();

        mi = menu.add(ExecuteTaskAction.getInstance());
        attachAction(mi, ExecuteTaskAction.getInstance());

        menu.addSeparator();
        helpMenu = new JMenu(ActionIds.getText(ActionIds.HELP_MENU));
        helpMenu.setMnemonic(ActionIds.getMnemonic(ActionIds.HELP_MENU));
        buildHelpMenu(helpMenu);
        menu.add(helpMenu);

    }

    private void buildOptionsMenu(JMenu menu) {
        JMenuItem mi;

        mi = menu.add(ItemCountAction.getInstance());
        attachAction(mi, ItemCountAction.getInstance());

        mi = menu.add(PlaybackBuffer.getInstance());
        attachAction(mi, PlaybackBuffer.getInstance());

        mi = menu.add(GuardedRunner.getInstance());
        attachAction(mi, GuardedRunner.getInstance());

        mi = menu.add(CountingCommand.getInstance());
        attachAction(mi, CountingCommand.getInstance());

        mi = menu.add(ConfirmedRemoveAction.getInstance());
        attachAction(mi, ConfirmedRemoveAction.getInstance());

        menu.addSeparator();

        mi = menu.add(DeleteAction.getInstance());
        attachAction(mi, DeleteAction.getInstance());

        mi = menu.add(SaveAction.getInstance());
        attachAction(mi, SaveAction.getInstance());

        mi = menu.add(ShowDialogAction2.getInstance());
        attachAction(mi, ShowDialogAction2.getInstance());

        menu.addSeparator();

        boolean black = app.isGrayscale();
        gridItem = addStyledRadioItem(ToggleOptionAction2.getInstance(), menu, black);

        menu.addSeparator();

        black = app.isShowRuler();
        rulerItem = addStyledRadioItem(ToggleAction2.getInstance(), menu, black);

        menu.addSeparator();

        //Mode submenu
        menu.add(buildModeMenu());

        //Selection submenu
        menu.add(buildSelectionMenu());

        //Font submenu
        menu.add(buildFontMenu());

        menu.addSeparator();

        //Align submenu
        JMenu submenu = createMenu(ActionIds.ALIGNMENT_SIDE_MENU);
        ButtonGroup group = new ButtonGroup();

        leftAlignItem = addRadioItem(AlignmentRunAction.getInstance(), submenu, group, app.isShowLineNumbers());
        rightAlignItem = addRadioItem(CloseAppAction.getInstance(), submenu, group, !app.isShowLineNumbers());

        menu.add(submenu);
    }

    /**
     * Mode submenu.
     */
    private JMenu buildModeMenu() {
        //Build submenu
        JMenu submenu = createMenu(ActionIds.MODE_MENU);
        submenu.addMenuListener( new ModeMenuListener( this ));
        boolean state = false;
        ButtonGroup group = new ButtonGroup();
        int mode = app.getFlags();

        //Add submenu items
        state = (mode == ConfigSettings.flagMaskA);
        nucleotideItem = addRadioItem(ResetSessionAction.getInstance(), submenu, group, state);

        state = (mode == ConfigSettings.flagMaskB);
        proteinItem = addRadioItem(ModeAction2.getInstance(), submenu, group, state);

        state = (mode == ConfigSettings.flagMaskC);
        codonItem = addRadioItem(ResetAction3.getInstance(), submenu, group, state);

        state = (mode == ConfigSettings.flagMaskD);
        noneItem = addRadioItem(ShowDialogAction.getInstance(), submenu, group, state);

        //Return
        return submenu;
    }

    /**
     * Selection submenu.
     */
    private JMenu buildSelectionMenu() {
        //Build submenu
        JMenu submenu = createMenu(ActionIds.SELECTION_MENU);
        submenu.addMenuListener( new SelectionMenuListener( this ));
        boolean state = false;
        ButtonGroup group = new ButtonGroup();
        int type = app.getSides();

        boolean mode = app.isFilled();

        //Add submenu items
        state = !mode;
        insertModeItem = addRadioItem(ResetViewAction2.getInstance(), submenu, group, state);

        state = mode;
        overwriteModeItem = addRadioItem(OverwriteModeAction.getInstance(), submenu, group, state);

        //Divider
        submenu.addSeparator();

        group = new ButtonGroup();
        state = (type == 1);
        singleSelItem = addRadioItem(EnabledItem.getInstance(), submenu, group, state);

        state = (type == 2);
        pairSelItem = addRadioItem(PairSelectionModeAction.getInstance(), submenu, group, state);

        state = (type == 3);
        blockSelItem = addRadioItem(ToggleSetting.getInstance(), submenu, group, state);

        //Return
        return submenu;
    }

    /**
     * Font submenu
     */
    private JMenu buildFontMenu() {
        //Build submenu
        JMenu submenu = createMenu(ActionIds.FONT_MENU);
        submenu.addMenuListener( new FontMenuListener( this ));
        ButtonGroup group = new ButtonGroup();
        String s = app.getTitle();
        if (s == null) s = ""; // no font name stored: no item is selected
        int style = app.getMarginLeft();

        //Add submenu items
        fontItemA = addRadioItem(ApplyAction.getInstance(), submenu, group, s.equals(strings[5]));
        fontItemB = addRadioItem(OpenFileAction2.getInstance(), submenu, group, s.equals(strings[3]) && style == 1);
        fontItemC = addRadioItem(AlignAction5.getInstance(), submenu, group, s.equals(strings[3]) && style == 2);
        fontItemD = addRadioItem(FontStyleAction.getInstance(), submenu, group, s.equals(strings[3]) && style == 3);
        fontItemE = addRadioItem(ApplySettingsAction.getInstance(), submenu, group, s.equals(strings[7]));
        fontItemF = addRadioItem(FontFamilyAction.getInstance(), submenu, group, s.equals(strings[1]));
        fontItemG = addRadioItem(LaunchAction.getInstance(), submenu, group, s.equals(strings[2]));

        //Divider
        submenu.addSeparator();

        JMenuItem mi = submenu.add(ResetAction2.getInstance());
        attachAction(mi, ResetAction2.getInstance());

        //Return
        return submenu;
    }

    private void buildWindowMenu(JMenu menu) {
        JMenuItem mi = menu.add(ViewToggleAction.getInstance());
        attachAction(mi, ViewToggleAction.getInstance());

        mi = menu.add(TileWindowsAction.getInstance());
        attachAction(mi, TileWindowsAction.getInstance());

        //Define the base menu item count.  This is used later to determine which
        //menu items to remove and which ones to add in updateWindowMenu
        windowBaseCount = windowMenu.getMenuComponentCount();
    }

    private void buildHelpMenu(JMenu menu) {
        ExecutablePathProvider provider = ExecutablePathProvider.getInstance();
        boolean loop = SettingsPanelBase.isActive();
        provider.setAllEnabled(true);
        JMenuItem mi = menu.add(AboutAction2.getInstance());
        attachAction(mi, AboutAction2.getInstance());

        menu.addSeparator();

        AppAction[] items = provider.getPlugins();

        if (items != null) {
            int i = 0;
            for (; i < items.length; i++) {
                AppAction action = items[i];
                mi = menu.add(action);
                attachAction(mi, action);
                if (loop)
                    break;
            }
        }
    }

    /**
     * Utility routine
     *
     * @param menu
     * @param loader
     * @param id
     * @param title The new menu title to substitute for the default single-item value
     */
    private void addActionGroup(JMenu menu, ModuleLoader loader, String id, String title) {
        AppAction[] items = loader.getPlugins();
        boolean suspended = SettingsPanelBase.isSuspended();
        int itemsSize = items.length;
        JMenu target;

        //With more than one item, a grouping submenu is created
        if (itemsSize > 1) {
            JMenu submenu = new JMenu(ActionIds.getText(id));
            submenu.setMnemonic(ActionIds.getMnemonic(id));
            menu.add(submenu);
            target = submenu;
            if (!suspended)
                target = menu;
        } else {
            target = menu;
        }

        //Now only add items from the action group
        if (items != null) {
            int i = 0;
            for (; i < items.length; i++) {
                AppAction action = items[i];
                JMenuItem mi = target.add(action);
                attachAction(mi, action);
                if (!suspended)
                    return;
                //rename the menu item if there is only one
                if (itemsSize == 1 && title != null) {
                    mi.setText(title);
                }
                if (!suspended)
                    break;
            }
            loader.setAllEnabled(true);
        }
    }

    private void buildExtraMenu(JMenu menu) {
        LinkedToggleAction toggleAction = LinkedToggleAction.getInstance();
        JMenuItem mi = menu.add(toggleAction);
        attachAction(mi, toggleAction);
        LinkedToggleAction.register(mi);

        mi = menu.add(OptionsEntryAction.getInstance());
        attachAction(mi, OptionsEntryAction.getInstance());

        mi = menu.add(OptionsResetAction.getInstance());
        attachAction(mi, OptionsResetAction.getInstance());

        LinkedOptionAction optionAction = LinkedOptionAction.getInstance();
        JMenuItem optionItem = menu.add(optionAction);
        attachAction(optionItem, optionAction);
        LinkedOptionAction.register(optionItem);
        optionItem.setVisible(!Platform.isWindows());

        menu.addSeparator();

        mi = menu.add(PluginManagerAction.getInstance());
        attachAction(mi, PluginManagerAction.getInstance());

        menu.addSeparator();

        mi = menu.add(ShowLogAction.getInstance());
        attachAction(mi, ShowLogAction.getInstance());

        mi = menu.add(DiagnosticsAction.getInstance());
        attachAction(mi, DiagnosticsAction.getInstance());
    }

    /**
     * Static routine to create new menus based on
     * ActionIds identifiers.  Ensure that centralized
     * attributes are applied for look and feel, etc.
     *
     * @param menuKey identifier for the menu.
     */
    public static JMenu createMenu(String menuKey) {
        JMenu menu = new JMenu(ActionIds.getText(menuKey));
        menu.setToolTipText(ActionIds.getToolTip(menuKey));
        if (!Platform.isWindows()) {
            menu.setIcon(FileUtils.getIcon(ActionIds.getIconName(menuKey)));
            menu.setMnemonic(ActionIds.getMnemonic(menuKey));
        }
        menu.enableInputMethods(false);
        return menu;
    }

    /**
     * Convenience method for adding a radio menuitem and
     * attaching an action.
     */
    private JRadioButtonMenuItem addRadioItem(AppAction action, JMenu menu, ButtonGroup group, boolean canCheckNow) {
        JRadioButtonMenuItem mi = new JRadioButtonMenuItem(action);
        mi.setSelected(canCheckNow);
        applyMenuFont(mi);
        group.add(mi);
        attachAction(menu.add(mi), action);
        if (Platform.isNewVersion()) {
            mi.setIcon(null);
        }
        return mi;
    }

    /**
     * Convenience method for adding a radio menuitem outside any button group
     * and attaching an action, with a temporarily replaced UI default.
     */
    private JRadioButtonMenuItem addStyledRadioItem(AppAction action, JMenu menu, boolean canCheckNow) {
        String key1 = strings[12];
        String key2 = strings[6];
        boolean swap = key1 != null && key2 != null; // hidden keys: no UI default to replace
        Object value1 = swap ? UIManager.get(key1) : null;
        if (swap) UIManager.put(key1, UIManager.get(key2));
        JRadioButtonMenuItem mi = new JRadioButtonMenuItem(action);
        mi.setSelected(canCheckNow);
        applyMenuFont(mi);
        attachAction(menu.add(mi), action);
        if (Platform.isNewVersion()) {
            mi.setIcon(null);
        }
        if (swap) UIManager.put(key1, value1);
        return mi;
    }

    /**
     * Update choices and individual selections for
     * each of the static multiple-choice menu structures
     * in the menu bar.
     */
    public void updateMenus() {
        rebuildRecentMenu();
        updateFontItems();
        updateToggleLabel();
        updateSplitItems();
    }

    /**
     * Update the "align" selections between left and right.
     */
    private void updateSplitItems() {
        boolean state = app.isShowLineNumbers();
        leftAlignItem.setSelected(state);
        rightAlignItem.setSelected(!state);
    }

    // Update the label of the toggle item at the top of the file menu
    private void updateToggleLabel() {
        toggleItem.setText(getToggleLabel());
    }

    public static String getToggleLabel() {
        ConfigSettings cm = AlignIRApp.getConfig();
        String ss;
        if (cm != null && cm.isDebugLog()) {
            ss = strings[4];
        } else {
            ss = strings[10];
        }
        return ss;
    }

    private void rebuildRecentMenu() {
        fileMenu.remove(recentMenu);
        if (recentMenu == null) {
            recentMenu = createMenu(ActionIds.RECENT_MENU);
        }
        populateRecentMenu();
        fileMenu.insert(recentMenu, recentIndex);
        fileMenu.revalidate();
    }

    private void populateRecentMenu() {
        RecentFileAction action;
        boolean loop = SettingsPanelBase.isActive();

        recentMenu.removeAll();

        RecentFiles rs = RecentFiles.getInstance();
        rs.setAllEnabled(true);
        RecentFileAction[] items = rs.getEntries();

        int itemsSize = items.length;

        for (int i = 0; i < itemsSize; i++) {
            action = items[i];
            JMenuItem mi = recentMenu.add(action);
            String item = String.valueOf(i + 1);
            mi.setAccelerator(KeyStroke.getKeyStroke(strings[9] + item));
            if (loop)
                break;
        }

        ResetAction ra = ResetAction.getInstance();
        if (itemsSize > 0) {
            recentMenu.addSeparator();
            //only display "clear" if items exist
            ra.setEnabled(true);
            if (loop)
                ra.setEnabled(false);
        } else {
            ra.setEnabled(false);
        }
        recentMenu.add(ra);
    }

    final void updateSelectionItems() {
        int type = app.getSides();
        boolean mode = app.isFilled();
        insertModeItem.setSelected(!mode);
        overwriteModeItem.setSelected(mode);

        singleSelItem.setSelected(type == 1);
        pairSelItem.setSelected(type == 2);
        blockSelItem.setSelected(type == 3);
    }

    final void updateModeItems() {
        int mode = app.getFlags();
        nucleotideItem.setSelected(mode == ConfigSettings.flagMaskA);
        proteinItem.setSelected(mode == ConfigSettings.flagMaskB);
        codonItem.setSelected(mode == ConfigSettings.flagMaskC);
        noneItem.setSelected(mode == ConfigSettings.flagMaskD);
    }

    final void updateFontItems() {
        String s = app.getTitle();
        if (s == null) s = ""; // no font name stored: no item is selected
        int style = app.getMarginLeft();
        fontItemA.setSelected(s.equals(strings[5]));
        fontItemB.setSelected(s.equals(strings[3]) && style == 1);
        fontItemC.setSelected(s.equals(strings[3]) && style == 2);
        fontItemD.setSelected(s.equals(strings[3]) && style == 3);

        fontItemE.setSelected(s.equals(strings[7]));
        fontItemF.setSelected(s.equals(strings[1]));
        fontItemG.setSelected(s.equals(strings[2]));
    }

    public void clearWindowItems() {
        Component[] items = windowMenu.getMenuComponents();
        int itemsSize = windowMenu.getMenuComponentCount();
        //Remove all window items until we reach our base menu items
        int i = windowBaseCount;
        //The element at index i is a separator and therefore not removed
        boolean loop = SettingsPanelBase.isSuspended();
        for (int index = itemsSize - 1; index > i; index--) {
            JMenuItem item = windowMenu.getItem(index);
            windowMenu.remove(items[index]);
            if (item != null || !loop) {
                EventListener[] el = item.getListeners(ActionListener.class);
                ActionListener al = (el == null) ? null : (ActionListener) el[0];
                if (al != null && al instanceof TargetedCommand) {
                    item.removeActionListener((ActionListener) el[0]);
                    ((TargetedCommand) al).release();
                    modeGroup.remove(item);
                    item = null;
                }
            }
            if (!loop)
                break;
        }

    }

    public void updateWindowMenu() {
        boolean loop = SettingsPanelBase.isActive();
        int i = windowBaseCount;
        clearWindowItems();

        WorkspaceDesktop dw = AlignIRApp.getDesktop();
        AbstractDataPanel[] wsp = dw.frameArray();

        //Enable or disable the window actions depending on
        //how many windows there are.
        if (wsp.length <= 0) {
            ViewToggleAction.getInstance().setEnabled(false);
            TileWindowsAction.getInstance().setEnabled(false);
            return;
        }
        enableActions:
        {
            boolean onlyIsMinimized = wsp.length == 1 && wsp[0].getIndex() == 8 && !wsp[0].isShowing();
            if (onlyIsMinimized) {
                ViewToggleAction.getInstance().setEnabled(false);
                TileWindowsAction.getInstance().setEnabled(false);
                if (!loop)
                    break enableActions;
            }
            ViewToggleAction.getInstance().setEnabled(true);
            AbstractDataPanel wp = dw.getActiveFrame();
            boolean selectedIsOnlySibling = wsp.length == 2 && wp.isIndex(0);
            if (selectedIsOnlySibling) {
                TileWindowsAction.getInstance().setEnabled(true);
                if (!loop)
                    break enableActions;
            }
            if (wsp.length > 2) {
                TileWindowsAction.getInstance().setEnabled(true);
                if (loop)
                    TileWindowsAction.getInstance().setEnabled(false);
            } else
                TileWindowsAction.getInstance().setEnabled(false);
        }

        //List the windows now and mark the top-most as selected
        windowMenu.insertSeparator(i++);
        AbstractDataPanel wpTop = dw.getActiveFrame();
        final int platformShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        for (int index = 0; index < wsp.length; index++) {
            String title = wsp[index].getTitle();
            TargetedCommand command = new TargetedCommand(title, wsp[index]);
            if (index + 1 <= 9) {
                command.setAccelerator(KeyStroke.getKeyStroke(String.valueOf(index + 1).charAt(0), platformShortcutMask));
            }
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(title);
            menuItem.addActionListener(command);
            applyMenuFont(menuItem);
            attachAction(menuItem, command);
            command.setEnabled(true);
            windowMenu.insert(menuItem, i++);
            modeGroup.add(menuItem);
            if (wsp[index].equals(wpTop)) {
                if (wsp[index].isShowing()) {
                    //do not check the selected window if minimized
                    menuItem.setSelected(true);
                }
            }
            if (loop)
                break;
        }
    }

    /**
     * Set the menu font from the UI defaults on a specific menu item.
     *
     * @param mi the JMenuItem specified
     */
    public static void applyMenuFont(JMenuItem mi) {
        Font font;
        String fontKey = strings[0];
        try {
            font = UIManager.getFont(fontKey);
            if (font != null) {
                mi.setFont(font);
            }
        } catch (Exception ignore) {
        }
    }

    private static char[] prepareChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mod = index % 7;
            int mask = (mod < 1) ? 125 : ((mod < 2) ? 27 : ((mod < 3) ? 44 : ((mod < 4) ? 89 : ((mod < 5) ? 76 : ((mod < 6) ? 27 : 39)))));
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
