package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jgi.BBDuk2;

import seq.app.Application;
import seq.utilities.WindowUtils;

public class BbdukTool extends TaskBase
{
    private static BbdukTool instance;

    String installPath;

    String toolName, toolDir, usage;

    private static final String[] strings;

    // Decodes the string table
    static
    {
        String[] decoded = new String[238];
        int index = 0;
        String str = "";
        int strLen = str.length();
        char endChar = '\u0002';
        int i = -1;
        if (strLen > 0) outer:
        while (true)
        {
            int id = 112;
            i++;
            String s = str.substring(i, i + endChar);
            int state = -1;
            while (true)
            {
                int lastId = state;
                String str2 = decode(id, toCharArray(s));
                switch (state)
                {
                    case 0:
                        decoded[index++] = str2;
                        if ((i += endChar) < strLen)
                        {
                            endChar = str.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = str2;
                        if ((i += endChar) < strLen)
                        {
                            endChar = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        strLen = str.length();
                        endChar = '7';
                        i = -1;
                        break;
                }
                id = 44;
                i++;
                s = str.substring(i, i + endChar);
                state = 0;
            }
        }
        strings = decoded;
    }

    private BbdukTool()
    {
        super(CommandKeys.BBDUK);
        toolName = strings[114];
        toolDir = strings[212];
        usage = strings[153];
        listener = BBDuk2::main;

        this.installPath = WindowUtils.resolvePath(toolDir) + strings[157] + toolName;

        putValue(strings[65], installPath + strings[179]);
        initSettings();
        document.setToolName(toolName);
    }

    public static BbdukTool getInstance()
    {
        if (instance == null)
        {
            try
            {
                instance = new BbdukTool();
            }
            catch (NoClassDefFoundError | BootstrapMethodError e)
            {
                Application.logError(e, strings[182], null);
                return null;
            }
            catch (Throwable e)
            {
                Application.logError(e, strings[70], null);
                return null;
            }
        }
        return instance;
    }

    private void initSettings()
    {
        document.setWorkingDir(WindowUtils.resolvePath(installPath));

        FileListArgument lowMemoryOption = new FileListArgument(strings[134], strings[39], strings[206], null);
        lowMemoryOption.setRequired(false);
        document.getSetupOptions().add(lowMemoryOption);

        FileListArgument cleanInputOption = new FileListArgument(strings[147], strings[36], strings[165], null);
        cleanInputOption.setRequired(false);
        document.getSetupOptions().add(cleanInputOption);

        addSystemOptions();
        addIoSection();
        FlaggedFileArgument inputEntry = createInputEntry();
        addProcessTabs(inputEntry);
    }

    private FlaggedFileArgument createInputEntry()
    {
        FlaggedFileArgument inputEntry = new FlaggedFileArgument(strings[2], strings[103], strings[232], null);

        String tempDir = WindowUtils.getTempDir(toolName);
        File inputFile = new File(FastqMergeTask.outputFile(tempDir), FastqMergeTask.withSuffix(tempDir));
        List<File> inputPaths = new ArrayList<>(1);
        inputPaths.add(inputFile);
        inputEntry.setSelectedFiles(inputPaths);
        inputEntry.setDefaultFiles(inputPaths);
        inputEntry.setDefaultValue(strings[232]);
        document.setInputOption(inputEntry);
        return inputEntry;
    }

    private void addSystemOptions()
    {
        FlaggedFileArgument printStatusOption = new FlaggedFileArgument(strings[34], strings[104], strings[13], null);
        printStatusOption.setRequired(false);
        printStatusOption.setArchived(true);
        printStatusOption.setLocked(true);
        document.getSystemOptions().add(printStatusOption);

        FlaggedFileArgument verboseOption = new FlaggedFileArgument(strings[156], strings[10], strings[55], null);
        verboseOption.setRequired(false);
        verboseOption.setLocked(true);
        document.getSystemOptions().add(verboseOption);

        FlaggedFileArgument tempRootOption = new FlaggedFileArgument(strings[25], strings[120], strings[106], null);
        tempRootOption.setRequired(false);
        tempRootOption.setLocked(true);
        document.getSystemOptions().add(tempRootOption);
    }

    private void addIoSection()
    {
        GroupNode inputOutputSection = new GroupNode();
        document.setIoSection(inputOutputSection);

        ItemGroup filenamesGroup = createSetupGroup();
        inputOutputSection.addChild(strings[101], filenamesGroup);

        ItemGroup outputOptionsGroup = createAdvancedGroup();
        inputOutputSection.addChild(strings[15], outputOptionsGroup);
    }

    private ItemGroup createSetupGroup()
    {
        ConfigSettings alignSettings = Application.getSequenceDoc();

        ItemGroup setupOptionsGroup = new ItemGroup();
        setupOptionsGroup.setName(strings[228] + toolName);

        FileListArgument singleInputOption = new FileListArgument(strings[218], strings[146], strings[126], null);
        singleInputOption.setRequired(false);
        singleInputOption.setToggleable(true);
        singleInputOption.setChecked(alignSettings.isGridVisible());
        singleInputOption.setPathListener(alignSettings::storeInputFiles);
        singleInputOption.setCheckedListener(alignSettings::setGridVisible);

        File defaultInput = null;
        String lastAlignedFile = Application.getSequenceDoc().getLastFilePath();
        if (lastAlignedFile != null && lastAlignedFile.length() > 0)
            defaultInput = new File(lastAlignedFile);
        else
            defaultInput = new File(ConfigSettings.getDataRoot(), strings[223]);
        if (defaultInput != null && defaultInput.exists())
        {
            List<File> inputPaths = new ArrayList<>(1);
            inputPaths.add(defaultInput);
            singleInputOption.setDefaultFiles(inputPaths);
            singleInputOption.setSelectedFiles(inputPaths);
        }
        setupOptionsGroup.add(singleInputOption);

        FileListArgument singleOutputOption = new FileListArgument(strings[233], strings[128], strings[170], null);
        singleOutputOption.setRequired(false);
        singleOutputOption.setToggleable(true);
        singleOutputOption.setChecked(alignSettings.isSnapEnabled());
        singleOutputOption.setPathListener(Application.getSequenceDoc()::storeOutputFiles);
        singleOutputOption.setCheckedListener(alignSettings::setSnapEnabled);

        String defaultOutputName = Application.getSequenceDoc().getExportFilePath();
        if (defaultOutputName != null && defaultOutputName.length() > 0)
        {
            File defaultOutput = new File(defaultOutputName);
            if (defaultOutput.exists())
            {
                List<File> outputPaths = new ArrayList<>(1);
                outputPaths.add(defaultOutput);
                singleOutputOption.setDefaultFiles(outputPaths);
                singleOutputOption.setSelectedFiles(outputPaths);
            }
        }
        setupOptionsGroup.add(singleOutputOption);

        ArgumentSpec minAverageQualityOption = new ArgumentSpec(strings[191], strings[142], 0, 20, 1, 6, 6, strings[211]);
        setupOptionsGroup.add(minAverageQualityOption);
        return setupOptionsGroup;
    }

    private ItemGroup createAdvancedGroup()
    {
        ItemGroup advancedOptionsGroup = new ItemGroup();
        advancedOptionsGroup.setName(strings[174] + toolName);

        String[] splitNames = new String[]{"", "", strings[95], "", ""};
        String[] splitLabels = new String[]{strings[235], strings[35], strings[109], strings[32], strings[171]};

        ArgumentSpec splitModeOption = new ArgumentSpec(strings[135], strings[27], splitNames, strings[95], strings[139]);
        splitModeOption.setValue((Object) "");
        splitModeOption.setChoiceLabels(splitLabels);
        advancedOptionsGroup.add(splitModeOption);

        ArgumentSpec adapterLengthOffsetOption = new ArgumentSpec(strings[124], strings[236], 1, 51, 5, 6, 6, strings[186]);
        advancedOptionsGroup.add(adapterLengthOffsetOption);
        ArgumentSpec minReadLengthOption = new ArgumentSpec(strings[125], strings[184], 0, 40, 5, 0, 0, strings[71]);
        advancedOptionsGroup.add(minReadLengthOption);
        return advancedOptionsGroup;
    }

    private void addProcessTabs(FlaggedFileArgument inputEntry)
    {
        GroupNode tabsSection = new GroupNode();
        document.setParameterSection(tabsSection);

        ItemGroup primaryGroup = buildOptionsPage(inputEntry);
        tabsSection.addChild(strings[231], primaryGroup);

        ItemGroup scoringGroup = createScoringGroup();
        tabsSection.addChild(strings[189], scoringGroup);

        ItemGroup mappingGroup = createMappingGroup();
        tabsSection.addChild(strings[108], mappingGroup);

        ItemGroup indexGroup = createIndexGroup();
        tabsSection.addChild(strings[110], indexGroup);

        ItemGroup probabilisticGroup = createProbabilisticGroup();
        tabsSection.addChild(strings[144], probabilisticGroup);

        ItemGroup alignmentGroup = createAlignmentGroup();
        tabsSection.addChild(strings[61], alignmentGroup);

        ItemGroup offsetGroup = createOffsetGroup();
        tabsSection.addChild(strings[155], offsetGroup);
    }

    private ItemGroup buildOptionsPage(FlaggedFileArgument reference)
    {
        ItemGroup primaryGroup = new ItemGroup();
        primaryGroup.setExpanded(false);

        if (reference != null)
        {
            primaryGroup.add(reference);
        }
        ArgumentSpec alignmentSeedSpacingOption = new ArgumentSpec(strings[194], strings[168], 15, 31, 2, 27, 27, "");
        primaryGroup.add(alignmentSeedSpacingOption);
        ArgumentSpec inputStartIndexOption = new ArgumentSpec(strings[210], strings[94], -1, 100000000, 100001, -1, -1, strings[216]);
        primaryGroup.add(inputStartIndexOption);

        return primaryGroup;
    }

    private ItemGroup createScoringGroup()
    {
        ItemGroup scoringGroup = new ItemGroup();
        scoringGroup.setExpanded(true);

        scoringGroup.add(new FlaggedFileArgument(strings[56], strings[89], strings[217], null));
        scoringGroup.add(new FlaggedFileArgument(strings[73], strings[188], strings[92], null));
        scoringGroup.add(new ArgumentSpec(strings[152], strings[1], true, strings[33], strings[119]));
        scoringGroup.add(new ArgumentSpec(strings[78], strings[84], 1, 9, 1, 2, 2, strings[105]));
        scoringGroup.add(new ArgumentSpec(strings[160], strings[203], 10, 1000000000, 10, 80, 80, strings[160]));
        scoringGroup.add(new ArgumentSpec(strings[138], strings[116], new String[]{strings[202], strings[121], strings[0]}, strings[202], strings[138]));
        scoringGroup.add(new ArgumentSpec(strings[196], strings[215], new String[]{"", ""}, "", strings[42]));
        scoringGroup.add(new ArgumentSpec(strings[220], strings[88], false, strings[68], strings[119]));
        scoringGroup.add(new ArgumentSpec(strings[226], strings[161], false, strings[178], strings[119]));
        scoringGroup.add(new ArgumentSpec(strings[57], strings[18], false, strings[164], strings[119]));
        scoringGroup.add(new ArgumentSpec(strings[79], strings[7], false, strings[67], strings[119]));

        return scoringGroup;
    }

    private ItemGroup createMappingGroup()
    {
        ItemGroup mappingGroup = new ItemGroup();
        mappingGroup.setExpanded(true);

        mappingGroup.add(new FlaggedFileArgument(strings[230], strings[102], strings[132], null));
        mappingGroup.add(new FlaggedFileArgument(strings[75], strings[219], strings[199], null));
        mappingGroup.add(new FlaggedFileArgument(strings[130], strings[140], strings[205], null));
        mappingGroup.add(new FlaggedFileArgument(strings[222], strings[30], strings[175], null));
        mappingGroup.add(new FlaggedFileArgument(strings[204], strings[141], strings[72], null));
        mappingGroup.add(new FlaggedFileArgument(strings[87], strings[16], strings[50], null));
        mappingGroup.add(new FlaggedFileArgument(strings[172], strings[133], strings[43], null));

        return mappingGroup;
    }

    private ItemGroup createIndexGroup()
    {
        ItemGroup indexGroup = new ItemGroup();
        indexGroup.setExpanded(true);

        indexGroup.add(new ArgumentSpec(strings[208], strings[90], 1, 250, 5, 10, 10, strings[77]));
        indexGroup.add(new ArgumentSpec(strings[183], strings[185], 0f, 1f, 0.1f, 0f, strings[44]));
        indexGroup.add(new ArgumentSpec(strings[201], strings[51], 0, 10000, 100, 0, 0, strings[166]));
        indexGroup.add(new ArgumentSpec(strings[47], strings[97], -1, 250, 1, -1, -1, strings[193]));
        indexGroup.add(new ArgumentSpec(strings[169], strings[176], 0, 100, 1, 0, 0, strings[221]));
        indexGroup.add(new ArgumentSpec(strings[118], strings[192], 0, 1000, 10, 0, 0, strings[118]));
        indexGroup.add(new ArgumentSpec(strings[66], strings[149], 0, 10000, 10, 0, 0, strings[66]));
        indexGroup.add(new ArgumentSpec(strings[8], strings[107], 0, 1000, 10, 0, 0, strings[8]));

        return indexGroup;
    }

    private ItemGroup createProbabilisticGroup()
    {
        ItemGroup probabilisticGroup = new ItemGroup();
        probabilisticGroup.setExpanded(true);

        probabilisticGroup.add(new ArgumentSpec(strings[81], strings[167], true, strings[24], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[53], strings[76], true, strings[123], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[151], strings[9], 1, 1000, 1, 1, 1, strings[80]));
        probabilisticGroup.add(new ArgumentSpec(strings[4], strings[148], 0, 10, 1, 0, 0, strings[127]));
        probabilisticGroup.add(new ArgumentSpec(strings[173], strings[23], 0, 10, 1, 0, 0, strings[181]));
        probabilisticGroup.add(new ArgumentSpec(strings[31], strings[112], 0, 10, 1, 0, 0, strings[3]));
        probabilisticGroup.add(new ArgumentSpec(strings[28], strings[96], 0, 10, 1, 0, 0, strings[187]));
        probabilisticGroup.add(new ArgumentSpec(strings[12], strings[69], 0, 10, 1, 0, 0, strings[14]));
        probabilisticGroup.add(new ArgumentSpec(strings[37], strings[58], 0, 10, 1, 0, 0, strings[21]));
        probabilisticGroup.add(new ArgumentSpec(strings[5], strings[117], false, strings[197], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[29], strings[52], true, strings[22], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[234], strings[213], false, strings[207], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[237], strings[137], false, strings[98], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[82], strings[48], false, strings[49], strings[119]));
        probabilisticGroup.add(new ArgumentSpec(strings[214], strings[158], false, strings[63], strings[119]));

        return probabilisticGroup;
    }

    private ItemGroup createAlignmentGroup()
    {
        ItemGroup alignmentGroup = new ItemGroup();
        alignmentGroup.setExpanded(true);
        int processorCount = Runtime.getRuntime().availableProcessors();
        alignmentGroup.add(new ArgumentSpec(strings[154], strings[143], 1, processorCount, 1, processorCount, processorCount, strings[41]));
        alignmentGroup.add(new ArgumentSpec(strings[131], strings[115], false, strings[6], strings[119]));
        alignmentGroup.add(new ArgumentSpec(strings[54], strings[11], new String[]{"", strings[91], strings[45], strings[100]}, "", 5, strings[38]));
        alignmentGroup.add(new ArgumentSpec(strings[93], strings[85], 1, 100, 1, 1, 1, strings[209]));
        alignmentGroup.add(new ArgumentSpec(strings[60], strings[99], 1, 100, 1, 1, 1, strings[40]));
        alignmentGroup.add(new ArgumentSpec(strings[150], strings[26], new String[]{"", "", "", "", "", "", "", "", "", strings[200], strings[145], strings[159], strings[86], strings[198], strings[227]}, "", strings[150]));
        alignmentGroup.add(new ArgumentSpec(strings[225], strings[122], 1, 15, 1, 1, 1, strings[225]));
        alignmentGroup.add(new ArgumentSpec(strings[17], strings[74], 0, 15, 1, 0, 0, strings[17]));

        return alignmentGroup;
    }

    private ItemGroup createOffsetGroup()
    {
        ItemGroup offsetGroup = new ItemGroup();
        offsetGroup.setExpanded(true);

        offsetGroup.add(new ArgumentSpec(strings[136], strings[190], -1f, 1f, 0.1f, -1f, strings[195]));
        offsetGroup.add(new ArgumentSpec(strings[83], strings[62], 10, 100, 10, 50, 50, strings[113]));
        offsetGroup.add(new ArgumentSpec(strings[177], strings[59], 5, 13, 2, 5, 5, strings[46]));
        offsetGroup.add(new ArgumentSpec(strings[129], strings[20], 0f, 1f, 0.1f, 0f, strings[129]));
        offsetGroup.add(new ArgumentSpec(strings[19], strings[162], false, strings[163], strings[119]));
        offsetGroup.add(new ArgumentSpec(strings[180], strings[111], 15, 252, 2, 31, 31, strings[64]));
        offsetGroup.add(new ArgumentSpec(strings[229], strings[224], 100, 20000, 100, 1999, 1999, strings[229]));

        return offsetGroup;
    }

    private static char[] toCharArray(String enc)
    {
        char[] rv = enc.toCharArray();
        if (rv.length < 2)
            rv[0] = (char) (rv[0] ^ 24);
        return rv;
    }

    private static String decode(int id, char[] rv)
    {
        for (int i = 0, l = rv.length; i < l; i++)
            rv[i] = (char) (rv[i] ^ id ^ (i % 7 == 0 ? 124 :
                i % 7 == 1 ? 61 :
                i % 7 == 2 ? 63 :
                i % 7 == 3 ? 58 :
                i % 7 == 4 ? 126 :
                i % 7 == 5 ? 117 :
                24));
        return String.valueOf(rv).intern();
    }
}
