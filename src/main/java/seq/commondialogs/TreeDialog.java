package seq.commondialogs;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import seq.GroupNode;
import seq.ItemGroup;
import seq.TaskContext;
import seq.ReportedException;

public class TreeDialog extends SelectionDialog {

  TreeDialog(Dialog owner, TaskContext values) {
    super(owner, values);
  }

  @Override
  String formatTitle(String input) {
    return input + suffix;
  }

  @Override
  void showWarning() throws ReportedException {}

  @Override
  void addEntries(TaskContext values) {

    Container pane = getContentPane();
    pane.setLayout(new GridBagLayout());

    GridBagConstraints gbc = defaultConstraints();

    JPanel holder = new JPanel();
    holder.setLayout(new GridBagLayout());

    addNodes(values.getRootGroup(), gbc, holder);

    CappedScrollPane scrollPane = new CappedScrollPane(holder);
    pane.add(scrollPane, gbc);

    addButtons(pane);

    pack();
  }

  private void addNodes(ItemGroup node, GridBagConstraints gbc, JPanel target) {

    boolean ok = shouldShow();
    if (node instanceof GroupNode) {
      GroupNode groupNode = (GroupNode) node;
      for (ItemGroup child : groupNode.getChildren()) {

        if (!ok) {
          return;
        }

        FieldsPanel panel;
        if (child.isExpanded()) {
          panel = new DefaultFieldsPanel(child, child.hasValues());
        } else {
          panel = new FieldsPanel(child, child.hasValues());
        }

        target.add(panel, gbc);
        rows.add(panel);
      }
      if (ok) {
        return;
      }
    }

    FieldsPanel leaf = new FieldsPanel(node, true);
    target.add(leaf, gbc);
    rows.add(leaf);
  }

  private static final String suffix = decode6(22, toChars4(""));

  private static char[] toChars4(String raw) {
    char[] chars = raw.toCharArray();
    chars = chars.length == 1 ? new char[] {(char) (chars[0] ^ 44)} : chars;
    return chars;
  }

  // Decodes an embedded string constant.
  private static String decode6(int salt, char[] data) {

    int len = data.length;
    int pos = 0;
    while (len > pos) {

      char t;
      switch (pos % 7) {
        case 0:
          t = 'Q';
          break;

        case 1:
          t = 'n';
          break;

        case 2:
          t = '\u0004';
          break;

        case 3:
          t = 'd';
          break;

        case 4:
          t = '%';
          break;

        case 5:
          t = 'v';
          break;

        default:
          t = ',';
      }
      data[pos] = (char) (data[pos] ^ (char) (salt ^ t));
      pos++;
    }
    return new String(data).intern();
  }
}
