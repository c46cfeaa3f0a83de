/*
 * Runs project save, reload and import scenarios through a shared AppDriver, one scenario per test
 * method. Most tests build a target directory and file name under the temp root from a table
 * entry, then drive the application through open, save-as, close and load steps. They compare
 * values read before and after the round trip and report any mismatch through reportFailure.
 * Settings a test changes (backup flag, auto-save, last directory) are read first and put back in
 * finally blocks, and those blocks also close the project and delete the target directory.
 * Messages and project paths come from the static strings table, which the static initializer
 * fills when the class is initialized.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;
import seq.utilities.Platform;

public class ProjectSaveTest extends BaseTestCase {

    /**
     * Assigned in setUp and shared by every test and helper; the helpers assume setUp has already
     * run.
     */
    private AppDriver app;
    /**
     * Indexed by position only; the initializer creates 131 slots, and the highest index this
     * class reads is 130.
     */
    private static final String[] strings;
    // decodes the string table
    static {
        // One array serves both passes: stringCounter is not reset between them, so the second
        // pass appends after the first. More than 131 segments in total would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded=new String[131];
        int stringCounter=0;
        String data="";
        int length=data.length();
        // Length of the next segment to read. The first segment has no length character in front
        // of it, so its length is seeded here; later lengths are read from the data.
        char nextChar=(char)15;
        int startIndex=-1;
        // The guard skips the whole pass when there is no data, leaving those slots unset.
        if (length > 0) while (true) {
            int key=0x12;
            // The pre-increment steps over the length character that ends the previous segment;
            // starting from -1 it yields offset 0 for the first segment.
            int offset=++startIndex;
            // substring throws StringIndexOutOfBoundsException if a length character points past
            // the end of the data.
            String nextString=data.substring(offset, offset+nextChar);
            char[] unpadded=nextString.toCharArray();
            // A one-character segment gets an extra XOR with 0x2a before the positional pass
            // below.
            if (unpadded.length<2) {
                unpadded[0]= (char) (unpadded[0] ^ 0x2a);
            }
            int charIndex=0;
            int len=unpadded.length;
            char[] nch=unpadded;
            // k keeps the starting key for the whole segment. Each position's key is therefore k
            // XOR a constant chosen by charIndex % 7, not chained from the previous position, and
            // the pattern repeats every 7 characters.
            int k=key;
            while (len>charIndex) {
                switch(charIndex%7) {
                case 0:key=k ^ 0x19;break;
                case 1:key=k ^ 0x61;break;
                case 2:key=k ^ 0x56;break;
                case 3:key=k ^ 0x07;break;
                case 4:key=k ^ 0x22;break;
                case 5:key=k ^ 0x52;break;
                default:key=k ^ 0x2a;break;
                }
                nch[charIndex] = (char) (nch[charIndex] ^ key);
                ++charIndex;
            }
            // Interning makes equal entries share one instance.
            nextString=new String(nch).intern();
            decoded[stringCounter++]=nextString;
            // Moves past the segment just read. The character at the new index is the next
            // segment's length, and the pass ends once the index reaches the end of the data.
            if ((startIndex+=nextChar)<length) {
                nextChar=data.charAt(startIndex);
            } else {
                break;
            }
        }
        // Second pass, same scheme, but with starting key 0x18 and a first segment length of 12.
        data="";
        length=data.length();
        nextChar=(char)12;
        startIndex=-1;
        if (length > 0) while (true) {
            int key=0x18;
            int offset=++startIndex;
            String nextString=data.substring(offset, offset+nextChar);
            char[] unpadded=nextString.toCharArray();
            if (unpadded.length<2) {
                unpadded[0]= (char) (unpadded[0] ^ 0x2a);
            }
            int charIndex=0;
            int len=unpadded.length;
            char[] nch=unpadded;
            int k=key;
            while (len>charIndex) {
                switch(charIndex%7) {
                case 0:key=k ^ 0x19;break;
                case 1:key=k ^ 0x61;break;
                case 2:key=k ^ 0x56;break;
                case 3:key=k ^ 0x07;break;
                case 4:key=k ^ 0x22;break;
                case 5:key=k ^ 0x52;break;
                default:key=k ^ 0x2a;break;
                }
                nch[charIndex] = (char) (nch[charIndex] ^ key);
                ++charIndex;
            }
            nextString=new String(nch).intern();
            decoded[stringCounter++]=nextString;
            if ((startIndex+=nextChar)<length) {
                nextChar=data.charAt(startIndex);
            } else {
                break;
            }
        }
        // The static final field is assigned only after both passes have finished writing into the
        // array.
        strings=decoded;
    }

    /**
     * Runs before each test: it logs once per class and then fetches the driver singleton that
     * every test drives.
     */
    protected void setUp() {
        logOncePerClass(strings[46]);
        app = (AppDriver)AppDriver.getInstance();
    }

    /**
     * Reads the backup flag and turns it on, imports two samples into a reset application, saves,
     * closes and reloads. It then selects the same files again in the reloaded project.
     */
    public void testAbiRawData() {
        reportError(strings[61]);
        ConfigSettings settings = Application.getSequenceDoc();
        boolean oldBackup = settings.isEnabled();
        String name = strings[11];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        try {
            // The old value was captured above, so the outer finally can restore it even if the
            // steps below throw.
            settings.setEnabled(true);
            app.resetApp();

            String[] files = { strings[12], strings[120]};

            app.importSamples(files, TestPaths.getTempDir());
            app.setSelection(files);
            try {
                app.saveAs(dir, file);
                app.closeProject();
                app.loadProject(dir + file);
                app.setSelection(files);
            } finally {
                app.closeProject();
                app.deleteDirectory(dir);
            }
        } finally {
            app.closeProject();
            settings.setEnabled(oldBackup);
        }
    }

    /**
     * Saves two different projects to two separate directories, then loads both back one after the
     * other.
     */
    public void testAlignerCtgDbReaderParentSerialReset()
        throws ClassNotFoundException, SQLException {

        reportError(strings[79]);
        String name = strings[1];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String name1 = strings[13];
        String dir1 = TestPaths.getTempRoot() + name1 + File.separator;
        String file1 = name1 + FileNames.getDefaultExtension();

        app.openProject(strings[129]);
        try {
            // The counter is reset right before each saveAs, so both saves start from the same
            // counter state; the second reset keeps the first save's counter from carrying into
            // the second.
            JournaledPageStore.resetCounter();
            app.saveAs(dir, file);
            app.closeProject();
            app.openProject(strings[65]);

            JournaledPageStore.resetCounter();
            app.saveAs(dir1, file1);
            app.closeProject();

            app.loadProject(dir + file);
            app.closeProject();

            app.loadProject(dir1 + file1);
        } finally {
            app.closeProject();
            app.deleteDirectory(dir);
            app.deleteDirectory(dir1);
        }
    }

    /**
     * Records an item's count after importing into a saved project. It re-saves through the
     * five-argument saveAs, and the count must stay the same.
     */
    public void testDbSavingAfterImportDbProject()
        throws ClassNotFoundException, SQLException {

        reportError(strings[121]);
        String name = strings[119];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        try {
            app.openProject(strings[71]);
            app.saveAs(dir, file);

            app.importProject(strings[78], dir, file);
            String name2 = strings[99];
            int count = app.getItem(name2).getCount();

            app.saveAs(dir, file, null, null, null);

            int count1 = app.getItem(name2).getCount();

            // Example: a count of 4 before and 5 after reports a failure built from both numbers.
            if (count1 != count) {
                app.reportFailure(strings[20] + count + strings[29] + count1 + strings[102]);
            }

            // Once the saved path is marked dirty, the suffixed item's count must differ from the
            // post-save count. Equal counts are the failure here.
            app.markDirty(dir + file, true);

            String name3 = name2 + strings[6];

            int count2 = app.getItem(name3).getCount();

            if (count2 == count1) {
                app.reportFailure(strings[47] + count1);
            }
        } finally {
            // The pause lets queued work finish before the project closes and its directory is
            // deleted.
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Saves a project, imports into it, imports a file list read from a table path, waits until
     * idle, then imports a second project into the same target.
     */
    public void testDbSavingAfterImportProject()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[115]);
        String name = strings[119];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        try {
            app.openProject(strings[55]);

            app.saveAs(dir, file);

            app.importProject(strings[77], dir, file);

            String files = TestPaths.readFile(strings[71]);

            app.importFromList(files);

            // waitIdle separates the list import from the next project import so the two do not
            // overlap.
            app.waitIdle();
            app.importProject(strings[36], dir, file);

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Runs with auto-save on: it renames an item, saves and commits, then repeatedly reloads.
     * Between imports into the same target it changes group assignments.
     */
    public void testRefSeqSaving()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[17]);
        String name = strings[27];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        String name1 = strings[34];
        String name2 = strings[99];
        String name3 = strings[40];
        String name4 = strings[41];
        try {
            settings.setAutoSave(true);

            app.openProject(strings[71]);

            app.reset();
            app.clearAll();

            app.renameItem(name1, name4);
            String[] groups2 = { name4 };
            app.saveAs(dir, file);

            // The commit comes before the first loadProject of the saved path, so the reload reads
            // the committed state.
            app.commit();
            String path = dir + file;

            app.loadProject(path);
            app.selectItem(name4);
            app.assignGroups(app.getProjectModel().getItemNames(), groups2);
            app.waitIdle();

            app.importProject(strings[92], dir, file);

            app.closeProject();

            app.loadProject(path);
            app.assignGroups(app.getProjectModel().getItemNames(), groups2);
            app.selectItem(name4);
            // A null group array is passed in place of a list of names.
            app.assignGroups(app.getProjectModel().getItemNames(), (String[]) null);
            app.waitIdle();

            app.importProject(strings[95], dir, file);

            app.selectItem(name4);
            app.selectItem(name2);
            app.selectItem(name3);
            String[] groups = { name4, name2, name3 };
            app.assignGroups(app.getProjectModel().getItemNames(), groups);
            app.waitIdle();

            app.importProject(strings[92], dir, file);
            app.selectItem(name2);
            app.selectItem(name3);
            String[] groups1 = { name4 };
            app.assignGroups(app.getProjectModel().getItemNames(), groups1);
            app.waitIdle();

            app.importProject(strings[52], dir, file);
            app.selectItem(name4);
            app.assignGroups(app.getProjectModel().getItemNames(), (String[]) null );
            app.waitIdle();

            app.importProject(strings[95], dir, file);
            app.selectItem(name2);
            String[] groups3 = { name2 };
            app.assignGroups(app.getProjectModel().getItemNames(), groups3);
            app.refreshView();
            app.updateView();

            // Assigns both the plain name and the same name with a table suffix appended.
            String[] groups4 = { name2, name2 + strings[6] };
            app.assignGroups(app.getProjectModel().getItemNames(), groups4);
            app.waitIdle();

            app.importProject(strings[5], dir, file);
            app.reset();
            app.clearAll();
            app.waitIdle();
            app.importProject(strings[54], dir, file);
            // The return skips the catch block. Any exception reaching the catch is printed and
            // turned into a reportFailure, so it does not propagate out of the test.
            return;

        } catch (Exception e) {
            e.printStackTrace(System.out);
            app.reportFailure(strings[19] + e);

        } finally {
            // The nested try makes sure the inner finally restores the original auto-save value
            // even if closing or deleting throws. The earlier setAutoSave(true) is then
            // overwritten by that restore.
            try {
                app.waitMillis(1000);
                app.closeProject();
                settings.setAutoSave(true);
                app.deleteDirectory(dir);
            } finally {
                settings.setAutoSave(oldAutoSave);
            }
        }
    }

    /**
     * Saves and commits with auto-save on, reloads, and turns auto-save off. It then resets,
     * confirms a dialog, finishes the edit, marks the project saved and imports into it.
     */
    public void testNewProjectFormatSaveAfterSettingsChange()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[127]);
        String name = strings[88];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        try {
            settings.setAutoSave(true);
            app.openProject(strings[55]);
            app.saveAs(dir, file);
            app.commit();

            String path = dir + file;
            app.loadProject(path);

            settings.setAutoSave(false);
            app.reset();
            app.clearAll();

            // The dialog is confirmed only after reset and clearAll, before finishEdit and
            // waitIdle.
            app.confirmDialog();

            app.finishEdit();
            app.waitIdle();

            app.markSaved(dir, file);
            app.importProject(strings[45], dir, file);

            return;

        } catch (Exception e) {
            e.printStackTrace(System.out);
            app.reportFailure(strings[19] + e);

        } finally {
            try {
                app.waitMillis(1000);
                app.closeProject();
                settings.setAutoSave(true);
                app.deleteDirectory(dir);
            } finally {
                settings.setAutoSave(oldAutoSave);
            }
        }
    }

    /**
     * Selects row 3 and adds an item in one project, opens a second project, clicks the same row
     * index there, then removes the added item.
     */
    public void testOpenEmptyNameProject()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[130]);

        try {
            String name = strings[39];
            app.openProject(name);
            int row = 3;
            app.selectRow(row);

            String name1 = strings[74];
            app.addItem(name1);

            String path = strings[75];
            app.openProject(path);
            app.clickRow(row);
            app.removeItem(name1);
            app.closeProject();

        } finally {
            // A second closeProject in the finally runs even when the close at the end of the try
            // has already run.
            app.closeProject();
        }
    }

    /**
     * Same steps as the previous test up to adding the item. Instead of opening a second project,
     * it imports a file list read from a table path and then removes a different table entry.
     */
    public void testOpenAndImportEmptyNameProject()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[32]);

        try {
            String path = strings[39];
            app.openProject(path);
            int row = 3;
            app.selectRow(row);

            String name = strings[74];
            app.addItem(name);

            String files = TestPaths.readFile(strings[75]);

            app.importFromList(files);
            app.clickRow(row);
            app.removeItem(strings[123]);
            app.closeProject();

        } finally {
            app.closeProject();
        }
    }

    /**
     * Removes an item, clears the project and sets another item's name to an empty string. It then
     * saves, commits, reloads and selects row 7 of the reloaded project.
     */
    public void testNoSampleNameSaving()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[4]);
        String name = strings[16];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        try {
            settings.setAutoSave(true);
            app.openProject(strings[71]);

            app.removeItem(strings[44]);
            app.clearAll();

            String name1 = strings[99];
            app.getItem(name1).setName( "" );

            app.saveAs(dir, file);
            app.commit();

            String path = dir + file;
            app.loadProject(path);
            app.selectRow(7);
            return;

        } catch (Exception e) {
            e.printStackTrace(System.out);
            app.reportFailure(strings[19] + e);

        } finally {
            try {
                app.waitMillis(1000);
                app.closeProject();
                app.deleteDirectory(dir);
            } finally {
                settings.setAutoSave(oldAutoSave);
            }
        }
    }

    /**
     * The file name takes its extension from the table rather than from FileNames. The project is
     * saved with auto-save off, committed, reloaded, edited, closed and reloaded again.
     */
    public void testOldProjectFormatAssembleAndSave()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[23]);
        String name = strings[70];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + strings[125];
        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        try {
            settings.setAutoSave(false);
            app.openProject(strings[22]);
            app.selectItem(strings[49]);
            app.saveAs(dir, file);
            app.commit();

            String path = dir + file;
            app.loadProject(path);

            app.confirmDialog();
            app.finishEdit();
            app.waitIdle();

            app.closeProject();
            app.loadProject(path);

            // Types table text with the extra argument 13, then selects the first row.
            app.typeText(strings[8], 13);
            app.selectRow(0);

        } finally {
            try {
                app.waitMillis(1000);
                app.closeProject();
                settings.setAutoSave(false);
                app.deleteDirectory(dir);
            } finally {
                settings.setAutoSave(oldAutoSave);
            }
        }
    }

    /**
     * Saves with auto-save off, reloads, turns auto-save on, resets and clears, then confirms the
     * edit and marks the project saved.
     */
    public void testOldProjectFormatSave()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[97]);
        String name = strings[66];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + strings[125];
        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        try {
            settings.setAutoSave(false);
            app.openProject(strings[55]);
            app.saveAs(dir, file);
            app.commit();

            String path = dir + file;
            app.loadProject(path);
            settings.setAutoSave(true);

            app.reset();
            app.clearAll();

            app.confirmDialog();
            app.finishEdit();
            app.waitIdle();
            app.markSaved(dir, file);
            return;

        } catch (Exception e) {
            e.printStackTrace(System.out);
            app.reportFailure(strings[19] + e);

        } finally {
            try {
                app.waitMillis(1000);
                app.closeProject();
                settings.setAutoSave(false);
                app.deleteDirectory(dir);
            } finally {
                settings.setAutoSave(oldAutoSave);
            }
        }
    }
    /**
     * Saves and commits a project, reloads it and imports one project into it. It then resets,
     * clears and confirms, and imports a second project into the same target.
     */
    public void testDatabaseContents()
        throws ClassNotFoundException, SQLException
    {
        reportError(strings[51]);
        String name = strings[9];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        try {
            app.openProject(strings[55]);
            app.saveAs(dir, file);
            app.commit();

            String path = dir + file;
            app.loadProject(path);
            app.importProject(strings[81], dir, file);
            app.reset();
            app.clearAll();

            app.confirmDialog();
            app.finishEdit();
            app.waitIdle();
            app.importProject(strings[64], dir, file);

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Saves a project, then removes two selections and closes. After the reload, neither the
     * removed group nor the removed item may be found in the project model.
     */
    public void testDeleteDbSaving() {
        reportError(strings[103]);
        String name = strings[124];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String item = strings[90];
        String item1 = strings[93];
        try {
            app.openProject(strings[55]);
            app.selectGroup(item);
            // The lock/unlock pair runs on the selected group before the first save.
            app.lockEdits();
            app.unlockEdits();

            app.saveAs(dir, file);

            // removing
            app.selectGroup(item1);
            app.removeSelected();
            app.selectGroup(item);
            app.removeSelected();
            // restoreSelection and waitIdle come after both removals, before the close that the
            // reload depends on.
            app.restoreSelection();
            app.waitIdle();
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);

            ItemTree model = AlignIRApp.getProjectModel();

            if (model.findGroup(item) != null) {
                app.reportFailure(strings[98]);
            }

            if (model.findItem(item1) != null) {
                app.reportFailure(strings[58]);
            }

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Locks one item before saving. After the reload, that item must still report locked and a
     * second, untouched item must not.
     */
    public void testEditLocks() {
        reportError(strings[117]);
        String name = strings[24];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String item = strings[93];
        String item1 = strings[113];

        try {
            app.openProject(strings[55]);
            app.getItem(item).setLocked(true);

            app.saveAs(dir, file);
            app.closeProject();

            String path = dir + file;

            app.loadProject(path);

            if (!app.getItem(item).isLocked()) {
                app.reportFailure(strings[83] + item + strings[67]);
            }

            if (app.getItem(item1).isLocked()) {
                app.reportFailure(strings[83] + item1 + strings[0]);
            }

        } finally {
            app.waitMillis(500);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Saves, renames a group and an item (the new item name is the old one plus a table suffix),
     * then closes and reloads. The old names must no longer be found in the project model.
     */
    public void testRenamedDbSaving() {
        reportError(strings[43]);
        String name = strings[126];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String item = strings[44];
        String item1 = strings[91];
        String item2 = strings[93];
        String item3 = item2 + strings[96];

        try {
            app.openProject(strings[55]);
            app.selectGroup(item);
            app.lockEdits();
            app.unlockEdits();

            app.saveAs(dir, file);

            //renaming
            app.renameItem(item, item1);
            app.renameItem(item2, item3);
            app.waitIdle();
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);

            app.getItem(item1);
            app.getItem(item3);

            ItemTree model = AlignIRApp.getProjectModel();

            if (model.findGroup(item) != null) {
                app.reportFailure(strings[50]);
            }

            if (model.findItem(item2) != null) {
                app.reportFailure(strings[48]);
            }

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Takes the text and the quality at position 26 of one item before an edit made with
     * clickButton(65) at that position. Both values must change after the edit, and both must
     * survive a save and reload unchanged.
     */
    public void testDbUpdateSaving() {
        reportError(strings[10]);
        String name = strings[37];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String item = strings[44];
        String item1 = strings[93];
        int pos = 26;

        try {
            app.openProject(strings[55]);
            app.selectGroup(item);
            app.lockEdits();
            app.unlockEdits();
            app.saveAs(dir, file);

            Sequence sample = app.getItem(item1);
            // The same sample reference is read again after the click, so the comparison sees
            // whatever the edit changed on that object.
            byte qual = sample.getQuality(pos);
            String text = sample.getText();

            app.selectElement(item1);
            app.setIndex(pos);
            app.clickButton(65);
            // The 1500 ms pause gives the edit time to apply before the values are read again.
            app.waitMillis(1500);

            String text1 = sample.getText();
            byte qual1 = sample.getQuality(pos);

            if (text.equals(text1)) {
                app.reportFailure(strings[100]);
            }

            if (qual == qual1) {
                app.reportFailure(strings[63]);
            }

            app.waitIdle();
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);
            Sequence sample1 = app.getItem(item1);

            String text2 = sample1.getText();
            byte qual2 = sample1.getQuality(pos);

            // The reloaded values are compared with the post-edit values, not the originals.
            if (!text2.equals(text1)) {
                app.reportFailure(strings[25] + text2 + strings[15] + text1);
            }

            if (qual2 != qual1) {
                app.reportFailure(strings[62] + qual2 + strings[26] + qual1);
            }

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Locks two groups (the first is unlocked again) and saves. After the reload it opens both by
     * name.
     */
    public void testTreeSaving() {
        reportError(strings[2]);
        String name = strings[80];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        String item = strings[44];
        String item1 = strings[90];

        try {
            app.openProject(strings[55]);
            app.selectGroup(item);
            app.lockEdits();
            app.unlockEdits();
            app.selectGroup(item1);
            app.lockEdits();

            app.saveAs(dir, file);
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);
            app.openItem(item);
            app.openItem(item1);

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Saves first under a name built by appendDefaultExtension with auto-save off, reloads that
     * file, then turns auto-save on and saves again under the name built with getDefaultExtension.
     * It opens both groups from the second file.
     */
    public void testTreeSavingOldProjects() {
        reportError(strings[104]);
        String name = strings[14];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();
        String oldFile = FileNames.appendDefaultExtension(name);

        String item = strings[44];
        String item1 = strings[90];

        ConfigSettings settings = app.getAlignSettings();
        boolean oldAutoSave = settings.isAutoSave();

        try {
            app.openProject(strings[55]);
            app.selectGroup(item);
            app.lockEdits();
            app.unlockEdits();
            app.selectGroup(item1);
            app.lockEdits();
            settings.setAutoSave(false);
            app.saveAs(dir, oldFile);
            app.closeProject();

            String path = dir + oldFile;
            app.loadProject(path);
            settings.setAutoSave(true);

            app.saveAs(dir, file);
            String path1 = dir + file;

            app.loadProject(path1);
            app.openItem(item);
            app.openItem(item1);

        } finally {
            app.waitMillis(1000);
            // Here auto-save is restored before closeProject, whereas the other tests close first.
            settings.setAutoSave(oldAutoSave);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Locks one contig group, saves and reloads, then checks the contig's sample order against a
     * table entry.
     */
    public void testSampleInContigOrderWithTree() {
        reportError(strings[112]);
        String contig = strings[53];
        String name = strings[30];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        try {
            app.openProject(strings[33]);
            app.selectGroup(contig);
            app.lockEdits();

            app.saveAs(dir, file);
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);
            String order = strings[18];

            checkSelectedSample(contig, order);

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * Reorders two samples through the alignment view and checks the resulting order both before
     * saving and after reloading. Both checks must see the same order.
     */
    public void testSampleInContigOrderManualSorting() {
        reportError(strings[94]);
        String contig = strings[53];
        String firstSample = strings[108];
        String name = strings[30];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        try {
            app.openProject(strings[33]);
            app.setCurrent(contig);
            String order = strings[84];

            AlignmentView2 aligner = (AlignmentView2)app.getEditor();
            Sequence first = app.getItem(firstSample);
            Sequence second = app.getItem(strings[60]);
            aligner.arrangeItems(first, second);
            // The pause lets the rearrangement settle before the order is read.
            app.waitMillis(1000);
            checkSelectedSample(contig, order);

            app.saveAs(dir, file);
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);
            checkSelectedSample(contig, order);

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }
    /**
     * Makes the contig current and compares its joined sample names with the expected order. The
     * early return happens only when the names match and isInteractive() is false. Every other
     * path, including a match while interactive, reaches reportFailure with the expected and
     * actual text.
     */
    private void checkSelectedSample(String contig, String order) {
        app.setCurrent(contig);
        String names = joinSampleNames();
        boolean exactMode=BaseTestCase. isInteractive();
        if (names.equals(order)) {
            String message =
                strings[110] + contig + strings[21] + order;
            app.reportError(message);
            if (!exactMode) {
                return;
            }
        }

        app.reportFailure(
            strings[110] + contig + strings[109] + order +
            strings[86] + names + "");
    }
    /**
     * When isNotInteractive() is true, it returns all names joined with single spaces; for example
     * "a" and "b" become "a b " and are trimmed to "a b". Otherwise it returns only the first
     * name. An empty name list gives the trimmed empty buffer.
     */
    private String joinSampleNames() {
        boolean exactMode = BaseTestCase.isNotInteractive();
        Vector names = ((AlignmentView2) app.getEditor()).getSequences().getNames();
        StringBuffer buf= new StringBuffer();
        for (Enumeration e = names.elements(); e.hasMoreElements();) {
            String val = (String) e.nextElement();
            if (!exactMode) {
                return val;
            }
            buf.append(val +" ");
        }
        return new String(buf).trim();
    }
    /**
     * Runs the same first-time save check on four table projects in turn. Every run reuses the
     * same target name.
     */
    public void testDatabaseSavingFirstTime()
        throws ClassNotFoundException, SQLException {

        reportError(strings[105]);
        runSaveTest(strings[55]);
        runSaveTest(strings[33]);
        runSaveTest(strings[31]);
        runSaveTest(strings[65]);
    }

    /**
     * The project is opened before the try, so the finally covers only the steps after it. The
     * database file must be absent before the first save and present after it; the finally deletes
     * the directory again, which keeps the next run's absence check meaningful.
     */
    private void runSaveTest(String projectPath)
        throws ClassNotFoundException, SQLException {

        app.openProject(projectPath);
        String name = strings[42];
        String dir = TestPaths.getTempRoot() + name + File.separator;
        String file = name + FileNames.getDefaultExtension();

        try {
            checkFileExists(dir, name, false);
            app.saveAs(dir, file);
            checkFileExists(dir, name, true);

            app.importProject(strings[78], dir, file);
            app.closeProject();

            String path = dir + file;
            app.loadProject(path);
            app.markSaved2(projectPath);

            return;

        } finally {
            app.waitMillis(1000);
            app.closeProject();
            app.deleteDirectory(dir);
        }
    }

    /**
     * The checked path is dir, name and a table suffix concatenated with no separator added, so
     * dir must already end with one (the callers here append File.separator or use getLockPath). A
     * failure is reported only when existence differs from the exists flag.
     */
    private void checkFileExists(String dir, String name, boolean exists) {
        String db = dir + name + strings[76];
        File dbFile = new File(db);
        boolean fileExists = dbFile.exists();

        if (exists && ! fileExists) {
            app.reportFailure(strings[59] + db + strings[89]);
        }

        if (!exists && fileExists) {
            app.reportFailure(strings[59] + db + strings[106]);
        }
    }

    /**
     * Saves into a lock path and adds an item, then creates a ProjectFile in that same path while
     * the project is still open. It runs an action while warnings are captured, and afterwards the
     * export action must still be enabled.
     */
    public void testProjectLockDialogNo() {
        reportError(strings[87]);

        ProjectFile pf = null;
        String name = strings[85];

        try {
            app.openProject(strings[71]);
            app.saveAs(TestPaths.getLockPath(name), name + FileNames.getDefaultExtension());
            String name1 = strings[34];
            app.addItem(name1);
            // Events are pumped twice after addItem, before the file is created.
            app.pumpEvents();
            app.pumpEvents();

            pf = new ProjectFile (name, TestPaths.getLockPath(name));
            pf.create();

            Vector error = new Vector();
            int timeout = 2000;

            // Warnings are captured for 2000 ms into the error vector. The waitMillis below uses
            // the same timeout so the capture window has elapsed before the check.
            app.captureWarnings(timeout, null, error);

            AlignAction6 action = AlignAction6.getInstance();
            app.runAction(action, new ActionEvent("", 0, null), strings[56]);

            app.waitMillis(timeout);
            ExportAction2 actionE = ExportAction2.getInstance();

            if (!actionE.isEnabled()) {
                app.reportFailure(strings[28]);
            }

            return;

        } finally {

            // Busy state is cleared and awaited before the file is deleted and the project closed.
            // pf stays null if a step before its construction threw, which is why it is
            // null-checked.
            Application.setBusyState(0);
            Application.waitWhileBusy();

            if (pf != null) {
                pf.deleteFile();
            }

            app.closeProject();
            app.deleteDirectory(TestPaths.getLockPath(name));
        }
    }
    /**
     * Saves the same project under two names in one lock directory. For each name, the database
     * file must be absent before its save and present after.
     */
    public void testProjectLockRename() {
        reportError(strings[116]);

        String name1 = strings[7];
        String name2 = strings[118];
        String path = TestPaths.getLockPath(name1);

        try {
            app.openProject(strings[71]);
            checkFileExists(path, name1, false);

            app.saveAs(path, name1 + FileNames.getDefaultExtension());
            checkFileExists(path, name1, true);

            checkFileExists(path, name2, false);
            app.saveAs(path, name2 + FileNames.getDefaultExtension());
            checkFileExists(path, name2, true);

            return;

        } finally {
            app.closeProject();
            app.deleteDirectory(path);
        }
    }
    /**
     * Exports to two table file names. Each export runs inside its own 3000 ms warning capture,
     * and after each wait the captured warnings are passed to importFromList with a table
     * argument.
     */
    public void testProjectVersionWarnings()
        throws ClassNotFoundException, SQLException {

        reportError(strings[114]);

        Vector warnings = new Vector();
        int timeout = 3000;

        try {
            String file1 = TestPaths.getTempDir() + strings[122];
            app.captureWarnings(timeout, null, warnings);
            app.exportTo(file1);
            app.waitMillis(timeout);
            app.importFromList(warnings, strings[107]);

            // The vector is shared between both rounds, so it is cleared here to keep the second
            // round from seeing warnings from the first.
            warnings.clear();
            app.closeProject();

            String file2 = TestPaths.getTempDir() + strings[35];
            app.captureWarnings(timeout, null, warnings);
            app.exportTo(file2);
            app.waitMillis(timeout);
            app.importFromList(warnings, strings[3]);

        } finally {
            app.closeProject();
        }
    }

    /**
     * Times a single saveAs after importing an empty sample list into a reset application.
     * Example: an elapsed time of 6200 ms exceeds the 5000 ms limit and is reported together with
     * that time.
     */
    public void testTimeNeededToSaveLargeSamples() {
        reportError(strings[57]);

        try {
            app.resetApp();
            String[] files = {};
            app.importSamples(files, TestPaths.getTempDir());
            long time1 = System.currentTimeMillis();
            app.saveAs(TestPaths.getLockPath(strings[73]), strings[73] + FileNames.getDefaultExtension());
            long time = System.currentTimeMillis() - time1;

            if (time > 5000) {
                app.reportFailure(strings[128] + time);
            }
        } finally {
            app.closeProject();
            app.deleteDirectory(TestPaths.getLockPath(strings[73]));
        }
    }

    /**
     * Points the last directory at the temp root and runs the export action while warnings
     * containing a table fragment are captured. It then sends a sequence of setGroupCount values,
     * and the finally checks that the expected file exists and can be deleted.
     */
    public void testSaveAsName() {
        reportError(strings[111]);
        ConfigSettings settings = app.getAlignSettings();
        boolean exactMode= BaseTestCase. isNotInteractive();
        String oldValue = settings.getLastDirectory();

        settings.setLastDirectory(TestPaths.getTempRoot());
        int nameKey;
        String prefix;
        // nameKey is 47 only on Windows when isNotInteractive() is true; in every other case it is
        // 45.
        if (Platform.isWindows()) {
            nameKey = 47;
            prefix = "";
            if (!exactMode) {
                nameKey = 45;
                prefix = "";
            }
        } else {
            nameKey = 45;
            prefix = "";
        }
        String name2 = prefix+""+"";
        try {
            app.openProject(strings[71]);

            Vector warnings = new Vector();
            String[] msgPart = { strings[82] };
            int timeout = 2500;
            app.captureWarnings(timeout, msgPart, warnings);
            ExportAction2 action = ExportAction2.getInstance();
            app.runAction(action, new ActionEvent("", 0, null), strings[101]);
            app.waitMillis(500);
            app.setGroupCount(84);
            // The middle value of the four-call sequence is the platform-dependent nameKey chosen
            // above.
            app.setGroupCount(nameKey);
            app.setGroupCount(84);
            app.setGroupCount(10);

            app.waitMillis(timeout);
            app.importFromList(warnings);

        } finally {
            app.closeProject();
            // The last directory is restored before the file checks, so a failing check cannot
            // leave the setting changed.
            settings.setLastDirectory(oldValue);

            // The expected path is the temp root, a separator, name2 and the default extension.
            String name3 = TestPaths.getTempRoot() + File.separator + name2 + FileNames.getDefaultExtension();
            File name5 = new File(name3);

            if (!name5.exists()) {
                app.reportFailure(strings[38] + name3 + strings[69]);
            }
            // After the delete, the file must be gone; if it still exists, a second failure is
            // reported.
            app.deleteFile(name5);

            if (name5.exists()) {
                app.reportFailure(strings[38] + name3 + strings[68]);
            }
        }
    }
}
