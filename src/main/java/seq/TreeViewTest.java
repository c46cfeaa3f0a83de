package seq;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.AppDriver;
import seq.utilities.FileUtils;

public class TreeViewTest extends BaseTestCase
{
    private AppDriver app;
    private ConfigSettings settings;

    // remember current state of app, so it will not be altered by the tests
    private boolean treeVisible;
    private AlignmentOptions savedOptions;
    private AlignmentOptions savedDefaults;

    protected void setUp()
    {
        logOncePerClass(strings[74]);
        app = (AppDriver) AppDriver.getInstance();
        applyTestOptions();
    }

    /**
     * opens the test alignment, builds a tree for the contig
     * and returns that tree
     */
    private NodeNames loadTree()
    {
        app.openAlignment(strings[151]);
        app.reverseComplementSequence();
        app.clickContigsMenuItem(strings[51]);
        app.build(strings[0]);
        app.clickBuildTree();
        Sequence2 contig1 =
            (Sequence2) app.getContig(strings[0]);
        return contig1.getTree();
    }

    private void applyTestOptions()
    {
        //remember whether tree currently visible
        settings = app.getSettings();

        treeVisible =
            settings.getBoolean(strings[127], true);
        settings.setBoolean(strings[127], true);

        savedOptions = settings.getTreeOptions();
        savedDefaults = settings.getDefaultTreeOptions();

        AlignmentOptions options = new AlignmentOptions();
        options.setMethod(1);
        options.setCorrectDistances(false);
        options.setThreshold(0.0F);
        options.setIgnoreGaps(true);
        settings.setTreeOptions(options);
        AlignmentOptions defaults = AlignmentOptions.createDefault();
        settings.setDefaultTreeOptions(defaults);
    }

    protected void tearDown()
    {
        settings.setBoolean(strings[127],
            treeVisible);
        settings.setTreeOptions(savedOptions);
        settings.setDefaultTreeOptions(savedDefaults);
        app.closeAll();
    }

    public void testAAATreeBuildingFailure()
    {
        reportError(strings[140]);
        verifyTreeBuilt(buildSequences());
    }

    public void testOverlapTreeBuildingFailure()
    {
        reportError(strings[169]);
        String seqUnderTest = buildSequences();
        app.selectAlignable(seqUnderTest);
        app.clickSequenceName(strings[79]);
        app.gotoPosition(101);
        app.deleteToEnd();
        app.clickSequenceName(strings[44]);
        app.gotoPosition(80);
        app.deleteFromStart();

        AlignmentOptions options = settings.getTreeOptions();
        options.setIgnoreGaps(true);
        verifyTreeBuilt(seqUnderTest);
        
        options.setIgnoreGaps(false);
        options.setIgnoreAmbiguous(true);
        verifyTreeBuilt(seqUnderTest);
    }

    void verifyTreeBuilt(String seqUnderTest)
    {
        // fail if the sequences do not build a tree
        Vector results = new Vector();
        app.captureDialogs(3000, null, results);
        app.build(seqUnderTest);
        app.clickBuildTree();
        app.pause(3000);
        app.checkDialogs(results);
        Sequence2 c = (Sequence2) app.getContig(seqUnderTest);
        if (!c.hasTree())
        {
            app.reportFailure(strings[45]);
        }
    }

    private String buildSequences()
    {
        app.openAlignment(strings[151]);
        String seqUnderTest = strings[98];
        String[] source = new String[] {strings[172], strings[133]};
        app.selectSequences(source);
        app.alignSelection();

        setBaseChar(strings[42], 28, 'T');
        setBaseChar(strings[21], 28, 'T');

        app.acceptEdits();

        app.refreshView();
        return seqUnderTest;
    }

    private void setBaseChar(String sequence, int baseNumber, char base)
    {
        app.getContig(sequence).setBase(baseNumber, base);
    }

    public void testMaskedBasesTree()
    {
        reportError(strings[116]);
        String[] names = new String[]
            {
                strings[84], strings[66], strings[181],
                strings[175], strings[122], strings[110]
            };

        app.openAlignment(strings[151]);
        app.selectSequences(names);
        app.clickContigsMenuItem(strings[51]);
        app.build(strings[0]);
        app.clickBuildTree();

        Sequence2 contig1 =
            app.getProject()
            .findAlignable(strings[0]);
        NodeNames nodes = contig1.getTree();
        String oneLabel =
            strings[77] + FileUtils.SEPARATOR
            + strings[188] + FileUtils.SEPARATOR
            + strings[46];
        checkTreeLabel(nodes, oneLabel);

        // flip grayscale settings
        ConfigSettings config = app.getSettings();
        boolean grayscale = config.isGrayscale();
        try
        {
            config.setGrayscale(! grayscale);
            app.clickBuildTree();
            nodes = contig1.getTree();
            checkTreeLabel(nodes, oneLabel);
        }
        finally
        {
            config.setGrayscale(grayscale);
        }
    }

    public void testDistanceMatrix()
    {
        reportError(strings[31]);
        NodeNames nodes = loadTree();
        DistanceTable actual = nodes.getDistances();
        NameIndex2 nameIndex = actual.getNameIndex();
        DistanceTable expected = expectedDistances();
        int counter = nameIndex.indexOf(strings[181]);
        if (counter < 0)
        {
            app.reportFailure(strings[136]);
            return;
        }
        String index = String.valueOf(counter);
        for (int i = 0; i < actual.size(); ++i)
        {
            DistanceEntry entry = (DistanceEntry) actual.elementAt(i);
            String first = entry.getFirst();
            String second = entry.getSecond();
            double value = entry.getDistance();
            if (first.equals(index))
            {
                checkDistance(nameIndex, second, expected, value);
            }
            if (second.equals(index))
            {
                checkDistance(nameIndex, first, expected, value);
            }
        }
    }

    public void testExportInvalidTreeWarning()
    {
        reportError(strings[9]);
        File treeFile =
            new File(TestPaths.getTempDir(),
                     strings[97]);
        try
        {
            NodeNames nodes = loadTree();
            fillWithChar(strings[0],
                         strings[181],
                         122, 'T');
            checkTreeOutput(nodes, strings[141],
                            strings[0]);
            app.build(strings[0]);
            int timeout = 2000;
            Vector results = new Vector();
            app.captureDialogs(timeout, null, results);
            app.exportTree(treeFile, false);
            app.pause(timeout);
            checkSingleResult(results);
            app.verifyFile(treeFile);
        }
        finally
        {
            app.closeAll();
            app.pause(400);
            app.deleteFile(treeFile);
        }
    }

    public void testHideTreeWhenChangingSampleOrder()
    {
        reportError(strings[80]);
        loadTree();
        app.changeSampleOrder();
        checkTreeVisible();
        Sequence2 contig =
            (Sequence2) app.getContig(strings[0]);
        if (! contig.hasTree())
        {
            app.reportFailure(strings[185] +
                                contig.getName() +
                                strings[180]);
        }
    }

    public void testNodeDistances()
    {
        reportError(strings[142]);
        NodeNames nodes = loadTree();
        Vector vector = nodes.getNodes();
        NameIndex2 nameIndex = nodes.getDistances().getNameIndex();
        int index1 = nameIndex.indexOf(strings[181]);
        int index2 = nameIndex.indexOf(strings[101]);
        int index3 = nameIndex.indexOf(strings[133]);
        int index4 = nameIndex.indexOf(strings[173]);
        int size = vector.size();
        int expected = 22;
        if (size != expected)
        {
            app.reportFailure(strings[131] + size + strings[53]);
        }
        for(int i = 0; i < size; ++i)
        {
            Node2 record = (Node2) vector.elementAt(i);
            checkNodeDistance(index1, record,
                              0.005772, 0.0);
            checkNodeDistance(index2, record,
                              0.0, 0.012107);
            checkNodeDistance(index3, record,
                              0.0, 0.0);
            checkNodeDistance(index4, record,
                              0.0, 0.0);
        }
    }

    public void testNodes()
    {
        reportError(strings[14]);
        NodeNames names = loadTree();
        Vector nodes = names.getNodes();
        int expected = 22;
        int size = nodes.size();
        if (size != expected)
        {
            app.reportFailure(strings[131] + size + strings[53]);
            return;
        }

        boolean emptyOrRoot = false;
        boolean leaf = false;
        boolean internalNode = false;
        boolean seqInTree = false;
        boolean empty = false;

        for (int i = 0; i < size; ++i)
        {
            Node2 node = (Node2) nodes.elementAt(i);
            String first = node.getLabel();
            String second = node.getDescription();

            int result1 = prepareChars(first);
            int result2 = prepareChars(second);
            if (result1 == 1 || result2 == 1)
            {
                emptyOrRoot = true;
            }
            if (result1 == 2 || result2 == 2)
            {
                leaf = true;
            }
            if (result1 == 3 || result2 == 3)
            {
                internalNode = true;
            }
            if (result1 == 4 || result2 == 4)
            {
                seqInTree = true;
            }
            if (result1 == 5 || result2 == 5)
            {
                empty = true;
            }

            if (emptyOrRoot && leaf && internalNode && seqInTree && empty)
            {
                return;
            }
        }
        app.reportFailure(strings[99]);
    }

    public void testNrDifferences()
    {
        reportError(strings[34]);

        // set tree options, build tree

        AlignmentOptions options = new AlignmentOptions();
        options.setMethod(0);
        options.setIgnoreGaps(false);
        options.setIgnoreAmbiguous(true);
        settings.setTreeOptions(options);
        Vector expectedNodes = expectedNodes();
        NodeNames oNodes = loadTree();
        Vector actualNodes = oNodes.getNodes();
        if (actualNodes.size() != expectedNodes.size())
        {
            app.reportFailure(strings[177]);
        }
        int count = actualNodes.size();
        for (int i = 0; i < count; i++)
        {
            Node2 actual = (Node2) actualNodes.elementAt(i);
            Node2 expected = (Node2) expectedNodes.elementAt(i);
            compareNodes(actual, expected);
        }
    }

    public void testRemoveSample()
    {
        reportError(strings[167]);

        // build a tree

        loadTree();

        String bLabel = strings[161];
        app.expectDialog(bLabel);

        app.selectSequence(strings[181]);
        app.clickMenu(bLabel);

        // check that tree removed with sequence

        Sequence2 contig1 =
            (Sequence2) app.getContig(strings[0]);
        if (contig1.hasTree())
        {
            app.reportFailure(strings[157]);
            return;
        }

        AlignmentView2 contigsView =
            (AlignmentView2) app.getActiveView();
        if (contigsView.isTreeVisible())
        {
            app.reportFailure(strings[165]);
            return;
        }

        app.reportSuccess(strings[102]);
    }

    public void testRenameInTree()
    {
        reportError(strings[72]);
        NodeNames oNodes = loadTree();

        // rename a sequence of the tree
        String oldName = strings[181];
        String newName = strings[62];
        app.renameSequence(oldName, newName);

        // select each remaining sequence
        selectEach(oNodes);
    }

    public void testReverseComplement()
    {
        reportError(strings[93]);

        // build a tree

        NodeNames oNodes = loadTree();

        // reverse the contig alignable

        app.build(strings[0]);
        app.reverseComplement();

        // check the tree after reversing
        checkTreeSaved(oNodes, strings[56]);
    }

    public void testSaveTreeDescription()
    {
        reportError(strings[124]);
        String[] names = new String[]
            {
                strings[84], strings[66], strings[181],
                strings[175], strings[122], strings[110]
            };
        app.openAlignment(strings[151]);
        app.selectSequences(names);
        app.clickContigsMenuItem(strings[51]);
        app.build(strings[0]);
        app.clickBuildTree();
        Sequence2 contig1 =
            app.getProject()
            .findAlignable(strings[0]);
        NodeNames nodes = contig1.getTree();

        String description =
            strings[77] + FileUtils.SEPARATOR
            + strings[188] + FileUtils.SEPARATOR
            + strings[46];
        saveAndReload(nodes, description);
    }

    public void testSaveTreeValidStatus()
    {
        reportError(strings[5]);
        String projName = strings[163];
        String dirPath = TestPaths.getTempDir() + projName + File.separator;
        String projPath = projName +
                          FileNames.getDefaultExtension();
        try
        {
            NodeNames original = loadTree();
            fillWithChar(strings[0],
                         strings[181],
                         122, 'T');
            checkTreeOutput(original, strings[141],
                            strings[0]);
            app.saveProjectAs(dirPath,
                                projPath);
            app.closeProject();
            app.openProject(TestPaths.getProjectPath(projName));

            app.selectAlignable(strings[0]);

            Sequence2 contig =
                (Sequence2) app.getContig(strings[0]);
            NodeNames nodes = contig.getTree();
            checkTreeOutput(nodes, strings[70],
                            strings[0]);
        }
        finally
        {
            app.closeAll();
            app.pause(1000);
            app.deleteDirectory(dirPath);
        }
    }

    public void testSaveTreeWithFunnyNames()
    {
        reportError(strings[114]);
        // build a tree with funny node names

        String[] source = new String[]
            {
                strings[154], strings[89], strings[137],
                strings[134], strings[149], strings[162]
            };
        app.openAlignment(strings[151]);
        app.renameSequence(strings[84], strings[154]);
        app.renameSequence(strings[66], strings[89]);
        app.renameSequence(strings[181], strings[137]);
        app.renameSequence(strings[175], strings[134]);
        app.renameSequence(strings[122], strings[149]);
        app.renameSequence(strings[110], strings[162]);
        app.selectSequences(source);
        app.clickContigsMenuItem(strings[51]);
        app.build(strings[0]);
        app.clickBuildTree();
        Sequence2 contig =
            (Sequence2) app.getContig(strings[0]);
        NodeNames oNodes = contig.getTree();

        // save the funny tree and reload
        String description =
            strings[77] + FileUtils.SEPARATOR
            + strings[85] + FileUtils.SEPARATOR
            + strings[46];
        saveAndReload(oNodes, description);
    }

    public void testTreeForSelectedBases()
    {
        reportError(strings[26]);
        String[] names = new String[]
            {
                strings[122], strings[110], strings[84],
                strings[66], strings[175], strings[181]
            };
        AlignmentOptions options = AlignmentOptions.createDefault();
        options.setMethod(0);
        options.setUseMasked(false);
        options.setThreshold(0.0F);
        options.setIgnoreGaps(true);
        settings.setDefaultTreeOptions(options);
        app.openAlignment(strings[151]);
        app.selectSequences(names);
        app.clickContigsMenuItem(strings[51]);
        app.selectAlignable(strings[0]);
        app.selectRange(strings[0], 44, 54);
        app.buildTreeForSelection();

        String[] names2 = new String[]
            {
                strings[0], strings[122], strings[110], strings[84],
                strings[66], strings[175], strings[181]
            };
        app.checkTreeOrder(names2);

        String newDescription =
            strings[146] + FileUtils.SEPARATOR
            + strings[16] + FileUtils.SEPARATOR
            + strings[46];
        Sequence2 contig1 = (Sequence2) app.getContig(strings[0]);
        NodeNames nodes = contig1.getTree();
        checkTreeLabel(nodes, newDescription);
    }

    public void testTreeForSomeSelectedBases()
    {
        reportError(strings[158]);
        String[] names = new String[]
            {
                strings[122], strings[110], strings[84],
                strings[66], strings[175], strings[181]
            };
        AlignmentOptions options = new AlignmentOptions();
        options.setMethod(0);
        options.setCorrectDistances(false);
        options.setThreshold(0.0F);
        options.setIgnoreGaps(true);
        settings.setTreeOptions(options);
        app.openAlignment(strings[151]);
        app.selectSequences(names);
        app.clickContigsMenuItem(strings[51]);
        app.selectAlignable(strings[0]);
        app.selectRange(strings[122], 60, 60);
        app.trimFromStart();
        app.selectRange(strings[84], 60, 60);
        app.trimFromStart();
        app.selectRange(strings[0], 44, 54);
        app.buildTreeForSelection();

        String[] names2 = new String[]
            {
                strings[0], strings[110], strings[66], strings[175],
                strings[181], strings[122], strings[84]
            };
        app.checkTreeOrder(names2);
        app.selectRange(strings[0], 57, 68);
        app.buildTreeForSelection();

        String[] names3 = new String[]
            {
                strings[0], strings[110], strings[66], strings[181],
                strings[175], strings[122], strings[84]
            };
        app.checkTreeOrder(names3);
    }

    public void testTreeSelectionDiffersByGapsOnly()
    {
        reportError(strings[176]);
        String[] names = new String[]
            {
                strings[122], strings[110], strings[84],
                strings[66], strings[175], strings[181]
            };
        AlignmentOptions options = new AlignmentOptions();
        options.setMethod(0);
        options.setCorrectDistances(false);
        options.setThreshold(0.0F);
        options.setIgnoreGaps(true);
        settings.setTreeOptions(options);
        app.openAlignment(strings[151]);
        app.selectSequences(names);
        app.clickContigsMenuItem(strings[51]);
        app.selectAlignable(strings[0]);
        app.selectRange(strings[0], 115, 130);
        app.buildTreeForSelection();
        String[] names2 = new String[]
            {
                strings[0], strings[181], strings[66], strings[175],
                strings[122], strings[110], strings[84]
            };
        app.checkTreeOrder(names2);
    }

    public void testUpdateDiffTableAfterBuildTree()
    {
        reportError(strings[49]);
        boolean colored = settings.isColored();
        settings.setColored(false);
        try
        {
            loadTree();
            AlignmentView2 view = (AlignmentView2) app.getActiveView();
            ItemList itemList = view.getItemList();
            SequenceTableModel model =
                (SequenceTableModel) view.getSequencePanel().getTable().getModel();

            // verify the column headings of the sequence table match the
            // names of the corresponding sequences in the item list
            int nrSequences = model.getLastRow();
            for (int i = 0; i < nrSequences; ++i)
            {
                String tableLabel = (String) model.getValueAt(i, 0);
                String identifier = itemList.getItem(i + 1).getIdentifier();
                if (!tableLabel.equals(identifier))
                {
                    app.reportFailure(strings[32] +
                                        identifier + strings[67] +
                                        tableLabel);
                }
            }
        }
        finally
        {
            settings.setColored(colored);
        }
    }


    public void testUpdateTreeForAutoEdits()
    {
        reportError(strings[96]);
        loadTree();

        app.selectAlignable(strings[133]);

        app.clickSequenceName(strings[79]);
        app.gotoPosition(31);
        app.typeKey(89);
        app.pause(200);
        app.clickSequenceName(strings[38]);
        app.gotoPosition(25);
        app.typeKey(89);
        app.pause(200);

        app.applyAutoEdits();

        app.build(strings[0]);
        app.clickBuildTree();

        app.selectAlignable(strings[133]);
        app.selectRange(strings[133], 20, 50);
        app.deleteSelection(true);

        Sequence2 contig1 = (Sequence2) app.getContig(strings[0]);
        NodeNames nodes = contig1.getTree();
        checkTreeOutput(nodes, strings[183],
                        strings[0]);
        checkTreeAfterEdit(nodes);
    }

    public void testUpdateTreeForBaseEdits()
    {
        reportError(strings[68]);
        String regex = strings[141];
        NodeNames nodes = loadTree();

        // test multiple base changes
        fillWithChar(strings[0],
                     strings[181],
                     122, 'T');
        checkTreeOutput(nodes, regex,
                        strings[0]);
        checkTreeAfterEdit(nodes);

        fillWithChar(strings[133], strings[79],
                     31, 'A');
        checkTreeOutput(nodes, regex,
                        strings[0]);
        checkTreeAfterEdit(nodes);
    }

    public void testUpdateTreeForChangeStartEndAlignment()
    {
        reportError(strings[144]);
        String regex = strings[168];
        NodeNames nodes = loadTree();

        app.setAlignmentStart(strings[121], 26);
        checkTreeOutput(nodes, regex,
                        strings[0]);
        checkTreeAfterEdit(nodes);

        app.setAlignmentEnd(strings[8], 154);
        checkTreeOutput(nodes, strings[91],
                        strings[0]);
        checkTreeAfterEdit(nodes);
    }

    public void testUpdateTreeForDeleteBase()
    {
        reportError(strings[69]);
        String regex = strings[81];
        NodeNames oNodes = loadTree();

        replaceBases(strings[0], strings[110], 156);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);
        replaceBases(strings[8], strings[35], 160);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);
    }

    public void testUpdateTreeForDeleteFromCtgStart()
    {
        reportError(strings[174]);
        NodeNames oNodes = loadTree();

        trimSequence(strings[0], strings[133], 50);
        checkTreeOutput(oNodes, strings[2],
                        strings[0]);
        checkTreeAfterEdit(oNodes);

        deleteSpan(strings[8], strings[35], 70);
        checkTreeOutput(oNodes, strings[12],
                        strings[0]);
        checkTreeAfterEdit(oNodes);
    }

    public void testUpdateTreeForDeleteToCtgEnd()
    {
        reportError(strings[105]);
        NodeNames oNodes = loadTree();

        pasteSpan(strings[0], strings[133], 110);
        checkTreeOutput(oNodes, strings[87],
                        strings[0]);
        checkTreeAfterEdit(oNodes);

        cutSpan(strings[8], strings[35], 120);
        checkTreeOutput(oNodes, strings[143],
                        strings[0]);
        checkTreeAfterEdit(oNodes);
    }

    public void testUpdateTreeForFindingMutations()
    {
        reportError(strings[20]);
        String alignmentName = strings[178];

        ConfigSettings config = app.getSettings();
        boolean originalSetting = config.isFindMutations();
        config.setFindMutations(true);

        try
        {
            app.openAlignment(strings[166]);
            app.build(alignmentName);
            app.clickBuildTree();
            Sequence2 alignable = (Sequence2) app.getContig(alignmentName);
            NodeNames nodes = alignable.getTree();
            app.findMutations();
            checkTreeOutput(nodes, strings[126],
                            alignmentName);
        }
        finally
        {
            config.setFindMutations(originalSetting);
        }
    }

    public void testUpdateTreeForInsertGap()
    {
        reportError(strings[19]);
        String regex = strings[64];
        NodeNames oNodes = loadTree();

        insertGap(strings[0], strings[110], 156);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);
        insertGap(strings[8], strings[35], 160);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);
    }

    public void testUpdateTreeForMoveChildSeqLeft()
    {
        reportError(strings[125]);
        NodeNames oNodes = loadTree();

        app.selectAlignable(strings[23]);
        app.moveSequenceLeft(strings[47], false);
        checkTreeOutput(oNodes, strings[90],
                        strings[0]);
    }

    public void testUpdateTreeForMoveChildSeqRight()
    {
        reportError(strings[92]);
        NodeNames oNodes = loadTree();

        app.selectAlignable(strings[3]);
        app.moveSequenceRight(strings[103], false);
        checkTreeOutput(oNodes, strings[160],
                        strings[0]);
    }

    public void testUpdateTreeForMoveCtgSeqLeft()
    {
        reportError(strings[119]);
        NodeNames oNodes = loadTree();

        app.moveSequenceLeft(strings[121], true);
        checkTreeOutput(oNodes, strings[156],
                        strings[0]);
    }

    public void testUpdateTreeForMoveCtgSeqRight()
    {
        reportError(strings[111]);
        NodeNames oNodes = loadTree();

        app.moveSequenceRight(strings[37], true);
        checkTreeOutput(oNodes, strings[27],
                        strings[0]);
    }

    public void testUpdateTreeForMoveGap()
    {
        reportError(strings[11]);
        String regex = strings[75];
        NodeNames oNodes = loadTree();

        shiftSequence(strings[0], strings[145], 25);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);

        shiftSequence(strings[23], strings[47], 123);
        checkTreeOutput(oNodes, regex,
                        strings[0]);
        checkTreeAfterEdit(oNodes);
    }

    public void testChangeConsensusMethod()
    {
        reportError(strings[22]);
        int initialMode = settings.getPrintMode();
        String alignable = strings[187];
        try
        {
            app.openAlignment(strings[135]);
            app.selectAlignable(alignable);
            app.clickBuildTree();
            settings.setPrintMode(1);
            app.pause(200);
            app.recomputeConsensus();
            Sequence2 alignableSource =
                (Sequence2) app.getContig(alignable);
            NodeNames nodes = alignableSource.getTree();
            if (! nodes.isValid())
            {
                app.reportFailure(strings[115]);
            }
        }
        finally
        {
            settings.setPrintMode(initialMode);
        }
    }

    private void shiftSequence(String alignedNumber, String sequenceName,
                             int nucleotidePos)
    {
        app.selectAlignable(alignedNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(3000);
        app.moveGap();
        app.pause(1000);
    }

    private void deleteSpan(String alignedSeqNumber, String sequenceName,
                            int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.deleteFromStart();
        app.pause(1000);
    }

    private void trimSequence(String alignedSeqNumber, String sequenceName,
                              int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.trimFromStart();
        app.pause(1000);
    }

    private void cutSpan(String alignedSeqNumber, String sequenceName,
                         int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.deleteToEnd();
        app.pause(1000);
    }

    private void pasteSpan(String alignedSeqNumber, String sequenceName,
                           int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.trimToEnd();
        app.pause(1000);
    }

    private void replaceBases(String alignedSeqNumber, String sequenceName,
                              int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.typeKey(8);
        app.pause(1000);
    }

    private void fillWithChar(String alignedSeqNumber, String sequenceName,
                              int nucleotidePos, char base)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.typeKey(base);
        app.pause(1000);
    }

    private void insertGap(String alignedSeqNumber, String sequenceName,
                           int nucleotidePos)
    {
        app.selectAlignable(alignedSeqNumber);
        app.selectSequence(sequenceName);
        app.gotoPosition(nucleotidePos);
        app.pause(1000);
        app.insertGapAtCaret();
        app.pause(1000);
    }

    private void checkTreeOutput(NodeNames trueTree, String pattern,
                                 String alignedSeqNumber)
    {
        app.pause(200);
        if (trueTree.isValid())
        {
            app.reportFailure(strings[33] + pattern + "");
        }
        else
        {
            app.reportSuccess(strings[120] + pattern + "");
        }

        // verify that new tree is not saved
        app.selectAlignable(alignedSeqNumber);
        AlignmentView2 clustalView = (AlignmentView2) app.getActiveView();
        String tip = clustalView.getTreePanel().getStatusLabel().getToolTipText();
        if (tip.indexOf(strings[55]) < 0)
        {
            app.reportFailure(strings[112] + tip);
        }
        else
        {
            app.reportSuccess(strings[152]);
        }
    }

    private void checkTreeVisible()
    {
        AlignmentView2 clustalView = (AlignmentView2) app.getActiveView();
        if (clustalView.isTreeVisible())
        {
            app.reportFailure(strings[150]);
        }
        else
        {
            app.reportSuccess(strings[132]);
        }
    }

    private void checkTreeAfterEdit(NodeNames nodes)
    {
        app.pause(200);
        app.updateTree();
        checkTreeSaved(nodes, strings[61]);
    }

    private void checkTreeSaved(NodeNames original, String pattern)
    {
        // verify the original tree is valid
        if (original.isValid())
        {
            app.reportSuccess(strings[40] + pattern);
        }
        else
        {
            app.reportFailure(strings[106] + pattern);
        }

        // verify that new tree is saved
        app.selectAlignable(strings[0]);
        String tip = ((AlignmentView2) app.getActiveView()).getTreePanel().getStatusLabel().getToolTipText();
        if (tip.indexOf(strings[55]) >= 0)
        {
            app.reportFailure(strings[170]);
        }
        else
        {
            app.reportSuccess(strings[29]);
        }
    }

    private void checkSingleResult(Vector results)
    {
        if (results.size() != 1)
        {
            app.reportFailure(strings[138] + results.size());
            return;
        }
        String message = (String) results.elementAt(0);
        String messageLowerCase = message.toLowerCase();
        if (messageLowerCase.indexOf(strings[147]) >= 0)
        {
            app.reportSuccess(strings[6]);
        }
        else
        {
            app.reportFailure(strings[164] + message);
        }
    }

    private void selectEach(NodeNames oNodes)
    {
        Vector newTreeLeafString = oNodes.getLeafNames();
        Enumeration leafStrings = newTreeLeafString.elements();
        while (leafStrings.hasMoreElements())
        {
            String leafName = (String) leafStrings.nextElement();
            app.selectLeaf(leafName);
        }
    }

    /**
     * verify tree retrieved from contig, save, close, reopen and verify again.
     */
    private void saveAndReload(NodeNames nodes, String description)
    {
        checkTreeLabel(nodes, description);

        String projName = strings[59];
        String dirPath = TestPaths.getTempDir() + projName + File.separator;
        String projPath = projName +
                          FileNames.getDefaultExtension();
        String[] alignmentNames = null;
        String[] alignmentTypes = null;
        String[] alignmentFiles = null;
        try
        {
            app.saveAndReopenProject(dirPath, projPath, alignmentNames,
                                alignmentTypes, alignmentFiles);
            Sequence2 contig1 =
                app.getProject()
                .findAlignable(strings[0]);
            NodeNames nodes2 = contig1.getTree();
            checkTreeLabel(nodes2, description);
        }
        finally
        {
            app.closeAll();
            app.pause(1000);
            app.deleteDirectory(dirPath);
        }
    }

    private void checkTreeLabel(NodeNames nodes, String expected)
    {
        String actual = nodes.getDescription();
        if (! actual.equals(expected))
        {
            app.reportFailure(strings[118] + expected + strings[76] +
                                actual + "");
        }
        else
        {
            app.reportSuccess(strings[39]);
        }
    }

    // compare tree node with expected result, including distances
    private void compareNodes(Node2 actual,
                              Node2 expected)
    {
        // compare node names

        String actualLeft = actual.getLabel();
        String actualRight = actual.getDescription();

        String expectedLeft = expected.getLabel();
        if (! actualLeft.equals(expectedLeft))
        {
            app.reportFailure(strings[1] + expectedLeft +
                                strings[104] + actualLeft);
        }
        String expectedRight = expected.getDescription();
        if (! actualRight.equals(expectedRight))
        {
            app.reportFailure(strings[100] + expectedRight +
                                strings[104] + actualRight);
        }

        // compare distances

        double actualLDif = actual.getLowerBound();
        double expectedLDif = expected.getLowerBound();
        if (actualLDif != expectedLDif)
        {
            app.reportFailure(strings[28] + expectedLDif +
                                strings[104] + actualLDif +
                                strings[130] + actualLeft +
                                strings[113] + actualRight);
        }
        double actualRDif = actual.getUpperBound();
        double expectedRDif = expected.getUpperBound();
        if (actualRDif != expectedRDif)
        {
            app.reportFailure(strings[60] + expectedRDif +
                                strings[104] + actualRDif +
                                strings[130] + actualLeft +
                                strings[113] + actualRight);
        }
    }

    private int prepareChars(String nodeField)
    {
        String[] a1, a2, a3, a4, a5;

        a1 = new String[] {strings[57], strings[82], "",
                           "", "", strings[128], strings[129]};
        a2 = new String[] {strings[155], strings[108], "", "", ""};
        a3 = new String[] {"", strings[86], strings[52]};
        a4 = new String[] {"", strings[123], strings[148]};
        a5 = new String[] {strings[7], strings[30], "",
                           "", strings[43]};

        StringTokenizer st = new StringTokenizer(nodeField, "");
        if (st.hasMoreTokens())
        {
            String nodeName = st.nextToken().
                replace('{', ' ').replace('}', ' ').trim();
            if (nodeName.equals(strings[57]))
            {
                if (matchTokens(st, a1))
                {
                    return 1;
                }
            }
            else if (nodeName.equals(strings[155]))
            {
                if (matchTokens(st, a2))
                {
                    return 2;
                }
            }
            else if (nodeName.equals(""))
            {
                if (matchTokens(st, a3))
                {
                    return 3;
                }
            }
            else if (nodeName.equals(""))
            {
                if (matchTokens(st, a4))
                {
                    return 4;
                }
            }
            else if (nodeName.equals(strings[7]))
            {
                if (matchTokens(st, a5))
                {
                    return 5;
                }
            }
        }
        return -1;
    }

    // return true if remaining tokens in tokenizer match array of strings a
    // a[0] is component name -- ignored
    private boolean matchTokens(StringTokenizer st, String[] a)
    {
        if ((a.length - 1)
            == st.countTokens())
        {
            for (int i = 1; i < a.length; i++)
            {
                String token = st.nextToken().
                    replace('{', ' ').replace('}', ' ').trim();
                if (! token.equals(a[i]))
                {
                    return false;
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    // check the branch distances of a node joined to the given node number
    private void checkNodeDistance(int nodeNr, Node2 node,
                                   double leftDiff, double rightDiff)
    {
        String nodeLeft = node.getLabel();
        String nodeRight = node.getDescription();
        if (nodeLeft.equals(String.valueOf(nodeNr)))
        {
            checkRatio(node.getLowerBound(), leftDiff, nodeLeft);
            checkRatio(node.getUpperBound(), rightDiff, nodeRight);
            return;
        }
        if (nodeRight.equals(String.valueOf(nodeNr)))
        {
            checkRatio(node.getUpperBound(), leftDiff, nodeRight);
            checkRatio(node.getLowerBound(), rightDiff, nodeLeft);
        }
    }

    private void checkRatio(double actualValue, double expectedValue,
                            String suffix)
    {
        double ratio = actualValue / expectedValue;
        if (ratio > 1.03 || ratio < 0.97)
        {
            app.reportFailure(strings[41] + suffix +
                                strings[171] + expectedValue +
                                strings[15] + actualValue);
        }
    }

    private void checkDistance(NameIndex2 nameIndex, String name2,
                               DistanceTable expected, double actualValue)
    {
        String alignedNumber2 = nameIndex.nameForIndex(name2);
        DistanceEntry match = expected.find(strings[181],
                                      alignedNumber2);
        double expectedDouble = match.getDistance();
        double ratio = expectedDouble / actualValue;
        if (ratio > 1.03 || ratio < 0.97)
        {
            app.reportFailure(strings[109] + alignedNumber2 +
                                strings[186] + expectedDouble +
                                strings[88] + actualValue);
        }
    }

    private DistanceTable expectedDistances()
    {
        DistanceTable result = new DistanceTable();

        result.add(new DistanceEntry(strings[181],
                                     strings[172],
                                     0.0174430));
        result.add(new DistanceEntry(strings[181],
                                     strings[133],
                                     0.0233480));
        result.add(new DistanceEntry(strings[181],
                                     strings[121],
                                     0.0057693));
        result.add(new DistanceEntry(strings[181],
                                     strings[101],
                                     0.0300040));
        result.add(new DistanceEntry(strings[181],
                                     strings[159],
                                     0.0057693));
        result.add(new DistanceEntry(strings[181],
                                     strings[3],
                                     0.0057693));
        result.add(new DistanceEntry(strings[181],
                                     strings[37],
                                     0.0415950));
        result.add(new DistanceEntry(strings[181],
                                     strings[173],
                                     0.0293010));
        result.add(new DistanceEntry(strings[181],
                                     strings[117],
                                     0.0293010));
        result.add(new DistanceEntry(strings[181],
                                     strings[122],
                                     0.0415950));
        result.add(new DistanceEntry(strings[181],
                                     strings[153],
                                     0.0174430));
        result.add(new DistanceEntry(strings[181],
                                     strings[145],
                                     0.0057693));
        result.add(new DistanceEntry(strings[181],
                                     strings[73],
                                     0.0233480));
        result.add(new DistanceEntry(strings[181],
                                     strings[184],
                                     0.0057693));
        result.add(new DistanceEntry(strings[181],
                                     strings[23],
                                     0.0293010));
        result.add(new DistanceEntry(strings[181],
                                     strings[25],
                                     0.0293010));
        result.add(new DistanceEntry(strings[181],
                                     strings[17],
                                     0.0233480));
        result.add(new DistanceEntry(strings[181],
                                     strings[8],
                                     0.0415950));
        result.add(new DistanceEntry(strings[181],
                                     strings[110],
                                     0.0415950));
        result.add(new DistanceEntry(strings[181],
                                     strings[84],
                                     0.0174430));
        result.add(new DistanceEntry(strings[181],
                                     strings[66],
                                     0.0293010));
        result.add(new DistanceEntry(strings[181],
                                     strings[175],
                                     0.0057693));
        return result;
    }

    private Vector expectedNodes()
    {
        Vector result = new Vector();
        result.add(new Node2(0, "", strings[123],
                                       0.000000, 0.000000));
        result.add(new Node2(1, strings[182], strings[148],
                                       0.000000, 0.000000));
        result.add(new Node2(2, "", strings[86],
                                       0.000000, 0.000000));
        result.add(new Node2(3, strings[50], strings[52],
                                       0.000000, 0.000000));
        result.add(new Node2(4, strings[57], strings[82],
                                       0.000000, 0.000000));
        result.add(new Node2(5, strings[36], "",
                                       0.000000, 0.000000));
        result.add(new Node2(6, strings[71], "",
                                       0.000000, 0.000000));
        result.add(new Node2(7, strings[83], "",
                                       0.000000, 0.000000));
        result.add(new Node2(8, strings[65], strings[128],
                                       0.000000, 0.000000));
        result.add(new Node2(9, strings[179], strings[129],
                                       0.000000, 1.000000));
        result.add(new Node2(10, strings[7], strings[30],
                                       0.000000, 0.000000));
        result.add(new Node2(11, strings[54], "",
                                       0.000000, 0.000000));
        result.add(new Node2(12, strings[48], "",
                                       0.000000, 0.000000));
        result.add(new Node2(13, strings[4], strings[43],
                                       0.000000, 0.000000));
        result.add(new Node2(14, strings[155], strings[108],
                                       0.000000, 0.000000));
        result.add(new Node2(15, strings[13], "",
                                       0.000000, 0.000000));
        result.add(new Node2(16, strings[107], "",
                                       0.000000, 0.000000));
        result.add(new Node2(17, strings[10], "",
                                       2.000000, 0.000000));
        result.add(new Node2(18, strings[58], strings[24],
                                       1.000000, 0.000000));
        result.add(new Node2(19, strings[94], strings[139],
                                       0.000000, 1.000000));
        result.add(new Node2(20, strings[78], strings[63],
                                       0.000000, 2.000000));
        result.add(new Node2(21, strings[18], strings[95],
                                       1.000000, 1.000000));
        return result;
    }

    // decodes the string table
    private static final String[] strings;
    static
    {
        String[] answer = new String[189];
        int count = 0;
        String value = "";
        int valueLength = "".length();
        char chunkLength = '\u000e';
        int processedSoFar = -1;
        if (valueLength > 0) outer:
        while (true)
        {
            int offset = 21;
            processedSoFar++;
            String chunk = value.substring(processedSoFar, processedSoFar + chunkLength);
            int phase = -1;
            while (true)
            {
                String decoded = transformChars(offset, prepareChars5(chunk));
                switch (phase)
                {
                    case 0:
                        answer[count++] = decoded;
                        if ((processedSoFar += chunkLength) < valueLength)
                        {
                            chunkLength = value.charAt(processedSoFar);
                            break;
                        }
                        break outer;
                    default:
                        answer[count++] = decoded;
                        if ((processedSoFar += chunkLength) < valueLength)
                        {
                            chunkLength = value.charAt(processedSoFar);
                            continue outer;
                        }
                        value = "";
                        valueLength = "".length();
                        chunkLength = '\u0007';
                        processedSoFar = -1;
                        break;
                }
                offset = 32;
                processedSoFar++;
                chunk = value.substring(processedSoFar, processedSoFar + chunkLength);
                phase = 0;
            }
        }
        strings = answer;
    }

    private static char[] prepareChars5(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 33);
        }
        return chars;
    }

    private static String transformChars(int key, char[] val)
    {
        char[] results = val;
        int maxValues = results.length;
        for (int i = 0; maxValues > i; ++i)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 33;
                    break;
            }
            results[i] = (char)(results[i] ^ (key ^ mask));
        }
        return new String(results).intern();
    }
}
