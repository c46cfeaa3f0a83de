/*
 * A bordered panel that swaps between two child panels. Components added through add(Component,
 * Object) go into a hidden expanded panel, and an empty collapsed panel is shown in its place.
 * That collapsed panel is kept at least as wide as the expanded content. expand and collapse swap
 * which panel is visible, turn the arrow button in the border, and re-pack the enclosing window so
 * the new size takes effect.
 */
package seq.commondialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public class CollapsiblePanel extends JPanel {

  public CollapsiblePanel(String expandedLabel, String collapsedLabel) {
    setLayout(new GridBagLayout());

    // The arrow starts pointing east to match the collapsed state set on the border and by hiding
    // expandedPanel below.
    toggleButton = new BasicArrowButton(BasicArrowButton.EAST);
    ActionListener actionListener = new VisibilityListener(this);
    toggleButton.addActionListener(actionListener);

    CollapsibleBorder border = new CollapsibleBorder(toggleButton, this, expandedLabel);
    border.setExpanded(false);
    setBorder(border);

    expandedPanel = new JPanel(new GridBagLayout());
    collapsedPanel = new JPanel();

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1.0;

    // super.add is needed because the overridden add would redirect the expanded panel into
    // itself.
    super.add(expandedPanel, constraints);

    // GridBagLayout copies constraints when a component is added, so this inset change affects
    // only the collapsed panel.
    constraints.insets = new Insets(1, 1, 1, 1);
    super.add(collapsedPanel, constraints);

    expandedPanel.setVisible(false);
  }

  final void expand() {
    collapsedPanel.setVisible(false);
    expandedPanel.setVisible(true);
    toggleButton.setDirection(BasicArrowButton.SOUTH);
    refreshWindow();
  }

  final void collapse() {
    expandedPanel.setVisible(false);
    collapsedPanel.setVisible(true);
    toggleButton.setDirection(BasicArrowButton.EAST);
    refreshWindow();
  }

  /**
   * The window is looked up lazily and cached; until the panel sits inside a window this does
   * nothing.
   */
  private void refreshWindow() {
    if (ownerWindow == null) {
      ownerWindow = SwingUtilities.getWindowAncestor(this);
    }

    if (ownerWindow != null) {
      ownerWindow.pack();
      ownerWindow.validate();
      ownerWindow.repaint();
    }
  }

  @Override
  public void add(Component comp, Object constraints) {
    expandedPanel.add(comp, constraints);

    // Example: collapsed preferred width 40 and expanded width 200 give a collapsed width of 200,
    // with the height unchanged.
    Dimension collapsedSize = collapsedPanel.getPreferredSize();

    collapsedSize.width =
        Math.max(expandedPanel.getPreferredSize().width, collapsedSize.width);

    collapsedPanel.setPreferredSize(collapsedSize);
  }

  JPanel expandedPanel;
  private JPanel collapsedPanel;
  private BasicArrowButton toggleButton;
  private Window ownerWindow;
}
