/*
 * Abstract Swing action that picks a target sequence from the current project, deletes the
 * selected range when the target is a group, and records a compound change edit for undo.
 * actionPerformed drives the flow: selectTarget, then applyOperation and/or performEdit, with the
 * context name from AbstractProcessAction deciding whether both steps run. Subclasses control
 * whether an edit proceeds through canApply. Any Throwable raised along the way goes to
 * AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Main implementation for Align IR editing actions.
 */
public abstract class AlignmentAction2
  extends BaseAction
{
  /**
   * Passed unchanged to both RangeEditor.deleteSelected and RangeEditor.buildChangeEdit.
   */
  boolean enabled;

  public AlignmentAction2(String name, boolean enabled2)
  {
    super(name);
    this.enabled = enabled2;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      String contextName = AbstractProcessAction.getContextName();
      Sequence sequence = this.selectTarget();
      // A null or invalid target ends the action with nothing recorded and nothing reported.
      if ((sequence == null) || !sequence.isValid())
      {
        return;
      }

      // For a group, the deletion runs first; with no context name the action stops there,
      // otherwise performEdit also runs on the same sequence.
      if (ItemList.isGroup(sequence))
      {
        this.applyOperation(sequence);
        if (contextName == null)
        {
          return;
        }
      }
      this.performEdit(sequence);
    }
    catch (Throwable t)
    {
      // This also catches the FormatException that selectTarget throws when no target qualifies.
      AlignIRApp.handleException(t);
    }
  }

  /**
   * Picks the active sequence, else the single or first editable
   * selected one.
   */
  private Sequence selectTarget() throws FormatException
  {
    Project2 project = AlignIRApp.getProject();
    String contextName = AbstractProcessAction.getContextName();
    Vector seqs = project.getSelectedSequences();
    Sequence2[] sequences = new Sequence2[seqs.size()];
    seqs.copyInto(sequences);
    Sequence sequence = null;

    // An active sequence wins over any selection and is returned even when a context name is set.
    if (project.hasActiveSequence())
    {
      return project.getActiveSequence();
    }
    // A single selected sequence is returned only when there is no context name; otherwise it
    // falls through to the next check.
    if ((sequences != null) && (sequences.length == 1))
    {
      sequence = sequences[0];
      if (contextName == null)
      {
        return sequence;
      }
    }
    // With several selected sequences, the first one is used only if it is editable and there is
    // no context name.
    if ((sequences != null) && (sequences.length > 0) && sequences[0].isEditable())
    {
      sequence = sequences[0];
      if (contextName == null)
      {
        return sequence;
      }
    }

    // Every remaining case throws, including an empty selection or any case with a context name
    // and no active sequence.
    throw new FormatException(errorMessage);
  }

  private void applyOperation(Sequence sequence)
  {
    RangeEditor.deleteSelected((Sequence2) sequence, this.enabled);
  }

  private void performEdit(Sequence sequence)
  {
    String contextName = AbstractProcessAction.getContextName();
    // The indexed Sequence2 is what canApply checks and what the outer compound edit wraps.
    Sequence2 target =
        AlignIRApp.getSequenceIndex().findSequence(sequence);

    if (this.canApply(target, sequence))
    {
      SequenceCompoundEdit undoableEdit =
          new SequenceCompoundEdit(target, sequence);
      CompoundEdit compoundEdit =
          RangeEditor.buildChangeEdit(sequence, this.enabled);
      if (compoundEdit != null)
      {
        undoableEdit.addEdit(compoundEdit);
        // end() closes the compound edit so no more edits are added and it can be undone as one
        // step.
        undoableEdit.end();

        Application.addUndoableEdit(undoableEdit);
        // reportNoChange runs when buildChangeEdit returns null, and also after a recorded edit
        // when a context name is set.
        if (contextName == null)
        {
          return;
        }
      }
      Application.reportNoChange();
    }
  }

  /**
   * Subclass hook; returning false skips the edit and the no-change report.
   */
  abstract boolean canApply(Sequence2 regions, Sequence seq);

  void showWarning(String message, String title)
  {
    new WarningDlg(AlignIRApp.getMainFrame(), message, title, 0, false);
  }

  /**
   * Built once at class load by passing the text through toChars and then decode with key 9.
   */
  private static final String errorMessage = decode(9, toChars(""));

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // Only one-character input has its character xored with 0x33; longer input is returned
    // unchanged.
    if (chars.length == 1)
    {
      chars[0] ^= 0x33;
    }
    return chars;
  }

  /**
   * Decodes obfuscated text by xoring each char with the key and a
   * position-dependent mask.
   */
  private static String decode(int key, char[] chars)
  {
    // Each character is xored with key ^ mask, where the mask depends on index % 7, so the pattern
    // repeats every seven characters (index 7 uses the mask of index 0); the result is interned.
    for (int idx = 0; idx < chars.length; idx++)
    {
      int mask;
      switch (idx % 7)
      {
        case 0:
          mask = 24;
          break;
        case 1:
          mask = 60;
          break;
        case 2:
          mask = 8;
          break;
        case 3:
          mask = 34;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 90;
          break;
        default:
          mask = 51;
          break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
