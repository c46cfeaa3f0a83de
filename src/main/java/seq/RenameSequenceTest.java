package seq;

import java.io.File;
import java.util.TreeSet;

import junit.framework.Assert;
import seq.app.AppDriver;
import seq.app.FileChecker;

public class RenameSequenceTest extends BaseTestCase
{
    private static final String workDir;
    private static final String tempRoot;
    private static final String projectPath;
    private static final String sourcePath;
    private static final String sampleProjectPath;
    private static final String nullPath;
    private static final String[] nullNames;
    private static final String[] emptyNames;
    private static final String[] emptyIds;
    private static String[] baseNames;
    private static String[] renamedNames;
    private static String[] renamedFileNames;
    private static String[] folderNames;
    private static String[] textNames;
    private static String[] textNamesA;
    private static String[] textNamesB;
    AppDriver app;
    private static final String[] strings;
    static
    {
        // the string table is stored encoded in two blocks of length-prefixed chunks
        String[] decoded = new String[80];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 'H';
        int pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            decoded[count++] = decode(53, toChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(pos);
        }
        encoded = "";
        length = "".length();
        chunkLength = '\u0007';
        pos = -1;
        if (length > 0) while (true)
        {
            pos++;
            decoded[count++] = decode(18, toChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length)
                break;
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
        workDir = TestPaths.getWorkDir();
        tempRoot = workDir + strings[54];
        projectPath = tempRoot + strings[21];
        sourcePath = strings[21] + FileNames.getDefaultExtension();
        sampleProjectPath = workDir + strings[26] + strings[34];
        nullPath = null;
        nullNames = null;
        emptyNames = new String[0];
        emptyIds = new String[0];
        baseNames = new String[] { strings[15], strings[32] };
        renamedNames = new String[] { strings[59], strings[39], strings[49], strings[69], strings[58], strings[70],
                strings[67], strings[51], strings[77], strings[62], strings[63], strings[6], strings[7], strings[55] };
        renamedFileNames = new String[] { strings[3], strings[68], strings[48], strings[50], strings[17], strings[25],
                strings[37], strings[1], strings[42], strings[35], strings[30], strings[53], strings[19], strings[8] };
        folderNames = new String[] { strings[15], strings[32], strings[44], strings[76] };
        textNames = new String[] { strings[18], strings[38] };
        textNamesA = new String[] { strings[66], strings[22], strings[33] };
        textNamesB = new String[] { strings[57], strings[22], strings[33] };
    };
    protected void setUp()
    {
        logOncePerClass(strings[43]);
        app = (AppDriver)AppDriver.getAppDriver();
        app.pause(5000);
    }

    private String[] expectedNamesA()
    {
        return new String[] { strings[59], strings[39], strings[49], strings[69], strings[58], strings[70], strings[67] };
    }
    private String[] expectedNamesB()
    {
        return new String[] { strings[3], strings[68], strings[48], strings[50], strings[17], strings[25], strings[37] };
    }

    public void testBaseCallRename()
    {
        String testNumber = strings[4];
        try
        {
            reportError(testNumber);
            app.openSample(strings[26]);

            app.pause(5000);
            app.startBaseCall(strings[31]);
            app.pause(5000);

            app.finishBaseCall();
            app.saveAndCheck(projectPath, sourcePath, renamedNames, renamedFileNames, baseNames);
            app.saveProject();
            app.saveAndCheck(nullPath, nullPath, expectedNamesA(), expectedNamesB(), baseNames);

        } finally
        {
            deleteProject();
        }
    }

    public void testCircularRenaming()
    {
        try
        {
            reportError(strings[24]);
            String startName0 = strings[69];
            String startName1 = strings[58];
            app.openSample(strings[26]);
            app.startBaseCall(strings[31]);
            app.waitForBaseCall();
            app.saveProjectAs(projectPath, sourcePath);
            String id0 = app.getLocation(startName0);
            String id1 = app.getLocation(startName1);
            boolean wasExpandable0 = app.isExpandable(startName0);
            boolean wasExpandable1 = app.isExpandable(startName1);
            String newName0 = strings[74];
            app.rename(startName0, newName0);
            app.rename(startName1, startName0);
            app.rename(newName0, startName1);
            app.saveAndCheck(nullPath, nullPath, expectedNamesA(), expectedNamesB(), folderNames);

            Assert.assertEquals(strings[16], wasExpandable1, app.isExpandable(startName0));
            Assert.assertEquals(strings[14], wasExpandable0, app.isExpandable(startName1));
            Assert.assertEquals(strings[46], id1, app.getLocation(startName0));
            Assert.assertEquals(strings[72], id0, app.getLocation(startName1));
        } finally
        {
            deleteProject();
        }
    }

    public void testImportCtgOfCtgs()
    {
        reportError(strings[64]);
        String minimizedName = TestPaths.getOutputPath(strings[75]);
        try
        {
            app.openSample(strings[13]);
            String importFilePath = TestPaths.getDataFile(strings[13]);
            app.importFile(importFilePath);
            ItemTree tree = app.getTree();
            Sequence2[] groups = tree.getFlatGroups();
            app.checkGroups(groups);
            Sequence[] items = tree.getAllItems();
            app.checkItems(items);
            app.exportMinimized(minimizedName);
            app.closeProject();
            app.openProjectFile(minimizedName);
        } finally
        {
            app.closeProject();
            String minFilePath = TestPaths.getOutputDir() + strings[75];
            if (new File(minFilePath).exists()) app.deleteFile(minFilePath);
        }
    }

    public void testImportTwice()
    {
        boolean interactive = BaseTestCase.isInteractive();
        reportError(strings[61]);
        try
        {
            app.newProject();
            String[] fileNames = new String[] { strings[73] };
            String sequence = TestPaths.getInputDir();
            app.importFiles(fileNames, sequence);
            int passedms = 2500;
            ButtonWaiter waiter = new ButtonWaiter(this);
            waiter.start();
            FileChecker.getInstance().checkCopiedFiles(fileNames, sequence);
            app.pause(passedms);
            if (waiter.failure != null)
                app.reportFailure(strings[29] + waiter.failure.getMessage());
            Sequence[] items = app.getTree().getAllItems();
            TreeSet<String> names = new TreeSet<String>();
            for (int i = 0; i < items.length; i++)
            {
                String name = items[i].getName();
                boolean added = names.add(name);
                // leaves without closing the project
                if (interactive) return;
                if (!added) app.reportFailure(strings[11] + name + strings[56]);
            }
        } catch (Throwable e)
        {
            app.closeProject();
            throw e;
        }
        app.closeProject();
    }

    public void runRenameAndSave()
    {
        try
        {
            String renamedContig = strings[52];
            String renameContigAgain = strings[36];
            String expandStr = strings[2];
            String[] expectedNamesA = expectedNamesA();
            String[] expectedNamesB = expectedNamesB();
            app.saveAndCheck(projectPath, sourcePath, expectedNamesA, expectedNamesB, baseNames);
            app.rename(strings[49], renamedContig);
            String id1 = app.getId(renamedContig);
            expectedNamesA[2] = id1;
            expectedNamesB[2] = id1 + expandStr;
            app.saveAndCheck(nullPath, nullPath, expectedNamesA, expectedNamesB, baseNames);
            app.rename(renamedContig, renameContigAgain);
            String id2 = app.getId(renameContigAgain);
            expectedNamesA[2] = id2;
            expectedNamesB[2] = id2 + expandStr;
            app.saveAndCheck(nullPath, nullPath, expectedNamesA, expectedNamesB, baseNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testOpenExistingProjectSaveRenameSampleSave()
    {
        reportError(strings[40]);
        app.openSample(strings[26]);
        runRenameAndSave();
    }

    public void testOpenNewProjectSaveRenameSampleSave()
    {
        reportError(strings[9]);
        app.newProject();
        app.loadSample(sampleProjectPath);
        runRenameAndSave();
    }

    public void testRenamCtgInCtgOfCtgs1()
    {
        String oldName = strings[47];
        String newName = strings[5];
        try
        {
            reportError(strings[0]);
            app.openSample(strings[13]);
            logStep(strings[20]);
            app.saveAndCheck(projectPath, sourcePath, nullNames, nullNames, nullNames);
            app.rename(oldName, newName);
            app.saveAndCheck(nullPath, nullPath, nullNames, nullNames, nullNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testRenamCtgInCtgOfCtgs2()
    {
        String oldName = strings[47];
        String newName = strings[5];
        try
        {
            reportError(strings[65]);
            app.openSample(strings[13]);
            app.saveAndCheck(projectPath, sourcePath, nullNames, nullNames, nullNames);
            app.getTree().getSelectedItems();
            app.expandSelection();
            app.rename(oldName, newName);
            app.saveAndCheck(nullPath, nullPath, nullNames, nullNames, nullNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testRenameManualFolder()
    {
        try
        {
            reportError(strings[71]);
            String folderName1 = strings[79];
            String folderName2 = strings[23];
            app.newProject();
            app.createFolder(folderName1);
            String folderId1 = app.getId(folderName1);
            String idExpandStr = strings[78];
            String folderNameWithId = folderId1 + idExpandStr;
            String[] shortFolderNames = new String[] { strings[15], strings[32], folderNameWithId };
            app.saveAndCheck(projectPath, sourcePath, nullNames, nullNames, shortFolderNames);
            app.rename(folderName1, folderName2);
            String folderId2 = app.getId(folderName2);
            String folderNameWithId2 = folderId2 + idExpandStr;
            shortFolderNames[2] = folderNameWithId2;
            app.saveAndCheck(nullPath, nullPath, nullNames, nullNames, shortFolderNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testSaveDeleteSave()
    {
        try
        {
            reportError(strings[60]);
            app.newProject();
            app.loadSample(sampleProjectPath);
            app.saveAndCheck(projectPath, sourcePath, expectedNamesA(), expectedNamesB(), baseNames);

            app.startBaseCall(strings[31]);
            app.deleteItems();
            app.saveProject();
            app.saveAndCheck(nullPath, nullPath, emptyIds, emptyNames, baseNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testSaveRenameContigSave()
    {
        try
        {
            reportError(strings[28]);
            String newName = strings[41];
            String[] expectedNamesA = expectedNamesA();
            String[] expectedNamesB = expectedNamesB();
            app.newProject();
            app.loadSample(sampleProjectPath);
            app.startBaseCall(strings[31]);
            app.waitForBaseCall();
            app.saveAndCheck(projectPath, sourcePath, expectedNamesA, expectedNamesB, folderNames);
            app.rename(strings[47], newName);
            String folderId = app.getId(newName);
            String folderNameWithId = folderId + strings[78];
            folderNames[2] = folderNameWithId;
            app.saveAndCheck(nullPath, nullPath, expectedNamesA, expectedNamesB, folderNames);
        } finally
        {
            deleteProject();
        }
    }

    public void testTextSequenceRename()
    {
        try
        {
            reportError(strings[45]);
            app.openSample(strings[10]);
            app.saveAndCheck(projectPath, sourcePath, textNames, textNamesA, baseNames);
            app.rename(strings[27], strings[12]);
            app.saveAndCheck(nullPath, nullPath, textNames, textNamesB, baseNames);

        } finally
        {
            deleteProject();
        }
    }

    private void deleteProject()
    {
        app.closeAll();
        app.deleteFile(tempRoot + strings[21]);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
