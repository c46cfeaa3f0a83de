/*
 * GUI-driven JUnit tests for the sequence alignment dialogs. Each test prepares a project through
 * the shared AppDriver, then opens a dialog by starting its Action on a helper thread. It drives
 * combos, radio buttons and buttons found by label, then checks item counts, a sequence length,
 * the current tree node or elapsed time. Component labels, messages and data names all come from
 * the labels table, and the pair vectors are built from that table. Tests that change document or
 * config flags save them first and restore them in finally blocks.
 */
package seq.commondialogs;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import junit.framework.Assert;

import seq.BaseTestCase;
import seq.AlignmentAction4;
import seq.ConfigSettings;
import seq.FileNames;
import seq.ItemNode;
import seq.ItemTree;
import seq.SequenceAlignAction;
import seq.Sequence;
import seq.Stopwatch;
import seq.TestPaths;
import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.app.Application;

public class AlignmentDialogTests extends BaseTestCase
{
  /**
   * Assigned in setUp before each test; every helper goes through it to find windows and
   * components and to read sequences and the item tree.
   */
  AppDriver driver;

  /**
   * Left/right combo choices handed to fillAlignmentPairs, as is refPairs below; both are filled
   * in the second static block from entries of labels.
   */
  private static Vector groupPairs;
  private static Vector refPairs;

  /**
   * Runs before every test, logging only once per class and fetching the driver singleton;
   * tearDown closes the project after each test.
   */
  protected void setUp()
  {
    logOncePerClass(labels[52]);
    driver = (AppDriver) AppDriver.getInstance();
  }

  protected void tearDown()
  {
    driver.closeProject();
  }

  public void testAlignByMIDTag()
  {
    int[] o = ShortcutDialog.getSharedState();
    final String pname = labels[6];
    reportError(pname);

    // Saved so the finally block puts the document's save flag back whatever the alignment run
    // changes.
    final boolean saveSgs = Application.getSequenceDoc().isSaveEnabled();
    try
    {
      driver.resetSession();

      String[] openArgs = new String[]
                          {
                          labels[11]};
      driver.openFiles(openArgs, TestPaths.getDataDir());

      driver.openDocument(labels[34]);

      Action a = SequenceAlignAction.getInstance();
      Window alignmentDialog = openDialog(a, OptionsDialog2.class);

      driver.selectOption(labels[77]);
      selectAlignmentRadio(alignmentDialog);

      alignAndCheck(alignmentDialog, labels[18]);

      final int count = 4;
      final String ref = labels[2];
      final String group = labels[39];

      // The item tree must hold exactly four entries after aligning; on a match the reference and
      // group sequences are looked up, otherwise the failure message reports expected and actual
      // counts.
      int actual = driver.getItemTree().size();
      if (actual == count)
      {
        driver.findSequence(ref);
        driver.findSequence(group);
        if (o != null)
          return;
      }
      driver.fail(labels[51] + count + labels[22] + actual);
    }
    finally
    {
      Application.getSequenceDoc().setSaveEnabled(saveSgs);
    }
  }

  public void testAlignByMIDTagWithSff()
  {
    final String pname = labels[27];
    reportError(pname);

    // run with the option both switched on and off
    runAlignByMIDTagWithSff(true);
    runAlignByMIDTagWithSff(false);
  }

  /**
   * Runs one pass with the group-sequences flag set to the argument: export, align, then expect
   * three items. The inner finally closes the project and deletes the exported file even when the
   * check fails; the outer finally restores both document flags.
   */
  private void runAlignByMIDTagWithSff(boolean setting)
  {
    int[] o = ShortcutDialog.getSharedState();
    final boolean saveEk = Application.getSequenceDoc().isGroupSeqs();
    final boolean saveSgs = Application.getSequenceDoc().isSaveEnabled();
    try
    {
      Application.getSequenceDoc().setGroupSeqs(setting);
      driver.resetSession();

      String[] openArgs = new String[]
                          {
                          labels[62]};
      driver.openFiles(openArgs, TestPaths.getDataDir());

      driver.openDocument(labels[4]);

      final String prefix = labels[27];
      final String ref = TestPaths.getOutputDir() + prefix;
      String saveAs;
      // With the option on, the default extension is appended to the prefix; with it off, the
      // prefix goes through FileNames.normalizeExtension instead.
      if (setting)
      {
        saveAs = prefix + FileNames.getDefaultExtension();
        if (o == null)
            saveAs = FileNames.normalizeExtension(prefix);
      }
      else
      {
        saveAs = FileNames.normalizeExtension(prefix);
      }

      try
      {
        driver.exportFile(ref, saveAs);

        Action a = SequenceAlignAction.getInstance();
        Window alignmentDialog = openDialog(a, OptionsDialog2.class);

        driver.selectOption(labels[77]);
        selectAlignmentRadio(alignmentDialog);

        alignAndCheck(alignmentDialog, labels[18]);

        final int count = 3;
        final String ctg = labels[44];

        int actual = driver.getItemTree().size();
        if (actual == count)
        {
          driver.findSequence(ctg);
          if (o != null)
            return;
        }
        driver.fail(labels[51] + count + labels[22] + actual);
      }
      finally
      {
        driver.closeProject();
        driver.deleteFile(ref);
      }
    }
    finally
    {
      Application.getSequenceDoc().setGroupSeqs(saveEk);
      Application.getSequenceDoc().setSaveEnabled(saveSgs);
    }
  }

  /**
   * Fails the test rather than selecting a disabled radio; selection is set on the button
   * directly, not by a driver click.
   */
  private void selectAlignmentRadio(Window alignmentDialog)
  {
    JRadioButton alignRadio = (JRadioButton) driver.findComponent(alignmentDialog,
        JRadioButton.class,
            labels[19]);
    if (!alignRadio.isEnabled())
    {
      driver.fail(labels[65]);
    }
    alignRadio.setSelected(true);
  }

  /**
   * Same check-then-select pattern for the group radio; selectAndApply calls it after choosing the
   * combo item.
   */
  private void selectGroupRadio(Window alignmentDialog)
  {
    JRadioButton groupRadio =
        (JRadioButton) driver.findComponent(alignmentDialog,
            JRadioButton.class, labels[68]);
    if (!groupRadio.isEnabled())
    {
      driver.fail(labels[43]);
    }
    groupRadio.setSelected(true);
  }

  public void testAlignByGroup()
  {
    final String pname = labels[25];
    reportError(pname);
    openAlignDialog();
  }

  /**
   * Clears data, shows a view, cuts everything, opens the align dialog with groupPairs and
   * applies, then types six entries: five empty ones followed by a label.
   */
  public void testAlignByGroupCtgNames()
  {
    final String pname = labels[78];
    reportError(pname);

    driver.clearData(labels[42]);
    driver.showView(labels[38]);
    driver.pressShortcut(145);

    driver.selectAll();
    driver.cutSelection();
    driver.selectOption(labels[77]);

    Action alignAction = SequenceAlignAction.getInstance();
    Window dialog = openDialog(alignAction, OptionsDialog2.class);
    fillAlignmentPairs(dialog, groupPairs);

    selectAndApply(dialog, labels[64]);

    driver.enterText("");
    driver.enterText("");
    driver.enterText("");
    driver.enterText("");
    driver.enterText("");
    driver.enterText(labels[46]);
  }

  /**
   * Shared by testAlignByGroup and both unalign tests: reset, open the align dialog, fill
   * groupPairs, then choose the combo item and apply.
   */
  private void openAlignDialog()
  {
    Action alignAction = SequenceAlignAction.getInstance();
    Window dialog = openDialogAfterReset(alignAction, OptionsDialog2.class);
    fillAlignmentPairs(dialog, groupPairs);

    selectAndApply(dialog, labels[64]);
  }

  /**
   * Temporarily switches the config to other delimiters and clipped mode and aligns a project with
   * refPairs. It then expects the current sequence to be 283 long; both settings are restored in
   * finally.
   */
  public void testCompareContigsClippedRefSeqs()
  {
    final String pname = labels[66];
    reportError(pname);

    ConfigSettings config = driver.getConfig();
    String saveDelims = config.getDelimiters();
    boolean saveClipped = config.isClipped();
    final String first = labels[49];
    try
    {
      config.setDelimiters(labels[30]);
      config.setClipped(true);

      driver.clearData(labels[45]);
      driver.saveProject();
      driver.refreshView();

      driver.selectItem(first);
      driver.markSelection();
      driver.applySelection();
      String[] openArgs = new String[]
                          {
                          first};
      // The trailing separator keeps the path usable as the directory that openFiles combines with
      // the file name.
      final String projectdir = TestPaths.getProjectsDir() +
                                labels[74] + File.separator +
                                labels[8] + File.separator;
      driver.openFiles(openArgs, projectdir);
      driver.openDocument(first);
      driver.showEditor();

      Action alignAction = SequenceAlignAction.getInstance();
      Window dialog = openDialog(alignAction, OptionsDialog2.class);
      fillAlignmentPairs(dialog, refPairs);

      selectAndApply(dialog, labels[64]);

      driver.saveProject();
      driver.selectTab(labels[17]);

      final int correctLength = 283;
      final String current = labels[7];
      final int w = driver.findSequence(current).getLength();
      if (w != correctLength)
      {
        driver.fail(labels[73] + correctLength + labels[16] + w);
      }
    }
    finally
    {
      config.setDelimiters(saveDelims);
      config.setClipped(saveClipped);
    }
  }

  public void testTrashingRefSeqCopiesOnUnalign()
  {
    final String pname = labels[24];
    reportError(pname);

    openAlignDialog();

    driver.unalign();
    driver.refreshView();

    driver.selectColumn(6);

    driver.selectRow(13);

    driver.pressButton(2);
  }

  public void testKeepingRefSeqCopiesOnUnalign()
  {
    final String pname = labels[61];
    reportError(pname);

    openAlignDialog();

    driver.selectItem(labels[38]);
    driver.markSelection();
    driver.applySelection();
    driver.clearSelection();
    driver.refreshView();

    driver.selectColumn(0);

    driver.selectRow(18);

    driver.pressButton(2);
  }

  /**
   * Aligns through the notice dialog and verifies, then selects an option, aligns the selection
   * and verifies a second time.
   */
  public void testFromScratchAlignment()
  {
    final String pname = labels[40];
    reportError(pname);
    Action deleteSeqAction = AlignmentAction4.getInstance();
    Window dialog = openDialogAfterReset(deleteSeqAction, NoticeDialog.class);
    setAlignmentParams();
    alignAndCheck(dialog, labels[18]);
    verifyAlignment();
    driver.selectOption(labels[12]);
    driver.alignSelection();
    verifyAlignment();
  }

  public void testRegularAlignment()
  {
    final String pname = labels[41];
    reportError(pname);
    Action deleteSeqAction = AlignmentAction4.getInstance();
    Window dialog = openDialogAfterReset(deleteSeqAction, NoticeDialog.class);
    setAlignmentParams();
    alignAndCheck(dialog, labels[18]);
    verifyAlignment();
  }

  /**
   * Aligns once, selects row 11, adds a labelled read, then reopens the same dialog and aligns
   * again before verifying.
   */
  public void testAddToAlignment()
  {
    final String pname = labels[26];
    reportError(pname);
    driver.clearData(labels[42]);
    driver.loadFiles(new String[]
                {});

    Action deleteSeqAction = AlignmentAction4.getInstance();
    Window dialog = openDialog(deleteSeqAction, NoticeDialog.class);
    setAlignmentParams();
    alignAndCheck(dialog, labels[18]);

    driver.selectRow(11);
    driver.loadFiles(new String[]
                {});

    final String machRead = labels[12];
    driver.addToAlignment(machRead);

    dialog = openDialog(deleteSeqAction, NoticeDialog.class);
    alignAndCheck(dialog, labels[18]);
    verifyAlignment();
  }

  /**
   * Times runAlignment with a Stopwatch against a 60000 ms threshold. For example, 45000 ms is
   * within it and is reported, while 60001 ms reaches the failure message, which gives the elapsed
   * time and the threshold. TestPaths.cleanUp in finally undoes the install.
   */
  public void testManyRefsAlignByName()
  {
    int[] o = ShortcutDialog.getSharedState();
    final String pname = labels[35];
    reportError(pname);
    driver.clearData(labels[20]);
    driver.openFiles(new String[]
                {}, TestPaths.getDataDir());

    driver.selectItem(labels[67]);
    driver.showEditor();
    driver.expandAll();
    driver.saveProject();
    driver.refreshView();
    try
    {
      TestPaths.install(null,
                     new File(TestPaths.getUserDir(),
            labels[10]));

      Stopwatch sw = new Stopwatch();
      driver.showEditor();
      driver.runAlignment();
      final long elapsed = sw.elapsedMillis();
      final long threshold = 60000;
      if (elapsed <= threshold)
      {
        driver.report( labels[57] +elapsed +labels[28]);
        if (o != null)
          return;
      }
      driver.fail( labels[1] +elapsed +labels[36] +threshold);
    }
    finally
    {
      TestPaths.cleanUp();
    }
  }

  /**
   * Enters alignment parameters through a menu option and typed text; callers run it after the
   * dialog opens and before alignAndCheck presses OK.
   */
  private void setAlignmentParams()
  {
    driver.chooseMenuOption(2);
    driver.typeAndPress(labels[60], 13);
  }

  /**
   * After another menu entry and typed text, selects row 1 and asserts that the tree's current
   * node is the node holding the labelled sequence.
   */
  private void verifyAlignment()
  {
    driver.chooseMenuOption(3);
    driver.typeAndPress(labels[63], 14);
    driver.selectRow(1);
    Sequence seq = driver.findSequence(labels[38]);
    ItemTree _itree = this.driver.getItemTree();
    final ItemNode ref = _itree.getNode(seq);
    ItemNode tip = _itree.getCurrentNode();
    Assert.assertEquals(labels[0], tip, ref);
  }

  /**
   * Starts the action on its own thread so the test thread stays free to find and drive the window
   * it opens. The 2500 ms pause gives the window time to appear before the lookups.
   */
  private Window openDialog(Action scriptAction, Class windowType)
  {
    OpenWindowThread owt = new OpenWindowThread(this, scriptAction);
    owt.start();
    driver.pause(2500);
    // dismiss the shortcut dialog if it pops up on top of the align dialog
    if (scriptAction == SequenceAlignAction.getInstance())
    {
      Window showSeqId = driver.findWindow(ShortcutDialog.class);
      if (showSeqId != null)
      {
        // Escape closes the shortcut dialog; the 200 ms pause lets it go before the wait for the
        // requested window class.
        driver.pressKey(KeyEvent.VK_ESCAPE);
        driver.pause(200);
      }
    }
    Window dialog = driver.waitForWindow(windowType);
    return dialog;
  }

  /**
   * Clears data and resets the option first, so each dialog-based test starts from the same state.
   */
  private Window openDialogAfterReset(Action scriptAction, Class windowType)
  {
    driver.clearData(labels[42]);
    driver.selectOption(labels[77]);
    return openDialog(scriptAction, windowType);
  }

  /**
   * Order matters: combo item, group radio, the button with the same label that clickOkButton
   * uses, then three Enter presses.
   */
  private void selectAndApply(Window dialog, String id)
  {
    selectComboItem(dialog, id);
    selectGroupRadio(dialog);

    driver.clickButton(dialog, labels[76]);

    pressReturnThrice();
  }

  /**
   * Takes the first JComboBox found under an empty label. The assertion matters because
   * setSelectedItem on a non-editable combo leaves the selection unchanged when the value is not
   * in its list. Callers ignore the returned report result.
   */
  private boolean selectComboItem(Window alignmentDialog, String seq)
  {
    driver.pause(500);
    JComboBox comp = (JComboBox) driver.findComponent(alignmentDialog, JComboBox.class, "");
    comp.setSelectedItem(seq);
    String item = (String) comp.getSelectedItem();
    Assert.assertEquals(labels[55],seq, item);
    return driver.report(labels[58] + seq + labels[23]);
  }

  /**
   * Opens the pairs form from the dialog on one thread, clicks its enabled button until it stops
   * being enabled, and fills the pairs. It then opens a table view from the form on another thread
   * and closes with one button in each. The fixed pauses give each thread time to show its window
   * before waitForWindow.
   */
  private void fillAlignmentPairs(Window dialog, Vector pairs)
  {
    // show the pairs dialog and set its values concurrently
    OwnerWindowThread owt = new OwnerWindowThread(this, dialog);
    owt.start();
    driver.pause(2000);
    Window choiceForm = driver.waitForWindow(ConfirmDialog.class);
    clickEnabledButtons(choiceForm);

    setComboPairs(choiceForm, pairs);

    driver.pause(2000);
    DialogShowerThread dst = new DialogShowerThread(this, choiceForm);
    dst.start();
    driver.pause(1000);
    Window tableView = driver.waitForWindow(TableDialog.class);

    driver.clickButton(tableView, labels[69]);
    driver.clickButton(choiceForm, labels[75]);
    driver.pause(1000);
  }

  /**
   * Pair i goes into combo row i, and Add is clicked only between pairs so the rows match the
   * pairs. For example, groupPairs with two entries fills row 0, clicks Add once and fills row 1;
   * refPairs with three entries clicks Add twice.
   */
  private void setComboPairs(Window window, Vector pairs)
  {
    JButton addButton = (JButton) driver.findComponent(window, JButton.class, labels[33]);
    int i = 0;
    int[] o = ShortcutDialog.getSharedState();
    int numPairs = pairs.size();
    for (Enumeration e = pairs.elements();
                   e.hasMoreElements();)
    {
      ComboPair pair = (ComboPair) e.nextElement();
      setComboPair(i++, pair.left, pair.right);
      if (i < numPairs)
            driver.click(addButton);
      if (o == null)
            break;
    }
  }

  /**
   * Rows come from the ModalDialogRunner session by index, so row index must already exist; that
   * is why setComboPairs clicks Add before the next pair.
   */
  private void setComboPair(int index, String left, String right)
  {
    driver.pause(500);
    ModalDialogRunner.getSession().getLeftCombo(index).setSelectedItem(left);
    ModalDialogRunner.getSession().getRightCombo(index).setSelectedItem(right);
  }

  /**
   * Looks the button up again after each click, since the click may disable or remove it; the loop
   * ends once it is missing or disabled.
   */
  private void clickEnabledButtons(Window window)
  {
    int[] o = ShortcutDialog.getSharedState();
    JButton button = (JButton) driver.findComponent(window, JButton.class,
                                               labels[14]);
    while (button != null && button.isEnabled())
    {
      driver.click(button);
      button = (JButton) driver.findComponent(window, JButton.class, labels[14]);
      if (o == null)
            break;
    }
  }

  /**
   * Clicks OK, then sets the unknowns strategy to 2 only while the three Enter presses run,
   * restoring it before waiting for the result message together with the completion label.
   */
  private void alignAndCheck(Window dialog, String result)
  {
    clickOkButton(dialog);
    ConfigSettings config = AlignIRApp.getApp().getConfig();
    int savedIRstrategy = config.getUnknownsStrategy();

    config.setUnknownsStrategy(2);
    pressReturnThrice();

    config.setUnknownsStrategy(savedIRstrategy);
    final String complete = labels[3];
    driver.waitForMessage(result, complete);
  }

  /**
   * Fails instead of clicking when OK is disabled.
   */
  private void clickOkButton(Window dialog)
  {
    JButton okButton = (JButton) driver.findComponent(dialog, JButton.class,
                                                 labels[76]);
    if (!okButton.isEnabled())
    {
      driver.fail(labels[71]);
    }
    driver.click(okButton);
  }

  private void pressReturnThrice()
  {
    final int triple = 3;
    int[] o = ShortcutDialog.getSharedState();
    for (int i = 0; i < triple; i++)
    {
      driver.pressEnter();
      if (o == null)
            break;
    }
  }

  /**
   * Table of 79 strings read by every test and by the pair vectors; the first static block fills
   * it.
   */
  private static final String[] labels;
  static
  {
      // The offset starts at -1 and is advanced past each length character. For example, a length
      // character 3 found at offset 10 moves the offset to 11, takes characters 11 to 13, and
      // leaves the offset at 14 for the next length. When one block runs out, the second block is
      // loaded with its own first length and key, and lastPart stops the loop after it. The total
      // > 0 guard skips decoding entirely when the first block has no content.
      String[] strings = new String[79];
      int index = 0;
      String string = "";
      int total = string.length();
      char str = '2';
      int key = 118;
      int offset = -1;
      boolean lastPart = false;
      // each entry is preceded by its length; the second block uses another key
      if (total > 0) while (true)
      {
          offset++;
          String substring = string.substring(offset, offset + str);
          strings[index++] = xorChars(key, prepareChars2(substring));
          offset += str;
          if (offset < total)
          {
              str = string.charAt(offset);
              continue;
          }
          if (lastPart)
              break;
          lastPart = true;
          string = "";
          total = string.length();
          str = 19;
          key = 120;
          offset = -1;
      }
      labels = strings;
  }

  /**
   * Java runs static initializers in text order, so labels is already filled when these pairs read
   * from it.
   */
  static
  {
      groupPairs = new Vector<ComboPair>(6);
      groupPairs.add(new ComboPair(labels[50], labels[15]));
      groupPairs.add(new ComboPair(labels[64], labels[15]));

      refPairs = new Vector<ComboPair>(6);
      refPairs.add(new ComboPair(labels[50], labels[53]));
      refPairs.add(new ComboPair(labels[56], labels[53]));
      refPairs.add(new ComboPair(labels[64], labels[54]));
  }

   /**
    * XORs each character in place with the key combined with one of seven constants chosen by i %
    * 7, so the mask depends only on position and repeats every seven characters. For example,
    * indexes 1 and 8 both use k ^ 68. The array is modified in place and the result is interned.
    */
   private static String xorChars(int key, char[] chars)
  {
    char[] strChars = chars;
    char cur;
    int length = strChars.length;
      for(int k=key,i=0;i<length;i++)
      {
        cur = strChars[i];
          int keyi;
          switch (i % 7) {
	case 0:
		keyi = k ^ 94;
		break;
	case 1:
		keyi = k ^ 68;
		break;
	case 2:
		keyi = k ^ 79;
		break;
	case 3:
		keyi = k ^ 37;
		break;
	case 4:
		keyi = k ^ 108;
		break;
	case 5:
		keyi = k ^ 41;
		break;
	default:
		keyi = k ^ 28;
		break;
	}
          cur = (char) (cur ^ keyi);
          strChars[i] = cur;
      }
      String result = new String(chars).intern();
      return result;
  }

   /**
    * Gives single-character entries an extra XOR with 28 before xorChars runs; a zero-length entry
    * would throw ArrayIndexOutOfBoundsException at chars[0].
    */
   private static char[] prepareChars2(String str)
   {
       char[] chars = str.toCharArray();
       if(chars.length < 2)
           chars[0] = (char) (chars[0] ^ 28);
       return chars;
   }
}
