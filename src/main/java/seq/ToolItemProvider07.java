package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.utilities.WebRangeFetcher;

/**
 * Fetches the sequences of the IDs the user types (ranges of IDs allowed)
 * from the web and adds them to the project; tells how many were added.
 */
public class ToolItemProvider07 extends BaseAction {
  static ToolItemProvider07 action = new ToolItemProvider07();

  /** The title of the message shown when the sequences were fetched. */
  static final String successResult = ActionIds.getText(ActionIds.FETCH_IDS);

  private ToolItemProvider07() {
    super(ActionIds.FETCH_IDS);
  }

  public static ToolItemProvider07 getInstance() {
    return action;
  }

  @Override
  protected void performAction(final ActionEvent e) {
    try {
      String ids = JOptionPane.showInputDialog(AlignIRApp.getFrame(), ActionIds.getText(ActionIds.FETCH_IDS));
      if (ids == null || ids.trim().length() == 0)
        return;
      StringBuffer fasta = new WebRangeFetcher().fetch(WebRangeFetcher.expandRanges(ids));
      int added = addRecords(fasta.toString());
      JOptionPane.showMessageDialog(AlignIRApp.getFrame(), String.valueOf(added), successResult,
          JOptionPane.INFORMATION_MESSAGE);
    } catch (final Throwable t) {
      AlignIRApp.handleError(t);
    }
  }

  /** Adds the records of the FASTA text to the project; returns how many. */
  private static int addRecords(String fasta) {
    int added = 0;
    String name = null;
    StringBuilder bases = new StringBuilder();
    for (String line : (fasta + "\n>").split("\r?\n")) {
      if (line.startsWith(">")) {
        if (name != null && bases.length() > 0) {
          AlignIRApp.getProject().addSequence(new Sequence2(name, bases.toString()));
          added++;
        }
        String header = line.substring(1).trim();
        int space = header.indexOf(' ');
        name = space < 0 ? header : header.substring(0, space);
        bases.setLength(0);
      } else if (name != null) {
        bases.append(line.trim());
      }
    }
    return added;
  }
}
