/*
 * UI tests, run through AppDriver, for creating sequences by typed name, from pasted text and from
 * the clipboard. setUp logs once per class, takes the current driver and opens a project, and
 * tearDown closes it again after each test. Tests open the parameters dialog through
 * OpenParametersAction, fill the TextEntryDialog text field, press a button and then check the
 * result with findSequence and checkSequence. Labels, names and messages come from a string table
 * decoded when the class loads.
 */
package seq.commondialogs;

import java.util.Vector;

import seq.BaseTestCase;
import seq.OpenParametersAction;
import seq.app.AppDriver;

public class SequenceUiTest extends BaseTestCase {
  private final static String[] strings;
  /**
   * Assigned in setUp from AppDriver.getCurrent, so every test relies on setUp having run first.
   */
  private AppDriver app;

  static {
    // the string table is kept encoded and decoded once when the class loads
    String[] decoded=new String[19];
    int count=0;
    String packed="";
    int packedLength="".length();
    int chunkLength='"';
    int pos=-1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++]=decode(15,toChars(packed.substring(pos,pos+chunkLength)));
      pos+=chunkLength;
      if (pos>=packedLength) {
        break;
      }
      chunkLength=packed.charAt(pos);
    }
    packed="";
    packedLength="".length();
    chunkLength='\u001b';
    pos=-1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++]=decode(5,toChars(packed.substring(pos,pos+chunkLength)));
      pos+=chunkLength;
      if (pos>=packedLength) {
        break;
      }
      chunkLength=packed.charAt(pos);
    }
    strings=decoded;
  }

  protected void setUp() {
    logOncePerClass(strings[10]);
    app=(AppDriver)AppDriver.getCurrent();
    app.openProject(strings[6]);
  }

  protected void tearDown() {
    app.closeProject();
  }

  /**
   * Each test begins by passing its own message to reportError.
   */
  public void testMakeManualSequence() {
    reportError(strings[1]);
    String seq = strings[12];
    createSequence(seq);
    app.findSequence(seq);
    app.checkSequence(seq,1);
  }

  private void createSequence(String seq) {
    // The usual confirm label; testCloseProjectAfterCancel passes a different label to
    // createSequenceWithText instead.
    createSequenceWithText(seq,strings[7]);
  }

  private void createSequenceWithText(String seq,String buttonText) {
    OpenParametersAction action = OpenParametersAction.getInstance();
    app.openDialog(action,null,strings[9]);
    // The pauses give the UI time to show and update the dialog; the cast assumes the window found
    // is a TextEntryDialog.
    app.pause(500);
    TextEntryDialog dialog = (TextEntryDialog)app.findWindow(TextEntryDialog.class);
    dialog.textField.setText(seq);
    app.pause(500);
    app.clickButton(dialog,buttonText);
    app.pause(1000);
  }

  public void testPasteInNewTextSeq() {
    reportError(strings[2]);
    String seq = strings[12];
    String refsq=strings[18];

    app.activate(refsq);
    // Clicks into the reference sequence at point (20,70), then copies and pastes before the new
    // sequence is created.
    app.clickAt(refsq,20,70);
    app.copy();
    app.pause(500);
    app.paste();

    createSequence(seq);
    Vector seqChars = new Vector();
    // The text gathered in seqChars is compared by verifyClipboard after the new sequence is cut.
    app.collectText(5000,null,seqChars);
    app.activate(seq);
    app.cut();
    app.pause(5000);
    app.verifyClipboard(seqChars);
    app.findSequence(seq);
    app.checkSequence(seq,51);
  }


  public void testCloseProjectAfterCancel() {
    reportError(strings[17]);
    String seq = strings[12];
    // Presses a different button from createSequence, then closes the project; tearDown closes it
    // once more afterwards.
    createSequenceWithText(seq,strings[8]);
    app.closeProject();
  }

  public void testNewSequenceFromClipboard() {
    reportError(strings[11]);
    String seq = strings[3];
    app.setClipboard(seq);
    app.copy();
    // The expected length is taken from the existing sequence before the new one is made from the
    // clipboard.
    int length=app.findSequence(seq).getLength();
    OpenParametersAction action = OpenParametersAction.getInstance();
    app.openDialog(action,null,strings[9]);
    TextEntryDialog dialog = (TextEntryDialog)app.findWindow(TextEntryDialog.class);
    String newSeqName=strings[14];
    dialog.textField.setText(newSeqName);
    app.pause(500);
    // Clicking the option box can rewrite the name field, so the name is read again before the
    // sequence is checked.
    dialog.optionBox.doClick();
    app.pause(1000);
    newSeqName=dialog.textField.getText();
    app.clickButton(dialog,strings[7]);
    app.pause(1000);
    app.setCount(1);
    app.checkSequence(newSeqName,length);
    // If the name changed from the one typed in, the failure message joins the original and the
    // new name.
    if (!newSeqName.equals(strings[14])) {
      app.reportFailure(strings[5]+strings[14]+strings[15]+newSeqName+"");
    }
    app.chooseMenu(strings[16],null,strings[4]);
  }

  public void testMultipleSequencesFromClipboard() {
    reportError(strings[0]);
    String refsq = strings[13];
    int cnt=4;
    // Opens the project again even though setUp already opened it, then loads the reference
    // sequence file and sets the count to 4.
    app.openProject(strings[6]);
    app.openSequenceFile(refsq);
    app.setCount(cnt);

  }

  private static char[] toChars(String packed) {
    char[] chars=packed.toCharArray();
    if (chars.length<2) {
      chars[0]^=0x1a;
    }
    return chars;
  }

  private static String decode(int key,char[] chars) {
    for (int i=0;i<chars.length;i++) {
      int mask;
      switch (i%7) {
        case 0:
          mask=115;
          break;
        case 1:
          mask=83;
          break;
        case 2:
          mask=36;
          break;
        case 3:
          mask=91;
          break;
        case 4:
          mask=108;
          break;
        case 5:
          mask=42;
          break;
        default:
          mask=26;
          break;
      }
      // Each character is XORed with the key combined with a mask chosen by its position modulo 7.
      chars[i]=(char)(chars[i]^(key^mask));
    }
    return new String(chars).intern();
  }
}
